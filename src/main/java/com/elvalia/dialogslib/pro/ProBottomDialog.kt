/*
 * Shows a bottom-sheet dialog whose text comes from a ProDialogConfig. newInstance serializes the
 * config into the fragment arguments, and onCreate reads it back into the config field.
 * onViewCreated then hands the config to the data binding, or closes the dialog when no config was
 * found. Both buttons only dismiss the dialog.
 */
package com.elvalia.dialogslib.pro

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import bindingdelegate.FragmentBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.elvalia.dialogslib.databinding.DialogProBinding
import com.elvalia.dialogslib.R

class ProBottomDialog : BottomSheetDialogFragment() {

    companion object {
        private const val KEY_BUNDLE_PRO_CONFIG = "KEY_BUNDLE_PRO_CONFIG"

        /**
         * Keeping the config in the arguments Bundle means it is restored along with the fragment
         * when the system recreates it.
         */
        fun newInstance(config: ProDialogConfig) = ProBottomDialog().apply {
            arguments = Bundle().apply { putSerializable(KEY_BUNDLE_PRO_CONFIG, config) }
        }
    }

    val binding: DialogProBinding by FragmentBindings.dataBinding(
        R.layout.dialog_pro
    )

    var config: ProDialogConfig? = null


    /////////////////////////////////////////////////////////////
    //LIFE CYCLE
    /////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setStyle(STYLE_NORMAL, R.style.LyrebirdBottomDialogTheme)

        // A missing argument leaves config null, and onViewCreated then closes the dialog.
        config = arguments?.getSerializable(KEY_BUNDLE_PRO_CONFIG) as ProDialogConfig?
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding.primaryButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        binding.secondaryButton.setOnClickListener {
            dismissAllowingStateLoss()
        }
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(
            view,
            savedInstanceState
        )

        config?.let {
            binding.setConfig(it)
            // Applies the bound values right away instead of waiting for the next frame.
            binding.executePendingBindings()
        } ?: kotlin.run {
            dismissAllowingStateLoss()
        }
    }
}
