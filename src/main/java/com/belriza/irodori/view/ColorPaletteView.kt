/*
 * Draws a five-slot colour palette, primary, secondary and three accents, from a Palette this view
 * owns, with swatches, edit icons and name labels. Each public setter and mutator changes state
 * and then calls updateItems, which reads all five slots from palette and redraws them. Clicks
 * reach OnColorClickListener through PaletteClickListener objects that updateClickListeners
 * installs. The layout must be inflated before either of these runs, because both look views up by
 * id.
 */
package com.belriza.irodori.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.util.AttributeSet
import android.util.TypedValue
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belriza.irodori.R
import com.belriza.irodori.obj.ColorType
import com.belriza.irodori.obj.HsvColorInfo
import com.belriza.irodori.obj.Palette

class ColorPaletteView(context: Context, attrs: AttributeSet) : FrameLayout(context, attrs) {
    /**
     * This object is never replaced; setPalette and setColorOf change it in place, so a caller
     * that holds this reference sees later edits.
     */
    val palette = Palette()
    private val hsvColorInfo: HsvColorInfo = HsvColorInfo()

    /**
     * Null means no slot is selected. A non-null value shrinks the other swatches, hides the edit
     * icons and becomes the target of setColorOf when its type is null.
     */
    var selectedColor: ColorType? = null
        set(value){
            field = value
            updateItems()
        }
    var colorNameVisibility: Boolean = false
        set(value) {
            field = value
            updateItems()
        }
    /**
     * The edit icons show only while this is true and no slot is selected.
     */
    var editable: Boolean = false
        set(value) {
            field = value
            updateItems()
        }
    /**
     * Assigning it reinstalls or clears the button listeners; the initial null is stored without
     * running this setter.
     */
    var onColorClickListener: OnColorClickListener? = null
        set(value) {
            field = value
            updateClickListeners()
        }

    private data class PaletteItemInfo(
        val colorView: OvalClippedImageView,
        val colorEditIconView: ImageView,
        val colorNameView: TextView,
        val color: Int,
        val colorType: ColorType
    )

    init {
        /**
         * This must come first, because the setter calls below look up views from this layout.
         */
        View.inflate(context, R.layout.view_color_palette, this)

        updateClickListeners()
        selectedColor = null
        /**
         * With no selection, this takes the bulk branch of setColorOf and paints white each type
         * that ColorType.list() returns.
         */
        setColorOf(Color.WHITE, null)
    }

    /**
     * The slot list is rebuilt on every call, so views are found again and colours are read fresh
     * from palette.
     */
    private fun updateItems() {
        val items: Array<PaletteItemInfo> = arrayOf(
            PaletteItemInfo(
                findViewById(R.id.primaryColor),
                findViewById(R.id.primaryEditIcon),
                findViewById(R.id.primaryName),
                palette.primary,
                ColorType.Primary
            ),
            PaletteItemInfo(
                findViewById(R.id.secondaryColor),
                findViewById(R.id.secondaryEditIcon),
                findViewById(R.id.secondaryName),
                palette.secondary,
                ColorType.Secondary
            ),
            PaletteItemInfo(
                findViewById(R.id.accent1Color),
                findViewById(R.id.accent1EditIcon),
                findViewById(R.id.accent1Name),
                palette.accent1,
                ColorType.Accent1
            ),
            PaletteItemInfo(
                findViewById(R.id.accent2Color),
                findViewById(R.id.accent2EditIcon),
                findViewById(R.id.accent2Name),
                palette.accent2,
                ColorType.Accent2
            ),
            PaletteItemInfo(
                findViewById(R.id.accent3Color),
                findViewById(R.id.accent3EditIcon),
                findViewById(R.id.accent3Name),
                palette.accent3,
                ColorType.Accent3
            )
        )

        for (item in items) {
            // The shared converter is reloaded with this slot's colour before its readable and web
            // colours are read below.
            hsvColorInfo.intColor = item.color
            // update colorView
            item.colorView.setImageDrawable(ColorDrawable().apply { color = item.color })

            // update editIconView
            item.colorEditIconView.imageTintList = ColorStateList.valueOf(hsvColorInfo.getReadableColor())
            item.colorEditIconView.visibility = if (selectedColor != null || !editable) View.GONE else View.VISIBLE

            // update nameText
            item.colorNameView.text = hsvColorInfo.getWebColor()
            // Only the selected slot's label uses colorSecondary; with no selection every label
            // uses textColorSecondary.
            item.colorNameView.setTextColor(context.getColor(if (item.colorType == selectedColor) R.color.colorSecondary else R.color.textColorSecondary))
            item.colorNameView.visibility = if (colorNameVisibility) View.VISIBLE else View.GONE
            item.colorNameView.isClickable = selectedColor != null

            // update colorView size
            val margin = dpToPx(if (selectedColor == null || item.colorType == selectedColor) 0f else 8f)
            (item.colorView.layoutParams as ConstraintLayout.LayoutParams).apply {
                setMargins(margin, margin, margin, margin)
                // Margin plus size keeps each slot's footprint at 56dp. At density 2.0 an
                // unselected slot gets 16 px margins and is 112 - 32 = 80 px square, while the
                // selected slot, or every slot when none is selected, stays 112 px with no margin.
                width = dpToPx(56f) - margin * 2
                height = dpToPx(56f) - margin * 2
                item.colorView.layoutParams = this
            }
        }

    }

