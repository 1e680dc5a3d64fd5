/*
 * Exposes the promote-feature dialog's image, title, description and action button as final view
 * fields, plus the PromoteFeatureViewState they show. A subclass supplies the views through the
 * constructor and implements setViewState to store a new state and request a refresh. getViewState
 * returns the last state stored in mViewState, or null before any is set.
 */
package com.elvalia.dialogslib.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.imageview.ShapeableImageView;
import promotefeature.PromoteFeatureViewState;

/** Hand-written stand-in for what the data-binding compiler generates for layout/dialog_promote_feature.xml. */
public abstract class DialogPromoteFeatureBinding extends ViewDataBinding {
    /**
     * Typed as ShapeableImageView, so the subclass's cast needs that view class in the layout.
     */
    @NonNull public final ShapeableImageView featureImage;
    @NonNull public final TextView featureTitle;
    @NonNull public final TextView featureDescription;
    @NonNull public final Button actionButton;

    @Bindable protected PromoteFeatureViewState mViewState;

    protected DialogPromoteFeatureBinding(Object bindingComponent, View root, int localFieldCount, ShapeableImageView featureImage,
                                          TextView featureTitle, TextView featureDescription, Button actionButton) {
        super(bindingComponent, root, localFieldCount);
        this.featureImage = featureImage;
        this.featureTitle = featureTitle;
        this.featureDescription = featureDescription;
        this.actionButton = actionButton;
    }

    public abstract void setViewState(@Nullable PromoteFeatureViewState viewState);

    @Nullable
    public PromoteFeatureViewState getViewState() {
        return mViewState;
    }
}
