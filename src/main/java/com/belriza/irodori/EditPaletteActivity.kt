/*
 * Lets the user edit the colors of one palette, then save it into, or delete it from, the stored
 * palette list, and reports the outcome to the caller as an activity result. A single HsvColorInfo
 * holds the working color. The palette swatches, color circle, brightness bar, RGB and HSV seek
 * bars and hex text field all write into it. updatePalette then copies it into the palette slot
 * chosen by selectedColorType, and the other controls are refreshed from it. The circle, bar, seek
 * bar and hex field handlers each skip refreshing the control that raised the change. The input
 * mode lives in preferences rather than in a field, and updateChoiceModeViews reads it back to
 * decide which input areas are shown.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.LinearLayout
import android.widget.SeekBar
import android.widget.Space
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.base.ToolbarActivity
import app.palette.AppUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.textfield.TextInputEditText
import com.belriza.irodori.obj.ChoiceMode
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.ColorType
import com.belriza.irodori.obj.HsvColorInfo
import com.belriza.irodori.view.BrightnessBarView
import com.belriza.irodori.view.ColorCircleView
import com.belriza.irodori.view.ColorPaletteView
import common.extension.formatCurrentDate
import common.extension.getScreenSize
import common.extension.putString
import common.time.DateFormats
import java.util.regex.Pattern

/**
 * On a fresh start the state comes from the launching intent's extras. After recreation
 * onRestoreInstanceState refills it, and onResume then pushes it into every view, because onCreate
 * has already configured the views with default values.
 */
class EditPaletteActivity : ToolbarActivity() {
    /**
     * PREF_COLOR_CHOICE_MODE is a preferences key, and the BUNDLE_ constants are instance-state
     * keys. BUNDLE_IS_ACTION_EDIT_PALETTE is also read from the launching intent and written into
     * the back-press result.
     */
    companion object {
        private const val PREF_COLOR_CHOICE_MODE = "color_choice_mode"
        private const val BUNDLE_SELECTED_COLOR = "selectedColor"
        private const val BUNDLE_CHOICE_MODE = "choiceMode"
        private const val BUNDLE_HSV_COLOR_INFO = "hsvColorInfo"
        private const val BUNDLE_IS_ACTION_EDIT_PALETTE = "isActionEditPalette"

        /**
         * Position 0 is attached to the intuition button and 1 to the number button. Only a
         * checked event stores its mode and re-lays out the areas, so the unchecked event from the
         * other button in the group changes nothing. Any other position throws.
         */
        private class ChoiceModeListener(
            private val position: Int,
            private val activity: EditPaletteActivity
        ) : MaterialButton.OnCheckedChangeListener {
            override fun onCheckedChanged(button: MaterialButton, isChecked: Boolean) { when (position) {
                0 -> {
                    if (isChecked) {
                        activity.run {
                            getPreferences().putString(
                                PREF_COLOR_CHOICE_MODE, ChoiceMode.Intuition.serialize()
                            )
                            updateChoiceModeViews()
                        }
                    }
                }
                1 -> {
                    if (isChecked) {
                        activity.run {
                            getPreferences().putString(
                                PREF_COLOR_CHOICE_MODE, ChoiceMode.Number.serialize()
                            )
                            updateChoiceModeViews()
                        }
                    }
                }
                else -> throw NullPointerException()
            } }
        }

        /**
         * Helpers that push the working color into the circle or the brightness bar. They take the
         * activity as a parameter because they live in the companion object.
         */
        private fun refreshColorCircle(activity: EditPaletteActivity) {
            (activity.findViewCached(R.id.colorCircleView) as ColorCircleView).setColor(activity.hsvColor.intColor)
        }

        private fun refreshBrightnessBar(activity: EditPaletteActivity) {
            (activity.findViewCached(R.id.brightnessBar) as BrightnessBarView).setColor(activity.hsvColor.intColor)
        }
    }

    /**
     * The whole stored list is loaded once. Save and delete change it in memory and then write the
     * entire list back.
     */
    private val palettes = AppUtils.loadColorPalettes()
    /**
     * An index of -1 marks a palette that is not yet in the list. That value selects the default
     * title, suppresses the delete menu and skips removal before insertion.
     */
    private val palette: ColorPalette = ColorPalette()
    /**
     * The single working color. Every control reads it and writes it, so RGB and HSV values always
     * describe the same color.
     */
    private val hsvColor = HsvColorInfo()
    /**
     * Which slot of the palette the working color is written into. It starts as Primary, which
     * matches the working color being initialised from the primary color.
     */
    private var selectedColorType: ColorType = ColorType.Primary
    private var isActionEdit = false
    /**
     * Created on the first lookup in findViewCached.
     */
    private var viewCache: HashMap<Int, View>? = null
    /**
     * Set to true just before code calls setText on the hex field, so that the onTextChanged this
     * triggers does not parse the text back. onTextChanged always clears it again.
     */
    private var isWebColorUpdating: Boolean = false

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(R.layout.activity_edit_palette, R.id.toolbar, true)

