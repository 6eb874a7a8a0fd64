package com.mimedor.giftio.util

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.MediaStore
import androidx.core.content.FileProvider
import java.io.File
import java.util.UUID

/**
 * Helpers for capturing a photo with the system camera.
 *
 * The capture flow is uri-based (not bytes): the camera writes the full-size
 * image to a [FileProvider] uri in the app cache.
 */
object CameraCapture {
    private const val DIRECTORY = "captures"

    /**
     * True when the device has a camera app able to handle `ACTION_IMAGE_CAPTURE`,
     * or reports any camera hardware.
     */
    fun isAvailable(context: Context): Boolean =
        Intent(MediaStore.ACTION_IMAGE_CAPTURE).resolveActivity(context.packageManager) != null ||
            context.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /**
     * Reserve a fresh [FileProvider] uri for a new capture. The temporary file
     * lives under the app cache.
     */
    fun newImageUri(context: Context): Uri {
        // The mkdirs result is ignored; it is false when the directory already exists.
        val dir = File(context.cacheDir, DIRECTORY).apply { mkdirs() }
        // Only a uri is reserved; no file is created here, the camera app writes it. A random name
        // keeps each capture apart.
        val file = File(dir, "${UUID.randomUUID()}.jpg")
        return FileProvider.getUriForFile(
            context,
            "${context.packageName}.fileprovider",
            file,
        )
    }

    /** Best-effort cleanup of an abandoned capture uri's backing file. */
    fun discard(context: Context, uri: Uri) {
        // Any exception from the delete is swallowed so cleanup never fails the caller.
        runCatching { context.contentResolver.delete(uri, null, null) }
    }
}
