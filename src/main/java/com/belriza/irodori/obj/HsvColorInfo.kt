/*
 * Represents one color whose only stored state is hue, saturation, brightness and alpha, each
 * clamped when assigned. Every other view is derived on demand: intColor converts through
 * Android's Color HSV functions, and red, green and blue read from intColor and write back through
 * it. The RGB and web setters and the constructors all end in setHsvColor or the intColor setter,
 * so input is converted to HSV right away. One scratch float array is reused for both conversion
 * directions. Display helpers format the derived channels and produce an inverse color, a
 * luminance and a black-or-white text color.
 */
package com.belriza.irodori.obj

import android.graphics.Color

import java.util.regex.Pattern

/**
 * HSV形式の色を表すクラス
 *
 * intColor :Int で色を取り扱う
 */
class HsvColorInfo() {
    /**
     * Values outside 0..360 are clamped rather than wrapped, so 400 is stored as 360, not 40.
     */
    var hue :Float = 0f
        set(value) { field = value.coerceIn(0f, 360f) }
    var saturation: Float = 1f
        set(value) { field = value.coerceIn(0f, 1f) }
    var brightness: Float = 1f
        set(value) { field = value.coerceIn(0f, 1f) }
    /**
     * Clamped like the float components, so 300 becomes 255 and -5 becomes 0.
     */
    var alpha: Int = 255
        set(value) { field = when {
            value < 0   -> 0
            value > 255 -> 255
            else        -> value
        }}

    /**
     * No channel is stored. A get converts the current HSV to ARGB. A set rebuilds the ARGB with
     * one channel replaced and assigns it to intColor, which recomputes all HSV fields and keeps
     * the current alpha. green and blue work the same way.
     */
    var red :Int
        get() = Color.red(intColor)
        set(value) { intColor = Color.argb(
            Color.alpha(intColor),
            value,
            Color.green(intColor),
            Color.blue(intColor)
        )}
    var green :Int
        get() = Color.green(intColor)
        set(value) { intColor = Color.argb(
            Color.alpha(intColor),
            Color.red(intColor),
            value,
            Color.blue(intColor)
        )}
    var blue :Int
        get() = Color.blue(intColor)
        set(value) { intColor = Color.argb(
            Color.alpha(intColor),
            Color.red(intColor),
            Color.green(intColor),
            value
        )}

    var intColor :Int
        get() { hsvColor[0] = hue
                hsvColor[1] = saturation
                hsvColor[2] = brightness
                return Color.HSVToColor(this.alpha, hsvColor) }
        set(value) { alpha = (value ushr 24) and 0xff
                     Color.colorToHSV(value, hsvColor)
                     // Goes through setHsvColor, so the converted values pass through the same
                     // clamping setters.
                     this.setHsvColor(hsvColor[0], hsvColor[1], hsvColor[2], alpha) }

    // hsvColor はフィールド変数に入れて使いまわしてみる
    private val hsvColor = floatArrayOf(0.0f, 0.0f, 0.0f)

    /**
     * Both patterns are anchored, so the whole string must be exactly #RRGGBB or #RGB in either
     * letter case.
     */
    private val reWebColor        = "^#[0-9A-Fa-f]{6}$"
    private val reShortenWebColor = "^#[0-9A-Fa-f]{3}$"

    /**
     * HSV形式の値からHsvColorInfoを生成するコンストラクタ
     *
     * @param h 色相、0～360
     * @param s 彩度、0～1
     * @param v 明度、0～1
     * @param a 不透明度、0(透明)～255(不透明)
     */
    constructor(h :Float = 0f, s :Float = 1f, v :Float = 1f, a :Int = 255) :this() { setHsvColor(h, s, v, a) }

    /**
     * ARGB形式のカラー値からHsvColorInfoを生成するコンストラクタ
     *
     * @param color ARGB32ビットのカラー値
     * @param a 不透明度、0(透明)～255(不透明)
     */
    constructor(color :Int, a :Int = 255) :this() { intColor = color; alpha = a }

