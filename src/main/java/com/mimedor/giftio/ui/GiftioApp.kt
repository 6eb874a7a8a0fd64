/*
 * Builds the app shell: a Scaffold whose bottom bar shows only on top-level routes, with the
 * navigation graph filling the padded content area. GiftioApp owns the view model and the nav
 * controller, and the bar and the launch-action handler both navigate through that one controller.
 * Tab switches from either source use the same options: pop back to "people", save state and
 * restore state. A launch action is reported back through onActionConsumed after its navigation,
 * so the caller can clear it.
 */
package com.mimedor.giftio.ui

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.consumeWindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController
import com.mimedor.giftio.ui.nav.LaunchAction
import com.mimedor.giftio.ui.nav.Routes

@Composable
fun GiftioApp(
    launchAction: LaunchAction?,
    onActionConsumed: () -> Unit,
) {
    val model: GiftioViewModel = viewModel()
    val navController: NavHostController = rememberNavController()
    // Observing the back stack as state recomposes the Scaffold on every destination change, so
    // currentRoute and the bar's visibility follow navigation; currentRoute is null until the
    // graph has a destination.
    val backStack by navController.currentBackStackEntryAsState()
    val currentRoute = backStack?.destination?.route

    Scaffold(
        modifier = Modifier.fillMaxSize(),
        bottomBar = {
            if (currentRoute in Routes.topLevel) {
                GiftioNavigationBar(
                    currentRoute = currentRoute,
                    navController = navController,
                )
            }
        },
    ) { innerPadding ->
        Box(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .consumeWindowInsets(innerPadding),
            contentAlignment = Alignment.TopStart,
        ) {
            // The Scaffold padding is already applied by the Box above.
            GiftioNavHost(
                navController = navController,
                viewModel = model,
                contentPadding = PaddingValues(),
            )
            // After the NavHost, so its graph is set before a launch action navigates.
            HandleLaunchAction(
                action = launchAction,
                navController = navController,
                onHandled = onActionConsumed,
            )
        }
    }
}

@Composable
private fun GiftioNavigationBar(
    currentRoute: String?,
    navController: NavHostController,
) {
    NavigationBar {
        // Bar items appear in the declaration order of TopLevelDestination.
        TopLevelDestination.entries.forEach { destination ->
            val selected = currentRoute == destination.route
            NavigationBarItem(
                selected = selected,
                onClick = {
                    if (currentRoute != destination.route) {
                        // Tapping the already-selected tab does nothing. Otherwise everything
                        // above "people" is popped with its state saved, and the tab's own saved
                        // stack is restored. For example, from upcoming then a detail screen,
                        // tapping settings saves upcoming's stack, and tapping upcoming later
                        // brings the detail screen back.
                        navController.navigate(destination.route) {
                            popUpTo("people") { saveState = true }
                            launchSingleTop = true
                            restoreState = true
                        }
                    }
                },
                icon = { Icon(destination.icon, contentDescription = null) },
                label = { Text(destination.label) },
            )
        }
    }
}

@Composable
private fun HandleLaunchAction(
    action: LaunchAction?,
    navController: NavHostController,
    onHandled: () -> Unit,
) {
    // Navigates once for each new launch action, then reports it as handled.
    LaunchedEffect(action) {
        // A null action returns before onHandled, so nothing is reported when there is nothing to
        // handle.
        if (action == null) return@LaunchedEffect

        // An unrecognised tab name falls back to "people", so a tab value of "foo" opens the
        // people tab.
        when (action) {
            is LaunchAction.OpenTab -> navController.navigate(
                when (action.tab) {
                    "upcoming" -> "upcoming"
                    "settings" -> "settings"
                    else -> "people"
                },
            ) {
                // These are the same options the bottom bar uses, so a launched tab behaves like a
                // tapped one.
                popUpTo("people") { saveState = true }
                launchSingleTop = true
                restoreState = true
            }
            is LaunchAction.OpenPerson -> navController.navigate(Routes.person(action.personId))
            LaunchAction.AddPerson -> navController.navigate(Routes.personEdit())
            is LaunchAction.ImportGift -> navController.navigate(Routes.importGift(action.title, action.url))
        }

        // This runs only after the navigate call returns, so an action is reported handled only
        // once its navigation has been issued.
        onHandled()
    }
}
