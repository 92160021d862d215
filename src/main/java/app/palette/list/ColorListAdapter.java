/*
 * Feeds a vertical list in which each row shows one material color's name and a nested vertical
 * list of that color's shades, with a MaterialColorAdapter for each row. Two arrays, indexed by
 * row position and sized once from the color list in the constructor, hold per-row state.
 * scrollStates saves a nested list's scroll position when its row leaves the window and restores
 * it when the row returns. selectedIndices keeps the chosen shade for each row, or -1 when there
 * is none. A shade click marks that shade on the matching color's row, clears every other row,
 * notifies the listener and rebinds all rows.
 */
package app.palette.list;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belriza.irodori.R;
import com.belriza.irodori.obj.MaterialColor;

import java.util.ArrayList;
import java.util.Objects;

public final class ColorListAdapter extends RecyclerView.Adapter implements MaterialColorAdapter.MaterialColorClickListener
{
  public enum ThemeMode
  {
    Null( 0 ),
    Day( 1 ),
    Night( 2 );

    ThemeMode( int value ) {}
  }

  /**
   * Saved scroll position of one nested list: index is the first visible item, and offset is that
   * item's top relative to the list's top padding.
   */
  public static final class ScrollState
  {
    public int index;
    public int offset;

    public ScrollState( int index, int offset )
    {
      this.index  = index;
      this.offset = offset;
    }

    @Override
    public boolean equals( Object other )
    {
      if( this != other )
      {
        if( other instanceof ScrollState )
        {
          ScrollState state = (ScrollState) other;
          if( index == state.index && offset == state.offset )
          {
            return true;
          }
        }
        return false;
      }
      return true;
    }

    @Override
    public int hashCode()
    {
      // Example: index 2 and offset -15 give 2 * 31 - 15 = 47.
      return index * 31 + offset;
    }

    @Override
    public String toString()
    {
      return "ScrollInfo(index=" + index + ", offset=" + offset + ")";
    }
  }

  /**
   * Each holder creates its own layout manager and nested adapter once and reuses them across
   * binds. Only the bound color and the selection change from one bind to the next.
   */
  public static final class ColorViewHolder extends RecyclerView.ViewHolder
  {
    public       TextView             nameView;
    public       RecyclerView         palettesView;
    public final LinearLayoutManager  layoutManager;
    public final MaterialColorAdapter palettesAdapter;
    /**
     * Stays -1 until onBindViewHolder binds the holder. onViewAttachedToWindow and
     * onViewDetachedFromWindow index scrollStates with it, so they must run after the bind.
     */
    public       int                  position;

    public ColorViewHolder( View view, Context context )
    {
      super( view );
      nameView        = view.findViewById( R.id.colorName );
      palettesView    = view.findViewById( R.id.materialColorPalettes );
      layoutManager   = new LinearLayoutManager( context, RecyclerView.VERTICAL, false );
      palettesAdapter = new MaterialColorAdapter( context, MaterialColor.Null.INSTANCE );
      position        = -1;
    }
  }

  public interface ColorSelectionListener
  {
    void onColorSelected( MaterialColor materialColor, int selected_index );
  }

  public       ColorSelectionListener   listener;
  public final Context                  context;
  public final ArrayList< MaterialColor > materialColorList;
  public       MaterialColor            selectedColor;
  public final ScrollState[]            scrollStates;
  public       Integer[]                selectedIndices;

