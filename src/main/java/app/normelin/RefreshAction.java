package app.normelin;

import app.sheets.SortPalettesSheet;

import c.e.b.a;
import c.e.c.l;

import kotlin.Unit;

public final class RefreshAction extends l implements a
{
  public final SortPalettesSheet.SheetHolder owner;

  public RefreshAction( SortPalettesSheet.SheetHolder owner )
  {
    super( 0 );
    this.owner = owner;
  }

  /**
   * Always returns Unit.INSTANCE after calling K0 on the holder's sheet.
   */
  @Override
  public Object e()
  {
    owner.sheet.K0();
    return Unit.INSTANCE;
  }
}
