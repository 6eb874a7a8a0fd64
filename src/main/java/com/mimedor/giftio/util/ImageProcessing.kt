/*
 * Keeps stored photo bytes within MAX_STORED_BYTES. boundedPhotoData passes small input through
 * unchanged and sends larger input to downsampledJpeg. That function decodes with power-of-two
 * subsampling, applies the EXIF rotation, then re-encodes JPEG at falling quality and shrinking
 * dimensions until the result fits maxBytes. The object holds only constants, so calls share no
 * state.
 */
package com.mimedor.giftio.util

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream

/**
 * Downsamples and re-encodes images so stored photo data stays within [MAX_STORED_BYTES].
 */
object ImageProcessing {
    const val MAX_STORED_BYTES = 700_000

    const val MAX_DIMENSION = 1024

    const val JPEG_QUALITY = 80

    fun boundedPhotoData(data: ByteArray?): ByteArray? {
        if (data == null) return null
        // Input at or under the cap is returned as is, in its original format, without
        // re-encoding.
        if (data.size <= MAX_STORED_BYTES) return data
        return downsampledJpeg(data)
    }

    /**
     * Null counts as size 0, so it is never oversized.
     */
    fun isPhotoOversized(data: ByteArray?): Boolean {
        return (data?.size ?: 0) > MAX_STORED_BYTES
    }

    fun downsampledJpeg(
        data: ByteArray,
        maxDimension: Int = MAX_DIMENSION,
        quality: Int = JPEG_QUALITY,
        maxBytes: Int = MAX_STORED_BYTES,
    ): ByteArray? {
        val bounded = decodeBounded(data, maxDimension) ?: return null
        val bitmap = applyExifRotation(bounded, data)

        var currentMax = maxDimension
        // Up to 8 rounds. Each round tries quality 80, 65, 50 and 35, stopping once quality drops
        // below 30, and then shrinks the longest side by 0.6. With the defaults the sides are
        // 1024, 614, 368, 220, 132, 79, 47 and 28.
        repeat(8) {
            var currentQuality = quality
            while (currentQuality >= 30) {
                val encoded = encode(bitmap, currentMax, currentQuality)
                if (encoded != null && encoded.size <= maxBytes) return encoded
                currentQuality -= 15
            }
            currentMax = (currentMax * 0.6).toInt()
        }

        // The last attempt uses a 24-pixel longest side at quality 30, and the result is null if
        // even that exceeds maxBytes.
        return encode(bitmap, maxDimension = 24, quality = 30)?.takeIf { it.size <= maxBytes }
    }

    private fun decodeBounded(data: ByteArray, maxDimension: Int): Bitmap? {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        BitmapFactory.decodeByteArray(data, 0, data.size, bounds)
        // A bounds-only decode fills outWidth and outHeight without allocating pixels, and
        // non-positive values mean the bytes are not a decodable image.
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null

        var sampleSize = 1
        // For a 4000x3000 image with max 1024, sample size 2 gives 2000x1500, which still passes
        // the check. Size 4 would give 1000 pixels on one side, under 1024, so the loop stops at
        // 2, and encode handles the remaining scaling.
        while (bounds.outWidth / (sampleSize * 2) >= maxDimension &&
            bounds.outHeight / (sampleSize * 2) >= maxDimension
        ) {
            sampleSize *= 2
        }

        val options = BitmapFactory.Options().apply { inSampleSize = sampleSize }
        return runCatching {
            BitmapFactory.decodeByteArray(data, 0, data.size, options)
        }.getOrNull()
    }

    private fun applyExifRotation(bitmap: Bitmap, original: ByteArray): Bitmap {
        val degrees = runCatching {
            // Orientation is read from the original bytes because the decoded bitmap carries no
            // EXIF. Flip and transpose orientations fall to 0 degrees.
            when (ExifInterface(ByteArrayInputStream(original)).getAttributeInt(
                ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL,
            )) {
                ExifInterface.ORIENTATION_ROTATE_90 -> 90f
                ExifInterface.ORIENTATION_ROTATE_180 -> 180f
                ExifInterface.ORIENTATION_ROTATE_270 -> 270f
                else -> 0f
            }
        }.getOrDefault(0f)

        if (degrees == 0f) return bitmap

        val matrix = Matrix().apply { postRotate(degrees) }
        return runCatching {
            // If the rotated copy cannot be created, the unrotated bitmap is kept.
            Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
        }.getOrDefault(bitmap)
    }

    private fun encode(bitmap: Bitmap, maxDimension: Int, quality: Int): ByteArray? {
        // Fits the longest side to maxDimension while keeping the aspect ratio: 2000x1500 at 1024
        // gives scale 0.512, so the output is 1024x768.
        val longestSide = maxOf(bitmap.width, bitmap.height)
        val scale = if (longestSide > maxDimension) {
            maxDimension.toFloat() / longestSide.toFloat()
        } else {
            1f
        }
        // Very thin images could round a side to 0, so each side is kept at least 1 pixel.
        val targetWidth = (bitmap.width * scale).toInt().coerceAtLeast(1)
        val targetHeight = (bitmap.height * scale).toInt().coerceAtLeast(1)

        val source = if (targetWidth != bitmap.width || targetHeight != bitmap.height) {
            runCatching { bitmap.scale(targetWidth, targetHeight) }
                .getOrElse { return null }
        } else {
            bitmap
        }

        return ByteArrayOutputStream().use { output ->
            source.compress(Bitmap.CompressFormat.JPEG, quality, output)
            output.toByteArray()
        }
    }

    /**
     * Filtering is enabled for smoother downscaling.
     */
    private fun Bitmap.scale(width: Int, height: Int): Bitmap =
        Bitmap.createScaledBitmap(this, width, height, true)
}
