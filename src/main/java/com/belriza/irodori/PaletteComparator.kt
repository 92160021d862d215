/*
 * Orders ColorPalette values for refreshPaletteList by name or by pubDate, ascending or
 * descending, according to the mode given at construction. These MODE_* numbers differ from
 * MainActivity's stored SORT_MODE_* values. Any comparison with an unknown mode throws
 * NullPointerException.
 */
package com.belriza.irodori

import com.belriza.irodori.obj.ColorPalette
import java.util.Comparator

internal const val MODE_NAME_ASC = 0
internal const val MODE_DATE_ASC = 1
internal const val MODE_NAME_DESC = 2
internal const val MODE_DATE_DESC = 3

class PaletteComparator(private val mode: Int) : Comparator<ColorPalette> {
    override fun compare(o1: ColorPalette, o2: ColorPalette): Int {
        when {
            // Descending modes swap the operands rather than negating the result.
            mode == MODE_NAME_ASC -> return compareValues(
                o1.name,
                o2.name
            )
            mode == MODE_NAME_DESC -> return compareValues(
                o2.name,
                o1.name
            )
            mode == MODE_DATE_ASC -> return compareValues(
                o1.pubDate,
                o2.pubDate
            )
            mode == MODE_DATE_DESC -> return compareValues(
                o2.pubDate,
                o1.pubDate
            )
        }

        throw NullPointerException()
    }
}
