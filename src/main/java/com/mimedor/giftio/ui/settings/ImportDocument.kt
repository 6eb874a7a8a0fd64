/*
 * Reads a picked file, decodes it as a backup and restores it, turning every outcome into an alert
 * rather than an exception.
 */
package com.mimedor.giftio.ui.settings

import android.content.Context
import android.net.Uri
import com.mimedor.giftio.data.backup.BackupService
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.readDocument

internal suspend fun importDocument(context: Context, uri: Uri, viewModel: GiftioViewModel): DataAlert =
    try {
        val data = readDocument(context, uri)
        if (data == null) {
            DataAlert("Import Failed", "Couldn't read that file.")
        } else {
            val backup = BackupService.decode(data)
            val summary = BackupService.restore(backup, viewModel.repository)
            DataAlert(
                "Import Complete",
                if (summary.isEmpty) "Everything in this backup was already up to date." else summary.describe(),
            )
        }
    } catch (error: Throwable) {
        // Errors from decoding or restoring end here, showing their message when one exists.
        DataAlert("Import Failed", error.message ?: "That file couldn't be imported.")
    }
