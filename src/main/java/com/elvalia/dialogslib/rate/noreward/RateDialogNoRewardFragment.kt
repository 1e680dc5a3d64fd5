/*
 * Presents a five-star rating dialog that cannot be cancelled, with a submit button. Each star
 * click calls setRating with a zero-based index, which rebinds a fresh RateViewState. Submit reads
 * that index back from the binding and logs an event named for the one-based star count. It then
 * either invokes the rate-now callback for five stars or shows a thank-you toast, and dismisses
 * the dialog. The host sets the callback through setRateNowCallback.
 */
package com.elvalia.dialogslib.rate.noreward

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import bindingdelegate.FragmentBindings
import com.elvalia.dialogslib.databinding.DialogslibRateNoRewardBinding
import com.elvalia.dialogslib.R
import rateevents.RateEvents
import ratestate.RateViewState
import savedstate.SavedStateChecks

class RateDialogNoRewardFragment : DialogFragment() {

    companion object {
        fun newInstance(): RateDialogNoRewardFragment {
            return RateDialogNoRewardFragment()
        }
    }

    val binding: DialogslibRateNoRewardBinding by FragmentBindings.dataBinding(
        R.layout.dialogslib_rate_no_reward
    )

    private var rateNowCallback: (() -> Unit)? = null

    fun setRateNowCallback(onRateNowClicked: () -> Unit) {
        this.rateNowCallback = onRateNowClicked
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Back presses and outside taps cannot close the dialog, so submit is the only way out.
        isCancelable = false

        // This is called before super.onCreate so the style is already in place when the dialog is
        // created.
        setStyle(
            STYLE_NORMAL,
            R.style.WideDialog
        )

        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        SavedStateChecks.onFirstCreate(savedInstanceState) {
            RateEvents.logEvent("rate_dialog_view")
        }

        binding.submitButton.setOnClickListener {
            // A null view state or no selection (-1) falls to else and is logged as one star.
            // Index 0 also lands there. For example, submitting without tapping any star logs
            // rate_dialog_star1.
            when (binding.viewState?.selectedIndex ?: -1) {
                1 -> {
                    RateEvents.logEvent("rate_dialog_star2")
                    showThankYouToast()
                }
                2 -> {
                    RateEvents.logEvent("rate_dialog_star3")
                    showThankYouToast()
                }
                3 -> {
                    RateEvents.logEvent("rate_dialog_star4")
                    showThankYouToast()
                }
                4 -> {
                    RateEvents.logEvent("rate_dialog_star5")
                    // Only five stars (index 4) skips the toast. If no callback was set, the
                    // dialog just dismisses.
                    rateNowCallback?.invoke()
                }
                else -> {
                    RateEvents.logEvent("rate_dialog_star1")
                    showThankYouToast()
                }
            }
            dismissAllowingStateLoss()
        }

        binding.star1.setOnClickListener {
            setRating(0)
        }
        binding.star2.setOnClickListener {
            setRating(1)
        }
        binding.star3.setOnClickListener {
            setRating(2)
        }
        binding.star4.setOnClickListener {
            setRating(3)
        }
        binding.star5.setOnClickListener {
            setRating(4)
        }

        return binding.root
    }

    override fun onDestroyView() {
        // The callback is cleared together with the view. After the view is recreated, a five-star
        // submit does nothing until setRateNowCallback is called again.
        rateNowCallback = null
        super.onDestroyView()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        // Each new view starts at -1, meaning no star selected, even when the view is recreated.
        binding.setViewState(RateViewState(-1))
        binding.executePendingBindings()
    }

    fun setRating(index: Int) {
        // A new RateViewState replaces the old one rather than being mutated.
        // executePendingBindings makes the star highlight update immediately.
        binding.setViewState(RateViewState(index))
        binding.executePendingBindings()
    }

    override fun show(
        manager: FragmentManager,
        tag: String?
    ) {
        try {
            super.show(
                manager,
                tag
            )
        } catch (e: IllegalStateException) {
            // State already saved; the dialog is simply not shown.
        }
    }

    fun showThankYouToast() {
        // When the fragment has no context, for example after it has been detached, the function
        // returns without showing a toast.
        Toast.makeText(
            this.context?.applicationContext ?: return,
            R.string.twitter_thank_you,
            Toast.LENGTH_SHORT
        )
            .show()
    }
}
