/*
 * Defines a fixed set of named color families, each holding its shades as (key, hex string) pairs,
 * plus a companion that maps between families, their string keys, list positions, display names
 * and representative Android color ints. A family is found through from or fromIndex, which both
 * return the Null family when nothing matches instead of throwing. The Null family is a fallback
 * every lookup can land on: it is left out of the companion list, has no shades, and its one shade
 * value is built at startup by HsvColorInfo. The tone helpers pick shade 200, 500 or 700 of a
 * family and turn its hex string into a color int with Color.parseColor.
 */
package com.belriza.irodori.obj

import android.graphics.Color

/**
 * Each subclass is a singleton object, so every comparison in the companion's when branches and in
 * indexOf matches by identity. value is the lowercase key that from matches against, such as
 * "deep_purple" for DeepPurple.
 */
sealed class MaterialColor(val value: String) {
    /**
     * Every family from Red through DeepOrange has the same fourteen entries: ten shades keyed
     * "50" to "900", then four accents keyed "A100", "A200", "A400" and "A700".
     */
    object Red : MaterialColor("red") {
        /**
         * Display label returned by name(Red); NAME is a compile-time constant and can be read
         * without initializing the object.
         */
        const val NAME = "Red"
        /**
         * The first argument is the shade key and the second is a "#RRGGBB" string that
         * Color.parseColor can read later; the 50 shade is the lightest in the family.
         */
        val PALETTE_50 = MaterialColorPalette("50", "#FFEBEE")
        val PALETTE_100 = MaterialColorPalette("100", "#FFCDD2")
        /**
         * lightenColor reads the 200 shade of each family, so lightenColor(Red) parses "#EF9A9A".
         */
        val PALETTE_200 = MaterialColorPalette("200", "#EF9A9A")
        val PALETTE_300 = MaterialColorPalette("300", "#E57373")
        val PALETTE_400 = MaterialColorPalette("400", "#EF5350")
        /**
         * symbolColor reads the 500 shade; for Red that is "#F44336", which parseColor turns into
         * the opaque int 0xFFF44336 because a six-digit string gets full alpha.
         */
        val PALETTE_500 = MaterialColorPalette("500", "#F44336")
        val PALETTE_600 = MaterialColorPalette("600", "#E53935")
        /**
         * darkenColor reads the 700 shade, so darkenColor(Red) parses "#D32F2F".
         */
        val PALETTE_700 = MaterialColorPalette("700", "#D32F2F")
        val PALETTE_800 = MaterialColorPalette("800", "#C62828")
        val PALETTE_900 = MaterialColorPalette("900", "#B71C1C")
        /**
         * Accent shades carry an "A" prefix in their key and come after all ten plain shades in
         * list.
         */
        val PALETTE_A100 = MaterialColorPalette("A100", "#FF8A80")
        val PALETTE_A200 = MaterialColorPalette("A200", "#FF5252")
        val PALETTE_A400 = MaterialColorPalette("A400", "#FF1744")
        val PALETTE_A700 = MaterialColorPalette("A700", "#D50000")
        /**
         * Order is lightest plain shade to darkest, then the four accents, so index 0 is the 50
         * shade, index 9 the 900 shade and index 13 the A700 accent; palettes(Red) hands back this
         * very instance.
         */
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Same fourteen-entry layout as Red; from("pink") finds it at companion index 1.
     */
    object Pink : MaterialColor("pink") {
        const val NAME = "Pink"
        val PALETTE_50 = MaterialColorPalette("50", "#FCE4EC")
        val PALETTE_100 = MaterialColorPalette("100", "#F8BBD0")
        val PALETTE_200 = MaterialColorPalette("200", "#F48FB1")
        val PALETTE_300 = MaterialColorPalette("300", "#F06292")
        val PALETTE_400 = MaterialColorPalette("400", "#EC407A")
        val PALETTE_500 = MaterialColorPalette("500", "#E91E63")
        val PALETTE_600 = MaterialColorPalette("600", "#D81B60")
        val PALETTE_700 = MaterialColorPalette("700", "#C2185B")
        val PALETTE_800 = MaterialColorPalette("800", "#AD1457")
        val PALETTE_900 = MaterialColorPalette("900", "#880E4F")
        val PALETTE_A100 = MaterialColorPalette("A100", "#FF80AB")
        val PALETTE_A200 = MaterialColorPalette("A200", "#FF4081")
        val PALETTE_A400 = MaterialColorPalette("A400", "#F50057")
        val PALETTE_A700 = MaterialColorPalette("A700", "#C51162")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * From("purple") resolves here at companion index 2; its 500 shade "#9C27B0" is what
     * symbolColor returns for it.
     */
    object Purple : MaterialColor("purple") {
        const val NAME = "Purple"
        val PALETTE_50 = MaterialColorPalette("50", "#F3E5F5")
        val PALETTE_100 = MaterialColorPalette("100", "#E1BEE7")
        val PALETTE_200 = MaterialColorPalette("200", "#CE93D8")
        val PALETTE_300 = MaterialColorPalette("300", "#BA68C8")
        val PALETTE_400 = MaterialColorPalette("400", "#AB47BC")
        val PALETTE_500 = MaterialColorPalette("500", "#9C27B0")
        val PALETTE_600 = MaterialColorPalette("600", "#8E24AA")
        val PALETTE_700 = MaterialColorPalette("700", "#7B1FA2")
        val PALETTE_800 = MaterialColorPalette("800", "#6A1B9A")
        val PALETTE_900 = MaterialColorPalette("900", "#4A148C")
        val PALETTE_A100 = MaterialColorPalette("A100", "#EA80FC")
        val PALETTE_A200 = MaterialColorPalette("A200", "#E040FB")
        val PALETTE_A400 = MaterialColorPalette("A400", "#D500F9")
        val PALETTE_A700 = MaterialColorPalette("A700", "#AA00FF")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * The value key uses an underscore while NAME uses a space, so from("deep purple") finds
     * nothing and returns Null; only "deep_purple" matches, at companion index 3.
     */
    object DeepPurple : MaterialColor("deep_purple") {
        const val NAME = "Deep Purple"
        val PALETTE_50 = MaterialColorPalette("50", "#EDE7F6")
        val PALETTE_100 = MaterialColorPalette("100", "#D1C4E9")
        val PALETTE_200 = MaterialColorPalette("200", "#B39DDB")
        val PALETTE_300 = MaterialColorPalette("300", "#9575CD")
        val PALETTE_400 = MaterialColorPalette("400", "#7E57C2")
        val PALETTE_500 = MaterialColorPalette("500", "#673AB7")
        val PALETTE_600 = MaterialColorPalette("600", "#5E35B1")
        val PALETTE_700 = MaterialColorPalette("700", "#512DA8")
        val PALETTE_800 = MaterialColorPalette("800", "#4527A0")
        val PALETTE_900 = MaterialColorPalette("900", "#311B92")
        val PALETTE_A100 = MaterialColorPalette("A100", "#B388FF")
        val PALETTE_A200 = MaterialColorPalette("A200", "#7C4DFF")
        val PALETTE_A400 = MaterialColorPalette("A400", "#651FFF")
        val PALETTE_A700 = MaterialColorPalette("A700", "#6200EA")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Companion index 4; fromIndex(4) returns this object.
     */
    object Indigo : MaterialColor("indigo") {
        const val NAME = "Indigo"
        val PALETTE_50 = MaterialColorPalette("50", "#E8EAF6")
        val PALETTE_100 = MaterialColorPalette("100", "#C5CAE9")
        val PALETTE_200 = MaterialColorPalette("200", "#9FA8DA")
        val PALETTE_300 = MaterialColorPalette("300", "#7986CB")
        val PALETTE_400 = MaterialColorPalette("400", "#5C6BC0")
        val PALETTE_500 = MaterialColorPalette("500", "#3F51B5")
        val PALETTE_600 = MaterialColorPalette("600", "#3949AB")
        val PALETTE_700 = MaterialColorPalette("700", "#303F9F")
        val PALETTE_800 = MaterialColorPalette("800", "#283593")
        val PALETTE_900 = MaterialColorPalette("900", "#1A237E")
        val PALETTE_A100 = MaterialColorPalette("A100", "#8C9EFF")
        val PALETTE_A200 = MaterialColorPalette("A200", "#536DFE")
        val PALETTE_A400 = MaterialColorPalette("A400", "#3D5AFE")
        val PALETTE_A700 = MaterialColorPalette("A700", "#304FFE")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Worked example: symbolColor(Blue) selects PALETTE_500 "#2196F3" and returns 0xFF2196F3.
     */
    object Blue : MaterialColor("blue") {
        const val NAME = "Blue"
        val PALETTE_50 = MaterialColorPalette("50", "#E3F2FD")
        val PALETTE_100 = MaterialColorPalette("100", "#BBDEFB")
        val PALETTE_200 = MaterialColorPalette("200", "#90CAF9")
        val PALETTE_300 = MaterialColorPalette("300", "#64B5F6")
        val PALETTE_400 = MaterialColorPalette("400", "#42A5F5")
        val PALETTE_500 = MaterialColorPalette("500", "#2196F3")
        val PALETTE_600 = MaterialColorPalette("600", "#1E88E5")
        val PALETTE_700 = MaterialColorPalette("700", "#1976D2")
        val PALETTE_800 = MaterialColorPalette("800", "#1565C0")
        val PALETTE_900 = MaterialColorPalette("900", "#0D47A1")
        val PALETTE_A100 = MaterialColorPalette("A100", "#82B1FF")
        val PALETTE_A200 = MaterialColorPalette("A200", "#448AFF")
        val PALETTE_A400 = MaterialColorPalette("A400", "#2979FF")
        val PALETTE_A700 = MaterialColorPalette("A700", "#2962FF")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * The key is "light_blue" with an underscore; the display name "Light Blue" is never matched
     * by from.
     */
    object LightBlue : MaterialColor("light_blue") {
        const val NAME = "Light Blue"
        val PALETTE_50 = MaterialColorPalette("50", "#E1F5FE")
        val PALETTE_100 = MaterialColorPalette("100", "#B3E5FC")
        val PALETTE_200 = MaterialColorPalette("200", "#81D4FA")
        val PALETTE_300 = MaterialColorPalette("300", "#4FC3F7")
        val PALETTE_400 = MaterialColorPalette("400", "#29B6F6")
        val PALETTE_500 = MaterialColorPalette("500", "#03A9F4")
        val PALETTE_600 = MaterialColorPalette("600", "#039BE5")
        val PALETTE_700 = MaterialColorPalette("700", "#0288D1")
        val PALETTE_800 = MaterialColorPalette("800", "#0277BD")
        val PALETTE_900 = MaterialColorPalette("900", "#01579B")
        val PALETTE_A100 = MaterialColorPalette("A100", "#80D8FF")
        val PALETTE_A200 = MaterialColorPalette("A200", "#40C4FF")
        val PALETTE_A400 = MaterialColorPalette("A400", "#00B0FF")
        val PALETTE_A700 = MaterialColorPalette("A700", "#0091EA")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Companion index 7; lightenColor(Cyan) parses its 200 shade "#80DEEA".
     */
    object Cyan : MaterialColor("cyan") {
        const val NAME = "Cyan"
        val PALETTE_50 = MaterialColorPalette("50", "#E0F7FA")
        val PALETTE_100 = MaterialColorPalette("100", "#B2EBF2")
        val PALETTE_200 = MaterialColorPalette("200", "#80DEEA")
        val PALETTE_300 = MaterialColorPalette("300", "#4DD0E1")
        val PALETTE_400 = MaterialColorPalette("400", "#26C6DA")
        val PALETTE_500 = MaterialColorPalette("500", "#00BCD4")
        val PALETTE_600 = MaterialColorPalette("600", "#00ACC1")
        val PALETTE_700 = MaterialColorPalette("700", "#0097A7")
        val PALETTE_800 = MaterialColorPalette("800", "#00838F")
        val PALETTE_900 = MaterialColorPalette("900", "#006064")
        val PALETTE_A100 = MaterialColorPalette("A100", "#84FFFF")
        val PALETTE_A200 = MaterialColorPalette("A200", "#18FFFF")
        val PALETTE_A400 = MaterialColorPalette("A400", "#00E5FF")
        val PALETTE_A700 = MaterialColorPalette("A700", "#00B8D4")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Worked example: darkenColor(Teal) selects PALETTE_700 "#00796B" and returns 0xFF00796B.
     */
    object Teal : MaterialColor("teal") {
        const val NAME = "Teal"
        val PALETTE_50 = MaterialColorPalette("50", "#E0F2F1")
        val PALETTE_100 = MaterialColorPalette("100", "#B2DFDB")
        val PALETTE_200 = MaterialColorPalette("200", "#80CBC4")
        val PALETTE_300 = MaterialColorPalette("300", "#4DB6AC")
        val PALETTE_400 = MaterialColorPalette("400", "#26A69A")
        val PALETTE_500 = MaterialColorPalette("500", "#009688")
        val PALETTE_600 = MaterialColorPalette("600", "#00897B")
        val PALETTE_700 = MaterialColorPalette("700", "#00796B")
        val PALETTE_800 = MaterialColorPalette("800", "#00695C")
        val PALETTE_900 = MaterialColorPalette("900", "#004D40")
        val PALETTE_A100 = MaterialColorPalette("A100", "#A7FFEB")
        val PALETTE_A200 = MaterialColorPalette("A200", "#64FFDA")
        val PALETTE_A400 = MaterialColorPalette("A400", "#1DE9B6")
        val PALETTE_A700 = MaterialColorPalette("A700", "#00BFA5")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Companion index 9, the midpoint of the nineteen listed families.
     */
    object Green : MaterialColor("green") {
        const val NAME = "Green"
        val PALETTE_50 = MaterialColorPalette("50", "#E8F5E9")
        val PALETTE_100 = MaterialColorPalette("100", "#C8E6C9")
        val PALETTE_200 = MaterialColorPalette("200", "#A5D6A7")
        val PALETTE_300 = MaterialColorPalette("300", "#81C784")
        val PALETTE_400 = MaterialColorPalette("400", "#66BB6A")
        val PALETTE_500 = MaterialColorPalette("500", "#4CAF50")
        val PALETTE_600 = MaterialColorPalette("600", "#43A047")
        val PALETTE_700 = MaterialColorPalette("700", "#388E3C")
        val PALETTE_800 = MaterialColorPalette("800", "#2E7D32")
        val PALETTE_900 = MaterialColorPalette("900", "#1B5E20")
        val PALETTE_A100 = MaterialColorPalette("A100", "#B9F6CA")
        val PALETTE_A200 = MaterialColorPalette("A200", "#69F0AE")
        val PALETTE_A400 = MaterialColorPalette("A400", "#00E676")
        val PALETTE_A700 = MaterialColorPalette("A700", "#00C853")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * The key is "light_green"; as with the other two-word families, NAME holds a space and value
     * holds an underscore.
     */
    object LightGreen : MaterialColor("light_green") {
        const val NAME = "Light Green"
        val PALETTE_50 = MaterialColorPalette("50", "#F1F8E9")
        val PALETTE_100 = MaterialColorPalette("100", "#DCEDC8")
        val PALETTE_200 = MaterialColorPalette("200", "#C5E1A5")
        val PALETTE_300 = MaterialColorPalette("300", "#AED581")
        val PALETTE_400 = MaterialColorPalette("400", "#9CCC65")
        val PALETTE_500 = MaterialColorPalette("500", "#8BC34A")
        val PALETTE_600 = MaterialColorPalette("600", "#7CB342")
        val PALETTE_700 = MaterialColorPalette("700", "#689F38")
        val PALETTE_800 = MaterialColorPalette("800", "#558B2F")
        val PALETTE_900 = MaterialColorPalette("900", "#33691E")
        val PALETTE_A100 = MaterialColorPalette("A100", "#CCFF90")
        val PALETTE_A200 = MaterialColorPalette("A200", "#B2FF59")
        val PALETTE_A400 = MaterialColorPalette("A400", "#76FF03")
        val PALETTE_A700 = MaterialColorPalette("A700", "#64DD17")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Companion index 11; same fourteen-entry shade set as the families above.
     */
    object Lime : MaterialColor("lime") {
        const val NAME = "Lime"
        val PALETTE_50 = MaterialColorPalette("50", "#F9FBE7")
        val PALETTE_100 = MaterialColorPalette("100", "#F0F4C3")
        val PALETTE_200 = MaterialColorPalette("200", "#E6EE9C")
        val PALETTE_300 = MaterialColorPalette("300", "#DCE775")
        val PALETTE_400 = MaterialColorPalette("400", "#D4E157")
        val PALETTE_500 = MaterialColorPalette("500", "#CDDC39")
        val PALETTE_600 = MaterialColorPalette("600", "#C0CA33")
        val PALETTE_700 = MaterialColorPalette("700", "#AFB42B")
        val PALETTE_800 = MaterialColorPalette("800", "#9E9D24")
        val PALETTE_900 = MaterialColorPalette("900", "#827717")
        val PALETTE_A100 = MaterialColorPalette("A100", "#F4FF81")
        val PALETTE_A200 = MaterialColorPalette("A200", "#EEFF41")
        val PALETTE_A400 = MaterialColorPalette("A400", "#C6FF00")
        val PALETTE_A700 = MaterialColorPalette("A700", "#AEEA00")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Companion index 12; its A200 accent is the pure "#FFFF00".
     */
    object Yellow : MaterialColor("yellow") {
        const val NAME = "Yellow"
        val PALETTE_50 = MaterialColorPalette("50", "#FFFDE7")
        val PALETTE_100 = MaterialColorPalette("100", "#FFF9C4")
        val PALETTE_200 = MaterialColorPalette("200", "#FFF59D")
        val PALETTE_300 = MaterialColorPalette("300", "#FFF176")
        val PALETTE_400 = MaterialColorPalette("400", "#FFEE58")
        val PALETTE_500 = MaterialColorPalette("500", "#FFEB3B")
        val PALETTE_600 = MaterialColorPalette("600", "#FDD835")
        val PALETTE_700 = MaterialColorPalette("700", "#FBC02D")
        val PALETTE_800 = MaterialColorPalette("800", "#F9A825")
        val PALETTE_900 = MaterialColorPalette("900", "#F57F17")
        val PALETTE_A100 = MaterialColorPalette("A100", "#FFFF8D")
        val PALETTE_A200 = MaterialColorPalette("A200", "#FFFF00")
        val PALETTE_A400 = MaterialColorPalette("A400", "#FFEA00")
        val PALETTE_A700 = MaterialColorPalette("A700", "#FFD600")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Companion index 13; from("amber") returns this object.
     */
    object Amber : MaterialColor("amber") {
        const val NAME = "Amber"
        val PALETTE_50 = MaterialColorPalette("50", "#FFF8E1")
        val PALETTE_100 = MaterialColorPalette("100", "#FFECB3")
        val PALETTE_200 = MaterialColorPalette("200", "#FFE082")
        val PALETTE_300 = MaterialColorPalette("300", "#FFD54F")
        val PALETTE_400 = MaterialColorPalette("400", "#FFCA28")
        val PALETTE_500 = MaterialColorPalette("500", "#FFC107")
        val PALETTE_600 = MaterialColorPalette("600", "#FFB300")
        val PALETTE_700 = MaterialColorPalette("700", "#FFA000")
        val PALETTE_800 = MaterialColorPalette("800", "#FF8F00")
        val PALETTE_900 = MaterialColorPalette("900", "#FF6F00")
        val PALETTE_A100 = MaterialColorPalette("A100", "#FFE57F")
        val PALETTE_A200 = MaterialColorPalette("A200", "#FFD740")
        val PALETTE_A400 = MaterialColorPalette("A400", "#FFC400")
        val PALETTE_A700 = MaterialColorPalette("A700", "#FFAB00")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Companion index 14; symbolColor(Orange) parses "#FF9800".
     */
    object Orange : MaterialColor("orange") {
        const val NAME = "Orange"
        val PALETTE_50 = MaterialColorPalette("50", "#FFF3E0")
        val PALETTE_100 = MaterialColorPalette("100", "#FFE0B2")
        val PALETTE_200 = MaterialColorPalette("200", "#FFCC80")
        val PALETTE_300 = MaterialColorPalette("300", "#FFB74D")
        val PALETTE_400 = MaterialColorPalette("400", "#FFA726")
        val PALETTE_500 = MaterialColorPalette("500", "#FF9800")
        val PALETTE_600 = MaterialColorPalette("600", "#FB8C00")
        val PALETTE_700 = MaterialColorPalette("700", "#F57C00")
        val PALETTE_800 = MaterialColorPalette("800", "#EF6C00")
        val PALETTE_900 = MaterialColorPalette("900", "#E65100")
        val PALETTE_A100 = MaterialColorPalette("A100", "#FFD180")
        val PALETTE_A200 = MaterialColorPalette("A200", "#FFAB40")
        val PALETTE_A400 = MaterialColorPalette("A400", "#FF9100")
        val PALETTE_A700 = MaterialColorPalette("A700", "#FF6D00")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * The last family with accents; it is at companion index 15 and its key is "deep_orange".
     */
    object DeepOrange : MaterialColor("deep_orange") {
        const val NAME = "Deep Orange"
        val PALETTE_50 = MaterialColorPalette("50", "#FBE9E7")
        val PALETTE_100 = MaterialColorPalette("100", "#FFCCBC")
        val PALETTE_200 = MaterialColorPalette("200", "#FFAB91")
        val PALETTE_300 = MaterialColorPalette("300", "#FF8A65")
        val PALETTE_400 = MaterialColorPalette("400", "#FF7043")
        val PALETTE_500 = MaterialColorPalette("500", "#FF5722")
        val PALETTE_600 = MaterialColorPalette("600", "#F4511E")
        val PALETTE_700 = MaterialColorPalette("700", "#E64A19")
        val PALETTE_800 = MaterialColorPalette("800", "#D84315")
        val PALETTE_900 = MaterialColorPalette("900", "#BF360C")
        val PALETTE_A100 = MaterialColorPalette("A100", "#FF9E80")
        val PALETTE_A200 = MaterialColorPalette("A200", "#FF6E40")
        val PALETTE_A400 = MaterialColorPalette("A400", "#FF3D00")
        val PALETTE_A700 = MaterialColorPalette("A700", "#DD2C00")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900, PALETTE_A100, PALETTE_A200, PALETTE_A400, PALETTE_A700,
        )
    }

