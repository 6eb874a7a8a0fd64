package com.mimedor.giftio.ui.settings

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable

/**
 * Every lambda here captures nothing, so one shared instance serves each use.
 */
object SettingsScreenSingletons {
    internal val `lambda$_1422248725`: @Composable () -> Unit = {
        Text("Settings")
    }

    /**
     * TopAppBar is experimental in Material 3, so this property needs the opt-in.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val `lambda$_1769508305`: @Composable () -> Unit = {
        TopAppBar(title = `lambda$_1422248725`)
    }

    /**
     * A RowScope receiver lets these fill row-based content slots such as button labels.
     */
    internal val `lambda$_709365901`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    internal val `lambda$1275995312`: @Composable RowScope.() -> Unit = {
        Text("Cancel")
    }

    internal val `lambda$626553625`: @Composable RowScope.() -> Unit = {
        Text("OK")
    }

    internal val `lambda$_1674846105`: @Composable RowScope.() -> Unit = {
        Text("Done")
    }
}
