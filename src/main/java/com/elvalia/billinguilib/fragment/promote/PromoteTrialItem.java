/*
 * Carries the visual configuration of one trial-promotion entry: a string identifier plus four
 * integer resource identifiers for the drawable, button text, button background and text color.
 * writeToParcel and the CREATOR share one field order, the string first and then the four ints.
 * equals, hashCode and toString all cover the five fields.
 */
package com.elvalia.billinguilib.fragment.promote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Objects;

public final class PromoteTrialItem implements Parcelable {
    public static final Parcelable.Creator<PromoteTrialItem> CREATOR;
    public final String itemId;
    public final int drawableRes;
    public final int buttonTextRes;
    public final int buttonBackgroundRes;
    public final int textColorRes;

    static {
        final class ParcelCreator implements Parcelable.Creator<PromoteTrialItem> {
            @Override
            public final PromoteTrialItem createFromParcel(Parcel parcel) {
                // Reads in the order writeToParcel wrote: itemId, drawableRes, buttonTextRes,
                // buttonBackgroundRes, textColorRes; left-to-right argument evaluation puts each
                // read on the matching constructor parameter.
                return new PromoteTrialItem(
                        parcel.readString(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt(),
                        parcel.readInt());
            }

            @Override
            public final PromoteTrialItem[] newArray(int size) {
                return new PromoteTrialItem[size];
            }
        }
        CREATOR = new ParcelCreator();
    }

    /**
     * Builds a default instance with an empty identifier and every resource set to 0.
     */
    public PromoteTrialItem() {
        this("", 0, 0, 0, 0);
    }

    public PromoteTrialItem(String itemId, int drawableRes, int buttonTextRes, int buttonBackgroundRes,
            int textColorRes) {
        this.itemId = itemId;
        this.drawableRes = drawableRes;
        this.buttonTextRes = buttonTextRes;
        this.buttonBackgroundRes = buttonBackgroundRes;
        this.textColorRes = textColorRes;
    }

    public final int getButtonBackgroundRes() {
        return buttonBackgroundRes;
    }

    public final int getButtonTextRes() {
        return buttonTextRes;
    }

    public final int getDrawableRes() {
        return drawableRes;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final String getItemId() {
        return itemId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof PromoteTrialItem)) {
            return false;
        }
        PromoteTrialItem item = (PromoteTrialItem) o;
        // itemId is compared with Objects.equals, then the four resource ints one by one; the
        // first mismatch ends the check.
        if (!Objects.equals(itemId, item.itemId)) {
            return false;
        }
        if (drawableRes != item.drawableRes) {
            return false;
        }
        if (buttonTextRes != item.buttonTextRes) {
            return false;
        }
        if (buttonBackgroundRes != item.buttonBackgroundRes) {
            return false;
        }
        return textColorRes == item.textColorRes;
    }

    public final int getTextColorRes() {
        return textColorRes;
    }

    @Override
    public int hashCode() {
        // Folds the five fields in declaration order with multiplier 31; with itemId "" (hash 0)
        // and only drawableRes set to 1, the result is 1*31*31*31 = 29791.
        return (((itemId.hashCode() * 31 + drawableRes) * 31 + buttonTextRes) * 31 + buttonBackgroundRes) * 31
                + textColorRes;
    }

    @Override
    public String toString() {
        return "PromoteTrialItem(itemId=" + itemId + ", drawableRes=" + drawableRes + ", buttonTextRes="
                + buttonTextRes + ", buttonBackgroundRes=" + buttonBackgroundRes + ", textColorRes=" + textColorRes
                + ")";
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(itemId);
        out.writeInt(drawableRes);
        out.writeInt(buttonTextRes);
        out.writeInt(buttonBackgroundRes);
        out.writeInt(textColorRes);
    }
}
