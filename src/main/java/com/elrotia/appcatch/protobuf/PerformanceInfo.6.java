package com.elrotia.appcatch.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.io.InputStream;

public final class PerformanceInfo {
    /**
     * Read-only view shared by PageTimeInfo and its Builder, so callers can read either one the
     * same way.
     */
    public interface PageTimeInfoOrBuilder extends MessageLiteOrBuilder {

        int getMNetType();

        String getMPageId();

        ByteString getMPageIdBytes();

        String getMPageName();

        ByteString getMPageNameBytes();

        long getMStartTime();

        String getMSubProcess();

        ByteString getMSubProcessBytes();

        long getMTimeConsum();
    }

    // 页面数据统计
    public static final class PageTimeInfo extends GeneratedMessageLite<PageTimeInfo, PageTimeInfo.Builder> implements PageTimeInfoOrBuilder {
        /**
         * Field numbers are the wire identity of each field. Changing one breaks compatibility
         * with data already encoded, and the tag constants in the parse step are derived from
         * them.
         */
        public static final int MNETTYPE_FIELD_NUMBER = 6;
        public static final int MPAGEID_FIELD_NUMBER = 1;
        public static final int MPAGENAME_FIELD_NUMBER = 2;
        public static final int MSTARTTIME_FIELD_NUMBER = 3;
        public static final int MSUBPROCESS_FIELD_NUMBER = 4;
        public static final int MTIMECONSUM_FIELD_NUMBER = 5;
        /**
         * Created lazily in dynamicMethod case 7; stays null until the first request for a parser.
         */
        public static volatile Parser<PageTimeInfo> PARSER;
        /**
         * Shared immutable template. Parsers and newBuilder start from it, and the static block
         * freezes it before any use.
         */
        public static final PageTimeInfo DEFAULT_INSTANCE = new PageTimeInfo();
        public int mNetType_;
        public long mStartTime_;
        public long mTimeConsum_;
        public String mPageId_ = "";
        public String mPageName_ = "";
        public String mSubProcess_ = "";

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        @Override
        public String getMPageId() {
            return this.mPageId_;
        }

        @Override
        public ByteString getMPageIdBytes() {
            // A new ByteString is encoded from the String on every call; the field itself holds
            // only the String.
            return ByteString.copyFromUtf8(this.mPageId_);
        }

        /**
         * Null is rejected because writeTo and the merge step call isEmpty on the field. An empty
         * string is the proto3 default and is not serialized.
         */
        private void setMPageId(String value) {
            if (value != null) {
                this.mPageId_ = value;
                return;
            }
            throw new NullPointerException();
        }

        /**
         * The bytes must be valid UTF-8, otherwise checkByteStringIsUtf8 throws. This keeps every
         * stored string round-trippable through readStringRequireUtf8.
         */
        private void setMPageIdBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.mPageId_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearMPageId() {
            // Clearing restores the default instance's value, the empty string, which writeTo then
            // omits.
            this.mPageId_ = getDefaultInstance().getMPageId();
        }

        @Override
        public String getMPageName() {
            return this.mPageName_;
        }

        @Override
        public ByteString getMPageNameBytes() {
            return ByteString.copyFromUtf8(this.mPageName_);
        }

