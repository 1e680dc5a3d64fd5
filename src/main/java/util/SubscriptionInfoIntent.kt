package util

import android.content.Intent
import android.net.Uri

/** Opens the Play Store page where the user manages their subscriptions. */
object SubscriptionInfoIntent {

    fun create(): Intent =
        Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/account/subscriptions"))
}
