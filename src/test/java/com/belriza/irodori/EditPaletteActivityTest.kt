/*
 * Drives EditPaletteActivity under Robolectric through its launch intent, its views and the result
 * it returns. Helpers build the intent from a ColorPalette and can add the edit flag. They also
 * store two fixed palettes through AppUtils, read texts and seek bar progress, tap palette slots,
 * send single touches and simulate seek bar drags through the shadow's listener. The tests cover
 * the proposed name, how each control updates the selected slot, and the choice mode switch and
 * its stored preference. They also cover wide screens, saving, deleting, cancel results and state
 * kept across recreation.
 */
package com.belriza.irodori

import android.app.Activity
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.palette.AppUtils
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import com.belriza.irodori.view.ColorPaletteView
import com.google.android.material.button.MaterialButton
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
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class EditPaletteActivityTest {
    private val red = Color.rgb(255, 0, 0)
    /**
     * openStored saves these two, First at position 0 and Second at position 1.
     */
    private val stored = listOf(
        ColorPalette(Palette(Color.BLACK, Color.GRAY, red, Color.BLUE, Color.GREEN), "First"),
        ColorPalette(Palette(red, Color.WHITE, Color.WHITE, Color.WHITE, Color.WHITE), "Second"),
    )

    private fun open(palette: ColorPalette = ColorPalette(), flag: Boolean = false): ActivityController<EditPaletteActivity> {
        val intent = palette.buildIntent(AppUtils.context, EditPaletteActivity::class.java)
        // The edit flag is added only on request, so tests can compare launches with and without
        // it.
        if (flag) intent.putExtra("isActionEditPalette", true)
        val controller = Robolectric.buildActivity(EditPaletteActivity::class.java, intent).setup()
        idle()
        return controller
    }

    private fun openStored(index: Int): ActivityController<EditPaletteActivity> {
        AppUtils.saveColorPalettes(stored)
        // The palette is reloaded after saving, so it carries the index that loadColorPalettes
        // gives it.
        return open(AppUtils.loadColorPalettes()[index])
    }

    private fun EditPaletteActivity.text(id: Int) = findViewById<TextView>(id).text.toString()
    private fun EditPaletteActivity.progress(id: Int) = findViewById<SeekBar>(id).progress
    private fun EditPaletteActivity.paletteView() = findViewById<ColorPaletteView>(R.id.colorPaletteView)

    private fun EditPaletteActivity.tapSlot(button: Int) {
        paletteView().findViewById<View>(button).performClick()
        idle()
    }

    private fun touch(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        idle()
    }

    private fun EditPaletteActivity.drag(id: Int, progress: Int) {
        val bar = findViewById<SeekBar>(id)
        bar.progress = progress
        // Calls the registered listener directly with fromUser true, as a drag by the user reports
        // it.
        shadowOf(bar).onSeekBarChangeListener.onProgressChanged(bar, progress, true)
    }

    /**
     * Checks that the three number fields, the three RGB bars and the web colour text all show the
     * same colour.
     */
    private fun assertShows(activity: EditPaletteActivity, r: Int, g: Int, b: Int, web: String) {
        assertEquals(listOf(r, g, b), listOf(R.id.red, R.id.green, R.id.blue).map { activity.text(it).toInt() })
        assertEquals(listOf(r, g, b), listOf(R.id.redRange, R.id.greenRange, R.id.blueRange).map { activity.progress(it) })
        assertEquals(web, activity.text(R.id.webColor))
    }

    @Test
    fun newPaletteProposesANameAndASwatchTapLoadsItsColour() {
        AppUtils.saveColorPalettes(stored)
        val activity = open(ColorPalette(-1, "", "", Palette(Color.WHITE, red, Color.WHITE, Color.WHITE, Color.WHITE))).get()
        assertEquals("My Palette 3", activity.text(R.id.paletteTitle))
        // Before any tap the fields show white, the colour of every slot except the secondary.
        assertShows(activity, 255, 255, 255, "FFFFFF")

        activity.tapSlot(R.id.secondaryButton)
        assertShows(activity, 255, 0, 0, "FF0000")
        assertEquals(0, activity.progress(R.id.hueRange))
        // The saturation and brightness bars use 200 for 100 percent, so pure red reads hue 0,
        // saturation 200, brightness 200.
        assertEquals(200, activity.progress(R.id.saturationRange))
        assertEquals(200, activity.progress(R.id.brightnessRange))
        assertEquals("100", activity.text(R.id.saturation))
        assertEquals(com.belriza.irodori.obj.ColorType.Secondary, activity.paletteView().selectedColor)
    }

    @Test
    fun eachControlChangesTheSelectedSlotAndTheOthers() {
        val activity = open().get()
        activity.tapSlot(R.id.accent1Button)

        // Green and blue stay 255, so red 0 gives cyan, at hue 180.
        activity.drag(R.id.redRange, 0)
        assertShows(activity, 0, 255, 255, "00FFFF")
        assertEquals(180, activity.progress(R.id.hueRange))
        assertEquals(Color.CYAN, activity.paletteView().palette.accent1)

        // Hue 120 at full saturation and brightness is pure green.
        activity.drag(R.id.hueRange, 120)
        assertShows(activity, 0, 255, 0, "00FF00")
        // Saturation 0 leaves only brightness, which gives white.
        activity.drag(R.id.saturationRange, 0)
        assertShows(activity, 255, 255, 255, "FFFFFF")
        // Progress 100 of 200 is 50 percent.
        activity.drag(R.id.brightnessRange, 100)
        assertEquals("50", activity.text(R.id.brightness))
        assertEquals(Color.WHITE, activity.paletteView().palette.primary)

        val circle = activity.findViewById<View>(R.id.colorCircleView)
        // A touch at the circle's right edge, at mid-height, selects hue 180 with saturation 100.
        touch(circle, circle.width.toFloat(), circle.height / 2f)
        assertEquals("180", activity.text(R.id.hue))
        assertEquals("100", activity.text(R.id.saturation))

        val bar = activity.findViewById<View>(R.id.brightnessBar)
        // A touch a quarter of the way down the brightness bar gives about 75; either 74 or 75 is
        // accepted for rounding.
        touch(bar, 1f, bar.height / 4f)
        assertTrue(activity.text(R.id.brightness).toInt() in 74..75)
        // The blue bar follows the slot's new blue channel after the brightness touch.
        assertEquals(activity.progress(R.id.blueRange), Color.blue(activity.paletteView().palette.accent1))

        val web = activity.findViewById<TextInputEditText>(R.id.webColor)
        // A two-digit entry doubles its digits for red and green and leaves blue at 0, so "ab"
        // gives AA, BB, 00, and the field keeps the typed text.
        web.setText("ab")
        assertShows(activity, 0xAA, 0xBB, 0x00, "ab")
        // Non-hex characters are dropped: "x1y2z3" leaves "123", which is read in short form as
        // 11, 22, 33.
        web.setText("x1y2z3")
        assertShows(activity, 0x11, 0x22, 0x33, "123")
        assertEquals(Color.rgb(0x11, 0x22, 0x33), activity.paletteView().palette.accent1)

        // With null as its second argument, setColorOf still colours the selected slot, accent1.
        activity.paletteView().setColorOf(Color.MAGENTA, null)
        assertEquals(Color.MAGENTA, activity.paletteView().palette.accent1)
    }

    @Test
    fun choiceButtonsSwitchAreasAndAreStored() {
        val activity = open().get()
        // On a normal width the intuition area shows first and the number area is hidden.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.intuitionChoiceArea).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.numberChoiceArea).visibility)
        activity.findViewById<MaterialButton>(R.id.numberChoice).performClick()
        idle()
        assertEquals(View.GONE, activity.findViewById<View>(R.id.intuitionChoiceArea).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.numberChoiceArea).visibility)
        // The mode is stored under color_choice_mode and restored in a fresh activity.
        assertEquals("number", activity.getPreferences().getString("color_choice_mode", null))
        assertTrue(open().get().findViewById<MaterialButton>(R.id.numberChoice).isChecked)
    }

    @Test
    @Config(qualifiers = "w720dp-h1024dp")
    fun wideScreenShowsBothAreas() {
        val activity = open().get()
        // At 720dp wide the mode buttons are hidden and both areas are shown.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.choiceModeGroup).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.intuitionChoiceArea).visibility)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.numberChoiceArea).visibility)
    }

    @Test
    fun saveRefusesAnEmptyNameAndStoresANewPaletteFirst() {
        AppUtils.saveColorPalettes(stored)
        val activity = open().get()
        // Saving with a blank name must show the validation alert, keep the activity open and
        // leave storage untouched.
        activity.findViewById<TextInputEditText>(R.id.paletteTitle).setText("")
        activity.findViewById<View>(R.id.saveColorPalette).performClick()
        idle()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        assertFalse(activity.isFinishing)
        assertEquals(2, AppUtils.loadColorPalettes().size)

        activity.findViewById<TextInputEditText>(R.id.paletteTitle).setText("Fresh")
        // Whole seconds before saving; the new palette's publish time must fall between this value
        // and the time after saving.
        val before = System.currentTimeMillis() / 1000
        activity.findViewById<View>(R.id.saveColorPalette).performClick()
        // A new palette goes to the front of the stored list.
        assertEquals(listOf("Fresh", "First", "Second"), AppUtils.loadColorPalettes().map { it.name })
        assertTrue(AppUtils.loadColorPalettes()[0].unixPubTime in before..System.currentTimeMillis() / 1000)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("saved", shadowOf(activity).resultIntent.getStringExtra("action"))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun savingAnOpenedPaletteReplacesIt() {
        // Second is opened with index 1, so saving replaces that entry and moves it to the front.
        val activity = openStored(1).get()
        assertEquals("Second", activity.text(R.id.paletteTitle))
        activity.findViewById<TextInputEditText>(R.id.paletteTitle).setText("Second, renamed")
        activity.findViewById<View>(R.id.saveColorPalette).performClick()
        assertEquals(listOf("Second, renamed", "First"), AppUtils.loadColorPalettes().map { it.name })
    }

    @Test
    fun deleteIsOfferedForAStoredPaletteAndReturnsIt() {
        // A palette that was never stored gets no delete action in the toolbar menu.
        assertNull(open().get().toolbar.menu.findItem(R.id.action_delete_palette))

        val activity = openStored(0).get()
        // Deleting removes the palette from storage and returns its name and index 0 to the
        // caller.
        activity.onOptionsItemSelected(activity.toolbar.menu.findItem(R.id.action_delete_palette))
        assertEquals(listOf("Second"), AppUtils.loadColorPalettes().map { it.name })
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val result = shadowOf(activity).resultIntent
        assertEquals("deleted", result.getStringExtra("action"))
        assertEquals("First", result.getStringExtra("name"))
        assertEquals(0, result.getIntExtra("index", -1))
        assertTrue(activity.isFinishing)
    }

    @Test
    fun upAndBackCancelWithTheEditFlagOnlyWhenLaunchedByIt() {
        val up = open(flag = true).get()
        // The home button cancels in the same way as back.
        up.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        assertEquals(Activity.RESULT_CANCELED, shadowOf(up).resultCode)
        assertTrue(up.isFinishing)

        val back = open().get()
        back.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).resultCode)
        // Without the launch flag the result carries no isActionEditPalette true; with the flag,
        // the result echoes it.
        assertFalse(shadowOf(back).resultIntent.getBooleanExtra("isActionEditPalette", false))

        val flagged = open(flag = true).get()
        flagged.onBackPressed()
        assertTrue(shadowOf(flagged).resultIntent.getBooleanExtra("isActionEditPalette", false))
    }

    @Test
    fun rotationKeepsPaletteSlotColourAndChoiceMode() {
        // Selects accent2, sets green to 128 and switches to number mode, then recreates the
        // activity as a rotation would.
        val controller = openStored(0)
        controller.get().run {
            tapSlot(R.id.accent2Button)
            drag(R.id.greenRange, 128)
            findViewById<MaterialButton>(R.id.numberChoice).performClick()
        }
        controller.recreate()
        idle()
        val activity = controller.get()
        // First's accent2 was blue, so green 128 gives 0, 128, 255, and the selection, mode and
        // title survive too.
        assertShows(activity, 0, 128, 255, "0080FF")
        assertEquals(com.belriza.irodori.obj.ColorType.Accent2, activity.paletteView().selectedColor)
        assertEquals(Color.rgb(0, 128, 255), activity.paletteView().palette.accent2)
        assertEquals(Color.BLACK, activity.paletteView().palette.primary)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.numberChoiceArea).visibility)
        assertEquals("First", activity.text(R.id.paletteTitle))
    }
}