    /**
     * applyDimension scales by display density and toInt truncates, so 8dp at density 2.625 gives
     * 21.0 and then 21 px.
     */
    private fun dpToPx(dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    /**
     * Example: with Accent1 selected, setColorOf(c, null) changes only accent1, while
     * setColorOf(c, Primary) changes primary whatever the selection is.
     */
    fun setColorOf(color: Int, colorType: ColorType?) {
        when {
            // The elvis operator binds tighter than !=, so this tests whether colorType, or
            // failing that selectedColor, is non-null.
            colorType ?: selectedColor != null -> {
                // A null type means the selected slot, the one that let this branch be taken.
                val colorType = colorType ?: selectedColor
                when {
                    // Types are matched by reference; a type that matches none of these five
                    // leaves palette unchanged but still redraws.
                    colorType === ColorType.Primary -> palette.primary = color
                    colorType === ColorType.Secondary -> palette.secondary = color
                    colorType === ColorType.Accent1 -> palette.accent1 = color
                    colorType === ColorType.Accent2 -> palette.accent2 = color
                    colorType === ColorType.Accent3 -> palette.accent3 = color
                }
            }
            else -> {
                for(colorType in ColorType.list()){
                    // Each recursive call has a non-null type, so it takes the first branch and
                    // runs its own updateItems; a bulk fill therefore redraws once per type and
                    // once more below.
                    setColorOf(color, colorType)
                }
            }
        }
        updateItems()
    }

    fun setPalette(newPalette:Palette){
        // This fills the existing palette instead of swapping it, so the reference exposed as
        // palette stays the same.
        palette.copyFrom(newPalette)
        updateItems()
    }

    interface OnColorClickListener {
        fun onColorClick(color: Int, type: ColorType)
    }

    /**
     * index picks the slot: 0 is primary, 1 is secondary and 2 to 4 are accents 1 to 3, matching
     * the order that updateClickListeners uses.
     */
    class PaletteClickListener(private val index: Int, private val colorPaletteView: ColorPaletteView): OnClickListener {
        override fun onClick(v: View?) {
            when(index) {
                // The listener and the colour are both read when the click happens, so later
                // palette edits show up without reinstalling this object.
                0 -> colorPaletteView.onColorClickListener?.onColorClick(colorPaletteView.palette.primary, ColorType.Primary)
                1 -> colorPaletteView.onColorClickListener?.onColorClick(colorPaletteView.palette.secondary, ColorType.Secondary)
                2 -> colorPaletteView.onColorClickListener?.onColorClick(colorPaletteView.palette.accent1, ColorType.Accent1)
                3 -> colorPaletteView.onColorClickListener?.onColorClick(colorPaletteView.palette.accent2, ColorType.Accent2)
                4 -> colorPaletteView.onColorClickListener?.onColorClick(colorPaletteView.palette.accent3, ColorType.Accent3)
                else -> {
                    throw NullPointerException()
                }
            }
        }
    }

    /**
     * This runs from init and on each listener assignment; buttons missing from the layout are
     * skipped by the safe calls.
     */
    private fun updateClickListeners(){
        // all buttons are cleared when there is no listener or the accent3 button is missing
        when {
            (onColorClickListener != null) -> {
                findViewById<ConstraintLayout>(R.id.primaryButton)?.setOnClickListener( PaletteClickListener(0, this) )
                findViewById<ConstraintLayout>(R.id.secondaryButton)?.setOnClickListener( PaletteClickListener(1, this) )
                findViewById<ConstraintLayout>(R.id.accent1Button)?.setOnClickListener( PaletteClickListener(2, this) )
                findViewById<ConstraintLayout>(R.id.accent2Button)?.setOnClickListener( PaletteClickListener(3, this) )
                findViewById<ConstraintLayout>(R.id.accent3Button)?.setOnClickListener( PaletteClickListener(4, this) )
            }
            else -> null
        } ?: run {
            findViewById<ConstraintLayout>(R.id.primaryButton)?.setOnClickListener( null )
            findViewById<ConstraintLayout>(R.id.secondaryButton)?.setOnClickListener( null )
            findViewById<ConstraintLayout>(R.id.accent1Button)?.setOnClickListener( null )
            findViewById<ConstraintLayout>(R.id.accent2Button)?.setOnClickListener( null )
            findViewById<ConstraintLayout>(R.id.accent3Button)?.setOnClickListener( null )
        }
    }
}
