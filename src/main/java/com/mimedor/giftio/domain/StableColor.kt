package com.mimedor.giftio.domain

/**
 * Derives a stable hue (0..360) from a string using FNV-1a 64-bit. Same input always
 * yields the same hue, across app launches and devices.
 */
object StableColor {
    private const val FNV_OFFSET_BASIS = -0x340d631b7bdddcdbL // 0xCBF29CE484222325 as signed Long
    private const val FNV_PRIME = 0x100000001b3L

    fun hueDegrees(text: String): Float {
        var hash = FNV_OFFSET_BASIS
        // Lowercasing first gives "Anna" and "anna" the same hue.
        val lower = text.lowercase()
        for (byte in lower.toByteArray(Charsets.UTF_8)) {
            // Masking to 0..255 stops a negative signed byte from sign-extending into the high
            // bits before the xor.
            hash = hash xor (byte.toLong() and 0xFFL)
            hash *= FNV_PRIME
        }
        // The hash is read as unsigned, so the hue is always 0..359 and never negative.
        return java.lang.Long.remainderUnsigned(hash, 360L).toFloat()
    }

    /** Returns an HSV triple: the stable hue with fixed saturation and value. */
    fun hsv(text: String): FloatArray {
        val h = hueDegrees(text)
        return floatArrayOf(h, 0.55f, 0.75f)
    }
}
