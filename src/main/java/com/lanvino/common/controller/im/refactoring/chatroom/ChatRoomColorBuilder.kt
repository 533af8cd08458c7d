/*
 * Turns any string into a fixed, opaque ARGB colour. getColorFromString hashes the string three
 * times to pick lightness, chroma and hue. lch2Rgb takes that LCh triple through Lab and XYZ to
 * clamped 0..255 sRGB channels, then packs them into one Int. The object keeps no mutable state,
 * so the same input always gives the same colour.
 */
package com.lanvino.common.controller.im.refactoring.chatroom

import kotlin.Triple

object ChatRoomColorBuilder {

    const val TAG: String = "ChatRoomColorBuilder"
    private val Xn = 0.95047
    private val Yn = 1
    private val Zn = 1.08883
    private val LAB_OFFSET = 0.137931034
    private val LAB_THRESHOLD = 0.206896552
    private val LAB_SLOPE = 0.12841855

    // Shift-and-subtract string hash, truncated to Int
    private fun getHashCode(s: String): Int {
        val length = s.length
        var hash: Long = 0
        for (i in 0 until length) {
            // Each step equals hash * 31 + code point; toInt below keeps only the low 32 bits of
            // the Long.
            hash = (hash shl 5) - hash + s.codePointAt(i)
            hash = hash and hash
        }
        return hash.toInt()
    }

    /**
     * Scales the hash magnitude to a fraction of Int.MAX_VALUE and maps it onto min..max as a
     * whole-number Double; e.g. min 60, max 80 gives delta 21, and a fraction of 0.5 yields
     * floor(10.5) + 60 = 70.
     */
    private fun getIntInRangeFromHash(string: String, min: Int, max: Int): Double {
        val hashPositive = Math.abs(getHashCode(string))
        val delta = max - min + 1
        val maxHash = Int.MAX_VALUE
        val d = hashPositive / maxHash.toDouble()
        return Math.floor(d * delta) + min
    }

    fun getColorFromString(s: String): Int {
        // Each suffix gives its component a separate hash, so lightness, chroma and hue vary
        // independently for one string.
        val lumina = getIntInRangeFromHash(s + "lumina", 60, 80)
        val saturm = getIntInRangeFromHash(s + "saturm", 30, 80)
        val hubris = getIntInRangeFromHash(s + "hubris", 0, 360)
        return lch2Rgb(lumina, saturm, hubris)
    }

    private fun lch2Rgb(l: Double, c: Double, h: Double): Int {
        val lab = lch2Lab(Triple(l, c, h))
        val lab2rgb = lab2Rgb(lab)
        val r = Math.round(lab2rgb.first).toInt()
        val g = Math.round(lab2rgb.second).toInt()
        val b = Math.round(lab2rgb.third).toInt()
        // Alpha is fixed at 0xff, and the channels were already clamped to 0..255, so no shift
        // spills into a neighbour; 255, 0, 0 packs to 0xFFFF0000.
        return (0xff shl 24) or (r shl 16) or (g shl 8) or b
    }

    private fun lch2Lab(lch: Triple<Double, Double, Double>): Triple<Double, Double, Double> {
        val hr = Math.toRadians(lch.third)
        val a = Math.cos(hr) * lch.second
        val b = Math.sin(hr) * lch.second
        return Triple(lch.first, a, b)
    }

    // CIE Lab -> XYZ -> sRGB, each channel clamped to 0..255
    private fun lab2Rgb(lab: Triple<Double, Double, Double>): Triple<Double, Double, Double> {
        val fy = (lab.first + 16) / 116
        val fx = fy + (lab.second / 500)
        val fz = fy - (lab.third / 200)
        // Here r holds Y and g holds X, and the matrix below uses them in those roles.
        var r = Yn * labXyz(fy)
        val g = Xn * labXyz(fx)
        val b = Zn * labXyz(fz)
        val nr = 3.2404542 * g - 1.5371385 * r - 0.4985314 * b
        val ng = -0.969266 * g + 1.8760108 * r + 0.041556 * b
        val nb = 0.0556434 * g - 0.2040259 * r + 1.0572252 * b
        r = Math.max(Math.min(xyzRgb(nr), 255.0), 0.0)
        val g2 = Math.max(Math.min(xyzRgb(ng), 255.0), 0.0)
        val b2 = Math.max(Math.min(xyzRgb(nb), 255.0), 0.0)
        return Triple(r, g2, b2)
    }

    // sRGB gamma companding, scaled to 0..255
    private fun xyzRgb(r: Double): Double {
        return 255 * if (r <= 0.00304) 12.92 * r else 1.055 * Math.pow(r, 1.0 / 2.4) - 0.055
    }

    private fun labXyz(t: Double): Double {
        return if (t > LAB_THRESHOLD) t * t * t else LAB_SLOPE * (t - LAB_OFFSET)
    }
}
