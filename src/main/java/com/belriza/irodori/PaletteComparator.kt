package com.belriza.irodori

import com.belriza.irodori.obj.ColorPalette
import java.util.Comparator

/**
 * These differ in numbering and order from MainActivity's stored SORT_MODE_* values.
 */
internal const val MODE_NAME_ASC = 0
internal const val MODE_DATE_ASC = 1
internal const val MODE_NAME_DESC = 2
internal const val MODE_DATE_DESC = 3

class PaletteComparator<T>(private val mode: Int) : Comparator<T> {
    override fun compare(o1: T, o2: T): Int {
        when {
            // Descending modes swap the operands rather than negating the result. Elements that
            // are not ColorPalette throw ClassCastException.
            mode == MODE_NAME_ASC -> return compareValues(
                (o1 as ColorPalette).name,
                (o2 as ColorPalette).name
            )
            mode == MODE_NAME_DESC -> return compareValues(
                (o2 as ColorPalette).name,
                (o1 as ColorPalette).name
            )
            mode == MODE_DATE_ASC -> return compareValues(
                (o1 as ColorPalette).pubDate,
                (o2 as ColorPalette).pubDate
            )
            mode == MODE_DATE_DESC -> return compareValues(
                (o2 as ColorPalette).pubDate,
                (o1 as ColorPalette).pubDate
            )
        }

        // Reached only for a mode outside 0..3.
        throw NullPointerException()
    }
}
