/*
 * Applies the theme's selectable-item background to a view and reports the display density.
 */
package app.common.ui.helper

import android.content.Context
import android.util.TypedValue
import android.view.View

object ThemeHelper {
    /**
     * Gives the view the theme's selectable-item ripple as its background.
     */
    fun createRippleView(view: View) {
        val outValue = TypedValue()
        // Passing true resolves attribute references, so resourceId names the final drawable.
        view.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, outValue, true)
        view.setBackgroundResource(outValue.resourceId)
    }

    fun getDensity(context: Context): Float = context.resources.displayMetrics.density
}
