/*
 * Key function that ignores its argument and always returns null.
 */
package com.mimedor.giftio.ui.components

private object IconPickerDefaultKey : (Any?) -> Nothing? {
    override fun invoke(t: Any?): Nothing? = null
}
