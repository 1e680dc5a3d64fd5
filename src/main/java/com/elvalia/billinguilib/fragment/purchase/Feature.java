/*
 * Pairs a drawable resource identifier with a feature name as a Parcelable value. writeToParcel
 * emits the int and then the string, and the CREATOR reads them back in that same order into the
 * constructor. equals, hashCode and toString cover both fields.
 */
package com.elvalia.billinguilib.fragment.purchase;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class Feature implements Parcelable {
    public static final Parcelable.Creator<Feature> CREATOR;
    public final int drawableRes;
    public final String featureName;

    static {
        final class ParcelCreator implements Parcelable.Creator<Feature> {
            @Override
            public final Feature createFromParcel(Parcel parcel) {
                // The int must be read before the string because that is the order writeToParcel
                // writes them; swapping the reads would misinterpret the stream.
                return new Feature(parcel.readInt(), parcel.readString());
            }

            @Override
            public final Feature[] newArray(int size) {
                return new Feature[size];
            }
        }
        CREATOR = new ParcelCreator();
    }

    public Feature(int drawableRes, String featureName) {
        this.drawableRes = drawableRes;
        this.featureName = featureName;
    }

    public final int getDrawableRes() {
        return drawableRes;
    }

    public final String getFeatureName() {
        return featureName;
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
        if (!(o instanceof Feature)) {
            return false;
        }
        Feature feature = (Feature) o;
        if (drawableRes != feature.drawableRes) {
            return false;
        }
        return Objects.equals(featureName, feature.featureName);
    }

    @Override
    public int hashCode() {
        // Combines the fields as drawableRes * 31 plus the name's hash; for drawableRes 2 and name
        // "" the result is 62.
        return drawableRes * 31 + featureName.hashCode();
    }

    @Override
    public String toString() {
        return "Feature(drawableRes=" + drawableRes + ", featureName=" + featureName + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(this.drawableRes);
        out.writeString(this.featureName);
    }
}
