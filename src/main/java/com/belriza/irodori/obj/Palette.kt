/*
 * Generates and stores a five-colour palette: primary, secondary and three accents as packed
 * colour ints. Each initX method seeds a Random and builds colours one after another in a single
 * shared HsvColorInfo. It usually sets a block's colour from an earlier result, adjusts hue,
 * saturation or brightness, and then reads it back as an int. The same five fields also round-trip
 * through a comma-separated string of web colours, and can be overwritten singly, by position or
 * from another palette.
 */
package com.belriza.irodori.obj

import android.graphics.Color
import kotlin.random.Random

data class Palette(var primary:Int = Color.WHITE,
                   var secondary:Int = Color.WHITE,
                   var accent1:Int = Color.WHITE,
                   var accent2:Int = Color.WHITE,
                   var accent3:Int = Color.WHITE) {
    /**
     * Scratch object shared by every init method. Its components carry over between apply blocks,
     * so any component a block does not assign or reload keeps the previous block's value.
     */
    private val hsvColorInfo = HsvColorInfo()

    /**
     * Copies only the five colours; each palette keeps its own scratch object.
     */
    fun copyFrom(other: Palette) {
        this.primary = other.primary
        this.secondary = other.secondary
        this.accent1 = other.accent1
        this.accent2 = other.accent2
        this.accent3 = other.accent3
    }

    /**
     * Sets all five fields to one colour. setColors calls it with the white default to clear
     * leftovers.
     */
    fun init(primary:Int = Color.WHITE) {
        this.primary = primary
        this.secondary = primary
        this.accent1 = primary
        this.accent2 = primary
        this.accent3 = primary
    }

    /**
     * Compound
     */
    fun initCompound(seed:Long? = null) {
        // A null seed falls back to the clock. Passing the same seed replays the same draws, so it
        // rebuilds the same palette.
        val actualSeed = seed ?: System.currentTimeMillis()
        val random = Random(actualSeed)

        // This 0–0.2 value shifts the saturation and brightness bands so all five colours
        // lean the same way.
        val toneBase = random.nextFloat() * 0.2f

        hsvColorInfo.apply{
            hue = random.nextFloat() * 360f
            saturation = (random.nextFloat() * 0.2f + .65f)
            // Brightness is drawn from toneBase + 0.4 to toneBase + 0.6, so overall it falls
            // between 0.4 and 0.8.
            brightness = random.nextFloat() * 0.2f + (toneBase + .4f)
        }
        primary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            // Loading primary first keeps its hue; only saturation is redrawn (0.15–0.35), and
            // brightness rises by toneBase + 0.1.
            intColor = primary
            saturation = (random.nextFloat() * 0.2f  + .15f)
            // Example: primary brightness 0.5 with toneBase 0.1 gives a secondary brightness of
            // 0.7.
            brightness += toneBase + .1f
        }
        secondary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            hue = random.nextFloat() * 360f

            // baseSaturate spans toneBase + 0.2 to toneBase + 0.6, and offset spans −0.2 to 0.2.
            // Saturation and brightness sit mirrored around the base, e.g. base 0.5 and offset 0.1
            // give saturation 0.6 and brightness 0.4.
            var baseSaturate = random.nextFloat() * 0.4f + (toneBase + .2f)
            val offset       = random.nextFloat() * 0.4f - .2f
            saturation       = baseSaturate + offset
            brightness       = baseSaturate - offset
        }
        accent1  = hsvColorInfo.intColor

        hsvColorInfo.apply{
            hue = random.nextFloat() * 360f

            // Same recipe as accent1, with fresh hue and draws.
            var baseSaturate = random.nextFloat() * 0.4f + (toneBase + .2f)
            val offset       = random.nextFloat() * 0.4f - .2f
            saturation       = baseSaturate + offset
            brightness       = baseSaturate - offset
        }
        accent2 = hsvColorInfo.intColor


        hsvColorInfo.apply{
            hue = random.nextFloat() * 360f

            // Same recipe again, for accent3.
            var baseSaturate = random.nextFloat() * 0.4f + (toneBase + .2f)
            val offset       = random.nextFloat() * 0.4f - .2f
            saturation       = baseSaturate + offset
            brightness       = baseSaturate - offset
        }
        accent3 = hsvColorInfo.intColor
    }

    /**
     * Paired
     */

    fun initPaired(seed:Long? = null) {
        val actualSeed = seed ?: System.currentTimeMillis()
        val random = Random(actualSeed)

        // Secondary and accent1 reload primary, so they keep its hue. Accent2 and accent3 then
        // take the hue opposite secondary and accent1.
        val toneBase = random.nextFloat() * 0.2f

        hsvColorInfo.apply{
            hue = (random.nextFloat() * 360f)
            saturation = (random.nextFloat() * 0.2f + (0.6f + toneBase))
            brightness = (random.nextFloat() * 0.3f + (toneBase + .55f))
        }
        primary = hsvColorInfo.intColor

        // Only saturation changes, to toneBase + 0.4 through toneBase + 0.6. Hue and brightness
        // come from primary.
        hsvColorInfo.apply{
            intColor = primary
            saturation = (random.nextFloat() * 0.2f + (.4f + toneBase))
        }
        secondary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor = primary
            saturation   = (random.nextFloat() * 0.2f + .55f)
            brightness = (random.nextFloat() * 0.2f + (toneBase + .3f))
        }
        accent1 = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = secondary
            // Hue is read back from secondary after reloading, so accent2 is secondary shifted by
            // 180°, e.g. 40° becomes 220°.
            hue = hue + 180f
        }

        accent2    = hsvColorInfo.intColor


        hsvColorInfo.apply{
            intColor   = accent1
            hue = hue + 180f
        }

        accent3    = hsvColorInfo.intColor

    }

    /**
     * Random
     */
    fun initRandom(seed: Long? = null) {
        // This just multiplies its two arguments; callers pass a spread and a 0–1 draw.
        fun rand(core: Float, range: Float) : Float = core * range

        val actualSeed = seed ?: System.currentTimeMillis()
        val random = Random(actualSeed)

        hsvColorInfo.apply{
            // Primary has a random hue at full saturation and half brightness.
            hue        = rand(360f, random.nextFloat())
            saturation = 1f
            brightness = .5f
        }
        primary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor  = primary
            val degree = 360f/16
            // degree is 22.5. The hue moves by 22.5° plus up to 315°, so secondary lands
            // 22.5°–337.5° from primary. Example: hue 100 with draw 0.5 gives (100 + 22.5 + 157.5)
            // % 360 = 280.
            hue    = ((hue + degree) + rand(360f * 7 / 8, random.nextFloat())) % 360f
        }
        secondary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor  = primary
            // Keeps primary's hue and saturation, and lifts brightness to 0.7–0.9.
            brightness = rand(0.2f, random.nextFloat()) + .7f
        }
        accent1 = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = secondary
            brightness = rand(0.2f, random.nextFloat()) + .7f
        }
        accent2 = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = primary
            // A dark variant of primary, with brightness 0.25–0.35.
            brightness = rand(0.1f, random.nextFloat()) + .25f
        }
        accent3 = hsvColorInfo.intColor
    }

    /**
     * Sequence
     */

    fun initSequence(seed: Long? = null) {
        // Each colour reloads the one before it and lowers brightness by 0.1–0.2. Starting from
        // 0.9–1.0, four steps leave accent3 between 0.1 and 0.6.
        fun rand(core: Float, range: Float) : Float = core * range

        val actualSeed = seed ?: System.currentTimeMillis()
        val random = Random(actualSeed)

        hsvColorInfo.apply{
            hue = rand(360f,random.nextFloat())
            saturation = rand( .2f, random.nextFloat() ) + .6f
            brightness = rand( .1f, random.nextFloat() ) + .9f
        }
        primary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = primary
            brightness -= rand( .1f, random.nextFloat() ) + .1f
        }
        secondary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = secondary
            brightness -= rand( .1f, random.nextFloat() ) + .1f
        }
        accent1 = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = accent1
            brightness -= rand( .1f, random.nextFloat() ) + .1f
        }
        accent2 = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = accent2
            brightness -= rand( .1f, random.nextFloat() ) + .1f
        }
        accent3 = hsvColorInfo.intColor
    }

    /**
     * Similar
     */

    fun initSimilar(seed: Long? = null) {
        fun rand(core: Float, range: Float) : Float = core * range

        val actualSeed = seed ?: System.currentTimeMillis()
        val random = Random(actualSeed)

        // toneBase here is 0.4–0.9, so each colour's brightness is toneBase to toneBase + 0.1.
        val toneBase = rand( .5f, random.nextFloat() ) + .4f

        hsvColorInfo.apply{
            hue = rand(360f,random.nextFloat())
            saturation = rand( .2f, random.nextFloat() ) + .6f
            brightness = rand( .1f, random.nextFloat() ) + toneBase
        }
        primary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = primary
            // Each step reloads the previous colour and moves hue down by 12°–18°. Across four
            // steps, accent3 ends 48°–72° below primary's hue.
            hue        -= rand( 6f, random.nextFloat() ) + 12f
            saturation = rand( .2f, random.nextFloat() ) + .6f
            brightness = rand( .1f, random.nextFloat() ) + toneBase
        }
        secondary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = secondary
            hue        -= rand( 6f, random.nextFloat() ) + 12f
            saturation = rand( .2f, random.nextFloat() ) + .6f
            brightness = rand( .1f, random.nextFloat() ) + toneBase
        }
        accent1 = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = accent1
            hue        -= rand( 6f, random.nextFloat() ) + 12f
            saturation = rand( .2f, random.nextFloat() ) + .6f
            brightness = rand( .1f, random.nextFloat() ) + toneBase
        }
        accent2 = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor   = accent2
            hue        -= rand( 6f, random.nextFloat() ) + 12f
            saturation = rand( .2f, random.nextFloat() ) + .6f
            brightness = rand( .1f, random.nextFloat() ) + toneBase
        }
        accent3 = hsvColorInfo.intColor
    }

    /**
     * Builds accent1 first and derives the others from it. rotateAngle is 40–60. Primary sits at
     * accent1 + 180 − rotateAngle, and accent2 sits at primary + 2·rotateAngle. Example: accent1
     * 30° with rotateAngle 50 gives primary 160° and accent2 260°.
     */
    fun initTriad(seed:Long? = null) {
        val actualSeed = seed ?: System.currentTimeMillis()
        val random = Random(actualSeed)

        val toneBase = random.nextFloat() * 0.2f

        hsvColorInfo.apply{
            hue = (random.nextFloat() * 360f)
            saturation = (random.nextFloat() * 0.2f + (0.45f + toneBase))
            brightness = (random.nextFloat() * 0.2f + (toneBase + .3f))
        }
        accent1 = hsvColorInfo.intColor

        val rotateAngle = random.nextFloat() * 20f + 40f

        hsvColorInfo.apply{
            intColor = accent1
            hue =  180f - rotateAngle + hue
            saturation = (random.nextFloat() * 0.2f + (0.45f + toneBase))
            brightness = (random.nextFloat() * 0.3f + (0.55f + toneBase))
        }
        primary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            // Keeps primary's hue and redraws saturation and brightness.
            intColor = primary
            saturation = (random.nextFloat() * 0.2f + (0.45f + toneBase))
            brightness = (random.nextFloat() * 0.2f + (toneBase + .4f))
        }
        secondary = hsvColorInfo.intColor

        hsvColorInfo.apply{
            intColor = primary
            // The leading plus is unary, so this adds 2·rotateAngle to primary's hue.
            hue = +rotateAngle*2 + hue
        }
        accent2 = hsvColorInfo.intColor

        hsvColorInfo.apply{ 
            // Starts from secondary, which shares primary's hue, so accent3 gets accent2's hue
            // with secondary's saturation and brightness.
            intColor    = secondary
            hue = +rotateAngle*2 + hue
        }
        accent3 = hsvColorInfo.intColor
    }

    /**
     * The field order here is the order deserialize reads, so the two must change together.
     */
    fun serialize() : String = listOf(primary, secondary, accent1, accent2, accent3).joinToString(separator = ",") {
        HsvColorInfo(it).getWebColor()
    }

    companion object {
        /**
         * Reads the first five comma-separated fields in serialize order and ignores extras. Fewer
         * than five fields makes the indexing throw IndexOutOfBoundsException.
         */
        fun deserialize(serialized: String?): Palette {
            if (serialized != null) {
                val values = serialized.split(",")
                val p = values[0]
                val s = values[1]
                val a1 = values[2]
                val a2 = values[3]
                val a3 = values[4]
                return Palette(
                        HsvColorInfo(p).intColor,
                        HsvColorInfo(s).intColor,
                        HsvColorInfo(a1).intColor,
                        HsvColorInfo(a2).intColor,
                        HsvColorInfo(a3).intColor
                )
            } else {
                 // For null input the result is all white.
                 val palette = Palette()
                palette.init(Color.WHITE)
                return palette
            }
        }
    }

    /**
     * Replaces exactly one colour, chosen by type; the other four are left unchanged.
     */
    fun setColorByType(color: Int, type: ColorType) {
        when (type) {
            ColorType.Primary -> primary = color
            ColorType.Secondary -> secondary = color
            ColorType.Accent1 -> accent1 = color
            ColorType.Accent2 -> accent2 = color
            ColorType.Accent3 -> accent3 = color
        }
    }

    /**
     * Passes the five colours in field order to the list overload.
     */
    fun setColors(primary: Int, secondary: Int, accent1: Int, accent2: Int, accent3: Int) =
            setColors(arrayListOf(primary, secondary, accent1, accent2, accent3))

    // colors are assigned by position; missing ones stay white
    fun setColors(colorList: ArrayList<Int>) {
        // Resets every field to white first, so no colour from earlier survives. Entries past
        // index 4 match no branch and are dropped.
        init()

        for((index, c) in colorList.withIndex()){
            when (index){
                0 -> primary = c
                1 -> secondary = c
                2 -> accent1 = c
                3 -> accent2 = c
                4 -> accent3 = c
            }
        }
    }
}
