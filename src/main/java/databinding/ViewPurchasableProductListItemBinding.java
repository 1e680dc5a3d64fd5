/*
 * Holds one product row's title and price views, cast from slots 1 and 2 of the views array, plus
 * the row's view state, which a subclass's setViewState stores and getViewState returns.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.TextView;
import productlist.PurchasableProductItemViewState;

/** Hand-written stand-in for what the data-binding compiler generates for layout/view_purchasable_product_list_item.xml. */
public abstract class ViewPurchasableProductListItemBinding extends ViewDataBinding {
    public final TextView textViewTitle;
    public final TextView textViewPrice;
    /**
     * Null until setViewState runs; the state carries the product whose title and price the row
     * shows, and its selection flag.
     */
    protected PurchasableProductItemViewState mViewState;

    protected ViewPurchasableProductListItemBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0);
        this.textViewTitle = (TextView) views[1];
        this.textViewPrice = (TextView) views[2];
    }

    public abstract void setViewState(PurchasableProductItemViewState viewState);

    public PurchasableProductItemViewState getViewState() {
        return mViewState;
    }
}
