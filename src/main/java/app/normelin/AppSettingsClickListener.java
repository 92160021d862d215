/*
 * Handles a click by opening the system screen that lists application settings when some activity
 * can take that intent. Otherwise it shows a snackbar on the activity's root layout, with a
 * message that the screen cannot be opened.
 */
package app.normelin;

import android.content.Intent;
import android.provider.Settings;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import app.palette.AppUtils;

import com.belriza.irodori.MainActivity;
import com.belriza.irodori.R;

public final class AppSettingsClickListener implements View.OnClickListener
{
  public final MainActivity activity;

  public AppSettingsClickListener( MainActivity activity )
  {
    this.activity = activity;
  }

  @Override
  public final void onClick( View view )
  {
    Intent open_settings = new Intent( Settings.ACTION_APPLICATION_SETTINGS );

    // resolveActivity returns null when no installed activity handles the intent. Calling
    // startActivity in that case would throw ActivityNotFoundException, so the snackbar is shown
    // instead.
    if( open_settings.resolveActivity( activity.getPackageManager() ) != null )
    {
      activity.startActivity( open_settings );
    }
    else
    {
      CoordinatorLayout activity_root_view = activity.findViewById( R.id.activity_root_view );
      AppUtils.showSnackbar( activity_root_view, activity.getResources().getString( R.string.snackbar_cannot_open_app_settings ) );
    }
  }
}
