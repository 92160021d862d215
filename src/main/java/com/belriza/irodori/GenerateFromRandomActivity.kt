/*
 * Shows a list of palettes generated from the colour harmony rule stored in preferences, and lets
 * the user regenerate them, switch the rule, save one or open one for editing. generatePalettes
 * builds the list and updateAdapter pushes it into the RecyclerView; the rule popup, the refresh
 * button and swipe-to-refresh all run that pair. The shared colorPalette is filled from the tapped
 * entry before it is saved or the editor is launched. The palette list, rule and flags are
 * round-tripped through the instance state bundle, and a 'saved' result from the editor is passed
 * back to this activity's caller.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.PopupMenu
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.ToolbarActivity
import app.palette.list.ThinPaletteAdapter
import app.palette.AppUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.belriza.irodori.obj.ColorHarmonyRule
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import common.extension.formatCurrentDate
import common.extension.putString
import common.time.DateFormats

class GenerateFromRandomActivity : ToolbarActivity() ,
    ThinPaletteAdapter.ThinPaletteClickListener,
    View.OnClickListener,
    PopupMenu.OnMenuItemClickListener {

    /**
     * True when the starter asked for this action; it is echoed back on back press and kept across
     * recreation.
     */
    private var isActionGenerateFromRandom = false

    /**
     * The list the adapter shows, replaced as a whole on every regeneration or restore and indexed
     * by the Int tags of the item views.
     */
    lateinit var palettes: ArrayList<ThinPaletteAdapter.ThinPalette>
    private lateinit var adapter: ThinPaletteAdapter
    private lateinit var layoutManager: RecyclerView.LayoutManager
    @Suppress("Unused", "JoinDeclarationAndAssignment")
    private var isAddedRandomPalette: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(R.layout.activity_generate_from_random, R.id.toolbar, true)

        // load the banner ad
        val adView = findViewById<AdView>(R.id.gf_random_ad_view)
        adView.loadAd(
            AdRequest.Builder().build()
        )

        // On recreation this flag is read from the saved bundle in onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            // if activity is completely new
            // get request from activity starter
            isActionGenerateFromRandom = intent.getBooleanExtra("isActionGenerateFromRandom", false)
        }

        //
        // initialize RecyclerView
        //
        palettes =
            generatePalettes(this)
        val linearLayoutManager = LinearLayoutManager(this,RecyclerView.VERTICAL,false)
        findViewById<RecyclerView>(R.id.paletteListView).run {
            setHasFixedSize(false)
        }

        // The adapter starts with this same list instance; later lists are handed to it through
        // applyNewData.
        adapter = ThinPaletteAdapter(this,
            palettes, this)
        layoutManager = linearLayoutManager

        adapter.itemClickListener = this
        findViewById<RecyclerView>(R.id.paletteListView).run {
            layoutManager = this@GenerateFromRandomActivity.layoutManager
            adapter = this@GenerateFromRandomActivity.adapter
        }

        //
        // initialize SwipeRefreshLayout
        //
        findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).run {
            setColorSchemeColors(ContextCompat.getColor(this@GenerateFromRandomActivity, R.color.colorPrimary))
            // Pull-to-refresh regenerates with the current rule, then clears the spinner itself,
            // since nothing else stops it.
            setOnRefreshListener {
                palettes =
                    generatePalettes(
                        this@GenerateFromRandomActivity
                    )
                updateAdapter()
                findViewById<SwipeRefreshLayout>(R.id.swipeRefresh).isRefreshing = false
            }
        }

        //
        // initialize buttons
        //
        findViewById<MaterialButton>(R.id.harmonyRulePopup).setOnClickListener(ActionClickListener(0, this))
        // indexOf yields -1 for a rule missing from list(); updateHarmonyRuleText ignores
        // out-of-range positions and leaves the button text unchanged.
        updateHarmonyRuleText(ColorHarmonyRule.list().indexOf(currentRule))
        findViewById<MaterialButton>(R.id.action_refresh).setOnClickListener(ActionClickListener(1, this))
    }

    override fun onItemClick(view: View, position: Int) {
        // The entry is picked by the view's Int tag rather than by position. The editor is started
        // through activityLauncher so that its 'saved' result can close this screen.
        colorPalette.setFromPalette(palettes[view.tag as Int].palette)
        activityLauncher.launch(colorPalette.buildIntent(appContext, EditPaletteActivity::class.java))
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.saveMenu -> {
                // This local list of stored palettes shadows the field, hence this.palettes for
                // the generated ones.
                val palettes = AppUtils.loadColorPalettes()
                val index = v.tag as Int
                // The new name is numbered from the stored count; for example, three stored
                // palettes give 'My Palette 4'.
                colorPalette.setFromPalette(this.palettes[index].palette, "My Palette ${palettes.size + 1}")
                colorPalette.pubDate = formatCurrentDate(DateFormats.DEFAULT)
                palettes.add(0, colorPalette) // prepend
                AppUtils.saveColorPalettes(palettes)
                // Marking the adapter entry as saved and redrawing only that row updates it
                // without rebuilding the list.
                adapter.paletteList[index].isSaved = true
                adapter.notifyItemRangeChanged(index, 1)
                val message = resources.getString(R.string.snackbar_item_saved_successfully)
                AppUtils.showSnackbar(findViewById(R.id.swipeRefresh), message)
            }
        }
    }

    override fun onBackPressed() {
        val data = Intent()
        if (isActionGenerateFromRandom) {
            data.putExtra("isActionGenerateFromRandom", true)
        }
        setResult(Activity.RESULT_CANCELED, data)
        onBackPressedDispatcher.onBackPressed()
    }


    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        val stringActivePaletteList = ArrayList<String>()
        for (palette in palettes) {
            // Each entry becomes 'serialized palette;isSaved', the format that
            // onRestoreInstanceState splits on ';'.
            stringActivePaletteList.add("${palette.palette.serialize()};${palette.isSaved}")
        }
        outState.putStringArrayList("palettes", stringActivePaletteList)
        colorPalette.setToBundle(outState)
        outState.putString("currentRule", currentRule.serialize())
        outState.putBoolean("isAddedRandomPalette", isAddedRandomPalette)
        outState.putBoolean("isActionGenerateFromRandom", isActionGenerateFromRandom)
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        // onCreate has already built a fresh random list and the adapter by now; this replaces
        // that list with the saved one, so the same palettes reappear.
        val stringPaletteList = savedInstanceState.getStringArrayList("palettes") ?: arrayListOf()
        val paletteList = ArrayList<ThinPaletteAdapter.ThinPalette>()
        for (strPalette in stringPaletteList) {
            val palette = if (strPalette != null) {
                val data = strPalette.split(";")
                ThinPaletteAdapter.ThinPalette(Palette.deserialize(data[0]), data[1] == "true")
            } else {
                // A null entry becomes an unsaved white palette, so later entries keep their
                // positions.
                ThinPaletteAdapter.ThinPalette(Palette(Color.WHITE), false)
            }
            paletteList.add(palette)
        }
        palettes = paletteList
        adapter.applyNewData(palettes)
        colorPalette.setFromBundle(savedInstanceState)
        val restoredRule = ColorHarmonyRule.deserialize(savedInstanceState.getString("currentRule"))
        // The rule is written back to preferences because currentRule reads it from there, not
        // from a field.
        getPreferences().putString("color_harmony_rule", restoredRule.serialize())
        isAddedRandomPalette = savedInstanceState.getBoolean("isAddedRandomPalette")
        isActionGenerateFromRandom = savedInstanceState.getBoolean("isActionGenerateFromRandom")
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
                true
            }
            else -> {
                // Other items go to the superclass, but this method returns false either way.
                super.onMenuItemSelected(menuItem)
                false
            }
        }
    }

    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        menuItem.actionView.tag as Int
        when (menuItem.itemId) {
            R.id.dropdown_harmony_rule_compound,
            R.id.dropdown_harmony_rule_paired,
            R.id.dropdown_harmony_rule_random,
            R.id.dropdown_harmony_rule_sequence,
            R.id.dropdown_harmony_rule_similar,
            R.id.dropdown_harmony_rule_triad -> {
                // This order must match ColorHarmonyRule.list(), because the index found here
                // selects both the rule and the button text; for example, the triad item is index
                // 5.
                val ruleItemIds = listOf(
                    R.id.dropdown_harmony_rule_random,
                    R.id.dropdown_harmony_rule_compound,
                    R.id.dropdown_harmony_rule_similar,
                    R.id.dropdown_harmony_rule_sequence,
                    R.id.dropdown_harmony_rule_paired,
                    R.id.dropdown_harmony_rule_triad
                )
                val index = ruleItemIds.indexOf(menuItem.itemId)
                val newRule = ColorHarmonyRule.list()[index]
                // The rule is stored before generating because generatePalettes reads currentRule
                // from preferences.
                getPreferences().putString("color_harmony_rule", newRule.serialize())
                palettes = generatePalettes(
                    this
                )
                updateAdapter()
                updateHarmonyRuleText(index)
            }
            else -> return false
        }

        return true
    }

    /**
     * Read from preferences on every access, with Random as the default when nothing is stored.
     */
    private val currentRule :ColorHarmonyRule get() =
            ColorHarmonyRule.deserialize(getPreferences().getString("color_harmony_rule",
                    ColorHarmonyRule.Random.serialize()))


    private fun updateHarmonyRuleText(position: Int) {
        val texts = ColorHarmonyRule.list().map {
            it.stateText(this)
        }
        if (position in 0 until texts.size) {
            findViewById<Button>(R.id.harmonyRulePopup).text =
                texts[position]
        }
    }

    /**
     * Scrolling to the top shows the first entry of the newly generated list.
     */
    fun updateAdapter() {
        adapter.applyNewData(palettes)
        findViewById<RecyclerView>(R.id.paletteListView).scrollToPosition(0)
    }

    // init
    private val colorPalette = ColorPalette()
    /**
     * Created as a property initializer, so registration happens before the activity starts, as
     * the Activity Result API requires.
     */
    private val activityLauncher = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            val action = data?.getStringExtra("action")
            // Only a 'saved' action forwards the editor's data as this activity's OK result and
            // closes the screen; any other result leaves it open.
            when (action) {
                "saved" -> {
                    setResult(Activity.RESULT_OK, data)
                    finish()
                }
            }
        }
    }

    companion object {

        /**
         * Builds count entries, one per seed, where each seed is the current time in whole seconds
         * times 100 plus the index. At 5,000 ms with count 100, the seeds run from 500 to 599, so
         * calls within the same second reuse the same seeds.
         */
        internal fun generatePalettes(activity: GenerateFromRandomActivity, count: Int = 100)
                : ArrayList<ThinPaletteAdapter.ThinPalette> {
            val palettes = ArrayList<ThinPaletteAdapter.ThinPalette>()
            val randomPalette = Palette()
            palettes.clear()
            (0 until count).map()
            {
                (System.currentTimeMillis() / 1000) * 100 + it
            }.forEach {
                // The rule getter is read once for each seed; any rule not matched here, including
                // Random, goes to initRandom.
                when (activity.currentRule) {
                    ColorHarmonyRule.Compound -> {
                        randomPalette.initCompound(it)
                    }
                    ColorHarmonyRule.Similar -> {
                        randomPalette.initSimilar(it)
                    }
                    ColorHarmonyRule.Sequence -> {
                        randomPalette.initSequence(it)
                    }
                    ColorHarmonyRule.Paired -> {
                        randomPalette.initPaired(it)
                    }
                    ColorHarmonyRule.Triad -> {
                        randomPalette.initTriad(it)
                    }
                    else -> {
                        randomPalette.initRandom(it)
                    }
                }
                // One Palette object is re-initialised for each seed, and each entry stores its
                // copy() result.
                palettes.add(
                    ThinPaletteAdapter.ThinPalette(randomPalette.copy(), false)
                )
            }
            return palettes
        }
    }
}
