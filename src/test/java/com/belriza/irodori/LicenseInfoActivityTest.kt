/*
 * Checks LicenseInfoActivity against the license.json asset: the list has one row per JSON entry,
 * and the first row shows that entry's library name, license type and license text. The link in
 * that text opens through a Custom Tab or a plain view intent, depending on a stored setting.
 */
package com.belriza.irodori

import android.content.Intent
import android.text.Spanned
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import androidx.browser.customtabs.CustomTabsIntent
import androidx.recyclerview.widget.RecyclerView
import app.palette.AppUtils
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LicenseInfoActivityTest {
    private fun start(): LicenseInfoActivity {
        val activity = Robolectric.buildActivity(LicenseInfoActivity::class.java).setup().get()
        idle()
        return activity
    }

    private fun firstRow(activity: LicenseInfoActivity): View =
        activity.findViewById<RecyclerView>(R.id.licenseListView).findViewHolderForAdapterPosition(0)!!.itemView

    private fun clickLink(activity: LicenseInfoActivity): Intent {
        val text = firstRow(activity).findViewById<TextView>(R.id.licenseInfo)
        // single() fails unless the license text holds exactly one clickable span.
        val link = (text.text as Spanned).getSpans(0, text.text.length, ClickableSpan::class.java).single()
        link.onClick(text)
        // The link's target is read back as the next intent the activity started.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun listsTheEntriesOfLicenseJson() {
        // Expected values are read from the asset itself, so the test does not hard-code the list.
        val entries = JSONArray(AppUtils.context.assets.open("license.json").bufferedReader().readText())
        val activity = start()
        assertEquals(entries.length(), activity.findViewById<RecyclerView>(R.id.licenseListView).adapter!!.itemCount)
        val row = firstRow(activity)
        val first = entries.getJSONObject(0)
        assertEquals(first.getString("libraryName"), row.findViewById<TextView>(R.id.libraryName).text.toString())
        assertEquals(first.getString("licenseType"), row.findViewById<TextView>(R.id.licenseType).text.toString())
        assertEquals(first.getString("licenseInfo"), row.findViewById<TextView>(R.id.licenseInfo).text.toString())
    }

    @Test
    fun linksOpenInACustomTabOnlyWhileTheSettingIsOn() {
        val tab = clickLink(start())
        assertEquals(Intent.ACTION_VIEW, tab.action)
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", tab.dataString)
        // The EXTRA_SESSION extra marks an intent built by CustomTabsIntent, which tells a Custom
        // Tab launch apart from a plain one.
        assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))

        // Written with commit() so the next activity sees the setting at once.
        AppUtils.getPreferences().edit().putBoolean("is_enable_custom_tabs", false).commit()
        val plain = clickLink(start())
        assertEquals(Intent.ACTION_VIEW, plain.action)
        assertEquals("https://www.apache.org/licenses/LICENSE-2.0", plain.dataString)
        assertFalse(plain.hasExtra(CustomTabsIntent.EXTRA_SESSION))
    }
}
