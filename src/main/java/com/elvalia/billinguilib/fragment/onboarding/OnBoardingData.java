/*
 * Holds an ordered list of onboarding pages and moves it across a Parcel as a count followed by
 * each item's own parcel form. writeToParcel writes the list size and then hands each element to
 * OnBoardingItemData.writeToParcel. The CREATOR reads the count back and rebuilds that many items
 * through OnBoardingItemData.CREATOR, so both sides must consume fields in the same order.
 * Equality and hashing follow the list contents.
 */
package com.elvalia.billinguilib.fragment.onboarding;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class OnBoardingData implements Parcelable {
    public static final Parcelable.Creator<OnBoardingData> CREATOR;
    public final List<OnBoardingItemData> onBoardingItemDataList;

    static {
        final class ParcelCreator implements Parcelable.Creator<OnBoardingData> {
            @Override
            public final OnBoardingData createFromParcel(Parcel parcel) {
                // This count must be the value writeToParcel wrote first; for a count of 3 the
                // loop reads exactly three consecutive item records before building the result.
                int size = parcel.readInt();
                ArrayList<OnBoardingItemData> arrayList = new ArrayList<>(size);
                for (int i = 0; i != size; i++) {
                    arrayList.add(OnBoardingItemData.CREATOR.createFromParcel(parcel));
                }
                return new OnBoardingData(arrayList);
            }

            @Override
            public final OnBoardingData[] newArray(int size) {
                return new OnBoardingData[size];
            }
        }
        CREATOR = new ParcelCreator();
    }

    public OnBoardingData(List<OnBoardingItemData> onBoardingItemDataList) {
        this.onBoardingItemDataList = onBoardingItemDataList;
    }

    public final List<OnBoardingItemData> getItems() {
        return onBoardingItemDataList;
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
        if (!(o instanceof OnBoardingData)) {
            return false;
        }
        OnBoardingData data = (OnBoardingData) o;
        return Objects.equals(onBoardingItemDataList, data.onBoardingItemDataList);
    }

    @Override
    public int hashCode() {
        // Hashing is delegated to the list, so two instances with equal item lists hash alike,
        // matching equals.
        return onBoardingItemDataList.hashCode();
    }

    @Override
    public String toString() {
        return "OnBoardingData(onBoardingItemDataList=" + onBoardingItemDataList + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(onBoardingItemDataList.size());
        for (OnBoardingItemData onBoardingItemData : onBoardingItemDataList) {
            onBoardingItemData.writeToParcel(out, flags);
        }
    }
}
