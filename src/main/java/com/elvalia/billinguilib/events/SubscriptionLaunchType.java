/*
 * An immutable Parcelable value that wraps one launch-type string. equals and hashCode compare
 * only that string and accept null. The parcel form is that single string, written by
 * writeToParcel and read back by CREATOR in the same order. Companion.getDefault builds the "none"
 * instance.
 */
package com.elvalia.billinguilib.events;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class SubscriptionLaunchType implements Parcelable {
    public static final Companion companion = new Companion();

    public static final Creator<SubscriptionLaunchType> CREATOR = new Creator<SubscriptionLaunchType>() {
        @Override
        public SubscriptionLaunchType createFromParcel(Parcel parcel) {
            // Reads the one string writeToParcel wrote, so the two must stay in step if fields are
            // added.
            return new SubscriptionLaunchType(parcel.readString());
        }

        @Override
        public SubscriptionLaunchType[] newArray(int size) {
            return new SubscriptionLaunchType[size];
        }
    };
    public final String launchType;

    public SubscriptionLaunchType(String launchType) {
        this.launchType = launchType;
    }

    public final String getLaunchType() {
        return launchType;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || (o instanceof SubscriptionLaunchType
                && Objects.equals(launchType, ((SubscriptionLaunchType) o).launchType));
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(launchType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flag) {
        parcel.writeString(launchType);
    }

    public static final class Companion {
        public Companion() {
        }

        /**
         * Returns a new instance on each call; those instances are equal to each other through
         * equals, not identical.
         */
        public final SubscriptionLaunchType getDefault() {
            return new SubscriptionLaunchType("none");
        }
    }
}
