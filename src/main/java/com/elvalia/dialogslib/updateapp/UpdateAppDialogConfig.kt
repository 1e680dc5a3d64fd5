/*
 * Carries the update dialog's settings across a Parcel so they can travel in fragment arguments.
 * writeToParcel and the Parcel constructor must handle the fields in the same order. The update
 * type travels as its enum ordinal. The optional description uses writeValue and readValue so that
 * null survives the round trip.
 */
package com.elvalia.dialogslib.updateapp

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

data class UpdateAppDialogConfig(
    val updateType: UpdateType,
    @DrawableRes val appIconRes: Int,
    @StringRes val appNameRes: Int,
    @StringRes val descriptionRes: Int?
) : Parcelable {

    constructor(parcel: Parcel) : this(
        UpdateType.values()[parcel.readInt()],
        parcel.readInt(),
        parcel.readInt(),
        parcel.readValue(Int::class.java.classLoader) as? Int
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(updateType.ordinal)
        parcel.writeInt(appIconRes)
        parcel.writeInt(appNameRes)
        parcel.writeValue(descriptionRes)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UpdateAppDialogConfig> {
        override fun createFromParcel(parcel: Parcel): UpdateAppDialogConfig {
            return UpdateAppDialogConfig(parcel)
        }

        override fun newArray(size: Int): Array<UpdateAppDialogConfig?> {
            return arrayOfNulls(size)
        }
    }
}
