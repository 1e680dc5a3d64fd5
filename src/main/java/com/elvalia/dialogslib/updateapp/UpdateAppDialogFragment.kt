/*
 * Shows an update-app bottom sheet whose content comes from an UpdateAppDialogConfig. newInstance
 * stores the config in the fragment arguments, and onCreate reads it back. onViewCreated then
 * passes it to the data binding. Both buttons only dismiss the sheet.
 */
package com.elvalia.dialogslib.updateapp

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bindingdelegate.viewBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.dialogslib.databinding.DialogUpdateAppBinding
import com.elvalia.dialogslib.R
import updatestate.UpdateAppState

class UpdateAppDialogFragment : BottomSheetDialogFragment() {

    private val binding by viewBinding<DialogUpdateAppBinding>(R.layout.dialog_update_app)

    /**
     * This default holds only until onCreate, which overwrites the field. Setting it before the
     * fragment is created therefore has no lasting effect; use newInstance instead.
     */
    var config: UpdateAppDialogConfig =
        UpdateAppDialogConfig(
            updateType = UpdateType.NICE_TO_UPDATE,
            appIconRes = 0,
            appNameRes = 0,
            descriptionRes = 0
        )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)

        // Without arguments, the fallback uses zero resource ids, so the sheet has no real icon,
        // name or description to show.
        config = arguments?.getParcelable<UpdateAppDialogConfig>(KEY_BUNDLE_UPDATE_CONFIG) ?: UpdateAppDialogConfig(
            updateType = UpdateType.NICE_TO_UPDATE,
            appIconRes = 0,
            appNameRes = 0,
            descriptionRes = 0
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding.buttonCancel.setOnClickListener { onCancelClicked(it) }
        binding.buttonConfirm.setOnClickListener { onConfirmClicked(it) }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The binding gets the config only here, so later changes to the config field are not
        // shown until the view is created again.
        binding.updateAppState = UpdateAppState(config = config)
        binding.executePendingBindings()
    }

    private fun onCancelClicked(view: View) {
        dismissAllowingStateLoss()
    }

    private fun onConfirmClicked(view: View) {
        dismissAllowingStateLoss()
    }

    companion object {
        private const val KEY_BUNDLE_UPDATE_CONFIG = "KEY_BUNDLE_UPDATE_CONFIG"

        /**
         * Arguments are kept with the fragment, so the same config is restored when the fragment
         * is recreated.
         */
        fun newInstance(config: UpdateAppDialogConfig) = UpdateAppDialogFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_BUNDLE_UPDATE_CONFIG, config) }
        }
    }
}
