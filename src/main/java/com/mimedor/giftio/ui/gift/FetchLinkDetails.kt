/*
 * Fetches metadata for an already normalized link and merges it into the caller's title and photo
 * state, then stores the normalized URL. Failures set a user-facing error, cancellation is
 * rethrown, and the fetching flag is cleared in every case.
 */
package com.mimedor.giftio.ui.gift

import androidx.compose.runtime.MutableState

import com.mimedor.giftio.util.LinkMetadataService
import kotlinx.coroutines.CancellationException

internal suspend fun fetchLinkDetails(
    normalized: String,
    title: MutableState<String>,
    photoData: MutableState<ByteArray?>,
    urlText: MutableState<String>,
    linkError: MutableState<String?>,
    isFetchingLink: MutableState<Boolean>,
) {
    try {
        val metadata = LinkMetadataService.fetch(normalized)
        val (mergedTitle, mergedPhotoData) = LinkMetadataService.merged(title.value, photoData.value, metadata)
        title.value = mergedTitle
        photoData.value = mergedPhotoData
        urlText.value = normalized
        // The error shows only when the metadata has neither a title nor an image, and the merge
        // above has already run by then.
        if (metadata.title == null && metadata.imageData == null) {
            linkError.value = "No extra details were found for that link."
        }
    } catch (e: CancellationException) {
        // Leaving the screen cancels the fetch: no error to show.
        throw e
    } catch (e: Exception) {
        linkError.value = "Couldn't load details from that link."
    } finally {
        isFetchingLink.value = false
    }
}
