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
     * Protobuf type {@code NetDiagnosis}
     */
    public static final class NetDiagnosis extends
            GeneratedMessageLite<
                    NetDiagnosis, NetDiagnosis.Builder> implements
            NetDiagnosisOrBuilder {
        public static final NetDiagnosis DEFAULT_INSTANCE = new NetDiagnosis();

        /**
         * Builder methods delegate to a wrapped instance. Every mutator calls copyOnWrite first,
         * so a message that was already built or shared is never changed in place.
         */
        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        NetDiagnosis, Builder> implements
                NetDiagnosisOrBuilder {
            public Builder() {
                super(NetDiagnosis.DEFAULT_INSTANCE);
            }


            @Override
            public String getMTraceroute() {
                return instance.getMTraceroute();
            }

            @Override
            public ByteString
            getMTracerouteBytes() {
                return instance.getMTracerouteBytes();
            }

            public Builder setMTraceroute(
                    String value) {
                // Without this copy, the setter would change the instance that an earlier build()
                // handed out.
                copyOnWrite();
                instance.setMTraceroute(value);
                return this;
            }

            public Builder setMTracerouteBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMTracerouteBytes(value);
                return this;
            }

            public Builder clearMTraceroute() {
                copyOnWrite();
                instance.clearMTraceroute();
                return this;
            }

            @Override
            public String getMResponseHeader() {
                return instance.getMResponseHeader();
            }

            @Override
            public ByteString
            getMResponseHeaderBytes() {
                return instance.getMResponseHeaderBytes();
            }

            public Builder setMResponseHeader(
                    String value) {
                copyOnWrite();
                instance.setMResponseHeader(value);
                return this;
            }

            public Builder setMResponseHeaderBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMResponseHeaderBytes(value);
                return this;
            }

            public Builder clearMResponseHeader() {
                copyOnWrite();
                instance.clearMResponseHeader();
                return this;
            }

            @Override
            public String getMLocalDNS() {
                return instance.getMLocalDNS();
            }

            @Override
            public ByteString
            getMLocalDNSBytes() {
                return instance.getMLocalDNSBytes();
            }

            public Builder setMLocalDNS(
                    String value) {
                copyOnWrite();
                instance.setMLocalDNS(value);
                return this;
            }

            public Builder setMLocalDNSBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMLocalDNSBytes(value);
                return this;
            }

            public Builder clearMLocalDNS() {
                copyOnWrite();
                instance.clearMLocalDNS();
                return this;
            }

            @Override
            public String getMLocalDNSOutIP() {
                return instance.getMLocalDNSOutIP();
            }

            @Override
            public ByteString
            getMLocalDNSOutIPBytes() {
                return instance.getMLocalDNSOutIPBytes();
            }

            public Builder setMLocalDNSOutIP(
                    String value) {
                copyOnWrite();
                instance.setMLocalDNSOutIP(value);
                return this;
            }

            public Builder setMLocalDNSOutIPBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMLocalDNSOutIPBytes(value);
                return this;
            }

            public Builder clearMLocalDNSOutIP() {
                copyOnWrite();
                instance.clearMLocalDNSOutIP();
                return this;
            }

            @Override
            public int getMDiagnosisType() {
                return instance.getMDiagnosisType();
            }

            /**
             * 0 is the default and is indistinguishable from unset on the wire.
             */
            public Builder setMDiagnosisType(int value) {
                copyOnWrite();
                instance.setMDiagnosisType(value);
                return this;
            }

            public Builder clearMDiagnosisType() {
                copyOnWrite();
                instance.clearMDiagnosisType();
                return this;
            }

            @Override
            public String getMNetSpeed() {
                return instance.getMNetSpeed();
            }

            @Override
            public ByteString
            getMNetSpeedBytes() {
                return instance.getMNetSpeedBytes();
            }

            public Builder setMNetSpeed(
                    String value) {
                copyOnWrite();
                instance.setMNetSpeed(value);
                return this;
            }

            public Builder setMNetSpeedBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMNetSpeedBytes(value);
                return this;
            }

            public Builder clearMNetSpeed() {
                copyOnWrite();
                instance.clearMNetSpeed();
                return this;
            }

            @Override
            public String getMSignalStrength() {
                return instance.getMSignalStrength();
            }

            @Override
            public ByteString
            getMSignalStrengthBytes() {
                return instance.getMSignalStrengthBytes();
            }

            public Builder setMSignalStrength(
                    String value) {
                copyOnWrite();
                instance.setMSignalStrength(value);
                return this;
            }

            public Builder setMSignalStrengthBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMSignalStrengthBytes(value);
                return this;
            }

            public Builder clearMSignalStrength() {
                copyOnWrite();
                instance.clearMSignalStrength();
                return this;
            }

            /**
             * Only the message-typed field has a has-method. The string and int fields cannot tell
             * "unset" apart from their default value.
             */
            @Override
            public boolean hasMCurlNetworkInfo() {
                return instance.hasMCurlNetworkInfo();
            }

            @Override
            public CurlNetworkInfo getMCurlNetworkInfo() {
                return instance.getMCurlNetworkInfo();
            }

            public Builder setMCurlNetworkInfo(CurlNetworkInfo value) {
                copyOnWrite();
                instance.setMCurlNetworkInfo(value);
                return this;
            }

            /**
             * The builder's current contents are taken as the value, so later edits to
             * builderForValue do not reach this message.
             */
            public Builder setMCurlNetworkInfo(
                    CurlNetworkInfo.Builder builderForValue) {
                copyOnWrite();
                instance.setMCurlNetworkInfo(builderForValue);
                return this;
            }

            /**
             * Merging combines value into any CurlNetworkInfo already present, whereas set
             * replaces it outright.
             */
            public Builder mergeMCurlNetworkInfo(CurlNetworkInfo value) {
                copyOnWrite();
                instance.mergeMCurlNetworkInfo(value);
                return this;
            }

            public Builder clearMCurlNetworkInfo() {
                copyOnWrite();
                instance.clearMCurlNetworkInfo();
                return this;
            }
        }
    }

    public interface NetDiagnosisOrBuilder extends
            MessageLiteOrBuilder {

        String getMTraceroute();

        ByteString
        getMTracerouteBytes();

        String getMResponseHeader();

        ByteString
        getMResponseHeaderBytes();

        String getMLocalDNS();

        ByteString
        getMLocalDNSBytes();

        String getMLocalDNSOutIP();

        ByteString
        getMLocalDNSOutIPBytes();

        int getMDiagnosisType();

        String getMNetSpeed();

        ByteString
        getMNetSpeedBytes();

        String getMSignalStrength();

        ByteString
        getMSignalStrengthBytes();

        boolean hasMCurlNetworkInfo();

        CurlNetworkInfo getMCurlNetworkInfo();
    }

    /**
     * Protobuf type {@code EventInfo}
     */
    public static final class EventInfo extends
            GeneratedMessageLite<
                    EventInfo, EventInfo.Builder> implements
            EventInfoOrBuilder {
        public static final int MEVENTNAME_FIELD_NUMBER = 1;
        public String mEventName_ = "";

        /**
         * <code>string mEventName = 1;</code>
         */
        @Override
        public String getMEventName() {
            return mEventName_;
        }

        /**
         * <code>string mEventName = 1;</code>
         */
        @Override
        public ByteString
        getMEventNameBytes() {
            // A new ByteString is encoded from the String on every call, so repeated calls cost a
            // UTF-8 encode each time.
            return ByteString.copyFromUtf8(mEventName_);
        }

        /**
         * <code>string mEventName = 1;</code>
         */
        private void setMEventName(
                String value) {
            // Null is rejected because string fields use the empty string, not null, as their
            // unset value.
            if (value == null) {
                throw new NullPointerException();
            }

            mEventName_ = value;
        }

        /**
         * <code>string mEventName = 1;</code>
         */
        private void setMEventNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Invalid UTF-8 throws here, so mEventName_ always holds text that round-trips through
            // UTF-8.
            checkByteStringIsUtf8(value);

            mEventName_ = value.toStringUtf8();
        }

        private void clearMEventName() {

            // Resets to the default instance's value, the empty string, so writeTo will omit the
            // field.
            mEventName_ = getDefaultInstance().getMEventName();
        }

        public static final int MTIME_FIELD_NUMBER = 2;
        public long mTime_;

        /**
         * <code>int64 mTime = 2;</code>
         */
        @Override
        public long getMTime() {
            return mTime_;
        }

        /**
         * <code>int64 mTime = 2;</code>
         */
        private void setMTime(long value) {

            mTime_ = value;
        }

        private void clearMTime() {

            // 0 is the proto3 default, so a cleared time is not serialized and reads back as 0.
            mTime_ = 0L;
        }

        public static final int MEVENTS_FIELD_NUMBER = 3;
        public String mEvents_ = "";

        /**
         * <code>string mEvents = 3;</code>
         */
        @Override
        public String getMEvents() {
            return mEvents_;
        }

        /**
         * <code>string mEvents = 3;</code>
         */
        @Override
        public ByteString
        getMEventsBytes() {
            return ByteString.copyFromUtf8(mEvents_);
        }

        /**
         * <code>string mEvents = 3;</code>
         */
        private void setMEvents(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            mEvents_ = value;
        }

        /**
         * <code>string mEvents = 3;</code>
         */
        private void setMEventsBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            mEvents_ = value.toStringUtf8();
        }

        private void clearMEvents() {

            mEvents_ = getDefaultInstance().getMEvents();
        }

        @Override
        public void writeTo(CodedOutputStream output) throws IOException {
            // Fields still holding their default (empty string or 0) are not written, so an
            // all-default message serializes to zero bytes. These conditions must match
            // getSerializedSize exactly, or the computed length will disagree with the bytes
            // written.
            if (!mEventName_.isEmpty()) {
                output.writeString(1, getMEventName());
            }
            // A real time value of 0 cannot be told apart from an unset one, because neither is
            // written.
            if (mTime_ != 0L) {
                output.writeInt64(2, mTime_);
            }
            if (!mEvents_.isEmpty()) {
                output.writeString(3, getMEvents());
            }
        }

        @Override
        public int getSerializedSize() {
            // -1 means the size has not been computed yet. The cached value is valid only because
            // the setters are private and builders copy before they mutate.
            int size = memoizedSerializedSize;
            if (size != -1) {
                return size;
            }

            size = 0;
            // For example, a mEventName of "ab" adds 1 tag byte, 1 length byte and 2 data bytes,
            // for 4 in total.
            if (!mEventName_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(1, getMEventName());
            }
            if (mTime_ != 0L) {
                size += CodedOutputStream.computeInt64Size(2, mTime_);
            }
            if (!mEvents_.isEmpty()) {
                size += CodedOutputStream.computeStringSize(3, getMEvents());
            }
            memoizedSerializedSize = size;
            return size;
        }

        public static EventInfo parseFrom(
                ByteString data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static EventInfo parseFrom(
                ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EventInfo parseFrom(byte[] data) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data);
        }

        public static EventInfo parseFrom(
                byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
        }

        public static EventInfo parseFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static EventInfo parseFrom(
                InputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        /**
         * Reads a varint length prefix first, so several messages can share one stream.
         */
        public static EventInfo parseDelimitedFrom(InputStream input) throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
        }

        public static EventInfo parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException {
            return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static EventInfo parseFrom(CodedInputStream input) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input);
        }

        public static EventInfo parseFrom(
                CodedInputStream input, ExtensionRegistryLite extensionRegistry) throws IOException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
        }

        public static Builder newBuilder() {
            return (Builder) DEFAULT_INSTANCE.toBuilder();
        }

        public static Builder newBuilder(EventInfo prototype) {
            // Starts from an empty builder and copies over only the prototype's non-default
            // fields.
            return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
        }

        public static final class Builder extends
                GeneratedMessageLite.Builder<
                        EventInfo, Builder> implements
                EventInfoOrBuilder {
            public Builder() {
                super(EventInfo.DEFAULT_INSTANCE);
            }


            /**
             * <code>string mEventName = 1;</code>
             */
            @Override
            public String getMEventName() {
                return instance.getMEventName();
            }

            /**
             * <code>string mEventName = 1;</code>
             */
            @Override
            public ByteString
            getMEventNameBytes() {
                return instance.getMEventNameBytes();
            }

            /**
             * <code>string mEventName = 1;</code>
             */
            public Builder setMEventName(
                    String value) {
                copyOnWrite();
                instance.setMEventName(value);
                return this;
            }

            /**
             * <code>string mEventName = 1;</code>
             */
            public Builder setMEventNameBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMEventNameBytes(value);
                return this;
            }

            public Builder clearMEventName() {
                copyOnWrite();
                instance.clearMEventName();
                return this;
            }

            /**
             * <code>int64 mTime = 2;</code>
             */
            @Override
            public long getMTime() {
                return instance.getMTime();
            }

            /**
             * <code>int64 mTime = 2;</code>
             */
            public Builder setMTime(long value) {
                copyOnWrite();
                instance.setMTime(value);
                return this;
            }

            /**
             * <code>int64 mTime = 2;</code>
             */
            public Builder clearMTime() {
                copyOnWrite();
                instance.clearMTime();
                return this;
            }

            /**
             * <code>string mEvents = 3;</code>
             */
            @Override
            public String getMEvents() {
                return instance.getMEvents();
            }

            /**
             * <code>string mEvents = 3;</code>
             */
            @Override
            public ByteString
            getMEventsBytes() {
                return instance.getMEventsBytes();
            }

            /**
             * <code>string mEvents = 3;</code>
             */
            public Builder setMEvents(
                    String value) {
                copyOnWrite();
                instance.setMEvents(value);
                return this;
            }

            /**
             * <code>string mEvents = 3;</code>
             */
            public Builder setMEventsBytes(
                    ByteString value) {
                copyOnWrite();
                instance.setMEventsBytes(value);
                return this;
            }

            public Builder clearMEvents() {
                copyOnWrite();
                instance.clearMEvents();
                return this;
            }
        }

        @Override
        public final Object dynamicMethod(
                MethodToInvoke method, Object arg0, Object arg1) {
            switch (method) {
                case IS_INITIALIZED: {
                    return DEFAULT_INSTANCE;
                }
                case VISIT: {
                    Visitor visitor = (Visitor) arg0;
                    EventInfo other = (EventInfo) arg1;
                    // Merge rule for each field: a non-default value in other replaces ours, and a
                    // default value (empty string or 0) in other leaves ours unchanged.
                    mEventName_ = visitor.visitString(!mEventName_.isEmpty(), mEventName_,
                            !other.mEventName_.isEmpty(), other.mEventName_);
                    mTime_ = visitor.visitLong(mTime_ != 0L, mTime_,
                            other.mTime_ != 0L, other.mTime_);
                    mEvents_ = visitor.visitString(!mEvents_.isEmpty(), mEvents_,
                            !other.mEvents_.isEmpty(), other.mEvents_);
                    return this;
                }
                case MERGE_FROM_STREAM: {
                    CodedInputStream input = (CodedInputStream) arg0;
                    boolean done = false;
                    while (!done) {
                        try {
                            int tag = input.readTag();
                            switch (tag) {
                                // readTag returns 0 at the end of input, which ends the loop
                                // normally.
                                case 0:
                                    done = true;
                                    break;
                                // Tag 10 is field 1 with wire type 2, since a tag is the field
                                // number shifted left by three bits OR'd with the wire type: (1 <<
                                // 3) | 2 = 10.
                                case 10:
                                    // Bytes that are not valid UTF-8 make the parse fail rather
                                    // than store a garbled string.
                                    mEventName_ = input.readStringRequireUtf8();
                                    break;
                                // Tag 16 is field 2 with wire type 0 (varint): (2 << 3) | 0 = 16.
                                case 16:
                                    mTime_ = input.readInt64();
                                    break;
                                // Tag 26 is field 3 with wire type 2 (length-delimited): (3 << 3)
                                // | 2 = 26.
                                case 26:
                                    mEvents_ = input.readStringRequireUtf8();
                                    break;
                                // Unknown fields are skipped so that data written with newer field
                                // numbers still parses. skipField returns false on an end-group
                                // tag, which also ends this message.
                                default:
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                            }
                        } catch (InvalidProtocolBufferException e) {
                            throw new RuntimeException(e.setUnfinishedMessage(this));
                        } catch (IOException e) {
                            throw new RuntimeException(
                                    new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
                        }
                    }
                    break;
                }
                // There are no repeated or nested message fields to freeze, so there is nothing to
                // do here.
                case MAKE_IMMUTABLE: {
                    return null;
                }
                case NEW_MUTABLE_INSTANCE: {
                    return new EventInfo();
                }
                case NEW_BUILDER: {
                    return new Builder();
                }
                // Falls through to the shared return of DEFAULT_INSTANCE below the switch.
                case GET_DEFAULT_INSTANCE: {
                    break;
                }
                // Double-checked locking builds the parser at most once. The volatile PARSER field
                // makes the second read inside the lock see a parser published by another thread.
                case GET_PARSER: {
                    Parser<EventInfo> parser = PARSER;
                    if (parser == null) {
                        synchronized (EventInfo.class) {
                            parser = PARSER;
                            if (parser == null) {
                                PARSER =
                                        parser = new DefaultInstanceBasedParser<EventInfo>(DEFAULT_INSTANCE);
                            }
                        }
                    }
                    return parser;
                }
                default:
                    throw new UnsupportedOperationException();
            }
            return DEFAULT_INSTANCE;
        }


        /**
         * This is used as the template for every builder and parser of this type.
         */
        public static final EventInfo DEFAULT_INSTANCE;

        static {
            // The shared default is frozen once at class load. Builders and clear methods read
            // from it, so it must never change.
            DEFAULT_INSTANCE = new EventInfo();
            DEFAULT_INSTANCE.makeImmutable();
        }

        public static EventInfo getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        public static volatile Parser<EventInfo> PARSER;

        public static Parser<EventInfo> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }

    }

    public interface EventInfoOrBuilder extends
            com.google.protobuf.MessageLiteOrBuilder {

        /**
         * <code>string mEventName = 1;</code>
         */
        String getMEventName();

        /**
         * <code>string mEventName = 1;</code>
         */
        ByteString
        getMEventNameBytes();

        /**
         * <code>int64 mTime = 2;</code>
         */
        long getMTime();

        /**
         * <code>string mEvents = 3;</code>
         */
        String getMEvents();

        /**
         * <code>string mEvents = 3;</code>
         */
        ByteString
        getMEventsBytes();
    }
}
