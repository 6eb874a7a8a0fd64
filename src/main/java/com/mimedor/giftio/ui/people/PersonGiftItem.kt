/*
 * Renders one gift row of a lazy list, followed by a divider. Editing calls onEditGift with the
 * gift id, while delete and photo preview only write shared states that the enclosing screen
 * observes.
 */
package com.mimedor.giftio.ui.people

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.HorizontalDivider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.openLink

/** One gift row; the lambdas are remembered per item. */
@Composable
internal fun LazyItemScope.PersonGiftItem(
    index: Int,
    items: List<GiftWithOccasions>,
    model: GiftioViewModel,
    onEditGift: (String) -> Unit,
    context: Context,
    giftPendingDeletion: MutableState<GiftWithOccasions?>,
    previewPhotoPath: MutableState<String?>,
) {
    val gift = items[index]
    // Keying on the gift rebuilds the lambda when a different gift lands at this index, rather
    // than keeping one bound to the old gift.
    val openGift = remember(onEditGift, gift) { { onEditGift(gift.id) } }
    val requestDelete = remember(gift) { { giftPendingDeletion.value = gift } }
    // Keyed only on context, since the link arrives as an argument.
    val openGiftLink = remember(context) { { link: String -> openLink(context, link) } }
    val openPhoto = remember(gift) { { previewPhotoPath.value = gift.gift.photoPath } }
    GiftListItem(
        gift, model,
        openGift,
        requestDelete,
        openGiftLink,
        openPhoto,
    )
    HorizontalDivider()
}
