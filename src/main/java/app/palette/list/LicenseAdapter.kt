/*
 * Shows a list of LicenseInfo entries in a RecyclerView, one inflated list_license row per entry.
 * onCreateViewHolder inflates the row, and the holder looks up its four views once.
 * onBindViewHolder then fills the three text views from the entry at that position and hides the
 * divider under the last row. licenseList is held by reference, so later changes to it reach the
 * screen only after a notify call from outside.
 */
package app.palette.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belriza.irodori.R
import com.belriza.irodori.obj.LicenseInfo
import com.belriza.irodori.view.HyperLinkTextView

/**
 * LicenseInfo データクラスのアダプター
 */
class LicenseAdapter(
    context: Context,
    private val licenseList: ArrayList<LicenseInfo>
) : RecyclerView.Adapter<LicenseAdapter.LicenseViewHolder>() {

    // 作業用 LicenseInfo
    private var license: LicenseInfo = LicenseInfo()

    // ViewHolder /////////////////////////////////////////////////////////////////////////////////
    class LicenseViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        // 要素
        val libraryNameView: TextView = v.findViewById(R.id.libraryName)
        val licenseTypeView: TextView = v.findViewById(R.id.licenseType)
        // The declared type makes the view lookup cast to HyperLinkTextView, so the layout must
        // put that view class at R.id.licenseInfo or creating the holder throws
        // ClassCastException.
        val licenseInfoView: HyperLinkTextView = v.findViewById(R.id.licenseInfo)
        val dividerView: View = v.findViewById(R.id.divider)
    }

    // アダプター要素のバインド ///////////////////////////////////////////////////////////////////
    override fun onBindViewHolder(holder: LicenseViewHolder, position: Int) {

        // license インスタンス取得
        license = licenseList[position].copy()
        // 要素設定
        holder.libraryNameView.text = license.libraryName
        holder.licenseTypeView.text = license.licenseType
        // The text is set on each bind even if unchanged, so a recycled holder never keeps the
        // previous license's text.
        holder.licenseInfoView.text = license.licenseInfo
        // splitter の描画有無
        holder.dividerView.visibility = if (position != licenseList.size - 1) View.VISIBLE else View.GONE
    }

    // レイアウト生成 /////////////////////////////////////////////////////////////////////////////
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): LicenseViewHolder {

        // The inflater takes the parent's context, so rows follow the RecyclerView's theme; the
        // context constructor argument is not stored anywhere.
        val inflater = LayoutInflater.from(parent.context)

        // レイアウトのロード
        val view = inflater.inflate(R.layout.list_license, parent, false)

        return LicenseViewHolder(v = view)
    }

    // リストの数を通知 /////////////////////////////////////////////////////////////////////////////
    override fun getItemCount(): Int {
        // The count is read live from licenseList, so it matches the divider check, which uses the
        // same size.
        return licenseList.size
    }

    // アイテムの ID を通知 /////////////////////////////////////////////////////////////////////////
    override fun getItemId(position: Int): Long {
        // The id equals the position: for 3 entries the ids are 0, 1 and 2, so an id follows the
        // slot and not the license shown in it.
        return position.toLong()
    }

}
