/*
 * Pairs a palette name with its value string and makes the pair Parcelable, so it can be passed in
 * Bundles or Intents.
 */
package com.belriza.irodori.obj

import android.os.Parcel
import android.os.Parcelable

data class MaterialColorPalette(val name: String, val value: String) : Parcelable {
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MaterialColorPalette> =
            object : Parcelable.Creator<MaterialColorPalette> {
                // Reads name then value, matching the order writeToParcel writes them; changing
                // either side alone would swap the two fields.
                override fun createFromParcel(inObj: Parcel): MaterialColorPalette? =
                    MaterialColorPalette (
                        inObj.readString()!!,
                        inObj.readString()!!
                    )
                override fun newArray(size: Int): Array<MaterialColorPalette?> = arrayOfNulls(size)
            }
    }
    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        with(dest) {
            writeString(name)
            writeString(value)
        }
    }
}
