package com.mimedor.giftio.ui.people

/** No content-type partition: every gift row uses the default slot. */
internal object NullItemFunction : (Any?) -> Nothing? {
    /**
     * Returns null for every item, so all rows share one content type.
     */
    override fun invoke(item: Any?): Nothing? = null
}
