/*
 * Robolectric tests of the settings screen: each test builds a SettingsActivity, reaches
 * preferences through its SettingsPreferenceFragment, and drives them with change listeners or
 * clicks. Each test then checks what the screen leaves behind: stored preferences, started
 * intents, dialogs, snackbars and the saved palettes. Backup and restore go through
 * pickAndConfirm, which clicks the preference, answers the document chooser with a file URI and
 * confirms the dialog. Preferences and files in filesDir persist between calls within a test, so
 * the later steps of a test see what the earlier ones stored. The two @Before methods reset
 * JVM-wide state shared by all tests: the security provider list and AppCompat's registry of live
 * activities.
 */
package com.belriza.irodori

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.provider.Settings
import android.util.Base64
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDelegate
import androidx.preference.ListPreference
import androidx.preference.Preference
import androidx.preference.SwitchPreferenceCompat
import app.palette.AppUtils
import app.palette.SlugChars
import com.belriza.irodori.frg.SettingsPreferenceFragment
import com.belriza.irodori.obj.ColorPalette
import com.belriza.irodori.obj.Palette
import org.conscrypt.Conscrypt
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.security.Security

@RunWith(RobolectricTestRunner::class)
class SettingsActivityTest {
    @Before
    fun addTheDevicesProviderName() {
        // A device names its Conscrypt provider "AndroidOpenSSL", which the backup asks for.
        if (Security.getProvider("AndroidOpenSSL") == null) {
            // Added only when absent, since the same JVM runs every test and the provider list is
            // process-wide.
            Security.addProvider(Conscrypt.newProviderBuilder().setName("AndroidOpenSSL").build())
        }
    }

    @Before
    fun forgetActivitiesOfEarlierTests() {
        // A night mode change recreates every activity AppCompat knows; those left by earlier tests
        // in this JVM are not this test's.
        (AppCompatDelegate::class.java.getDeclaredField("sActivityDelegates")
            .apply { isAccessible = true }.get(null) as MutableCollection<*>).clear()
    }

