/*
 * Provides a `StatusColors` set next to `MaterialTheme` through a composition local. The set is
 * chosen, like the Material colour scheme, by the system's dark mode. Code reads it through
 * `MaterialTheme.statusColors`. Outside `GiftioTheme` the local's default gives the light set.
 */
package com.mimedor.giftio.ui.theme

import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.Immutable
import androidx.compose.runtime.ReadOnlyComposable
import androidx.compose.runtime.staticCompositionLocalOf
import androidx.compose.ui.graphics.Color

/** Colours for budget and warning states: on track, close to the limit, over it. */
@Immutable
data class StatusColors(val positive: Color, val warning: Color, val critical: Color)

private val LightStatusColors = StatusColors(Color(0xFF2E7D32), Color(0xFFE65100), Color(0xFFC62828))
private val DarkStatusColors = StatusColors(Color(0xFF81C784), Color(0xFFFFB74D), Color(0xFFEF9A9A))

/**
 * A static local recomposes the whole provided subtree when its value changes. These colours
 * change only when dark mode flips.
 */
private val LocalStatusColors = staticCompositionLocalOf { LightStatusColors }

val MaterialTheme.statusColors: StatusColors
    /**
     * Read-only composable: it only reads the local and emits no UI.
     */
    @Composable @ReadOnlyComposable get() = LocalStatusColors.current

/** Material 3 theme of the app, light or dark as the system is. */
@Composable
fun GiftioTheme(content: @Composable () -> Unit) {
    val dark = isSystemInDarkTheme()
    // One `dark` flag picks both colour sets, so status colours always match the scheme.
    CompositionLocalProvider(LocalStatusColors provides if (dark) DarkStatusColors else LightStatusColors) {
        MaterialTheme(colorScheme = if (dark) darkColorScheme() else lightColorScheme(), content = content)
    }
}
