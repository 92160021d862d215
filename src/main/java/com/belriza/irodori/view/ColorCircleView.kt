/*
 * Colour wheel picker in which the angle of a touch from the centre selects hue and its distance
 * selects saturation, clamped to the rim. Brightness is not touched here; it comes only from
 * setColor and is shown by fading a darkening overlay. setColor runs the inverse mapping, turning
 * hue and saturation back into a thumb position. Like the brightness bar, it waits for layout when
 * the view has no size. The thumb is placed through ConstraintLayout horizontal and vertical bias,
 * each a 0–1 fraction of the view size.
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
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

class ColorCircleView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    interface ColorChangeListener {
        fun onColorChanged(color: Int)
    }

    /**
     * Holds the colour reported to the listener; its brightness survives touches and changes only
     * through setColor.
     */
    private val hsvColorInfo = HsvColorInfo()
    /**
     * Thumb biases start centred, matching zero saturation.
     */
    private var thumbX = 0.5f
    private var thumbY = 0.5f

    var onColorChangeListener: ColorChangeListener? = null
    var onGlobalLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    private var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.view_color_circle, this)
        hsvColorInfo.intColor = Color.WHITE
        updateThumbs()
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        val action = event?.action
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // This stops a scrolling parent from intercepting the drag across the wheel.
            parent.requestDisallowInterceptTouchEvent(true)

            // Clamp the touch point to the circle; its angle gives the hue, its distance the saturation
            val radius = (width + height) / 4
            // Both offsets are measured from the centre, and Y is negated so that up is positive,
            // as atan2 expects.
            val xFromCenter = event!!.x.toDouble() - width / 2
            val yFromCenter = -(event.y.toDouble() - height / 2)
            val hypotenuse = sqrt(xFromCenter * xFromCenter + yFromCenter * yFromCenter)
            // The wheel radius is half the mean of width and height; e.g. 400x400 gives
            // 200. Touches outside are pulled back onto the rim.
            val scale = if (hypotenuse > radius) (radius / hypotenuse) else 1.0

            // The clamped offset is shifted back to view coordinates measured from the wheel's
            // left and top edges.
            val x = xFromCenter * scale + radius
            val y = -yFromCenter * scale + radius

            // Hue runs from 0 at the left edge through 90 at the top and 180 at the right to 270
            // at the bottom. For example, a touch straight right gives atan2 = 0, so 360 × (1 −
            // 0.5) = 180.
            hsvColorInfo.hue = 360 * (1f - (PI + atan2(yFromCenter, xFromCenter)) / (2 * PI)).toFloat()
            // Saturation is the clamped distance over the radius. In a 400x400 view, a touch at
            // (300, 200) gives distance 100, saturation 0.5, hue 180, and thumb biases of 0.75 and
            // 0.5.
            hsvColorInfo.saturation = ((if (hypotenuse > radius) radius.toDouble() else hypotenuse) / radius).toFloat()

            thumbX = normalize(x.toFloat(), width)
            thumbY = normalize(y.toFloat(), height)

            updateThumbs()

            onColorChangeListener?.onColorChanged(hsvColorInfo.intColor)
            // Consuming ACTION_DOWN keeps the ACTION_MOVE events flowing to this view.
            return true
        }
        return false
    }

    /**
     * Converts a pixel position into a 0–1 bias and clamps it, so a thumb computed past the edge
     * stays inside the view.
     */
    private fun normalize(position: Float, size: Int) = (position / size).coerceIn(0f, 1f)

    private fun updateThumbs() {
        (findCachedViewById(R.id.brightnessCircle) as ImageView).alpha = 1f - hsvColorInfo.brightness
        (findCachedViewById(R.id.colorThumb) as ImageView).layoutParams =
            (findCachedViewById(R.id.colorThumb) as ImageView).layoutParams.let { params ->
                (params as ConstraintLayout.LayoutParams).apply {
                    horizontalBias = thumbX
                    verticalBias = thumbY
                }
            }
        (findCachedViewById(R.id.colorThumb) as ImageView).setColorFilter(hsvColorInfo.getInverseIntColor())
    }

    /**
     * The view map is created on first use, and views found once are reused. A missing id is
     * looked up again on every call.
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

    fun setColor(color: Int) {
        // If the view is unmeasured, the method re-runs after layout. Any earlier pending listener
        // is removed first, so only the last colour requested is applied.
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
            val radius = (width + height) / 4
            // Distance from the centre is saturation times radius; for example, saturation 0.5
            // with radius 200 gives 100.
            val hypotenuse = (hsvColorInfo.saturation * radius).toDouble()
            // This inverts the touch formula. Hue 180 gives theta 0, which points right, and hue
            // 90 gives π/2, which points up.
            val theta = 2 * PI * (1f - hsvColorInfo.hue / 360f) - PI
            // The clamp only matters if saturation exceeds 1; otherwise the scale stays 1.
            val scale = if (hypotenuse > radius) (radius / hypotenuse) else 1.0

            val x = (hypotenuse * cos(theta)) * scale + radius
            // Sine is negated because screen Y grows downward while theta is measured with up
            // positive.
            val y = (-hypotenuse * sin(theta)) * scale + radius

            thumbX = normalize(x.toFloat(), width)
            thumbY = normalize(y.toFloat(), height)

            updateThumbs()
        }
    }
}
