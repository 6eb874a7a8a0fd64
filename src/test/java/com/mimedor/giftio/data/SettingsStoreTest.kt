/*
 * Writes settings through the SettingsStore obtained from the Robolectric application and checks
 * that current() returns them together as one GiftioSettings value. Each setter is called once
 * before the single read.
 */
package com.mimedor.giftio.data

import kotlinx.coroutines.test.runTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsStoreTest {
    @Test
    fun writesAndReadsBackEachSetting() = runTest {
        val store = SettingsStore.get(RuntimeEnvironment.getApplication())
        store.setCurrencyCode("EUR")
        store.setBirthdayRemindersEnabled(true)
        store.setReminderLeadDays(7)
        store.setReminderTime(18, 45)
        store.setUpcomingWindowDays(90)

        // The expected value names each field, so a setter that writes the wrong key, or a reader
        // that swaps hour and minute, fails here.
        assertEquals(
            GiftioSettings(
                currencyCode = "EUR",
                birthdayRemindersEnabled = true,
                reminderLeadDays = 7,
                reminderHour = 18,
                reminderMinute = 45,
                upcomingWindowDays = 90,
            ),
            store.current(),
        )
    }
}
