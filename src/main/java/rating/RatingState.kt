package rating

/** Index (0..4) of the selected star, -1 when none; isClaimed once the reward was claimed. */
data class RatingState(val rating: Int, val isClaimed: Boolean)
