/*
 * Immutable pair of image paths, an original and a filtered one, that can be carried in a Bundle
 * as a Parcelable. Both paths may be null, and the no-argument constructor leaves both null.
 */
package com.elvalia.billinguilib.fragment;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class SubscriptionUIConfig
    implements Parcelable {

  /**
   * Reads the two strings back in the order writeToParcel writes them, original first; swapping
   * either side would exchange the paths.
   */
  public static final Creator<SubscriptionUIConfig> CREATOR = new Creator<SubscriptionUIConfig>() {
    @Override
    public SubscriptionUIConfig createFromParcel(Parcel parcel) {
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
    this(null, null);
  }

  public SubscriptionUIConfig(String originalImagePath, String filteredImagePath) {
    this.originalImagePath = originalImagePath;
    this.filteredImagePath = filteredImagePath;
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

  /**
   * Null-safe comparison, so two configs with both paths null are equal.
   */
  @Override
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }

    if (!(obj instanceof SubscriptionUIConfig)) {
      return false;
    }

    SubscriptionUIConfig config = (SubscriptionUIConfig) obj;

    if (!Objects.equals(originalImagePath, config.originalImagePath)) {
      return false;
    }

    if (!Objects.equals(filteredImagePath, config.filteredImagePath)) {
      return false;
    }

    return true;
  }

  @Override
  public int hashCode() {
    // Null paths count as 0, so two null paths hash to 0 and a lone filtered path hashes to its
    // string hash.
    return Objects.hashCode(originalImagePath) * 31 + Objects.hashCode(filteredImagePath);
  }

  @Override
  public String toString() {
    return "SubscriptionUIConfig(originalImagePath=" + this.originalImagePath + ", filteredImagePath=" + this.filteredImagePath + ')';
  }

  @Override
  public void writeToParcel(Parcel parcel, int flags) {
    parcel.writeString(originalImagePath);
    parcel.writeString(filteredImagePath);
  }
}
