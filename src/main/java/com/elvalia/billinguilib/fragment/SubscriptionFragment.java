/*
 * Hosts the subscription flow as a fragment stacked over whatever occupies a container in the host
 * activity, and switches its own child container between an onboarding screen and a purchase
 * screen. Companion.show hides the current occupant and adds this fragment on the back stack;
 * onCreate reads the config back from arguments and onActivityCreated picks the first child screen
 * from the onboarding strategy. Finished onboarding leads to the purchase screen, while a purchase
 * result, a close or the back key run the matching callback and then dismissFragment.
 */
package com.elvalia.billinguilib.fragment;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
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

import kotlin.jvm.internal.Intrinsics;

import kotlin.Unit;

import com.elvalia.billinguilib.R;

import viewmodel.SubscriptionViewModel;

public final class SubscriptionFragment
    extends Fragment
    implements OnBoardingFragment.Listener,
    PurchaseProductFragment.Listener {

  public static final Companion Companion = new Companion();
  public FragmentSubscriptionBinding binding;
  public SubscriptionConfig subscriptionConfig;
  public SubscriptionViewModel viewModel;
  /**
   * Id of the activity container this fragment was added to; dismissFragment looks it up again to
   * re-show what is left there, and it is 0 when arguments are absent.
   */
  public int containerId;
  /**
   * Both callbacks are plain fields kept outside the arguments Bundle, so a fragment recreated by
   * the system starts with them null, and each call site skips a null callback.
   */
  public Function0<Unit> onDismissCallback;
  public SubscriptionUIConfig subscriptionUIConfig;
  public Function1<? super PurchaseResult, Unit> purchaseResultCallback;

  public static final class Companion {

    public Companion() {

    }

    /**
     * Packs the config and container id into the arguments Bundle, which the framework keeps
     * across recreation, for onCreate to read back.
     */
    public final SubscriptionFragment newInstance(SubscriptionConfig subscriptionConfig,
        int containerId) {
      Intrinsics.checkNotNullParameter(subscriptionConfig, "subscriptionConfig");
      SubscriptionFragment subscriptionFragment = new SubscriptionFragment();
      Bundle bundle = new Bundle();
      bundle.putParcelable("KEY_SUBSCRIPTION_CONFIG", subscriptionConfig);
      bundle.putInt("KEY_CONTAINER_ID", containerId);
      subscriptionFragment.setArguments(bundle);
      return subscriptionFragment;
    }

    public final void show(FragmentManager fragmentManager, int containerId,
        SubscriptionConfig subscriptionConfig,
        Function1<? super PurchaseResult, Unit> purchaseResultCallback,
        Function0<Unit> onDismissCallback) {
      Intrinsics.checkNotNullParameter(fragmentManager, "fragmentManager");
      Intrinsics.checkNotNullParameter(subscriptionConfig, "subscriptionConfig");
      // Looked up before the transaction so the existing occupant can be hidden rather than
      // removed, letting it reappear when this fragment is popped.
      Fragment currentFragment = fragmentManager.findFragmentById(containerId);
      SubscriptionFragment subscriptionFragment = newInstance(subscriptionConfig, containerId);
      subscriptionFragment.setPurchaseResultCallback(purchaseResultCallback);
      subscriptionFragment.setOnDismissCallback(onDismissCallback);
      FragmentTransaction transaction = fragmentManager.beginTransaction();
      if (currentFragment != null) {
        transaction.hide(currentFragment);
      }
      // The back stack entry lets dismissFragment undo this whole transaction with one pop;
      // commitAllowingStateLoss lets it run even after the activity state is saved.
      transaction.add(containerId, subscriptionFragment).addToBackStack(null);
      transaction.commitAllowingStateLoss();
    }
  }

  @Override
  public void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    Bundle arguments = getArguments();
    // Missing arguments leave the config null and the container id 0.
    subscriptionConfig = arguments == null ? null : arguments.getParcelable(
        "KEY_SUBSCRIPTION_CONFIG");
    containerId = arguments == null ? 0 : arguments.getInt("KEY_CONTAINER_ID");

    subscriptionUIConfig =
        arguments != null ? arguments.getParcelable(
            "KEY_SUBSCRIPTION_UI_CONFIG") : null;
  }

  @Override
  public View onCreateView(LayoutInflater layoutInflater, ViewGroup container,
      Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(layoutInflater, R.layout.fragment_subscription, container, false);

    // The root must be focusable and hold focus in touch mode, otherwise its key listener would
    // not receive the back key.
    binding.getRoot().setFocusableInTouchMode(true);
    binding.getRoot().requestFocus();
    binding.getRoot()
        .setOnKeyListener((view, keyCode, keyEvent) ->
            handleBackKey(SubscriptionFragment.this, view, keyCode, keyEvent));

    return binding.getRoot();
  }

  // Back key closes the subscription screen unless onboarding is showing.
  public static final boolean handleBackKey(SubscriptionFragment subscriptionFragment,
      View view, int keyCode, KeyEvent keyEvent) {
    // Only the down event is acted on, so one back press does not dismiss twice on down and up.
    if (keyEvent.getAction() != KeyEvent.ACTION_DOWN || keyCode != KeyEvent.KEYCODE_BACK) {
      return false;
    }
    // Returning false leaves the event unconsumed for other handlers.
    if (subscriptionFragment.isOnBoardingShown()) {
      return false;
    }
    Function0<Unit> onDismissCallback = subscriptionFragment.getOnDismissCallback();
    if (onDismissCallback != null) {
      onDismissCallback.invoke();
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

  /**
   * Pops the top entry of the activity back stack, which is the one Companion.show added if
   * nothing was pushed after it, then shows the fragment now found in the original container; does
   * nothing once detached from the activity.
   */
  public final void dismissFragment() {
    FragmentActivity activity = getActivity();
    if (activity != null) {
      try {
        activity.getSupportFragmentManager().popBackStackImmediate();
      } catch (Exception unused) {
      }

      Fragment fragment = activity.getSupportFragmentManager().findFragmentById(containerId);
      if (fragment != null) {
        activity.getSupportFragmentManager().beginTransaction().show(fragment).commitAllowingStateLoss();
      }
    }
  }

  public final Function0<Unit> getOnDismissCallback() {
    return this.onDismissCallback;
  }

  /**
   * True when the child container currently holds the onboarding screen rather than the purchase
   * screen.
   */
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

  /**
   * Requires viewModel, which onActivityCreated assigns; called earlier it throws. Onboarding is
   * shown only when the view model reports it has not been seen.
   */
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

  /**
   * Requires a non-null config and adds onboarding on top of the child container with a back stack
   * entry.
   */
  public final void showOnBoarding() {
    SubscriptionConfig subscriptionConfig = this.subscriptionConfig;
    Intrinsics.checkNotNull(subscriptionConfig);
    OnBoardingFragment newInstance = OnBoardingFragment.Companion.newInstance(subscriptionConfig);
    getChildFragmentManager().beginTransaction().add(R.id.containerSubscription, newInstance).addToBackStack(null).commitAllowingStateLoss();
  }

  /**
   * Builds the purchase screen from the config's product id and launch type, using the default
   * launch type when there is no config, plus the repository's image and items.
   */
  public final void showPurchaseProduct() {
    SubscriptionConfig subscriptionConfig = this.subscriptionConfig;
    String productId = subscriptionConfig == null ? null : subscriptionConfig.getProductId();
    OnBoardingItemRepository onBoardingItemRepository = OnBoardingItemRepository.INSTANCE;
    int imageResId = onBoardingItemRepository.getImageResId();

    ArrayList items = new ArrayList<>(onBoardingItemRepository.getItems());

    SubscriptionUIConfig subscriptionUIConfig = this.subscriptionUIConfig;

    SubscriptionLaunchType subscriptionLaunchType = null;
    if (subscriptionConfig != null) {
      subscriptionLaunchType = subscriptionConfig.getSubscriptionLaunchType();
    }
    if (subscriptionLaunchType == null) {
      subscriptionLaunchType = SubscriptionLaunchType.companion.getDefault();
    }

    PurchaseProductFragment newInstance = PurchaseProductFragment.Companion.newInstance(productId, imageResId, items, subscriptionUIConfig, subscriptionLaunchType);
    // Replace, not add, so the purchase screen takes the place of onboarding when it follows it.
    getChildFragmentManager().beginTransaction().replace(R.id.containerSubscription, newInstance).addToBackStack(null).commitAllowingStateLoss();
  }

  @Override
  public void onActivityCreated(Bundle bundle) {
    OnBoardingStrategy onBoardingStrategy;
    super.onActivityCreated(bundle);

    // Scoped to this fragment, so the same view model instance is returned across configuration
    // changes.
    viewModel = new ViewModelProvider(this, new ViewModelProvider.AndroidViewModelFactory(requireActivity().getApplication())).get(SubscriptionViewModel.class);

    // Only on first creation; after recreation the child fragment manager restores the child
    // screen itself, and adding one here would stack a duplicate.
    if (bundle == null) {
      SubscriptionConfig subscriptionConfig = this.subscriptionConfig;
      if (subscriptionConfig == null) {
        onBoardingStrategy = null;
      } else {
        onBoardingStrategy = subscriptionConfig.getOnBoardingStrategy();
      }

      if (onBoardingStrategy != null) {
        if (onBoardingStrategy == OnBoardingStrategy.FORCE_ONBOARD) {
          showOnBoarding();
        } else if (onBoardingStrategy == OnBoardingStrategy.ONBOARD_ONCE) {
          startFlow();
        } else if (onBoardingStrategy == OnBoardingStrategy.DONT_ONBOARD) {
          showPurchaseProduct();
        }
      }
    }
  }
}
