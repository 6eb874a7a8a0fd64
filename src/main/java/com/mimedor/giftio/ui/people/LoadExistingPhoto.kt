package com.mimedor.giftio.ui.people

import com.mimedor.giftio.data.db.PersonWithGifts
import com.mimedor.giftio.ui.GiftioViewModel

/** Loads the stored photo bytes of the person being edited. */
internal suspend fun loadExistingPhoto(viewModel: GiftioViewModel, existing: PersonWithGifts): ByteArray? =
    viewModel.repository.loadPhoto(existing.person.photoPath)
