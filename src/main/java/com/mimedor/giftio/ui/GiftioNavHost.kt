/*
 * Maps each route string to one screen composable and turns each screen's callbacks into pushes or
 * pops on the shared navController. Every screen gets the same viewModel and contentPadding, so
 * screens share their data and only differ in which route arguments they read. Callbacks are
 * wrapped in remember, keyed on navController and, where they capture it, on personId. Optional
 * query arguments default to an empty string, which the edit destinations turn into null to mean
 * adding a new item. Routes built by the Routes helpers must fit the route patterns declared here
 * for navigate to resolve.
 */
package com.mimedor.giftio.ui

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.navigation.NavHostController
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.navArgument

import com.mimedor.giftio.ui.budgets.AddEditBudgetScreen
import com.mimedor.giftio.ui.budgets.BudgetsScreen
import com.mimedor.giftio.ui.gift.AddEditGiftScreen
import com.mimedor.giftio.ui.gift.ImportGiftScreen
import com.mimedor.giftio.ui.history.GiftHistoryScreen
import com.mimedor.giftio.ui.insights.InsightsScreen
import com.mimedor.giftio.ui.nav.Routes
import com.mimedor.giftio.ui.people.AddEditPersonScreen
import com.mimedor.giftio.ui.people.PeopleListScreen
import com.mimedor.giftio.ui.people.PersonDetailScreen
import com.mimedor.giftio.ui.planning.OccasionPlanScreen
import com.mimedor.giftio.ui.profile.GiftProfileScreen
import com.mimedor.giftio.ui.settings.SettingsScreen
import com.mimedor.giftio.ui.settings.CategoriesScreen
import com.mimedor.giftio.ui.settings.OccasionsScreen
import com.mimedor.giftio.ui.upcoming.UpcomingScreen

import java.time.LocalDate

/**
 * Holds no state of its own: the caller owns navController and viewModel, and the back stack lives
 * in navController.
 */
