package app.sheets;

import c.e.b.l;

public final class ClickCallbackAdapter implements EditNameSheet.RenameListener
{
  public final l callback;

  public ClickCallbackAdapter( l callback )
  {
    this.callback = callback;
  }

  /**
   * Passes the name unchanged to the wrapped callback and discards the callback's result.
   */
  @Override
  public void onRename( String name )
  {
    callback.invoke( name );
  }
}
