package app.normelin;

import c.e.b.p;
import c.e.c.l;

import kotlin.Unit;

public final class PaletteSelectionHandler extends l implements p
{
  public final PaletteSelectorDialog dialog;

  public PaletteSelectionHandler( PaletteSelectorDialog dialog, g.b.c.h_2 builder )
  {
    super( 2 );
    this.dialog = dialog;
  }

  /**
   * Only the first argument is used: it becomes dialog.current, which the next d() passes to the
   * selector.
   */
  @Override
  public Object q( Object palette_index, Object unused )
  {
    dialog.current = ( (Number) palette_index ).intValue();
    return Unit.INSTANCE;
  }
}
