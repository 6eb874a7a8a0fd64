/*
 * Shows a preview of the current photo bytes and lets the user replace them from the system picker
 * or the camera, or clear them. Both launchers pass their result Uri to ingest, which reads and
 * shrinks the image off the main thread and then reports it through onPhotoChanged. The composable
 * never stores the bytes itself, so the preview changes only once the caller passes new photoData
 * back. The camera path depends on call order: the target Uri is stored in pendingCameraUri before
 * launch, and the result callback reads it and clears it.
 */
package com.mimedor.giftio.ui.components

import android.content.Context
import android.net.Uri
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.PickVisualMediaRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.mimedor.giftio.util.CameraCapture
import com.mimedor.giftio.util.ImageProcessing
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Rounded photo preview with pick / take / remove buttons. The camera button
 * is hidden when no camera is available. All captured and picked bytes are downsampled
 * to a JPEG before being handed to [onPhotoChanged].
 */
@Composable
fun PhotoPickerField(
    photoData: ByteArray?,
    onPhotoChanged: (ByteArray?) -> Unit,
    modifier: Modifier = Modifier,
    previewSize: Dp = 120.dp,
    previewShape: RoundedCornerShape = RoundedCornerShape(16.dp),
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    // The preview is derived from photoData, so a null photoData shows the gift icon instead of an
    // image.
    val bitmap = rememberPhotoBytes(photoData)
    // Saved with the activity, so a capture that ends after a rotation still arrives.
    var pendingCameraUri by rememberSaveable { mutableStateOf<Uri?>(null) }

    // A cancelled pick delivers a null Uri, which ingest ignores, so the current photo stays as it
    // is.
    val pickLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.PickVisualMedia(),
    ) { uri -> ingest(scope, context, uri, onPhotoChanged) }

    val takeLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.TakePicture(),
    ) { success ->
        val uri = pendingCameraUri
        // Cleared before branching so that a later result cannot reuse a stale Uri. On failure the
        // Uri goes to CameraCapture.discard instead of being ingested.
        pendingCameraUri = null
        if (success) ingest(scope, context, uri, onPhotoChanged)
        else uri?.let { CameraCapture.discard(context, it) }
    }

    Column(
        modifier = modifier,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Box(
            modifier = Modifier
                .size(previewSize)
                .clip(previewShape)
                .background(MaterialTheme.colorScheme.surfaceContainerHighest),
            contentAlignment = Alignment.Center,
        ) {
            if (bitmap != null) {
                Image(
                    bitmap = bitmap,
                    contentDescription = null,
                    contentScale = ContentScale.Crop,
                    modifier = Modifier.size(previewSize),
                )
            } else {
                Icon(
                    imageVector = Icons.Filled.CardGiftcard,
                    contentDescription = null,
                    tint = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.size(previewSize * 0.35f),
                )
            }
        }

        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 12.dp),
            horizontalArrangement = Arrangement.spacedBy(8.dp, Alignment.CenterHorizontally),
            verticalAlignment = Alignment.Top,
        ) {
            OutlinedButton(onClick = {
                pickLauncher.launch(
                    PickVisualMediaRequest(ActivityResultContracts.PickVisualMedia.ImageOnly),
                )
            }) {
                Text("Pick photo")
            }
            if (CameraCapture.isAvailable(context)) {
                // The Uri must be saved before launching, because TakePicture returns only a
                // Boolean and the callback has no other way to learn where the image was written.
                OutlinedButton(onClick = {
                    val uri = CameraCapture.newImageUri(context)
                    pendingCameraUri = uri
                    takeLauncher.launch(uri)
                }) {
                    Text("Take photo")
                }
            }
        }

        // Remove is shown only while the caller holds bytes. It reports null directly and does not
        // touch either launcher.
        if (photoData != null) {
            TextButton(onClick = { onPhotoChanged(null) }) { Text("Remove") }
        }
    }
}

/**
 * Reads a picked or captured image, downsamples it and reports the result. A null Uri returns at
 * once without launching any work.
 */
private fun ingest(
    scope: kotlinx.coroutines.CoroutineScope,
    context: Context,
    uri: Uri?,
    onPhotoChanged: (ByteArray?) -> Unit,
) {
    if (uri == null) return
    // The coroutine belongs to the composable's scope. If the field leaves composition before the
    // work finishes, the job is cancelled and onPhotoChanged is never called.
    scope.launch {
        val downsized = withContext(Dispatchers.IO) {
            // openInputStream can return null, and then the whole chain yields null. Otherwise the
            // full image is read into memory before downsampling.
            context.contentResolver.openInputStream(uri)?.use { stream -> stream.readBytes() }
                ?.let { ImageProcessing.downsampledJpeg(it) }
        }
        // A null result from an unopenable stream or from downsampledJpeg leaves the photo
        // unchanged. The callback runs after withContext returns, back on the scope's own
        // dispatcher.
        if (downsized != null) onPhotoChanged(downsized)
    }
}
