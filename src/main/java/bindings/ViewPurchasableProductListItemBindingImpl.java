/*
 * Binds one row of the purchasable product list: setViewState stores a
 * PurchasableProductItemViewState and schedules a rebind, and executeBindings writes its title and
 * price into the two mapped text views and copies its selected flag onto the row's root view.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import productlist.PurchasableProductItemViewState;

import com.elvalia.billinguilib.R;

import databinding.ViewPurchasableProductListItemBinding;

public class ViewPurchasableProductListItemBindingImpl extends ViewPurchasableProductListItemBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.textViewTitle, 1);
        sViewsWithIds.put(R.id.textViewPrice, 2);
    }
    private long mDirtyFlags = -1;

    public ViewPurchasableProductListItemBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Three slots: the root at 0, then textViewTitle and textViewPrice.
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
        // Every variable id is refused; setViewState is the only setter.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, so toggling selection inside a held state shows nothing
        // until setViewState is called again.
        return false;
    }

    @Override
    public void setViewState(PurchasableProductItemViewState viewState) {
        this.mViewState = viewState;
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
        PurchasableProductItemViewState viewState = mViewState;
        // With a null state the row keeps its old title, price and selection.
        if (viewState != null) {
            textViewTitle.setText(viewState.getTitle());
            textViewPrice.setText(viewState.getPrice());
            // Selection goes on the root rather than the texts, so the whole row's drawable state
            // changes; for example isSelected() true makes getRoot().isSelected() true after the
            // pass.
            getRoot().setSelected(viewState.isSelected());
        }
    }
}
