/*
 * Clips an image view's drawing to an oval filling its bounds, so a view with equal width and
 * height shows as a circle and any other shape as an ellipse.
 */
package com.belriza.irodori.view

import android.content.Context
import android.graphics.Outline
import android.util.AttributeSet
import android.view.View
import android.view.ViewOutlineProvider
import androidx.appcompat.widget.AppCompatImageView

class OvalClippedImageView(context: Context, attrs: AttributeSet) : AppCompatImageView(context, attrs, 0) {
    init {
        outlineProvider = OvalOutlineProvider()
        clipToOutline = true
    }

    class OvalOutlineProvider : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }
}
