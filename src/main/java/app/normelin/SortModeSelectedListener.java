/*
 * Receives a sort mode number chosen in the sort sheet and saves it to the activity's preferences
 * under palette_sort_mode. It then sets the sort menu item's icon to match the mode the activity
 * reports, refreshes the palette list and closes the sheet held by sheetHolder.
 */
package app.normelin;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.MenuItem;

import app.sheets.SortPalettesSheet;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Lambda;

import com.belriza.irodori.MainActivity;
import com.belriza.irodori.R;

import kotlin.Unit;

public final class SortModeSelectedListener extends Lambda implements Function1
{
  public final SortPalettesSheet.SheetHolder sheetHolder;
  public final MainActivity                  activity;
  public final MenuItem                      sortItem;

  public SortModeSelectedListener(
    SortPalettesSheet.SheetHolder sheetHolder,
    MainActivity                  activity,
    MenuItem                      sortItem
  )
  {
    super( 1 );
    this.sheetHolder = sheetHolder;
    this.activity       = activity;
    this.sortItem       = sortItem;
  }

  @Override
  public Object invoke( Object value )
  {
    // The mode arrives boxed, as an Object, through the Kotlin Function1 call and is unboxed here.
    int sort_mode = ( (Number) value ).intValue();

    SharedPreferences.Editor editor = activity.getPreferences().edit();
    editor.putInt( "palette_sort_mode", sort_mode );
    editor.apply();

    Context context  = activity.getAppContext();
    // The icon follows the value getSortMode returns, not sort_mode directly.
    int     sortMode = activity.getSortMode();

    // Name ascending, name descending and date ascending each get their own icon. Any other value,
    // including an unknown one, falls through to the date-descending icon.
    int icon = sortMode != MainActivity.SORT_MODE_NAME_ASC
      ? sortMode != MainActivity.SORT_MODE_NAME_DESC
        ? sortMode != MainActivity.SORT_MODE_DATE_ASC ? R.drawable.hi_icon_sort_date_desc_inverse
                        : R.drawable.hi_icon_sort_date_asc_inverse
        : R.drawable.hi_icon_sort_name_desc_inverse
      : R.drawable.hi_icon_sort_name_asc_inverse;

    sortItem.setIcon( context.getDrawable( icon ) );

    // The list is refreshed before the sheet is dismissed.
    activity.refreshPaletteList();
    sheetHolder.getSheet().dismiss();

    return Unit.INSTANCE;
  }
}
