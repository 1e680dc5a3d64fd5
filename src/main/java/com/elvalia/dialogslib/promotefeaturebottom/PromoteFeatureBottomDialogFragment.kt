/*
 * Shows a bottom sheet that promotes a feature, built from a PromoteFeatureItem passed as a
 * Parcelable argument. newInstance stores the item in the arguments. onCreateView reads the item
 * back and copies its fields into a PromoteFeatureViewState for the binding. It also rounds the
 * image's top corners, logs that the sheet was shown, and wires the action button to log a click
 * and dismiss. When the argument is absent, no view state is bound.
 */
package com.elvalia.dialogslib.promotefeaturebottom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import bindingdelegate.FragmentBindings
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.shape.CornerFamily
import com.elvalia.dialogslib.databinding.DialogPromoteFeatureBinding
import com.elvalia.dialogslib.R
import promotefeature.PromoteFeatureEvents
import promotefeature.PromoteFeatureViewState

class PromoteFeatureBottomDialogFragment : BottomSheetDialogFragment() {

    val binding: DialogPromoteFeatureBinding by FragmentBindings.dataBinding(
        R.layout.dialog_promote_feature
    )


    /////////////////////////////////////////////////////////////
    //LIFE CYCLE
    /////////////////////////////////////////////////////////////

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The style has to be set in onCreate, before the dialog is built, so that the theme
        // applies to it.
        setStyle(
            DialogFragment.STYLE_NORMAL,
            R.style.LyrebirdBottomDialogTheme
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // If the argument is missing, the let block is skipped and the layout keeps its unbound
        // defaults.
        arguments?.getParcelable<PromoteFeatureItem>(KEY_BUNDLE_ACTION_ARRAY)?.let { item ->
            binding.setViewState(
                PromoteFeatureViewState(
                    item.image,
                    item.title,
                    item.description,
                    item.buttonText,
                    item.buttonColor
                )
            )
        }

        binding.actionButton.setOnClickListener {
            PromoteFeatureEvents.logButtonClicked()
            dismissAllowingStateLoss()
        }

        val corner = resources.getDimension(R.dimen.dialog_corner_radius)
        // toBuilder starts from the image's current shape, so only the top corners change and the
        // bottom corners keep their existing setting.
        binding.featureImage.shapeAppearanceModel = binding.featureImage.shapeAppearanceModel
            .toBuilder()
            .setTopLeftCorner(CornerFamily.ROUNDED, corner)
            .setTopRightCorner(CornerFamily.ROUNDED, corner)
            .build()

        // This runs inside onCreateView, so it is logged again every time the view is recreated,
        // for example after a configuration change.
        PromoteFeatureEvents.logShown()

        return binding.root
    }


    /////////////////////////////////////////////////////////////
    //COMPANION
    /////////////////////////////////////////////////////////////

    companion object {
        private const val KEY_BUNDLE_ACTION_ARRAY = "KEY_BUNDLE_ACTION_ARRAY"

        fun newInstance(item: PromoteFeatureItem) = PromoteFeatureBottomDialogFragment().apply {
            arguments = Bundle().apply { putParcelable(KEY_BUNDLE_ACTION_ARRAY, item) }
        }
    }
}
