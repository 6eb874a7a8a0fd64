/*
 * Wraps a content-type function so Compose can look it up by list index.
 */
package com.mimedor.giftio.ui.settings

private class ItemContentTypeProvider(val contentType: (Any?) -> Any?, val items: List<Any?>): (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
