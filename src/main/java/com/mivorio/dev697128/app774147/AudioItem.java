/*
 * Parcelable type with no fields: writeToParcel writes nothing, and the creator builds a fresh
 * instance without reading the parcel, so every restored item is empty.
 */
package com.mivorio.dev697128.app774147;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator() {
        public final AudioItem createFromParcel(Parcel parcel) {
            return new AudioItem((byte) 0);
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };


    private AudioItem() {
    }

    AudioItem(byte marker) {
        this();
    }

    public final int describeContents() {
        return 0;
    }

    public final void writeToParcel(Parcel dest, int flags) {
    }
}
