/*
 * Shows the bundled licence list. onCreate reads license.json from the app assets as text, parses
 * it into LicenseInfo entries with AppUtils.parseList, and feeds them to a LicenseAdapter in a
 * vertical RecyclerView. Toolbar selections are routed through onMenuItemSelected, where the home
 * item closes the screen.
 */
package com.belriza.irodori

import android.os.Bundle
import android.view.MenuItem
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.ToolbarActivity
import app.palette.list.LicenseAdapter
import app.palette.AppUtils
import com.belriza.irodori.obj.LicenseInfo

class LicenseInfoActivity : ToolbarActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setupToolbar(R.layout.activity_license_info, R.id.toolbar, true)
        // use closes the reader once the whole file has been read into one string.
        val string = AppUtils.context.assets.open("license.json").bufferedReader().use {it.readText()}
        licenseList = ArrayList(
            AppUtils.parseList(LicenseInfo::class.java, string)
        )
        licenseAdapter = LicenseAdapter(this, licenseList)

        findViewById<RecyclerView>(R.id.licenseListView).run {
            setHasFixedSize(false)
        }

        findViewById<RecyclerView>(R.id.licenseListView).layoutManager =
            LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        findViewById<RecyclerView>(R.id.licenseListView).adapter = licenseAdapter
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> {
                super.onMenuItemSelected(menuItem)
                false
            }
        }
    }

    override fun onOptionsItemSelected(menuItem: MenuItem): Boolean {
        // Falls back to the default handling when onMenuItemSelected returns false, which it does
        // for every item except home.
        return if (onMenuItemSelected(menuItem)) true else super.onOptionsItemSelected(menuItem)
    }

    // init
    private lateinit var licenseList: ArrayList<LicenseInfo>
    private lateinit var licenseAdapter: LicenseAdapter
}
