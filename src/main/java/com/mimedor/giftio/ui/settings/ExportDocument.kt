/*
 * Writes already encoded backup bytes to a user-chosen document on the IO dispatcher, then sets
 * the shared alert to a saved or failed message depending on the write's boolean result.
 */
package com.mimedor.giftio.ui.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.mimedor.giftio.ui.writeDocument
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun exportDocument(
    context: Context,
    uri: Uri,
    data: ByteArray,
    alert: MutableState<DataAlert?>,
) {
    val ok = withContext(Dispatchers.IO) { writeDocument(context, uri, data) }
    alert.value = if (ok) DataAlert("Backup Saved", "Your people and gift ideas were exported.")
    else DataAlert("Export Failed", "Couldn't write to that location.")
}
