package com.mimedor.giftio.share

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.PaddingValues
import androidx.lifecycle.viewmodel.compose.viewModel
import com.mimedor.giftio.ui.GiftioViewModel
import com.mimedor.giftio.ui.gift.ImportGiftScreen
import com.mimedor.giftio.ui.theme.GiftioTheme

/**
 * Entry point for the Android share sheet. Takes the shared text, extracts a URL and a
 * title from it and shows the import screen for them.
 */
class ShareTargetActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val (title, url) = parseSharedText(intent)
        setContent {
            GiftioTheme {
                val viewModel: GiftioViewModel = viewModel()
                ImportGiftScreen(
                    prefilledTitle = title,
                    prefilledUrl = url,
                    viewModel = viewModel,
                    contentPadding = PaddingValues(),
                    onDone = { finish() },
                )
            }
        }
    }

    companion object {
        // Matches http/https URLs within shared text.
        private val URL_PATTERN = Regex("https?://\\S+")

        /**
         * Pulls a link and a display title out of a share intent. The URL is looked for
         * in `EXTRA_TEXT` first and in `EXTRA_SUBJECT` after that. The first non-empty line
         * of whatever text remains after the URL's removed is used as the title, falling
         * back to the subject when no text remains.
         */
        fun parseSharedText(intent: Intent?): SharedContent {
            // A null intent gives an empty title and URL.
            if (intent == null) return SharedContent("", "")
            val subject = intent.getStringExtra(Intent.EXTRA_SUBJECT).orEmpty().trim()
            val text = intent.getStringExtra(Intent.EXTRA_TEXT).orEmpty().trim()
            return parse(subject, text)
        }

        fun parse(subject: String, text: String): SharedContent {
            val url = URL_PATTERN.find(text)?.value ?: URL_PATTERN.find(subject)?.value.orEmpty()
            val textWithoutUrl = if (url.isNotEmpty()) text.replace(url, "").trim() else text
            // The subject stands in only when the text held nothing but the URL. The subject is
            // not stripped of its URL.
            val source = textWithoutUrl.ifEmpty { subject }
            // The title is the first non-blank line, trimmed, or "" when there is none.
            val title = source.lineSequence().map { it.trim() }.firstOrNull { it.isNotEmpty() }.orEmpty()
            return SharedContent(title = title, url = url)
        }
    }

    data class SharedContent(val title: String, val url: String)
}
