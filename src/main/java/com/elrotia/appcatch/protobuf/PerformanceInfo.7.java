package com.elrotia.appcatch.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

/**
 * Container for generated protobuf-lite message types. Messages are built through their builders
 * and parsed through the static parse methods rather than constructed directly.
 */
public final class PerformanceInfo {

    /**
     * Protobuf-lite message that records one network request. It holds timings, sizes, status and
     * text details. A numeric field counts as present only when it is non-zero, and a string field
     * only when it is non-empty. So 0, 0.0 and "" cannot be told apart from an unset field.
     */
    public static final class NetInterfaceInfo extends GeneratedMessageLite<NetInterfaceInfo, NetInterfaceInfo.Builder>
            implements NetInterfaceInfoOrBuilder {
        /**
         * This is volatile so the double-checked initialisation in GET_PARSER publishes a fully
         * built parser to other threads.
         */
        public static volatile Parser<NetInterfaceInfo> PARSER;
        /**
         * Shared empty instance. Every field is zero or "", which is why the clear methods for
         * string fields can read their defaults from it.
         */
        public static final NetInterfaceInfo DEFAULT_INSTANCE = new NetInterfaceInfo();
        public double mConnectTime_;
        public int mDNSSuccess_;
        public int mDNSUse_;
        public int mInterfaceDNSUse_;
        public double mNameLookUpTime_;
        public int mNetChange_;
        public int mNetType_;
        public double mPreTransferTime_;
        public int mProType_;
        public int mReConnection_;
        public long mReqDataSize_;
        public int mRequestType_;
        public long mResDataSize_;
        public double mSslHandshakeTime_;
        public double mStartTransferTime_;
        public int mStatusCode_;
        public long mTimeConsum_;
        public long mTime_;
        /**
         * String fields start as "" and never hold null. The setters reject null, and VISIT calls
         * isEmpty() on them without a null check.
         */
        public String mHostName_ = "";
        public String mPath_ = "";
        public String mProPath_ = "";
        public String mErrorRequest_ = "";
        public String mErrorResponse_ = "";
        public String mServerIp_ = "";
        public String mCarrier_ = "";
        public String mSid_ = "";
        public String mHeaderInfo_ = "";
        public String mClientIp_ = "";
        public String mReqParams_ = "";
        public String mTraceId_ = "";

        private void clearMNameLookUpTime() {
            mNameLookUpTime_ = 0.0D;
        }

        private void clearMNetChange() {
            mNetChange_ = 0;
        }

        private void clearMNetType() {
            mNetType_ = 0;
        }

        private void clearMPath() {
            // Restores the field to the default instance's value, "", so the field counts as unset
            // again.
            mPath_ = getDefaultInstance().getMPath();
        }

        private void clearMPreTransferTime() {
            mPreTransferTime_ = 0.0D;
        }

        private void clearMProPath() {
            mProPath_ = getDefaultInstance().getMProPath();
        }

        private void clearMProType() {
            mProType_ = 0;
        }

        private void clearMReConnection() {
            mReConnection_ = 0;
        }

        private void clearMReqDataSize() {
            mReqDataSize_ = 0L;
        }

        private void clearMReqParams() {
            mReqParams_ = getDefaultInstance().getMReqParams();
        }

        private void clearMRequestType() {
            mRequestType_ = 0;
        }

        private void clearMResDataSize() {
            mResDataSize_ = 0L;
        }

        private void clearMServerIp() {
            mServerIp_ = getDefaultInstance().getMServerIp();
        }

        private void clearMSid() {
            mSid_ = getDefaultInstance().getMSid();
        }

        private void clearMSslHandshakeTime() {
            mSslHandshakeTime_ = 0.0D;
        }

        private void clearMStartTransferTime() {
            mStartTransferTime_ = 0.0D;
        }

        private void clearMStatusCode() {
            mStatusCode_ = 0;
        }

        private void clearMTime() {
            mTime_ = 0L;
        }

        private void clearMTimeConsum() {
            mTimeConsum_ = 0L;
        }

        private void clearMTraceId() {
            mTraceId_ = getDefaultInstance().getMTraceId();
        }

        /**
         * Always returns the same shared instance. Callers must not mutate it, because the clear
         * methods and the parsers read defaults from it.
         */
        public static PerformanceInfo.NetInterfaceInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static PerformanceInfo.NetInterfaceInfo.Builder newBuilder() {
            // The builder starts from the empty default instance, so every field begins unset.
            return DEFAULT_INSTANCE.toBuilder();
        }

        public static PerformanceInfo.NetInterfaceInfo parseDelimitedFrom(InputStream stream) throws IOException {
            // Reads a varint length prefix and then exactly that many bytes. This allows several
            // messages to be read one after another from a single stream.
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream);
        }

