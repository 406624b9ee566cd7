package com.valrovan.sdk.common.applog.network.response;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The data of an activation reply: status is the event report switch (non-zero is on), events the
 * names that may be logged.
 */
public class ActivateResponse implements Parcelable {

    private int status;
    private String[] events;

    public int getStatus() {
        return status;
    }

    public String[] getEvents() {
        return events;
    }

    protected ActivateResponse(Parcel in) {
        status = in.readInt();
        events = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(status);
        dest.writeStringArray(events);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ActivateResponse> CREATOR = new Creator<ActivateResponse>() {
        @Override
        public ActivateResponse createFromParcel(Parcel in) {
            return new ActivateResponse(in);
        }

        @Override
        public ActivateResponse[] newArray(int size) {
            return new ActivateResponse[size];
        }
    };
}
