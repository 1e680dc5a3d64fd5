/*
 * Binds the purchase screen: twelve ids are mapped into slots 1 to 12 of a 13-slot array, slot 0
 * being the root. setViewState stores a PurchaseProductViewState and schedules a rebind;
 * executeBindings then hands its product list to the product picker and sets the refresh button's
 * visibility. The other mapped views are not written by this binding.
 */
package bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBindingComponent;

import viewmodel.PurchaseProductViewState;

import com.elvalia.billinguilib.R;

import databinding.FragmentPurchaseProductBinding;

public class FragmentPurchaseProductBindingImpl extends FragmentPurchaseProductBinding {
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.headerView, 1);
        sViewsWithIds.put(R.id.imageViewPurchaseCover, 2);
        sViewsWithIds.put(R.id.imageViewClose, 3);
        sViewsWithIds.put(R.id.recyclerViewFeatures, 4);
        sViewsWithIds.put(R.id.productPicker, 5);
        sViewsWithIds.put(R.id.buttonRefresh, 6);
        sViewsWithIds.put(R.id.buttonPurchase, 7);
        sViewsWithIds.put(R.id.textViewRestore, 8);
        sViewsWithIds.put(R.id.buttonRate, 9);
        sViewsWithIds.put(R.id.textViewPrivacyPolicy, 10);
        sViewsWithIds.put(R.id.textViewTerms, 11);
        sViewsWithIds.put(R.id.textViewSubscriptionInfo, 12);
    }
    private long mDirtyFlags = -1;

    public FragmentPurchaseProductBindingImpl(DataBindingComponent bindingComponent, View root) {
        super(bindingComponent, root, mapBindings(bindingComponent, root, 13, null, sViewsWithIds));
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
        // Every variable id is refused; setViewState is the only way to supply the state.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false for every field, so edits inside the current view state are not shown
        // until setViewState is called again.
        return false;
    }

    @Override
    public void setViewState(PurchaseProductViewState viewState) {
        this.mViewState = viewState;
        synchronized (this) {
            // The dirty bit is set under the same lock that executeBindings and hasPendingBindings
            // take.
            mDirtyFlags |= 0x1L;
        }
        requestRebind();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
        // Local copy, so the null check and both reads use one state object even if setViewState
        // replaces the field meanwhile.
        PurchaseProductViewState viewState = mViewState;
        // A null state leaves the picker and the refresh button as they were.
        if (viewState != null) {
            productPicker.setPurchasableProducts(viewState.getPurchasableProducts());
            buttonRefresh.setVisibility(viewState.getRefreshVisibility());
        }
    }
}
