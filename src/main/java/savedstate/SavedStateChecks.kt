package savedstate

import android.os.Bundle

/**
 * Runs a block once per screen: only on its first creation, not when it is restored from a saved state.
 */
object SavedStateChecks {

    fun onFirstCreate(savedInstanceState: Bundle?, block: () -> Unit) {
        if (savedInstanceState == null) block()
    }
}

/**
 * The receiver is nullable, so a null Bundle, meaning first creation, runs the block.
 */
fun Bundle?.doOnFirstCreate(block: () -> Unit) = SavedStateChecks.onFirstCreate(this, block)
