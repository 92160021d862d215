/*
 * Bottom sheet that shows a palette preview and a name field prefilled with paletteName, and
 * reports the edited name through renameListener when the rename button is pressed. Callers set
 * paletteName, palette, colorNameVisible and renameListener before the view is created, since
 * onCreateView reads the first three only then. RenameClickListener reads the field's text at
 * click time, so the reported name is whatever is typed at that moment.
 */
package app.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import com.belriza.irodori.R
import com.belriza.irodori.obj.Palette
import com.belriza.irodori.view.ColorPaletteView

class EditNameSheet : BottomSheetDialogFragment() {
    interface RenameListener {
        fun onRename(paletteName: String)
    }

    class EditNameSheetHolder(val activity: AppCompatActivity) {
        val sheet = EditNameSheet()
    }

    var paletteName: String = ""
    var palette: Palette = Palette()
    var colorNameVisible: Boolean = true
    /**
     * Left null, pressing rename has no effect.
     */
    var renameListener: RenameListener? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_edit_name, null, false)
        // The visibility is set before the palette is handed to the view.
        view.findViewById<ColorPaletteView>(R.id.colorPaletteView)
                .colorNameVisibility = colorNameVisible
        view.findViewById<ColorPaletteView>(R.id.colorPaletteView)
                .setPalette(palette)

        view.findViewById<TextInputEditText>(R.id.paletteTitle).setText(paletteName)
        view.findViewById<TextInputEditText>(R.id.paletteTitle).setOnFocusChangeListener { v, hasFocus ->
            // Select the whole name when the field gains focus
            if (hasFocus) {
                (v as EditText).setSelection(0, v.text.length)
            }
        }
        view.findViewById<MaterialButton>(R.id.renameColorPalette)
                .setOnClickListener(RenameClickListener(view,this))

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
