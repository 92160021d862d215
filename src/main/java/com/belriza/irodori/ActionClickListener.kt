/*
 * Click handler for the two buttons of the random palette screen, with the behaviour picked by the
 * mode given at construction. Mode 0 shows the harmony rule popup, with the activity as its item
 * listener. Mode 1 regenerates the activity's palettes and refreshes its adapter. Any other mode
 * throws.
 */
package com.belriza.irodori

import android.view.View
import android.widget.PopupMenu

class ActionClickListener(private val mode :Int, private val activity :GenerateFromRandomActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        when (mode) {
            0 -> {
                val popup = PopupMenu(activity.appContext, v)
                popup.menuInflater.inflate(R.menu.harmony_rule, popup.menu)
                for (index in 0 until popup.menu.size()) {
                    val item = popup.menu.getItem(index)
                    // Every item gets the clicked view, tagged -1, as its action view, so the
                    // activity's item handler finds an Int tag when it casts it.
                    v.tag = -1
                    item.actionView = v
                }
                popup.setOnMenuItemClickListener(activity)
                popup.show()
            }

            1 -> {
                activity.run {
                    palettes =
                        GenerateFromRandomActivity.generatePalettes(
                            this
                        )
                    updateAdapter()
                }
            }
            else -> throw NullPointerException()
        }
    }
}
