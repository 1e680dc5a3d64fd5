package com.elvalia.billinguilib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import com.elvalia.billinguilib.events.SubscriptionLaunchType;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionConfig
    implements Parcelable {

  public static final Creator<SubscriptionConfig> CREATOR = new Creator<SubscriptionConfig>() {
    @Override
    public SubscriptionConfig createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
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

  public SubscriptionConfig() {
    this(null, null, null, 7, null);
  }

  public SubscriptionConfig(SubscriptionLaunchType subscriptionLaunchType,
      OnBoardingStrategy onBoardingStrategy, String productId) {
    Intrinsics.checkNotNullParameter(subscriptionLaunchType, "subscriptionLaunchType");
    Intrinsics.checkNotNullParameter(onBoardingStrategy, "onBoardingStrategy");
    this.subscriptionLaunchType = subscriptionLaunchType;
    this.onBoardingStrategy = onBoardingStrategy;
    this.productId = productId;
  }

  // Bits in i select which arguments fall back to their defaults.
  public SubscriptionConfig(SubscriptionLaunchType subscriptionLaunchType,
      OnBoardingStrategy onBoardingStrategy, String str, int i,
      DefaultConstructorMarker marker) {
    this(
        (i & 1) != 0 ? SubscriptionLaunchType.companion.getDefault() : subscriptionLaunchType,
        (i & 2) != 0 ? OnBoardingStrategy.ONBOARD_ONCE : onBoardingStrategy,
        (i & 4) != 0 ? null : str);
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

    if (!Intrinsics.areEqual(subscriptionLaunchType, config.subscriptionLaunchType)) {
      return false;
    }

    if (onBoardingStrategy != config.onBoardingStrategy) {
      return false;
    }

    if (!Intrinsics.areEqual(productId, config.productId)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    int i =
        (subscriptionLaunchType.hashCode() * 31 + onBoardingStrategy.hashCode()) * 31;
    String str = this.productId;
    return i + (str == null ? 0 : str.hashCode());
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
  public void writeToParcel(Parcel parcel, int i) {
    Intrinsics.checkNotNullParameter(parcel, "out");
    subscriptionLaunchType.writeToParcel(parcel, i);
    parcel.writeString(onBoardingStrategy.name());
    parcel.writeString(productId);
  }
}
