/*
 * Holds the settings screen's fixed composable pieces: a top bar with its "Settings" title, plus
 * labels for the OK, Cancel and Done buttons. Each piece is a val on an object, so every caller
 * gets the same lambda instance rather than a new one per call.
 */
package com.mimedor.giftio.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

object SettingsScreenSingletons {
    internal val settingsTitle: @Composable () -> Unit = {
        Text("Settings")
    }

    @OptIn(ExperimentalMaterial3Api::class)
    internal val settingsTopBar: @Composable () -> Unit = {
        TopAppBar(title = settingsTitle)
    }

    /**
     * The RowScope receiver matches the content slot type of Material3 buttons such as TextButton,
     * so these labels can be passed there directly.
     */
    internal val alertOkText: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    internal val timePickerCancelText: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val timePickerOkText: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    internal val doneText: @Composable RowScope.() -> Unit = {
        Text("Done")
    }
}
