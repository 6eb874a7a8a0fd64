/*
 * Two budget scopes, person or occasion, each carrying a display label.
 */
package com.mimedor.giftio.ui.budgets

internal enum class Scope(val label: String) { PERSON("Person"), OCCASION("Occasion") }
