package com.mimedor.giftio.ui.settings

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.mimedor.giftio.ui.GiftioViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// Runs the import off the main thread, then shows its result as an alert.
internal suspend fun importAlert(
    context: Context,
    uri: Uri,
    viewModel: GiftioViewModel,
    alert: MutableState<DataAlert?>
) {
    // The state is set after withContext returns, so the write runs on the caller's dispatcher,
    // not IO.
    alert.value = withContext(Dispatchers.IO) { importDocument(context, uri, viewModel) }
}
