package ratestate

/** Index (0..4) of the selected star, -1 when none is selected. */
data class RateViewState(val selectedIndex: Int)
