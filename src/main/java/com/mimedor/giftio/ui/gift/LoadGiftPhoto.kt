/*
 * Loads a gift's photo bytes from the view model's repository using its stored photo path.
 */
package com.mimedor.giftio.ui.gift

import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.ui.GiftioViewModel

internal suspend fun loadGiftPhoto(viewModel: GiftioViewModel, gift: GiftWithOccasions): ByteArray? =
    viewModel.repository.loadPhoto(gift.gift.photoPath)
