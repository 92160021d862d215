/*
 * Holds one named color palette with its id, description, author and publish time, and moves it
 * between Android transport forms. The same seven keys are written and read for a HashMap, an
 * Intent, a Bundle and a Parcel. In each of these forms the Palette travels as its serialized
 * string and is rebuilt through Palette.deserialize. Each setFrom method overwrites every field,
 * putting a default (-1, empty, or "0" for pubDate) in place of any missing value. CREATOR lets
 * Android rebuild instances from a Parcel.
 */
package com.belriza.irodori.obj

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Parcel
import android.os.Parcelable
import java.util.Calendar

// ============================================================================
// ColorPalette data obj
// ============================================================================
data class ColorPalette(
    var index: Int = -1,
    var id: String = "",
    var name: String = "",
    var palette: Palette = Palette().apply { init(-1) },
    var description: String = "",
    var author: String = "",
    var pubDate: String = "0",
) : Parcelable {
    // ------------------------------------------------------------------------
    // date values
    val unixPubTime   : Long        get() = pubDate.toLong()
    // This is recomputed on every access. pubDate is taken as Unix seconds and scaled to
    // milliseconds, e.g. "86400" becomes 86400000, then split by a Calendar in the default time
    // zone. One is added to the month because Calendar months count from zero. A pubDate that is
    // not a whole number makes toLong throw NumberFormatException.
    private val pubDateValue: List<Int> get() = Calendar.getInstance().let {
                                            it.timeInMillis = pubDate.toLong() * 1000
                                              listOf( it.get(Calendar.YEAR),
                                                      it.get(Calendar.MONTH) + 1,
                                                      it.get(Calendar.DAY_OF_MONTH))}
    // Each of these three getters rebuilds the Calendar, so reading all three runs the conversion
    // three times.
    val pubDateYear   : Int         get() = pubDateValue[0]
    val pubDateMonth  : Int         get() = pubDateValue[1]
    val pubDateDay    : Int         get() = pubDateValue[2]

    // ------------------------------------------------------------------------
    fun setFromPalette(palette: Palette, name: String = "") {
        // Going through setFromHashMap also resets every other field to its default, such as index
        // to -1 and pubDate to "0".
        this.setFromHashMap(
            hashMapOf("name" to name,
                      "palette" to palette.serialize())
        )
    }

    // ------------------------------------------------------------------------
    // constructor
    constructor(inObj: Parcel) : this()             { readFromParcel(inObj) }
    constructor(colorPalette: ColorPalette) : this() { this.copyFrom(colorPalette) }
    constructor(palette: Palette, name: String) : this() {
        this.setFromPalette(palette, name) }
    constructor(map: HashMap<String, String>) : this() { this.setFromHashMap(map) }

    // ------------------------------------------------------------------------
    // build HashMap from the obj.
    fun buildHashMap(): HashMap<String, String> {
        // The keys match the ones setFromHashMap reads, so the map round-trips, and index is
        // stored as its decimal string.
        return hashMapOf(
            "index" to index.toString(),
            "id" to id,
            "name" to name,
            "palette" to palette.serialize(),
            "description" to description,
            "author" to author,
            "pubDate" to pubDate,
        )
    }

    // ------------------------------------------------------------------------
    // build Intent from the obj.
    fun buildIntent(context: Context? = null, cls: Class<*>? = null): Intent {
        val intent: Intent = Intent()
        // The target class is set only when both context and cls are given; otherwise the Intent
        // carries just the extras.
        if ( context != null && cls != null ) {
            intent.setClass( context, cls )
        }

        intent.putExtra("index", index)
        intent.putExtra("id", id)
        intent.putExtra("name", name)
        // The palette is sent as its serialized string, which setFromIntent turns back into a
        // Palette through Palette.deserialize.
        intent.putExtra("palette", palette.serialize())
        intent.putExtra("description", description)
        intent.putExtra("author", author)
        intent.putExtra("pubDate", pubDate)

        return intent
    }

    fun copyFrom( other: ColorPalette ) {
        this.index          = other.index
        this.id             = other.id
        this.name           = other.name
        // This assigns the same Palette reference, so changes made inside that palette later are
        // seen by both objects.
        this.palette        = other.palette
        this.description    = other.description
        this.author         = other.author
        this.pubDate        = other.pubDate
    }

    // ------------------------------------------------------------------------
    // init color values for PREVIEW.
    // Replace ColorInt=0 with opaque black.
    fun initColor(value: Int): Int {
        var tempValue = value
        // Color.rgb sets alpha to 255, so 0 becomes 0xFF000000; any other value passes through
        // unchanged.
        if (value == 0) {
            tempValue = Color.rgb(0, 0, 0)
        }
        return tempValue
    }

    fun initPalette() {
        this.palette.init()
    }

    // ------------------------------------------------------------------------
    // Parcelable override
    override fun describeContents(): Int {
        return 0
    }
    // Fields must be read in exactly the order writeToParcel writes them. A null string becomes
    // empty here, and that includes pubDate.
    fun readFromParcel(inObj: Parcel) {
        index       = inObj.readInt()
        id          = inObj.readString() ?: ""
        name        = inObj.readString() ?: ""
        palette     = Palette.deserialize(inObj.readString())
        description = inObj.readString() ?: ""
        author      = inObj.readString() ?: ""
        pubDate     = inObj.readString() ?: ""
    }

    override fun writeToParcel(outObj: Parcel?, flags: Int) {
        // If the Parcel is null, nothing is written.
        if (outObj != null) {
            outObj.writeInt(index)
            outObj.writeString(id)
            outObj.writeString(name)
            outObj.writeString(palette.serialize())
            outObj.writeString(description)
            outObj.writeString(author)
            outObj.writeString(pubDate)
        }
    }

    // ------------------------------------------------------------------------
    // overwriting object values
    fun setFromBundle(bundle: Bundle? = null) {
        // A null bundle resets every field to its default. A bundle without "index" gives 0 from
        // getInt, because the -1 fallback applies only when the bundle itself is null.
        this.index       = bundle?.getInt("index") ?: -1
        this.id          = bundle?.getString("id") ?: ""
        this.name        = bundle?.getString("name") ?: ""
        this.palette     = Palette.deserialize(bundle?.getString("palette"))
        this.description = bundle?.getString("description") ?: ""
        this.author      = bundle?.getString("author") ?: ""
        this.pubDate     = bundle?.getString("pubDate") ?: "0"
    }

    fun setFromHashMap(map: HashMap<String, String>) {
        // A missing index becomes -1, but a value that is not an integer throws
        // NumberFormatException.
        this.index       = (map["index"] ?: "-1").toInt()
        this.id          = map["id"] ?: ""
        this.name        = map["name"] ?: ""
        this.palette     = Palette.deserialize(map["palette"])
         this.description = map["description"]  ?: ""
        this.author      = map["author"] ?: ""
        this.pubDate     = map["pubDate"] ?: "0"
    }

    fun setFromIntent(intent: Intent, bundle: Bundle? = null) {
        // A non-null bundle takes priority, and the intent's extras are then ignored entirely.
        if (bundle == null) {
            this.index       = intent.getIntExtra("index", -1)
            this.id          = intent.getStringExtra("id") ?: ""
            this.name        = intent.getStringExtra("name") ?: ""
            this.palette     = Palette.deserialize(intent.getStringExtra("palette"))
            this.description = intent.getStringExtra("description")  ?: ""
            this.author      = intent.getStringExtra("author") ?: ""
            this.pubDate     = intent.getStringExtra("pubDate") ?: "0"
        } else {
            this.setFromBundle(bundle)
        }
    }

    fun setToBundle(bundle: Bundle? = null): Bundle? {
        // With a null bundle nothing is written and null is returned. Otherwise the given bundle
        // is filled in place, under the keys setFromBundle reads, and returned.
        if (bundle != null) {
            bundle.putInt("index", this.index)
            bundle.putString("id", this.id)
            bundle.putString("name", this.name)
            bundle.putString("palette", this.palette.serialize())
            bundle.putString("description", this.description)
            bundle.putString("author", this.author)
            bundle.putString("pubDate", this.pubDate)
        }
        return bundle
    }

    // ------------------------------------------------------------------------
    // class object override
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ColorPalette> = object : Parcelable.Creator<ColorPalette> {
            override fun createFromParcel(inObj: Parcel): ColorPalette {
                // Delegates to the Parcel constructor, which fills the new object through
                // readFromParcel.
                return ColorPalette(inObj)
            }

            override fun newArray(size: Int): Array<ColorPalette?> {
                return arrayOfNulls(size)
            }
        }
    }
}
