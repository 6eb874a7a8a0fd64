/*
 * Pairs the title text with the message text for one alert.
 */
package com.mimedor.giftio.ui.settings

internal data class DataAlert(val title: String, val message: String)
