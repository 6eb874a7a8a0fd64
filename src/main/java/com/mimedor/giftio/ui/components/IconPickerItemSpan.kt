/*
 * Turns a name-based span function into an index-based one, so the grid can ask how many columns
 * the cell at a given index spans.
 */
package com.mimedor.giftio.ui.components

import androidx.compose.foundation.lazy.grid.GridItemSpan
import androidx.compose.foundation.lazy.grid.LazyGridItemSpanScope

private class IconPickerItemSpan(
    private val span: (LazyGridItemSpanScope, String) -> GridItemSpan,
    private val items: List<String>
): (LazyGridItemSpanScope, Int) -> GridItemSpan {
    override fun invoke(scope: LazyGridItemSpanScope, index: Int): GridItemSpan {
        // The index must be valid for items.
        return span(scope, items[index])
    }

}
