package com.mimedor.giftio.util

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URI
import java.net.URL
import java.nio.charset.Charset

/** What a page offers for the gift form; either part is null where the page has none. */
class LinkMetadata(val title: String?, val imageData: ByteArray?)

/**
 * Loads a product page and reads its title (og:title, else <title>) and image (og:image).
 */
object LinkMetadataService {
    private const val TIMEOUT_MS = 15_000

    /** The typed text as an http(s) URL ("https://" added when no scheme is given), or null. */
    fun normalizedUrl(text: String): String? {
        val trimmed = text.trim()
        val withScheme = if ("://" in trimmed) trimmed else "https://$trimmed"
        // Spaces and other illegal characters make URI throw, so plain words are refused here.
        val uri = runCatching { URI(withScheme) }.getOrNull() ?: return null
        if (uri.scheme?.lowercase() !in setOf("http", "https")) return null
        // A host needs a dot ("example.com", "127.0.0.1"), so a single typed word is no link.
        if (uri.host?.contains('.') != true) return null
        return uri.toString()
    }

    /** Throws [IOException] when the page can't be loaded; a missing or unreadable image is null. */
    suspend fun fetch(url: String): LinkMetadata = withContext(Dispatchers.IO) {
        val connection = open(URL(url))
        val charsetName = Regex("charset=([\\w-]+)").find(connection.contentType.orEmpty())?.groupValues?.get(1)
        val charset = runCatching { Charset.forName(charsetName) }.getOrDefault(Charsets.UTF_8)
        val html = connection.inputStream.use { String(it.readBytes(), charset) }
        // After redirects the connection's URL is the page's own, which og:image resolves against.
        val pageUrl = connection.url
        val metas = Regex("<meta\\b[^>]*>", RegexOption.IGNORE_CASE).findAll(html).map { tag ->
            Regex("([\\w:-]+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)')").findAll(tag.value)
                .associate { it.groupValues[1].lowercase() to it.groupValues[2] + it.groupValues[3] }
        }.toList()
        fun og(name: String) = metas.firstOrNull { (it["property"] ?: it["name"]) == name }
            ?.get("content")?.let(::cleaned)

        val title = og("og:title")
            ?: Regex("<title[^>]*>(.*?)</title>", setOf(RegexOption.IGNORE_CASE, RegexOption.DOT_MATCHES_ALL))
                .find(html)?.groupValues?.get(1)?.let(::cleaned)
        val imageData = og("og:image")?.let { src ->
            runCatching {
                open(URL(pageUrl, src)).inputStream.use { it.readBytes() }
            }.getOrNull()?.let { ImageProcessing.downsampledJpeg(it) }
        }
        LinkMetadata(title, imageData)
    }

    /** The page's metadata, or null when it can't be loaded or offers neither title nor image. */
    suspend fun fetchDetails(url: String): LinkMetadata? =
        try {
            fetch(url).takeIf { it.title != null || it.imageData != null }
        } catch (e: IOException) {
            null
        }

    /** The form's title and photo, with a blank title or a missing photo taken from [metadata]. */
    fun merged(title: String, photoData: ByteArray?, metadata: LinkMetadata): Pair<String, ByteArray?> =
        Pair(
            if (title.isBlank()) metadata.title ?: title else title,
            photoData ?: metadata.imageData,
        )

    private fun open(url: URL): HttpURLConnection {
        val connection = url.openConnection() as HttpURLConnection
        connection.connectTimeout = TIMEOUT_MS
        connection.readTimeout = TIMEOUT_MS
        // Anything but 2xx (a 404, a server error) counts as the page not loading.
        val code = connection.responseCode
        if (code !in 200..299) {
            connection.disconnect()
            throw IOException("HTTP $code from $url")
        }
        return connection
    }

    /** Decodes the entities titles commonly carry and collapses whitespace; blank becomes null. */
    private fun cleaned(text: String): String? =
        text.replace(Regex("&#(?:[xX]([0-9a-fA-F]+)|(\\d+));")) { match ->
            val code = match.groupValues[1].toIntOrNull(16) ?: match.groupValues[2].toIntOrNull()
            code?.takeIf { Character.isValidCodePoint(it) }?.let { String(Character.toChars(it)) } ?: match.value
        }.replace("&quot;", "\"").replace("&apos;", "'").replace("&lt;", "<").replace("&gt;", ">")
            .replace("&amp;", "&").replace(Regex("\\s+"), " ").trim().ifEmpty { null }
}
