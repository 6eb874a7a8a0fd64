package com.mimedor.giftio

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import com.mimedor.giftio.ui.GiftioApp
import com.mimedor.giftio.ui.nav.LaunchAction
import com.mimedor.giftio.ui.theme.GiftioTheme

class MainActivity : ComponentActivity() {

    // A launch action parsed from the incoming Intent. Held in state so Compose sees
    // changes made in onNewIntent while the activity is already open. The app clears
    // it through onActionConsumed once handled.
    private var launchAction by mutableStateOf<LaunchAction?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Parsed before setContent so the first composition already sees the action. A recreated
        // activity (rotation) keeps its screens and does not apply the handled action again.
        if (savedInstanceState == null) launchAction = parse(intent)
        setContent {
            GiftioTheme {
                // Clearing the state stops a handled action from being applied again.
                GiftioApp(launchAction = launchAction, onActionConsumed = { launchAction = null })
            }
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)                 // keep getIntent() in sync with the latest Intent
        // Overwrites any action the app has not yet consumed.
        launchAction = parse(intent)
    }

    companion object {
        const val EXTRA_PERSON_ID = "com.mimedor.giftio.extra.PERSON_ID"

        // Action extra values are lowercase tokens.
        const val EXTRA_ACTION = "com.mimedor.giftio.extra.ACTION"
        const val ACTION_ADD_PERSON = "add_person"

        // "Add gift": a giftio://import-gift deep link carrying a title and URL is
        // handed to the Add-gift screen.
        const val IMPORT_GIFT_HOST = "import-gift"
        const val ACTION_ADD_GIFT = "add_gift"

        const val EXTRA_TAB = "com.mimedor.giftio.extra.TAB"
        /**
         * parse never checks tab extras against these values. Any string becomes OpenTab.
         */
        const val TAB_UPCOMING = "upcoming"
        const val TAB_PEOPLE = "people"
        const val TAB_SETTINGS = "settings"

        /**
         * Map an incoming Intent to the single [LaunchAction] to apply, or null for a
         * plain cold launch or an unrecognized action extra.
         */
        fun parse(intent: Intent?): LaunchAction? {
            // Precedence: an import-gift deep link wins over all extras, then person ID, then
            // action, then tab. Each match returns at once, so only one launch action applies.
            val i = intent ?: return null

            // giftio://import-gift?title=…&url=…
            val data = i.data
            // Only the giftio scheme with this exact host counts. A missing title or url query
            // parameter becomes an empty string rather than null.
            if (data != null && data.scheme == "giftio" && data.host == IMPORT_GIFT_HOST) {
                return LaunchAction.ImportGift(
                    title = data.getQueryParameter("title").orEmpty(),
                    url = data.getQueryParameter("url").orEmpty(),
                )
            }

            // 1. Open a specific person.
            i.getStringExtra(EXTRA_PERSON_ID)?.let { return LaunchAction.OpenPerson(it) }

            // 2. Fire an action; an unknown action yields no launch action.
            i.getStringExtra(EXTRA_ACTION)?.let { action ->
                return when (action) {
                    // Opens the same Add-gift flow as the deep link, with nothing prefilled. An
                    // unknown action returns null, so a tab extra on the same Intent is ignored.
                    ACTION_ADD_GIFT -> LaunchAction.ImportGift("", "")
                    ACTION_ADD_PERSON -> LaunchAction.AddPerson
                    else -> null
                }
            }

            // 3. Jump to a tab.
            i.getStringExtra(EXTRA_TAB)?.let { return LaunchAction.OpenTab(it) }

            return null // plain cold launch
        }
    }
}
