/*
 * Circular person avatars and rounded gift thumbnails, each showing a decoded photo when one is
 * available and a drawn placeholder otherwise. Both composables get their image from
 * rememberStoredPhoto, which reads bytes through the repository and decodes them on the IO
 * dispatcher. rememberPhotoBytes decodes bytes the caller already holds. The decoded bitmap lives
 * in Compose state, so the first composition shows the placeholder and a recomposition swaps in
 * the photo once decoding finishes.
 */
package com.mimedor.giftio.ui.components

import android.graphics.BitmapFactory
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.CardGiftcard
import androidx.compose.material3.Icon
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.domain.StableColor
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Loads a stored photo through the repository and decodes it off the main thread. */
@Composable
fun rememberStoredPhoto(photoPath: String?, repository: GiftioRepository): ImageBitmap? {
    // Keying the state on photoPath resets it to null when the path changes, so the previous photo
    // is not shown while the new one loads.
    val bitmap = remember(photoPath) { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(photoPath) {
        // A null path, a missing photo, an exception or bytes that BitmapFactory cannot decode all
        // end as null rather than an error, which callers treat as "show the placeholder".
        bitmap.value = if (photoPath == null) null else withContext(Dispatchers.IO) {
            repository.loadPhoto(photoPath)?.let { bytes ->
                runCatching { BitmapFactory.decodeByteArray(bytes, 0, bytes.size)?.asImageBitmap() }.getOrNull()
            }
        }
    }
    return bitmap.value
}

/** Decodes the given photo bytes off the main thread. */
@Composable
fun rememberPhotoBytes(data: ByteArray?): ImageBitmap? {
    // A ByteArray key is compared by reference, so a new array with identical contents still
    // starts a new decode.
    val bitmap = remember(data) { mutableStateOf<ImageBitmap?>(null) }
    LaunchedEffect(data) {
        bitmap.value = if (data == null) null else withContext(Dispatchers.IO) {
            runCatching { BitmapFactory.decodeByteArray(data, 0, data.size)?.asImageBitmap() }.getOrNull()
        }
    }
    return bitmap.value
}

/**
 * Circular avatar that crops the photo to fill the circle, or draws the name's initial on a color
 * derived from the name.
 */
@Composable
fun PersonAvatar(
    name: String,
    photoPath: String?,
    repository: GiftioRepository,
    modifier: Modifier = Modifier,
    size: Dp = 48.dp,
) {
    val image = rememberStoredPhoto(photoPath, repository)
    Box(modifier = modifier.size(size).clip(CircleShape), contentAlignment = Alignment.Center) {
        if (image != null) {
            Image(image, null, modifier = Modifier.size(size), contentScale = ContentScale.Crop)
        } else {
            Box(
                modifier = Modifier
                    .size(size)
                    .background(stableColorFor(name)),
                contentAlignment = Alignment.Center,
            ) {
                Text(
                    text = name.trim().take(1).uppercase(Locale.ROOT).ifEmpty { "?" },
                    color = Color.White,
                    fontSize = (size.value * 0.42f).sp,
                    style = MaterialTheme.typography.titleMedium,
                )
            }
        }
    }
}

/** Gift photo thumbnail with a tidy placeholder when there is no photo. */
@Composable
fun GiftThumbnail(
    photoPath: String?,
    repository: GiftioRepository,
    modifier: Modifier = Modifier,
    size: Dp = 56.dp,
    cornerRadius: Dp = 12.dp,
) {
    val image = rememberStoredPhoto(photoPath, repository)
    val shape = RoundedCornerShape(cornerRadius)
    // The background is drawn inside the clip. The border uses the same shape, so its outline
    // follows the rounded corners.
    Box(
        modifier = modifier
            .size(size)
            .clip(shape)
            .background(MaterialTheme.colorScheme.surfaceContainerHighest)
            .border(0.5.dp, MaterialTheme.colorScheme.outlineVariant, shape),
        contentAlignment = Alignment.Center,
    ) {
        if (image != null) {
            Image(image, null, modifier = Modifier.size(size), contentScale = ContentScale.Crop)
        } else {
            Icon(
                imageVector = Icons.Filled.CardGiftcard,
                contentDescription = null,
                modifier = Modifier.size(size * 0.42f),
                tint = LocalContentColor.current.copy(alpha = 0.5f),
            )
        }
    }
}

/**
 * Converts the HSV values from StableColor.hsv to an Android ARGB int and wraps that as a Compose
 * Color.
 */
fun stableColorFor(text: String): Color =
    Color(android.graphics.Color.HSVToColor(StableColor.hsv(text)))