    /**
     * RGBA形式のカラー値からHsvColorInfoを生成するコンストラクタ
     *
     * @param r 赤色成分、0～255
     * @param g 緑色成分、0～255
     * @param b 青色成分、0～255
     * @param a 不透明度、0(透明)～255(不透明)
     */
    constructor(r :Int = 0, g :Int = 0, b :Int = 0, a :Int = 255) :this() { setRgbaColor(r, g, b, a) }

    /**
     * Web色のStringからHsvColorInfoを生成するコンストラクタ
     *
     * @param webColor Web色の文字列（#RRGGBB/#RGB）
     */
    constructor(webColor :String? = null) : this() { setWebColor(webColor) }

    /**
     * もう1つのHsvColorInfoと同一のインスタンスを生成するコンストラクタ
     *
     * @param hsv コピー元となるHsvColorInfo
     */
    constructor(hsv :HsvColorInfo) :this(hsv.hue, hsv.saturation, hsv.brightness, hsv.alpha)

    /**
     * Compares the stored float fields exactly, not the resulting ARGB. For example,
     * setHsvColor(120f, 0f, 0.5f) and setHsvColor(0f, 0f, 0.5f) give the same intColor but are not
     * equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (javaClass != other?.javaClass) return false

        other as HsvColorInfo

        if (hue != other.hue) return false
        if (saturation != other.saturation) return false
        if (brightness != other.brightness) return false
        if (alpha != other.alpha) return false

        return true
    }

    override fun hashCode(): Int {
        var result = hue.hashCode()
        result = 31 * result + saturation.hashCode()
        result = 31 * result + brightness.hashCode()
        result = 31 * result + alpha
        return result
    }

    /**
     * HSVカラーをHSV形式のデータ(float値)で設定します。
     *
     * @param h 色相、0～360
     * @param s 彩度、0～1
     * @param v 明度、0～1
     * @param a 不透明度、0(透明)～255(不透明)
     */
    fun setHsvColor(h :Float = 0f, s :Float = 1f, v :Float = 1f, a :Int = 255) {
        // Every assignment uses a clamping setter, so out-of-range arguments are silently clamped
        // rather than rejected.
        this.alpha      = a
        this.hue        = h
        this.saturation = s
        this.brightness = v
    }

    /**
     * HSVカラーをRGB形式のデータで設定します。
     *
     * @param r 赤色成分、0～255
     * @param g 緑色成分、0～255
     * @param b 青色成分、0～255
     */
    fun setRgbColor(r :Int = 0, g :Int = 0, b :Int = 0) { intColor = Color.rgb(r, g, b) }

    /**
     * HSVカラーをARGB形式のデータで設定します。
     *
     * @param a 不透明度、0(透明)～255(不透明)
     * @param r 赤色成分、0～255
     * @param g 緑色成分、0～255
     * @param b 青色成分、0～255
     */
    fun setRgbaColor(r :Int = 0, g :Int = 0, b :Int = 0, a :Int = 255) {
        // The result is kept only as HSV after passing through the intColor setter.
        intColor = Color.argb(a, r, g, b)
    }

