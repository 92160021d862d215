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
    super( context, 0 );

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

    AlertDialog alertDialog  = create();
    View        selectorView = View.inflate( getContext(), R.layout.dialog_palette_selector, null );

    ( (PaletteSelector) selectorView.findViewById( R.id.paletteSelector ) ).setPalette( palette );
    ( (PaletteSelector) selectorView.findViewById( R.id.paletteSelector ) ).setCurrent( current );
    ( (PaletteSelector) selectorView.findViewById( R.id.paletteSelector ) ).setOnSelectedListener( new PaletteSelectionHandler( this, alertDialog ) );

    // use the inflated layout as the dialog's custom view
    alertDialog.setView( selectorView );

    // Cancel and dismiss both clear the reference, so a later show() never dismisses a dialog that
    // has already closed.
    alertDialog.setOnCancelListener( dialogInterface -> shownDialog = null );

    alertDialog.setOnDismissListener( dialogInterface -> shownDialog = null );

    alertDialog.show();

    // Kept only after show(), so the next show() can close it.
    shownDialog = alertDialog;

    return alertDialog;
  }
}
