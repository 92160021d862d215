package app.sheets;

import c.e.b.l;

public final class IntCallbackAdapter implements SortPalettesSheet.SortModeListener
{
  public final l callback;

  public IntCallbackAdapter( l callback )
  {
    this.callback = callback;
  }

  /**
   * The int is autoboxed to Integer for the callback, and the callback's result is discarded.
   */
  @Override
  public void onSortModeSelected( int sortMode )
  {
    callback.invoke( sortMode );
  }
}
