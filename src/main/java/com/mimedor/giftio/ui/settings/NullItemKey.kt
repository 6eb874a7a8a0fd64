/*
 * Key function that returns null for every item it is given.
 */
package com.mimedor.giftio.ui.settings

private object NullItemKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?) = null
}
