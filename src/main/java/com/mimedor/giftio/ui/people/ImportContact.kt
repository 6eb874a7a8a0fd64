/*
 * Reads a picked contact off the main thread and copies its name, birthday and photo into the
 * caller's Compose states, leaving each state unchanged where the contact lacks that field.
 */
package com.mimedor.giftio.ui.people

import android.content.Context
import android.net.Uri
import androidx.compose.runtime.MutableState
import com.mimedor.giftio.util.ContactImporter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Reads a picked contact and applies only the fields it actually has. */
internal suspend fun importContact(
    context: Context,
    uri: Uri,
    name: MutableState<String>,
    birthday: MutableState<Long?>,
    photoData: MutableState<ByteArray?>,
) {
    // A null read result returns here, so no state is touched.
    val imported = withContext(Dispatchers.IO) { ContactImporter.read(context, uri) } ?: return
    if (imported.name.isNotBlank()) name.value = imported.name
    imported.birthdayEpochMillis?.let { birthday.value = it }
    imported.photoData?.let { photoData.value = it }
}