    /**
     * Brown, Grey and BlueGray have only the ten plain shades and no accent fields, so their lists
     * hold ten entries, indices 0 to 9, and a caller that reads index 10 or more from palettes on
     * them goes out of bounds.
     */
    object Brown : MaterialColor("brown") {
        const val NAME = "Brown"
        val PALETTE_50 = MaterialColorPalette("50", "#EFEBE9")
        val PALETTE_100 = MaterialColorPalette("100", "#D7CCC8")
        val PALETTE_200 = MaterialColorPalette("200", "#BCAAA4")
        val PALETTE_300 = MaterialColorPalette("300", "#A1887F")
        val PALETTE_400 = MaterialColorPalette("400", "#8D6E63")
        val PALETTE_500 = MaterialColorPalette("500", "#795548")
        val PALETTE_600 = MaterialColorPalette("600", "#6D4C41")
        val PALETTE_700 = MaterialColorPalette("700", "#5D4037")
        val PALETTE_800 = MaterialColorPalette("800", "#4E342E")
        val PALETTE_900 = MaterialColorPalette("900", "#3E2723")
        /**
         * Ten entries, so palettes(Brown).size is 10 against 14 for the families above.
         */
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900,
        )
    }

    /**
     * Spelled "Grey" here while the family below uses "Gray"; from only accepts the exact strings
     * "grey" and "blue_gray".
     */
    object Grey : MaterialColor("grey") {
        const val NAME = "Grey"
        val PALETTE_50 = MaterialColorPalette("50", "#FAFAFA")
        val PALETTE_100 = MaterialColorPalette("100", "#F5F5F5")
        val PALETTE_200 = MaterialColorPalette("200", "#EEEEEE")
        val PALETTE_300 = MaterialColorPalette("300", "#E0E0E0")
        val PALETTE_400 = MaterialColorPalette("400", "#BDBDBD")
        val PALETTE_500 = MaterialColorPalette("500", "#9E9E9E")
        val PALETTE_600 = MaterialColorPalette("600", "#757575")
        val PALETTE_700 = MaterialColorPalette("700", "#616161")
        val PALETTE_800 = MaterialColorPalette("800", "#424242")
        val PALETTE_900 = MaterialColorPalette("900", "#212121")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900,
        )
    }

