package dialoglistener

/** Implemented by the parent fragment of a RewardedDialogFragment. */
interface RewardedDialogListener {

    fun onProSelected()

    fun onWatchSelected()
}
