/*
 * Exposes the repository's people, gifts, categories, occasions and budgets and the stored
 * settings as StateFlows, and passes each edit to the repository or settings store in a coroutine
 * on viewModelScope that it returns as a Job. Callbacks such as onSaved run only after the write
 * inside that coroutine has finished. Saving or deleting a person, and changing any reminder
 * setting, then reschedules birthday reminders from the freshly stored settings. The init block
 * mirrors the stored currency into Compose state for price formatting, seeds default data and
 * refreshes the widget on every change to the people list.
 */
package com.mimedor.giftio.ui

import android.app.Application
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.GiftioSettings
import com.mimedor.giftio.data.SettingsStore
import com.mimedor.giftio.data.db.BudgetWithScope
import com.mimedor.giftio.data.db.CategoryEntity
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftStatus
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.data.db.OccasionEntity
import com.mimedor.giftio.data.db.PersonWithGifts
import com.mimedor.giftio.domain.PriceFormatter
import com.mimedor.giftio.notifications.BirthdayReminderScheduler
import com.mimedor.giftio.widget.GiftioWidgetUpdater
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch

class GiftioViewModel(application: Application) : AndroidViewModel(application) {

    val repository: GiftioRepository = GiftioRepository.get(application)
    private val settingsStore = SettingsStore.get(application)

    /**
     * Each list flow holds an empty list until the repository first emits, and its upstream
     * collection stops 5 seconds after the last subscriber leaves.
     */
    val people: StateFlow<List<PersonWithGifts>> =
        repository.observePeople().stateInDefault(emptyList())

    val gifts: StateFlow<List<GiftWithOccasions>> =
        repository.observeGifts().stateInDefault(emptyList())

    val categories: StateFlow<List<CategoryEntity>> =
        repository.observeCategories().stateInDefault(emptyList())

    val occasions: StateFlow<List<OccasionEntity>> =
        repository.observeOccasions().stateInDefault(emptyList())

    val budgets: StateFlow<List<BudgetWithScope>> =
        repository.observeBudgets().stateInDefault(emptyList())

    /**
     * Holds GiftioSettings() defaults until the store emits; the init collector below keeps this
     * flow subscribed, so it stays active for the ViewModel's lifetime.
     */
    val settings: StateFlow<GiftioSettings> =
        settingsStore.settings.stateInDefault(GiftioSettings())

    /** Snapshot state, so a composable that formats a price recomposes when the currency changes. */
    private var currencyCode by mutableStateOf(GiftioSettings().currencyCode)

    init {
        // Keeps settings collected for the ViewModel's lifetime, whichever screen is shown.
        viewModelScope.launch { settings.collect { currencyCode = it.currencyCode } }
        // Seeding runs concurrently with the collectors, so the list flows can emit before any
        // seeded rows exist.
        viewModelScope.launch { repository.seedDefaultsIfNeeded() }
        // Refresh the home-screen widget whenever the people list changes.
        viewModelScope.launch {
            // Collects observePeople() directly rather than the people StateFlow, opening its own
            // upstream subscription; every emission triggers a widget refresh.
            repository.observePeople().collect { GiftioWidgetUpdater.refresh(application) }
        }
    }

    /**
     * Each call builds a new StateFlow in viewModelScope, so callers should keep the returned
     * flow. It holds null until the repository first emits.
     */
    fun person(id: String): StateFlow<PersonWithGifts?> =
        repository.observePerson(id).stateInDefault(null)

    /** Formats in the stored currency, from a cold start on. */
    fun formatCents(cents: Int?): String =
        PriceFormatter.formatCents(cents, currencyCode)

    fun savePerson(
        id: String?,
        name: String,
        birthday: Long?,
        relationship: String?,
        notes: String?,
        photoData: ByteArray?,
        onSaved: (String) -> Unit = {},
    ): Job = viewModelScope.launch {
        val savedId = repository.savePerson(id, name, birthday, relationship, notes, photoData)
        // Runs after the save completes, so the scheduler sees the stored birthday; onSaved then
        // receives the id the repository returned, which is the one to use when id was null.
        rescheduleReminders()
        onSaved(savedId)
    }

    /**
     * Unlike savePerson, leaves birthday reminders untouched.
     */
    fun updatePersonNotes(id: String, notes: String?): Job =
        viewModelScope.launch { repository.updatePersonNotes(id, notes) }

    fun deletePerson(id: String): Job = viewModelScope.launch {
        repository.deletePerson(id)
        // Reschedules only after the delete has completed.
        rescheduleReminders()
    }

