/*
 * On click, passes the sheet's current title text to its renameListener, or does nothing when none
 * is set.
 */
package app.sheets

import android.view.View
import com.google.android.material.textfield.TextInputEditText
import com.belriza.irodori.R

class RenameClickListener(val root: View, val sheet: EditNameSheet) : View.OnClickListener {
    override fun onClick(v: View?) {
        sheet.renameListener?.onRename(
                root.findViewById<TextInputEditText>(R.id.paletteTitle).text.toString())
    }
}
