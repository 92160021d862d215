/*
 * Routes a sort sheet click by index: 0 cancels, 1 sends the sheet's sortMode, and anything else
 * throws NullPointerException.
 */
package app.sheets

import android.view.View

class SortSheetClickListener(val index: Int, val sheet: SortPalettesSheet) :
    View.OnClickListener
{
    override fun onClick(v: View?) {
        when (index) {
            0 -> sheet.cancelListener?.onCancel()
            1 -> sheet.sortListener?.onSortModeSelected(sheet.sortMode)
            else -> throw NullPointerException()
        }
        return
    }
}
