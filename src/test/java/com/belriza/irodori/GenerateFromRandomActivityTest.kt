/*
 * Tests GenerateFromRandomActivity, which fills a list with 100 generated palettes under a colour
 * harmony rule stored in shared preferences. showsRule recomputes the expected first palettes from
 * time-based seeds, so tests can tell which rule made the rows without fixing any colours. Other
 * tests cover changing the rule from a popup menu and refreshing. They also cover saving a row,
 * keeping rows across recreation, opening a row in EditPaletteActivity and the back result.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.palette.AppUtils
import app.palette.list.ThinPaletteAdapter
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPopupMenu

@RunWith(RobolectricTestRunner::class)
class GenerateFromRandomActivityTest {
    private fun start(intent: Intent? = null): GenerateFromRandomActivity {
        val activity = Robolectric.buildActivity(GenerateFromRandomActivity::class.java, intent).setup().get()
        idle()
        return activity
    }

    private fun GenerateFromRandomActivity.list() = findViewById<RecyclerView>(R.id.paletteListView)

    private fun GenerateFromRandomActivity.shown(): List<Palette> =
        (list().adapter as ThinPaletteAdapter).paletteList.map { it.palette }

    /** True when the first shown palettes are those the rule's generator gives for this second's seeds. */
    private fun GenerateFromRandomActivity.showsRule(generate: Palette.(Long) -> Unit): Boolean {
        // Seeds are taken from the current second and the one before, so a list generated just
        // before a second boundary still matches.
        val second = System.currentTimeMillis() / 1000
        return (second - 1..second).any { s ->
            (0 until 3).all { i -> shown()[i] == Palette().apply { generate(s * 100 + i) } }
        }
    }

    private fun GenerateFromRandomActivity.ruleText() = findViewById<Button>(R.id.harmonyRulePopup).text.toString()

    @Test
    fun showsAHundredPalettesUnderTheStoredRule() {
        AppUtils.getPreferences().edit().putString("color_harmony_rule", "triad").commit()
        val activity = start()
        assertEquals(100, activity.list().adapter!!.itemCount)
        assertTrue(activity.showsRule { initTriad(it) })
        assertEquals("Rule: Triad", activity.ruleText())
    }

    @Test
    fun pickingARuleStoresItAndRegenerates() {
        val activity = start()
        // Without a stored rule the rows come from initRandom.
        assertTrue(activity.showsRule { initRandom(it) })
        activity.findViewById<View>(R.id.harmonyRulePopup).performClick()
        val popup = ShadowPopupMenu.getLatestPopupMenu()
        assertEquals(6, popup.menu.size())
        // The click listener is called directly with the sequence item, which stores the rule key
        // and regenerates the list.
        shadowOf(popup).onMenuItemClickListener.onMenuItemClick(popup.menu.findItem(R.id.dropdown_harmony_rule_sequence))
        assertEquals("sequence", AppUtils.getPreferences().getString("color_harmony_rule", null))
        assertTrue(activity.showsRule { initSequence(it) })
        assertEquals("Rule: Sequence", activity.ruleText())
    }

    @Test
    fun refreshAndPullToRefreshRegenerate() {
        val activity = start()
        // The rule is changed in preferences after start, so the refresh must read it again rather
        // than reuse the rule loaded at start.
        AppUtils.getPreferences().edit().putString("color_harmony_rule", "paired").commit()
        activity.findViewById<View>(R.id.action_refresh).performClick()
        assertTrue(activity.showsRule { initPaired(it) })

        AppUtils.getPreferences().edit().putString("color_harmony_rule", "similar").commit()
        val swipe = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefresh)
        // SwipeRefreshLayout offers no getter for its refresh listener, so the private mListener
        // field is read by reflection and invoked to stand in for a pull.
        val listener = SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        (listener.get(swipe) as SwipeRefreshLayout.OnRefreshListener).onRefresh()
        assertTrue(activity.showsRule { initSimilar(it) })
        // The refresh indicator is switched off once regeneration finishes.
        assertTrue(!swipe.isRefreshing)
    }

    @Test
    fun saveButtonStoresTheRowFirstAndMarksIt() {
        AppUtils.saveColorPalettes(listOf(ColorPalette(Palette(), "Old")))
        val activity = start()
        val row = activity.list().findViewHolderForAdapterPosition(1)!!.itemView
        val before = System.currentTimeMillis() / 1000
        row.findViewById<View>(R.id.saveMenu).performClick()
        idle()
        val saved = AppUtils.loadColorPalettes()
        // The saved row goes to the front of the stored list, named after the one palette already
        // there.
        assertEquals(listOf("My Palette 2", "Old"), saved.map { it.name })
        assertEquals(activity.shown()[1], saved[0].palette)
        // The stored publication time is in seconds and must fall between the click and the check.
        assertTrue(saved[0].unixPubTime in before..System.currentTimeMillis() / 1000)
        val icon = activity.list().findViewHolderForAdapterPosition(1)!!.itemView.findViewById<ImageView>(R.id.saveMenu).drawable
        // The row's save button turns into a tick.
        assertEquals(R.drawable.ic_done, shadowOf(icon).createdFromResId)
        assertEquals("Palette saved",
            activity.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).text.toString())
    }

    @Test
    fun rowsAndTheirSavedMarksSurviveRecreation() {
        val controller = Robolectric.buildActivity(GenerateFromRandomActivity::class.java).setup()
        // Saving row 0 before recreation lets the test check that the tick is kept along with the
        // rows.
        controller.get().list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.saveMenu).performClick()
        val shown = controller.get().shown()
        controller.recreate()
        idle()
        val activity = controller.get()
        // The same rows come back, so recreation does not generate a new list.
        assertTrue(shown == activity.shown())
        val icon = activity.list().findViewHolderForAdapterPosition(0)!!.itemView.findViewById<ImageView>(R.id.saveMenu).drawable
        assertEquals(R.drawable.ic_done, shadowOf(icon).createdFromResId)
    }

    @Test
    fun aTappedRowOpensTheEditorAndItsSaveIsReturned() {
        val activity = start()
        activity.list().findViewHolderForAdapterPosition(2)!!.itemView.findViewById<View>(R.id.thumbRippleView).performClick()
        val editor = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(EditPaletteActivity::class.java.name, editor.component!!.className)
        // Index -1 opens the editor for a new palette, passed as its serialized string.
        assertEquals(-1, editor.getIntExtra("index", 0))
        assertEquals(activity.shown()[2].serialize(), editor.getStringExtra("palette"))

        shadowOf(activity).receiveResult(editor, Activity.RESULT_OK, Intent().putExtra("action", "saved"))
        // A saved result from the editor finishes this activity and passes RESULT_OK with the same
        // action on to its own caller.
        assertTrue(activity.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals("saved", shadowOf(activity).resultIntent.getStringExtra("action"))
    }

    @Test
    fun backCancelsWithTheShortcutFlagOnlyWhenLaunchedByIt() {
        val plain = start()
        plain.onBackPressed()
        assertEquals(Activity.RESULT_CANCELED, shadowOf(plain).resultCode)
        assertTrue(!shadowOf(plain).resultIntent.hasExtra("isActionGenerateFromRandom"))
        val flagged = start(Intent().putExtra("isActionGenerateFromRandom", true))
        flagged.onBackPressed()
        // The flag is echoed in the back result only when the launch intent carried it.
        assertTrue(shadowOf(flagged).resultIntent.getBooleanExtra("isActionGenerateFromRandom", false))
        assertTrue(flagged.isFinishing)
    }
}
