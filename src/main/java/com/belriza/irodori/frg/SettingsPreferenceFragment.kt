/*
 * Drives a settings screen built from an XML preference resource: it tints the icons of up to five
 * preferences, fills the night-mode list, and handles their changes and clicks itself. Night mode
 * is read from and written to two boolean preferences rather than the list's own value, and
 * choosing one closes the activity. Backup and restore first check storage permissions, then
 * launch system document pickers whose results come back to a nested lifecycle observer. The
 * observer asks for confirmation in a dialog before passing the result to a listener, and must be
 * set up in onCreate before either picker is launched.
 */
package com.belriza.irodori.frg

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.PorterDuff
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.view.MenuItem
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.ActivityResultRegistry
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.SwitchPreferenceCompat
import app.backup.BackupClickListener
import app.backup.RestoreClickListener
import app.palette.AppUtils
import app.prefs.putBoolean
import com.belriza.irodori.obj.NightModeSetting

class SettingsPreferenceFragment : PreferenceFragmentCompat(), Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    /**
     * Read once, when the fragment is constructed, and the auto flag is checked before the night
     * flag. Fresh preferences give FollowSystem, because auto defaults to true; auto=false with
     * is_mode_night unset gives No.
     */
    private val nightModeSetting =  if(AppUtils.getPreferences().getBoolean("is_auto_night_mode", true)){
        NightModeSetting.FollowSystem
    }else if(AppUtils.getPreferences().getBoolean("is_mode_night", false)){
        NightModeSetting.Yes
    }else{
        NightModeSetting.No
    }

    /**
     * Looked up again on every access, so it is null until setPreferencesFromResource has run, or
     * if the XML has no such key.
     */
    private val nightModePreference: ListPreference? get() = preferenceScreen.findPreference("night_mode_setting")

    /**
     * Set in onCreate; calling startBackup or startRestore before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var activityResultLifecycleObserver: ActivityResultLifecycleObserver
    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        setPreferencesFromResource(com.belriza.irodori.R.xml.pref_settings, rootKey)
        setHasOptionsMenu(true)
        // Missing preferences and preferences without icons are skipped. SRC_ATOP paints the tint
        // only where the icon is opaque, so each icon keeps its shape but takes on a single
        // colour.
        for(preference in arrayOf<Preference?>(
            nightModePreference,
            preferenceScreen.findPreference<SwitchPreferenceCompat>("is_enable_custom_tabs"),
            preferenceScreen.findPreference("open_setting_app"),
            preferenceScreen.findPreference("backup_to_storage"),
            preferenceScreen.findPreference("restore_from_storage"),
        )){
            if(preference != null){
                val icon = preference.icon
                if(icon != null){
                    val disableIconColor = ContextCompat.getColor(requireContext(), com.belriza.irodori.R.color.colorSnackbarBackground)
                    DrawableCompat.setTintMode(icon, PorterDuff.Mode.SRC_ATOP);
                    DrawableCompat.setTint(icon, disableIconColor);
                }
            }
        }
        /** Set night mode kind **/
        nightModePreference?.let { preference ->
            preference.entries = resources.getStringArray(com.belriza.irodori.R.array.night_mode_settings)
            // Labels and values are set separately, so the string array must list the same
            // settings in the same order as NightModeSetting.list(). The summary below indexes the
            // labels by getIndex().
            preference.entryValues = NightModeSetting.list().map { it.serialize() }.toTypedArray()
        }
        /** Set night mode settings **/
        nightModePreference?.let { preference ->
            val value = nightModeSetting.serialize()
            // Selects the current setting by its serialized form, which is one of the entryValues
            // set above.
            preference.value = value
            preference.summary = preference.entries[nightModeSetting.getIndex()]
        }
        // This fragment is the only listener, so the key cases in onPreferenceChange and
        // onPreferenceClick must match these keys.
        nightModePreference?.onPreferenceChangeListener = this;
        preferenceScreen.findPreference<SwitchPreferenceCompat>("is_enable_custom_tabs")?.onPreferenceChangeListener = this;
        preferenceScreen.findPreference<Preference>("open_setting_app")?.onPreferenceClickListener = this;
        preferenceScreen.findPreference<Preference>("backup_to_storage")?.onPreferenceClickListener = this;
        preferenceScreen.findPreference<Preference>("restore_from_storage")?.onPreferenceClickListener = this;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Captures the activity's registry and content view. Adding the observer dispatches its
        // onCreate, which registers both launchers while the fragment is not yet STARTED, as the
        // registry requires.
        activityResultLifecycleObserver = ActivityResultLifecycleObserver(requireActivity().activityResultRegistry,
            requireActivity().findViewById(android.R.id.content)
        )
        lifecycle.addObserver(activityResultLifecycleObserver)
    }

    override fun onPreferenceChange(preference: Preference, newValue: Any?): Boolean {
        when (preference.key) {
            "night_mode_setting" -> {
                // Maps the chosen value back onto the two booleans that nightModeSetting reads.
                // Choosing Yes writes auto=false and night=true, which that initializer reads back
                // as Yes. A value matching none of the three writes nothing.
                val value: String = newValue as String
                if(value == NightModeSetting.FollowSystem.serialize()){
                    AppUtils.getPreferences().putBoolean("is_auto_night_mode", true)
                }else if(value == NightModeSetting.Yes.serialize()){
                    AppUtils.getPreferences().putBoolean("is_auto_night_mode", false)
                    AppUtils.getPreferences().putBoolean("is_mode_night", true)
                }else if(value == NightModeSetting.No.serialize()){
                    AppUtils.getPreferences().putBoolean("is_auto_night_mode", false)
                    AppUtils.getPreferences().putBoolean("is_mode_night", false)
                }
                // The activity closes after every selection, whether or not the value matched.
                requireActivity().finish()
            }
            "is_enable_custom_tabs" -> {
                val switch = preference as SwitchPreferenceCompat
                val value: Boolean = newValue as Boolean
                // Setting isChecked stores the new state itself, because the false return below
                // stops the library from doing so.
                switch.isChecked = value
            }
        }

        // Returning false tells the library not to store newValue. The list's own key is therefore
        // never written, and night mode lives only in the two boolean keys.
        return false
    }

    override fun onPreferenceClick(preference: Preference): Boolean {
        when (preference.key) {
            "open_setting_app" -> {
                // A package: URI with this app's own package name opens its system details page.
                val uri: Uri = Uri.parse("package:${requireActivity().packageName}")
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, uri)
                startActivity(intent)
                return true
            }
            "backup_to_storage" -> {
                // Before Android 13 both read and write access are needed; from 13 on they are
                // never granted, and the document picker needs none. Otherwise a request is made,
                // with code 1 for backup and 2 for restore, and the backup does not start here.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startBackup()
                } else {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 1)
                }

            }
            "restore_from_storage" -> {
                // Same test as backup: && binds tighter than ||, so from API 33 on no permission
                // is queried at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU || ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(requireActivity(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    startRestore()
                } else {
                    ActivityCompat.requestPermissions(requireActivity(), arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE), 2)
                }

            }
            else -> {
                return false
            }
        }

        // Backup and restore clicks end here and report the click as not handled.
        return false
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        // The toolbar's home (up) button closes the activity; every other item goes to the default
        // handling.
        if (id == android.R.id.home) {
            requireActivity().finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    fun startBackup() {
        // The picker's result comes back to the backup callback registered in
        // ActivityResultLifecycleObserver. palette_backup.dat is only the suggested name, which
        // the user can change.
        activityResultLifecycleObserver.backupLauncher.launch(Intent.createChooser(Intent(Intent.ACTION_CREATE_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/*"
            putExtra(Intent.EXTRA_TITLE, "palette_backup.dat")
        }, requireContext().getString(com.belriza.irodori.R.string.title_backup_to_external_storage)))
    }

    fun startRestore() {
        activityResultLifecycleObserver.restoreLauncher.launch(Intent.createChooser(Intent(Intent.ACTION_OPEN_DOCUMENT).apply {
            addCategory(Intent.CATEGORY_OPENABLE)
            type = "text/*"
        }, requireContext().getString(com.belriza.irodori.R.string.title_restore_from_external_storage)))
    }

    /**
     * Registers both picker launchers on the activity's registry under the fixed keys backup and
     * restore, tied to the owner's lifecycle, and shows its dialogs with the content view's
     * context.
     */
    class ActivityResultLifecycleObserver(private val registry: ActivityResultRegistry,
                                          val parentView: View) : DefaultLifecycleObserver {
        fun getParentContext(): Context = parentView.context
        /**
         * Assigned only in onCreate, so launching before the observer has received ON_CREATE
         * throws.
         */
        lateinit var backupLauncher: ActivityResultLauncher<Intent>
        lateinit var restoreLauncher: ActivityResultLauncher<Intent>
        override fun onCreate(owner: LifecycleOwner) {
            // Only RESULT_OK leads anywhere; a cancelled picker shows nothing. The positive button
            // passes this observer and the picker result to BackupClickListener, and the negative
            // button, with a null listener, only dismisses the dialog.
            backupLauncher = registry.register(
                "backup",
                owner,
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val listener = BackupClickListener(this, result)
                    AlertDialog.Builder(getParentContext()).run {
                        // Inside run, context is the builder's own context, so every string comes
                        // from the content view's context.
                        with(context) {
                            setTitle(resources.getString(com.belriza.irodori.R.string.dialog_backup_palette_file_title))
                            setMessage(resources.getString(com.belriza.irodori.R.string.dialog_backup_palette_file_text))
                            setPositiveButton(resources.getString(com.belriza.irodori.R.string.dialog_backup_palette_file_done), listener)
                            setNegativeButton(resources.getString(com.belriza.irodori.R.string.dialog_backup_palette_file_cancel), null)
                            show()
                        }
                    }
                }
            }
            // Same flow as backup: the opened document's result reaches RestoreClickListener only
            // after the user confirms in the dialog.
            restoreLauncher = registry.register(
                "restore",
                owner,
                ActivityResultContracts.StartActivityForResult()
            ) { result ->
                if (result.resultCode == Activity.RESULT_OK) {
                    val listener = RestoreClickListener(this, result)
                    AlertDialog.Builder(getParentContext()).run {
                        with(context) {
                            setTitle(resources.getString(com.belriza.irodori.R.string.dialog_restore_palette_file_title))
                            setMessage(resources.getString(com.belriza.irodori.R.string.dialog_restore_palette_file_text))
                            setPositiveButton(resources.getString(com.belriza.irodori.R.string.dialog_restore_palette_file_done), listener)
                            setNegativeButton(resources.getString(com.belriza.irodori.R.string.dialog_restore_palette_file_cancel), null)
                            show()
                        }
                    }
                }
            }
        }
    }
}
