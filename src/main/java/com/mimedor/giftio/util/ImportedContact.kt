package com.mimedor.giftio.util

/** What [ContactImporter.read] found for one contact. */
class ImportedContact(
    val name: String,
    val birthdayEpochMillis: Long?,
    val photoData: ByteArray?,
)
