package com.mimedor.giftio.domain

import java.math.BigDecimal
import java.math.RoundingMode
import java.text.NumberFormat
import java.util.Currency
import java.util.Locale

/**
 * Converts a list price between a human-typed string and integer cents.
 *
 * All arithmetic uses [BigDecimal] — never Float/Double — so money is exact.
 */
object PriceFormatter {

    private val hundred = BigDecimal(100)

    /**
     * Formats [cents] as a currency string for display, e.g. "$12.34".
     *
     * @param currencyCode ISO 4217 code, e.g. "USD". Falls back to the default locale
     *   currency when the code is unrecognized, so a bad value never crashes the UI.
     */
    fun formatCents(cents: Int?, currencyCode: String): String {
        if (cents == null) return ""
        val formatter = NumberFormat.getCurrencyInstance(Locale.getDefault())
        // An unknown code makes getInstance throw; the failure is swallowed and the locale's own
        // currency stays.
        runCatching { formatter.currency = Currency.getInstance(currencyCode) }
        formatter.minimumFractionDigits = 2
        formatter.maximumFractionDigits = 2
        // Dividing by 100 always terminates, so this never throws; 1234 becomes 12.34.
        return formatter.format(BigDecimal(cents).divide(hundred))
    }

    /**
     * Every ISO 4217 currency code the device can resolve, sorted. Computed lazily.
     */
    val supportedCurrencyCodes: List<String> by lazy {
        // distinct guards against the same code appearing more than once.
        Currency.getAvailableCurrencies().map { it.currencyCode }.distinct().sorted()
    }

    /** The code with the currency's name in the default locale, e.g. "USD – US Dollar". */
    fun currencyDisplayName(currencyCode: String): String =
        "$currencyCode – ${Currency.getInstance(currencyCode).displayName}"

    /** Formats cents for a currency-symbol-free input field, e.g. 1234 -> "12.34". */
    fun centsToEditableString(cents: Int?): String {
        if (cents == null) return ""
        // toPlainString avoids exponent notation. Trailing zeros follow the division, so 1200
        // gives "12" and 5 gives "0.05".
        return BigDecimal(cents).divide(hundred).toPlainString()
    }

    /**
     * Parses a user-typed price into integer cents, or null when the input is blank
     * or not a valid number. Accepts a comma or a period as the decimal separator.
     */
    fun parseToCents(text: String): Int? {
        // Every comma becomes a period, so "1,234.50" turns into "1.234.50" and parses to null.
        val normalized = text.trim().replace(',', '.')
        if (normalized.isEmpty()) return null
        val value = normalized.toBigDecimalOrNull() ?: return null
        // Extra decimals round half up, so "12.345" gives 1235.
        // An amount past Int's cents range is not a valid price.
        return value.multiply(hundred).setScale(0, RoundingMode.HALF_UP).toPlainString().toIntOrNull()
    }

    /** True when [text] is blank or parses as a valid price. */
    fun isValidPriceInput(text: String): Boolean =
        text.isBlank() || parseToCents(text) != null

    /** The device's default currency code, with a USD fallback. */
    fun defaultCurrencyCode(): String =
        runCatching { Currency.getInstance(Locale.getDefault()).currencyCode }.getOrNull() ?: "USD"
}
