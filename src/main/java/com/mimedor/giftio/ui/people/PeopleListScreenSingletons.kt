/*
 * Holds the fixed title, top bar and add-person content for the people list. Each one is a lambda
 * created once, so callers reuse the same instance.
 */
package com.mimedor.giftio.ui.people

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Shared stateless composable lambdas used by the people list screen.
object PeopleListScreenSingletons {
    internal val peopleTitle: @Composable () -> Unit = @Composable {
        Text(text = "People")
    }
    /**
     * TopAppBar is an experimental Material 3 API, so this property opts in. The bar reuses
     * peopleTitle for its title slot rather than building its own text.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    internal val peopleTopBar: @Composable () -> Unit = @Composable {
        TopAppBar(title = peopleTitle)
    }
    internal val addPersonIcon: @Composable () -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Add, contentDescription = "Add person")
    }
    /**
     * The icon's null description leaves the accessible label to the text beside it.
     */
    internal val addPersonButtonContent: @Composable RowScope.() -> Unit = @Composable {
        Icon(imageVector = Icons.Filled.Add, contentDescription = null)
        Text(text = "Add Person", modifier = Modifier.padding(start = 8.dp))
    }
}
