/*
 * Renders the app's settings screen. It reads persisted settings from the view model's state flow
 * and writes every change back through view model setters, so the screen itself keeps only local
 * flags for dialogs, pending alerts and staged export bytes. Three activity-result launchers drive
 * the side flows: the notification permission request, a create-document picker for exporting and
 * an open-document picker for importing. Export is two-step: a coroutine stages the backup bytes
 * in pendingExport and launches the save picker, and the picker's callback consumes those bytes.
 * Messages from the permission, export and import flows all land in one shared alert state shown
 * by a single dialog.
 */
package com.mimedor.giftio.ui.settings

import android.Manifest
import android.os.Build
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.CalendarMonth
import androidx.compose.material.icons.filled.Category
import androidx.compose.material.icons.filled.Check
import androidx.compose.material.icons.filled.Download
import androidx.compose.material.icons.filled.History
import androidx.compose.material.icons.filled.Notifications
import androidx.compose.material.icons.filled.PieChart
import androidx.compose.material.icons.filled.Schedule
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.BasicAlertDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Surface
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.mimedor.giftio.data.GiftioSettings
import com.mimedor.giftio.domain.PriceFormatter
import com.mimedor.giftio.notifications.BirthdayNotifications
import com.mimedor.giftio.ui.DateFormats
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.components.LabeledDropdown
import com.mimedor.giftio.ui.components.SectionFooter
import com.mimedor.giftio.ui.components.SectionHeader
import com.mimedor.giftio.ui.components.SettingsRow
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import kotlinx.coroutines.launch

