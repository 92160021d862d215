/*
 * Vertical brightness slider that keeps an HSV colour and a thumb position as a fraction from top
 * to bottom. A touch or drag sets brightness from the finger's height, moves the thumb and reports
 * the full colour to the listener. setColor works the other way, deriving the thumb position from
 * a colour's brightness. Because that derivation needs a measured height, setColor defers itself
 * through a one-shot global-layout listener.
 */
package com.belriza.irodori.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.belriza.irodori.R
import com.belriza.irodori.obj.HsvColorInfo
import java.util.HashMap

class BrightnessBarView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface BrightnessChangeListener {
        fun onBrightnessChanged(color: Int)
    }

    /**
     * Keeps hue and saturation from the last setColor, so the listener receives a full colour and
     * not just a brightness value.
     */
    private val hsvColorInfo = HsvColorInfo()
    /**
     * Thumb vertical bias: 0 is the top (full brightness) and 1 is the bottom. It stays at 0.5
     * until the first touch or laid-out setColor.
     */
    private var brightnessFraction = 0.5f

    var onBrightnessChangeListener: BrightnessChangeListener? = null
    var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null


    private var viewCache: HashMap<Int, View?>? = null

    init {
        // Inflation must precede updateThumb, which looks up the thumb view from the inflated
        // layout.
        inflate(context, R.layout.view_brightness_bar, this)
        hsvColorInfo.intColor = Color.WHITE
        updateThumb()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // This stops an enclosing scroll container from taking over the drag.
            parent.requestDisallowInterceptTouchEvent(true)

            // Only the lower bound is clamped here, and the Y position is capped at the view
            // height.
            val y = event!!.y.toDouble().let { y -> if (y > height) height.toDouble() else y }

            // Worked example: with height 200 and a touch at y 50, brightness is 1 - 0.25 = 0.75
            // and the thumb bias becomes 0.25.
            hsvColorInfo.brightness = 1f - (y / height).toFloat()
            brightnessFraction = (y / height.toDouble()).toFloat().coerceIn(0f, 1f)
            updateThumb()
            onBrightnessChangeListener?.onBrightnessChanged(hsvColorInfo.intColor)
            // Returning true on ACTION_DOWN is what makes the view receive the following
            // ACTION_MOVE events.
            return true
        }
        // Release and cancel fall through, leaving the last brightness in place.
        return false
    }

    fun setColor(color: Int) {
        // With no size yet, the method schedules a retry for after layout. Any earlier pending
        // retry is removed first, so only the latest colour is applied.
        if (width == 0 || height == 0) {
            if (onGlobalLayoutListener != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
            }

            // Retry once the view has been laid out and has a size
            onGlobalLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    setColor(color)
                }
            }
            viewTreeObserver.addOnGlobalLayoutListener(onGlobalLayoutListener)
        } else {
            if (onGlobalLayoutListener != null) {
                viewTreeObserver.removeOnGlobalLayoutListener(onGlobalLayoutListener)
            }

            hsvColorInfo.intColor = color
            // This reduces to 1 - brightness; for example, brightness 0.75 gives a bias of 0.25.
            brightnessFraction = ((height.toFloat() * (1 - hsvColorInfo.brightness)) / height.toFloat()).coerceIn(0f, 1f)
            updateThumb()
        }
    }

    /**
     * The thumb is positioned by its ConstraintLayout vertical bias and tinted with hsvColorInfo's
     * inverse colour so it stays visible against the bar.
     */
    private fun updateThumb() {
        (findCachedViewById(R.id.brightnessThumb) as ImageView).layoutParams = (findCachedViewById(R.id.brightnessThumb) as ImageView).layoutParams.let { params ->
            (params as ConstraintLayout.LayoutParams).apply {
                verticalBias = brightnessFraction
            }
        }
        (findCachedViewById(R.id.brightnessThumb) as ImageView).setColorFilter(hsvColorInfo.getInverseIntColor())
    }

    /**
     * The map is created lazily. A null lookup result is retried with findViewById on the next
     * call, because a null entry is treated as a miss.
     */
    fun findCachedViewById(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
