/*
 * Holds five timing values for the phases of one network request, from name lookup to the start of
 * transfer. Each starts at 0.0 until set.
 */
package com.elrotia.library.model;

public class EventTime {

    public double mNameLookUpTime;
    public double mConnectTime;
    public double mSslHandshakeTime;
    public double mPreTransferTime;
    public double mStartTransferTime;

    /**
     * Labels the output NetEventListener rather than EventTime and lists the fields in phase
     * order.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("NetEventListener{")
            .append("mNameLookUpTime=")
            .append(mNameLookUpTime)
            .append(", mConnectTime=")
            .append(mConnectTime)
            .append(", mSslHandshakeTime=")
            .append(mSslHandshakeTime)
            .append(", mPreTransferTime=")
            .append(mPreTransferTime)
            .append(", mStartTransferTime=")
            .append(mStartTransferTime)
            .append('}');
        return stringBuilder.toString();
    }
}
