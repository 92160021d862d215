package app.sheets;

import c.e.b.a;

public final class ActionAdapter implements SortPalettesSheet.CancelListener
{
  public final a action;

  public ActionAdapter( a action )
  {
    this.action = action;
  }

  /**
   * Cancelling runs the wrapped action and discards its return value.
   */
  @Override
  public void onCancel()
  {
    action.e();
  }
}