    /**
     * The last entry of the companion list, at index 18, and the last family matched in every when
     * block before the else branch.
     */
    object BlueGray : MaterialColor("blue_gray") {
        const val NAME = "Blue Gray"
        val PALETTE_50 = MaterialColorPalette("50", "#ECEFF1")
        val PALETTE_100 = MaterialColorPalette("100", "#CFD8DC")
        val PALETTE_200 = MaterialColorPalette("200", "#B0BEC5")
        val PALETTE_300 = MaterialColorPalette("300", "#90A4AE")
        val PALETTE_400 = MaterialColorPalette("400", "#78909C")
        val PALETTE_500 = MaterialColorPalette("500", "#607D8B")
        val PALETTE_600 = MaterialColorPalette("600", "#546E7A")
        val PALETTE_700 = MaterialColorPalette("700", "#455A64")
        val PALETTE_800 = MaterialColorPalette("800", "#37474F")
        val PALETTE_900 = MaterialColorPalette("900", "#263238")
        val list = arrayListOf(
            PALETTE_50, PALETTE_100, PALETTE_200, PALETTE_300, PALETTE_400, PALETTE_500, PALETTE_600,
            PALETTE_700, PALETTE_800, PALETTE_900,
        )
    }

    /**
     * Fallback family for every lookup that finds nothing. It is not in the companion list, so
     * index(Null) is -1 and no value passed to from selects it by a match; it is only reached by
     * failing a match or a range check.
     */
    object Null : MaterialColor("") {
        /**
         * Returned by name for Null and for any MaterialColor not listed in its when branches.
         */
        const val NAME = "Null"
        /**
         * Built once when Null is first used, from the string HsvColorInfo(-1).getWebColor()
         * produces; lightenColor, symbolColor and darkenColor all pass this same string to
         * Color.parseColor in their else branch, so all three return one color for Null.
         */
        val PALETTE_NULL = MaterialColorPalette(
            "NULL",
            HsvColorInfo(
                -1
            ).getWebColor()
        )
        /**
         * Empty, so palettes(Null) returns a list with no entries; PALETTE_NULL is not added to
         * it.
         */
        val list = arrayListOf<MaterialColorPalette>()
    }

