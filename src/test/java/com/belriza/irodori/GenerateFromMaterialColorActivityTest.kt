/*
 * Drives GenerateFromMaterialColorActivity through a horizontal list of hue columns, each holding
 * its own vertical list of shades. Helpers reach a shade by first scrolling its column's inner
 * list so its view holder is bound, then click it or read its tick mark. The tick follows
 * whichever ColorPaletteView slot is selected. Tests cover the list contents, picking into slots,
 * scroll memory of recycled columns, saving with a name check, state across recreation and the
 * back result.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.palette.AppUtils
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import com.belriza.irodori.view.ColorPaletteView
import com.google.android.material.textfield.TextInputEditText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GenerateFromMaterialColorActivityTest {
    /**
     * Returns the controller rather than the activity so a test can call recreate() on it.
     */
    private fun open(intent: Intent? = null): ActivityController<GenerateFromMaterialColorActivity> {
        val controller = Robolectric.buildActivity(GenerateFromMaterialColorActivity::class.java, intent).setup()
        idle()
        return controller
    }

    private fun GenerateFromMaterialColorActivity.columns() = findViewById<RecyclerView>(R.id.materialColors)

    /**
     * Throws when the column is not bound, so only columns laid out on screen can be reached.
     */
    private fun GenerateFromMaterialColorActivity.shades(column: Int) =
        columns().findViewHolderForAdapterPosition(column)!!.itemView.findViewById<RecyclerView>(R.id.materialColorPalettes)

    private fun GenerateFromMaterialColorActivity.show(column: Int, shade: Int) {
        // Binds the shade's view holder; findViewHolderForAdapterPosition returns null for rows
        // that are not laid out.
        shades(column).scrollToPosition(shade)
        idle()
    }

    private fun GenerateFromMaterialColorActivity.tapShade(column: Int, shade: Int) {
        show(column, shade)
        shades(column).findViewHolderForAdapterPosition(shade)!!.itemView.findViewById<View>(R.id.selectedView).performClick()
        idle()
    }

    private fun GenerateFromMaterialColorActivity.tapSlot(button: Int) {
        findViewById<ColorPaletteView>(R.id.colorPaletteView).findViewById<View>(button).performClick()
        idle()
    }

    /** Every marked shade on screen, as (column, shade) positions. */
    private fun GenerateFromMaterialColorActivity.marks(): List<Pair<Int, Int>> {
        // Only attached children are walked, so marks in columns or shades scrolled off screen are
        // not reported.
        val columns = columns()
        return (0 until columns.childCount).flatMap { c ->
            val column = columns.getChildAt(c)
            val shades = column.findViewById<RecyclerView>(R.id.materialColorPalettes)
            (0 until shades.childCount).mapNotNull { s ->
                val row = shades.getChildAt(s)
                val icon = row.findViewById<ImageView>(R.id.selectedView).drawable
                // A row counts as marked when its selectedView shows the ic_done drawable; child
                // indexes are mapped back to adapter positions.
                if (icon != null && shadowOf(icon).createdFromResId == R.drawable.ic_done)
                    columns.getChildAdapterPosition(column) to shades.getChildAdapterPosition(row) else null
            }
        }
    }

    private fun GenerateFromMaterialColorActivity.slots() =
        findViewById<ColorPaletteView>(R.id.colorPaletteView).palette

    @Test
    fun listsTheHuesAsColumnsOfReadableShades() {
        val activity = open().get()
        // 19 hue columns, laid out horizontally, with red first and 14 shades in it.
        assertEquals(19, activity.columns().adapter!!.itemCount)
        assertEquals(RecyclerView.HORIZONTAL, (activity.columns().layoutManager as LinearLayoutManager).orientation)
        val red = activity.columns().findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Red", red.findViewById<TextView>(R.id.colorName).text)
        assertEquals(14, activity.shades(0).adapter!!.itemCount)
        val shade = activity.shades(0).findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("50", shade.findViewById<TextView>(R.id.paletteNameView).text)
        assertEquals("#FFEBEE", shade.findViewById<TextView>(R.id.paletteColorCodeView).text)
        // Text colour follows the shade: black on #FFEBEE, white on the shade at position 9.
        assertEquals(Color.BLACK, shade.findViewById<TextView>(R.id.paletteNameView).currentTextColor)
        activity.show(0, 9)
        val dark = activity.shades(0).findViewHolderForAdapterPosition(9)!!.itemView
        assertEquals(Color.WHITE, dark.findViewById<TextView>(R.id.paletteColorCodeView).currentTextColor)
    }

    @Test
    fun aTappedShadeFillsTheSelectedSlotAndTheMarkFollowsTheSlot() {
        val activity = open().get()
        // No slot is tapped first, yet the shade lands in primary and is marked.
        activity.tapShade(0, 5)
        assertEquals(Color.parseColor("#F44336"), activity.slots().primary)
        assertEquals(listOf(0 to 5), activity.marks())

        activity.tapSlot(R.id.secondaryButton)
        // The newly selected slot is still empty, so no shade is marked.
        assertEquals(emptyList<Pair<Int, Int>>(), activity.marks())
        activity.tapShade(1, 2)
        assertEquals(Color.parseColor("#F48FB1"), activity.slots().secondary)
        // Filling the secondary slot leaves the primary unchanged.
        assertEquals(Color.parseColor("#F44336"), activity.slots().primary)
        assertEquals(listOf(1 to 2), activity.marks())

        activity.tapSlot(R.id.primaryButton)
        // Reselecting the primary slot moves the mark back to its shade.
        assertEquals(listOf(0 to 5), activity.marks())
    }

    @Test
    fun columnsKeepTheirScrollWhenRecycled() {
        val activity = open().get()
        val red = activity.shades(0)
        (red.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(8, 0)
        idle()
        // Scrolling the outer list to its last column and back can recycle the red column's
        // holder; the check below requires its inner position to be restored.
        activity.columns().scrollToPosition(18)
        idle()
        activity.columns().scrollToPosition(0)
        idle()
        assertEquals(8, (activity.shades(0).layoutManager as LinearLayoutManager).findFirstVisibleItemPosition())
    }

    @Test
    fun saveRefusesAnEmptyNameAndStoresThePaletteFirst() {
        AppUtils.saveColorPalettes(listOf(ColorPalette(Palette(), "Old")))
        val activity = open().get()
        val title = activity.findViewById<TextInputEditText>(R.id.paletteTitle)
        // With one palette already stored, the suggested title is My Palette 2.
        assertEquals("My Palette 2", title.text.toString())
        activity.tapShade(0, 5)
        title.setText("")
        activity.findViewById<View>(R.id.saveColorPalette).performClick()
        idle()
        assertTrue((ShadowDialog.getLatestDialog() as AlertDialog).isShowing)
        // An empty name raises an alert dialog and nothing is saved.
        assertEquals(1, AppUtils.loadColorPalettes().size)

        title.setText("Reds")
        activity.findViewById<View>(R.id.saveColorPalette).performClick()
        val saved = AppUtils.loadColorPalettes()
        // The new palette is stored ahead of the existing one, and the activity returns RESULT_OK
        // with action saved for its caller.
        assertEquals(listOf("Reds", "Old"), saved.map { it.name })
        assertEquals(Color.parseColor("#F44336"), saved[0].palette.primary)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("saved", shadowOf(activity).resultIntent.getStringExtra("action"))
    }

    @Test
    fun chosenShadesSurviveRecreation() {
        val controller = open()
        controller.get().run {
            tapShade(0, 5)
            tapSlot(R.id.accent1Button)
            tapShade(1, 2)
        }
        // Before recreation accent1 is the selected slot, holding shade (1, 2), and primary holds
        // shade (0, 5).
        controller.recreate()
        idle()
        val activity = controller.get()
        // Both shades are scrolled into view so marks() can see them.
        activity.show(0, 5)
        activity.show(1, 2)
        assertEquals(Color.parseColor("#F44336"), activity.slots().primary)
        assertEquals(Color.parseColor("#F48FB1"), activity.slots().accent1)
        // The selected slot is restored too, so the mark is on accent1's shade until primary is
        // selected again.
        assertEquals(listOf(1 to 2), activity.marks())
        activity.tapSlot(R.id.primaryButton)
        assertEquals(listOf(0 to 5), activity.marks())
    }

    @Test
    fun backCancelsWithTheShortcutFlagOnlyWhenLaunchedByIt() {
        val plain = open().get()
        plain.onBackPressed()
        // Launched plainly, back cancels without the flag in the result.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).resultCode)
        assertTrue(!shadowOf(plain).resultIntent.hasExtra("isActionGenerateFromMaterialColor"))
        val flagged = open(Intent().putExtra("isActionGenerateFromMaterialColor", true)).get()
        flagged.onBackPressed()
        // Launched with the flag, back returns it set to true and finishes the activity.
        assertTrue(shadowOf(flagged).resultIntent.getBooleanExtra("isActionGenerateFromMaterialColor", false))
        assertTrue(flagged.isFinishing)
    }
}
