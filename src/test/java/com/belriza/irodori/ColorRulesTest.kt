/*
 * Checks the colour model and the palette logic under Robolectric. These cover HsvColorInfo
 * parsing of web colour strings, channel edits and clamping, and readable and inverse colours.
 * They also cover the slot order of Palette serialization and its round trip. Finally, each
 * palette generator must give the same palette for the same seed and a different one for another
 * seed.
 */
package com.belriza.irodori

import android.graphics.Color
import com.belriza.irodori.obj.HsvColorInfo
import com.belriza.irodori.obj.Palette
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ColorRulesTest {
    @Test
    fun webColoursParseInEveryForm() {
        assertEquals(Color.rgb(0x12, 0xAB, 0x34), HsvColorInfo("#12ab34").intColor)
        // The three-digit form doubles each digit: #F80 reads as FF, 88, 00.
        assertEquals(Color.rgb(0xFF, 0x88, 0x00), HsvColorInfo("#F80").intColor)
        // The eight-digit form puts alpha first, so 80 is the alpha.
        assertEquals(0x80, HsvColorInfo("#80FF0000").alpha)
        // Both a five-digit string and a null fall back to black.
        assertEquals(Color.BLACK, HsvColorInfo("#12345").intColor)
        assertEquals(Color.BLACK, HsvColorInfo(null as String?).intColor)
        // Output is uppercase with a leading hash.
        assertEquals("#12AB34", HsvColorInfo("#12ab34").getWebColor())
    }

    @Test
    fun channelsAndClampsKeepTheRest() {
        val info = HsvColorInfo(Color.rgb(10, 20, 30))
        info.green = 200
        assertEquals(listOf(10, 200, 30), listOf(info.red, info.green, info.blue))
        // A hue above 360 clamps to 360, and a saturation below 0 clamps to 0.
        info.hue = 400f
        assertEquals(360f, info.hue)
        info.saturation = -1f
        assertEquals(0f, info.saturation)
        assertEquals(Color.WHITE, HsvColorInfo(Color.BLACK).getReadableColor())
        assertEquals(Color.BLACK, HsvColorInfo(Color.YELLOW).getReadableColor())
        // The inverse is 255 minus each channel: 10, 20, 30 become 245, 235, 225.
        assertEquals(Color.rgb(245, 235, 225), HsvColorInfo(Color.rgb(10, 20, 30)).getInverseIntColor())
    }

    @Test
    fun paletteSerializesInSlotOrderAndBack() {
        val palette = Palette(Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.YELLOW)
        assertEquals("#FF0000,#00FF00,#0000FF,#000000,#FFFF00", palette.serialize())
        assertEquals(palette, Palette.deserialize(palette.serialize()))
        // A null string gives the default palette.
        assertEquals(Palette(), Palette.deserialize(null))
        Palette().apply { setColors(arrayListOf(Color.RED, Color.BLUE)) }.run {
            // Slots beyond the given colours become white.
            assertEquals(listOf(Color.RED, Color.BLUE, Color.WHITE, Color.WHITE, Color.WHITE),
                listOf(primary, secondary, accent1, accent2, accent3))
        }
    }

    @Test
    fun everyGeneratorIsSeededAndVaries() {
        val generators = listOf<Palette.(Long) -> Unit>(
            { initRandom(it) }, { initCompound(it) }, { initSimilar(it) },
            { initSequence(it) }, { initPaired(it) }, { initTriad(it) },
        )
        for (generate in generators) {
            val first = Palette().apply { generate(42L) }
            assertEquals(first, Palette().apply { generate(42L) })
            assertNotEquals(first, Palette().apply { generate(43L) })
        }
        val sequence = Palette().apply { initSequence(7L) }
        val brightness = listOf(sequence.primary, sequence.secondary, sequence.accent1, sequence.accent2, sequence.accent3)
            .map { HsvColorInfo(it).brightness }
        // initSequence must keep brightness from rising between any two slots, from primary
        // through accent3.
        assertEquals(brightness.sortedDescending(), brightness)
    }
}