    /**
     * Static helpers shared by all families; each one takes a MaterialColor or a key and never
     * changes any family.
     */
    companion object {
        /**
         * Nineteen families in a fixed order; a family's position here is the number index returns
         * and fromIndex takes, so reordering or inserting entries changes the family that any
         * stored index resolves to.
         */
        val list = arrayListOf(
            Red, Pink, Purple, DeepPurple, Indigo, Blue, LightBlue, Cyan, Teal, Green, LightGreen, Lime, Yellow, Amber, Orange, DeepOrange, Brown, Grey, BlueGray
        )

        /**
         * Returns the position in list by identity, 0 for Red up to 18 for BlueGray, and -1 for
         * Null because Null is not listed.
         */
        fun index(color: MaterialColor): Int {
            return list.indexOf(color)
        }

        /**
         * Turns a stored key back into a family; from("teal") gives index 8 and returns Teal,
         * while any string no listed value equals gives -1 and so Null.
         */
        fun from(value: String): MaterialColor {
            // indexOfFirst scans in list order and returns -1 when no value matches; that -1 is
            // then mapped to Null by fromIndex instead of being used as a position.
            val index = list.indexOfFirst { value == it.value }
            return fromIndex(index)
        }

        /**
         * Bounds-checked lookup: any index outside 0 to size minus 1 yields Null, so fromIndex(-1)
         * and fromIndex(19) both return Null while fromIndex(18) returns BlueGray.
         */
        fun fromIndex(index: Int): MaterialColor {
            val length = list.size
            // The range is built from list.size at call time, so adding a family to list widens
            // the accepted indexes with no change here.
            return when (index) {
                in 0 until length -> {
                    // Inside the range the list entry is returned; index and fromIndex undo each
                    // other for every listed family, so fromIndex(index(Green)) is Green.
                    list[index]
                }
                else -> {
                    // Null stands in for both negative and too-large indexes, so a caller cannot
                    // tell the two apart from the result.
                    Null
                }
            }
        }

        /**
         * Maps a family to its display label, for example name(LightBlue) gives "Light Blue"; the
         * else branch covers Null and any other subclass, giving "Null".
         */
        fun name(color: MaterialColor): String = when (color) {
            Red -> Red.NAME
            Pink -> Pink.NAME
            Purple -> Purple.NAME
            DeepPurple -> DeepPurple.NAME
            Indigo -> Indigo.NAME
            Blue -> Blue.NAME
            LightBlue -> LightBlue.NAME
            Cyan -> Cyan.NAME
            Teal -> Teal.NAME
            Green -> Green.NAME
            LightGreen -> LightGreen.NAME
            Lime -> Lime.NAME
            Yellow -> Yellow.NAME
            Amber -> Amber.NAME
            Orange -> Orange.NAME
            DeepOrange -> DeepOrange.NAME
            Brown -> Brown.NAME
            Grey -> Grey.NAME
            BlueGray -> BlueGray.NAME
            else -> Null.NAME
        }

        /**
         * Returns the family's 200 shade as a color int; every listed family has a 200 shade,
         * including the three without accents, so only the else branch uses PALETTE_NULL.
         */
        fun lightenColor(color: MaterialColor): Int {
            // The when compares by identity against each object in the same order as the companion
            // list and falls back to PALETTE_NULL for Null.
            val paletteValue = when (color) {
                Red -> Red.PALETTE_200.value
                Pink -> Pink.PALETTE_200.value
                Purple -> Purple.PALETTE_200.value
                DeepPurple -> DeepPurple.PALETTE_200.value
                Indigo -> Indigo.PALETTE_200.value
                Blue -> Blue.PALETTE_200.value
                LightBlue -> LightBlue.PALETTE_200.value
                Cyan -> Cyan.PALETTE_200.value
                Teal -> Teal.PALETTE_200.value
                Green -> Green.PALETTE_200.value
                LightGreen -> LightGreen.PALETTE_200.value
                Lime -> Lime.PALETTE_200.value
                Yellow -> Yellow.PALETTE_200.value
                Amber -> Amber.PALETTE_200.value
                Orange -> Orange.PALETTE_200.value
                DeepOrange -> DeepOrange.PALETTE_200.value
                Brown -> Brown.PALETTE_200.value
                Grey -> Grey.PALETTE_200.value
                BlueGray -> BlueGray.PALETTE_200.value
                else -> Null.PALETTE_NULL.value
            }
            // Color.parseColor reads the "#RRGGBB" string into an ARGB int with alpha set to 0xFF
            // and throws IllegalArgumentException for a string it cannot read; the PALETTE_NULL
            // string reaches this call unchanged.
            return Color.parseColor(paletteValue)
        }

        /**
         * Returns the family's 500 shade as a color int, the middle of the ten plain shades;
         * symbolColor(Green) parses "#4CAF50".
         */
        fun symbolColor(color: MaterialColor): Int {
            val paletteValue = when (color) {
                Red -> Red.PALETTE_500.value
                Pink -> Pink.PALETTE_500.value
                Purple -> Purple.PALETTE_500.value
                DeepPurple -> DeepPurple.PALETTE_500.value
                Indigo -> Indigo.PALETTE_500.value
                Blue -> Blue.PALETTE_500.value
                LightBlue -> LightBlue.PALETTE_500.value
                Cyan -> Cyan.PALETTE_500.value
                Teal -> Teal.PALETTE_500.value
                Green -> Green.PALETTE_500.value
                LightGreen -> LightGreen.PALETTE_500.value
                Lime -> Lime.PALETTE_500.value
                Yellow -> Yellow.PALETTE_500.value
                Amber -> Amber.PALETTE_500.value
                Orange -> Orange.PALETTE_500.value
                DeepOrange -> DeepOrange.PALETTE_500.value
                Brown -> Brown.PALETTE_500.value
                Grey -> Grey.PALETTE_500.value
                BlueGray -> BlueGray.PALETTE_500.value
                else -> Null.PALETTE_NULL.value
            }
            // Same conversion as in lightenColor; the result for any listed family is opaque
            // because its hex string has six digits.
            return Color.parseColor(paletteValue)
        }

        /**
         * Returns the family's 700 shade as a color int, two steps darker than the 500 shade used
         * by symbolColor.
         */
        fun darkenColor(color: MaterialColor): Int {
            val paletteValue = when (color) {
                Red -> Red.PALETTE_700.value
                Pink -> Pink.PALETTE_700.value
                Purple -> Purple.PALETTE_700.value
                DeepPurple -> DeepPurple.PALETTE_700.value
                Indigo -> Indigo.PALETTE_700.value
                Blue -> Blue.PALETTE_700.value
                LightBlue -> LightBlue.PALETTE_700.value
                Cyan -> Cyan.PALETTE_700.value
                Teal -> Teal.PALETTE_700.value
                Green -> Green.PALETTE_700.value
                LightGreen -> LightGreen.PALETTE_700.value
                Lime -> Lime.PALETTE_700.value
                Yellow -> Yellow.PALETTE_700.value
                Amber -> Amber.PALETTE_700.value
                Orange -> Orange.PALETTE_700.value
                DeepOrange -> DeepOrange.PALETTE_700.value
                Brown -> Brown.PALETTE_700.value
                Grey -> Grey.PALETTE_700.value
                BlueGray -> BlueGray.PALETTE_700.value
                else -> Null.PALETTE_NULL.value
            }
            // Same conversion as the other two tone helpers; darkenColor(Grey) parses "#616161".
            return Color.parseColor(paletteValue)
        }

        /**
         * Returns the family's own list instance rather than a copy, so an element added or
         * removed by a caller shows up in every later call for that family; the list has 14
         * entries for accented families, 10 for Brown, Grey and BlueGray, and none for Null.
         */
        fun palettes(color: MaterialColor): ArrayList<MaterialColorPalette> = when (color) {
            Red -> Red.list
            Pink -> Pink.list
            Purple -> Purple.list
            DeepPurple -> DeepPurple.list
            Indigo -> Indigo.list
            Blue -> Blue.list
            LightBlue -> LightBlue.list
            Cyan -> Cyan.list
            Teal -> Teal.list
            Green -> Green.list
            LightGreen -> LightGreen.list
            Lime -> Lime.list
            Yellow -> Yellow.list
            Amber -> Amber.list
            Orange -> Orange.list
            DeepOrange -> DeepOrange.list
            Brown -> Brown.list
            Grey -> Grey.list
            BlueGray -> BlueGray.list
            else -> Null.list
        }
    }
}
