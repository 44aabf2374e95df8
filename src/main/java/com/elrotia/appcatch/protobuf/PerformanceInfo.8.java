package com.elrotia.appcatch.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

/**
 * Outer holder for the message type; it has no members of its own beyond the nested message class.
 */
public  final class PerformanceInfo {

    /**
     * Protobuf type {@code NetInterfaceInfo}
     */
    public static final class NetInterfaceInfo extends
            com.google.protobuf.GeneratedMessageLite<
                    NetInterfaceInfo, NetInterfaceInfo.Builder> implements
            NetInterfaceInfoOrBuilder {
        /**
         * All fields are public and mutable, so code outside the class can change a message after
         * its size has been cached; see getSerializedSize.
         */
        public long mTime_;
        /**
         * <code>int64 mTime = 1;</code>
         * @return The mTime.
         */
        @java.lang.Override
        public long getMTime() {
            return mTime_;
        }

        public int mProType_;
        /**
         * <code>int32 mProType = 2;</code>
         * @return The mProType.
         */
        @java.lang.Override
        public int getMProType() {
            return mProType_;
        }

        /**
         * String fields start as the empty string rather than null, because writeTo and
         * getSerializedSize call isEmpty on them without a null check; assigning null to any
         * public string field makes serialization throw a NullPointerException.
         */
        public java.lang.String mHostName_ = "";
        /**
         * <code>string mHostName = 3;</code>
         * @return The mHostName.
         */
        @java.lang.Override
        public java.lang.String getMHostName() {
            return mHostName_;
        }
        /**
         * <code>string mHostName = 3;</code>
         * @return The bytes for mHostName.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMHostNameBytes() {
            // Encodes the current string as UTF-8 on every call, so each call builds a new
            // ByteString; for example, a value of "abc" yields three bytes.
            return com.google.protobuf.ByteString.copyFromUtf8(mHostName_);
        }

        public java.lang.String mPath_ = "";
        /**
         * <code>string mPath = 4;</code>
         * @return The mPath.
         */
        @java.lang.Override
        public java.lang.String getMPath() {
            return mPath_;
        }
        /**
         * <code>string mPath = 4;</code>
         * @return The bytes for mPath.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMPathBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mPath_);
        }

        public int mRequestType_;
        /**
         * <code>int32 mRequestType = 5;</code>
         * @return The mRequestType.
         */
        @java.lang.Override
        public int getMRequestType() {
            return mRequestType_;
        }

        public int mNetType_;
        /**
         * <code>int32 mNetType = 6;</code>
         * @return The mNetType.
         */
        @java.lang.Override
        public int getMNetType() {
            return mNetType_;
        }

        public long mTimeConsum_;
        /**
         * <code>int64 mTimeConsum = 7;</code>
         * @return The mTimeConsum.
         */
        @java.lang.Override
        public long getMTimeConsum() {
            return mTimeConsum_;
        }

        public int mStatusCode_;
        /**
         * <code>int32 mStatusCode = 8;</code>
         * @return The mStatusCode.
         */
        @java.lang.Override
        public int getMStatusCode() {
            return mStatusCode_;
        }

        public java.lang.String mProPath_ = "";
        /**
         * <code>string mProPath = 9;</code>
         * @return The mProPath.
         */
        @java.lang.Override
        public java.lang.String getMProPath() {
            return mProPath_;
        }
        /**
         * <code>string mProPath = 9;</code>
         * @return The bytes for mProPath.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMProPathBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mProPath_);
        }

        public long mReqDataSize_;
        /**
         * <code>int64 mReqDataSize = 10;</code>
         * @return The mReqDataSize.
         */
        @java.lang.Override
        public long getMReqDataSize() {
            return mReqDataSize_;
        }

        public long mResDataSize_;
        /**
         * <code>int64 mResDataSize = 11;</code>
         * @return The mResDataSize.
         */
        @java.lang.Override
        public long getMResDataSize() {
            return mResDataSize_;
        }

        public java.lang.String mErrorRequest_ = "";
        /**
         * <code>string mErrorRequest = 12;</code>
         * @return The mErrorRequest.
         */
        @java.lang.Override
        public java.lang.String getMErrorRequest() {
            return mErrorRequest_;
        }
        /**
         * <code>string mErrorRequest = 12;</code>
         * @return The bytes for mErrorRequest.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMErrorRequestBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mErrorRequest_);
        }

        public java.lang.String mErrorResponse_ = "";
        /**
         * <code>string mErrorResponse = 13;</code>
         * @return The mErrorResponse.
         */
        @java.lang.Override
        public java.lang.String getMErrorResponse() {
            return mErrorResponse_;
        }
        /**
         * <code>string mErrorResponse = 13;</code>
         * @return The bytes for mErrorResponse.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMErrorResponseBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mErrorResponse_);
        }

        public int mDNSUse_;
        /**
         * <code>int32 mDNSUse = 14;</code>
         * @return The mDNSUse.
         */
        @java.lang.Override
        public int getMDNSUse() {
            return mDNSUse_;
        }

        public int mInterfaceDNSUse_;
        /**
         * <code>int32 mInterfaceDNSUse = 15;</code>
         * @return The mInterfaceDNSUse.
         */
        @java.lang.Override
        public int getMInterfaceDNSUse() {
            return mInterfaceDNSUse_;
        }

        public int mDNSSuccess_;
        /**
         * <code>int32 mDNSSuccess = 16;</code>
         * @return The mDNSSuccess.
         */
        @java.lang.Override
        public int getMDNSSuccess() {
            return mDNSSuccess_;
        }

        public java.lang.String mServerIp_ = "";
        /**
         * <code>string mServerIp = 17;</code>
         * @return The mServerIp.
         */
        @java.lang.Override
        public java.lang.String getMServerIp() {
            return mServerIp_;
        }
        /**
         * <code>string mServerIp = 17;</code>
         * @return The bytes for mServerIp.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMServerIpBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mServerIp_);
        }

        public java.lang.String mCarrier_ = "";
        /**
         * <code>string mCarrier = 18;</code>
         * @return The mCarrier.
         */
        @java.lang.Override
        public java.lang.String getMCarrier() {
            return mCarrier_;
        }
        /**
         * <code>string mCarrier = 18;</code>
         * @return The bytes for mCarrier.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMCarrierBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mCarrier_);
        }

        public java.lang.String mSid_ = "";
        /**
         * <code>string mSid = 19;</code>
         * @return The mSid.
         */
        @java.lang.Override
        public java.lang.String getMSid() {
            return mSid_;
        }
        /**
         * <code>string mSid = 19;</code>
         * @return The bytes for mSid.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMSidBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mSid_);
        }

        public java.lang.String mHeaderInfo_ = "";
        /**
         * <code>string mHeaderInfo = 20;</code>
         * @return The mHeaderInfo.
         */
        @java.lang.Override
        public java.lang.String getMHeaderInfo() {
            return mHeaderInfo_;
        }
        /**
         * <code>string mHeaderInfo = 20;</code>
         * @return The bytes for mHeaderInfo.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMHeaderInfoBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mHeaderInfo_);
        }

        public int mNetChange_;
        /**
         * <code>int32 mNetChange = 21;</code>
         * @return The mNetChange.
         */
        @java.lang.Override
        public int getMNetChange() {
            return mNetChange_;
        }

        public int mReConnection_;
        /**
         * <code>int32 mReConnection = 22;</code>
         * @return The mReConnection.
         */
        @java.lang.Override
        public int getMReConnection() {
            return mReConnection_;
        }

        public java.lang.String mClientIp_ = "";
        /**
         * <code>string mClientIp = 31;</code>
         * @return The mClientIp.
         */
        @java.lang.Override
        public java.lang.String getMClientIp() {
            return mClientIp_;
        }
        /**
         * <code>string mClientIp = 31;</code>
         * @return The bytes for mClientIp.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMClientIpBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mClientIp_);
        }

        public double mNameLookUpTime_;
        /**
         * <code>double mNameLookUpTime = 32;</code>
         * @return The mNameLookUpTime.
         */
        @java.lang.Override
        public double getMNameLookUpTime() {
            return mNameLookUpTime_;
        }

        public double mConnectTime_;
        /**
         * <code>double mConnectTime = 33;</code>
         * @return The mConnectTime.
         */
        @java.lang.Override
        public double getMConnectTime() {
            return mConnectTime_;
        }

        public double mSslHandshakeTime_;
        /**
         * <code>double mSslHandshakeTime = 34;</code>
         * @return The mSslHandshakeTime.
         */
        @java.lang.Override
        public double getMSslHandshakeTime() {
            return mSslHandshakeTime_;
        }

        public double mPreTransferTime_;
        /**
         * <code>double mPreTransferTime = 35;</code>
         * @return The mPreTransferTime.
         */
        @java.lang.Override
        public double getMPreTransferTime() {
            return mPreTransferTime_;
        }

        public double mStartTransferTime_;
        /**
         * <code>double mStartTransferTime = 36;</code>
         * @return The mStartTransferTime.
         */
        @java.lang.Override
        public double getMStartTransferTime() {
            return mStartTransferTime_;
        }

        public java.lang.String mReqParams_ = "";
        /**
         * <code>string mReqParams = 37;</code>
         * @return The mReqParams.
         */
        @java.lang.Override
        public java.lang.String getMReqParams() {
            return mReqParams_;
        }
        /**
         * <code>string mReqParams = 37;</code>
         * @return The bytes for mReqParams.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMReqParamsBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mReqParams_);
        }

        public java.lang.String mTraceId_ = "";
        /**
         * <code>string mTraceId = 38;</code>
         * @return The mTraceId.
         */
        @java.lang.Override
        public java.lang.String getMTraceId() {
            return mTraceId_;
        }
        /**
         * <code>string mTraceId = 38;</code>
         * @return The bytes for mTraceId.
         */
        @java.lang.Override
        public com.google.protobuf.ByteString
        getMTraceIdBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mTraceId_);
        }

        /**
         * Fields are written in ascending field-number order, and every condition here must match
         * the one in getSerializedSize; if a field is written but not counted, or counted but not
         * written, the size prefix used by delimited output disagrees with the bytes actually
         * produced.
         */
        @java.lang.Override
        public void writeTo(com.google.protobuf.CodedOutputStream output)
                throws java.io.IOException {
            // Each field is written only when it differs from its type's default (0, 0.0 or the
            // empty string), so a message with every field at its default serializes to zero
            // bytes, and a reader cannot tell an unset field from one set to its default.
            if (mTime_ != 0L) {
                output.writeInt64(1, mTime_);
            }
            if (mProType_ != 0) {
                output.writeInt32(2, mProType_);
            }
            // The string is written through its getter, which returns the field itself, so the
            // bytes written are the UTF-8 encoding of the current field value.
            if (!mHostName_.isEmpty()) {
                output.writeString(3, getMHostName());
            }
            if (!mPath_.isEmpty()) {
                output.writeString(4, getMPath());
            }
            if (mRequestType_ != 0) {
                output.writeInt32(5, mRequestType_);
            }
            if (mNetType_ != 0) {
                output.writeInt32(6, mNetType_);
            }
            if (mTimeConsum_ != 0L) {
                output.writeInt64(7, mTimeConsum_);
            }
            if (mStatusCode_ != 0) {
                output.writeInt32(8, mStatusCode_);
            }
            if (!mProPath_.isEmpty()) {
                output.writeString(9, getMProPath());
            }
            if (mReqDataSize_ != 0L) {
                output.writeInt64(10, mReqDataSize_);
            }
            if (mResDataSize_ != 0L) {
                output.writeInt64(11, mResDataSize_);
            }
            if (!mErrorRequest_.isEmpty()) {
                output.writeString(12, getMErrorRequest());
            }
            if (!mErrorResponse_.isEmpty()) {
                output.writeString(13, getMErrorResponse());
            }
            if (mDNSUse_ != 0) {
                output.writeInt32(14, mDNSUse_);
            }
            if (mInterfaceDNSUse_ != 0) {
                output.writeInt32(15, mInterfaceDNSUse_);
            }
            if (mDNSSuccess_ != 0) {
                output.writeInt32(16, mDNSSuccess_);
            }
            if (!mServerIp_.isEmpty()) {
                output.writeString(17, getMServerIp());
            }
            if (!mCarrier_.isEmpty()) {
                output.writeString(18, getMCarrier());
            }
            if (!mSid_.isEmpty()) {
                output.writeString(19, getMSid());
            }
            if (!mHeaderInfo_.isEmpty()) {
                output.writeString(20, getMHeaderInfo());
            }
            if (mNetChange_ != 0) {
                output.writeInt32(21, mNetChange_);
            }
            if (mReConnection_ != 0) {
                output.writeInt32(22, mReConnection_);
            }
            // Field numbers jump from 22 to 31 here; numbers 23 to 30 are not used by this
            // message, and any field added there must also be added in both writeTo and
            // getSerializedSize at the matching position.
            if (!mClientIp_.isEmpty()) {
                output.writeString(31, getMClientIp());
            }
            // The test compares with 0D, so a value of -0.0 counts as equal and is skipped, while
            // NaN never equals zero and is always written.
            if (mNameLookUpTime_ != 0D) {
                output.writeDouble(32, mNameLookUpTime_);
            }
            if (mConnectTime_ != 0D) {
                output.writeDouble(33, mConnectTime_);
            }
            if (mSslHandshakeTime_ != 0D) {
                output.writeDouble(34, mSslHandshakeTime_);
            }
            if (mPreTransferTime_ != 0D) {
                output.writeDouble(35, mPreTransferTime_);
            }
            if (mStartTransferTime_ != 0D) {
                output.writeDouble(36, mStartTransferTime_);
            }
            if (!mReqParams_.isEmpty()) {
                output.writeString(37, getMReqParams());
            }
            if (!mTraceId_.isEmpty()) {
                output.writeString(38, getMTraceId());
            }
        }

        /**
         * Sums the encoded size of exactly the fields writeTo emits, using the same
         * skip-on-default rules, and stores the total in memoizedSerializedSize.
         */
        @java.lang.Override
        public int getSerializedSize() {
            int size = memoizedSerializedSize;
            // A cached size from an earlier call is returned as is, so the fields must not change
            // after the first call; an update made later would leave writeTo and this size out of
            // step. The value -1 means not yet computed.
            if (size != -1) return size;

            size = 0;
            if (mTime_ != 0L) {
                // An int64 is counted as a varint, so a value of 1 adds 2 bytes with its tag,
                // while any negative value takes the full 10-byte varint plus the tag.
                size += CodedOutputStream
                        .computeInt64Size(1, mTime_);
            }
            if (mProType_ != 0) {
                // A negative int32 is sign-extended to 64 bits, so it also costs 10 bytes plus the
                // tag, the same as a negative int64.
                size += CodedOutputStream
                        .computeInt32Size(2, mProType_);
            }
            if (!mHostName_.isEmpty()) {
                // computeStringSize counts the tag, the length prefix and the UTF-8 byte length;
                // for a three-character ASCII host name that is 1 + 1 + 3 = 5 bytes.
                size += CodedOutputStream
                        .computeStringSize(3, getMHostName());
            }
            if (!mPath_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(4, getMPath());
            }
            if (mRequestType_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(5, mRequestType_);
            }
            if (mNetType_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(6, mNetType_);
            }
            if (mTimeConsum_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(7, mTimeConsum_);
            }
            if (mStatusCode_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(8, mStatusCode_);
            }
            if (!mProPath_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(9, getMProPath());
            }
            if (mReqDataSize_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(10, mReqDataSize_);
            }
            if (mResDataSize_ != 0L) {
                size += CodedOutputStream
                        .computeInt64Size(11, mResDataSize_);
            }
            if (!mErrorRequest_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(12, getMErrorRequest());
            }
            if (!mErrorResponse_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(13, getMErrorResponse());
            }
            if (mDNSUse_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(14, mDNSUse_);
            }
            if (mInterfaceDNSUse_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(15, mInterfaceDNSUse_);
            }
            if (mDNSSuccess_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(16, mDNSSuccess_);
            }
            if (!mServerIp_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(17, getMServerIp());
            }
            if (!mCarrier_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(18, getMCarrier());
            }
            if (!mSid_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(19, getMSid());
            }
            if (!mHeaderInfo_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(20, getMHeaderInfo());
            }
            if (mNetChange_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(21, mNetChange_);
            }
            if (mReConnection_ != 0) {
                size += CodedOutputStream
                        .computeInt32Size(22, mReConnection_);
            }
            if (!mClientIp_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(31, getMClientIp());
            }
            // Same -0.0 and NaN rule as in writeTo, which keeps the two methods in agreement for
            // the double fields.
            if (mNameLookUpTime_ != 0D) {
                // A double always takes 8 bytes plus its tag, so each nonzero timing field adds 9
                // bytes for the field numbers 32 to 36 used here.
                size += CodedOutputStream
                        .computeDoubleSize(32, mNameLookUpTime_);
            }
            if (mConnectTime_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(33, mConnectTime_);
            }
            if (mSslHandshakeTime_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(34, mSslHandshakeTime_);
            }
            if (mPreTransferTime_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(35, mPreTransferTime_);
            }
            if (mStartTransferTime_ != 0D) {
                size += CodedOutputStream
                        .computeDoubleSize(36, mStartTransferTime_);
            }
            if (!mReqParams_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(37, getMReqParams());
            }
            if (!mTraceId_.isEmpty()) {
                size += CodedOutputStream
                        .computeStringSize(38, getMTraceId());
            }
            memoizedSerializedSize = size;
            return size;
        }

        /**
         * Every parseFrom overload parses against DEFAULT_INSTANCE and throws
         * InvalidProtocolBufferException or IOException on malformed input instead of returning a
         * partial message.
         */
        public static NetInterfaceInfo parseFrom(
                ByteString data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        public static NetInterfaceInfo parseFrom(byte[] data)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }
        public static NetInterfaceInfo parseFrom(
                byte[] data,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }
        /**
         * Reads until the end of the stream, so the stream must hold only this one message; use
         * parseDelimitedFrom when several messages are written in sequence.
         */
        public static NetInterfaceInfo parseFrom(InputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NetInterfaceInfo parseFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        /**
         * Reads a varint length prefix first and then exactly that many bytes, so it pairs with
         * delimited writes and lets several messages share one stream.
         */
        public static NetInterfaceInfo parseDelimitedFrom(
                InputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }
        public static NetInterfaceInfo parseFrom(
                CodedInputStream input)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }
        public static NetInterfaceInfo parseFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Starts from the default instance and copies in every set field of the prototype, so the
         * new builder begins with the same values and changes to it do not touch the prototype.
         */
        public static Builder newBuilder(NetInterfaceInfo prototype) {
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        /**
         * Shared instance with every field at its default; it is the template for all parsing and
         * builders here, so its public fields must never be assigned.
         */
        public static final NetInterfaceInfo DEFAULT_INSTANCE = new NetInterfaceInfo();
    }
}
