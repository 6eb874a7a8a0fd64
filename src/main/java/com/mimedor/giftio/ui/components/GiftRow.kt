/*
 * Shows one gift as a horizontal row: a thumbnail on the left, a text column that takes the
 * remaining width, and a link button on the right when the gift has a URL. Money and date text
 * come from the formatCents and shortDate functions the caller passes in, and taps leave through
 * onOpenLink and onTapPhoto. PriorityLabel gives the priority name its colour from the theme.
 */
package com.mimedor.giftio.ui.components

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.OpenInNew
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.mimedor.giftio.data.GiftioRepository
import com.mimedor.giftio.data.db.GiftPriority
import com.mimedor.giftio.data.db.GiftWithOccasions
import com.mimedor.giftio.ui.theme.statusColors

/**
 * One gift: photo, title, priority, status, price, category, occasions and the date given, with a
 * button that opens its link. Tapping the photo calls [onTapPhoto].
 */
@Composable
fun GiftRow(
    gift: GiftWithOccasions,
    repository: GiftioRepository,
    formatCents: (Int?) -> String,
    shortDate: (Long) -> String,
    onOpenLink: (String) -> Unit,
    onTapPhoto: () -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(
        modifier = modifier.fillMaxWidth().padding(vertical = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Clickable only when a photo path exists, so onTapPhoto never fires for a gift without a
        // photo.
        GiftThumbnail(
            photoPath = gift.gift.photoPath,
            repository = repository,
            modifier = if (gift.gift.photoPath != null) Modifier.clickable(onClick = onTapPhoto) else Modifier,
        )
        // weight(1f) gives this column all the width left over by the thumbnail and button, which
        // keeps the button at the row's end.
        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(2.dp)) {
            Text(gift.title, style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                PriorityLabel(gift.displayPriority)
                Text(gift.status.displayName, style = MaterialTheme.typography.labelMedium)
                // The price text is left out when no price is set.
                gift.gift.priceCents?.let { Text(formatCents(it), style = MaterialTheme.typography.labelMedium) }
            }
            // An empty category, an empty occasion list and a missing given date are dropped. A
            // gift in "Books" for two occasions that has been given reads like "Books · Birthday,
            // Christmas · Given " followed by the shortDate text.
            val details = listOfNotNull(
                gift.gift.category.takeIf { it.isNotEmpty() },
                gift.displayOccasions.takeIf { it.isNotEmpty() }?.joinToString { it.name },
                gift.gift.dateGiven?.let { "Given ${shortDate(it)}" },
            )
            // With no details, the third line is left out rather than shown empty.
            if (details.isNotEmpty()) {
                Text(
                    details.joinToString(" · "),
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    style = MaterialTheme.typography.bodySmall,
                )
            }
        }
        // A null or blank URL shows no button; otherwise the URL is passed unchanged to
        // onOpenLink.
        gift.gift.url?.takeIf { it.isNotBlank() }?.let { url ->
            IconButton(onClick = { onOpenLink(url) }) {
                Icon(Icons.AutoMirrored.Filled.OpenInNew, contentDescription = "Open link")
            }
        }
    }
}

/** The priority's name in its colour: high critical, medium warning, low muted. */
@Composable
fun PriorityLabel(priority: GiftPriority) {
    Text(
        priority.displayName,
        color = when (priority) {
            // The when has no else branch, so a new GiftPriority value needs a colour here before
            // this compiles.
            GiftPriority.HIGH -> MaterialTheme.statusColors.critical
            GiftPriority.MEDIUM -> MaterialTheme.statusColors.warning
            GiftPriority.LOW -> MaterialTheme.colorScheme.onSurfaceVariant
        },
        style = MaterialTheme.typography.labelMedium,
    )
}
