/*
 * Keeps three row-scoped Compose content lambdas as object properties, so each is created once and
 * reused rather than rebuilt on every call. Each pairs an 18dp icon with a label indented 6dp. The
 * icons pass no content description, which leaves the text beside them as the only name for the
 * action.
 */
package com.mimedor.giftio.ui.components

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Delete
import androidx.compose.material.icons.filled.Photo
import androidx.compose.material.icons.filled.PhotoCamera
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

private object PhotoPickerFieldSingletons {
    val chooseLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Photo, contentDescription = null, modifier = Modifier.size(18.dp))
        Text("Choose", modifier = Modifier.padding(start = 6.dp))
    }

    val cameraLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.PhotoCamera, contentDescription = null, modifier = Modifier.size(18.dp))
        Text("Camera", modifier = Modifier.padding(start = 6.dp))
    }

    /**
     * Both the icon tint and the text use the theme error color, unlike the other two labels,
     * which keep the default colors.
     */
    val removeLabel: @Composable RowScope.() -> Unit = {
        Icon(Icons.Filled.Delete, contentDescription = null, modifier = Modifier.size(18.dp), tint = MaterialTheme.colorScheme.error)
        Text("Remove Photo", modifier = Modifier.padding(start = 6.dp), color = MaterialTheme.colorScheme.error)
    }
}
