/*
 * Bottom sheet for picking a palette sort order with radio buttons. sortMode is turned into a
 * radio id to show the current choice, and each change turns the id back into a code. The Sort
 * button hands sortMode to sortListener through SortSheetClickListener with index 1, and Cancel
 * calls cancelListener with index 0. Set sortMode before showing the sheet.
 */
package app.sheets

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RadioGroup
import androidx.appcompat.app.AppCompatActivity
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.button.MaterialButton
import com.belriza.irodori.R

class SortPalettesSheet : BottomSheetDialogFragment() {
    interface CancelListener {
        fun onCancel()
    }

    interface SortModeListener {
        fun onSortModeSelected(sortMode: Int)
    }

    class SheetHolder(val activity: AppCompatActivity) {
        val sheet = SortPalettesSheet()
    }

    // 1 = name ascending, 2 = name descending, 3 = date ascending, 4 = date descending
    var sortMode: Int = 4

    var cancelListener: CancelListener? = null
    var sortListener: SortModeListener? = null

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.bottom_sheet_sort_palettes, null, false)

        val radioGroup = view.findViewById<RadioGroup>(R.id.sortModeRadioGroup)

        // Any value outside 1 to 3, such as 0 or 7, checks date descending.
        val checkedId = when (sortMode) {
            1 -> R.id.sortModeNameAsc
            2 -> R.id.sortModeNameDesc
            3 -> R.id.sortModeDateAsc
            else -> R.id.sortModeDateDesc
        }

        // The change listener is attached after this call, so an out-of-range sortMode such as 7
        // stays unchanged until the user picks a button.
        radioGroup.check(checkedId)

        view.findViewById<RadioGroup>(R.id.sortModeRadioGroup).setOnCheckedChangeListener { _, checkedId ->
            sortMode = when (checkedId) {
                R.id.sortModeNameAsc -> 1
                R.id.sortModeNameDesc -> 2
                R.id.sortModeDateAsc -> 3
                else -> 4
            }
        }

        view.findViewById<MaterialButton>(R.id.cancelSort).setOnClickListener(SortSheetClickListener(0,this))
        view.findViewById<MaterialButton>(R.id.sortPalettes).setOnClickListener(SortSheetClickListener(1, this))
        return view;
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
