/*
 * Stores the palettes as one JSON string in the default shared preferences, converting each
 * palette to a string-to-string map with a shared Moshi instance. Loading rebuilds each palette
 * and stamps it with its list position as its index. The other helpers parse JSON lists of a given
 * class, check names for blankness, show snackbars and open links according to a preference. Moshi
 * is built on first use and then reused, and the context comes from the application object.
 */
package app.palette

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.net.Uri
import android.view.View
import androidx.browser.customtabs.CustomTabsIntent
import androidx.preference.PreferenceManager
import com.belriza.irodori.R
import com.belriza.irodori.app.DayNightApplication
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.ValidationErrorDialogInfo
import com.google.android.material.snackbar.Snackbar
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import common.extension.putString

/**
 * The app's shared helpers: palette storage, JSON lists, name checks, snackbars and links.
 */
object AppUtils {
    /**
     * Key under which the whole palette list is kept as one JSON array.
     */
    private const val PREF_COLOR_PALETTES = "color_palettes"

    /**
     * Built on first access; KotlinJsonAdapterFactory lets Moshi convert Kotlin classes by
     * reflection.
     */
    @JvmField
    val moshi: Lazy<Moshi> = lazy { Moshi.Builder().add(KotlinJsonAdapterFactory()).build() }

    /**
     * List<Map<String, String>>: each palette is stored as a flat map of strings.
     */
    private val storedListType = Types.newParameterizedType(
        List::class.java,
        Types.newParameterizedType(Map::class.java, String::class.java, String::class.java)
    )

    @JvmStatic
    val context: Context
        get() = DayNightApplication.appContext

    @JvmStatic
    fun getPreferences(): SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

    /**
     * The stored palettes in storage order; each one's index is its position.
     */
    @JvmStatic
    fun loadColorPalettes(): ArrayList<ColorPalette> {
        // When nothing is stored, the result is an empty list rather than null.
        val json = getPreferences().getString(PREF_COLOR_PALETTES, null) ?: return ArrayList()
        // A stored JSON null parses to null, which orEmpty turns into no palettes.
        val maps = moshi.value.adapter<List<Map<String, String>>>(storedListType).fromJson(json).orEmpty()
        // The copied map's index is overwritten with its position, so after saving [A, B] and
        // reloading, B gets index "1" whatever it held before.
        return maps.mapIndexedTo(ArrayList()) { index, map ->
            ColorPalette(HashMap(map).apply { put("index", index.toString()) })
        }
    }

    @JvmStatic
    fun saveColorPalettes(list: List<ColorPalette>) {
        // Saving replaces the whole stored list, and storage order is list order.
        val json = moshi.value.adapter<List<Map<String, String>>>(storedListType)
            .toJson(list.map { it.buildHashMap() })
        getPreferences().putString(PREF_COLOR_PALETTES, json)
    }

    /**
     * A JSON null gives an empty list.
     */
    @JvmStatic
    fun <T> parseList(cls: Class<T>, json: String): List<T> =
        moshi.value.adapter<List<T>>(Types.newParameterizedType(List::class.java, cls)).fromJson(json).orEmpty()

    /**
     * Null when the name can be saved, else what the error dialog shows.
     */
    @JvmStatic
    fun validateName(context: Context, name: String): ValidationErrorDialogInfo? =
        if (name.isBlank()) ValidationErrorDialogInfo(
            context.getString(R.string.dialog_name_error_title),
            context.getString(R.string.dialog_name_error_empty),
            context.getString(R.string.text_ok)
        ) else null

    @JvmStatic
    fun showSnackbar(view: View, text: String) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show()
    }

    @JvmStatic
    fun showSnackbarWithAction(view: View, text: String, action: String, listener: View.OnClickListener) {
        Snackbar.make(view, text, Snackbar.LENGTH_LONG).setAction(action, listener).show()
    }

    /**
     * Opens the link in a custom tab while "is_enable_custom_tabs" is on, else with a plain view
     * intent.
     */
    @JvmStatic
    fun openInCustomTab(uri: Uri, context: Context) {
        // Custom tabs are used when the preference was never set, because the default is true.
        if (getPreferences().getBoolean("is_enable_custom_tabs", true)) {
            CustomTabsIntent.Builder().build().launchUrl(context, uri)
        } else {
            context.startActivity(Intent(Intent.ACTION_VIEW, uri))
        }
    }
}
