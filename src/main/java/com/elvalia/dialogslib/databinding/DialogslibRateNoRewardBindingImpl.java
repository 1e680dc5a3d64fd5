/*
 * Binds a rating view of five star images and a submit button to a RateViewState, lighting the
 * stars up to the state's selected index. The constructor maps the inflated views into slots, then
 * invalidateAll marks the binding dirty and asks for a rebind. setViewState does the same after
 * storing a new state. executeBindings then clears the dirty flag and sets each star's selected
 * flag from the index.
 */
package com.elvalia.dialogslib.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import com.elvalia.dialogslib.R;
import ratestate.RateViewState;

public class DialogslibRateNoRewardBindingImpl extends DialogslibRateNoRewardBinding {
    /**
     * Slot numbers for mapBindings. Slot 0 holds the root, so the six views take slots 1 to 6 and
     * the array has seven entries.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.star1, 1);
        sViewsWithIds.put(R.id.star2, 2);
        sViewsWithIds.put(R.id.star3, 3);
        sViewsWithIds.put(R.id.star4, 4);
        sViewsWithIds.put(R.id.star5, 5);
        sViewsWithIds.put(R.id.submit_button, 6);
    }

    private long mDirtyFlags = -1;

    public DialogslibRateNoRewardBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 7, null, sViewsWithIds));
    }

    private DialogslibRateNoRewardBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (ImageView) bindings[1], (ImageView) bindings[2], (ImageView) bindings[3],
                (ImageView) bindings[4], (ImageView) bindings[5], (Button) bindings[6]);
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override public void invalidateAll() { synchronized (this) { mDirtyFlags = 0x1L; } requestRebind(); }
    @Override public boolean hasPendingBindings() { synchronized (this) { return mDirtyFlags != 0; } }
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }
    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    @Override
    public void setViewState(@Nullable RateViewState viewState) {
        mViewState = viewState;
        synchronized (this) { mDirtyFlags |= 0x1L; }
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        // The flag is cleared before the state is read, so a setViewState call made during binding
        // marks the binding dirty again.
        synchronized (this) { mDirtyFlags = 0; }
        // With no state the index is -1 and every star is unselected. An index of 2 selects stars
        // one to three and leaves four and five off.
        int selectedIndex = mViewState != null ? mViewState.getSelectedIndex() : -1;
        star1.setSelected(selectedIndex >= 0);
        star2.setSelected(selectedIndex >= 1);
        star3.setSelected(selectedIndex >= 2);
        star4.setSelected(selectedIndex >= 3);
        star5.setSelected(selectedIndex >= 4);
    }
}
