/*
 * Finds the update-app dialog's five views by id and refreshes them from the config inside the
 * UpdateAppState. setUpdateAppState stores the state, sets the dirty bit and requests a rebind.
 * executeBindings then sets the icon, app name and description from resource ids and shows the
 * cancel button only for a nice-to-update config, while the confirm button is never touched by a
 * pass.
 */
package com.elvalia.dialogslib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;
import com.elvalia.dialogslib.updateapp.UpdateAppDialogConfig;
import com.elvalia.dialogslib.updateapp.UpdateType;
import updatestate.UpdateAppState;

public class DialogUpdateAppBindingImpl extends DialogUpdateAppBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.update_app_icon, 1);
        sViewsWithIds.put(R.id.update_app_name, 2);
        sViewsWithIds.put(R.id.update_app_description, 3);
        sViewsWithIds.put(R.id.button_cancel, 4);
        sViewsWithIds.put(R.id.button_confirm, 5);
    }

    /**
     * Every bit is set at first, so a pass is pending before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public DialogUpdateAppBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at 0 and the five mapped views at 1 to 5.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, null, sViewsWithIds));
    }

    private DialogUpdateAppBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (TextView) bindings[2], (TextView) bindings[3],
                (Button) bindings[4], (Button) bindings[5]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { synchronized (this) { mDirtyFlags = 0x1L; } requestRebind(); }
    @Override public boolean hasPendingBindings() { synchronized (this) { return mDirtyFlags != 0; } }
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    public void setUpdateAppState(@Nullable UpdateAppState updateAppState) {
        mUpdateAppState = updateAppState;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        // A null state, or a state without a config, skips the whole block, so the views keep
        // their previous contents.
        UpdateAppDialogConfig config = mUpdateAppState != null ? mUpdateAppState.getConfig() : null;
        if (config != null) {
            // a resource id of 0 (the fragment's fallback config) leaves the view empty
            updateAppIcon.setImageResource(config.getAppIconRes());
            // A name resource of 0 clears the text instead of looking up a resource that does not
            // exist.
            updateAppName.setText(config.getAppNameRes() != 0 ? getRoot().getResources().getText(config.getAppNameRes()) : null);
            Integer descriptionRes = config.getDescriptionRes();
            // The description id is nullable: null and 0 both clear the text, and the null check
            // must come first because comparing with 0 unboxes the Integer.
            updateAppDescription.setText(descriptionRes != null && descriptionRes != 0 ? getRoot().getResources().getText(descriptionRes) : null);
            // Example: NICE_TO_UPDATE shows the cancel button; any other type removes it from the
            // layout with GONE.
            buttonCancel.setVisibility(config.getUpdateType() == UpdateType.NICE_TO_UPDATE ? View.VISIBLE : View.GONE);
        }
    }
}
