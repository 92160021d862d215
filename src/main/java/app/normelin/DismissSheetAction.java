/*
 * A no-argument Kotlin function object that dismisses the sheet of the holder it was built with,
 * each time it is invoked.
 */
package app.normelin;

import app.sheets.SortPalettesSheet;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

import kotlin.Unit;

public final class DismissSheetAction extends Lambda implements Function0
{
  public final SortPalettesSheet.SheetHolder owner;

  public DismissSheetAction( SortPalettesSheet.SheetHolder owner )
  {
    // Arity 0 tells the Lambda base that invoke takes no arguments.
    super( 0 );
    this.owner = owner;
  }

  /**
   * Always returns Unit.INSTANCE after dismissing the holder's sheet.
   */
  @Override
  public Object invoke()
  {
    owner.getSheet().dismiss();
    return Unit.INSTANCE;
  }
}
