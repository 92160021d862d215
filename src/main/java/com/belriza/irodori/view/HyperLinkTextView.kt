/*
 * Turns each URL found in text set on this view into a tappable span that hands the address to
 * AppUtils.openInCustomTab.
 */
package com.belriza.irodori.view

import android.content.Context
import android.net.Uri
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.palette.AppUtils

class HyperLinkTextView(context: Context, attrs: AttributeSet) : AppCompatTextView(context, attrs, 0) {

    /**
     * The toString conversion drops any spans already in text, so only the URL spans added here
     * remain.
     */
    override fun setText(text: CharSequence, type: TextView.BufferType) {
        val plainText = text.toString()
        val spannableText = SpannableString(plainText)

        val regex = """(https?|ftp|file)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[-a-zA-Z0-9+&@#/%=~_|]""".toRegex()
        val results = regex.findAll(plainText)

        for (result in results) {
            // range.last is inclusive, so adding 1 gives the exclusive end that setSpan expects,
            // which is 15 in that example.
            spannableText.setSpan(
                UrlSpan(result.value),
                result.range.first,
                result.range.last + 1,
                0
            )
        }

        super.setText(spannableText, type)
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        movementMethod = LinkMovementMethod()
    }

    inner class UrlSpan(private val url: String) : ClickableSpan() {
        override fun onClick(widget: View) {
            val context: Context = widget.context
            val uri = Uri.parse(url)
            AppUtils.openInCustomTab(uri, context)
        }
    }
}
