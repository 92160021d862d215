/*
 * Launches MainActivity as the launcher would, drains the main looper and prints what the first
 * screen shows. It prints the title, then the items of the toolbar, drawer and bottom bar menus,
 * in menu order. Then it prints either the palette list's titles or the empty-state text.
 */
package com.belriza.irodori

import android.view.View
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/**
 * The app's start under Robolectric (README): launches MainActivity as the launcher would and
 * prints what its screen shows. Left out of the test run; `-Dtest=StartApp` runs it.
 */
@RunWith(RobolectricTestRunner::class)
class StartApp {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        val toolbarMenu = activity.toolbar.menu
        println("Title: ${activity.title}")
        println("Toolbar: " + (0 until toolbarMenu.size()).joinToString(", ") { toolbarMenu.getItem(it).title })
        val drawer = activity.findViewById<NavigationView>(R.id.nav_view).menu
        println("Drawer: " + (0 until drawer.size()).joinToString(", ") { drawer.getItem(it).title })
        val bottom = activity.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        println("Bottom bar: " + (0 until bottom.size()).joinToString(", ") { bottom.getItem(it).title })
        val list = activity.findViewById<RecyclerView>(R.id.paletteListView)
        // Only child views the RecyclerView has laid out are printed, so a long list shows just
        // its visible palettes.
        if (list.visibility == View.VISIBLE) {
            for (index in 0 until list.childCount) {
                println("Palette: " + list.getChildAt(index).findViewById<TextView>(R.id.paletteTitle).text)
            }
        } else {
            // The empty view's first child is cast to TextView; a different layout there would
            // throw.
            val empty = activity.findViewById<NestedScrollView>(R.id.noPaletteView).getChildAt(0) as TextView
            println("Empty: ${empty.text}")
        }
    }
}