  public ColorListAdapter( Context context, ArrayList< MaterialColor > materialColorList )
  {
    this.context           = context;
    this.materialColorList = materialColorList;
    selectedColor          = MaterialColor.Null.INSTANCE;

    int           stateCount = materialColorList.size();
    ScrollState[] states     = new ScrollState[ stateCount ];
    for( int idx = 0; idx < stateCount; idx++ )
    {
      states[ idx ] = new ScrollState( 0, 0 );
    }
    scrollStates = states;

    int       indexCount = this.materialColorList.size();
    Integer[] indices    = new Integer[ indexCount ];
    for( int idx = 0; idx < indexCount; idx++ )
    {
      indices[ idx ] = -1;
    }
    selectedIndices = indices;
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder( ViewGroup parent, int viewType )
  {
    View view = LayoutInflater.from( context ).inflate( R.layout.list_material_color, parent, false );

    return new ColorViewHolder( view, context );
  }

  /**
   * Restores the nested list to the index and offset saved for this row. A row that has never been
   * detached still has the initial 0, 0, so its list starts at the top.
   */
  @Override
  public void onViewAttachedToWindow( RecyclerView.ViewHolder viewHolder )
  {
    ColorViewHolder     holder        = (ColorViewHolder) viewHolder;
    LinearLayoutManager layoutManager = holder.layoutManager;

    // scroll to the saved position and offset, dropping any pending saved state
    layoutManager.scrollToPositionWithOffset( scrollStates[ holder.position ].index, scrollStates[ holder.position ].offset );
  }

  /**
   * Saves the first visible shade position and the first child's top minus the top padding. When
   * the nested list has no children, the offset stays 0.
   */
  @Override
  public void onViewDetachedFromWindow( RecyclerView.ViewHolder viewHolder )
  {
    ColorViewHolder holder = (ColorViewHolder) viewHolder;

    scrollStates[ holder.position ].index = holder.layoutManager.findFirstVisibleItemPosition();

    ScrollState state      = scrollStates[ holder.position ];
    int         offset     = 0;
    View        firstChild = holder.palettesView.getChildAt( 0 );
    if( firstChild != null )
    {
      // Example: a child top of 4 with padding 16 gives -12, which scrollToPositionWithOffset
      // later uses to put that item 12 pixels above the padding again.
      offset = firstChild.getTop() - holder.palettesView.getPaddingTop();
    }
    state.offset = offset;
  }

  @Override
  public void onBindViewHolder( RecyclerView.ViewHolder viewHolder, int position )
  {
    ColorViewHolder holder = (ColorViewHolder) viewHolder;

    holder.position = position;
    // selectedColor is overwritten on every bind, so afterwards it holds the color of the most
    // recently bound row.
    selectedColor   = materialColorList.get( position );
    holder.nameView.setText( MaterialColor.Companion.name( selectedColor ) );

    int nightMode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
    // An undefined night mode maps to Null, which gets the darkened color just as Day does. Only
    // Night gets the lightened color.
    ThemeMode themeMode = nightMode != Configuration.UI_MODE_NIGHT_NO
      ? nightMode != Configuration.UI_MODE_NIGHT_YES ? ThemeMode.Null : ThemeMode.Night
      : ThemeMode.Day;

    holder.nameView.setTextColor(
      themeMode != ThemeMode.Night
        ? MaterialColor.Companion.darkenColor( selectedColor )
        : MaterialColor.Companion.lightenColor( selectedColor )
    );

    MaterialColorAdapter palettesAdapter = holder.palettesAdapter;
    palettesAdapter.materialColor = selectedColor;
    palettesAdapter.notifyDataSetChanged();
    // Passes -1 when this row has no chosen shade.
    holder.palettesAdapter.setSelectedIndex( selectedIndices[ position ] );
    holder.palettesAdapter.setItemClickListener( this );

    // The layout manager and adapter are set again on every bind, after the nested adapter's data
    // has been updated.
    holder.palettesView.setHasFixedSize( true );
    holder.palettesView.setLayoutManager( holder.layoutManager );
    holder.palettesView.setAdapter( holder.palettesAdapter );
  }

  @Override
  public int getItemCount()
  {
    return materialColorList.size();
  }

  @Override
  public long getItemId( int position )
  {
    return position;
  }

  /**
   * Sets selected_index on every row whose color value equals the given color's value, compared
   * with Objects.equals so two nulls match. Every other row gets -1, and then all rows are
   * rebound. Unlike onItemClick, this does not call the listener.
   */
  public final void updateSelection( MaterialColor materialColor, int selected_index )
  {
    int idx = 0;
    for( MaterialColor color : materialColorList )
    {
      if( Objects.equals( color.getValue(), materialColor.getValue() ) )
      {
        selectedIndices[ idx ] = selected_index;
      }
      else
      {
        selectedIndices[ idx ] = -1;
      }
      idx++;
    }

    notifyDataSetChanged();
  }

  /**
   * Called by a row's nested adapter when one of its shades is clicked. It updates selectedIndices
   * the same way updateSelection does and calls the listener if one is set, before requesting the
   * rebind.
   */
  @Override
  public void onItemClick( View view, int color_index, MaterialColor selected_color )
  {
    int idx = 0;
    for( MaterialColor color : materialColorList )
    {
      if( Objects.equals( color.getValue(), selected_color.getValue() ) )
      {
        selectedIndices[ idx ] = color_index;
      }
      else
      {
        selectedIndices[ idx ] = -1;
      }
      idx++;
    }

    if( listener != null )
    {
      listener.onColorSelected( selected_color, color_index );
    }
    notifyDataSetChanged();
  }
}
