/*
 * Shows the onboarding pages in a ViewPager, one OnBoardingItemFragment per item from
 * OnBoardingItemRepository, with a next button, a close icon and the back key as controls. Next
 * moves one page on and, past the last page, reports the end to the listener; close and back both
 * report a close. The listener is the parent fragment or, failing that, the host activity.
 * Creating the fragment also marks onboarding as seen in SubscriptionViewModel.
 */
package com.elvalia.billinguilib.fragment.onboarding;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.lifecycle.ViewModelProvider;

import com.elvalia.billinguilib.fragment.SubscriptionConfig;

import java.util.List;

import databinding.FragmentOnboardingBinding;

import repository.OnBoardingItemRepository;

import com.elvalia.billinguilib.R;

import viewmodel.SubscriptionViewModel;

/** The onboarding pages shown before the purchase screen. */
public final class OnBoardingFragment extends Fragment {
    public static final Companion Companion = new Companion();
    public FragmentOnboardingBinding binding;
    /**
     * Null when neither the parent fragment nor the activity implements Listener; then finishing
     * and closing do nothing.
     */
    public Listener listener;
    /**
     * Read once when the fragment object is built; the pager's count and the next button's
     * last-page test both use this list.
     */
    public final List<OnBoardingItemData> items = OnBoardingItemRepository.INSTANCE.getOnBoardingItems();

    /**
     * Callbacks to the host: one when the user steps past the last page, one for the close icon or
     * back key.
     */
    public interface Listener {
        void onOnboardingFinished();

        void onClose();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The parent fragment wins over the activity when both implement Listener.
        if (getParentFragment() instanceof Listener) {
            listener = (Listener) getParentFragment();
        } else if (getActivity() instanceof Listener) {
            listener = (Listener) getActivity();
        }
        // The view model is scoped to this fragment, and setOnBoardingSeen runs on every onCreate,
        // including after recreation.
        new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication()))
                .get(SubscriptionViewModel.class)
                .setOnBoardingSeen();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_onboarding, container, false);
        binding.viewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager(),
                FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return OnBoardingItemFragment.Companion.newInstance(items.get(position));
            }

            @Override
            public int getCount() {
                return items.size();
            }
        });
        binding.buttonNext.setOnClickListener(view -> onNextClick());
        binding.imageViewClose.setOnClickListener(view -> onCloseClick());
        // The root must be focusable in touch mode and hold focus, or the key listener below gets
        // no back key events.
        binding.getRoot().setFocusableInTouchMode(true);
        binding.getRoot().requestFocus();
        binding.getRoot().setOnKeyListener((view, keyCode, event) -> {
            // Only the key-down of back is handled and consumed; its key-up and every other key
            // pass on unhandled.
            if (event.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
                return false;
            }
            onCloseClick();
            return true;
        });
        return binding.getRoot();
    }

    private void onNextClick() {
        // With three items, next on page 0 or 1 moves to page 1 or 2; on page 2 next is 3, not
        // below 3, so onboarding finishes. With no items the first click finishes.
        int next = binding.viewPager.getCurrentItem() + 1;
        if (next < items.size()) {
            binding.viewPager.setCurrentItem(next);
        } else if (listener != null) {
            listener.onOnboardingFinished();
        }
    }

    private void onCloseClick() {
        if (listener != null) {
            listener.onClose();
        }
    }

    public static final class Companion {
        public Companion() {}

        public final OnBoardingFragment newInstance(SubscriptionConfig subscriptionConfig) {
            OnBoardingFragment onBoardingFragment = new OnBoardingFragment();
            Bundle bundle = new Bundle();
            // The config travels in the arguments Bundle under KEY_SUBSCRIPTION_CONFIG, which the
            // framework keeps across recreation of the fragment.
            bundle.putParcelable("KEY_SUBSCRIPTION_CONFIG", subscriptionConfig);
            onBoardingFragment.setArguments(bundle);
            return onBoardingFragment;
        }
    }
}