@Composable
fun GiftioNavHost(
    navController: NavHostController,
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues
) {
    // "people" is the root of the back stack, which the person editor's onSaved relies on when it
    // pops back to it.
    NavHost(
        navController = navController,
        startDestination = "people"
    ) {
        // Opening a person pushes the detail route, and adding one pushes the person editor with
        // no id.
        composable("people") {
            PeopleListScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onOpenPerson = remember(navController) {
                    { personId: String -> navController.navigate(Routes.person(personId)); Unit }
                },
                onAddPerson = remember(navController) {
                    { navController.navigate(Routes.personEdit()); Unit }
                }
            )
        }
        // Shares the people list's route to a person's details.
        composable("upcoming") {
            UpcomingScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onOpenPerson = remember(navController) {
                    { personId: String -> navController.navigate(Routes.person(personId)); Unit }
                }
            )
        }
        // The settings hub only pushes other destinations; each of those pops itself off with
        // popBackStack to return here.
        composable("settings") {
            SettingsScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onOpenCategories = remember(navController) {
                    { navController.navigate("settings/categories"); Unit }
                },
                onOpenOccasions = remember(navController) {
                    { navController.navigate("settings/occasions"); Unit }
                },
                onOpenInsights = remember(navController) {
                    { navController.navigate("insights"); Unit }
                },
                onOpenBudgets = remember(navController) {
                    { navController.navigate("budgets"); Unit }
                },
                onOpenPlanning = remember(navController) {
                    { navController.navigate("planning"); Unit }
                },
                onOpenHistory = remember(navController) {
                    { navController.navigate("history"); Unit }
                }
            )
        }
        // personId is a required path segment, so the empty-string fallback only applies when the
        // arguments bundle is missing.
        composable(
            route = "person/{personId}",
            arguments = listOf(navArgument("personId") { type = NavType.StringType })
        ) { backStackEntry ->
            val personId = backStackEntry.arguments?.getString("personId") ?: ""
            // The edit and profile callbacks are keyed on personId as well as navController;
            // keying them on navController alone would keep lambdas that capture the first
            // person's id after the entry shows another person.
            PersonDetailScreen(
                personId = personId,
                viewModel = viewModel,
                contentPadding = contentPadding,
                onBack = remember(navController) {
                    { navController.popBackStack(); Unit }
                },
                onEditPerson = remember(navController, personId) {
                    { navController.navigate(Routes.personEdit(personId)); Unit }
                },
                onEditGift = remember(navController, personId) {
                    { giftId: String? -> navController.navigate(Routes.giftEdit(personId, giftId)); Unit }
                },
                onOpenGiftProfile = remember(navController, personId) {
                    { navController.navigate(Routes.giftProfile(personId)); Unit }
                }
            )
        }
        // personId is an optional query argument, so both "personEdit" and
        // "personEdit?personId=abc" match this destination.
        composable(
            route = "personEdit?personId={personId}",
            arguments = listOf(
                navArgument("personId") {
                    type = NavType.StringType
                    // An empty default lets the query part be left out; takeIf below turns the
                    // empty string into null.
                    defaultValue = ""
                }
            )
        ) { backStackEntry ->
            // An empty id means a new person is being added
            val personId = backStackEntry.arguments?.getString("personId")?.takeIf { it.isNotEmpty() }
            // onSaved pops everything above "people" but keeps "people" itself, so saving from the
            // detail screen also drops that screen. If "people" is not on the stack, popBackStack
            // returns false and leaves the stack unchanged.
            AddEditPersonScreen(
                personId = personId,
                viewModel = viewModel,
                contentPadding = contentPadding,
                onBack = remember(navController) {
                    { navController.popBackStack(); Unit }
                },
                onSaved = remember(navController) {
                    { navController.popBackStack(route = "people", inclusive = false); Unit }
                }
            )
        }
        // Only personId is required; giftId, title and url come from optional query parameters, so
        // a new gift may open with a prefilled title and link.
        composable(
            route = "giftEdit/{personId}?giftId={giftId}&title={title}&url={url}",
            arguments = listOf(
                navArgument("personId") { type = NavType.StringType },
                navArgument("giftId") {
                    type = NavType.StringType
                    // An empty giftId becomes null below, which selects adding rather than
                    // editing.
                    defaultValue = ""
                },
                navArgument("title") {
                    type = NavType.StringType
                    // Unlike giftId, an absent title stays an empty string instead of becoming
                    // null.
                    defaultValue = ""
                },
                navArgument("url") {
                    type = NavType.StringType
                    // Same empty-string default as title, passed through unchanged as the
                    // prefilled URL.
                    defaultValue = ""
                }
            )
        ) { backStackEntry ->
            val personId = backStackEntry.arguments?.getString("personId") ?: ""
            // An empty id means a new gift is being added
            val giftId = backStackEntry.arguments?.getString("giftId")?.takeIf { it.isNotEmpty() }
            // For example, "giftEdit/p1?title=Mug" gives personId "p1", giftId null, title "Mug"
            // and url "".
            val title = backStackEntry.arguments?.getString("title") ?: ""
            val url = backStackEntry.arguments?.getString("url") ?: ""
            // onDone is a plain pop, so after saving or cancelling the user returns to whatever
            // screen pushed the editor.
            AddEditGiftScreen(
                personId = personId,
                giftId = giftId,
                prefilledTitle = title,
                prefilledUrl = url,
                viewModel = viewModel,
                contentPadding = contentPadding,
                onDone = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
        // Reads the same required personId segment as the detail route.
        composable(
            route = "giftProfile/{personId}",
            arguments = listOf(navArgument("personId") { type = NavType.StringType })
        ) { backStackEntry ->
            val personId = backStackEntry.arguments?.getString("personId") ?: ""
            GiftProfileScreen(
                personId = personId,
                viewModel = viewModel,
                contentPadding = contentPadding,
                onDone = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
        // Takes no person id, unlike giftEdit; both prefills fall back to empty strings.
        composable(
            route = "importGift?title={title}&url={url}",
            arguments = listOf(
                navArgument("title") { type = NavType.StringType; defaultValue = "" },
                navArgument("url") { type = NavType.StringType; defaultValue = "" }
            )
        ) { backStackEntry ->
            ImportGiftScreen(
                prefilledTitle = backStackEntry.arguments?.getString("title") ?: "",
                prefilledUrl = backStackEntry.arguments?.getString("url") ?: "",
                viewModel = viewModel,
                contentPadding = contentPadding,
                onDone = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
        // Pushed from the settings hub; onBack returns there.
        composable("settings/categories") {
            CategoriesScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onBack = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
        // Pushed from the settings hub, like the categories screen.
        composable("settings/occasions") {
            OccasionsScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onBack = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
        // Pushed from the settings hub; it takes no arguments.
        composable("insights") {
            InsightsScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onBack = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
        // A null budgetId in onEditBudget asks the editor to create a budget for the given year.
        composable("budgets") {
            // Editing pushes budgetEdit with the budget's id, or with a null id to add a budget
            // for the given year.
            BudgetsScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onBack = remember(navController) { { navController.popBackStack(); Unit } },
                onEditBudget = remember(navController) {
                    { budgetId: String?, year: Int ->
                        navController.navigate(Routes.budgetEdit(budgetId, year)); Unit
                    }
                }
            )
        }
        // The year default is LocalDate.now().year, read each time this graph builder runs, so a
        // route without a year opens the current year.
        composable(
            route = "budgetEdit?budgetId={budgetId}&year={year}",
            arguments = listOf(
                navArgument("budgetId") { type = NavType.StringType; defaultValue = "" },
                navArgument("year") { type = NavType.IntType; defaultValue = LocalDate.now().year }
            )
        ) { backStackEntry ->
            // An empty id means a new budget is being added
            val budgetId = backStackEntry.arguments?.getString("budgetId")?.takeIf { it.isNotEmpty() }
            // Bundle.getInt gives 0 for a missing key rather than null, so the current-year
            // fallback only applies when the whole arguments bundle is null.
            val year = backStackEntry.arguments?.getInt("year") ?: LocalDate.now().year
            // For example, a null id with year 2030 opens an empty editor for 2030, and an id of
            // "b7" opens that budget with year set to the current year unless the route gives one.
            AddEditBudgetScreen(
                budgetId = budgetId,
                initialYear = year,
                viewModel = viewModel,
                contentPadding = contentPadding,
                onDone = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
        // Pushed from the settings hub; it takes no arguments.
        composable("planning") {
            OccasionPlanScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onBack = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
        // Pushed from the settings hub; it takes no arguments.
        composable("history") {
            GiftHistoryScreen(
                viewModel = viewModel,
                contentPadding = contentPadding,
                onBack = remember(navController) { { navController.popBackStack(); Unit } }
            )
        }
    }
}
