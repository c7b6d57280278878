/*
 * Parcelable push payload carrying a type, link, title, text and ad flag. writeToParcel and
 * createFromParcel must use the same field order, or values land in the wrong properties.
 */
package com.cy.hiddencameradetector.data.model

import android.os.Parcel
import android.os.Parcelable

data class PushData(
    val pushType: String,
    var event_url: String = "",
    var title: String = "",
    var message: String = "",
    var show_ad: Boolean = false
) : Parcelable {

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(pushType)
        parcel.writeString(event_url)
        parcel.writeString(title)
        parcel.writeString(message)
        // show_ad is written as 1 for true and 0 for false; createFromParcel treats any nonzero
        // int as true.
        parcel.writeInt(if (show_ad) 1 else 0)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<PushData> {
        override fun createFromParcel(parcel: Parcel): PushData {
            // The !! asserts rely on writeToParcel having written four non-null strings, since
            // each String field is non-nullable.
            return PushData(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<PushData?> {
            return arrayOfNulls(size)
        }
    }


}
