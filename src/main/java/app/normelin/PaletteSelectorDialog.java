package app.normelin;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.belriza.irodori.R;
import com.belriza.irodori.view.PaletteSelector;

public final class PaletteSelectorDialog extends AlertDialog.Builder
{
  public AlertDialog shownDialog;

  public Integer[] palette;
  public int       current;

  public PaletteSelectorDialog( Context context )
  {
    this( context, 0, 2 );
  }

  // bit 2 of defaultsMask means themeResId was not given and defaults to 0
  public PaletteSelectorDialog( Context context, int themeResId, int defaultsMask )
  {
    super( context, ( defaultsMask & 2 ) != 0 ? 0 : themeResId );

    // All 16 palette slots, and the current index, start at -1.
    Integer[] initialPalette = new Integer[ 16 ];
    for( int index = 0; index < 16; index++ )
    {
      initialPalette[ index ] = -1;
    }
    palette = initialPalette;
    current = -1;
  }

  @Override
  public AlertDialog show()
  {
    // A dialog that is still showing is dismissed first, so at most one is open at a time.
    if( shownDialog != null && shownDialog.isShowing() )
    {
      shownDialog.dismiss();
      shownDialog = null;
    }

    AlertDialog builder = create();
    View        dialog  = View.inflate( getContext(), R.layout.dialog_palette_selector, null );

    ( (PaletteSelector) dialog.findViewById( R.id.paletteSelector ) ).setPalette( palette );
    ( (PaletteSelector) dialog.findViewById( R.id.paletteSelector ) ).setCurrent( current );
    ( (PaletteSelector) dialog.findViewById( R.id.paletteSelector ) ).setOnSelectedListener( new PaletteSelectionHandler( this, builder ) );

    // use the inflated layout as the dialog's custom view
    builder.setView( dialog );

    // Cancel and dismiss both clear the reference, so a later show() never dismisses a dialog that
    // has already closed.
    builder.setOnCancelListener( dialogInterface -> shownDialog = null );

    builder.setOnDismissListener( dialogInterface -> shownDialog = null );

    builder.show();

    // Kept only after show(), so the next show() can close it.
    shownDialog = builder;

    return builder;
  }
}
