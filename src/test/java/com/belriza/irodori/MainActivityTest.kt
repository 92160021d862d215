/*
 * Covers MainActivity, the list of saved palettes. Tests go through its empty state, layout and
 * sort choices, row actions and navigation menus. They also cover results from the screens it
 * starts, and the launch actions and home-screen shortcuts that route into it. Palettes are
 * written straight into storage through AppUtils before start. Tests then compare the stored order
 * (storedNames) with the on-screen order (shownNames), which can differ because the screen sorts
 * its rows.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.palette.AppUtils
import app.sheets.EditNameSheet
import app.sheets.SortPalettesSheet
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import com.belriza.irodori.sc.EditPaletteShortcut
import com.belriza.irodori.sc.GenerateFromCameraShortcut
import com.belriza.irodori.sc.GenerateFromImageShortcut
import com.belriza.irodori.sc.GenerateFromMaterialColorShortcut
import com.belriza.irodori.sc.GenerateFromRandomShortcut
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    private fun start(intent: Intent? = null): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /**
     * Each palette gets a publication date as a string, by default 1000, 1001 and so on, so later
     * names count as newer.
     */
    private fun store(vararg names: String, pubDates: List<String> = names.indices.map { "${1000 + it}" }) =
        AppUtils.saveColorPalettes(names.mapIndexed { i, name ->
            ColorPalette(Palette(), name).apply { pubDate = pubDates[i] }
        })

    private fun storedNames() = AppUtils.loadColorPalettes().map { it.name }

    private fun list(activity: MainActivity) = activity.findViewById<RecyclerView>(R.id.paletteListView)

    private fun shownNames(activity: MainActivity): List<String> {
        val list = list(activity)
        // Reads only attached rows, so the result is the on-screen order of rows laid out.
        return (0 until list.childCount).map {
            list.getChildAt(it).findViewById<TextView>(R.id.paletteTitle).text.toString()
        }
    }

    private fun row(activity: MainActivity, position: Int): View =
        list(activity).findViewHolderForAdapterPosition(position)!!.itemView

    private fun toolbarItem(activity: MainActivity, id: Int): MenuItem = activity.toolbar.menu.findItem(id)

    private fun iconOf(item: MenuItem) = shadowOf(item.icon).createdFromResId

    /**
     * Takes the next intent started for a result, so successive calls see successive launches.
     */
    private fun nextStarted(activity: Activity): Intent = shadowOf(activity).nextStartedActivityForResult.intent

    @Test
    fun startsWithTitleAndEmptyState() {
        val activity = start()
        assertEquals("Palettes", activity.title)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.paletteListView).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.noPaletteView).visibility)
    }

    @Test
    fun showsStoredPalettes() {
        store("One", "Two")
        val activity = start()
        assertEquals(View.VISIBLE, list(activity).visibility)
        // Stored as One (1000) then Two (1001), they are shown newest first.
        assertEquals(listOf("Two", "One"), shownNames(activity))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.noPaletteView).visibility)
    }

    @Test
    fun changeLayoutFlipsRowsAndIconAndSurvivesRestart() {
        store("One")
        val activity = start()
        val gridRowHeight = row(activity, 0).findViewById<View>(R.id.thumbRippleView).layoutParams.height
        val item = toolbarItem(activity, R.id.action_change_layout)
        // Before the switch the rows are the shorter kind and the icon is the list one; afterwards
        // rows are taller and the icon is the grid one.
        assertEquals(R.drawable.hi_icon_layout_list_inverse, iconOf(item))

        activity.onOptionsItemSelected(item)
        idle()
        val listRowHeight = row(activity, 0).findViewById<View>(R.id.thumbRippleView).layoutParams.height
        assertTrue(listRowHeight > gridRowHeight)
        assertEquals(R.drawable.hi_icon_layout_grid_inverse, iconOf(item))

        // A new activity instance gets the same row height and icon, so the choice is persisted.
        val restarted = start()
        assertEquals(listRowHeight, row(restarted, 0).findViewById<View>(R.id.thumbRippleView).layoutParams.height)
        assertEquals(R.drawable.hi_icon_layout_grid_inverse, iconOf(toolbarItem(restarted, R.id.action_change_layout)))
    }

    private fun openSortSheet(activity: MainActivity): SortPalettesSheet {
        activity.onOptionsItemSelected(toolbarItem(activity, R.id.action_sort))
        idle()
        // single() fails if the sort sheet was not shown or was shown twice.
        return activity.supportFragmentManager.fragments.filterIsInstance<SortPalettesSheet>().single()
    }

    @Test
    fun sortSheetStoresModeReordersListAndSwapsIcon() {
        store("Beta", "Alpha", "Gamma", pubDates = listOf("300", "100", "200"))
        val activity = start()
        // Dates Beta 300, Gamma 200 and Alpha 100 give this order under the default newest-first
        // sort.
        assertEquals(listOf("Beta", "Gamma", "Alpha"), shownNames(activity))

        val sheet = openSortSheet(activity)
        val view = sheet.requireView()
        assertTrue(view.findViewById<android.widget.RadioButton>(R.id.sortModeDateDesc).isChecked)
        view.findViewById<View>(R.id.sortModeNameAsc).performClick()
        view.findViewById<View>(R.id.sortPalettes).performClick()
        idle()

        // Confirming stores mode 1 for name ascending, reorders the rows by name and closes the
        // sheet.
        assertEquals(1, activity.getPreferences().getInt("palette_sort_mode", 0))
        assertEquals(listOf("Alpha", "Beta", "Gamma"), shownNames(activity))
        assertEquals(R.drawable.hi_icon_sort_name_asc_inverse, iconOf(toolbarItem(activity, R.id.action_sort)))
        assertTrue(activity.supportFragmentManager.fragments.none { it is SortPalettesSheet })

        val again = openSortSheet(activity).requireView()
        assertTrue(again.findViewById<android.widget.RadioButton>(R.id.sortModeNameAsc).isChecked)
        again.findViewById<View>(R.id.sortModeDateAsc).performClick()
        again.findViewById<View>(R.id.cancelSort).performClick()
        idle()
        // Cancel discards the pending date-ascending choice: mode and order stay as after the
        // first confirmation, and the sheet closes.
        assertEquals(1, activity.getPreferences().getInt("palette_sort_mode", 0))
        assertEquals(listOf("Alpha", "Beta", "Gamma"), shownNames(activity))
        assertTrue(activity.supportFragmentManager.fragments.none { it is SortPalettesSheet })
    }

    @Test
    fun tappingARowOpensThatPaletteInEverySortMode() {
        store("Beta", "Alpha")
        // Modes 1 to 4 are all tried, since display order and storage order can differ.
        for (mode in 1..4) {
            AppUtils.getPreferences().edit().putInt("palette_sort_mode", mode).commit()
            val activity = start()
            for (position in 0..1) {
                row(activity, position).findViewById<View>(R.id.thumbRippleView).performClick()
                val intent = nextStarted(activity)
                assertEquals(EditPaletteActivity::class.java.name, intent.component!!.className)
                assertEquals(shownNames(activity)[position], intent.getStringExtra("name"))
                // The index is the storage index, not the row position: in a mode that shows Alpha
                // first, tapping Beta at position 1 still passes index 0.
                assertEquals(storedNames().indexOf(intent.getStringExtra("name")), intent.getIntExtra("index", -2))
            }
        }
    }

    @Test
    fun copyAndEditOpensANewPaletteWithTheNameAndColours() {
        AppUtils.saveColorPalettes(listOf(ColorPalette(Palette(-16777216, -65536, -16711936, -16776961, -256), "Mine")))
        val activity = start()
        row(activity, 0).findViewById<View>(R.id.copyAndEditMenu).performClick()
        val intent = nextStarted(activity)
        assertEquals(-1, intent.getIntExtra("index", 0))
        assertEquals("Mine", intent.getStringExtra("name"))
        // The five colours arrive in the palette extra as comma-separated hex codes, and index -1
        // marks a new palette.
        assertEquals("#000000,#FF0000,#00FF00,#0000FF,#FFFF00", intent.getStringExtra("palette"))
    }

    private fun openRenameSheet(activity: MainActivity): View {
        row(activity, 0).findViewById<View>(R.id.changeNameMenu).performClick()
        idle()
        // The rename sheet is found as the single EditNameSheet fragment after the click.
        return activity.supportFragmentManager.fragments.filterIsInstance<EditNameSheet>().single().requireView()
    }

    @Test
    fun renameStoresAValidNameAndRefusesAnEmptyOne() {
        store("Old")
        val activity = start()
        var sheet = openRenameSheet(activity)
        assertEquals("Old", sheet.findViewById<TextInputEditText>(R.id.paletteTitle).text.toString())
        sheet.findViewById<TextInputEditText>(R.id.paletteTitle).setText("")
        sheet.findViewById<View>(R.id.renameColorPalette).performClick()
        idle()
        // An empty name raises an alert dialog and storage keeps the old name.
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        assertEquals(listOf("Old"), storedNames())

        ShadowDialog.getLatestDialog().dismiss()
        sheet.findViewById<TextInputEditText>(R.id.paletteTitle).setText("New")
        sheet.findViewById<View>(R.id.renameColorPalette).performClick()
        idle()
        assertEquals(listOf("New"), storedNames())
        assertEquals(listOf("New"), shownNames(activity))
        assertEquals("Palette renamed", snackbarText(activity))
        // A valid name is stored and shown, a snackbar confirms it and the sheet closes.
        assertTrue(activity.supportFragmentManager.fragments.none { it is EditNameSheet })
    }

    private fun contextMenuItem(activity: MainActivity, position: Int, id: Int) {
        row(activity, position).findViewById<View>(R.id.paletteContextMenu).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        // The menu listener must report the item as handled.
        assertTrue(shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(id)))
        idle()
    }

    @Test
    fun contextMenuEditsCopiesAndRenames() {
        store("First", "Second")
        val activity = start()
        // Row 1 on screen is First, the older palette, which is stored at index 0.
        contextMenuItem(activity, 1, R.id.action_edit_palette)
        assertEquals(0, nextStarted(activity).getIntExtra("index", -2))
        // Copying passes index -1 with the source name.
        contextMenuItem(activity, 1, R.id.action_copy_and_edit_palette)
        nextStarted(activity).run {
            assertEquals(-1, getIntExtra("index", -2))
            assertEquals("First", getStringExtra("name"))
        }
        contextMenuItem(activity, 1, R.id.action_change_name)
        assertEquals("First", activity.supportFragmentManager.fragments.filterIsInstance<EditNameSheet>().single()
            .requireView().findViewById<TextInputEditText>(R.id.paletteTitle).text.toString())
    }

    @Test
    fun deleteRemovesAndUndoPutsItBackInPlace() {
        store("First", "Second", "Third")
        val activity = start()
        // Row 1 on screen is Second: stored First, Second, Third show newest first as Third,
        // Second, First.
        contextMenuItem(activity, 1, R.id.action_delete_palette)
        assertEquals(listOf("First", "Third"), storedNames())
        assertEquals(listOf("Third", "First"), shownNames(activity))
        assertEquals("Palette deleted", snackbarText(activity))

        // Undo from the snackbar puts Second back at its stored index 1, not at the end.
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        assertEquals(listOf("First", "Second", "Third"), storedNames())
        assertEquals(listOf("Third", "Second", "First"), shownNames(activity))
    }

    @Test
    fun fabDrawerAndBottomBarOpenTheirScreens() {
        val activity = start()
        activity.findViewById<View>(R.id.fab).performClick()
        // The floating button opens the editor for a new palette.
        assertEquals(-1, nextStarted(activity).getIntExtra("index", 0))

        val drawer = activity.findViewById<NavigationView>(R.id.nav_view).menu
        val bottom = activity.findViewById<BottomNavigationView>(R.id.bottom_nav).menu
        val expected = mapOf(
            R.id.nav_add_palette to EditPaletteActivity::class.java,
            R.id.nav_generate_palette_from_image to GenerateFromImageActivity::class.java,
            R.id.nav_generate_palette_from_camera to GenerateFromImageActivity::class.java,
            R.id.nav_generate_palette_from_material_color to GenerateFromMaterialColorActivity::class.java,
            R.id.nav_generate_palette_from_random to GenerateFromRandomActivity::class.java,
            R.id.nav_settings to SettingsActivity::class.java,
            R.id.nav_app_info to LicenseInfoActivity::class.java,
        )
        for (menu in listOf(drawer, bottom)) {
            for ((id, screen) in expected) {
                // Items absent from a menu are skipped, so each menu is checked only for the
                // entries it holds.
                val item = menu.findItem(id) ?: continue
                assertTrue(activity.onNavigationItemSelected(item))
                val intent = shadowOf(activity).nextStartedActivity
                assertEquals(screen.name, intent.component!!.className)
                // Only the camera item sets needCapture; it opens the same image screen as the
                // gallery item.
                assertEquals(id == R.id.nav_generate_palette_from_camera, intent.getBooleanExtra("needCapture", false))
            }
        }
    }

    @Test
    fun savedResultReloadsScrollsAndSaysSo() {
        val activity = start()
        activity.findViewById<View>(R.id.fab).performClick()
        val request = nextStarted(activity)
        // The palette is stored after the editor was opened, so it appears only if the result
        // makes the list reload.
        store("Saved")
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, Intent().putExtra("action", "saved"))
        idle()
        assertEquals(listOf("Saved"), shownNames(activity))
        assertEquals("Palette saved", snackbarText(activity))
    }

    @Test
    fun deletedResultOffersUndoOfTheReturnedPalette() {
        store("Kept", "Gone")
        val activity = start()
        // Row 0 is Gone, the newer of the two.
        row(activity, 0).findViewById<View>(R.id.thumbRippleView).performClick()
        val request = nextStarted(activity)
        val gone = AppUtils.loadColorPalettes()[1]
        // Storage is rewritten to hold only Kept, matching a completed delete, and Gone is
        // returned in the result intent.
        AppUtils.saveColorPalettes(listOf(AppUtils.loadColorPalettes()[0]))
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, gone.buildIntent().putExtra("action", "deleted"))
        idle()
        assertEquals(listOf("Kept"), shownNames(activity))
        assertEquals("Palette deleted", snackbarText(activity))
        activity.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        idle()
        // Undo stores the returned palette again, after Kept.
        assertEquals(listOf("Kept", "Gone"), storedNames())
    }

    @Test
    fun cancelledResultReloadsAndClosesOnlyWhenTheLaunchFlagCameBack() {
        val activity = start()
        activity.onNavigationItemSelected(activity.findViewById<NavigationView>(R.id.nav_view).menu
            .findItem(R.id.nav_generate_palette_from_random))
        val request = nextStarted(activity)
        store("Later")
        // A plain cancel still reloads the list, so Later appears, and MainActivity stays open.
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED, Intent())
        idle()
        assertEquals(listOf("Later"), shownNames(activity))
        assertFalse(activity.isFinishing)
        shadowOf(activity).receiveResult(request, Activity.RESULT_CANCELED,
            Intent().putExtra("isActionGenerateFromRandom", true))
        // A cancel carrying the launch flag closes MainActivity as well.
        assertTrue(activity.isFinishing)
    }

    @Test
    fun launchActionsStartTheirScreensOnce() {
        val image = Uri.parse("content://images/1")
        val cases = listOf(
            Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, image) to "isActionSent",
            Intent("com.belriza.irodori.action.EDIT_PALETTE") to "isActionEditPalette",
            Intent("com.belriza.irodori.action.GENERATE_FROM_IMAGE") to "isActionGenerateFromImage",
            Intent("com.belriza.irodori.action.GENERATE_FROM_CAMERA") to "isActionGenerateFromCamera",
            Intent("com.belriza.irodori.action.GENERATE_FROM_RANDOM") to "isActionGenerateFromRandom",
            Intent("com.belriza.irodori.action.GENERATE_FROM_MATERIAL_COLOR") to "isActionGenerateFromMaterialColor",
        )
        for ((launch, flag) in cases) {
            val controller = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
            val started = nextStarted(controller.get())
            assertTrue(flag, started.getBooleanExtra(flag, false))
            // A shared image's stream Uri is passed on as imagePath, and the camera action also
            // sets needCapture.
            if (flag == "isActionSent") assertEquals(image, started.getParcelableExtra<Uri>("imagePath"))
            if (flag == "isActionGenerateFromCamera") assertTrue(started.getBooleanExtra("needCapture", false))
            // After a pause and resume nothing new is started, so each launch action opens its
            // screen only once.
            controller.pause().resume()
            assertNull(shadowOf(controller.get()).nextStartedActivityForResult)
        }
    }

    @Test
    fun shortcutsReturnTheirMainActivityAction() {
        val cases = mapOf(
            EditPaletteShortcut::class.java to "EDIT_PALETTE",
            GenerateFromImageShortcut::class.java to "GENERATE_FROM_IMAGE",
            GenerateFromCameraShortcut::class.java to "GENERATE_FROM_CAMERA",
            GenerateFromRandomShortcut::class.java to "GENERATE_FROM_RANDOM",
            GenerateFromMaterialColorShortcut::class.java to "GENERATE_FROM_MATERIAL_COLOR",
        )
        for ((shortcut, action) in cases) {
            val activity = Robolectric.buildActivity(shortcut).create().get()
            // Each shortcut activity finishes at once with RESULT_OK and a result holding a
            // non-empty name, an icon resource and the target intent.
            assertTrue(activity.isFinishing)
            assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
            val result = shadowOf(activity).resultIntent
            assertTrue(result.getStringExtra(Intent.EXTRA_SHORTCUT_NAME)!!.isNotEmpty())
            assertTrue(result.hasExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE))
            val target = result.getParcelableExtra<Intent>(Intent.EXTRA_SHORTCUT_INTENT)!!
            // The target is MainActivity with the action named after the shortcut, matching the
            // actions handled in launchActionsStartTheirScreensOnce.
            assertEquals("com.belriza.irodori.action.$action", target.action)
            assertEquals(MainActivity::class.java.name, target.component!!.className)
        }
    }
}
