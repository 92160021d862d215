/*
 * Hosts the settings preference fragment under a toolbar and relays permission results to it.
 * Request code 1 starts a backup on the kept fragment and request code 2 starts a restore. The
 * back key and the home button both finish with a cancelled result.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager.PERMISSION_GRANTED
import android.os.Bundle
import android.view.MenuItem
import app.base.ToolbarActivity
import com.belriza.irodori.frg.SettingsPreferenceFragment

class SettingsActivity : ToolbarActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(R.layout.activity_settings, R.id.toolbar, true)
        // The fragment is kept so the permission callbacks can start a backup or restore on it.
        // A recreated activity keeps the fragment that the system restored into the container.
        fragment = supportFragmentManager.findFragmentById(R.id.contentSettings) as SettingsPreferenceFragment?
            ?: SettingsPreferenceFragment().apply {
                supportFragmentManager
                        .beginTransaction()
                        .replace(R.id.contentSettings, this)
                        .commit()
            }
    }

    override fun onBackPressed() {
        // The cancelled result is set before delegating, so the caller receives it when the
        // activity finishes.
        setResult(Activity.RESULT_CANCELED, Intent())
        onBackPressedDispatcher.onBackPressed()
    }


    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            android.R.id.home -> {
                setResult(Activity.RESULT_CANCELED, Intent())
                finish()
                true
            }
            else -> {
                super.onMenuItemSelected(menuItem)
                false
            }
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        when(requestCode) {
            1 -> {
                // Both of the first two requested permissions must be granted. An empty result
                // array, as happens when the request is interrupted, does nothing.
                if (grantResults.size >= 2 && grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED) {
                    fragment.startBackup()
                }
            }
            2 -> {
                if (grantResults.size >= 2 && grantResults[0] == PERMISSION_GRANTED && grantResults[1] == PERMISSION_GRANTED) {
                    fragment.startRestore()
                }
            }
        }
    }

    // init
    private lateinit var fragment: SettingsPreferenceFragment
}
