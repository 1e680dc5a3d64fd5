/*
 * Maps this module's eight data-binding layouts to their binding classes. getDataBinder turns a
 * layout resource id into a small local constant through a lookup table. It then requires the
 * view's tag to equal the expected "layout/..._0" string before building the binding. getLayoutId
 * runs the reverse mapping, from tag string to resource id. collectDependencies returns the
 * mappers of the three modules this one builds on.
 */
package com.elvalia.billinguilib;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import bindings.DialogPromoteTrialBindingImpl;
import bindings.FragmentOnboardingBindingImpl;
import bindings.FragmentOnboardingItemBindingImpl;
import bindings.FragmentPurchaseProductBindingImpl;
import bindings.FragmentSubscriptionBindingImpl;
import bindings.ItemFeatureBindingImpl;
import bindings.ViewPurchasableProductListBindingImpl;
import bindings.ViewPurchasableProductListItemBindingImpl;

import com.elvalia.billinguilib.R;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Local ids start at 1 because SparseIntArray.get returns 0 for a missing key, so the > 0
     * checks below rely on 0 meaning "not one of this module's layouts".
     */
    private static final int LAYOUT_DIALOGPROMOTETRIAL = 1;

    private static final int LAYOUT_FRAGMENTONBOARDING = 2;

    private static final int LAYOUT_FRAGMENTONBOARDINGITEM = 3;

    private static final int LAYOUT_FRAGMENTPURCHASEPRODUCT = 4;

    private static final int LAYOUT_FRAGMENTSUBSCRIPTION = 5;

    private static final int LAYOUT_ITEMFEATURE = 6;

    private static final int LAYOUT_VIEWPURCHASABLEPRODUCTLIST = 7;

    private static final int LAYOUT_VIEWPURCHASABLEPRODUCTLISTITEM = 8;

    /**
     * Filled once in the static block, with one entry for each of the eight layouts; keys are
     * R.layout ids and values are the local constants above.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(8);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_promote_trial, LAYOUT_DIALOGPROMOTETRIAL);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding, LAYOUT_FRAGMENTONBOARDING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_onboarding_item, LAYOUT_FRAGMENTONBOARDINGITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_purchase_product, LAYOUT_FRAGMENTPURCHASEPRODUCT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_subscription, LAYOUT_FRAGMENTSUBSCRIPTION);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.item_feature, LAYOUT_ITEMFEATURE);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_purchasable_product_list, LAYOUT_VIEWPURCHASABLEPRODUCTLIST);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.view_purchasable_product_list_item, LAYOUT_VIEWPURCHASABLEPRODUCTLISTITEM);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // Holds exactly the three mappers added below, hence the initial capacity of 3.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(3);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.elvalia.android_core.DataBinderMapperImpl());
        result.add(new com.elvalia.billinglib.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // A layout id from another module is not in the table, so this returns 0, the switch is
        // skipped, and the method returns null.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            // For a known layout a missing tag is an error rather than a null result, because the
            // tag is what confirms which layout the view came from.
            final Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch (localizedLayoutId) {
                case LAYOUT_DIALOGPROMOTETRIAL: {
                    // A matching resource id alone is not enough: the tag must equal this exact
                    // string, otherwise an IllegalArgumentException reports the tag received.
                    if ("layout/dialog_promote_trial_0".equals(tag)) {
                        return new DialogPromoteTrialBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_promote_trial is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTONBOARDING: {
                    if ("layout/fragment_onboarding_0".equals(tag)) {
                        return new FragmentOnboardingBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_onboarding is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTONBOARDINGITEM: {
                    if ("layout/fragment_onboarding_item_0".equals(tag)) {
                        return new FragmentOnboardingItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_onboarding_item is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTPURCHASEPRODUCT: {
                    if ("layout/fragment_purchase_product_0".equals(tag)) {
                        return new FragmentPurchaseProductBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_purchase_product is invalid. Received: " + tag);
                }
                case LAYOUT_FRAGMENTSUBSCRIPTION: {
                    if ("layout/fragment_subscription_0".equals(tag)) {
                        return new FragmentSubscriptionBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_subscription is invalid. Received: " + tag);
                }
                case LAYOUT_ITEMFEATURE: {
                    if ("layout/item_feature_0".equals(tag)) {
                        return new ItemFeatureBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for item_feature is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWPURCHASABLEPRODUCTLIST: {
                    if ("layout/view_purchasable_product_list_0".equals(tag)) {
                        return new ViewPurchasableProductListBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_purchasable_product_list is invalid. Received: " + tag);
                }
                case LAYOUT_VIEWPURCHASABLEPRODUCTLISTITEM: {
                    if ("layout/view_purchasable_product_list_item_0".equals(tag)) {
                        return new ViewPurchasableProductListItemBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for view_purchasable_product_list_item is invalid. Received: " + tag);
                }
            }
        }
        // Returns null for any layout id not listed in the lookup table.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        // The multi-view variant returns null for null or empty input. For a known layout it only
        // checks that the first view has a tag, and it returns null in every case that does not
        // throw.
        if (views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        // Reverse of the lookup: e.g. "layout/item_feature_0" gives R.layout.item_feature. A null
        // tag or an unknown tag gives 0.
        if (tag == null) {
            return 0;
        }
        switch (tag) {
            case "layout/dialog_promote_trial_0":
                return R.layout.dialog_promote_trial;
            case "layout/fragment_onboarding_0":
                return R.layout.fragment_onboarding;
            case "layout/fragment_onboarding_item_0":
                return R.layout.fragment_onboarding_item;
            case "layout/fragment_purchase_product_0":
                return R.layout.fragment_purchase_product;
            case "layout/fragment_subscription_0":
                return R.layout.fragment_subscription;
            case "layout/item_feature_0":
                return R.layout.item_feature;
            case "layout/view_purchasable_product_list_0":
                return R.layout.view_purchasable_product_list;
            case "layout/view_purchasable_product_list_item_0":
                return R.layout.view_purchasable_product_list_item;
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int localId) {
        // Only id 0 has a name, "_all"; any other id gives null.
        return localId == 0 ? "_all" : null;
    }
}
