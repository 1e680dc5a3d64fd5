package com.elvalia.billinguilib.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import repository.OnBoardingItemRepository;

import databinding.FragmentSubscriptionBinding;

import com.elvalia.billinglib.PurchaseResult;
import com.elvalia.billinguilib.events.SubscriptionLaunchType;
import com.elvalia.billinguilib.fragment.onboarding.OnBoardingFragment;
import com.elvalia.billinguilib.fragment.purchase.PurchaseProductFragment;

import java.util.ArrayList;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import com.elvalia.billinguilib.R;

import viewmodel.SubscriptionViewModel;

public final class SubscriptionFragment
    extends Fragment
    implements OnBoardingFragment.Listener,
    PurchaseProductFragment.Listener {

  public static final Companion Companion = new Companion(null);
  public FragmentSubscriptionBinding binding;
  public SubscriptionConfig subscriptionConfig;
  public SubscriptionViewModel viewModel;
  public int containerId;
  public Function0<Unit> onDismissCallback;
  public SubscriptionUIConfig subscriptionUIConfig;
  public Function1<? super PurchaseResult, Unit> purchaseResultCallback;

  public static final class Companion {

    public Companion() {

    }

    public Companion(DefaultConstructorMarker marker) {
      this();
    }

    public final SubscriptionFragment newInstance(SubscriptionConfig subscriptionConfig,
        int i) {
      Intrinsics.checkNotNullParameter(subscriptionConfig, "subscriptionConfig");
      SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
      Bundle bundle = new Bundle();
      bundle.putParcelable("KEY_SUBSCRIPTION_CONFIG", subscriptionConfig);
      bundle.putInt("KEY_CONTAINER_ID", i);
      Unit unit = Unit.INSTANCE;
      subscriptionFragment.setArguments(bundle);
      return subscriptionFragment;
    }

    public final void show(FragmentManager fragmentManager, int i,
        SubscriptionConfig subscriptionConfig,
        Function1<? super PurchaseResult, Unit> purchaseResultCallback,
        Function0<Unit> onDismissCallback) {
      Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
      Intrinsics.checkNotNullParameter(subscriptionConfig, "subscriptionConfig");
      Fragment currentFragment = fragmentManager.findFragmentById(i);
      SubscriptionFragment subscriptionFragment = newInstance(subscriptionConfig, i);
      subscriptionFragment.setPurchaseResultCallback(purchaseResultCallback);
      subscriptionFragment.setOnDismissCallback(onDismissCallback);
      FragmentTransaction beginTransaction = fragmentManager.beginTransaction();
      Intrinsics.checkNotNullExpressionValue(beginTransaction, "fragmentManager.beginTransaction()");
      if (currentFragment != null) {
        beginTransaction.hide(currentFragment);
      }
      beginTransaction.add(i, subscriptionFragment).addToBackStack(null);
      beginTransaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Bundle arguments = getArguments();
    subscriptionConfig = arguments == null ? null : arguments.getParcelable(
        "KEY_SUBSCRIPTION_CONFIG");
    containerId = arguments == null ? 0 : arguments.getInt("KEY_CONTAINER_ID");
    Bundle arguments2 = getArguments();

    subscriptionUIConfig =
        arguments2 != null ? (SubscriptionUIConfig) arguments2.getParcelable(
            "KEY_SUBSCRIPTION_UI_CONFIG") : null;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
      Bundle savedInstanceState) {
    Intrinsics.checkNotNullParameter(layoutInflater, "inflater");
    ViewDataBinding inflated = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_subscription, container, false);
    Intrinsics.checkNotNullExpressionValue(inflated, "inflate(inflater, R.layout.fragment_subscription, container, false)");
    FragmentSubscriptionBinding subscriptionBinding = (FragmentSubscriptionBinding) inflated;
    binding = subscriptionBinding;

    if (subscriptionBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }

    subscriptionBinding.getRoot().setFocusableInTouchMode(true);

    ViewDataBinding viewDataBinding = binding;

    if (viewDataBinding == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }

    viewDataBinding.getRoot().requestFocus();
    ViewDataBinding viewDataBinding2 = binding;

    if (viewDataBinding2 == null) {
      Intrinsics.throwUninitializedPropertyAccessException("binding");
      throw null;
    }

    viewDataBinding2.getRoot()
        .setOnKeyListener((view, i, keyEvent) ->
            handleBackKey(SubscriptionFragment.this, view, i, keyEvent));

    ViewDataBinding viewDataBinding3 = binding;
    if (viewDataBinding3 != null) {
      View root = viewDataBinding3.getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "binding.root");
      return root;
    }

    Intrinsics.throwUninitializedPropertyAccessException("binding");
    throw null;
  }

  // Back key closes the subscription screen unless onboarding is showing.
  public static final boolean handleBackKey(SubscriptionFragment subscriptionFragment,
      View view, int i, KeyEvent keyEvent) {
    Intrinsics.checkNotNullParameter(subscriptionFragment, "this$0");
    if (keyEvent.getAction() != 0 || i != 4) {
      return false;
    }
    if (subscriptionFragment.isOnBoardingShown()) {
      return false;
    }
    Function0<Unit> onBoardingCloseCallback = subscriptionFragment.getOnDismissCallback();
    if (onBoardingCloseCallback != null) {
      onBoardingCloseCallback.invoke();
    }
    subscriptionFragment.dismissFragment();
    return true;
  }

  @Override
  public void onPurchaseResult(PurchaseResult purchaseResult) {
    Intrinsics.checkNotNullParameter(purchaseResult, "purchaseResult");
    Function1<? super PurchaseResult, Unit> purchaseResultCallback = this.purchaseResultCallback;
    if (purchaseResultCallback != null) {
      purchaseResultCallback.invoke(purchaseResult);
    }
    dismissFragment();
  }

  @Override
  public void onOnboardingFinished() {
    showPurchaseProduct();
  }

  @Override
  public void onClose() {
    Function0<Unit> onDismissCallback = this.onDismissCallback;
    if (onDismissCallback != null) {
      onDismissCallback.invoke();
    }
    dismissFragment();
  }

  public final void dismissFragment() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      try {
        activity.getSupportFragmentManager().popBackStackImmediate();
      } catch (Exception unused) {
      }

      Fragment findFragmentById = activity.getSupportFragmentManager().findFragmentById(containerId);
      if (findFragmentById != null) {
        activity.getSupportFragmentManager().beginTransaction().show(findFragmentById).commitAllowingStateLoss();
      }
    }
  }

  public final Function0<Unit> getOnDismissCallback() {
    return this.onDismissCallback;
  }

  public final boolean isOnBoardingShown() {
    return getChildFragmentManager().findFragmentById(R.id.containerSubscription) instanceof OnBoardingFragment;
  }

  public final void setOnDismissCallback(Function0<Unit> onDismissCallback) {
    this.onDismissCallback = onDismissCallback;
  }

  public final void setPurchaseResultCallback(
      Function1<? super PurchaseResult, Unit> purchaseResultCallback) {
    this.purchaseResultCallback = purchaseResultCallback;
  }

  public final void startFlow() {
    SubscriptionViewModel model = viewModel;
    if (model != null) {
      if (!model.hasSeenOnBoarding()) {
        showOnBoarding();
      } else {
        showPurchaseProduct();
      }
    } else {
      Intrinsics.throwUninitializedPropertyAccessException("viewModel");
      throw null;
    }
  }

  public final void showOnBoarding() {
    OnBoardingFragment.Companion companion = OnBoardingFragment.Companion;
    SubscriptionConfig subscriptionConfig = this.subscriptionConfig;
    Intrinsics.checkNotNull(subscriptionConfig);
    OnBoardingFragment newInstance = companion.newInstance(subscriptionConfig);
    getChildFragmentManager().beginTransaction().add(R.id.containerSubscription, newInstance).addToBackStack(null).commitAllowingStateLoss();
  }

  public final void showPurchaseProduct() {
    PurchaseProductFragment.Companion companion = PurchaseProductFragment.Companion;
    SubscriptionConfig subscriptionConfig = this.subscriptionConfig;
    String productId = subscriptionConfig == null ? null : subscriptionConfig.getProductId();
    OnBoardingItemRepository onBoardingItemRepository = OnBoardingItemRepository.INSTANCE;
    int imageResId = onBoardingItemRepository.getImageResId();

    ArrayList items = new ArrayList<>(onBoardingItemRepository.getItems());

    SubscriptionUIConfig subscriptionUIConfig = this.subscriptionUIConfig;

    SubscriptionConfig subscriptionConfig2 = this.subscriptionConfig;
    SubscriptionLaunchType subscriptionLaunchType = null;
    if (subscriptionConfig2 != null) {
      subscriptionLaunchType = subscriptionConfig2.getSubscriptionLaunchType();
    }
    if (subscriptionLaunchType == null) {
      subscriptionLaunchType = SubscriptionLaunchType.companion.getDefault();
    }

    PurchaseProductFragment newInstance = companion.newInstance(productId, imageResId, items, subscriptionUIConfig, subscriptionLaunchType);
    getChildFragmentManager().beginTransaction().replace(R.id.containerSubscription, newInstance).addToBackStack(null).commitAllowingStateLoss();
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    OnBoardingStrategy onBoardingStrategy;
    super.onActivityCreated(bundle);

    ViewModel subscriptionViewModel = (new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(SubscriptionViewModel.class));
    Intrinsics.checkNotNullExpressionValue(subscriptionViewModel, "ViewModelProvider(this, viewModelFactory).get(SubscriptionViewModel::class.java)");
    viewModel = (SubscriptionViewModel) subscriptionViewModel;

    if (bundle == null) {
      SubscriptionConfig subscriptionConfig = this.subscriptionConfig;
      if (subscriptionConfig == null) {
        onBoardingStrategy = null;
      } else {
        onBoardingStrategy = subscriptionConfig.getOnBoardingStrategy();
      }

      if (onBoardingStrategy != null) {
        int ordinal = onBoardingStrategy.ordinal();
        if (ordinal == 0) {
          showOnBoarding();
        } else if (ordinal == 1) {
          startFlow();
        } else if (ordinal == 2) {
          showPurchaseProduct();
        }
      }
    }
  }
}
