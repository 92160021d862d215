package com.belriza.irodori

import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.palette.AppUtils
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start(): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun startsWithTitleAndEmptyState() {
        val activity = start()
        assertEquals("Palettes", activity.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.paletteListView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noPaletteView).visibility)
    }

    @Test
    fun showsStoredPalettes() {
        AppUtils.saveColorPalettes(listOf(ColorPalette(Palette(), "One"), ColorPalette(Palette(), "Two")))
        val activity = start()
        val list = activity.findViewById<RecyclerView>(R.id.paletteListView)
        assertEquals(View.VISIBLE, list.visibility)
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noPaletteView).visibility)
    }
}
