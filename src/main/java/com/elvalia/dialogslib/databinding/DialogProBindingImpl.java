/*
 * Finds the pro dialog's four views by id and keeps them in step with the ProDialogConfig.
 * Construction and setConfig set the dirty bit and request a rebind. The later executeBindings
 * pass clears the bit and writes the app name, the item list and both button texts, and it clears
 * all four texts when the config is null.
 */
package com.elvalia.dialogslib.databinding;

import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;
import com.elvalia.dialogslib.pro.ProDialogConfig;

public class DialogProBindingImpl extends DialogProBinding {
    /**
     * Maps each view id to its slot in the bindings array; slot 0 is left for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.pro_app_name, 1);
        sViewsWithIds.put(R.id.pro_items, 2);
        sViewsWithIds.put(R.id.primary_button, 3);
        sViewsWithIds.put(R.id.secondary_button, 4);
    }

    /**
     * -1 sets every bit, so hasPendingBindings reports true even before the first invalidateAll.
     */
    private long mDirtyFlags = -1;

    public DialogProBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root at 0 and the four mapped views at 1 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, null, sViewsWithIds));
    }

    private DialogProBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextView) bindings[2], (Button) bindings[3], (Button) bindings[4]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { synchronized (this) { mDirtyFlags = 0x1L; } requestRebind(); }
    @Override public boolean hasPendingBindings() { synchronized (this) { return mDirtyFlags != 0; } }
    /**
     * No variable id is recognised here, so the config reaches the binding only through setConfig.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    public void setConfig(@Nullable ProDialogConfig config) {
        mConfig = config;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
        ProDialogConfig config = mConfig;
        proAppName.setText(config != null ? config.getAppName() : null);
        // Each item goes on its own line: a list of "Ads" and "Themes" shows as two lines, Ads
        // then Themes.
        proItems.setText(config != null ? TextUtils.join("\n", config.getProItemList()) : null);
        primaryButton.setText(config != null ? config.getPrimaryButtonText() : null);
        secondaryButton.setText(config != null ? config.getSecondaryButtonText() : null);
    }
}
