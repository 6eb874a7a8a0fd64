package com.mimedor.giftio.ui

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri

/** Opens the system share sheet with [text] as plain text. */
fun Context.shareText(text: String, chooserTitle: String) {
    val send = Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text)
    startActivity(Intent.createChooser(send, chooserTitle))
}

/** Opens [url] in the browser; a link no app can open is ignored. */
fun openLink(context: Context, url: String) {
    try {
        context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
    } catch (e: ActivityNotFoundException) {
        // Nothing on the device handles this link.
    }
}

/** The bytes of the document at [uri], or null when it can't be opened. */
fun readDocument(context: Context, uri: Uri): ByteArray? =
    context.contentResolver.openInputStream(uri)?.use { it.readBytes() }

/** Writes [data] over the document at [uri]; false when it can't be written. */
fun writeDocument(context: Context, uri: Uri, data: ByteArray): Boolean =
    runCatching { context.contentResolver.openOutputStream(uri, "wt")?.use { it.write(data) } != null }
        .getOrDefault(false)
