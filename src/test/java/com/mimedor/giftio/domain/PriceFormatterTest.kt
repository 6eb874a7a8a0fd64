/*
 * Checks how PriceFormatter turns price input into integer cents and cents back into editable and
 * currency strings. The default locale is set to US before each test and put back after, because
 * the formatting and default currency read it.
 */
package com.mimedor.giftio.domain

import java.util.Locale
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class PriceFormatterTest {
    /**
     * Read when the test instance is built, so the restore step puts back the locale that was in
     * place before the test.
     */
    private val saved = Locale.getDefault()

    @Before fun usLocale() = Locale.setDefault(Locale.US)

    @After fun restore() = Locale.setDefault(saved)

    @Test
    fun parseToCentsAcceptsCommaOrPointAndRoundsHalfUp() {
        // A comma is accepted as the decimal separator and the surrounding spaces are trimmed.
        assertEquals(1250, PriceFormatter.parseToCents(" 12,5 "))
        // A third decimal rounds half up: 12.345 becomes 1235 and 12.344 becomes 1234.
        assertEquals(1235, PriceFormatter.parseToCents("12.345"))
        assertEquals(1234, PriceFormatter.parseToCents("12.344"))
        assertNull(PriceFormatter.parseToCents("  "))
        assertNull(PriceFormatter.parseToCents("abc"))
        // A grouping comma next to a decimal point is rejected rather than read as 1234.50.
        assertNull(PriceFormatter.parseToCents("1,234.50"))
        // Blank input is valid even though parseToCents returns null for it.
        assertTrue(PriceFormatter.isValidPriceInput(" "))
        assertTrue(PriceFormatter.isValidPriceInput("3"))
        assertFalse(PriceFormatter.isValidPriceInput("3x"))
    }

    @Test
    fun formattingKeepsCentsExact() {
        // Whole amounts drop their decimals; other amounts keep two digits, as in 5 cents becoming
        // 0.05.
        assertEquals("12", PriceFormatter.centsToEditableString(1200))
        assertEquals("0.05", PriceFormatter.centsToEditableString(5))
        assertEquals("12.34", PriceFormatter.centsToEditableString(1234))
        assertEquals("", PriceFormatter.centsToEditableString(null))
        assertEquals("$12.00", PriceFormatter.formatCents(1200, "USD"))
        assertEquals("€0.05", PriceFormatter.formatCents(5, "EUR"))
        assertEquals("$12.34", PriceFormatter.formatCents(1234, "NOPE")) // unknown code: locale currency
        assertEquals("", PriceFormatter.formatCents(null, "USD"))
        // The default currency follows the default locale's country.
        Locale.setDefault(Locale.GERMANY)
        assertEquals("EUR", PriceFormatter.defaultCurrencyCode())
        Locale.setDefault(Locale.ENGLISH) // no country: no currency
        assertEquals("USD", PriceFormatter.defaultCurrencyCode())
    }
}
