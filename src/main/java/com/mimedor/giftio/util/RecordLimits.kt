package com.mimedor.giftio.util

/** Length caps for stored text. */
object RecordLimits {
    /** [value] cut to at most [max] characters; null stays null. */
    fun cap(value: String?, max: Int): String? = value?.take(max)
}
