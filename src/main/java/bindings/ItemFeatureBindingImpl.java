/*
 * Binds one feature row: setItem stores a FeatureItem and schedules a rebind, and executeBindings
 * copies its drawable and name into the image and text views mapped in slots 1 and 2. No other
 * value of the item is used.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import feature.FeatureItem;

import com.elvalia.billinguilib.R;

import databinding.ItemFeatureBinding;

public class ItemFeatureBindingImpl extends ItemFeatureBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.imageViewFeature, 1);
        sViewsWithIds.put(R.id.textViewFeature, 2);
    }
    private long mDirtyFlags = -1;

    public ItemFeatureBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0, then imageViewFeature and textViewFeature.
        super(bindingComponent, root, mapBindings(bindingComponent, root, 3, null, sViewsWithIds));
        root.setTag(null);
        setRootTag(root);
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
        // No variable id is accepted; the item goes in through setItem only.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields: a changed FeatureItem is not shown until setItem is called with it
        // again.
        return false;
    }

    @Override
    public void setItem(FeatureItem item) {
        this.mItem = item;
        synchronized (this) {
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        FeatureItem item = mItem;
        // A null item leaves the previous image and text in place.
        if (item != null) {
            imageViewFeature.setImageDrawable(item.getDrawable());
            textViewFeature.setText(item.getName());
        }
    }
}
