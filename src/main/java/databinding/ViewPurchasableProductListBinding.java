/*
 * Data-binding holder for a product-list layout with two LinearLayout lists and a
 * PurchasableProductListViewState that subclasses store through setViewState.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.LinearLayout;
import productlist.PurchasableProductListViewState;

/** Hand-written stand-in for what the data-binding compiler generates for layout/view_purchasable_product_list.xml. */
public abstract class ViewPurchasableProductListBinding extends ViewDataBinding {
    public final LinearLayout firstList;
    public final LinearLayout secondList;
    /**
     * Null until a subclass sets it; getViewState returns it as is.
     */
    protected PurchasableProductListViewState mViewState;

    protected ViewPurchasableProductListBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0);
        // Reads slots 1 and 2, so the subclass's array must hold the lists there; slot 0 is not
        // read here.
        this.firstList = (LinearLayout) views[1];
        this.secondList = (LinearLayout) views[2];
    }

    public abstract void setViewState(PurchasableProductListViewState viewState);

    public PurchasableProductListViewState getViewState() {
        return mViewState;
    }
}
