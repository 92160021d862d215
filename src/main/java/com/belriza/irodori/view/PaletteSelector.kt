/*
 * Shows a grid of sixteen colour swatches, each with a check mark, and reports which one the user
 * taps. colorViewInfos pairs each swatch id with its check id, and its position also indexes
 * paletteColors and serves as each swatch's tag. onClick reads the tag back and sets current,
 * which redraws the check marks, and then notifies the listener. setPalette replaces the colours
 * and repaints both the swatches and the check tints.
 */
package com.belriza.irodori.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView
import android.widget.TableLayout
import com.belriza.irodori.R
import com.belriza.irodori.obj.HsvColorInfo

class PaletteSelector(context: Context, attrs: AttributeSet) : TableLayout(context, attrs), View.OnClickListener {
    interface OnSelectedListener {
        fun onSelected(index: Int, color: Int)
    }

    /**
     * Only one listener is held; either setOnSelectedListener overload replaces it.
     */
    private var onSelectedListener: OnSelectedListener? = null

    /**
     * -1 means nothing is checked. Any other value must be 0 to 15, or the indexing in
     * updateCheckViews fails. Setting it from code redraws the marks but does not call the
     * listener.
     */
    var current: Int = -1
        set(value){
            field = value
            updateCheckViews()
        }

    data class ColorViewInfo(
        val colorViewId: Int,
        val checkViewId: Int
    )

    companion object {
        private val colorViewInfos = arrayOf(
            ColorViewInfo(R.id.colorView0, R.id.checkView0),
            ColorViewInfo(R.id.colorView1, R.id.checkView1),
            ColorViewInfo(R.id.colorView2, R.id.checkView2),
            ColorViewInfo(R.id.colorView3, R.id.checkView3),
            ColorViewInfo(R.id.colorView4, R.id.checkView4),
            ColorViewInfo(R.id.colorView5, R.id.checkView5),
            ColorViewInfo(R.id.colorView6, R.id.checkView6),
            ColorViewInfo(R.id.colorView7, R.id.checkView7),
            ColorViewInfo(R.id.colorView8, R.id.checkView8),
            ColorViewInfo(R.id.colorView9, R.id.checkView9),
            ColorViewInfo(R.id.colorView10, R.id.checkView10),
            ColorViewInfo(R.id.colorView11, R.id.checkView11),
            ColorViewInfo(R.id.colorView12, R.id.checkView12),
            ColorViewInfo(R.id.colorView13, R.id.checkView13),
            ColorViewInfo(R.id.colorView14, R.id.checkView14),
            ColorViewInfo(R.id.colorView15, R.id.checkView15),
        )
    }

    /**
     * Each PaletteSelector holds its own colors, so setPalette on one leaves the others as drawn.
     */
    private val paletteColors = Array<Int>(colorViewInfos.size) { Color.WHITE }

    init {
        View.inflate(context, R.layout.view_palette_selector, this)

        // 各colorViewにtagとonClickListenerを設定
        for((index, colorViewInfo) in colorViewInfos.withIndex()){
            findViewById<ImageView>(colorViewInfo.colorViewId).apply {
                // The tag is this swatch's position, which onClick uses as the index into
                // paletteColors.
                tag = index
                setOnClickListener(this@PaletteSelector)
            }
        }

        // Paints the initial all-white colours before any setPalette call.
        applyColorFilters()
        updateCheckViews()
    }

    private fun updateCheckViews(){
        for((index, colorViewInfo) in colorViewInfos.withIndex()){
            // Every mark is hidden and tinted to contrast with its own swatch, so whichever one is
            // shown next already has the right tint.
            findViewById<ImageView>(colorViewInfo.checkViewId).apply {
                visibility = View.GONE
                imageTintList = ColorStateList.valueOf( HsvColorInfo(paletteColors[index]).getReadableColor() )
            }
        }
        if(current != -1){
            findViewById<ImageView>(colorViewInfos[current].checkViewId)?.apply {
                visibility = View.VISIBLE
            }
        }
    }

    private fun applyColorFilters(){
        for((index, colorViewInfo) in colorViewInfos.withIndex()){
            findViewById<ImageView>(colorViewInfo.colorViewId).apply {
                // setColorFilter with a colour int tints in SRC_ATOP mode, so the swatch image
                // takes on this colour.
                setColorFilter( HsvColorInfo(paletteColors[index]).intColor )
            }
        }
    }

    override fun onClick(v: View) {
        // All sixteen swatch ids are listed; clicks from any other view are ignored.
        when(v.id) {
            R.id.colorView0,  R.id.colorView8,  R.id.colorView10, R.id.colorView11,
            R.id.colorView12, R.id.colorView13, R.id.colorView14, R.id.colorView15,
            R.id.colorView1,  R.id.colorView2,  R.id.colorView3,  R.id.colorView4,
            R.id.colorView5,  R.id.colorView6,  R.id.colorView7,  R.id.colorView9
            -> {
                // Assigning current first redraws the check marks before the listener hears of the
                // selection.
                current = (v.tag as Int)
                onSelectedListener?.onSelected(current, paletteColors[current])
            }
        }
    }

    fun setOnSelectedListener(listener: (Int, Int) -> Unit) {
        onSelectedListener = object : OnSelectedListener {
            override fun onSelected(index: Int, color: Int) {
                listener(index, color)
            }
        }
    }

    fun setOnSelectedListener(listener: OnSelectedListener){
        onSelectedListener = listener
    }

    fun setPalette(newList: Array<Int>){
        for(x in paletteColors.indices) {
            // A shorter array leaves the remaining slots white, and extra entries are ignored:
            // three colours set slots 0 to 2 and reset 3 to 15 to white. current is kept.
            paletteColors[x] = newList.getOrElse(x){Color.WHITE}
        }
        applyColorFilters()
        // The check tints follow the new colors.
        updateCheckViews()
    }
}
