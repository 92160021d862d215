package app.normelin;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertController;

import com.belriza.irodori.R;
import com.belriza.irodori.view.PaletteSelector;

public final class PaletteSelectorDialog extends g.b.c.h_2.a
{
  public g.b.c.h_2 shownDialog;

  public Integer[] palette;
  public int       current;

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
  public g.b.c.h_2 d()
  {
    // A dialog that is still showing is dismissed first, so at most one is open at a time.
    if( shownDialog != null && shownDialog.isShowing() )
    {
      shownDialog.dismiss();
      shownDialog = null;
    }

    g.b.c.h_2 builder = a();
    View      dialog  = View.inflate( a.a, R.layout.dialog_palette_selector, null );

    ( (PaletteSelector) dialog.findViewById( R.id.paletteSelector ) ).setPalette( palette );
    ( (PaletteSelector) dialog.findViewById( R.id.paletteSelector ) ).setCurrent( current );
    ( (PaletteSelector) dialog.findViewById( R.id.paletteSelector ) ).setOnSelectedListener( new PaletteSelectionHandler( this, builder ) );

    // use the inflated layout as the dialog's custom view
    AlertController controller = builder.i;
    controller.h = dialog;
    controller.i = 0;
    controller.n = false;

    // Cancel and dismiss both clear the reference, so a later d() never dismisses a dialog that
    // has already closed.
    builder.setOnCancelListener( dialogInterface -> shownDialog = null );

    builder.setOnDismissListener( dialogInterface -> shownDialog = null );

    builder.show();

    // Kept only after show(), so the next d() can close it.
    shownDialog = builder;

    return builder;
  }
}
