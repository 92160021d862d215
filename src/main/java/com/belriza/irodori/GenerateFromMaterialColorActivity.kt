/*
 * Lets the user build a color palette by choosing a Material color swatch for each color role,
 * then saves it under a name at the front of the stored palette list. Tapping a role in the
 * palette view (ColorSelectListener) switches selectedColorType and loads that role's color into
 * hsvColorInfo. Picking a swatch in the list (onColorSelected) records it in chosenColors and
 * loads its color into hsvColorInfo. Both paths end in updatePaletteView, which writes
 * hsvColorInfo's color into currentPalette under the selected role and redraws. The palette, the
 * selection and each role's pick survive recreation through the saved-state bundle.
 */
package com.belriza.irodori

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View

import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.base.ToolbarActivity
import app.palette.list.ColorListAdapter
import app.palette.AppUtils

import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.ColorType
import com.belriza.irodori.obj.HsvColorInfo
import com.belriza.irodori.obj.MaterialColor
import com.belriza.irodori.view.ColorPaletteView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import common.extension.formatCurrentDate
import common.time.DateFormats

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class GenerateFromMaterialColorActivity : ToolbarActivity(), ColorListAdapter.ColorSelectionListener {
    /**
     * One slot per color role; MaterialColor.Null with position -1 marks a role with no swatch
     * picked yet.
     */
    data class ChosenColorInfo(var color: MaterialColor, var palettePosition: Int)

    private val materialColors = MaterialColor.list
    /**
     * Loaded once when the activity is constructed; saving prepends to this list and writes the
     * whole list back.
     */
    private val savedPalettes = AppUtils.loadColorPalettes()
    private val currentPalette = ColorPalette()
    private val hsvColorInfo = HsvColorInfo()
    private var selectedColorType: ColorType = ColorType.Primary
    /**
     * Indexed by ColorType.index() and sized from ColorType.list(), so every role has its own
     * slot.
     */
    private val chosenColors = Array(ColorType.list().size) { ChosenColorInfo(MaterialColor.Null, -1) }
    private val colorAdapter = ColorListAdapter(this, materialColors)
    /**
     * Read from the launching intent only on a fresh start and taken from the saved bundle after
     * recreation, then echoed back in the back-press result.
     */
    private var fromMaterialColorAction = false

    private val colorPaletteView: ColorPaletteView get() = findViewById(R.id.colorPaletteView)
    // The view id "materialColors" is shadowed by the property of the same name, so its view goes
    // under another name
    private val materialColorsView: RecyclerView get() = findViewById(R.id.materialColors)
    private val paletteTitle: TextInputEditText get() = findViewById(R.id.paletteTitle)
    private val saveColorPalette: MaterialButton get() = findViewById(R.id.saveColorPalette)

    override fun onBackPressed() {
        val savedIntent = Intent()
        // Back press always reports RESULT_CANCELED, and the extra lets the caller tell which
        // action opened this screen.
        if (fromMaterialColorAction) {
            savedIntent.putExtra("isActionGenerateFromMaterialColor", true)
        }
        setResult(RESULT_CANCELED, savedIntent)
        super.onBackPressed()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setupToolbar(R.layout.activity_generate_from_material_color, R.id.toolbar, true)

        val mAdView = findViewById<AdView>(R.id.gf_mc_ad_view)
        mAdView.loadAd(AdRequest.Builder().build())

        // On recreation these values are not seeded here; onRestoreInstanceState, which runs after
        // onCreate, fills them from the bundle.
        if (savedInstanceState == null) {
            hsvColorInfo.intColor = currentPalette.palette.primary
            fromMaterialColorAction = intent.getBooleanExtra(
                "isActionGenerateFromMaterialColor", false
            )
        }

        colorPaletteView.selectedColor = selectedColorType
        colorPaletteView.colorNameVisibility = true
        colorPaletteView.onColorClickListener = ColorSelectListener()

        colorAdapter.listener = this
        materialColors.apply {
            val manager = LinearLayoutManager(this@GenerateFromMaterialColorActivity, RecyclerView.VERTICAL, false)
            manager.orientation = RecyclerView.HORIZONTAL
            materialColorsView.layoutManager = manager
            materialColorsView.adapter = colorAdapter
        }

        // The default title numbers past the stored palettes, e.g. with 3 saved it reads "My
        // Palette 4".
        paletteTitle.setText("My Palette ${savedPalettes.size + 1}")

        @Suppress("UNUSED_ANONYMOUS_PARAMETER")
        saveColorPalette.setOnClickListener(View.OnClickListener {
            // A non-null result carries the dialog texts; the screen then stays open and nothing
            // is saved.
            val error = AppUtils.validateName(this, paletteTitle.text.toString())
            if (error != null) {
                AlertDialog.Builder(this).apply {
                    setTitle(error.title)
                    setMessage(error.message)
                    setPositiveButton(error.positiveText, null)
                    show()
                }
            } else {
                currentPalette.name = paletteTitle.text.toString()
                currentPalette.pubDate = formatCurrentDate(DateFormats.DEFAULT)
                // Index 0 puts the newest palette first, and the full list is persisted in one
                // call.
                savedPalettes.add(0, currentPalette)
                AppUtils.saveColorPalettes(savedPalettes)
                val savedIntent = Intent()
                savedIntent.putExtra("action", "saved")
                setResult(RESULT_OK, savedIntent)
                finish()
            }
        })
    }

    override fun onRestoreInstanceState(savedState: Bundle) {
        super.onRestoreInstanceState(savedState)
        savedState.apply {
            currentPalette.setFromBundle(this)
            hsvColorInfo.setWebColor(getString("hsvColorInfo"))
            selectedColorType = ColorType.deserialize(getString("selectedColor"))
            // Each entry has the form "materialIndex,palettePosition" as written in
            // onSaveInstanceState, e.g. "3,5" becomes fromIndex(3) at position 5; entries are
            // matched to chosenColors by array index.
            getStringArray("chosenMaterialColors")?.forEachIndexed { index, it ->
                val split = it?.split(",")
                chosenColors[index] = if (split == null) {
                    ChosenColorInfo(MaterialColor.Null, -1)
                } else {
                    ChosenColorInfo(MaterialColor.fromIndex(split[0].toInt()), split[1].toInt())
                }
            }
            fromMaterialColorAction = getBoolean("isActionGenerateFromMaterialColor")
        }
    }

    override fun onResume() {
        super.onResume()
        // The coroutine posts to the main thread, so the adapter highlights the current role's
        // saved swatch after onResume returns.
        GlobalScope.launch(Dispatchers.Main) {
            chosenColors[selectedColorType.index()].apply {
                colorAdapter.updateSelection(color, palettePosition)
            }
        }
        // Redraws so a restored palette and selected role are shown.
        updatePaletteView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.apply {
            currentPalette.setToBundle(this)
            putString("hsvColorInfo", hsvColorInfo.getWebColor())
            putString("selectedColor", selectedColorType.serialize())
            // Entries are written in role order, so the restore step can put each back into the
            // same slot.
            putStringArray("chosenMaterialColors", chosenColors.map {
                "${MaterialColor.index(it.color)},${it.palettePosition}"
            }.toTypedArray())
            putBoolean("isActionGenerateFromMaterialColor", fromMaterialColorAction)
        }
    }

    /**
     * position indexes into MaterialColor.palettes(color); that entry's value is loaded into
     * hsvColorInfo as a web color, and updatePaletteView then reads it back as an int color.
     */
    override fun onColorSelected(color: MaterialColor, position: Int) {
        chosenColors[selectedColorType.index()].apply {
            this.color = color
            this.palettePosition = position
            hsvColorInfo.setWebColor(MaterialColor.palettes(color)[position].value)
            updatePaletteView()
        }
    }

    override fun onMenuItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Unlike the back press, Up returns no action extra.
                setResult(RESULT_CANCELED, Intent())
                finish()
                true
            }
            else -> {
                super.onMenuItemSelected(item)
                false
            }
        }
    }

    private fun updatePaletteView() {
        // Only the selected role changes in currentPalette; the view is then given a copy() of the
        // palette rather than the instance being edited.
        currentPalette.palette.setColorByType(hsvColorInfo.intColor, selectedColorType)
        colorPaletteView.selectedColor = selectedColorType
        colorPaletteView.setPalette(currentPalette.palette.copy())
    }

    inner class ColorSelectListener : ColorPaletteView.OnColorClickListener {
        /**
         * The tapped role's own color is loaded, so updatePaletteView writes that same color back
         * and only moves the highlight to the new role.
         */
        override fun onColorClick(intColor: Int, colorType: ColorType) {
            selectedColorType = colorType
            hsvColorInfo.intColor = intColor

            GlobalScope.launch(Dispatchers.Main) {
                // Restores the list's highlight to whatever swatch was last picked for the newly
                // selected role.
                chosenColors[selectedColorType.index()].apply {
                    colorAdapter.updateSelection(color, palettePosition)
                }
            }

            updatePaletteView()
        }
    }
}
