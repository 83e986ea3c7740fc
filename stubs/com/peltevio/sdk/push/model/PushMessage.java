// Stand-in for the push SDK's message model: e is its handling payload (JSON), a(true) marks it handled.
package com.peltevio.sdk.push.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PushMessage implements Parcelable {
    public String e;
    private boolean handled;

    public PushMessage(String payload) {
        e = payload;
    }

    protected PushMessage(Parcel in) {
        e = in.readString();
        handled = in.readInt() != 0;
    }

    public void a(boolean handled) {
        this.handled = handled;
    }

    public boolean isHandled() {
        return handled;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(e);
        dest.writeInt(handled ? 1 : 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PushMessage> CREATOR = new Creator<PushMessage>() {
        @Override
        public PushMessage createFromParcel(Parcel in) {
            return new PushMessage(in);
        }

        @Override
        public PushMessage[] newArray(int size) {
            return new PushMessage[size];
        }
    };
}
