package com.mimedor.giftio.data.db

import androidx.room.TypeConverter

// Stores the enums as their raw strings (GiftStatus.raw / GiftPriority.raw)
// and reads them back by raw value.
class GiftioConverters {
    @TypeConverter
    fun statusToRaw(status: GiftStatus?): String? = status?.raw

    /**
     * A null column stays null, while an unrecognised string reads as IDEA.
     */
    @TypeConverter
    fun rawToStatus(raw: String?): GiftStatus? = raw?.let { GiftStatus.fromRaw(it) }

    @TypeConverter
    fun priorityToRaw(priority: GiftPriority?): String? = priority?.raw

    @TypeConverter
    fun rawToPriority(raw: String?): GiftPriority? = GiftPriority.fromRaw(raw)
}
