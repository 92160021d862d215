/*
 * Adapts a one-argument Kotlin function to the sort sheet's SortModeListener. Each chosen mode is
 * boxed to an Integer when it is passed to the function.
 */
package app.sheets;

import kotlin.jvm.functions.Function1;

public final class IntCallbackAdapter implements SortPalettesSheet.SortModeListener
{
  public final Function1 callback;

  public IntCallbackAdapter( Function1 callback )
  {
    this.callback = callback;
  }

  @Override
  public void onSortModeSelected( int sortMode )
  {
    callback.invoke( sortMode );
  }
}