    /**
     * HSVカラーをWeb色で設定します。
     *
     * @param webColor 設定色のWeb文字列(#RGB/#RRGGBB)
     */
    fun setWebColor(webColor :String? = null) {
         // Null gives opaque black. Otherwise Color.parseColor is tried first, and a value it
         // accepts with its own alpha byte also sets alpha. The regex fallback runs only when
         // parseColor throws, and an unrecognized string also gives black.
         intColor = if (webColor == null) Color.rgb(0, 0, 0)
                    else {
                        try { Color.parseColor(webColor) }
                        catch (e :Exception) {
                            when (getWebColorStringType(webColor)) {
                                // Each pair of hex digits is parsed as one channel, so #1A2B3C
                                // gives 26, 43, 60.
                                WEB_COLOR_FULL ->
                                    Color.rgb(
                                        webColor.substring(IntRange(1, 2)).toInt(16),
                                        webColor.substring(IntRange(3, 4)).toInt(16),
                                        webColor.substring(IntRange(5, 6)).toInt(16)
                                    )
                                // Each digit is doubled before parsing, so #F80 becomes FF, 88,
                                // 00, that is 255, 136, 0.
                                WEB_COLOR_SHORTEN ->
                                    Color.rgb(
                                        (webColor.substring(IntRange(1, 1)) + webColor.substring(IntRange(1, 1))).toInt(16),
                                        (webColor.substring(IntRange(2, 2)) + webColor.substring(IntRange(2, 2))).toInt(16),
                                        (webColor.substring(IntRange(3, 3)) + webColor.substring(IntRange(3, 3))).toInt(16)
                                    )
                                else -> Color.rgb(0, 0, 0)
                            }
                        }
                    }
    }

    /**
     * もう1つのHsvColorInfoと同一のインスタンスをフィールドに設定します。
     *
     * @param other コピー元となるHsvColorInfo
     */
    fun copyFrom(other :HsvColorInfo) {
        // Copies the four stored fields directly without touching intColor. Each instance keeps
        // its own scratch array, so later changes to one do not affect the other.
        hue        = other.hue
        saturation = other.saturation
        brightness = other.brightness
        alpha      = other.alpha
    }

    /**
     * Web色を画面表示用に返します。先頭に#を付けて返します。
     *
     * @return #RRGGBB形式のWeb色を表す文字列
     */
    fun getWebColor() :String = String.format("#%02x%02x%02x", red, green, blue).uppercase()

    /**
     * 先頭に#を付けずにWeb色を表す文字列を返します。
     *
     * @return RRGGBB形式のWeb色を表す文字列
     */
    fun getWebColorWithoutHash() :String = String.format("%02x%02x%02x", red, green, blue).uppercase()

    /**
     * RGB色を画面表示用に返します。
     *
     * @return "(r, g, b)"形式のRGB色を表す文字列
     */
    fun getRgbColor() :String = String.format("(%d, %d, %d)", red, green, blue)

    /**
     * 反転色のColor値をInt型で返します。
     *
     * @return ARGB形式の色を表すInt値
     */
    fun getInverseIntColor() :Int = Color.rgb(255 - red, 255 - green, 255 - blue)

    /**
     * 色の明るさを返します。
     *
     * @return 0～100 の明るさ
     */
    fun getLuminance() :Int = (((red * 0.299f) + (green * 0.587f) + (blue * 0.114f)) / 2.55f).toInt()

    /**
     * 文字が読みやすい色を返します。
     *
     * @return 閾値以下なら白、閾値を超えたら黒を返す
     */
    fun getReadableColor(borderLine :Int = 60) :Int =
        if (getLuminance() > borderLine) Color.BLACK else Color.WHITE

    /**
     * Compiles both patterns on every call. The short pattern is checked only after the full one
     * fails to match.
     */
    private fun getWebColorStringType(webColor :String) :Int {
        val strMatcher = Pattern.compile(reWebColor).matcher(webColor)
        return if (strMatcher.matches()) WEB_COLOR_FULL
               else {
                    val strMatcherShorten = Pattern.compile(reShortenWebColor).matcher(webColor)
                    if (strMatcherShorten.matches()) WEB_COLOR_SHORTEN else WEB_COLOR_UNKNOWN
               }
    }

    /**
     * These are the codes returned by getWebColorStringType. setWebColor treats WEB_COLOR_UNKNOWN,
     * like any other unmatched code, as black.
     */
    companion object {
        const val WEB_COLOR_UNKNOWN: Int = 0
        const val WEB_COLOR_FULL   : Int = 1
        const val WEB_COLOR_SHORTEN: Int = 2
    }
}
