// Stand-in for the key-mapping service SDK's InputEvent (outside code, not served): one key's press state.
package com.ro.mapping.base.protocol;

import android.os.Parcel;
import android.os.Parcelable;

public class InputEvent implements Parcelable {
    /** Key id, e.g. "HOME", "M1", "SELECT", "START". */
    public final String id;
    private final boolean pressing;

    public InputEvent(String id, boolean pressing) {
        this.id = id;
        this.pressing = pressing;
    }

    public boolean isPressing() {
        return pressing;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeInt(pressing ? 1 : 0);
    }

    public static final Creator<InputEvent> CREATOR = new Creator<InputEvent>() {
        @Override
        public InputEvent createFromParcel(Parcel in) {
            return new InputEvent(in.readString(), in.readInt() != 0);
        }

        @Override
        public InputEvent[] newArray(int size) {
            return new InputEvent[size];
        }
    };
}
