/*
 * Immutable settings for launching the subscription flow: a launch type, an onboarding strategy
 * and an optional product id. The two non-null fields are checked on construction, while the
 * product id may be null. Instances travel in a Bundle as a Parcelable, so writeToParcel and
 * CREATOR must keep the same field order: launch type, strategy name, product id.
 */
package com.elvalia.billinguilib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvalia.billinguilib.events.SubscriptionLaunchType;

import java.util.Objects;

import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionConfig
    implements Parcelable {

  /**
   * Reads fields in the order writeToParcel writes them; the strategy comes back through valueOf
   * on its stored name, which throws if the string is null or not a constant name.
   */
  public static final Creator<SubscriptionConfig> CREATOR = new Creator<SubscriptionConfig>() {
    @Override
    public SubscriptionConfig createFromParcel(Parcel parcel) {
      return new SubscriptionConfig(
          SubscriptionLaunchType.CREATOR.createFromParcel(parcel),
          OnBoardingStrategy.valueOf(parcel.readString()),
          parcel.readString());
    }

    @Override
    public SubscriptionConfig[] newArray(int size) {
      return new SubscriptionConfig[size];
    }
  };

  public final SubscriptionLaunchType subscriptionLaunchType;
  public final OnBoardingStrategy onBoardingStrategy;
  public final String productId;

  /**
   * Defaults to the library's default launch type, onboarding only once, and no product id.
   */
  public SubscriptionConfig() {
    this(SubscriptionLaunchType.companion.getDefault(), OnBoardingStrategy.ONBOARD_ONCE, null);
  }

  public SubscriptionConfig(SubscriptionLaunchType subscriptionLaunchType,
      OnBoardingStrategy onBoardingStrategy, String productId) {
    Intrinsics.checkNotNullParameter(subscriptionLaunchType, "subscriptionLaunchType");
    Intrinsics.checkNotNullParameter(onBoardingStrategy, "onBoardingStrategy");
    this.subscriptionLaunchType = subscriptionLaunchType;
    this.onBoardingStrategy = onBoardingStrategy;
    this.productId = productId;
  }

  public final OnBoardingStrategy getOnBoardingStrategy() {
    return this.onBoardingStrategy;
  }

  public final String getProductId() {
    return this.productId;
  }

  public final SubscriptionLaunchType getSubscriptionLaunchType() {
    return this.subscriptionLaunchType;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }

    if (!(o instanceof SubscriptionConfig)) {
      return false;
    }

    SubscriptionConfig config = (SubscriptionConfig) o;

    if (!Objects.equals(subscriptionLaunchType, config.subscriptionLaunchType)) {
      return false;
    }

    // Enum constants are singletons, so identity comparison is enough.
    if (onBoardingStrategy != config.onBoardingStrategy) {
      return false;
    }

    if (!Objects.equals(productId, config.productId)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Combines fields with the usual 31 multiplier; a null productId contributes 0, so for field
    // hashes 1 and 2 it gives (1*31+2)*31+0 = 1023.
    return (subscriptionLaunchType.hashCode() * 31 + onBoardingStrategy.hashCode()) * 31
        + Objects.hashCode(productId);
  }

  @Override
  public String toString() {
    return "SubscriptionConfig(subscriptionLaunchType="
        + this.subscriptionLaunchType
        + ", onBoardingStrategy="
        + this.onBoardingStrategy
        + ", productId="
        + this.productId
        + ')';
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    subscriptionLaunchType.writeToParcel(parcel, flags);
    parcel.writeString(onBoardingStrategy.name());
    parcel.writeString(productId);
  }
}
