/*
 * Adapts a Kotlin function from String to Unit to EditNameSheet's RenameListener, passing each new
 * name to the function unchanged.
 */
package app.sheets;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class ClickCallbackAdapter implements EditNameSheet.RenameListener
{
  public final Function1<String, Unit> callback;

  public ClickCallbackAdapter( Function1<String, Unit> callback )
  {
    this.callback = callback;
  }

  @Override
  public void onRename( String name )
  {
    callback.invoke( name );
  }
}
