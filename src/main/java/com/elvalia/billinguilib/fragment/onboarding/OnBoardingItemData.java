/*
 * Describes one onboarding page as three integer resource identifiers (image, title and
 * description) and serializes them to a Parcel as three ints. writeToParcel emits imageRes,
 * titleRes and descriptionRes in that order, and the CREATOR reads them back in the same order, so
 * reordering either side would swap the fields on restore.
 */
package com.elvalia.billinguilib.fragment.onboarding;

import android.os.Parcel;
import android.os.Parcelable;

public final class OnBoardingItemData implements Parcelable {
    public static final Parcelable.Creator<OnBoardingItemData> CREATOR;
    public final int imageRes;
    public final int titleRes;
    public final int descriptionRes;

    static {
        final class ParcelCreator implements Parcelable.Creator<OnBoardingItemData> {
            @Override
            public final OnBoardingItemData createFromParcel(Parcel parcel) {
                // Java evaluates constructor arguments left to right, so the three reads land on
                // imageRes, titleRes and descriptionRes exactly as writeToParcel wrote them.
                return new OnBoardingItemData(
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt());
            }

            @Override
            public final OnBoardingItemData[] newArray(int size) {
                return new OnBoardingItemData[size];
            }
        }
        CREATOR = new ParcelCreator();
    }

    public OnBoardingItemData(int imageRes, int titleRes, int descriptionRes) {
        this.imageRes = imageRes;
        this.titleRes = titleRes;
        this.descriptionRes = descriptionRes;
    }

    public final int getImageRes() {
        return imageRes;
    }

    public final int getDescriptionRes() {
        return descriptionRes;
    }

    public final int getTitleRes() {
        return titleRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(imageRes);
        out.writeInt(titleRes);
        out.writeInt(descriptionRes);
    }
}
