/*
 * Binds the subscription fragment layout, which maps no view ids and takes no variables, so
 * mapBindings is sized 1 for the root alone. invalidateAll marks it dirty and schedules a pass,
 * and that pass only resets mDirtyFlags to 0.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import databinding.FragmentSubscriptionBinding;

public class FragmentSubscriptionBindingImpl extends FragmentSubscriptionBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
    }
    /**
     * All bits set at start; invalidateAll in the constructor replaces this with 0x1.
     */
    private long mDirtyFlags = -1;

    public FragmentSubscriptionBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, mapBindings(bindingComponent, root, 1, null, sViewsWithIds));
        root.setTag(null);
        setRootTag(root);
        // hasPendingBindings stays true from here until the scheduled pass runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
}
