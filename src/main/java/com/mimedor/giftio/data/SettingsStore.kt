/*
 * Stores the app's small key-value settings in a Preferences DataStore file named "settings" and
 * exposes them as a Flow of GiftioSettings. Each emitted preferences snapshot is mapped to
 * GiftioSettings, and any key that was never written falls back to its default. On an empty store,
 * for example, reminders are off, lead time is 3 days and the reminder time is 09:00. Each setter
 * writes its keys in a single edit transaction, after which the flow emits the updated values.
 * Callers share one instance through get.
 */
package com.mimedor.giftio.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.preferencesDataStore
import com.mimedor.giftio.domain.PriceFormatter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map

/**
 * The delegate yields one DataStore for this file name per process, so every SettingsStore reads
 * and writes the same data.
 */
private val Context.dataStore by preferencesDataStore(name = "settings")

/**
 * SettingsStore — DataStore 포장으로 "작은 키-값 설정" 을 읽기/쓰기.
 *
 * 저장 항목:
 *  - currency_code (String): 예 "KRW","USD". 기본은 PriceFormatter 의 기본 통화.
 *  - reminders_birthday_enabled (Boolean): 생일 리마인더 ON/OFF.
 *  - reminders_lead_days (Int): 며칠 전 알림.
 *  - reminders_hour / reminders_minute (Int):  리마인더 발송 시각.
 *  - upcoming_birthday_window_days (Int): 다가오는 생일로 볼 기간(일).
 */
class SettingsStore(context: Context) {

    // Using the application context keeps a shorter-lived context from being held by the shared
    // singleton.
    private val store = context.applicationContext.dataStore

    /** 설정 변경을 계속 내보내는 흐름 */
    val settings: Flow<GiftioSettings> = store.data.map { prefs ->
        GiftioSettings(
            currencyCode = prefs[Keys.CURRENCY] ?: PriceFormatter.defaultCurrencyCode(),
            birthdayRemindersEnabled = prefs[Keys.REMINDERS_ENABLED] ?: false,
            reminderLeadDays = prefs[Keys.LEAD_DAYS] ?: 3,
            reminderHour = prefs[Keys.HOUR] ?: 9,
            reminderMinute = prefs[Keys.MINUTE] ?: 0,
            upcomingWindowDays = prefs[Keys.UPCOMING_WINDOW] ?: GiftioSettings.DEFAULT_UPCOMING_WINDOW_DAYS
        )
    }

    /** 현재 설정 스냅샷 */
    suspend fun current(): GiftioSettings = settings.first()

    suspend fun setCurrencyCode(code: String) = store.edit { it[Keys.CURRENCY] = code }
    suspend fun setBirthdayRemindersEnabled(enabled: Boolean) =
        store.edit { it[Keys.REMINDERS_ENABLED] = enabled }
    suspend fun setReminderLeadDays(days: Int) = store.edit { it[Keys.LEAD_DAYS] = days }
    // Both fields are written in one edit, so readers never see a new hour paired with an old
    // minute.
    suspend fun setReminderTime(hour: Int, minute: Int) = store.edit {
        it[Keys.HOUR] = hour
        it[Keys.MINUTE] = minute
    }

    suspend fun setUpcomingWindowDays(days: Int) = store.edit {
        it[Keys.UPCOMING_WINDOW] = days
    }

    // These strings are the stored identifiers: renaming one leaves earlier saved values unread,
    // and reads revert to the defaults.
    private object Keys {
        val CURRENCY = stringPreferencesKey("currency_code")
        val REMINDERS_ENABLED = booleanPreferencesKey("reminders_birthday_enabled")
        val LEAD_DAYS = intPreferencesKey("reminders_lead_days")
        val HOUR = intPreferencesKey("reminders_hour")
        val MINUTE = intPreferencesKey("reminders_minute")

        val UPCOMING_WINDOW = intPreferencesKey("upcoming_birthday_window_days")
    }

    companion object {
        /**
         * Volatile makes the assigned instance visible to threads that read it outside the lock.
         */
        @Volatile
        private var instance: SettingsStore? = null

        fun get(context: Context): SettingsStore =
            instance ?: synchronized(this) {
                // The second check inside the lock stops two threads that both passed the first
                // check from creating two stores.
                instance ?: SettingsStore(context).also { instance = it }
            }
    }
}
