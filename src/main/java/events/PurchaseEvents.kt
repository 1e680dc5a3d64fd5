package events

/** Events of the purchase screen, handed to the one tracker. */
object PurchaseEvents {

    fun onScreenShown() = track("purchase_screen_shown")

    fun onClose() = track("purchase_screen_closed")

    fun onPurchaseClicked(sku: String) = track("purchase_clicked_$sku")

    private fun track(name: String) {
        EventTracker.instance.track(TrackedEvent.Builder().named(name))
    }
}
