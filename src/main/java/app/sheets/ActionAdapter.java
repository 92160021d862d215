/*
 * Adapts a no-argument Kotlin function to the sort sheet's CancelListener, running the function on
 * each onCancel.
 */
package app.sheets;

import kotlin.jvm.functions.Function0;

public final class ActionAdapter implements SortPalettesSheet.CancelListener
{
  public final Function0 action;

  public ActionAdapter( Function0 action )
  {
    this.action = action;
  }

  @Override
  public void onCancel()
  {
    action.invoke();
  }
}
