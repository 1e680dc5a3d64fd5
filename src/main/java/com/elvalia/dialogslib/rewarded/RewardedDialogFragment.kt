/*
 * Shows a dialog that cannot be cancelled. It offers to watch a rewarded ad, go pro or back out,
 * and it starts the ad path by itself after a five-second countdown. onViewCreated reads the
 * module name from the arguments, logs a viewed event, fills in the texts and the icon, wires the
 * three buttons and starts the timer. Each button handler cancels the timer, sends an action event
 * tagged with the module name and dismisses the dialog. Watch and pro also tell the parent
 * fragment through RewardedDialogListener.
 */
package com.elvalia.dialogslib.rewarded

import analytics.Event
import analytics.EventSender
import android.os.Bundle
import android.os.CountDownTimer
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import bindingdelegate.fragmentBinding
import com.elvalia.dialogslib.R
import com.elvalia.dialogslib.databinding.DialogRewardedAdBinding
import dialoglistener.RewardedDialogListener
import savedstate.doOnFirstCreate

class RewardedDialogFragment : DialogFragment() {

    private val bindingDelegate = fragmentBinding(R.layout.dialog_rewarded_ad)
    private val binding: DialogRewardedAdBinding by bindingDelegate

    /**
     * Kept in a field so onTick can rebuild the button label each second.
     */
    private var watchText: String = ""

    private var countDownTimer: CountDownTimer? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Back presses and outside touches do not close the dialog, so it ends only through a
        // button or the timer.
        isCancelable = false
        setStyle(STYLE_NORMAL, R.style.WideDialog)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val moduleName = arguments?.getString(KEY_MODULE_NAME) ?: "unknown"

        savedInstanceState.doOnFirstCreate {
            EventSender.send(
                Event.Builder()
                    .put(KEY_LOCATION, moduleName)
                    .build(KEY_EVENT_REWARDED_DIALOG_VIEWED)
            )
        }

        context?.let { context ->
            watchText = context.getString(R.string.segmentationuilib_watch)

            // The starting "(5)" matches the five-second timer before its first tick.
            binding.watch.text = "$watchText (5)"

            binding.dialogNoText.text = context.getText(R.string.app_name).toString() + " PRO"

            // getApplicationIcon throws if the package is not found; the exception is ignored and
            // the image keeps its layout default.
            try {
                binding.imageView.setImageDrawable(
                    context.packageManager?.getApplicationIcon(context.packageName)
                )
            } catch (e: Exception) {
            }
        }

        binding.no.setOnClickListener {
            onBackClicked(moduleName)
        }

        binding.watch.setOnClickListener {
            onWatchClicked(moduleName)
        }

        binding.imageButton.setOnClickListener {
            onProClicked(moduleName)
        }

        // When the countdown ends the rewarded ad is started automatically.
        countDownTimer = object : CountDownTimer(5000, 1000) {

            // Logged as oto_watch so an automatic start can be told apart from a tap on watch.
            override fun onFinish() {
                EventSender.send(
                    Event.Builder()
                        .put(KEY_LOCATION, moduleName)
                        .put(KEY_ACTION, KEY_ACTION_OTO_WATCH)
                        .build(KEY_EVENT_REWARDED_DIALOG_ACTION)
                )
                // dismissAllowingStateLoss does not throw when the state is already saved.
                dismissAllowingStateLoss()
                notifyParentWatch()
            }

            override fun onTick(millisUntilFinished: Long) {
                // Integer division rounds down, so +1 rounds the seconds up: 4999 ms shows 5 and
                // 3998 ms shows 4.
                binding.watch.text = "$watchText (${millisUntilFinished / 1000L + 1L})"
            }
        }.also {
            it.start()
        }
    }

    override fun onDestroyView() {
        // Stops pending ticks and onFinish after the view is gone.
        countDownTimer?.cancel()
        super.onDestroyView()
    }

    /**
     * Does nothing if the parent is null or does not implement the listener.
     */
    private fun notifyParentPro() {
        (parentFragment as? RewardedDialogListener)?.onProSelected()
    }

    private fun notifyParentWatch() {
        (parentFragment as? RewardedDialogListener)?.onWatchSelected()
    }

    companion object {
        private const val KEY_MODULE_NAME = "KEY_MODULE_NAME"

        private const val KEY_LOCATION = "location"
        private const val KEY_EVENT_REWARDED_DIALOG_ACTION = "rewarded_dialog_action"
        private const val KEY_EVENT_REWARDED_DIALOG_VIEWED = "rewarded_dialog_viewed"
        private const val KEY_ACTION = "action"

        private const val KEY_ACTION_OTO_WATCH = "oto_watch"
        private const val KEY_ACTION_WATCH = "watch"
        private const val KEY_ACTION_PRO = "pro"
        private const val KEY_ACTION_BACK = "back"

        /**
         * The module name is stored in the arguments, so it survives when the fragment is
         * recreated; onViewCreated falls back to "unknown" if it is missing.
         */
        fun newInstance(moduleName: String) = RewardedDialogFragment().apply {
            arguments = Bundle().apply { putString(KEY_MODULE_NAME, moduleName) }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    private fun onProClicked(moduleName: String) {
        // The timer is cancelled first so that onFinish cannot also fire a watch after this
        // choice.
        countDownTimer?.cancel()
        EventSender.send(
            Event.Builder()
                .put(KEY_LOCATION, moduleName)
                .put(KEY_ACTION, KEY_ACTION_PRO)
                .build(KEY_EVENT_REWARDED_DIALOG_ACTION)
        )
        dismissAllowingStateLoss()
        notifyParentPro()
    }

    private fun onWatchClicked(moduleName: String) {
        countDownTimer?.cancel()
        EventSender.send(
            Event.Builder()
                .put(KEY_LOCATION, moduleName)
                .put(KEY_ACTION, KEY_ACTION_WATCH)
                .build(KEY_EVENT_REWARDED_DIALOG_ACTION)
        )
        dismissAllowingStateLoss()
        notifyParentWatch()
    }

    private fun onBackClicked(moduleName: String) {
        countDownTimer?.cancel()
        EventSender.send(
            Event.Builder()
                .put(KEY_LOCATION, moduleName)
                .put(KEY_ACTION, KEY_ACTION_BACK)
                .build(KEY_EVENT_REWARDED_DIALOG_ACTION)
        )
        // Back only dismisses; the parent is not told.
        dismissAllowingStateLoss()
    }
}
