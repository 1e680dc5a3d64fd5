package com.elvalia.billinguilib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public final class SubscriptionUIConfig
    implements Parcelable {

  public static final Creator<SubscriptionUIConfig> CREATOR = new Creator<SubscriptionUIConfig>() {
    @Override
    public SubscriptionUIConfig createFromParcel(Parcel parcel) {
      Intrinsics.checkNotNullParameter(parcel, "parcel");
      return new SubscriptionUIConfig(parcel.readString(), parcel.readString());
    }

    @Override
    public SubscriptionUIConfig[] newArray(int size) {
      return new SubscriptionUIConfig[size];
    }
  };

  public final String originalImagePath;
  public final String filteredImagePath;

  public SubscriptionUIConfig() {
    this(null, null, 3, null);
  }

  public SubscriptionUIConfig(String str, String str2) {
    this.originalImagePath = str;
    this.filteredImagePath = str2;
  }

  // Bits in i select which arguments fall back to null.
  public SubscriptionUIConfig(String str, String str2, int i, DefaultConstructorMarker marker) {
    this((i & 1) != 0 ? null : str, (i & 2) != 0 ? null : str2);
  }

  public final String getFilteredImagePath() {
    return this.filteredImagePath;
  }

  public final String getOriginalImagePath() {
    return this.originalImagePath;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof SubscriptionUIConfig)) {
      return false;
    }

    SubscriptionUIConfig config = (SubscriptionUIConfig) obj;

    if (!Intrinsics.areEqual(originalImagePath, config.originalImagePath)) {
      return false;
    }

    if (!Intrinsics.areEqual(filteredImagePath, config.filteredImagePath)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    String str = this.originalImagePath;
    int i = 0;
    int hashCode = (str == null ? 0 : str.hashCode()) * 31;
    String str2 = this.filteredImagePath;
    if (str2 != null) {
      i = str2.hashCode();
    }
    return hashCode + i;
  }

  @Override
  public String toString() {
    return "SubscriptionUIConfig(originalImagePath=" + this.originalImagePath + ", filteredImagePath=" + this.filteredImagePath + ')';
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    Intrinsics.checkNotNullParameter(parcel, "out");
    parcel.writeString(originalImagePath);
    parcel.writeString(filteredImagePath);
  }
}
