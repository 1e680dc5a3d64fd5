/*
 * Custom LinearLayout that renders two product lists from a data-binding layout and reports taps
 * to one listener. setPurchasableProducts wraps the Resource in a PurchasableProductListViewState,
 * then rebuilds the first and second containers. For each product it inflates one item binding,
 * wires its click handler and binds an item view state; the outer binding receives the list view
 * state last. Taps in either list go through a static handler that reads itemSelectedListener when
 * the tap happens, so a listener set after binding still receives events.
 */
package com.elvalia.billinguilib.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;

import com.elvalia.android_core.data.Resource;

import databinding.ViewPurchasableProductListBinding;
import databinding.ViewPurchasableProductListItemBinding;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import product.PurchasableProduct;
import product.PurchasableProductListData;

import productlist.PurchasableProductItemViewState;
import productlist.PurchasableProductListViewState;

import com.elvalia.billinguilib.R;

public final class PurchasableProductListView extends LinearLayout {
    /**
     * Null until setItemSelectedListener is called; while it is null, taps are ignored.
     */
    public Function1<? super PurchasableProductItemViewState, Unit> itemSelectedListener;
    public final ViewPurchasableProductListBinding binding;

    public PurchasableProductListView(Context context) {
        this(context, null);
    }

    public PurchasableProductListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PurchasableProductListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = DataBindingUtil.inflate(
                LayoutInflater.from(context),
                R.layout.view_purchasable_product_list,
                this,
                false);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);

        // Clearing first leaves the inflated root as this layout's single child, since the inflate
        // above did not attach it.
        removeAllViews();
        addView(binding.getRoot());
    }

    public static final void onItemClick(PurchasableProductListView listView,
            ViewPurchasableProductListItemBinding itemBinding, View view) {
        // Looks the listener up on each click instead of capturing it when the row was built, so
        // replacing the listener also affects rows that already exist.
        Function1<PurchasableProductItemViewState, Unit> listener = listView.getItemSelectedListener();
        if (listener != null) {
            listener.invoke(itemBinding.getViewState());
        }
    }

    public static final void onSecondaryItemClick(PurchasableProductListView listView,
            ViewPurchasableProductListItemBinding itemBinding, View view) {
        // Behaves like onItemClick: rows of the second list report to the same listener with their
        // own item view state.
        Function1<PurchasableProductItemViewState, Unit> listener = listView.getItemSelectedListener();
        if (listener != null) {
            listener.invoke(itemBinding.getViewState());
        }
    }

    public final void bindFirstList(PurchasableProductListViewState listViewState) {
        // Emptying the container first means repeated calls replace rows instead of stacking them.
        binding.firstList.removeAllViews();
        for (PurchasableProduct purchasableProduct : listViewState.getFirstProducts()) {
            // Each item view state receives its own product together with the whole first list.
            PurchasableProductItemViewState itemViewState = new PurchasableProductItemViewState(
                    purchasableProduct,
                    listViewState.getFirstProducts());

            ViewPurchasableProductListItemBinding itemBinding =
                    DataBindingUtil.inflate(
                            LayoutInflater.from(getContext()),
                            R.layout.view_purchasable_product_list_item,
                            null,
                            false);
            // The lambda captures this row's binding, so a click reports the view state set on
            // that row below.
            itemBinding.getRoot().setOnClickListener(clickedView -> onItemClick(this, itemBinding, clickedView));
            binding.firstList.addView(itemBinding.getRoot());
            // The view state is set after the row is added, and executePendingBindings applies it
            // immediately rather than on the next frame.
            itemBinding.setViewState(itemViewState);
            itemBinding.executePendingBindings();
        }
    }

    public final void bindSecondList(PurchasableProductListViewState listViewState) {
        binding.secondList.removeAllViews();
        // Mirrors bindFirstList for the second product group, routing taps through
        // onSecondaryItemClick.
        for (PurchasableProduct purchasableProduct : listViewState.getSecondProducts()) {

            PurchasableProductItemViewState itemViewState = new PurchasableProductItemViewState(
                    purchasableProduct,
                    listViewState.getSecondProducts());

            ViewPurchasableProductListItemBinding itemBinding =
                    DataBindingUtil.inflate(
                            LayoutInflater.from(getContext()),
                            R.layout.view_purchasable_product_list_item,
                            null,
                            false);
            itemBinding.getRoot().setOnClickListener(
                    clickedView -> onSecondaryItemClick(this, itemBinding, clickedView));
            binding.secondList.addView(itemBinding.getRoot());
            itemBinding.setViewState(itemViewState);
            itemBinding.executePendingBindings();

        }
    }

    public final Function1<PurchasableProductItemViewState, Unit> getItemSelectedListener() {
        // The stored listener accepts PurchasableProductItemViewState or a supertype, so narrowing
        // it for the invoke calls holds at run time.
        return (Function1<PurchasableProductItemViewState, Unit>) itemSelectedListener;
    }

    public final void setItemSelectedListener(
            Function1<? super PurchasableProductItemViewState, Unit> itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public final void setPurchasableProducts(Resource<PurchasableProductListData> purchasableProductListData) {
        // A null resource leaves both lists and the outer binding as they were.
        if (purchasableProductListData != null) {
            PurchasableProductListViewState listViewState =
                    new PurchasableProductListViewState(purchasableProductListData);
            bindFirstList(listViewState);
            bindSecondList(listViewState);
            binding.setViewState(listViewState);
            binding.executePendingBindings();
        }
    }


}