/**
 * Composable entry point; the six navigation callbacks are only forwarded to rows, and
 * contentPadding from the enclosing layout is applied outside the Scaffold so the top bar sits
 * inside it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun SettingsScreen(
    viewModel: GiftioViewModel,
    contentPadding: PaddingValues,
    onOpenCategories: () -> Unit,
    onOpenOccasions: () -> Unit,
    onOpenInsights: () -> Unit,
    onOpenBudgets: () -> Unit,
    onOpenPlanning: () -> Unit,
    onOpenHistory: () -> Unit,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The State object is kept alongside the delegated value because exportBackup takes the State
    // itself, so it can read the current settings when it runs rather than a snapshot captured at
    // composition.
    val settingsState = viewModel.settings.collectAsStateWithLifecycle()
    val settings by settingsState

    var showCurrencyPicker by remember { mutableStateOf(false) }
    var showTimePicker by remember { mutableStateOf(false) }
    // Held as a MutableState, not only a delegated var, so the suspend helpers can set it
    // directly; dataAlert below is the delegate used for reads and writes inside this composable.
    val alert = remember { mutableStateOf<DataAlert?>(null) }
    var dataAlert by alert
    // Backup contents waiting for the user to pick a destination file.
    val pendingExport = remember { mutableStateOf<ByteArray?>(null) }
    // Delegate over pendingExport, used by exportLauncher's callback to take and clear the staged
    // bytes.
    var exportBytes by pendingExport

    // The switch follows the grant result, so a denial both turns reminders off and explains where
    // to re-enable notifications.
    val notificationPermissionLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { granted ->
        viewModel.setBirthdayRemindersEnabled(granted)
        // A grant needs no message; only the denial path fills the alert.
        if (!granted) {
            dataAlert = DataAlert(
                title = "Notifications Blocked",
                message = "Giftio can't post birthday reminders without notification permission. " +
                    "You can turn it on in Android Settings › Apps › Giftio › Notifications.",
            )
        }
    }
    // The picker proposes a JSON document; its result callback is the second half of the export
    // flow started by the Export Backup row.
    val exportLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.CreateDocument("application/json"),
    ) { uri ->
        val bytes = exportBytes
        exportBytes = null
        if (uri != null && bytes != null) {
            // rememberCoroutineScope is tied to this composition, so leaving the screen cancels an
            // unfinished write.
            scope.launch {
                // Any success or failure message comes back through the alert state and shows in
                // the shared alert dialog.
                exportDocument(context, uri, bytes, alert)
            }
        }
    }
    // Import needs no staged state: the chosen uri goes straight to importAlert, and nothing runs
    // when the picker is cancelled.
    val importLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.OpenDocument(),
    ) { uri ->
        if (uri != null) {
            // Runs in the composition scope like the export write, so it is cancelled if the
            // screen leaves composition.
            scope.launch {
                importAlert(context, uri, viewModel, alert)
            }
        }
    }

    // innerPadding from the Scaffold keeps the scrolling column below the top bar; the column
    // scrolls as a whole, so every section stays reachable on short screens.
    Scaffold(
        modifier = Modifier.fillMaxSize().padding(contentPadding),
        topBar = { TopAppBar(title = { Text("Settings") }) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState()),
        ) {
            SectionHeader("App Information")
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // weight(1f) takes the remaining width, pushing the version text to the row's end.
                Text("Giftio", modifier = Modifier.weight(1f), style = MaterialTheme.typography.titleMedium)
                Text(
                    "v1.4 (3)",
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodyMedium,
                )
            }
            SectionFooter("A fast gift idea manager. Everything stays on this device.")

            HorizontalDivider()
            SectionHeader("Reminders")
            SettingsRow(
                title = "Birthday Reminders",
                icon = Icons.Filled.Notifications,
                trailing = {
                    Switch(
                        checked = settings.birthdayRemindersEnabled,
                        onCheckedChange = { enabled ->
                            if (enabled) {
                                // POST_NOTIFICATIONS is a runtime permission only from API 33; on
                                // older versions, or when it is already granted, reminders are
                                // enabled without showing a prompt.
                                val needsPermission = Build.VERSION.SDK_INT >= 33 &&
                                    !BirthdayNotifications.hasPermission(context)
                                if (needsPermission) {
                                    // The outcome arrives in notificationPermissionLauncher's
                                    // callback, which sets the stored flag either way; nothing is
                                    // changed here before the user answers.
                                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                                } else {
                                    viewModel.setBirthdayRemindersEnabled(true)
                                }
                            } else {
                                // Turning reminders off never needs a permission, so it is stored
                                // immediately.
                                viewModel.setBirthdayRemindersEnabled(false)
                            }
                        },
                    )
                },
            )
            // Lead-day and time controls only appear while reminders are on; the stored values
            // stay in settings while hidden and reappear unchanged when re-enabled.
            if (settings.birthdayRemindersEnabled) {
                // The selected value comes from settings and each choice goes straight to the view
                // model, so the dropdown holds no state of its own.
                LabeledDropdown(
                    label = "Remind Me",
                    options = GiftioSettings.LEAD_DAY_OPTIONS,
                    selected = settings.reminderLeadDays,
                    optionLabel = { GiftioSettings.leadDayLabel(it) },
                    onSelected = viewModel::setReminderLeadDays,
                )
                // Shows the saved time formatted by DateFormats; tapping only raises
                // showTimePicker, and the picker dialog below does the editing.
                SettingsRow(
                    title = "Time",
                    icon = Icons.Filled.Schedule,
                    trailing = {
                        Text(
                            DateFormats.time(settings.reminderHour, settings.reminderMinute),
                            color = MaterialTheme.colorScheme.onSurfaceVariant,
                            style = MaterialTheme.typography.bodyMedium,
                        )
                    },
                    onClick = { showTimePicker = true },
                )
            }
            SectionFooter("Get a heads-up before each birthday so there's time to shop.")

            HorizontalDivider()
            SectionHeader("Upcoming")
            // Options and labels both come from GiftioSettings, so the dropdown only lists values
            // that class defines.
            LabeledDropdown(
                label = "Show Birthdays",
                options = GiftioSettings.WINDOW_OPTIONS,
                selected = settings.upcomingWindowDays,
                optionLabel = { GiftioSettings.windowLabel(it) },
                onSelected = viewModel::setUpcomingWindowDays,
            )
            SectionFooter("How far ahead the Upcoming tab looks for birthdays.")

            HorizontalDivider()
            SectionHeader("Currency")
            // The subtitle shows the raw currency code; the full display names appear only in the
            // picker dialog.
            SettingsRow(
                title = "Default Currency",
                subtitle = settings.currencyCode,
                onClick = { showCurrencyPicker = true },
            )

            HorizontalDivider()
            SectionHeader("Insights")
            // These rows hold no logic; each only invokes the navigation callback passed into the
            // screen.
            SettingsRow("Spending Insights", onClick = onOpenInsights, icon = Icons.Filled.BarChart)
            SettingsRow("Budgets", onClick = onOpenBudgets, icon = Icons.Filled.PieChart)
            SettingsRow("Occasion Planning", onClick = onOpenPlanning, icon = Icons.Filled.CalendarMonth)
            SettingsRow("Gift History", onClick = onOpenHistory, icon = Icons.Filled.History)

            HorizontalDivider()
            SectionHeader("Categories & Occasions")
            SettingsRow("Manage Categories", onClick = onOpenCategories, icon = Icons.Filled.Category)
            SettingsRow("Manage Occasions", onClick = onOpenOccasions, icon = Icons.Filled.CalendarMonth)

            HorizontalDivider()
            SectionHeader("Data")
            SettingsRow(
                title = "Export Backup",
                icon = Icons.Filled.Share,
                onClick = {
                    scope.launch {
                        // The backup is read from the repository once at click time, so it
                        // reflects the state when the row was tapped. The last argument stages the
                        // encoded bytes for exportLauncher's result.
                        exportBackup(
                            exportLauncher,
                            viewModel,
                            settingsState,
                            alert,
                            pendingExport,
                        )
                    }
                },
            )
            // The MIME list ends with a wildcard, so the picker does not restrict the user to
            // files typed as JSON.
            SettingsRow(
                title = "Import Backup",
                icon = Icons.Filled.Download,
                onClick = {
                    importLauncher.launch(arrayOf("application/json", "text/plain", "*/*"))
                },
            )
            SectionFooter(
                "Export a full backup of your people and gift ideas, or import one from another device.",
            )
        }
    }

    // One dialog serves every flow that sets the alert; OK or dismissing sets it to null, which
    // removes the dialog on the next recomposition.
    dataAlert?.let {
        AlertDialog(
            onDismissRequest = { dataAlert = null },
            confirmButton = { TextButton(onClick = { dataAlert = null }) { Text("OK") } },
            title = { Text(it.title) },
            text = { Text(it.message) },
        )
    }

    if (showTimePicker) {
        // Remembered inside the if, so the state is created fresh each time the dialog opens from
        // the saved hour and minute, and edits made before Cancel or dismiss are discarded with
        // it; is24Hour is fixed regardless of locale.
        val state = rememberTimePickerState(
            initialHour = settings.reminderHour,
            initialMinute = settings.reminderMinute,
            is24Hour = true,
        )
        BasicAlertDialog(onDismissRequest = { showTimePicker = false }) {
            Surface(shape = MaterialTheme.shapes.extraLarge, tonalElevation = 6.dp) {
                Column(
                    modifier = Modifier.padding(24.dp),
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    Text("Reminder time", style = MaterialTheme.typography.titleMedium)
                    TimePicker(state = state, modifier = Modifier.padding(vertical = 16.dp))
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        TextButton(onClick = { showTimePicker = false }) { Text("Cancel") }
                        // The time is saved only on OK, and the dialog closes in the same click.
                        TextButton(
                            onClick = {
                                viewModel.setReminderTime(state.hour, state.minute)
                                showTimePicker = false
                            },
                        ) { Text("OK") }
                    }
                }
            }
        }
    }

    if (showCurrencyPicker) {
        BasicAlertDialog(onDismissRequest = { showCurrencyPicker = false }) {
            Surface(shape = MaterialTheme.shapes.extraLarge, tonalElevation = 6.dp) {
                Column(modifier = Modifier.padding(vertical = 16.dp)) {
                    Text(
                        "Select Currency",
                        style = MaterialTheme.typography.titleMedium,
                        modifier = Modifier.padding(horizontal = 24.dp, vertical = 8.dp),
                    )
                    // Capped at 400dp so a long currency list scrolls inside the dialog instead of
                    // pushing the Cancel row off screen.
                    LazyColumn(modifier = Modifier.heightIn(max = 400.dp)) {
                        // Lists exactly PriceFormatter.supportedCurrencyCodes; the current code is
                        // checkmarked when it appears in that list, otherwise no row shows a
                        // check.
                        items(PriceFormatter.supportedCurrencyCodes) { code ->
                            val selected = code == settings.currencyCode
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clickable {
                                        // Choosing a row saves and closes at once; there is no
                                        // separate confirm step, and Cancel only closes.
                                        viewModel.setCurrencyCode(code)
                                        showCurrencyPicker = false
                                    }
                                    .padding(horizontal = 24.dp, vertical = 14.dp),
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                Text(
                                    text = PriceFormatter.currencyDisplayName(code),
                                    modifier = Modifier.weight(1f),
                                )
                                if (selected) {
                                    Icon(
                                        Icons.Filled.Check,
                                        contentDescription = "Selected",
                                        tint = MaterialTheme.colorScheme.primary,
                                    )
                                }
                            }
                        }
                    }
                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        horizontalArrangement = Arrangement.End,
                        verticalAlignment = Alignment.Top,
                    ) {
                        TextButton(
                            onClick = { showCurrencyPicker = false },
                            modifier = Modifier.padding(horizontal = 16.dp),
                        ) { Text("Cancel") }
                    }
                }
            }
        }
    }
}

/**
 * Builds a backup filename from today's date in ISO year-month-day form, using LocalDate.now() in
 * the device's default time zone, so the name follows the local calendar day.
 */
internal fun defaultBackupFilename(): String =
    "Giftio-Backup-${LocalDate.now().format(DateTimeFormatter.ISO_LOCAL_DATE)}.json"
