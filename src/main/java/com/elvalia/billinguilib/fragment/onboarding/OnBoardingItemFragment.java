/*
 * Shows a single onboarding page in its own fragment. Companion.newInstance packs the item into
 * the argument Bundle under "KEY_ONBOARDING_ITEM", and onCreate reads it back into onBoardingItem.
 * onCreateView then inflates the data-bound layout and hands that item to a view state, which
 * relies on the lifecycle running onCreate before onCreateView.
 */
package com.elvalia.billinguilib.fragment.onboarding;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import databinding.FragmentOnboardingItemBinding;

import onboardingui.OnBoardingItemViewState;

import com.elvalia.billinguilib.R;

public final class OnBoardingItemFragment extends Fragment {
    public static final Companion Companion = new Companion();
    public FragmentOnboardingItemBinding binding;
    public OnBoardingItemData onBoardingItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, as when the fragment is constructed directly rather than through
        // newInstance, the item stays null and is passed on as null.
        if (bundle == null) {
            onBoardingItem = null;
        } else {
            onBoardingItem = bundle.getParcelable("KEY_ONBOARDING_ITEM");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(
                inflater,
                R.layout.fragment_onboarding_item,
                container,
                false);
        binding.setViewState(new OnBoardingItemViewState(onBoardingItem));
        // Forces the binding to apply now, so the returned view is already populated when it is
        // attached.
        binding.executePendingBindings();
        return binding.getRoot();
    }

    public static final class Companion {
        public Companion() {}

        public final OnBoardingItemFragment newInstance(OnBoardingItemData onBoardingItemData) {
            OnBoardingItemFragment onBoardingItemFragment = new OnBoardingItemFragment();
            Bundle bundle = new Bundle();
            bundle.putParcelable("KEY_ONBOARDING_ITEM", onBoardingItemData);
            onBoardingItemFragment.setArguments(bundle);
            return onBoardingItemFragment;
        }
    }
}
