/*
 * Holds one library's license entry (name, license type, license text and a divider flag) and
 * converts it to and from a Parcel, a string HashMap, a Bundle and an Intent. Each format uses the
 * same four keys, so what buildHashMap, setToBundle or buildIntent writes reads back through
 * setFromHashMap, setFromBundle or setFromIntent. Missing keys fall back to empty strings and a
 * false divider flag, unlike the constructor default of true.
 */
package com.belriza.irodori.obj

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.util.HashMap

@Suppress("PrivatePropertyName", "SpellCheckingInspection", "unused")
data class LicenseInfo(var libraryName: String = "", var licenseType: String = "", var licenseInfo: String = "", var showDivider : Boolean = true) :
    Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<LicenseInfo> = object : Parcelable.Creator<LicenseInfo> {
            // Reads the fields in the exact order writeToParcel writes them; any nonzero int
            // becomes true.
            override fun createFromParcel(inObj: Parcel): LicenseInfo =
                LicenseInfo(
                    inObj.readString()!!,
                    inObj.readString()!!,
                    inObj.readString()!!,
                    inObj.readInt() != 0
                )
            override fun newArray(size: Int): Array<LicenseInfo?> = arrayOfNulls(size)
        }
    }

    constructor(inObj: Parcel) : this() { readFromParcel(inObj) }
    constructor(license: LicenseInfo) : this() { copyFrom(license) }
    constructor(map: HashMap<String, String>) : this() { setFromHashMap(map) }

    fun readFromParcel(inObj: Parcel) { }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(libraryName)
            writeString(licenseType)
            writeString(licenseInfo)
            writeInt(if (showDivider) 1 else 0)
        }
    }

    /**
     * showDivider is stored as text, e.g. "true", which setFromHashMap parses back with toBoolean.
     */
    fun buildHashMap(): HashMap<String, String> = hashMapOf("libraryName" to libraryName, "licenseType" to licenseType, "licenseInfo" to licenseInfo, "showDivider" to showDivider.toString())
    fun setFromHashMap(map: HashMap<String, String>) {
        libraryName = map["libraryName"] ?: ""
        licenseType = map["licenseType"] ?: ""
        licenseInfo = map["licenseInfo"] ?: ""
        // An absent key or any text other than "true" (ignoring case) yields false.
        showDivider = map["showDivider"]?.toBoolean() ?: false
    }

    fun setFromIntent(intent: Intent, bundle: Bundle? = null) {
        // setFromBundle returns Unit, which is non-null, so the intent extras are read only when
        // no bundle is passed.
        bundle
            ?.let { setFromBundle(it) }
            ?: kotlin.run {
                libraryName = intent.getStringExtra("libraryName") ?: ""
                licenseType = intent.getStringExtra("licenseType") ?: ""
                licenseInfo = intent.getStringExtra("licenseInfo") ?: ""
                showDivider = intent.getBooleanExtra("showDivider", false)
            }
    }
    fun buildIntent(context: Context? = null, cls: Class<*>? = null) =
        Intent().apply {
            // The target class is set only when both context and cls are given; otherwise the
            // Intent carries only extras.
            context?.let { ctx -> cls?.let { setClass(ctx, cls) } }
            putExtras(
                setToBundle(Bundle())!!
            )
        }

    fun copyFrom(other: LicenseInfo) {
        libraryName = other.libraryName
        licenseType = other.licenseType
        licenseInfo = other.licenseInfo
        showDivider = other.showDivider
    }

    fun setFromBundle(bundle: Bundle? = null) {
        // A null bundle resets every field to empty strings and false.
        libraryName = bundle?.getString("libraryName") ?: ""
        licenseType = bundle?.getString("licenseType") ?: ""
        licenseInfo = bundle?.getString("licenseInfo") ?: ""
        showDivider = bundle?.getBoolean("showDivider") ?: false
    }
    fun setToBundle(bundle: Bundle? = null) =
        bundle?.apply {
            putString("libraryName", libraryName)
            putString("licenseType", licenseType)
            putString("licenseInfo", licenseInfo)
            putBoolean("showDivider", showDivider)
        }
}
