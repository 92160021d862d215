package app.normelin;

import androidx.appcompat.app.AlertDialog;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class PaletteSelectionHandler extends Lambda implements Function2
{
  public final PaletteSelectorDialog dialog;

  public PaletteSelectionHandler( PaletteSelectorDialog dialog, AlertDialog alertDialog )
  {
    super( 2 );
    this.dialog = dialog;
  }

  /**
   * Only the first argument is used: it becomes dialog.current, which the next show() passes to the
   * selector.
   */
  @Override
  public Object invoke( Object palette_index, Object unused )
  {
    dialog.current = ( (Number) palette_index ).intValue();
    return Unit.INSTANCE;
  }
}
