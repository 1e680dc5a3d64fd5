/*
 * Finds the promote-feature dialog's four views by id and refreshes them from the
 * PromoteFeatureViewState. setViewState stores the state, sets the single dirty bit and requests a
 * rebind. executeBindings then clears the bit and sets the image, title, description, button text
 * and button tint from the state.
 */
package com.elvalia.dialogslib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;
import com.google.android.material.imageview.ShapeableImageView;
import promotefeature.PromoteFeatureViewState;

public class DialogPromoteFeatureBindingImpl extends DialogPromoteFeatureBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.feature_image, 1);
        sViewsWithIds.put(R.id.feature_title, 2);
        sViewsWithIds.put(R.id.feature_description, 3);
        sViewsWithIds.put(R.id.action_button, 4);
    }

    /**
     * Starts with every bit set, so the binding reports pending work until the first pass.
     */
    private long mDirtyFlags = -1;

    public DialogPromoteFeatureBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four mapped views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private DialogPromoteFeatureBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ShapeableImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3], (Button) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { synchronized (this) { mDirtyFlags = 0x1L; } requestRebind(); }
    @Override public boolean hasPendingBindings() { synchronized (this) { return mDirtyFlags != 0; } }
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    public void setViewState(@Nullable PromoteFeatureViewState viewState) {
        mViewState = viewState;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        PromoteFeatureViewState viewState = mViewState;
        // A null state leaves all four views showing whatever they held before; nothing is
        // cleared.
        if (viewState != null) {
            // getImage is used as a drawable resource id.
            featureImage.setImageResource(viewState.getImage());
            featureTitle.setText(viewState.getTitle());
            featureDescription.setText(viewState.getDescription());
            actionButton.setText(viewState.getButtonText());
            // getButtonColor is a color resource id, which getColorStateListFromResource resolves
            // with the button's context into a tint list.
            actionButton.setBackgroundTintList(getColorStateListFromResource(actionButton, viewState.getButtonColor()));
        }
    }
}
