/*
 * Wraps a key function so Compose can look it up by list index.
 */
package com.mimedor.giftio.ui.settings

private class ItemKeyProvider(val key: (Any?) -> Any?, val items: List<Any?>): (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
