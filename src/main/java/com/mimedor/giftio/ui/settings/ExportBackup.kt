/*
 * Builds an encoded backup off the main thread, then opens a save-file picker for it; a build
 * failure sets an alert instead of launching.
 */
package com.mimedor.giftio.ui.settings

import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import com.mimedor.giftio.data.GiftioSettings
import com.mimedor.giftio.data.backup.BackupService
import com.mimedor.giftio.ui.GiftioViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportBackup(
    exportLauncher: ManagedActivityResultLauncher<String, Uri?>,
    viewModel: GiftioViewModel,
    settings: State<GiftioSettings>,
    alert: MutableState<DataAlert?>,
    pendingExport: MutableState<ByteArray?>,
) {
    val data = withContext(Dispatchers.IO) {
        // Any exception from building or encoding becomes null, so both failures lead to the same
        // alert.
        runCatching {
            val backup = BackupService.makeBackup(viewModel.repository, settings.value.currencyCode)
            BackupService.encode(backup)
        }.getOrNull()
    }
    if (data == null) {
        alert.value = DataAlert("Export Failed", "Couldn't build the backup.")
        return
    }
    // Stored before launching so the bytes are available once the picker returns a location.
    pendingExport.value = data
    exportLauncher.launch(defaultBackupFilename())
}