    /**
     * setup() runs create, start and resume; idle() then drains work the activity posted, so the
     * fragment and its preferences exist before a test looks them up.
     */
    private fun start(): SettingsActivity {
        val activity = Robolectric.buildActivity(SettingsActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun SettingsActivity.fragment() =
        supportFragmentManager.findFragmentById(R.id.contentSettings) as SettingsPreferenceFragment

    /**
     * The !! throws when the key is not in the fragment's preference tree, failing the test at the
     * lookup rather than later.
     */
    private fun <T : Preference> SettingsActivity.preference(key: String): T = fragment().findPreference(key)!!

    /**
     * Takes whichever dialog was created last, so after a failed backup or restore it is the error
     * dialog, not the confirmation.
     */
    private fun latestDialog() = ShadowDialog.getLatestDialog() as AlertDialog

    private fun file(name: String) = File(AppUtils.context.filesDir, name)

    /** Clicks the preference, answers its document chooser with the file and confirms the dialog. */
    private fun SettingsActivity.pickAndConfirm(key: String, file: File) {
        fragment().onPreferenceClick(preference(key))
        // Consumes the recorded start-for-result, so each call sees only the chooser this click
        // launched.
        val chooser = shadowOf(this).nextStartedActivityForResult.intent
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        shadowOf(this).receiveResult(chooser, Activity.RESULT_OK, Intent().setData(Uri.fromFile(file)))
        idle()
        // The dialog appears only after the result is handled; its positive button performs the
        // backup or restore.
        latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        idle()
    }

    @Test
    fun nightModeIsStoredClosesTheScreenAndAppliesToTheNext() {
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        val nightMode = controller.get().preference<ListPreference>("night_mode_setting")
        assertEquals(listOf("Follow the system", "Dark", "Light"), nightMode.entries.map { it.toString() })
        assertEquals("Follow the system", nightMode.summary)

        // false means the ListPreference does not store "yes" itself; the listener writes the two
        // flags (not automatic, night on) and finishes the screen.
        assertFalse(nightMode.callChangeListener("yes"))
        assertFalse(AppUtils.getPreferences().getBoolean("is_auto_night_mode", true))
        assertTrue(AppUtils.getPreferences().getBoolean("is_mode_night", false))
        assertTrue(controller.get().isFinishing)
        controller.destroy()

        // A fresh screen reads the stored flags, so its summary is Dark and its configuration is
        // in night mode.
        val next = start()
        assertEquals("Dark", next.preference<ListPreference>("night_mode_setting").summary)
        assertEquals(Configuration.UI_MODE_NIGHT_YES, next.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK)
        // "no" turns is_mode_night back off.
        next.preference<ListPreference>("night_mode_setting").callChangeListener("no")
        assertFalse(AppUtils.getPreferences().getBoolean("is_mode_night", true))
    }

    @Test
    fun mainActivityRecreatesWhenTheSettingChanged() {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val first = main.get()
        // A pause and resume with no change keeps the same instance.
        main.pause().resume()
        assertSame(first, main.get())
        // commit() writes at once, so the changed flag is stored before the next resume checks it.
        AppUtils.getPreferences().edit().putBoolean("is_auto_night_mode", false).commit()
        main.pause().resume()
        // The recreation is posted, so the looper must run before main.get() returns the new
        // instance.
        idle()
        assertNotSame(first, main.get())
    }

    @Test
    fun customTabsSwitchIsStoredAndAppSettingsOpen() {
        val activity = start()
        val tabs = activity.preference<SwitchPreferenceCompat>("is_enable_custom_tabs")
        tabs.callChangeListener(false)
        assertFalse(AppUtils.getPreferences().getBoolean("is_enable_custom_tabs", true))
        assertFalse(tabs.isChecked)

        // true means the click was handled; the started intent opens the app's details page by its
        // package URI.
        assertTrue(activity.fragment().onPreferenceClick(activity.preference("open_setting_app")))
        val settings = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        assertEquals(Uri.parse("package:com.belriza.irodori"), settings.data)
    }

    @Test
    fun backupNeedsNoStorageGrantAndWritesTheKeyAndALinePerPalette() {
        AppUtils.saveColorPalettes(listOf(ColorPalette(Palette(), "One"), ColorPalette(Palette(), "Two")))
        val activity = start()
        val backup = file("palette_backup.dat")
        activity.pickAndConfirm("backup_to_storage", backup)
        val lines = backup.readLines()
        // One key line plus one line per palette: 1 + 2 = 3.
        assertEquals(3, lines.size)
        val key = String(Base64.decode(lines[0], Base64.NO_WRAP))
        assertEquals(16, key.length)
        assertTrue(key.all { it in SlugChars.CHARACTERS })
        // The names One and Two must not appear as plain text in any palette line.
        assertTrue(lines.drop(1).all { it.isNotEmpty() && !it.contains("One") && !it.contains("Two") })
        assertEquals("Palettes backed up", snackbarText(activity))
    }

    @Test
    fun backupThatCannotWriteShowsTheError() {
        val activity = start()
        // A file under a folder that does not exist cannot be created, so the write fails.
        activity.pickAndConfirm("backup_to_storage", File("/nonexistent/folder/backup.dat"))
        assertTrue(latestDialog().isShowing)
        assertEquals("The file could not be written.", latestDialog().findViewById<TextView>(android.R.id.message)!!.text)
    }

    @Test
    fun backupAndRestoreStillLaunchAfterTheScreenIsRecreated() {
        AppUtils.saveColorPalettes(listOf(ColorPalette(Palette(), "Kept")))
        val controller = Robolectric.buildActivity(SettingsActivity::class.java).setup()
        // The picks below go to the recreated instance, so its chooser result has to reach that
        // new activity.
        controller.recreate()
        idle()
        val backup = file("recreated.dat")
        controller.get().pickAndConfirm("backup_to_storage", backup)
        assertEquals("Palettes backed up", snackbarText(controller.get()))
        controller.get().pickAndConfirm("restore_from_storage", backup)
        assertEquals("Palettes restored", snackbarText(controller.get()))
    }

    @Test
    fun restoreReplacesThePalettesWithTheBackedUpOnesInOrder() {
        // A name with &, <, > and a newline, plus a pubDate, checks that these survive the
        // line-per-palette format unchanged.
        val original = listOf(
            ColorPalette(Palette(-65536, -16711936, -16776961, -1, -16777216), "Reds & <greens>\n").apply { pubDate = "1700000000" },
            ColorPalette(Palette(), "Plain").apply { pubDate = "1600000000" },
        )
        AppUtils.saveColorPalettes(original)
        val backup = file("palettes.dat")
        start().pickAndConfirm("backup_to_storage", backup)
        // Stored palettes are replaced before the restore, so the check below can only pass if the
        // backup is read back.
        AppUtils.saveColorPalettes(listOf(ColorPalette(Palette(), "Other")))

        val activity = start()
        activity.pickAndConfirm("restore_from_storage", backup)
        val restored = AppUtils.loadColorPalettes()
        assertEquals(original.map { it.name }, restored.map { it.name })
        assertEquals(original.map { it.palette }, restored.map { it.palette })
        assertEquals(original.map { it.pubDate }, restored.map { it.pubDate })
        assertEquals("Palettes restored", snackbarText(activity))

        // A failed read shows an error and leaves the restored palettes as they were.
        activity.pickAndConfirm("restore_from_storage", File("/nonexistent/palettes.dat"))
        assertEquals("The file could not be read.", latestDialog().findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(original.map { it.name }, AppUtils.loadColorPalettes().map { it.name })

        // The valid key line from the real backup is followed by a line that is not a palette, so
        // the key is accepted but parsing the palette fails.
        val foreign = file("foreign.dat").apply { writeText(backup.readLines()[0] + "\nbm90IGEgcGFsZXR0ZQ==") }
        activity.pickAndConfirm("restore_from_storage", foreign)
        assertEquals("The file could not be read.", latestDialog().findViewById<TextView>(android.R.id.message)!!.text)
        assertEquals(original.map { it.name }, AppUtils.loadColorPalettes().map { it.name })
    }
}
