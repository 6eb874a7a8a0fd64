package com.mimedor.giftio.widget

import android.content.Context
import android.content.Intent
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import androidx.glance.GlanceId
import androidx.glance.GlanceModifier
import androidx.glance.action.clickable
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.provideContent
import androidx.glance.background
import androidx.glance.layout.Column
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.padding
import androidx.glance.text.Text
import com.mimedor.giftio.data.GiftioRepository
import kotlinx.coroutines.flow.map

/** Home-screen widget: upcoming birthdays from [GiftioWidgetUpdater.loadSnapshot]. */
class GiftioWidget : GlanceAppWidget() {

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        val first = GiftioWidgetUpdater.loadSnapshot(context)
        // A refresh while this session still runs does not call provideGlance again, so the
        // content reloads the snapshot itself on every change of the people list.
        val snapshots = GiftioRepository.get(context).observePeople()
            .map { GiftioWidgetUpdater.loadSnapshot(context) }
        provideContent { Content(context, snapshots.collectAsState(first).value) }
    }

    @Composable
    private fun Content(context: Context, snapshot: WidgetSnapshot) {
        Column(GlanceModifier.fillMaxSize().background(Color.White).padding(12.dp)) {
            Text("Upcoming birthdays")
            if (snapshot.birthdays.isEmpty()) {
                Text("No birthdays in the next ${WidgetSnapshot.WINDOW_DAYS} days")
            } else {
                // At most 10 rows (loadSnapshot's cap), the most a Glance Column holds.
                Column {
                    snapshot.birthdays.forEach { birthday ->
                        val days = when (birthday.daysUntil) {
                            0 -> "today"
                            1 -> "tomorrow"
                            else -> "in ${birthday.daysUntil} days"
                        }
                        val open = actionStartActivity(openPerson(context, birthday.personId))
                        Text(
                            "${birthday.name}: $days, ${birthday.unboughtGiftCount} ideas",
                            GlanceModifier.clickable(open),
                        )
                    }
                }
            }
            Text("Unbought ideas: ${snapshot.totalUnboughtGifts}")
        }
    }

    // MainActivity reads the person id from its EXTRA_PERSON_ID.
    private fun openPerson(context: Context, personId: String): Intent =
        Intent().setClassName(context.packageName, "com.mimedor.giftio.MainActivity")
            .putExtra("com.mimedor.giftio.extra.PERSON_ID", personId)
}

/** The receiver Android hosts [GiftioWidget] through. */
class GiftioWidgetReceiver : GlanceAppWidgetReceiver() {
    override val glanceAppWidget: GlanceAppWidget = GiftioWidget()
}