    fun saveGift(
        id: String?,
        personId: String,
        title: String,
        category: String,
        size: String?,
        preference: String?,
        photoData: ByteArray?,
        url: String?,
        priceCents: Int?,
        status: GiftStatus,
        priority: GiftPriority,
        occasionIds: List<String>,
        dateGiven: Long?,
        onSaved: (String) -> Unit = {},
    ): Job = viewModelScope.launch {
        val savedId = repository.saveGift(
            id = id,
            personId = personId,
            title = title,
            category = category,
            size = size,
            preference = preference,
            photoData = photoData,
            url = url,
            priceCents = priceCents,
            status = status,
            priority = priority,
            occasionIds = occasionIds,
            dateGiven = dateGiven,
        )
        // Gift saves do not reschedule reminders; onSaved gets the repository's returned id.
        onSaved(savedId)
    }

    fun deleteGift(id: String): Job = viewModelScope.launch { repository.deleteGift(id) }

    fun setGiftStatus(id: String, status: GiftStatus): Job =
        viewModelScope.launch { repository.setGiftStatus(id, status) }

    fun setGiftPriority(id: String, priority: GiftPriority): Job =
        viewModelScope.launch { repository.setGiftPriority(id, priority) }

    fun addCategory(name: String, onResult: (Boolean) -> Unit = {}): Job =
        viewModelScope.launch { onResult(repository.addCategory(name)) }

    fun updateCategory(category: CategoryEntity): Job =
        viewModelScope.launch { repository.updateCategory(category) }

    fun deleteCategory(category: CategoryEntity): Job =
        viewModelScope.launch { repository.deleteCategory(category) }

    fun addOccasion(name: String, onResult: (Boolean) -> Unit = {}): Job =
        viewModelScope.launch { onResult(repository.addOccasion(name)) }

    fun updateOccasion(occasion: OccasionEntity): Job =
        viewModelScope.launch { repository.updateOccasion(occasion) }

    fun deleteOccasion(occasion: OccasionEntity): Job =
        viewModelScope.launch { repository.deleteOccasion(occasion) }

    fun saveBudget(id: String?, amountCents: Int, year: Int, personId: String?, occasionId: String?): Job =
        viewModelScope.launch { repository.saveBudget(id, amountCents, year, personId, occasionId) }

    fun deleteBudget(id: String): Job = viewModelScope.launch { repository.deleteBudget(id) }

    fun setCurrencyCode(code: String): Job =
        viewModelScope.launch { settingsStore.setCurrencyCode(code) }

    fun setBirthdayRemindersEnabled(enabled: Boolean): Job =
        viewModelScope.launch {
            // The setting is written before rescheduling because rescheduleReminders reads the
            // store; in the reverse order reminders would be built from the old value.
            settingsStore.setBirthdayRemindersEnabled(enabled)
            rescheduleReminders()
        }

    fun setReminderLeadDays(days: Int): Job =
        viewModelScope.launch {
            settingsStore.setReminderLeadDays(days)
            rescheduleReminders()
        }

    fun setReminderTime(hour: Int, minute: Int): Job =
        viewModelScope.launch {
            settingsStore.setReminderTime(hour, minute)
            rescheduleReminders()
        }

    fun setUpcomingWindowDays(days: Int): Job =
        viewModelScope.launch { settingsStore.setUpcomingWindowDays(days) }

    /** Reschedules the birthday reminders to match the current settings. */
    private suspend fun rescheduleReminders() {
        // Reads settingsStore.current() rather than the settings StateFlow, whose value is updated
        // asynchronously and may not yet include a just-written change.
        BirthdayReminderScheduler.reschedule(getApplication(), settingsStore.current())
    }

    // WhileSubscribed keeps the flow active while it is collected and stops it
    // 5 seconds after the last subscriber goes away.
    private fun <T> Flow<T>.stateInDefault(initial: T): StateFlow<T> =
        stateIn(
            scope = viewModelScope,
            started = SharingStarted.WhileSubscribed(5_000),
            initialValue = initial,
        )
}

/**
 * Case-insensitive lookup: "birthday" matches an occasion named "Birthday". When names differ only
 * by case, the first in list order wins; a null name or no match gives null.
 */
internal fun List<OccasionEntity>.idForName(name: String?): String? =
    name?.let { occasionName ->
        firstOrNull { it.name.equals(occasionName, ignoreCase = true) }?.uuid
    }

/**
 * Returns a cold Flow, not a StateFlow: each collector first receives transform applied to the
 * current value, then one result per later emission, with transform run separately for each
 * collector.
 */
internal fun <T, R> StateFlow<T>.mapState(transform: (T) -> R): Flow<R> =
    map { transform(it) }
