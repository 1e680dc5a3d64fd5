/*
 * Shows a non-cancelable star-rating dialog whose buttons drive a data-bound RatingState that
 * starts each view at rating -1 and unclaimed. Star buttons store a zero-based rating from 0 to 4
 * and mark the state claimed. Submit either claims an unclaimed state or logs the chosen rating
 * and then dismisses. Only the top rating records the app as rated and invokes the caller's
 * listener; every other rating shows a thank-you toast. The listener is cleared when the view is
 * destroyed, so a caller must set it again for a recreated view.
 */
package com.elvalia.dialogslib.rate.reward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import analytics.EventLogger
import bindingdelegate.viewBinding
import com.elvalia.dialogslib.databinding.DialogslibRateBinding
import com.elvalia.dialogslib.rate.RateDialogHelper
import rating.RatingState
import com.elvalia.dialogslib.R
import tracking.Tracker

class RateDialogWithRewardFragment : DialogFragment() {

    private val binding by viewBinding<DialogslibRateBinding>(R.layout.dialogslib_rate)

    /**
     * Set by the caller through setOnRateNowClicked and invoked only for the five-star submit;
     * onDestroyView resets it to null.
     */
    private var rateNowListener: (() -> Unit)? = null

    fun setOnRateNowClicked(onRateNowClicked: () -> Unit) {
        rateNowListener = onRateNowClicked
    }

    companion object {
        fun newInstance() = RateDialogWithRewardFragment()
    }

    /**
     * Example: tapping the third star calls setRating(2), so submit logs "rate_dialog_star3",
     * shows the toast and dismisses.
     */
    private fun onSubmitClicked(view: View) {
        val ratingState = binding.ratingState
        // The first press only claims; later presses submit the selected rating.
        if (ratingState != null && !ratingState.isClaimed) {
            binding.ratingState = RatingState(rating = -1, isClaimed = true)
            binding.executePendingBindings()
            EventLogger.log("rate_dialog_claim")
        } else {
            // A rating of -1 or a null state falls through to the else branch. So claiming and
            // then submitting without choosing a star logs "rate_dialog_star1".
            when (binding.ratingState?.rating) {
                1 -> {
                    EventLogger.log("rate_dialog_star2")
                    showThankYouToast()
                }
                2 -> {
                    EventLogger.log("rate_dialog_star3")
                    showThankYouToast()
                }
                3 -> {
                    EventLogger.log("rate_dialog_star4")
                    showThankYouToast()
                }
                // Only this branch skips the toast; instead it records the rating with the
                // application context and calls the listener.
                4 -> {
                    EventLogger.log("rate_dialog_star5")
                    RateDialogHelper.markAsRated(requireContext().applicationContext)
                    rateNowListener?.invoke()
                }
                else -> {
                    EventLogger.log("rate_dialog_star1")
                    showThankYouToast()
                }
            }

            // Reached after every rating branch. The state-loss variant keeps dismissal from
            // throwing if the fragment's state is already saved.
            dismissAllowingStateLoss()
        }
    }

    private fun onKeepAdsClicked(view: View) {
        EventLogger.log("rate_dialog_keep_ads")
        dismissAllowingStateLoss()
    }

    private fun onStar1Clicked(view: View) {
        setRating(0)
    }

    private fun onStar2Clicked(view: View) {
        setRating(1)
    }

    private fun onStar3Clicked(view: View) {
        setRating(2)
    }

    private fun onStar4Clicked(view: View) {
        setRating(3)
    }

    private fun onStar5Clicked(view: View) {
        setRating(4)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Back presses and outside touches cannot close the dialog, so only the submit and
        // keep-ads buttons end it.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.WideDialog)
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        Tracker.track(savedInstanceState) {
            EventLogger.log("rate_dialog_view")
        }

        binding.buttonSubmit.setOnClickListener { onSubmitClicked(it) }
        binding.buttonKeepAds.setOnClickListener { onKeepAdsClicked(it) }
        binding.star1.setOnClickListener { onStar1Clicked(it) }
        binding.star2.setOnClickListener { onStar2Clicked(it) }
        binding.star3.setOnClickListener { onStar3Clicked(it) }
        binding.star4.setOnClickListener { onStar4Clicked(it) }
        binding.star5.setOnClickListener { onStar5Clicked(it) }

        return binding.root
    }

    override fun onDestroyView() {
        rateNowListener = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Runs on every view creation, so a rating chosen before the view is recreated is cleared
        // back to unclaimed.
        binding.ratingState = RatingState(rating = -1, isClaimed = false)
        binding.executePendingBindings()
    }

    /**
     * Always marks the state claimed, so the next submit goes to the rating branch rather than the
     * claim branch; ratings are zero-based.
     */
    fun setRating(rating: Int) {
        binding.ratingState = RatingState(rating = rating, isClaimed = true)
        binding.executePendingBindings()
    }

    private fun showThankYouToast() {
        // Does nothing when the fragment has no context, for example after it is detached.
        context?.applicationContext?.let { applicationContext ->
            Toast.makeText(applicationContext, R.string.twitter_thank_you, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * If the FragmentManager throws IllegalStateException, the dialog is simply not shown and no
     * error reaches the caller.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            super.show(manager, tag)
        } catch (e: IllegalStateException) {
            // nop
        }
    }
}
