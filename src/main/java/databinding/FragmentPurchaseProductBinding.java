/*
 * Holds the purchase screen's views, from the header and cover image through the feature list,
 * product picker and action buttons to the legal and subscription-info texts, plus its view state.
 * The constructor casts each view from a fixed slot of the views array; setViewState is left to a
 * subclass and stores the state that getViewState returns.
 */
package databinding;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.billinguilib.view.PurchasableProductListView;
import header.HeaderView;
import viewmodel.PurchaseProductViewState;

/** Hand-written stand-in for what the data-binding compiler generates for layout/fragment_purchase_product.xml. */
public abstract class FragmentPurchaseProductBinding extends ViewDataBinding {
    public final HeaderView headerView;
    public final ImageView imageViewPurchaseCover;
    public final ImageView imageViewClose;
    public final RecyclerView recyclerViewFeatures;
    public final PurchasableProductListView productPicker;
    public final Button buttonRefresh;
    public final Button buttonPurchase;
    public final TextView textViewRestore;
    public final Button buttonRate;
    public final TextView textViewPrivacyPolicy;
    public final TextView textViewTerms;
    public final TextView textViewSubscriptionInfo;
    /**
     * Null until a subclass's setViewState assigns it.
     */
    protected PurchaseProductViewState mViewState;

    /**
     * Slots 1 to 12 are read in field order and slot 0 is skipped, so the array needs at least 13
     * entries; a view of the wrong type in any slot fails its cast.
     */
    protected FragmentPurchaseProductBinding(DataBindingComponent bindingComponent, View root, Object[] views) {
        super(bindingComponent, root, 0);
        this.headerView = (HeaderView) views[1];
        this.imageViewPurchaseCover = (ImageView) views[2];
        this.imageViewClose = (ImageView) views[3];
        this.recyclerViewFeatures = (RecyclerView) views[4];
        this.productPicker = (PurchasableProductListView) views[5];
        this.buttonRefresh = (Button) views[6];
        this.buttonPurchase = (Button) views[7];
        this.textViewRestore = (TextView) views[8];
        this.buttonRate = (Button) views[9];
        this.textViewPrivacyPolicy = (TextView) views[10];
        this.textViewTerms = (TextView) views[11];
        this.textViewSubscriptionInfo = (TextView) views[12];
    }

    /**
     * Abstract here, so the state reaches the views only through a subclass.
     */
    public abstract void setViewState(PurchaseProductViewState viewState);

    public PurchaseProductViewState getViewState() {
        return mViewState;
    }
}
