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
internal object ComposableSingletonsUpcomingScreenKt {
  /**
   * Each lambda is built once when the object initializes and is handed out by its getter, so
   * every caller shares one instance.
   */
  private var lambda_931990794: @Composable (LazyItemScope.() -> Unit)? = null

  init {
    lambda_931990794 = {
      SectionHeader(
        "Upcoming Birthdays",
      )
    }
  }

  private var lambda_1278480335: @Composable (LazyItemScope.() -> Unit)? = null

  init {
    lambda_1278480335 = {
      SectionHeader(
        "Unbought Gifts",
      )
    }
  }

  private var lambda_245550209: @Composable (() -> Unit)? = null

  init {
    // This reads lambda_258104635, which a later init block assigns. The !! holds because the body
    // runs only when composed, after all init blocks have finished.
    lambda_245550209 = {
      TopAppBar(
        title = ComposableSingletonsUpcomingScreenKt.lambda_258104635!!,
      )
    }
  }

  private var lambda_258104635: @Composable (() -> Unit)? = null

  init {
    lambda_258104635 = {
      Text(
        text = "Upcoming",
      )
    }
  }

  internal fun getLambda_931990794(): @Composable (LazyItemScope.() -> Unit)? = lambda_931990794

  internal fun getLambda_1278480335(): @Composable (LazyItemScope.() -> Unit)? = lambda_1278480335

  internal fun getLambda_245550209(): @Composable (() -> Unit)? = lambda_245550209

  internal fun getLambda_258104635(): @Composable (() -> Unit)? = lambda_258104635
}
