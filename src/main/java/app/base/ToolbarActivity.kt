/*
 * Base activity that applies the stored night-mode choice and app theme before creation, and gives
 * subclasses one call for toolbar setup plus a menu hook. onCreate reads two booleans through
 * getPreferences, sets the night mode and theme, then calls super. Subclasses call setupToolbar
 * after that, which sets the content view and assigns the lateinit toolbar. Reading toolbar before
 * that call throws.
 */
package app.base

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.appcompat.widget.Toolbar
import androidx.preference.PreferenceManager
import com.belriza.irodori.R

/**
 * Base [AppCompatActivity] for activities with a toolbar.
 */
abstract class ToolbarActivity : AppCompatActivity() {
    /**
     * The instance of the [Toolbar].
     */
    lateinit var toolbar: Toolbar
    val appContext: Context
        get() = applicationContext

    fun setupToolbar(layoutResId: Int, toolbarResId: Int, showHomeAsUp: Boolean) {
        setContentView(layoutResId)
        toolbar = findViewById( toolbarResId )
        setSupportActionBar(toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(showHomeAsUp)
        supportActionBar?.setBackgroundDrawable(getDrawable(R.color.colorPrimary))
        window.statusBarColor = getColor(R.color.colorPrimaryVariant)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Auto mode wins over the manual flag. With the defaults (auto true), the system setting
        // is followed. Only auto false with is_mode_night true gives MODE_NIGHT_YES.
        val newMode = if (isAutoNightMode()) {
            AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
        } else {
            if (isNightMode()) {
                AppCompatDelegate.MODE_NIGHT_YES
            } else {
                AppCompatDelegate.MODE_NIGHT_NO
            }
        }

        AppCompatDelegate.setDefaultNightMode(newMode)

        // Night mode and theme are set before super.onCreate so the activity is created with them.
        setTheme(R.style.AppTheme_NoActionBar)

        super.onCreate(savedInstanceState)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean
    {
        // A subclass returning true stops the item from reaching the default handling.
        return onMenuItemSelected(item) || super.onOptionsItemSelected(item)
    }

    open fun onMenuItemSelected(item: MenuItem): Boolean
    {
        return false
    }

    fun getPreferences(): SharedPreferences {
        return PreferenceManager.getDefaultSharedPreferences( this )
    }

    fun isAutoNightMode(): Boolean {
        return getPreferences().getBoolean("is_auto_night_mode", true)
    }

    fun isNightMode(): Boolean {
        return getPreferences().getBoolean("is_mode_night", false)
    }
}
