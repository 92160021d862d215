/*
 * Lists the palettes of one MaterialColor as swatch rows and tracks at most one selected row. Both
 * getItemCount and onBindViewHolder look up the rows again through
 * MaterialColor.palettes(materialColor), so reassigning materialColor changes what appears on the
 * next refresh. Each bind paints the swatch from the palette's web color through the shared
 * colorInfo, derives a readable text color from it, and shows a check icon only on selectedIndex.
 * A tap on the check view goes to onClick, which moves the selection with setSelectedIndex,
 * redraws every row and then notifies itemClickListener.
 */
package app.palette.list

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.belriza.irodori.R
import com.belriza.irodori.obj.HsvColorInfo
import com.belriza.irodori.obj.MaterialColor
import com.belriza.irodori.obj.MaterialColorPalette
import com.belriza.irodori.view.OvalClippedImageView

/**
 * MaterialColor データクラスのアダプター
 */
class MaterialColorAdapter (
    private val context: Context,
    @JvmField var materialColor: MaterialColor
) : RecyclerView.Adapter<MaterialColorAdapter.MaterialColorViewHolder>(), OnClickListener {

    // 作業用 HsvColorInfo
    private val colorInfo = HsvColorInfo()
    // 作業用 MaterialColorPalette
    private var selectedPalette: MaterialColorPalette = MaterialColor.Null.PALETTE_NULL
    // 選択済みアイテムのポジション（未選択は -1）
    private var selectedIndex: Int = -1

    // クリックリスナー任意定義 ///////////////////////////////////////////////////////////////////
    var itemClickListener: MaterialColorClickListener? = null

    /**
     * Receives the tapped view, the row position read from that view's tag, and the MaterialColor
     * the adapter held at the moment of the click.
     */
    interface MaterialColorClickListener {
        // 変化通知を送信するイベントメソッド
        fun onItemClick(view: View, position: Int, materialColor: MaterialColor)
    }

    // ViewHolder /////////////////////////////////////////////////////////////////////////////////
    class MaterialColorViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        // 要素
        val colorView: OvalClippedImageView = v.findViewById(R.id.paletteColorView)
        val nameView: TextView = v.findViewById(R.id.paletteNameView)
        val colorCodeView: TextView = v.findViewById(R.id.paletteColorCodeView)
        /**
         * selectedView is both the tap target and the check mark; its tag carries the row position
         * set during binding.
         */
        val selectedView: OvalClippedImageView = v.findViewById(R.id.selectedView)
    }

    // アダプター要素のバインド ///////////////////////////////////////////////////////////////////
    override fun onBindViewHolder(holder: MaterialColorViewHolder, position: Int) {
        // 選択済みボタンの設定
        holder.selectedView.tag = position
        // The adapter itself listens, so one object serves every row; the position lives only in
        // the tag, which must be rewritten on each bind because holders are reused at other
        // positions.
        holder.selectedView.setOnClickListener(this)

        // Palette インスタンスの取得
        selectedPalette = MaterialColor.palettes(materialColor)[position]
        // color data のセット
        colorInfo.setWebColor(selectedPalette.value)

        // 選択状態の確認
        holder.colorView.setBackgroundColor(colorInfo.intColor)
        holder.nameView.text = selectedPalette.name
        holder.colorCodeView.text = selectedPalette.value
        // Every row that is not selectedIndex gets a transparent resource, so a recycled holder
        // that once showed the mark is cleared; with selectedIndex at -1 no row is marked.
        holder.selectedView.setImageResource(
            if (position == selectedIndex) R.drawable.ic_done else android.R.color.transparent
        )

        // テキストカラー設定
        val color: Int = colorInfo.getReadableColor()
        // The readable color comes from the colorInfo set above for this row, so the name, code
        // and check mark all contrast with this swatch; colorInfo and selectedPalette are shared
        // working objects and hold only the last bound row.
        holder.nameView.setTextColor(color)
        holder.colorCodeView.setTextColor(color)
        holder.selectedView.setColorFilter(color)
    }

    // レイアウト生成 /////////////////////////////////////////////////////////////////////////////
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MaterialColorViewHolder {

        // Inflates with the stored constructor context rather than the parent's context.
        val inflater = LayoutInflater.from(context)

        val view = inflater.inflate(R.layout.list_material_color_palette, parent, false)

        return MaterialColorViewHolder(v = view)
    }
    // 選択要素の変更
    fun setSelectedIndex(position: Int?) {
        // A null position maps to -1, and any value outside 0 until itemCount also becomes -1 on
        // the next line; with 10 palettes, both 10 and -5 clear the selection.
        val index: Int = position ?: -1
        // 新しいポジションの選択要素を取得
        selectedIndex = if(index in 0..(itemCount - 1)) index else -1
        // A full refresh rebinds every visible row, so the old check mark disappears and the new
        // one appears in a single pass.
        notifyDataSetChanged()
    }

    // リストの数を通知 /////////////////////////////////////////////////////////////////////////////
    override fun getItemCount(): Int {
        // The row count follows whatever materialColor holds at call time.
        return MaterialColor.palettes(materialColor).size
    }

    // アイテムの ID を通知 /////////////////////////////////////////////////////////////////////////
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }


    // View.OnClickListener ///////////////////////////////////////////////////////////////////////
    // リスナーセット
    override fun onClick(view: View) {
        // Only a click from R.id.selectedView shows the icon at once; the refresh inside
        // setSelectedIndex then rebinds all rows. Both this step and the callback cast view.tag to
        // Int, so any view passed in needs an Int tag.
        when(view.id){
            // 選択済み要素のクリック
            R.id.selectedView -> {
                // 選択済みアイコンを表示する
                if (view is OvalClippedImageView) view.setImageResource(R.drawable.ic_done)
            }
        }

        // 選択されたアイテムを取得・セット
        setSelectedIndex(view.tag as Int)

        // コールバックを返す（View, position）
        itemClickListener?.onItemClick(view, view.tag as Int, materialColor)
    }
}
