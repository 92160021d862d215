/*
 * Shows ColorPalette entries as either grid cells or list rows, chosen once by layoutMode (0 gives
 * grid, any other value gives list). Each bind copies the entry into the shared workingPalette,
 * fills the title and five color swatches, and adds a bottom margin only to the last item. Clicks
 * take two routes: the thumbnail goes to this adapter's onClick, which passes the position to
 * itemClickListener, while the three menu buttons go straight to the clickListener from the
 * constructor. Both routes rely on the position stored in each view's tag. updateList replaces the
 * contents of paletteList and redraws everything.
 */
package app.palette.list

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.common.ui.helper.ThemeHelper

import com.belriza.irodori.R
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.view.OvalClippedImageView

/**
 * ColorPalette データクラスのアダプター
 */
class PaletteAdapter(
    private val context: Context,
    private val paletteList: ArrayList<ColorPalette>,
    private val layoutMode: Int,
    private val clickListener: OnClickListener?
) : RecyclerView.Adapter<PaletteAdapter.PaletteViewHolder>(), OnClickListener
{
    // 作業用 ColorPalette オブジェクト
    private val workingPalette = ColorPalette()

    // クリックリスナー任意定義 ///////////////////////////////////////////////////////////////////
    var itemClickListener: ItemClickListener? = null

    // Receives the thumbnail view and the position read from its tag.
    interface ItemClickListener {
        // 変化通知を送信するイベントメソッド
        fun onItemClick(view: View, position: Int)
    }

    // ViewHolder /////////////////////////////////////////////////////////////////////////////////
    class PaletteViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        // 要素
        val rootView: ViewGroup = v.findViewById(R.id.paletteListRoot)
        /**
         * The thumbnail is the tap target for the whole item and also carries the ripple
         * highlight.
         */
        val thumbView: ImageView = v.findViewById(R.id.thumbRippleView)
        // カラーパレットコンテナの要素
        val primaryColorView: OvalClippedImageView = v.findViewById(R.id.primaryColor)
        val secondaryColorView: OvalClippedImageView = v.findViewById(R.id.secondaryColor)
        val accent1ColorView: OvalClippedImageView = v.findViewById(R.id.accent1Color)
        val accent2ColorView: OvalClippedImageView = v.findViewById(R.id.accent2Color)
        val accent3ColorView: OvalClippedImageView = v.findViewById(R.id.accent3Color)
        val paletteTitleView: TextView = v.findViewById(R.id.paletteTitle)
        /**
         * These three menu views receive the constructor's clickListener rather than this adapter,
         * and their only link to the item is the position in their tag.
         */
        val copyAndEditMenuView: ImageView = v.findViewById(R.id.copyAndEditMenu)
        val changeNameMenuView: ImageView = v.findViewById(R.id.changeNameMenu)
        val paletteContextMenuView: ImageView = v.findViewById(R.id.paletteContextMenu)
    }

    // アダプター要素のバインド ///////////////////////////////////////////////////////////////////
    override fun onBindViewHolder(holder: PaletteViewHolder, position: Int) {
        // 選択ハイライト
        ThemeHelper.createRippleView(holder.thumbView)
        // Save、Copy and Edit、および Context Menu ボタンの設定
        holder.thumbView.tag = position
        // Tags are rewritten on every bind because a holder is reused at other positions; onClick
        // reads them back.
        holder.thumbView.setOnClickListener(this)
        // コピー and エディットボタン
        arrayOf(
            holder.copyAndEditMenuView, holder.changeNameMenuView, holder.paletteContextMenuView
        ).forEach { view ->
            view.tag = position
            // A null clickListener is passed through as is, leaving these buttons without a click
            // handler.
            view.setOnClickListener(clickListener)
        }

        // カラーパレットフィル
        workingPalette.copyFrom(getPaletteAt(position))
        // Palette タイトル
        holder.paletteTitleView.text = if(workingPalette.name.isNotEmpty())  workingPalette.name else ""
        // 各パレットカラーの設定
        arrayOf(
            PaletteItemInfo(holder.primaryColorView, workingPalette.palette.primary),
            PaletteItemInfo(holder.secondaryColorView, workingPalette.palette.secondary),
            PaletteItemInfo(holder.accent1ColorView, workingPalette.palette.accent1),
            PaletteItemInfo(holder.accent2ColorView, workingPalette.palette.accent2),
            PaletteItemInfo(holder.accent3ColorView, workingPalette.palette.accent3)
        ).forEach { itemView ->
            // drawable
            val drawable = ColorDrawable()
            // Each swatch gets its own ColorDrawable, so the five views never share one drawable's
            // color.
            drawable.color = itemView.color

            itemView.colorView.setImageDrawable(drawable)
        }

        // 下部マージン80dpを挿入
        val layoutParams = (holder.rootView.layoutParams as RecyclerView.LayoutParams)
        // Converts 80dp to pixels as density times 80, truncated; at density 2.75 that is 220px,
        // at 1.5 it is 120px. The cast above requires rootView to be the item view itself, whose
        // params RecyclerView supplies.
        val lastItemMargin = (ThemeHelper.getDensity(context)* 80).toInt()

        // 余白挿入（最後のアイテムのみ）
        layoutParams.bottomMargin = if(position == paletteList.size - 1) lastItemMargin else 0
        // The margin is set on every bind, 0 for all but the last item, so a recycled holder does
        // not keep the margin it had as the last item. Reassigning layoutParams requests a new
        // layout.
        holder.rootView.layoutParams = layoutParams
    }

    // レイアウト生成 /////////////////////////////////////////////////////////////////////////////
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PaletteViewHolder {

        // Inflates with the stored constructor context, not the parent's.
        val inflater = LayoutInflater.from(context)

        // 表示モードに応じたレイアウトのロード
        val view = if (layoutMode == 0)
        // Grid 表示
            inflater.inflate(R.layout.grid_palette, parent, false)
        else
        // List 表示
            inflater.inflate(R.layout.list_palette, parent, false)

        return PaletteViewHolder(v = view)
    }

    // ColorPalette オブジェクトのリターン ///////////////////////////////////////////////////////////
    private fun getPaletteAt(position: Int): ColorPalette {
        // Hands out paletteList[position].copy() rather than the stored element, and getItem uses
        // the same path; an out-of-range position throws IndexOutOfBoundsException from the
        // ArrayList.
        return paletteList[position].copy()
    }

    // Public lookup by the position that the click callbacks deliver from view tags.
    fun getItem(position: Int): ColorPalette = getPaletteAt(position)

    // Copies the given palettes, since callers may clear their list afterwards.
    fun updateList(list: List<ColorPalette>) {
        // The list passed to the constructor is changed in place, so anyone else holding it sees
        // the same new contents.
        paletteList.clear()
        paletteList.addAll(list)
        // A full refresh, because positions, tags and which item gets the bottom margin can all
        // change.
        notifyDataSetChanged()
    }

    // リストの数を通知 /////////////////////////////////////////////////////////////////////////////
    override fun getItemCount(): Int {
        // The count is read live from paletteList, the same list the last-item margin check uses.
        return paletteList.size
    }

    // アイテムの ID を通知 /////////////////////////////////////////////////////////////////////////
    override fun getItemId(position: Int): Long {
        // The id equals the position, so ids follow slots, not palettes.
        return position.toLong()
    }



    // View.OnClickListener ///////////////////////////////////////////////////////////////////////
    override fun onClick(view: View) {
        // Passes the tag as the position; tags are set only while binding, so the value is the
        // position at the last bind.
        itemClickListener?.onItemClick(view, view.tag as Int)
    }


    // Palette 要素の格納オブジェクト ///////////////////////////////////////////////////////////////
    data class PaletteItemInfo(val colorView: OvalClippedImageView, val color: Int)
}
