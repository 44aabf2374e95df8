// Stand-in (not project code) for the component bus's RemoteCC: a call's id and parameters carried
// to a started screen in an Intent.
package com.billy.cc.core.component.remote;

import android.os.Parcel;
import android.os.Parcelable;

import com.billy.cc.core.component.CC;

import java.util.HashMap;
import java.util.Map;

public class RemoteCC implements Parcelable {

    private final String callId;
    private final Map<String, Object> params;
    private final boolean mainThreadSyncCall;

    public RemoteCC(CC cc, boolean mainThreadSyncCall) {
        this(cc.getCallId(), cc.getParams(), mainThreadSyncCall);
    }

    private RemoteCC(String callId, Map<String, Object> params, boolean mainThreadSyncCall) {
        this.callId = callId;
        this.params = params != null ? params : new HashMap<>();
        this.mainThreadSyncCall = mainThreadSyncCall;
    }

    public String getCallId() {
        return callId;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(callId);
        dest.writeMap(params);
        dest.writeInt(mainThreadSyncCall ? 1 : 0);
    }

    public static final Creator<RemoteCC> CREATOR = new Creator<RemoteCC>() {
        @Override
        @SuppressWarnings("unchecked")
        public RemoteCC createFromParcel(Parcel source) {
            String callId = source.readString();
            Map<String, Object> params = source.readHashMap(RemoteCC.class.getClassLoader());
            return new RemoteCC(callId, params, source.readInt() == 1);
        }

        @Override
        public RemoteCC[] newArray(int size) {
            return new RemoteCC[size];
        }
    };
}
