/*
 * A sealed set of launch actions: open a person or a tab, import a gift by title and URL, or add a
 * person.
 */
package com.mimedor.giftio.ui.nav

sealed interface LaunchAction {
    data class OpenPerson(val personId: String) : LaunchAction
    data class OpenTab(val tab: String) : LaunchAction
    data class ImportGift(val title: String, val url: String) : LaunchAction
    data object AddPerson : LaunchAction
}