        private void setMPageName(String value) {
            if (value != null) {
                this.mPageName_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setMPageNameBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.mPageName_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearMPageName() {
            this.mPageName_ = getDefaultInstance().getMPageName();
        }

        @Override
        public long getMStartTime() {
            return this.mStartTime_;
        }

        private void setMStartTime(long value) {
            this.mStartTime_ = value;
        }

        private void clearMStartTime() {
            this.mStartTime_ = 0;
        }

        @Override
        public String getMSubProcess() {
            return this.mSubProcess_;
        }

        @Override
        public ByteString getMSubProcessBytes() {
            return ByteString.copyFromUtf8(this.mSubProcess_);
        }

        private void setMSubProcess(String value) {
            if (value != null) {
                this.mSubProcess_ = value;
                return;
            }
            throw new NullPointerException();
        }

        private void setMSubProcessBytes(ByteString value) {
            if (value != null) {
                checkByteStringIsUtf8(value);
                this.mSubProcess_ = value.toStringUtf8();
                return;
            }
            throw new NullPointerException();
        }

        private void clearMSubProcess() {
            this.mSubProcess_ = getDefaultInstance().getMSubProcess();
        }

        @Override
        public long getMTimeConsum() {
            return this.mTimeConsum_;
        }

        private void setMTimeConsum(long value) {
            this.mTimeConsum_ = value;
        }

        private void clearMTimeConsum() {
            this.mTimeConsum_ = 0;
        }

        @Override
        public int getMNetType() {
            return this.mNetType_;
        }

        private void setMNetType(int value) {
            this.mNetType_ = value;
        }

        private void clearMNetType() {
            this.mNetType_ = 0;
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields are written in field-number order, and only when not at their proto3 default
            // (empty string or zero), so a default value never reaches the wire. getSerializedSize
            // must skip exactly the same fields or the two will disagree.
            if (!this.mPageId_.isEmpty()) {
                output.writeString(1, getMPageId());
            }
            if (!this.mPageName_.isEmpty()) {
                output.writeString(2, getMPageName());
            }
            long startTime = this.mStartTime_;
            if (startTime != 0) {
                output.writeInt64(3, startTime);
            }
            if (!this.mSubProcess_.isEmpty()) {
                output.writeString(4, getMSubProcess());
            }
            long timeConsum = this.mTimeConsum_;
            if (timeConsum != 0) {
                output.writeInt64(5, timeConsum);
            }
            int netType = this.mNetType_;
            if (netType != 0) {
                output.writeInt32(6, netType);
            }
        }

        @Override
        public int getSerializedSize() {
            // The size is cached in memoizedSerializedSize, with -1 meaning not yet computed. This
            // is only valid because a built message is not mutated afterwards; every setter goes
            // through the Builder's copyOnWrite.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            int size2 = 0;
            if (!this.mPageId_.isEmpty()) {
                // The 0 + is a plain start value. This is the first field counted, so size2 is
                // still zero here.
                size2 = 0 + CodedOutputStream.computeStringSize(1, getMPageId());
            }
            if (!this.mPageName_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(2, getMPageName());
            }
            long startTime = this.mStartTime_;
            if (startTime != 0) {
                size2 += CodedOutputStream.computeInt64Size(3, startTime);
            }
            if (!this.mSubProcess_.isEmpty()) {
                size2 += CodedOutputStream.computeStringSize(4, getMSubProcess());
            }
            long timeConsum = this.mTimeConsum_;
            if (timeConsum != 0) {
                size2 += CodedOutputStream.computeInt64Size(5, timeConsum);
            }
            int netType = this.mNetType_;
            if (netType != 0) {
                size2 += CodedOutputStream.computeInt32Size(6, netType);
            }
            this.memoizedSerializedSize = size2;
            return size2;
        }

        public static PageTimeInfo parseFrom(ByteString data) throws InvalidProtocolBufferException {
            return (PageTimeInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PageTimeInfo parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PageTimeInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PageTimeInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return (PageTimeInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static PageTimeInfo parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return (PageTimeInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static PageTimeInfo parseFrom(InputStream input) throws IOException {
            return (PageTimeInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PageTimeInfo parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PageTimeInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a length prefix before the message, so several messages can be read one after
         * another from the same stream.
         */
        public static PageTimeInfo parseDelimitedFrom(InputStream input) throws IOException {
            return (PageTimeInfo) parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static PageTimeInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PageTimeInfo) parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static PageTimeInfo parseFrom(CodedInputStream input) throws IOException {
            return (PageTimeInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static PageTimeInfo parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return (PageTimeInfo) GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(PageTimeInfo prototype) {
            // Starts from the empty default, then merges prototype in. Under the merge rule, only
            // non-default fields of prototype carry over.
            return (Builder) ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        // 页面数据统计
        public static final class Builder extends GeneratedMessageLite.Builder<PageTimeInfo, Builder> implements PageTimeInfoOrBuilder {
            public Builder() {
                super(PageTimeInfo.DEFAULT_INSTANCE);
            }

            @Override
            public String getMPageId() {
                return ((PageTimeInfo) this.instance).getMPageId();
            }

            @Override
            public ByteString getMPageIdBytes() {
                return ((PageTimeInfo) this.instance).getMPageIdBytes();
            }

            /**
             * copyOnWrite must come before the mutation, so that a message already returned by
             * build() or shared as the default instance is never changed in place.
             */
            public Builder setMPageId(String value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMPageId(value);
                return this;
            }

            public Builder setMPageIdBytes(ByteString value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMPageIdBytes(value);
                return this;
            }

            public Builder clearMPageId() {
                copyOnWrite();
                ((PageTimeInfo) this.instance).clearMPageId();
                return this;
            }

            @Override
            public String getMPageName() {
                return ((PageTimeInfo) this.instance).getMPageName();
            }

            @Override
            public ByteString getMPageNameBytes() {
                return ((PageTimeInfo) this.instance).getMPageNameBytes();
            }

            public Builder setMPageName(String value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMPageName(value);
                return this;
            }

            public Builder setMPageNameBytes(ByteString value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMPageNameBytes(value);
                return this;
            }

            public Builder clearMPageName() {
                copyOnWrite();
                ((PageTimeInfo) this.instance).clearMPageName();
                return this;
            }

            @Override
            public long getMStartTime() {
                return ((PageTimeInfo) this.instance).getMStartTime();
            }

            public Builder setMStartTime(long value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMStartTime(value);
                return this;
            }

            public Builder clearMStartTime() {
                copyOnWrite();
                ((PageTimeInfo) this.instance).clearMStartTime();
                return this;
            }

            @Override
            public String getMSubProcess() {
                return ((PageTimeInfo) this.instance).getMSubProcess();
            }

            @Override
            public ByteString getMSubProcessBytes() {
                return ((PageTimeInfo) this.instance).getMSubProcessBytes();
            }

            public Builder setMSubProcess(String value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMSubProcess(value);
                return this;
            }

            public Builder setMSubProcessBytes(ByteString value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMSubProcessBytes(value);
                return this;
            }

            public Builder clearMSubProcess() {
                copyOnWrite();
                ((PageTimeInfo) this.instance).clearMSubProcess();
                return this;
            }

            @Override
            public long getMTimeConsum() {
                return ((PageTimeInfo) this.instance).getMTimeConsum();
            }

            public Builder setMTimeConsum(long value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMTimeConsum(value);
                return this;
            }

            public Builder clearMTimeConsum() {
                copyOnWrite();
                ((PageTimeInfo) this.instance).clearMTimeConsum();
                return this;
            }

            @Override
            public int getMNetType() {
                return ((PageTimeInfo) this.instance).getMNetType();
            }

            public Builder setMNetType(int value) {
                copyOnWrite();
                ((PageTimeInfo) this.instance).setMNetType(value);
                return this;
            }

            public Builder clearMNetType() {
                copyOnWrite();
                ((PageTimeInfo) this.instance).clearMNetType();
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(MethodToInvoke method, Object arg0, Object arg1) {
            // Cases follow the ordinals of MethodToInvoke.
            switch (method.ordinal()) {
                case 0:
                    return DEFAULT_INSTANCE;
                // Merge step: each field takes the other message's value only when that value is
                // non-default. An empty string or zero in other never overwrites this message, so
                // a field cannot be cleared back to default by merging.
                case 1:
                    GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                    PageTimeInfo other = (PageTimeInfo) arg1;
                    this.mPageId_ = visitor.visitString(!this.mPageId_.isEmpty(), this.mPageId_, !other.mPageId_.isEmpty(), other.mPageId_);
                    this.mPageName_ = visitor.visitString(!this.mPageName_.isEmpty(), this.mPageName_, !other.mPageName_.isEmpty(), other.mPageName_);
                    this.mStartTime_ = visitor.visitLong(this.mStartTime_ != 0, this.mStartTime_, other.mStartTime_ != 0, other.mStartTime_);
                    this.mSubProcess_ = visitor.visitString(!this.mSubProcess_.isEmpty(), this.mSubProcess_, !other.mSubProcess_.isEmpty(), other.mSubProcess_);
                    this.mTimeConsum_ = visitor.visitLong(this.mTimeConsum_ != 0, this.mTimeConsum_, other.mTimeConsum_ != 0, other.mTimeConsum_);
                    this.mNetType_ = visitor.visitInt(this.mNetType_ != 0, this.mNetType_, other.mNetType_ != 0, other.mNetType_);
                    GeneratedMessageLite.MergeFromVisitor mergeFromVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                    return this;
                // Parse step: reads tags until end of input (tag 0) or until skipField reports an
                // end-group tag. Each tag is the field number shifted left by three, ORed with the
                // wire type. For example, field 1 as a length-delimited string gives (1 << 3) | 2
                // = 10, and field 3 as a varint gives (3 << 3) | 0 = 24.
                case 2:
                    CodedInputStream input = (CodedInputStream) arg0;
                    ExtensionRegistryLite extensionRegistryLite = (ExtensionRegistryLite) arg1;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            if (tag == 0) {
                                done = true;
                            } else if (tag == 10) {
                                // Strings are read with a UTF-8 check, so malformed bytes fail the
                                // parse rather than being stored.
                                this.mPageId_ = input.readStringRequireUtf8();
                            } else if (tag == 18) {
                                this.mPageName_ = input.readStringRequireUtf8();
                            } else if (tag == 24) {
                                this.mStartTime_ = input.readInt64();
                            } else if (tag == 34) {
                                this.mSubProcess_ = input.readStringRequireUtf8();
                            } else if (tag == 40) {
                                this.mTimeConsum_ = input.readInt64();
                            } else if (tag == 48) {
                                this.mNetType_ = input.readInt32();
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        } catch (Throwable t) {
                            throw t;
                        }
                    }
                    break;
                // Case 3 is the make-immutable step. Returning null means this message has no
                // repeated or nested fields to freeze.
                case 3:
                    return null;
                case 4:
                    return new PageTimeInfo();
                case 5:
                    return new Builder();
                // Case 6 falls through to return the default instance after the switch.
                case 6:
                    break;
                // Double-checked locking: PARSER is volatile so a parser published by one thread
                // is fully visible to others without taking the lock.
                case 7:
                    if (PARSER == null) {
                        synchronized (PageTimeInfo.class) {
                            if (PARSER == null) {
                                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return PARSER;
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }

        public static PageTimeInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static Parser<PageTimeInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    /**
     * Holds per-request network timing and result fields. Numbers 1 to 38 are used, with no 23 to
     * 30, and field numbers are not in declaration order.
     */
    public static final class NetInterfaceInfo extends GeneratedMessageLite<NetInterfaceInfo, NetInterfaceInfo.Builder> implements NetInterfaceInfoOrBuilder {
        /**
         * Declared before the field-number constants. It is still created before the static block
         * freezes it, because static initializers run in textual order.
         */
        public static final NetInterfaceInfo DEFAULT_INSTANCE = new NetInterfaceInfo();
        public static final int MCARRIER_FIELD_NUMBER = 18;
        public static final int MCLIENTIP_FIELD_NUMBER = 31;
        public static final int MCONNECTTIME_FIELD_NUMBER = 33;
        public static final int MDNSSUCCESS_FIELD_NUMBER = 16;
        public static final int MDNSUSE_FIELD_NUMBER = 14;
        public static final int MERRORREQUEST_FIELD_NUMBER = 12;
        public static final int MERRORRESPONSE_FIELD_NUMBER = 13;
        public static final int MHEADERINFO_FIELD_NUMBER = 20;
        public static final int MHOSTNAME_FIELD_NUMBER = 3;
        public static final int MINTERFACEDNSUSE_FIELD_NUMBER = 15;
        public static final int MNAMELOOKUPTIME_FIELD_NUMBER = 32;
        public static final int MNETCHANGE_FIELD_NUMBER = 21;
        public static final int MNETTYPE_FIELD_NUMBER = 6;
        public static final int MPATH_FIELD_NUMBER = 4;
        public static final int MPRETRANSFERTIME_FIELD_NUMBER = 35;
        public static final int MPROPATH_FIELD_NUMBER = 9;
        public static final int MPROTYPE_FIELD_NUMBER = 2;
        public static final int MRECONNECTION_FIELD_NUMBER = 22;
        public static final int MREQDATASIZE_FIELD_NUMBER = 10;
        public static final int MREQPARAMS_FIELD_NUMBER = 37;
        public static final int MREQUESTTYPE_FIELD_NUMBER = 5;
        public static final int MRESDATASIZE_FIELD_NUMBER = 11;
        public static final int MSERVERIP_FIELD_NUMBER = 17;
        public static final int MSID_FIELD_NUMBER = 19;
        public static final int MSSLHANDSHAKETIME_FIELD_NUMBER = 34;
        public static final int MSTARTTRANSFERTIME_FIELD_NUMBER = 36;
        public static final int MSTATUSCODE_FIELD_NUMBER = 8;
        public static final int MTIMECONSUM_FIELD_NUMBER = 7;
        public static final int MTIME_FIELD_NUMBER = 1;
        public static final int MTRACEID_FIELD_NUMBER = 38;
        public static volatile Parser<NetInterfaceInfo> PARSER;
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
        /**
         * The request and response data sizes are longs, and the connection phase timings are
         * doubles, unlike the integer timings in PageTimeInfo.
         */
        public long mReqDataSize_;
        public int mRequestType_;
        public long mResDataSize_;
        public double mSslHandshakeTime_;
        public double mStartTransferTime_;
        public int mStatusCode_;
        public long mTimeConsum_;
        public long mTime_;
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

        static {
            DEFAULT_INSTANCE.makeImmutable();
        }

        /**
         * Clearing a string field restores the default instance's empty string, so the field drops
         * out of serialization. Clearing a number sets it back to 0.
         */
        private void clearMHostName() {
            this.mHostName_ = getDefaultInstance().getMHostName();
        }

        private void clearMErrorRequest() {
            this.mErrorRequest_ = getDefaultInstance().getMErrorRequest();
        }

        private void clearMErrorResponse() {
            this.mErrorResponse_ = getDefaultInstance().getMErrorResponse();
        }

        private void clearMDNSUse() {
            this.mDNSUse_ = 0;
        }

        private void clearMInterfaceDNSUse() {
            this.mInterfaceDNSUse_ = 0;
        }

        private void clearMDNSSuccess() {
            this.mDNSSuccess_ = 0;
        }

        private void clearMCarrier() {
            this.mCarrier_ = getDefaultInstance().getMCarrier();
        }

        private void clearMHeaderInfo() {
            this.mHeaderInfo_ = getDefaultInstance().getMHeaderInfo();
        }

        private void clearMClientIp() {
            this.mClientIp_ = getDefaultInstance().getMClientIp();
        }

        /**
         * 0.0 is the proto3 default for a double, so a cleared connect time is treated the same as
         * an unset one.
         */
        private void clearMConnectTime() {
            this.mConnectTime_ = 0.0;
        }
    }
}