        (findViewCached(R.id.edit_ad_view) as AdView).loadAd(AdRequest.Builder().build())

        // Only a fresh start reads the intent. When the activity is recreated, the fields are
        // filled in onRestoreInstanceState instead.
        if (savedInstanceState == null) {
            palette.setFromBundle(intent.extras)
            hsvColor.intColor = palette.palette.primary
            isActionEdit = intent.getBooleanExtra(BUNDLE_IS_ACTION_EDIT_PALETTE, false)
        }

        // ColorPaletteView
        (findViewCached(R.id.colorPaletteView) as ColorPaletteView).selectedColor = selectedColorType
        (findViewCached(R.id.colorPaletteView) as ColorPaletteView).colorNameVisibility = true
        (findViewCached(R.id.colorPaletteView) as ColorPaletteView).onColorClickListener = (
            object : ColorPaletteView.OnColorClickListener {
                // The clicked swatch becomes the edited slot and its color becomes the working
                // color. updatePalette then writes that same color back into the slot, so the
                // palette does not change, and every control is refreshed.
                override fun onColorClick(colorInt: Int, colorType: ColorType) {
                    selectedColorType = colorType
                    hsvColor.intColor = colorInt
                    updatePalette()
                    refreshColorCircle(this@EditPaletteActivity)
                    refreshBrightnessBar(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateRgbSeekBars()
                    updateHsvSeekBars()
                }
            })

        // ChoiceMode
        (findViewCached(R.id.intuitionChoice) as MaterialButton).addOnCheckedChangeListener(
            ChoiceModeListener(
                0,
                this
            )
        )
        (findViewCached(R.id.numberChoice) as MaterialButton).addOnCheckedChangeListener(
            ChoiceModeListener(
                1,
                this
            )
        )

        // ColorCircleView
        (findViewCached(R.id.colorCircleView) as ColorCircleView).setColor(hsvColor.intColor)
        (findViewCached(R.id.colorCircleView) as ColorCircleView).onColorChangeListener = (
            object : ColorCircleView.ColorChangeListener {
                // The circle produced this color, so only the brightness bar, the texts and both
                // seek bar groups are refreshed.
                override fun onColorChanged(colorInt: Int) {
                    hsvColor.intColor = colorInt
                    updatePalette()
                    refreshBrightnessBar(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateRgbSeekBars()
                    updateHsvSeekBars()
                }
            })

        // BrightnessBarView
        (findViewCached(R.id.brightnessBar) as BrightnessBarView).setColor(hsvColor.intColor)
        (findViewCached(R.id.brightnessBar) as BrightnessBarView).onBrightnessChangeListener = (
            object : BrightnessBarView.BrightnessChangeListener {
                // Mirrors the circle handler, but refreshes the circle instead of the bar that
                // produced the change.
                override fun onBrightnessChanged(colorInt: Int) {
                    hsvColor.intColor = colorInt
                    updatePalette()
                    refreshColorCircle(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateRgbSeekBars()
                    updateHsvSeekBars()
                }
            })

        // SeekBar - RGB
        (findViewCached(R.id.redRange) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // The fromUser check matters because updateRgbSeekBars sets progress from code, which
            // fires this callback with fromUser false. Without the check, every refresh would
            // write the rounded value back into the color. Changing one channel changes hue,
            // saturation and brightness, so the HSV bars are refreshed but not the RGB bars.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    hsvColor.red = progress
                    updatePalette()
                    refreshColorCircle(this@EditPaletteActivity)
                    refreshBrightnessBar(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateHsvSeekBars()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }
        })
        (findViewCached(R.id.greenRange) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Same as the red handler, for the green channel.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    hsvColor.green = progress
                    updatePalette()
                    refreshColorCircle(this@EditPaletteActivity)
                    refreshBrightnessBar(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateHsvSeekBars()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }
        })
        (findViewCached(R.id.blueRange) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            // Same as the red handler, for the blue channel.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    hsvColor.blue = progress
                    updatePalette()
                    refreshColorCircle(this@EditPaletteActivity)
                    refreshBrightnessBar(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateHsvSeekBars()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }
        })

