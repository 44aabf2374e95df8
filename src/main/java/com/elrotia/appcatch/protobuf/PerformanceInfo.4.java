package com.elrotia.appcatch.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class PerformanceInfo {

    /**
     * Read-only view of the network timing fields, shared by the message and its builder.
     */
    public interface CurlNetworkInfoOrBuilder extends
            MessageLiteOrBuilder {

        /**
         * <pre>
         * 该效果采样时间
         * </pre>
         *
         * <code>int64 mTime = 1;</code>
         */
        long getMTime();

        /**
         * <pre>
         * 请求的url
         * </pre>
         *
         * <code>string mPath = 2;</code>
         */
        String getMPath();

        /**
         * <pre>
         * 请求的url
         * </pre>
         *
         * <code>string mPath = 2;</code>
         */
        com.google.protobuf.ByteString
        getMPathBytes();

        /**
         * <code>int32 mNetType = 3;</code>
         */
        int getMNetType();

        /**
         * <pre>
         * 域名查询时间
         * </pre>
         *
         * <code>double mNameLookUpTime = 4;</code>
         */
        double getMNameLookUpTime();

        /**
         * <pre>
         * TCP连接时间
         * </pre>
         *
         * <code>double mConnectTime = 5;</code>
         */
        double getMConnectTime();

        /**
         * <pre>
         * SSL时间
         * </pre>
         *
         * <code>double mSslHandshakeTime = 6;</code>
         */
        double getMSslHandshakeTime();

        /**
         * <code>double mPreTransferTime = 7;</code>
         */
        double getMPreTransferTime();

        /**
         * <code>double mStartTransferTime = 8;</code>
         */
        double getMStartTransferTime();

        /**
         * <code>double mRedirectTime = 9;</code>
         */
        double getMRedirectTime();

        /**
         * <pre>
         * 重定向次数
         * </pre>
         *
         * <code>int64 mRedirectCount = 10;</code>
         */
        long getMRedirectCount();

        /**
         * <pre>
         * 总时间
         * </pre>
         *
         * <code>double mTotalTime = 11;</code>
         */
        double getMTotalTime();

        /**
         * <pre>
         * 所请求的服务器的IP地址
         * </pre>
         *
         * <code>string mServerIp = 12;</code>
         */
        String getMServerIp();

        /**
         * <pre>
         * 所请求的服务器的IP地址
         * </pre>
         *
         * <code>string mServerIp = 12;</code>
         */
        com.google.protobuf.ByteString
        getMServerIpBytes();

        /**
         * <pre>
         * 数据量
         * </pre>
         *
         * <code>int32 mDataSize = 13;</code>
         */
        int getMDataSize();

        /**
         * <pre>
         * Curl获取的Code
         * </pre>
         *
         * <code>int32 mCode = 14;</code>
         */
        int getMCode();

        /**
         * <pre>
         * 运营商
         * </pre>
         *
         * <code>string mCarrier = 15;</code>
         */
        String getMCarrier();

        /**
         * <pre>
         * 运营商
         * </pre>
         *
         * <code>string mCarrier = 15;</code>
         */
        com.google.protobuf.ByteString
        getMCarrierBytes();

        /**
         * <pre>
         * http响应码
         * </pre>
         *
         * <code>int32 mHttpCode = 16;</code>
         */
        int getMHttpCode();

        /**
         * <pre>
         * 客户端IP地址
         * </pre>
         *
         * <code>string mClientIp = 31;</code>
         */
        String getMClientIp();

        /**
         * <pre>
         * 客户端IP地址
         * </pre>
         *
         * <code>string mClientIp = 31;</code>
         */
        com.google.protobuf.ByteString
        getMClientIpBytes();
    }

    /**
     * <pre>
     * 网络请求运行时信息
     * </pre>
     */
    public static final class CurlNetworkInfo extends
            com.google.protobuf.GeneratedMessageLite<
                    CurlNetworkInfo, CurlNetworkInfo.Builder> implements
            CurlNetworkInfoOrBuilder {

        /**
         * Field numbers are part of the wire format. Changing one makes bytes already written
         * decode into a different field.
         */
        public static final int MTIME_FIELD_NUMBER = 1;
        /**
         * The value is 0 when unset, and 0 is never written out, so an unset field and an explicit
         * zero look the same.
         */
        public long mTime_;

        /**
         * <pre>
         * 该效果采样时间
         * </pre>
         *
         * <code>int64 mTime = 1;</code>
         */
        @Override
        public long getMTime() {
            return mTime_;
        }

        private void setMTime(long value) {
            mTime_ = value;
        }

        private void clearMTime() {
            mTime_ = 0L;
        }

        public static final int MPATH_FIELD_NUMBER = 2;
        /**
         * Starts as the empty string, never null, so isEmpty checks elsewhere are safe to call.
         */
        public String mPath_ = "";

        /**
         * <pre>
         * 请求的url
         * </pre>
         *
         * <code>string mPath = 2;</code>
         */
        @Override
        public String getMPath() {
            return mPath_;
        }

        /**
         * <pre>
         * 请求的url
         * </pre>
         *
         * <code>string mPath = 2;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getMPathBytes() {
            // A new ByteString is encoded from the String on every call, so repeated calls cost a
            // UTF-8 encode each time.
            return com.google.protobuf.ByteString.copyFromUtf8(mPath_);
        }

        private void setMPath(String value) {
            // Proto3 strings cannot be null. Clearing a field means setting it to the empty
            // default, not to null.
            if (value == null) {
                throw new NullPointerException();
            }
            mPath_ = value;
        }

        private void clearMPath() {
            // The cleared value comes from the default instance, which is always the empty string.
            mPath_ = getDefaultInstance().getMPath();
        }

        private void setMPathBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Only bytes that are valid UTF-8 are accepted, matching the check the parser makes
            // for this field.
            AbstractMessageLite.checkByteStringIsUtf8(value);
            mPath_ = value.toStringUtf8();
        }

        public static final int MNETTYPE_FIELD_NUMBER = 3;
        public int mNetType_;

        /**
         * <code>int32 mNetType = 3;</code>
         */
        @Override
        public int getMNetType() {
            return mNetType_;
        }

        private void setMNetType(int value) {
            mNetType_ = value;
        }

        private void clearMNetType() {
            mNetType_ = 0;
        }

        public static final int MNAMELOOKUPTIME_FIELD_NUMBER = 4;
        public double mNameLookUpTime_;

        /**
         * <pre>
         * 域名查询时间
         * </pre>
         *
         * <code>double mNameLookUpTime = 4;</code>
         */
        @Override
        public double getMNameLookUpTime() {
            return mNameLookUpTime_;
        }

        private void setMNameLookUpTime(double value) {
            mNameLookUpTime_ = value;
        }

        private void clearMNameLookUpTime() {
            mNameLookUpTime_ = 0D;
        }

        public static final int MCONNECTTIME_FIELD_NUMBER = 5;
        public double mConnectTime_;

        /**
         * <pre>
         * TCP连接时间
         * </pre>
         *
         * <code>double mConnectTime = 5;</code>
         */
        @Override
        public double getMConnectTime() {
            return mConnectTime_;
        }

        private void setMConnectTime(double value) {
            mConnectTime_ = value;
        }

        private void clearMConnectTime() {
            mConnectTime_ = 0D;
        }

        public static final int MSSLHANDSHAKETIME_FIELD_NUMBER = 6;
        public double mSslHandshakeTime_;

        /**
         * <pre>
         * SSL时间
         * </pre>
         *
         * <code>double mSslHandshakeTime = 6;</code>
         */
        @Override
        public double getMSslHandshakeTime() {
            return mSslHandshakeTime_;
        }

        private void setMSslHandshakeTime(double value) {
            mSslHandshakeTime_ = value;
        }

        private void clearMSslHandshakeTime() {
            mSslHandshakeTime_ = 0D;
        }

        public static final int MPRETRANSFERTIME_FIELD_NUMBER = 7;
        public double mPreTransferTime_;

        /**
         * <code>double mPreTransferTime = 7;</code>
         */
        @Override
        public double getMPreTransferTime() {
            return mPreTransferTime_;
        }

        private void setMPreTransferTime(double value) {
            mPreTransferTime_ = value;
        }

        private void clearMPreTransferTime() {
            mPreTransferTime_ = 0D;
        }

        public static final int MSTARTTRANSFERTIME_FIELD_NUMBER = 8;
        public double mStartTransferTime_;

        /**
         * <code>double mStartTransferTime = 8;</code>
         */
        @Override
        public double getMStartTransferTime() {
            return mStartTransferTime_;
        }

        private void setMStartTransferTime(double value) {
            mStartTransferTime_ = value;
        }

        private void clearMStartTransferTime() {
            mStartTransferTime_ = 0D;
        }

        public static final int MREDIRECTTIME_FIELD_NUMBER = 9;
        public double mRedirectTime_;

        /**
         * <code>double mRedirectTime = 9;</code>
         */
        @Override
        public double getMRedirectTime() {
            return mRedirectTime_;
        }

        private void setMRedirectTime(double value) {
            mRedirectTime_ = value;
        }

        private void clearMRedirectTime() {
            mRedirectTime_ = 0D;
        }

        public static final int MREDIRECTCOUNT_FIELD_NUMBER = 10;
        public long mRedirectCount_;

        /**
         * <pre>
         * 重定向次数
         * </pre>
         *
         * <code>int64 mRedirectCount = 10;</code>
         */
        @Override
        public long getMRedirectCount() {
            return mRedirectCount_;
        }

        private void setMRedirectCount(long value) {
            mRedirectCount_ = value;
        }

        private void clearMRedirectCount() {
            mRedirectCount_ = 0L;
        }

        public static final int MTOTALTIME_FIELD_NUMBER = 11;
        public double mTotalTime_;

        /**
         * <pre>
         * 总时间
         * </pre>
         *
         * <code>double mTotalTime = 11;</code>
         */
        @Override
        public double getMTotalTime() {
            return mTotalTime_;
        }

        private void setMTotalTime(double value) {
            mTotalTime_ = value;
        }

        private void clearMTotalTime() {
            mTotalTime_ = 0D;
        }

        public static final int MSERVERIP_FIELD_NUMBER = 12;
        public String mServerIp_ = "";

        /**
         * <pre>
         * 所请求的服务器的IP地址
         * </pre>
         *
         * <code>string mServerIp = 12;</code>
         */
        @Override
        public String getMServerIp() {
            return mServerIp_;
        }

        /**
         * <pre>
         * 所请求的服务器的IP地址
         * </pre>
         *
         * <code>string mServerIp = 12;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getMServerIpBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mServerIp_);
        }

        private void setMServerIp(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            mServerIp_ = value;
        }

        private void clearMServerIp() {
            mServerIp_ = getDefaultInstance().getMServerIp();
        }

        private void setMServerIpBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            mServerIp_ = value.toStringUtf8();
        }

        public static final int MDATASIZE_FIELD_NUMBER = 13;
        public int mDataSize_;

        /**
         * <pre>
         * 数据量
         * </pre>
         *
         * <code>int32 mDataSize = 13;</code>
         */
        @Override
        public int getMDataSize() {
            return mDataSize_;
        }

        private void setMDataSize(int value) {
            mDataSize_ = value;
        }

        private void clearMDataSize() {
            mDataSize_ = 0;
        }

        public static final int MCODE_FIELD_NUMBER = 14;
        public int mCode_;

        /**
         * <pre>
         * Curl获取的Code
         * </pre>
         *
         * <code>int32 mCode = 14;</code>
         */
        @Override
        public int getMCode() {
            return mCode_;
        }

        private void setMCode(int value) {
            mCode_ = value;
        }

        private void clearMCode() {
            mCode_ = 0;
        }

        public static final int MCARRIER_FIELD_NUMBER = 15;
        public String mCarrier_ = "";

        /**
         * <pre>
         * 运营商
         * </pre>
         *
         * <code>string mCarrier = 15;</code>
         */
        @Override
        public String getMCarrier() {
            return mCarrier_;
        }

        /**
         * <pre>
         * 运营商
         * </pre>
         *
         * <code>string mCarrier = 15;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getMCarrierBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mCarrier_);
        }

        private void setMCarrier(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            mCarrier_ = value;
        }

        private void clearMCarrier() {
            mCarrier_ = getDefaultInstance().getMCarrier();
        }

        private void setMCarrierBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            mCarrier_ = value.toStringUtf8();
        }

        public static final int MHTTPCODE_FIELD_NUMBER = 16;
        public int mHttpCode_;

        /**
         * <pre>
         * http响应码
         * </pre>
         *
         * <code>int32 mHttpCode = 16;</code>
         */
        @Override
        public int getMHttpCode() {
            return mHttpCode_;
        }

        private void setMHttpCode(int value) {
            mHttpCode_ = value;
        }

        private void clearMHttpCode() {
            mHttpCode_ = 0;
        }

        public static final int MCLIENTIP_FIELD_NUMBER = 31;
        /**
         * Uses field number 31, not 17, so its tag and size work differently from the others.
         */
        public String mClientIp_ = "";

        /**
         * <pre>
         * 客户端IP地址
         * </pre>
         *
         * <code>string mClientIp = 31;</code>
         */
        @Override
        public String getMClientIp() {
            return mClientIp_;
        }

        /**
         * <pre>
         * 客户端IP地址
         * </pre>
         *
         * <code>string mClientIp = 31;</code>
         */
        @Override
        public com.google.protobuf.ByteString
        getMClientIpBytes() {
            return com.google.protobuf.ByteString.copyFromUtf8(mClientIp_);
        }

        private void setMClientIp(String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            mClientIp_ = value;
        }

        private void clearMClientIp() {
            mClientIp_ = getDefaultInstance().getMClientIp();
        }

        private void setMClientIpBytes(ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            AbstractMessageLite.checkByteStringIsUtf8(value);
            mClientIp_ = value.toStringUtf8();
        }

        @Override
        public int getSerializedSize() {
            // The size is cached in memoizedSerializedSize, and -1 means not computed yet. This
            // relies on the message not changing after its size is first asked for.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            // Proto3 scalars at their default (0, 0.0 or the empty string) are left off the wire
            // and add nothing to the size. An all-default message therefore measures 0 bytes.
            if (mTime_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(1, mTime_);
            }
            // A string's size covers the tag, a length varint and its UTF-8 bytes, so a non-ASCII
            // value takes more bytes than it has chars.
            if (!mPath_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(2, getMPath());
            }
            if (mNetType_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(3, mNetType_);
            }
            // A double that is not zero always costs one tag byte plus 8 fixed bytes, 9 bytes in
            // all, whatever its value.
            if (mNameLookUpTime_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(4, mNameLookUpTime_);
            }
            if (mConnectTime_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(5, mConnectTime_);
            }
            if (mSslHandshakeTime_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(6, mSslHandshakeTime_);
            }
            if (mPreTransferTime_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(7, mPreTransferTime_);
            }
            if (mStartTransferTime_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(8, mStartTransferTime_);
            }
            if (mRedirectTime_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(9, mRedirectTime_);
            }
            if (mRedirectCount_ != 0L) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt64Size(10, mRedirectCount_);
            }
            if (mTotalTime_ != 0D) {
                size += com.google.protobuf.CodedOutputStream
                        .computeDoubleSize(11, mTotalTime_);
            }
            if (!mServerIp_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(12, getMServerIp());
            }
            if (mDataSize_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(13, mDataSize_);
            }
            if (mCode_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(14, mCode_);
            }
            if (!mCarrier_.isEmpty()) {
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(15, getMCarrier());
            }
            if (mHttpCode_ != 0) {
                size += com.google.protobuf.CodedOutputStream
                        .computeInt32Size(16, mHttpCode_);
            }
            if (!mClientIp_.isEmpty()) {
                // With tag 250 encoded as two bytes, this field costs one byte more per message
                // than fields 1 to 15.
                size += com.google.protobuf.CodedOutputStream
                        .computeStringSize(31, getMClientIp());
            }
            memoizedSerializedSize = size;
            return size;
        }


        public static com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo parseFrom(
                com.google.protobuf.ByteString data)
                throws com.google.protobuf.InvalidProtocolBufferException {
            // Parses a whole ByteString as one message. It throws InvalidProtocolBufferException
            // on bad input.
            return com.google.protobuf.GeneratedMessageLite.parseFrom(
                    DEFAULT_INSTANCE, data);
        }

        public static com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo parseDelimitedFrom(
                InputStream input)
                throws IOException {
            // Reads a varint length prefix first, then exactly that many bytes, so several
            // messages can be stored one after another in a stream.
            return com.google.protobuf.GeneratedMessageLite.parseDelimitedFrom(
                    DEFAULT_INSTANCE, input);
        }

        public static CurlNetworkInfo.Builder newBuilder() {
            // Each builder starts from a copy of the default, with all fields empty or zero.
            return DEFAULT_INSTANCE.toBuilder();
        }

        /**
         * This single entry point handles every operation the protobuf runtime asks of this
         * message type, picked by the MethodToInvoke given.
         */
        @Override
        public final Object dynamicMethod(
                GeneratedMessageLite.MethodToInvoke method,
                Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    // A new mutable instance starts with every field at its default: 0, 0.0 or the
                    // empty string.
                    return new com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                case VISIT: {
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo other =
                            (com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo) arg1;
                    // The visitor gets a presence flag and a value for this message and for the
                    // other. Presence for a scalar is only "not the default value", so a field set
                    // explicitly to 0 looks unset.
                    mTime_ = visitor.visitLong(mTime_ != 0L, mTime_, other.mTime_ != 0L, other.mTime_);
                    mPath_ = visitor.visitString(!mPath_.isEmpty(), mPath_,
                            !other.mPath_.isEmpty(), other.mPath_);
                    mNetType_ = visitor.visitInt(mNetType_ != 0, mNetType_, other.mNetType_ != 0, other.mNetType_);
                    mNameLookUpTime_ = visitor.visitDouble(mNameLookUpTime_ != 0D, mNameLookUpTime_, other.mNameLookUpTime_ != 0D, other.mNameLookUpTime_);
                    mConnectTime_ = visitor.visitDouble(mConnectTime_ != 0D, mConnectTime_, other.mConnectTime_ != 0D, other.mConnectTime_);
                    mSslHandshakeTime_ = visitor.visitDouble(mSslHandshakeTime_ != 0D, mSslHandshakeTime_, other.mSslHandshakeTime_ != 0D, other.mSslHandshakeTime_);
                    mPreTransferTime_ = visitor.visitDouble(mPreTransferTime_ != 0D, mPreTransferTime_, other.mPreTransferTime_ != 0D, other.mPreTransferTime_);
                    mStartTransferTime_ = visitor.visitDouble(mStartTransferTime_ != 0D, mStartTransferTime_, other.mStartTransferTime_ != 0D, other.mStartTransferTime_);
                    mRedirectTime_ = visitor.visitDouble(mRedirectTime_ != 0D, mRedirectTime_, other.mRedirectTime_ != 0D, other.mRedirectTime_);
                    mRedirectCount_ = visitor.visitLong(mRedirectCount_ != 0L, mRedirectCount_, other.mRedirectCount_ != 0L, other.mRedirectCount_);
                    mTotalTime_ = visitor.visitDouble(mTotalTime_ != 0D, mTotalTime_, other.mTotalTime_ != 0D, other.mTotalTime_);
                    mServerIp_ = visitor.visitString(!mServerIp_.isEmpty(), mServerIp_,
                            !other.mServerIp_.isEmpty(), other.mServerIp_);
                    mDataSize_ = visitor.visitInt(mDataSize_ != 0, mDataSize_, other.mDataSize_ != 0, other.mDataSize_);
                    mCode_ = visitor.visitInt(mCode_ != 0, mCode_, other.mCode_ != 0, other.mCode_);
                    mCarrier_ = visitor.visitString(!mCarrier_.isEmpty(), mCarrier_,
                            !other.mCarrier_.isEmpty(), other.mCarrier_);
                    mHttpCode_ = visitor.visitInt(mHttpCode_ != 0, mHttpCode_, other.mHttpCode_ != 0, other.mHttpCode_);
                    mClientIp_ = visitor.visitString(!mClientIp_.isEmpty(), mClientIp_, !other.mClientIp_.isEmpty(), other.mClientIp_);
                    GeneratedMessageLite.MergeFromVisitor unused = GeneratedMessageLite.MergeFromVisitor
                            .INSTANCE;
                    return this;
                }

                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            // Each tag packs the field number and wire type as (field << 3) |
                            // type, so a change to any field number must also change its case
                            // label here.
                            int tag = input.readTag();
                            // Field 1 as varint is 1 << 3 | 0 = 8; field 2 as length-delimited is
                            // 2 << 3 | 2 = 18; field 4 as a 64-bit double is 4 << 3 | 1 = 33.
                            switch (tag) {
                                // A tag of 0 means the input ended cleanly, which stops the loop.
                                case 0:
                                    done = true;
                                    break;
                                default: {
                                    // Unknown tags are skipped, not rejected, so data carrying
                                    // fields outside this schema still parses. skipField returns
                                    // false on an end-group tag, which also ends this message.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }

                                // Repeated occurrences of a scalar field overwrite the earlier
                                // value, so the last one read wins.
                                case 8: {
                                    mTime_ = input.readInt64();
                                    break;
                                }

                                case 18: {
                                    // Strings must be valid UTF-8; bad bytes raise
                                    // InvalidProtocolBufferException, which the catch below wraps.
                                    String s = input.readStringRequireUtf8();
                                    mPath_ = s;
                                    break;
                                }

                                case 24: {
                                    mNetType_ = input.readInt32();
                                    break;
                                }

                                case 33: {

                                    mNameLookUpTime_ = input.readDouble();
                                    break;
                                }

                                case 41: {

                                    mConnectTime_ = input.readDouble();
                                    break;
                                }

                                case 49: {

                                    mSslHandshakeTime_ = input.readDouble();
                                    break;
                                }

                                case 57: {

                                    mPreTransferTime_ = input.readDouble();
                                    break;
                                }

                                case 65: {

                                    mStartTransferTime_ = input.readDouble();
                                    break;
                                }

                                case 73: {

                                    mRedirectTime_ = input.readDouble();
                                    break;
                                }

                                // 10 << 3 | 0 = 80, so mRedirectCount is read as a varint, not as
                                // a fixed 64-bit value.
                                case 80: {

                                    mRedirectCount_ = input.readInt64();
                                    break;
                                }

                                case 89: {

                                    mTotalTime_ = input.readDouble();
                                    break;
                                }

                                case 98: {
                                    String s = input.readStringRequireUtf8();

                                    mServerIp_ = s;
                                    break;
                                }

                                case 104: {

                                    mDataSize_ = input.readInt32();
                                    break;
                                }

                                case 112: {

                                    mCode_ = input.readInt32();
                                    break;
                                }

                                case 122: {
                                    String s = input.readStringRequireUtf8();

                                    mCarrier_ = s;
                                    break;
                                }

                                // 16 << 3 | 0 = 128 is the first tag too large for one varint
                                // byte, so it takes two bytes on the wire.
                                case 128: {

                                    mHttpCode_ = input.readInt32();
                                    break;
                                }

                                // Field 31 as a string gives 31 << 3 | 2 = 250, well past the
                                // other tags. Numbers 17 to 30 have no case and are skipped as
                                // unknown.
                                case 250: {
                                    String s = input.readStringRequireUtf8();

                                    mClientIp_ = s;
                                    break;
                                }

                            }
                        } catch (com.google.protobuf.InvalidProtocolBufferException e) {
                            // The checked parse error is rethrown unchecked, and it still holds
                            // this partly filled message through setUnfinishedMessage.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (java.io.IOException e) {
                            // Any other I/O failure is turned into a protocol error first, so
                            // callers always see the same wrapped type.
                            throw new RuntimeException(
                                    new com.google.protobuf.InvalidProtocolBufferException(
                                            e.getMessage()).setUnfinishedMessage(this));
                        } finally {
                        }
                    }
                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Double-checked locking on the class builds the parser once. PARSER is volatile
                // so other threads see it fully built.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                                        DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                }
            }
            // Any operation with no case above is refused here.
            throw new UnsupportedOperationException();
        }


        /**
         * The shared default instance, built and made immutable once when the class loads.
         */
        public static final com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo DEFAULT_INSTANCE;

        static {
            DEFAULT_INSTANCE = new com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo();
            // The default instance is frozen here because clear methods and newBuilder read from
            // it, so it must never change.
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static CurlNetworkInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile com.google.protobuf.Parser<CurlNetworkInfo> PARSER;

        public static Parser<CurlNetworkInfo> parser() {
            // Returns the same lazily built parser that GET_PARSER gives.
            return DEFAULT_INSTANCE.getParserForType();
        }

    }

}
