/*
 * Builds an ImportedContact from one contact uri by first reading its id and display name, then
 * using that id for two separate lookups: the birthday event row in the Data table and the
 * contact's photo stream, which is shrunk through ImageProcessing. Only a missing cursor or an
 * empty cursor for the contact itself makes read return null. A failed birthday or photo lookup
 * just leaves that field null. parseContactDate turns the provider's date strings into epoch
 * millis via BirthdayCalculator, and dates without a year take the supplied year.
 */
package com.mimedor.giftio.util

import android.content.Context
import android.net.Uri
import android.provider.ContactsContract
import com.mimedor.giftio.domain.BirthdayCalculator
import java.time.LocalDate
import java.time.MonthDay

/**
 * Reads name, birthday and photo for a single contact uri.
 */
object ContactImporter {
    fun read(context: Context, contactUri: Uri): ImportedContact? {
        context.contentResolver.query(
            contactUri,
            arrayOf(
                ContactsContract.Contacts._ID,
                ContactsContract.Contacts.DISPLAY_NAME,
            ),
            null,
            null,
            null,
        ).use { cursor ->
            if (cursor == null || !cursor.moveToFirst()) return null
            // Columns follow the projection order: index 0 is _ID and index 1 is DISPLAY_NAME.
            val contactId = cursor.getString(0)!!
            val name = cursor.getString(1).orEmpty()
            return ImportedContact(
                name,
                readBirthday(context, contactId),
                readPhoto(context, contactId),
            )
        }
    }

    /**
     * Filters Data rows by contact id, event mime type and birthday type, and uses only the first
     * matching row; a query exception or an unparseable date yields null.
     */
    private fun readBirthday(context: Context, contactId: String): Long? {
        return runCatching {
            context.contentResolver.query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf(ContactsContract.CommonDataKinds.Event.START_DATE),
                "${ContactsContract.Data.CONTACT_ID} = ? AND " +
                    "${ContactsContract.Data.MIMETYPE} = ? AND " +
                    "${ContactsContract.CommonDataKinds.Event.TYPE} = ?",
                arrayOf(
                    contactId,
                    ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE,
                    ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY.toString(),
                ),
                null,
            )?.use { cursor ->
                if (!cursor.moveToFirst()) return@use null
                parseContactDate(cursor.getString(0))
            }
        }.getOrNull()
    }

    /**
     * Asks for the high-resolution photo and reads the whole stream into memory before
     * downsampling; no photo, a decode failure or any exception yields null.
     */
    private fun readPhoto(context: Context, contactId: String): ByteArray? {
        return runCatching {
            val contactUri = Uri.withAppendedPath(
                ContactsContract.Contacts.CONTENT_URI,
                contactId,
            )
            ContactsContract.Contacts
                .openContactPhotoInputStream(context.contentResolver, contactUri, true)
                ?.use { ImageProcessing.downsampledJpeg(it.readBytes()) }
        }.getOrNull()
    }

    /**
     * Parses the contact-provider date formats: "YYYY-MM-DD" (full date) and
     * "--MM-DD" (birthday without a year). Year-less dates anchor to [thisYear].
     */
    fun parseContactDate(raw: String?, thisYear: Int = LocalDate.now().year): Long? {
        if (raw.isNullOrBlank()) return null
        return runCatching {
            if (raw.startsWith("--")) {
                // MonthDay.parse takes the "--MM-DD" form, so "--03-15" with thisYear 2024 becomes
                // atYear(March 15, 2024).
                val monthDay = MonthDay.parse("--${raw.removePrefix("--")}")
                BirthdayCalculator.toEpochMillis(BirthdayCalculator.atYear(monthDay, thisYear))
            } else {
                // ISO "1990-03-15" parses directly, and any other format throws, which runCatching
                // turns into null.
                BirthdayCalculator.toEpochMillis(LocalDate.parse(raw))
            }
        }.getOrNull()
    }
}
