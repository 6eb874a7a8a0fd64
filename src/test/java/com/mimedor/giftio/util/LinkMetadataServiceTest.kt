/*
 * Tests LinkMetadataService against a loopback HTTP server that serves three fixed HTML pages and
 * an in-memory PNG. The server is started on a free port before each test and stopped after it.
 * The tests cover title and image extraction, merging fetched values into a form, the difference
 * between fetch and fetchDetails on empty or failing pages, and URL normalization.
 */
package com.mimedor.giftio.util

import android.graphics.BitmapFactory
import com.sun.net.httpserver.HttpServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertThrows
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.awt.image.BufferedImage
import java.io.ByteArrayOutputStream
import java.io.IOException
import java.net.InetSocketAddress
import javax.imageio.ImageIO

// Native graphics so ImageProcessing really decodes and re-encodes the served PNG.
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LinkMetadataServiceTest {
    private lateinit var server: HttpServer
    private lateinit var base: String

    @Before
    fun startServer() {
        // A 30x20 RGB PNG built with ImageIO; the first test decodes the fetched bytes and expects
        // these same dimensions back.
        val png = ByteArrayOutputStream().also { ImageIO.write(BufferedImage(30, 20, BufferedImage.TYPE_INT_RGB), "png", it) }
        val pages = mapOf(
            // og:title wins over <title>; the image path is relative to the page, attributes in either order.
            "/shop/og" to "<html><head><title>Ignored</title><meta content=\"Tom &amp; Jerry&#39;s\n Socks\" property=\"og:title\">" +
                "<meta property='og:image' content='img.png'></head></html>",
            "/title" to "<html><head><title>\n  Plain Title </title></head></html>",
            "/plain" to "<html><body>Nothing here</body></html>",
        )
        // Port 0 makes the OS pick a free port, and a backlog of 0 means the system default.
        server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        pages.forEach { (path, html) ->
            server.createContext(path) { exchange ->
                val body = html.toByteArray()
                exchange.responseHeaders.add("Content-Type", "text/html; charset=utf-8")
                // The declared length is the byte count of the UTF-8 body, which matches the
                // charset named in the Content-Type header.
                exchange.sendResponseHeaders(200, body.size.toLong())
                exchange.responseBody.use { it.write(body) }
            }
        }
        // Resolving the relative "img.png" against the page "/shop/og" gives "/shop/img.png", so
        // the image is only found if it resolves relative to the page's directory.
        server.createContext("/shop/img.png") { exchange ->
            exchange.sendResponseHeaders(200, png.size().toLong())
            exchange.responseBody.use { it.write(png.toByteArray()) }
        }
        server.start()
        // Built from the port actually bound, since it is only known after create.
        base = "http://127.0.0.1:${server.address.port}"
    }

    @After
    fun stopServer() = server.stop(0)

    @Test
    fun pageWithOgTagsGivesTitleAndBoundedImage() = runBlocking {
        val metadata = LinkMetadataService.fetch("$base/shop/og")
        // Shows entity decoding and whitespace collapsing: "Tom &amp; Jerry&#39;s\n Socks" becomes
        // "Tom & Jerry's Socks".
        assertEquals("Tom & Jerry's Socks", metadata.title)
        val image = BitmapFactory.decodeByteArray(metadata.imageData, 0, metadata.imageData!!.size)
        assertEquals(30 to 20, image.width to image.height)

        // Only what the form left blank is filled in.
        val (title, photo) = LinkMetadataService.merged(" ", null, metadata)
        assertEquals("Tom & Jerry's Socks" to metadata.imageData, title to photo)
        val kept = byteArrayOf(1)
        // When the form already has a title and a photo, both are kept over the fetched ones.
        val (ownTitle, ownPhoto) = LinkMetadataService.merged("Mine", kept, metadata)
        assertEquals("Mine", ownTitle)
        assertArrayEquals(kept, ownPhoto)
    }

    @Test
    fun plainTitleNothingFoundAndFailure() = runBlocking {
        val titled = LinkMetadataService.fetch("$base/title")
        // Leading and trailing whitespace and the newline inside <title> are trimmed away.
        assertEquals("Plain Title" to null, titled.title to titled.imageData)

        val empty = LinkMetadataService.fetch("$base/plain")
        assertEquals(null to null, empty.title to empty.imageData)
        // fetchDetails gives null when the page yields neither a title nor an image.
        assertNull(LinkMetadataService.fetchDetails("$base/plain"))

        // The inner runBlocking is needed because assertThrows takes a plain lambda. No context
        // matches "/missing", so the server answers 404.
        assertThrows(IOException::class.java) { runBlocking { LinkMetadataService.fetch("$base/missing") } }
        // On that same failure, fetchDetails returns null instead of throwing.
        assertNull(LinkMetadataService.fetchDetails("$base/missing"))
    }

    @Test
    fun normalizedUrlTakesTypedLinksAndRefusesText() {
        // Surrounding spaces are trimmed, and a bare host gets the https scheme.
        assertEquals("https://shop.example.com/socks?id=1", LinkMetadataService.normalizedUrl("  shop.example.com/socks?id=1 "))
        assertEquals("http://127.0.0.1:8080/a", LinkMetadataService.normalizedUrl("http://127.0.0.1:8080/a"))
        // Empty input, plain words, a dotless word and a non-HTTP scheme are all refused.
        listOf("", "nice socks", "socks", "ftp://example.com/file").forEach {
            // The input string is passed as the assertion message, so a failure names the input
            // that was accepted.
            assertNull(it, LinkMetadataService.normalizedUrl(it))
        }
    }
}
