/*
 * Defines the app's fixed set of top-level sections, pairing each route string with a display
 * label and a filled Material icon; entries() and values() return them in the order they are
 * declared.
 */
package com.mimedor.giftio.ui

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Person
import androidx.compose.material.icons.filled.Settings
import androidx.compose.ui.graphics.vector.ImageVector

/**
 * The top-level sections of the app, each with its route, label and icon.
 */
enum class TopLevelDestination(val route: String, val label: String, val icon: ImageVector) {
    PEOPLE(route = "people", label = "People", icon = Icons.Filled.Person),
    UPCOMING(route = "upcoming", label = "Upcoming", icon = Icons.Filled.CalendarMonth),
    SETTINGS(route = "settings", label = "Settings", icon = Icons.Filled.Settings),
}
