/*
 * Call attach before start, so the view has the horizontal LinearLayoutManager that the scroll
 * step casts to. destroy stops the loop and drops the view.
 */
package feature

import android.os.Handler
import android.os.Looper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/** Lays the feature list out in a row and scrolls to its next card every few seconds while the screen shows. */
class FeatureListHelper {

    private val handler = Handler(Looper.getMainLooper())
    private var recyclerView: RecyclerView? = null

    private val scrollStep = object : Runnable {
        override fun run() {
            recyclerView?.let {
                val layoutManager = it.layoutManager as LinearLayoutManager
                // Picks the first item after the last fully visible one. With item 2 last visible
                // and 5 items it scrolls to 3, and with item 4 last it wraps to 0.
                val next = layoutManager.findLastCompletelyVisibleItemPosition() + 1
                it.smoothScrollToPosition(if (next < layoutManager.itemCount) next else 0)
            }
            handler.postDelayed(this, SCROLL_DELAY_MS)
        }
    }

    fun attach(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
    }

    fun start() {
        // Removing the callback first keeps repeated start calls from running several loops at
        // once.
        handler.removeCallbacks(scrollStep)
        handler.postDelayed(scrollStep, SCROLL_DELAY_MS)
    }

    fun destroy() {
        handler.removeCallbacks(scrollStep)
        recyclerView = null
    }

    private companion object {
        const val SCROLL_DELAY_MS = 3000L
    }
}