        // SeekBar - HSV
        (findViewCached(R.id.hueRange) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Hue progress is used directly as the hue value. updateHsvSeekBars truncates
                    // it back with toInt.
                    hsvColor.hue = progress.toFloat()
                    updatePalette()
                    refreshColorCircle(this@EditPaletteActivity)
                    refreshBrightnessBar(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateRgbSeekBars()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }
        })
        (findViewCached(R.id.saturationRange) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress is divided by 200, so progress 100 gives a saturation of 0.5.
                    // updateHsvSeekBars multiplies by 200 to go back, and the text shows 0.5 × 100
                    // = 50.
                    hsvColor.saturation = progress / 200f
                    updatePalette()
                    refreshColorCircle(this@EditPaletteActivity)
                    refreshBrightnessBar(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateRgbSeekBars()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }
        })
        (findViewCached(R.id.brightnessRange) as SeekBar).setOnSeekBarChangeListener(object :
            SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Uses the same /200 scale as saturation, so progress 150 gives 0.75 and the
                    // text shows 75.
                    hsvColor.brightness = progress / 200f
                    updatePalette()
                    refreshColorCircle(this@EditPaletteActivity)
                    refreshBrightnessBar(this@EditPaletteActivity)
                    updateColorTexts(true)
                    updateRgbSeekBars()
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                // do nothing
            }
        })

        // Save Palette
        (findViewCached(R.id.paletteTitle) as TextInputEditText).setText(when (palette.index) {
            -1 -> "My Palette ${palettes.size + 1}"
            else -> palette.name
        })
        (findViewCached(R.id.saveColorPalette) as MaterialButton).setOnClickListener { _ ->
            AppUtils.validateName(
                this,
                (findViewCached(R.id.paletteTitle) as TextInputEditText).text.toString()
            ).let {
                // validateName returns null when the name is accepted. Otherwise it returns the
                // title, message and button text for the dialog shown here, and nothing is saved.
                if (it != null) AlertDialog.Builder(this)
                    .setTitle(it.title)
                    .setMessage(it.message)
                    .setPositiveButton(it.positiveText, null)
                    .show()
                else {
                    // An existing palette is first removed from its old index, so saving moves it
                    // to the front instead of leaving a duplicate behind.
                    if (palette.index != -1) palettes.removeAt(palette.index)

                    palette.name = (findViewCached(R.id.paletteTitle) as TextInputEditText).text.toString()
                    // Each save stamps the palette with the current date, whether it is new or
                    // edited.
                    palette.pubDate = formatCurrentDate(DateFormats.DEFAULT)
                    // Inserting at 0 puts the saved palette first in the stored order.
                    palettes.add(0, palette)
                    AppUtils.saveColorPalettes(palettes)

                    // The caller receives RESULT_OK with an "action" extra of "saved", and the
                    // activity then closes.
                    Intent().apply {
                        putExtra("action", "saved")
                    }.run {
                        setResult(Activity.RESULT_OK, this)
                        finish()
                    }
                }
            }
        }

        // Web Color
        (findViewCached(R.id.webColor) as TextInputEditText).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // do nothing
            }

            // All non-hex characters are stripped first, so "#1F zz" becomes "1F". The whole
            // handler is skipped while code is writing the field.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                if (!isWebColorUpdating) {
                    s.toString()
                        .let { Pattern.compile("[^0-9A-Fa-f]").matcher(it).replaceAll("") }
                        .also { hex ->
                            // pad short input so it can be parsed as a color
                            "#$hex".run {
                                // Short input is padded: lengths 1 and 2 become three digits, and
                                // lengths 4 and 5 become six. For example, "1f" becomes "#1f0" and
                                // "abcd" becomes "#abcd00". Lengths 0, 3, 6 and longer are passed
                                // on as typed.
                                when (hex.length) {
                                    1, 4 -> "${this}00"
                                    2, 5 -> "${this}0"
                                    else -> this
                                }
                            }.let { hsvColor.setWebColor(it) }
                            updatePalette()
                            refreshColorCircle(this@EditPaletteActivity)
                            refreshBrightnessBar(this@EditPaletteActivity)
                            // Passing false leaves the field alone while the user is typing.
                            // Otherwise the normalized hex would replace partial input such as
                            // "1f".
                            updateColorTexts(false)
                            updateRgbSeekBars()
                            updateHsvSeekBars()

                            // write back the text only when invalid characters were removed
                            if (s.toString() != hex) {
                                // The setText below re-enters onTextChanged. This flag makes that
                                // nested call skip parsing, and the nested call clears the flag
                                // again.
                                isWebColorUpdating = true
                                (findViewCached(R.id.webColor) as TextInputEditText).setText(hex)
                            }
                        }
                }
                // Runs on every call, so a flag set by updateColorTexts or by the write-back above
                // is used up by exactly the next text change.
                isWebColorUpdating = false
            }

            override fun afterTextChanged(s: Editable) {
                // do nothing
            }
        })
    }

    /**
     * The working color is saved as a web color string. The choice mode is copied from preferences
     * so that it travels with the instance state.
     */
    override fun onSaveInstanceState(bundle: Bundle) {
        super.onSaveInstanceState(bundle)

        palette.setToBundle(bundle)
        bundle.putString(BUNDLE_HSV_COLOR_INFO, hsvColor.getWebColor())
        bundle.putString(BUNDLE_SELECTED_COLOR, selectedColorType.serialize())
        bundle.putString(BUNDLE_CHOICE_MODE, currentChoiceMode().serialize())
        bundle.putBoolean(BUNDLE_IS_ACTION_EDIT_PALETTE, isActionEdit)
    }

    override fun onRestoreInstanceState(savedState: Bundle) {
        super.onRestoreInstanceState(savedState)

        palette.setFromBundle(savedState)
        // Restores the color from the web string saved above. The palette is restored first, which
        // matters for the updatePalette call in onResume.
        hsvColor.setWebColor(savedState.getString(BUNDLE_HSV_COLOR_INFO))
        selectedColorType = ColorType.deserialize(savedState.getString(BUNDLE_SELECTED_COLOR))
        // The saved mode is written back into preferences, because currentChoiceMode reads only
        // from there.
        getPreferences().putString(
            PREF_COLOR_CHOICE_MODE, ChoiceMode.deserialize(
                savedState.getString(
                    BUNDLE_CHOICE_MODE
                )
            ).serialize()
        )
        isActionEdit = savedState.getBoolean(BUNDLE_IS_ACTION_EDIT_PALETTE, false)
    }

    /**
     * Pushes the whole restored or initial state into every view, including the choice mode
     * layout. updatePalette writes the working color into the selected slot first.
     */
    override fun onResume() {
        super.onResume()

        updatePalette()

        (findViewCached(R.id.colorCircleView) as ColorCircleView).setColor(hsvColor.intColor)
        (findViewCached(R.id.brightnessBar) as BrightnessBarView).setColor(hsvColor.intColor)
        updateColorTexts(true)
        updateRgbSeekBars()
        updateHsvSeekBars()
        updateChoiceModeViews()
    }

    /**
     * The first lookup for an id calls findViewById and caches the result. Later lookups reuse the
     * cached view, so ids must belong to the layout set up in onCreate.
     */
    fun findViewCached(id: Int): View = (viewCache ?: HashMap<Int, View>().also { viewCache = it }).getOrPut(id) {
        findViewById(id)
    }

    /**
     * Writes the working color into the selected slot. It also re-sends selectedColor so the
     * highlighted swatch follows the slot being edited.
     */
    private fun updatePalette() {
        palette.palette.setColorByType(hsvColor.intColor, selectedColorType)
        (findViewCached(R.id.colorPaletteView) as ColorPaletteView).selectedColor = selectedColorType
        (findViewCached(R.id.colorPaletteView) as ColorPaletteView).setPalette(palette.palette
            .copy())
    }

    /**
     * Falls back to Intuition when no mode has been stored yet.
     */
    private fun currentChoiceMode(): ChoiceMode = ChoiceMode.deserialize(
        getPreferences().getString(PREF_COLOR_CHOICE_MODE, ChoiceMode.Intuition.serialize())
    )

    private fun updateRgbSeekBars() {
        (findViewCached(R.id.redRange) as SeekBar).progress = hsvColor.red
        (findViewCached(R.id.greenRange) as SeekBar).progress = hsvColor.green
        (findViewCached(R.id.blueRange) as SeekBar).progress = hsvColor.blue
    }

    /**
     * Hue is truncated to a whole number. Saturation and brightness are shown as percentages, so
     * 0.333 shows as 33.
     */
    private fun updateColorTexts(isAutoChanged: Boolean) {
        (findViewCached(R.id.red) as TextView).text = hsvColor.red.toString()
        (findViewCached(R.id.green) as TextView).text = hsvColor.green.toString()
        (findViewCached(R.id.blue) as TextView).text = hsvColor.blue.toString()

        (findViewCached(R.id.hue) as TextView).text = hsvColor.hue.toInt().toString()
        (findViewCached(R.id.saturation) as TextView).text = (hsvColor.saturation * 100).toInt().toString()
        (findViewCached(R.id.brightness) as TextView).text = (hsvColor.brightness * 100).toInt().toString()

        // The hex field is rewritten only when its text differs and isAutoChanged is true. The hex
        // field handler passes false, so the text the user is typing is kept.
        hsvColor.getWebColorWithoutHash().let {
            if ((findViewCached(R.id.webColor) as TextInputEditText).text.toString() !=
                it && isAutoChanged
            ) {
                isWebColorUpdating = true
                (findViewCached(R.id.webColor) as TextInputEditText).setText(it)
            }
        }
    }

    /**
     * Uses the inverse of the seek bar handlers' scale: a saturation of 0.25 becomes progress 50,
     * and a hue of 210.7 becomes 210.
     */
    private fun updateHsvSeekBars() {
        (findViewCached(R.id.hueRange) as SeekBar).progress = hsvColor.hue.toInt()
        (findViewCached(R.id.saturationRange) as SeekBar).progress = (hsvColor.saturation * 200).toInt()
        (findViewCached(R.id.brightnessRange) as SeekBar).progress = (hsvColor.brightness * 200).toInt()
    }

    private fun updateChoiceModeViews() {
        // wide screens show both choice areas at once
        if (getScreenSize(this).width >= 600) {
            (findViewCached(R.id.choiceModeGroup) as MaterialButtonToggleGroup).visibility =
                View.GONE
            (findViewCached(R.id.intuitionChoiceArea) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.numberChoiceArea) as LinearLayout).visibility = View.VISIBLE
            (findViewCached(R.id.choiceAreaSpacer) as Space).visibility = View.VISIBLE
        } else {
            (findViewCached(R.id.choiceModeGroup) as MaterialButtonToggleGroup).visibility =
                View.VISIBLE
            // On narrow screens the toggle group is shown, the button matching the stored mode is
            // checked, and only that mode's area is visible. Other ChoiceMode values check
            // nothing.
            when (currentChoiceMode()) {
                ChoiceMode.Intuition -> (findViewCached(R.id.choiceModeGroup) as MaterialButtonToggleGroup).check(
                    R.id.intuitionChoice
                )
                ChoiceMode.Number -> (findViewCached(R.id.choiceModeGroup) as MaterialButtonToggleGroup).check(
                    R.id.numberChoice
                )
                else -> {
                }
            }
            (findViewCached(R.id.intuitionChoiceArea) as LinearLayout).visibility = if (
                currentChoiceMode() == ChoiceMode.Intuition
            ) View.VISIBLE else View.GONE
            (findViewCached(R.id.numberChoiceArea) as LinearLayout).visibility = if (
                currentChoiceMode() == ChoiceMode.Number
            ) View.VISIBLE else View.GONE
            (findViewCached(R.id.choiceAreaSpacer) as Space).visibility = View.GONE
        }
    }

    /**
     * The delete item is offered only for a palette that is already in the list, meaning its index
     * is not -1.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        if (palette.index != -1) {
            menuInflater.inflate(R.menu.edit_palette, menu)
        }
        return true
    }

    /**
     * Menu items go through onMenuItemSelected first, and fall back to the default handling only
     * when it returns false.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (onMenuItemSelected(item)) return true
        return super.onOptionsItemSelected(item)
    }

    /**
     * Home and delete both set a result and then finish. Any other item returns false without
     * finishing.
     */
    override fun onMenuItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Home reports RESULT_CANCELED with an intent that has no extras.
            android.R.id.home -> Intent().apply {
                setResult(Activity.RESULT_CANCELED, this)
            }
            // Delete removes the palette from the list, saves the list, and returns RESULT_OK with
            // the palette's own intent tagged with "action" = "deleted".
            R.id.action_delete_palette -> {
                if (palette.index != -1) palettes.removeAt(palette.index)
                AppUtils.saveColorPalettes(palettes)
                palette.buildIntent().apply {
                    putExtra("action", "deleted")
                }
                    .run { setResult(Activity.RESULT_OK, this) }
            }
            else -> {
                super.onMenuItemSelected(item)
                return false
            }
        }
        finish()
        return true
    }

    /**
     * Back reports RESULT_CANCELED. The intent carries the edit flag only when the activity was
     * launched with it set.
     */
    override fun onBackPressed() {
        Intent().apply {
            if (isActionEdit) putExtra(BUNDLE_IS_ACTION_EDIT_PALETTE, true)
            setResult(Activity.RESULT_CANCELED, this)
        }
        super.onBackPressed()
    }
}
