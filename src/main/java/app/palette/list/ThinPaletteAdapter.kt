/*
 * Shows ThinPalette entries, each a Palette plus a saved flag, as thin rows of five color swatches
 * with a save button. Binding copies the entry's palette into the shared workingPalette, paints
 * one ColorDrawable per swatch, and shows ic_done on the save button when isSaved is true,
 * hi_icon_save otherwise. A thumbnail click goes through this adapter to itemClickListener, while
 * the save button goes straight to the constructor's clickListener; both get the row position from
 * the view's tag. applyNewData replaces the contents of paletteList and redraws all rows.
 */
package app.palette.list

import android.content.Context
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnClickListener
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import app.common.ui.helper.ThemeHelper

import com.belriza.irodori.R
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import com.belriza.irodori.view.OvalClippedImageView

/**
 * Palette データクラスのアダプター
 */
class ThinPaletteAdapter(
    private val context: Context,
    val paletteList: ArrayList<ThinPalette>,
    private val clickListener: OnClickListener?
) : RecyclerView.Adapter<ThinPaletteAdapter.ThinPaletteViewHolder>(), OnClickListener
{
    // 作業用 ColorPalette オブジェクト
    private val workingPalette = ColorPalette()

    // クリックリスナー任意定義 ///////////////////////////////////////////////////////////////////
    var itemClickListener: ThinPaletteClickListener? = null

    // Receives the thumbnail view and the position read from its tag.
    interface ThinPaletteClickListener {
        // 変化通知を送信するイベントメソッド
        fun onItemClick(view: View, position: Int)
    }

    // ViewHolder /////////////////////////////////////////////////////////////////////////////////
    class ThinPaletteViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        // 要素 ////////////////////////////////////////////////////////////////////////////
        val thumbView: ImageView = v.findViewById(R.id.thumbRippleView)
        // カラーパレットコンテナの要素
        val primaryColorView: OvalClippedImageView = v.findViewById(R.id.primaryColor)
        val secondaryColorView: OvalClippedImageView = v.findViewById(R.id.secondaryColor)
        val accent1ColorView: OvalClippedImageView = v.findViewById(R.id.accent1Color)
        val accent2ColorView: OvalClippedImageView = v.findViewById(R.id.accent2Color)
        val accent3ColorView: OvalClippedImageView = v.findViewById(R.id.accent3Color)
        // メニューボタン
        val saveMenuView: ImageView = v.findViewById(R.id.saveMenu)
    }

    // アダプター要素のバインド ///////////////////////////////////////////////////////////////////
    override fun onBindViewHolder(holder: ThinPaletteViewHolder, position: Int) {
        // 選択ハイライト
        ThemeHelper.createRippleView(holder.thumbView)
        // Save ボタンの設定
        holder.thumbView.tag = position
        // The adapter handles thumbnail clicks itself; the tag is rewritten on each bind because
        // holders are recycled.
        holder.thumbView.setOnClickListener(this)
        // The save button gets the external clickListener and the row position as its tag; a null
        // listener leaves it without click handling.
        arrayOf(
            holder.saveMenuView
        ).forEach { view ->
            // タグセット
            view.tag = position
            // クリックリスナーセット
            view.setOnClickListener(clickListener)
        }


        // カラーパレットフィル
        workingPalette.palette = getPaletteAt(position).palette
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
            // A fresh drawable per swatch keeps the five colors independent.
            drawable.color = itemView.color

            itemView.colorView.setImageDrawable(drawable)
        }
        // Save アイコン設定
        arrayOf(
            holder.saveMenuView
        ).forEach { view ->
            // 保存済み isSaved
            if (getPaletteAt(position).isSaved)
                // The icon is set in both branches, so a recycled row that showed ic_done switches
                // back when the new entry is unsaved. getPaletteAt runs again here only to read
                // isSaved.
                view.setImageResource(R.drawable.ic_done)
            else
            // 未保存
                view.setImageResource(R.drawable.hi_icon_save)
        }


    }

    // レイアウト生成 /////////////////////////////////////////////////////////////////////////////
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ThinPaletteViewHolder {

        // Inflates with the stored constructor context.
        val inflater = LayoutInflater.from(context)

        // PaletteList のロード
        val view = inflater.inflate(R.layout.list_palette_thin, parent, false)

        return ThinPaletteViewHolder(v = view)
    }

    // ThinPalette オブジェクトの取得（mutable）
    private fun getPaletteAt(position: Int): ThinPalette {
        // ThinPalette is a data class, so copy() builds a new ThinPalette with the same palette
        // reference and isSaved value; setting isSaved on the result leaves paletteList unchanged.
        return paletteList[position].copy()
    }

    // paletteList is public and is the constructor's list, changed in place; the full redraw makes
    // saved icons and tags follow the new order.
    fun applyNewData(list: List<ThinPalette>) {
        paletteList.clear()
        paletteList.addAll(list)
        notifyDataSetChanged()
    }

    // リストの数を通知 /////////////////////////////////////////////////////////////////////////////
    override fun getItemCount(): Int {
        // The count is read live from paletteList.
        return paletteList.size
    }

    // アイテムの ID を通知 /////////////////////////////////////////////////////////////////////////
    override fun getItemId(position: Int): Long {
        // The id equals the position, so ids follow slots, not palettes.
        return position.toLong()
    }


    // View.OnClickListener ///////////////////////////////////////////////////////////////////////
    override fun onClick(view: View) {
        // Passes the thumbnail's tag as the position; it holds the position from the last bind.
        itemClickListener?.onItemClick(view, view.tag as Int)
    }


    // Palette 要素の格納オブジェクト ///////////////////////////////////////////////////////////////
    data class PaletteItemInfo(val colorView: OvalClippedImageView, val color: Int)

    // ThinPalette ////////////////////////////////////////////////////////////////////////////////
    data class ThinPalette(val palette: Palette, var isSaved: Boolean)

}