        public static PerformanceInfo.NetInterfaceInfo parseFrom(ByteString string) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string);
        }

        public static Parser<PerformanceInfo.NetInterfaceInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

        /**
         * Rejects null so the field keeps the never-null rule that VISIT and serialization depend
         * on.
         */
        private void setMCarrier(String value) {
            if (value != null) {
                mCarrier_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        /**
         * Checks that the bytes are valid UTF-8 before decoding. A ByteString that is not valid
         * UTF-8 fails here instead of being stored as a string with replacement characters.
         */
        private void setMCarrierBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mCarrier_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMClientIp(String value) {
            if (value != null) {
                mClientIp_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMClientIpBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mClientIp_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMConnectTime(double value) {
            mConnectTime_ = value;
        }

        private void setMDNSSuccess(int value) {
            mDNSSuccess_ = value;
        }

        private void setMDNSUse(int value) {
            mDNSUse_ = value;
        }

        private void setMErrorRequest(String value) {
            if (value != null) {
                mErrorRequest_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMErrorRequestBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mErrorRequest_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMErrorResponse(String value) {
            if (value != null) {
                mErrorResponse_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMErrorResponseBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mErrorResponse_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMHeaderInfo(String value) {
            if (value != null) {
                mHeaderInfo_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMHeaderInfoBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mHeaderInfo_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMHostName(String value) {
            if (value != null) {
                mHostName_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMHostNameBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mHostName_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMInterfaceDNSUse(int value) {
            mInterfaceDNSUse_ = value;
        }

        private void setMNameLookUpTime(double value) {
            mNameLookUpTime_ = value;
        }

        private void setMNetChange(int value) {
            mNetChange_ = value;
        }

        private void setMNetType(int value) {
            mNetType_ = value;
        }

        private void setMPath(String value) {
            if (value != null) {
                mPath_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMPathBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mPath_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMPreTransferTime(double value) {
            mPreTransferTime_ = value;
        }

        private void setMProPath(String value) {
            if (value != null) {
                mProPath_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMProPathBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mProPath_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMProType(int value) {
            mProType_ = value;
        }

        private void setMReConnection(int value) {
            mReConnection_ = value;
        }

        private void setMReqDataSize(long value) {
            mReqDataSize_ = value;
        }

        private void setMReqParams(String value) {
            if (value != null) {
                mReqParams_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMReqParamsBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mReqParams_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMRequestType(int value) {
            mRequestType_ = value;
        }

        private void setMResDataSize(long value) {
            mResDataSize_ = value;
        }

        private void setMServerIp(String value) {
            if (value != null) {
                mServerIp_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMServerIpBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mServerIp_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMSid(String value) {
            if (value != null) {
                mSid_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMSidBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mSid_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        private void setMSslHandshakeTime(double value) {
            mSslHandshakeTime_ = value;
        }

        private void setMStartTransferTime(double value) {
            mStartTransferTime_ = value;
        }

        private void setMStatusCode(int value) {
            mStatusCode_ = value;
        }

        private void setMTime(long value) {
            mTime_ = value;
        }

        private void setMTimeConsum(long value) {
            mTimeConsum_ = value;
        }

        private void setMTraceId(String value) {
            if (value != null) {
                mTraceId_ = value;
            } else {
                throw new NullPointerException();
            }
        }

        private void setMTraceIdBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                mTraceId_ = value.toStringUtf8();
            } else {
                throw new NullPointerException();
            }
        }

        /**
         * Single entry point through which the protobuf-lite runtime performs construction,
         * merging, parsing and parser lookup. The operation is chosen by the method value.
         * Operations this switch does not handle throw UnsupportedOperationException.
         */
        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case NEW_MUTABLE_INSTANCE: {
                    return new PerformanceInfo.NetInterfaceInfo();
                }
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_BUILDER: {
                    return new PerformanceInfo.NetInterfaceInfo.Builder(null);
                }
                // Field-by-field merge or compare against other, driven by the visitor in arg0.
                // Each call passes "is set" flags for both sides, meaning non-zero or non-empty.
                // In a merge, a field set in other replaces this value and an unset field leaves
                // this value alone. For example, merging mStatusCode_ 0 from other keeps the
                // current 200. This method mutates this and returns it.
                case VISIT: {
                    PerformanceInfo.NetInterfaceInfo other = (PerformanceInfo.NetInterfaceInfo) arg1;
                    this.mTime_ = ((Visitor) arg0).visitLong(this.mTime_ != 0L, this.mTime_, other.mTime_ != 0L, other.mTime_);
                    this.mProType_ = ((Visitor) arg0).visitInt(this.mProType_ != 0, this.mProType_, other.mProType_ != 0, other.mProType_);
                    // The "isEmpty() ^ true" expression is just !isEmpty(). A string counts as set
                    // only when it is non-empty.
                    this.mHostName_ = ((Visitor) arg0).visitString(this.mHostName_.isEmpty() ^ true, this.mHostName_, other.mHostName_.isEmpty() ^ true, other.mHostName_);
                    this.mPath_ = ((Visitor) arg0).visitString(this.mPath_.isEmpty() ^ true, this.mPath_, other.mPath_.isEmpty() ^ true, other.mPath_);
                    this.mRequestType_ = ((Visitor) arg0).visitInt(this.mRequestType_ != 0, this.mRequestType_, other.mRequestType_ != 0, other.mRequestType_);
                    this.mNetType_ = ((Visitor) arg0).visitInt(this.mNetType_ != 0, this.mNetType_, other.mNetType_ != 0, other.mNetType_);
                    this.mTimeConsum_ = ((Visitor) arg0).visitLong(this.mTimeConsum_ != 0L, this.mTimeConsum_, other.mTimeConsum_ != 0L, other.mTimeConsum_);
                    this.mStatusCode_ = ((Visitor) arg0).visitInt(this.mStatusCode_ != 0, this.mStatusCode_, other.mStatusCode_ != 0, other.mStatusCode_);
                    this.mProPath_ = ((Visitor) arg0).visitString(this.mProPath_.isEmpty() ^ true, this.mProPath_, other.mProPath_.isEmpty() ^ true, other.mProPath_);
                    this.mReqDataSize_ = ((Visitor) arg0).visitLong(this.mReqDataSize_ != 0L, this.mReqDataSize_, other.mReqDataSize_ != 0L, other.mReqDataSize_);
                    this.mResDataSize_ = ((Visitor) arg0).visitLong(this.mResDataSize_ != 0L, this.mResDataSize_, other.mResDataSize_ != 0L, other.mResDataSize_);
                    this.mErrorRequest_ = ((Visitor) arg0).visitString(this.mErrorRequest_.isEmpty() ^ true, this.mErrorRequest_, other.mErrorRequest_.isEmpty() ^ true, other.mErrorRequest_);
                    this.mErrorResponse_ = ((Visitor) arg0).visitString(this.mErrorResponse_.isEmpty() ^ true, this.mErrorResponse_, other.mErrorResponse_.isEmpty() ^ true, other.mErrorResponse_);
                    this.mDNSUse_ = ((Visitor) arg0).visitInt(this.mDNSUse_ != 0, this.mDNSUse_, other.mDNSUse_ != 0, other.mDNSUse_);
                    this.mInterfaceDNSUse_ = ((Visitor) arg0).visitInt(this.mInterfaceDNSUse_ != 0, this.mInterfaceDNSUse_, other.mInterfaceDNSUse_ != 0, other.mInterfaceDNSUse_);
                    this.mDNSSuccess_ = ((Visitor) arg0).visitInt(this.mDNSSuccess_ != 0, this.mDNSSuccess_, other.mDNSSuccess_ != 0, other.mDNSSuccess_);
                    this.mServerIp_ = ((Visitor) arg0).visitString(this.mServerIp_.isEmpty() ^ true, this.mServerIp_, other.mServerIp_.isEmpty() ^ true, other.mServerIp_);
                    this.mCarrier_ = ((Visitor) arg0).visitString(this.mCarrier_.isEmpty() ^ true, this.mCarrier_, other.mCarrier_.isEmpty() ^ true, other.mCarrier_);
                    this.mSid_ = ((Visitor) arg0).visitString(this.mSid_.isEmpty() ^ true, this.mSid_, other.mSid_.isEmpty() ^ true, other.mSid_);
                    this.mHeaderInfo_ = ((Visitor) arg0).visitString(this.mHeaderInfo_.isEmpty() ^ true, this.mHeaderInfo_, other.mHeaderInfo_.isEmpty() ^ true, other.mHeaderInfo_);
                    this.mNetChange_ = ((Visitor) arg0).visitInt(this.mNetChange_ != 0, this.mNetChange_, other.mNetChange_ != 0, other.mNetChange_);
                    this.mReConnection_ = ((Visitor) arg0).visitInt(this.mReConnection_ != 0, this.mReConnection_, other.mReConnection_ != 0, other.mReConnection_);
                    this.mClientIp_ = ((Visitor) arg0).visitString(this.mClientIp_.isEmpty() ^ true, this.mClientIp_, other.mClientIp_.isEmpty() ^ true, other.mClientIp_);
                    this.mNameLookUpTime_ = ((Visitor) arg0).visitDouble(this.mNameLookUpTime_ != 0.0D, this.mNameLookUpTime_, other.mNameLookUpTime_ != 0.0D, other.mNameLookUpTime_);
                    this.mConnectTime_ = ((Visitor) arg0).visitDouble(this.mConnectTime_ != 0.0D, this.mConnectTime_, other.mConnectTime_ != 0.0D, other.mConnectTime_);
                    this.mSslHandshakeTime_ = ((Visitor) arg0).visitDouble(this.mSslHandshakeTime_ != 0.0D, this.mSslHandshakeTime_, other.mSslHandshakeTime_ != 0.0D, other.mSslHandshakeTime_);
                    this.mPreTransferTime_ = ((Visitor) arg0).visitDouble(this.mPreTransferTime_ != 0.0D, this.mPreTransferTime_, other.mPreTransferTime_ != 0.0D, other.mPreTransferTime_);
                    this.mStartTransferTime_ = ((Visitor) arg0).visitDouble(this.mStartTransferTime_ != 0.0D, this.mStartTransferTime_, other.mStartTransferTime_ != 0.0D, other.mStartTransferTime_);
                    this.mReqParams_ = ((Visitor) arg0).visitString(this.mReqParams_.isEmpty() ^ true, this.mReqParams_, other.mReqParams_.isEmpty() ^ true, other.mReqParams_);
                    this.mTraceId_ = ((Visitor) arg0).visitString(this.mTraceId_.isEmpty() ^ true, this.mTraceId_, other.mTraceId_.isEmpty() ^ true, other.mTraceId_);
                    return this;
                }
                // Reads tag/value pairs until the end of input. A tag is (field number << 3) |
                // wire type. Wire type 0 is a varint, 1 is a 64-bit fixed value and 2 is
                // length-delimited. For example, tag 26 is 3<<3|2, field 3 as a string. A field
                // that repeats overwrites the earlier value, so the last occurrence wins.
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                    boolean done = false;

                    while (!done) {
                        try {
                            // readTag() returns 0 at end of input, and case 0 ends the loop on
                            // that value.
                            int tag = input.readTag();
                            switch (tag) {
                                case 0: {
                                    done = true;
                                    break;
                                }
                                case 8: {
                                    this.mTime_ = input.readInt64();
                                    break;
                                }
                                case 16: {
                                    this.mProType_ = input.readInt32();
                                    break;
                                }
                                case 26: {
                                    // Fails with InvalidProtocolBufferException if the bytes are
                                    // not valid UTF-8. The catch below then wraps that exception.
                                    this.mHostName_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 34: {
                                    this.mPath_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 40: {
                                    this.mRequestType_ = input.readInt32();
                                    break;
                                }
                                case 48: {
                                    this.mNetType_ = input.readInt32();
                                    break;
                                }
                                case 56: {
                                    this.mTimeConsum_ = input.readInt64();
                                    break;
                                }
                                case 64: {
                                    this.mStatusCode_ = input.readInt32();
                                    break;
                                }
                                case 74: {
                                    this.mProPath_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 80: {
                                    this.mReqDataSize_ = input.readInt64();
                                    break;
                                }
                                case 88: {
                                    this.mResDataSize_ = input.readInt64();
                                    break;
                                }
                                case 98: {
                                    this.mErrorRequest_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 106: {
                                    this.mErrorResponse_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 112: {
                                    this.mDNSUse_ = input.readInt32();
                                    break;
                                }
                                case 120: {
                                    this.mInterfaceDNSUse_ = input.readInt32();
                                    break;
                                }
                                // Field 16. Tags of 128 and above need a two-byte varint on the
                                // wire, but they arrive here already decoded.
                                case 128: {
                                    this.mDNSSuccess_ = input.readInt32();
                                    break;
                                }
                                case 138: {
                                    this.mServerIp_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 146: {
                                    this.mCarrier_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 154: {
                                    this.mSid_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 162: {
                                    this.mHeaderInfo_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 168: {
                                    this.mNetChange_ = input.readInt32();
                                    break;
                                }
                                case 176: {
                                    this.mReConnection_ = input.readInt32();
                                    break;
                                }
                                // Tag 250 is field 31 as a string. Field numbers 23 to 30 are not
                                // declared, so those tags fall to the default branch and are
                                // skipped.
                                case 250: {
                                    this.mClientIp_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Tag 257 is 32<<3|1, a fixed 8-byte double. The timing fields 32
                                // to 36 all use wire type 1, which is why each tag is 8 more than
                                // the one before and ends in 1.
                                case 257: {
                                    this.mNameLookUpTime_ = input.readDouble();
                                    break;
                                }
                                case 265: {
                                    this.mConnectTime_ = input.readDouble();
                                    break;
                                }
                                case 273: {
                                    this.mSslHandshakeTime_ = input.readDouble();
                                    break;
                                }
                                case 281: {
                                    this.mPreTransferTime_ = input.readDouble();
                                    break;
                                }
                                case 289: {
                                    this.mStartTransferTime_ = input.readDouble();
                                    break;
                                }
                                case 298: {
                                    this.mReqParams_ = input.readStringRequireUtf8();
                                    break;
                                }
                                case 306: {
                                    this.mTraceId_ = input.readStringRequireUtf8();
                                    break;
                                }
                                // Unknown fields are skipped so that data written with more fields
                                // still parses. skipField returns false for an end-group tag, and
                                // that stops the loop.
                                default: {
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                }
                            }
                        } catch (InvalidProtocolBufferException e) {
                            // The runtime exception carries the partially filled message, so the
                            // caller can see which fields were read before the failure.
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            // Plain I/O errors are converted to InvalidProtocolBufferException so
                            // every parse failure reaches the caller in the same form.
                            throw new RuntimeException((new InvalidProtocolBufferException(e.getMessage())).setUnfinishedMessage(this));
                        }
                    }

                    return DEFAULT_INSTANCE;
                }
                case GET_DEFAULT_INSTANCE: {
                    return DEFAULT_INSTANCE;
                }
                // Lazily creates one shared parser using double-checked locking on the class. The
                // second null check stops two threads from each creating a parser.
                case GET_PARSER: {
                    if (PARSER == null) {
                        synchronized (PerformanceInfo.NetInterfaceInfo.class) {
                            if (PARSER == null) {
                                PARSER = new DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }

                    return PARSER;
                }
                default: {
                    throw new UnsupportedOperationException();
                }
            }
        }
    }
}
