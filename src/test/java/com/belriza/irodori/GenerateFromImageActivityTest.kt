/*
 * Drives GenerateFromImageActivity, and its launches from MainActivity, under Robolectric. A
 * helper feeds the activity what image extraction produces, through PickedImagePaletteCallback: a
 * name, sixteen colours ending in ten -1 entries, and a small bitmap. The tests cover the document
 * picker and its cancel, and filling the slots and title. They also cover choosing a slot colour
 * from the extracted colours in a selector dialog, saving, the no-camera path with its settings
 * action, and closing MainActivity after a shared image.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.provider.Settings
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.normelin.PickedImagePaletteCallback
import app.palette.AppUtils
import com.belriza.irodori.view.ColorPaletteView
import com.belriza.irodori.view.PaletteSelector
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GenerateFromImageActivityTest {
    /**
     * Six real colours followed by ten -1 entries, the same 16-entry form that
     * SwatchColorCollector hands on.
     */
    private val colors = arrayListOf(Color.RED, Color.GREEN, Color.BLUE, Color.CYAN, Color.MAGENTA, Color.YELLOW) +
        List(10) { -1 }

    private fun start(intent: Intent = Intent()): GenerateFromImageActivity {
        intent.setClass(AppUtils.context, GenerateFromImageActivity::class.java)
        val activity = Robolectric.buildActivity(GenerateFromImageActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    /** Hands the activity what the image extraction hands it once a picked image is decoded. */
    private fun extracted(activity: GenerateFromImageActivity) {
        // Passes a copy, so the test's own list stays as built.
        PickedImagePaletteCallback(activity)("blocks.png", ArrayList(colors), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        idle()
    }

    @Test
    fun opensThePickerOnceAndLeavesAfterACancelledPick() {
        val controller = Robolectric.buildActivity(GenerateFromImageActivity::class.java).setup()
        val activity = controller.get()
        // Setup alone launches ACTION_OPEN_DOCUMENT for images.
        val picker = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, picker.action)
        assertEquals("image/*", picker.type)
        // A cancelled pick does not finish the activity at once; it finishes on the next resume.
        shadowOf(activity).receiveResult(picker, Activity.RESULT_CANCELED, null)
        assertFalse(activity.isFinishing)
        controller.pause().resume()
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }

    @Test
    fun extractedColoursFillTheSlotsAndTheName() {
        val activity = start()
        extracted(activity)
        val palette = activity.findViewById<ColorPaletteView>(R.id.colorPaletteView).palette
        // The first five extracted colours fill the five slots in order.
        assertEquals(colors.take(5), listOf(palette.primary, palette.secondary, palette.accent1, palette.accent2, palette.accent3))
        assertEquals("blocks.png", activity.findViewById<TextInputEditText>(R.id.paletteTitle).text.toString())
        // The hint is hidden once an image is loaded.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.notesForChoose).visibility)
    }

    @Test
    fun slotTapOpensTheSelectorAndOkPutsTheChoiceInTheSlot() {
        val activity = start()
        val paletteView = activity.findViewById<ColorPaletteView>(R.id.colorPaletteView)
        paletteView.findViewById<View>(R.id.secondaryButton).performClick()
        idle()
        // Before any extraction, a slot tap only shows a snackbar.
        assertEquals("Choose an image first", snackbarText(activity))

        extracted(activity)
        paletteView.findViewById<View>(R.id.secondaryButton).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        val selector = dialog.findViewById<PaletteSelector>(R.id.paletteSelector)!!
        // The callback maps each slot to its own position, so the secondary slot opens the
        // selector at 1.
        assertEquals(1, selector.current)
        assertEquals(View.VISIBLE, selector.findViewById<View>(R.id.checkView1).visibility)
        // colorView5 shows yellow, the colour at index 5.
        selector.findViewById<View>(R.id.colorView5).performClick()
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(Color.YELLOW, paletteView.palette.secondary)

        paletteView.findViewById<View>(R.id.secondaryButton).performClick()
        idle()
        // The choice is remembered, so reopening the selector starts at 5.
        assertEquals(5, (ShadowDialog.getLatestDialog() as AlertDialog).findViewById<PaletteSelector>(R.id.paletteSelector)!!.current)
    }

    @Test
    fun okWithNothingChosenKeepsTheSlotOfAColourTheImageLacks() {
        val activity = start()
        // With only three colours there is none at position 4, so the accent3 selector starts with
        // nothing chosen, and OK keeps the slot's colour.
        PickedImagePaletteCallback(activity)("few.png", arrayListOf(Color.RED, Color.GREEN, Color.BLUE), Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888))
        idle()
        val paletteView = activity.findViewById<ColorPaletteView>(R.id.colorPaletteView)
        val before = paletteView.palette.accent3
        paletteView.findViewById<View>(R.id.accent3Button).performClick()
        idle()
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(-1, dialog.findViewById<PaletteSelector>(R.id.paletteSelector)!!.current)
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
        assertEquals(before, paletteView.palette.accent3)
    }

    @Test
    fun saveRefusesAnEmptyNameAndStoresThePaletteFirst() {
        // One stored palette, so the test can check that the new one is put first.
        AppUtils.saveColorPalettes(listOf(com.belriza.irodori.obj.ColorPalette(com.belriza.irodori.obj.Palette(), "Old")))
        val activity = start()
        extracted(activity)
        val title = activity.findViewById<TextInputEditText>(R.id.paletteTitle)
        title.setText("")
        activity.findViewById<View>(R.id.saveColorPalette).performClick()
        idle()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        // Storage still holds only Old after the refused save.
        assertEquals(1, AppUtils.loadColorPalettes().size)

        title.setText("From blocks")
        activity.findViewById<View>(R.id.saveColorPalette).performClick()
        val saved = AppUtils.loadColorPalettes()
        assertEquals(listOf("From blocks", "Old"), saved.map { it.name })
        // The saved palette keeps the extracted primary colour, red.
        assertEquals(Color.RED, saved[0].palette.primary)
        assertEquals("saved", shadowOf(activity).resultIntent.getStringExtra("action"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun withoutACameraAppMainActivityOffersTheAppSettings() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()
        main.onNavigationItemSelected(main.findViewById<com.google.android.material.navigation.NavigationView>(R.id.nav_view)
            .menu.findItem(R.id.nav_generate_palette_from_camera))
        // The camera menu item starts GenerateFromImageActivity for a result, and that same intent
        // is replayed below.
        val request = shadowOf(main).nextStartedActivityForResult.intent

        val screen = start(Intent(request))
        // Nothing in this test registers a camera app, so the screen finishes at once with
        // isNoCameraApp set.
        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).resultCode)
        val result = shadowOf(screen).resultIntent
        assertTrue(result.getBooleanExtra("isNoCameraApp", false))

        // Passing that result back to MainActivity shows a snackbar instead of finishing it.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, result)
        idle()
        assertFalse(main.isFinishing)
        assertEquals("No camera app is installed", snackbarText(main))
        val settings = Intent(Settings.ACTION_APPLICATION_SETTINGS)
        // Registers an activity for the settings intent before the snackbar action is tapped.
        shadowOf(main.packageManager).addResolveInfoForIntent(settings, ResolveInfo().apply {
            activityInfo = ActivityInfo().apply { packageName = "settings"; name = "Settings" }
        })
        main.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        assertEquals(Settings.ACTION_APPLICATION_SETTINGS, shadowOf(main).nextStartedActivity.action)
    }

    @Test
    fun aSharedImageClosesMainActivityWhenItsScreenReturns() {
        val image = Uri.parse("content://images/7")
        // A share intent with an image stream makes MainActivity launch GenerateFromImageActivity
        // right away.
        val main = Robolectric.buildActivity(MainActivity::class.java,
            Intent(Intent.ACTION_SEND).setType("image/png").putExtra(Intent.EXTRA_STREAM, image)).setup().get()
        val request = shadowOf(main).nextStartedActivityForResult.intent
        assertEquals(ComponentName(main, GenerateFromImageActivity::class.java), request.component)
        // isActionSent in the returned intent makes MainActivity finish too.
        shadowOf(main).receiveResult(request, Activity.RESULT_CANCELED, Intent().putExtra("isActionSent", true))
        assertTrue(main.isFinishing)
    }
}
