package tracking

import android.os.Bundle
import savedstate.SavedStateChecks

/**
 * Runs a screen's tracking block once, on its first creation.
 */
object Tracker {

    fun track(savedInstanceState: Bundle?, block: () -> Unit) = SavedStateChecks.onFirstCreate(savedInstanceState, block)
}
