/*
 * Carries the resource ids of a promote-feature card's image, texts and button color, and passes
 * them through a Parcel as five ints.
 */
package com.elvalia.dialogslib.promotefeaturebottom

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class PromoteFeatureItem(
    @DrawableRes val image: Int,
    @StringRes val title: Int,
    @StringRes val description: Int,
    @StringRes val buttonText: Int,
    @ColorRes val buttonColor: Int
) : Parcelable {

    /**
     * Reads the ints in the same order writeToParcel writes them; changing one order without the
     * other swaps fields.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt(),
        parcel.readInt()
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(image)
        parcel.writeInt(title)
        parcel.writeInt(description)
        parcel.writeInt(buttonText)
        parcel.writeInt(buttonColor)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcelable needs a static CREATOR, and the companion object plays that part here.
     */
    companion object CREATOR : Parcelable.Creator<PromoteFeatureItem> {
        override fun createFromParcel(parcel: Parcel): PromoteFeatureItem {
            return PromoteFeatureItem(parcel)
        }

        override fun newArray(size: Int): Array<PromoteFeatureItem?> {
            return arrayOfNulls(size)
        }
    }
}
