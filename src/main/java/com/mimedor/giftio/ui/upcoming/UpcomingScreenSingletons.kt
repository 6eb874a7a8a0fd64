/*
 * Builds four Composable lambdas for the upcoming screen once, when the object is first used, and
 * hands out the same instances through getters. Two are section headers with LazyItemScope as
 * receiver. One is a top app bar whose title slot is the stored title lambda. Each field is
 * assigned by the init block right after it, and the init blocks run in source order.
 */
package com.mimedor.giftio.ui.upcoming

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import com.mimedor.giftio.ui.components.SectionHeader

/**
 * Cache for Composable lambdas for UpcomingScreen.kt
 */
@OptIn(ExperimentalMaterial3Api::class)
internal object UpcomingScreenSingletons {
  /**
   * The type is nullable, but the next init block assigns this field and nothing else in this
   * object writes it, so its getter returns a non-null value.
   */
  private var upcomingBirthdaysHeader: @Composable (LazyItemScope.() -> Unit)? = null

  init {
    upcomingBirthdaysHeader = {
      SectionHeader(
        "Upcoming Birthdays",
      )
    }
  }

  private var unboughtGiftsHeader: @Composable (LazyItemScope.() -> Unit)? = null

  init {
    unboughtGiftsHeader = {
      SectionHeader(
        "Unbought Gifts",
      )
    }
  }

  private var upcomingTopBar: @Composable (() -> Unit)? = null

  init {
    // This reads upcomingTitle, which a later init block assigns. The !! holds because the body
    // runs only when composed, after all init blocks have finished.
    upcomingTopBar = {
      TopAppBar(
        title = upcomingTitle!!,
      )
    }
  }

  private var upcomingTitle: @Composable (() -> Unit)? = null

  init {
    upcomingTitle = {
      Text(
        text = "Upcoming",
      )
    }
  }

  internal fun getUpcomingBirthdaysHeader(): @Composable (LazyItemScope.() -> Unit)? = upcomingBirthdaysHeader

  internal fun getUnboughtGiftsHeader(): @Composable (LazyItemScope.() -> Unit)? = unboughtGiftsHeader

  internal fun getUpcomingTopBar(): @Composable (() -> Unit)? = upcomingTopBar

  internal fun getUpcomingTitle(): @Composable (() -> Unit)? = upcomingTitle
}
