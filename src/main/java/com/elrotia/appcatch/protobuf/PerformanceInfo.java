package com.elrotia.appcatch.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class PerformanceInfo {
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

    /**
     * Protobuf type {@code NetDiagnosis}
     */
    public static final class NetDiagnosis extends
            GeneratedMessageLite<
                    NetDiagnosis, NetDiagnosis.Builder> implements
            NetDiagnosisOrBuilder {
    /**
     * Every string field starts as "" rather than null. Serialization, size calculation and
     * merging all call isEmpty on these fields without a null check.
     */
    public NetDiagnosis() {
      mResponseHeader_ = "";
      mSignalStrength_ = "";
      mLocalDNS_ = "";
      mLocalDNSOutIP_ = "";
      mNetSpeed_ = "";
      mTraceroute_ = "";
    }
    public static final int MCURLNETWORKINFO_FIELD_NUMBER = 1;
    public CurlNetworkInfo mCurlNetworkInfo_;
    /**
     * <pre>
     * Curl诊断网络信息
     * </pre>
     *
     * <code>CurlNetworkInfo MCurlNetworkInfo = 1;</code>
     */
    @Override
    public boolean hasMCurlNetworkInfo() {
      return mCurlNetworkInfo_ != null;
    }
    /**
     * <pre>
     * Curl诊断网络信息
     * </pre>
     *
     * <code>CurlNetworkInfo MCurlNetworkInfo = 1;</code>
     */
    @Override
    public CurlNetworkInfo getMCurlNetworkInfo() {
      return mCurlNetworkInfo_ == null ? CurlNetworkInfo.getDefaultInstance() : mCurlNetworkInfo_;
    }
    /**
     * <pre>
     * Curl诊断网络信息
     * </pre>
     *
     * <code>CurlNetworkInfo MCurlNetworkInfo = 1;</code>
     */
    private void setMCurlNetworkInfo(CurlNetworkInfo value) {
      // A null is rejected rather than treated as clearing; use clearMCurlNetworkInfo to unset the
      // field.
      if (value == null) {
        throw new NullPointerException();
      }
      mCurlNetworkInfo_ = value;

      }
    /**
     * <pre>
     * Curl诊断网络信息
     * </pre>
     *
     * <code>CurlNetworkInfo MCurlNetworkInfo = 1;</code>
     */
    private void setMCurlNetworkInfo(
        CurlNetworkInfo.Builder builderForValue) {
      // The builder is built at the moment of the call. Later changes to builderForValue do not
      // affect this field.
      mCurlNetworkInfo_ = builderForValue.build();
    }
    /**
     * <pre>
     * Curl诊断网络信息
     * </pre>
     *
     * <code>CurlNetworkInfo MCurlNetworkInfo = 1;</code>
     */
    @SuppressWarnings("ReferenceEquality")
    private void mergeMCurlNetworkInfo(CurlNetworkInfo value) {
      // Merging into the default instance would try to build from an immutable shared object and
      // gain nothing, so an unset or default field simply takes the incoming value. Otherwise
      // fields present in value override or extend the existing ones. buildPartial skips the
      // required-field check.
      if (mCurlNetworkInfo_ != null &&
          mCurlNetworkInfo_ != CurlNetworkInfo.getDefaultInstance()) {
        // The result is a new message; mCurlNetworkInfo_ is replaced, never changed in place, so
        // other holders of the old reference see no change.
        mCurlNetworkInfo_ =
          CurlNetworkInfo.newBuilder(mCurlNetworkInfo_).mergeFrom(value).buildPartial();
      } else {
        mCurlNetworkInfo_ = value;
      }

    }
    /**
     * <pre>
     * Curl诊断网络信息
     * </pre>
     *
     * <code>CurlNetworkInfo MCurlNetworkInfo = 1;</code>
     */
    private void clearMCurlNetworkInfo() {  mCurlNetworkInfo_ = null;

    }

    public static final int MRESPONSEHEADER_FIELD_NUMBER = 2;
    public String mResponseHeader_;
    /**
     * <pre>
     * 响应 header 特征
     * </pre>
     *
     * <code>string MResponseHeader = 2;</code>
     */
    @Override
    public String getMResponseHeader() {
      return mResponseHeader_;
    }
    /**
     * <pre>
     * 响应 header 特征
     * </pre>
     *
     * <code>string MResponseHeader = 2;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMResponseHeaderBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mResponseHeader_);
    }
    /**
     * <pre>
     * 响应 header 特征
     * </pre>
     *
     * <code>string MResponseHeader = 2;</code>
     */
    private void setMResponseHeader(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      mResponseHeader_ = value;

    }
    /**
     * <pre>
     * 响应 header 特征
     * </pre>
     *
     * <code>string MResponseHeader = 2;</code>
     */
    private void clearMResponseHeader() {

      // Clearing resets the field to the default instance's value, which is "" as set in the
      // constructor, so writeTo will skip the field.
      mResponseHeader_ = getDefaultInstance().getMResponseHeader();
    }
    /**
     * <pre>
     * 响应 header 特征
     * </pre>
     *
     * <code>string MResponseHeader = 2;</code>
     */
    private void setMResponseHeaderBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // Rejects bytes that are not valid UTF-8, so the string field always holds text that
      // round-trips unchanged through getMResponseHeaderBytes.
      checkByteStringIsUtf8(value);
      mResponseHeader_ = value.toStringUtf8();

    }

    public static final int MSIGNALSTRENGTH_FIELD_NUMBER = 3;
    public String mSignalStrength_;
    /**
     * <pre>
     * 信号强度
     * </pre>
     *
     * <code>string MSignalStrength = 3;</code>
     */
    @Override
    public String getMSignalStrength() {
      return mSignalStrength_;
    }
    /**
     * <pre>
     * 信号强度
     * </pre>
     *
     * <code>string MSignalStrength = 3;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMSignalStrengthBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mSignalStrength_);
    }
    /**
     * <pre>
     * 信号强度
     * </pre>
     *
     * <code>string MSignalStrength = 3;</code>
     */
    private void setMSignalStrength(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      mSignalStrength_ = value;

    }
    /**
     * <pre>
     * 信号强度
     * </pre>
     *
     * <code>string MSignalStrength = 3;</code>
     */
    private void clearMSignalStrength() {

      mSignalStrength_ = getDefaultInstance().getMSignalStrength();
    }
    /**
     * <pre>
     * 信号强度
     * </pre>
     *
     * <code>string MSignalStrength = 3;</code>
     */
    private void setMSignalStrengthBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      mSignalStrength_ = value.toStringUtf8();

    }

    public static final int MLOCALDNS_FIELD_NUMBER = 4;
    public String mLocalDNS_;
    /**
     * <pre>
     * 本地DNS
     * </pre>
     *
     * <code>string MLocalDNS = 4;</code>
     */
    @Override
    public String getMLocalDNS() {
      return mLocalDNS_;
    }
    /**
     * <pre>
     * 本地DNS
     * </pre>
     *
     * <code>string MLocalDNS = 4;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMLocalDNSBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mLocalDNS_);
    }
    /**
     * <pre>
     * 本地DNS
     * </pre>
     *
     * <code>string MLocalDNS = 4;</code>
     */
    private void setMLocalDNS(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      mLocalDNS_ = value;

    }
    /**
     * <pre>
     * 本地DNS
     * </pre>
     *
     * <code>string MLocalDNS = 4;</code>
     */
    private void clearMLocalDNS() {

      mLocalDNS_ = getDefaultInstance().getMLocalDNS();
    }
    /**
     * <pre>
     * 本地DNS
     * </pre>
     *
     * <code>string MLocalDNS = 4;</code>
     */
    private void setMLocalDNSBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      mLocalDNS_ = value.toStringUtf8();

    }

    public static final int MLOCALDNSOUTIP_FIELD_NUMBER = 5;
    public String mLocalDNSOutIP_;
    /**
     * <pre>
     * 映射IP
     * </pre>
     *
     * <code>string MLocalDNSOutIP = 5;</code>
     */
    @Override
    public String getMLocalDNSOutIP() {
      return mLocalDNSOutIP_;
    }
    /**
     * <pre>
     * 映射IP
     * </pre>
     *
     * <code>string MLocalDNSOutIP = 5;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMLocalDNSOutIPBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mLocalDNSOutIP_);
    }
    /**
     * <pre>
     * 映射IP
     * </pre>
     *
     * <code>string MLocalDNSOutIP = 5;</code>
     */
    private void setMLocalDNSOutIP(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      mLocalDNSOutIP_ = value;

    }
    /**
     * <pre>
     * 映射IP
     * </pre>
     *
     * <code>string MLocalDNSOutIP = 5;</code>
     */
    private void clearMLocalDNSOutIP() {

      mLocalDNSOutIP_ = getDefaultInstance().getMLocalDNSOutIP();
    }
    /**
     * <pre>
     * 映射IP
     * </pre>
     *
     * <code>string MLocalDNSOutIP = 5;</code>
     */
    private void setMLocalDNSOutIPBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      mLocalDNSOutIP_ = value.toStringUtf8();

    }

    public static final int MNETSPEED_FIELD_NUMBER = 6;
    public String mNetSpeed_;
    /**
     * <pre>
     * 网速标志
     * </pre>
     *
     * <code>string MNetSpeed = 6;</code>
     */
    @Override
    public String getMNetSpeed() {
      return mNetSpeed_;
    }
    /**
     * <pre>
     * 网速标志
     * </pre>
     *
     * <code>string MNetSpeed = 6;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMNetSpeedBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mNetSpeed_);
    }
    /**
     * <pre>
     * 网速标志
     * </pre>
     *
     * <code>string MNetSpeed = 6;</code>
     */
    private void setMNetSpeed(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      mNetSpeed_ = value;

    }
    /**
     * <pre>
     * 网速标志
     * </pre>
     *
     * <code>string MNetSpeed = 6;</code>
     */
    private void clearMNetSpeed() {

      mNetSpeed_ = getDefaultInstance().getMNetSpeed();
    }
    /**
     * <pre>
     * 网速标志
     * </pre>
     *
     * <code>string MNetSpeed = 6;</code>
     */
    private void setMNetSpeedBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      mNetSpeed_ = value.toStringUtf8();

    }

    public static final int MTRACEROUTE_FIELD_NUMBER = 7;
    public String mTraceroute_;
    /**
     * <pre>
     * 回程路由
     * </pre>
     *
     * <code>string MTraceroute = 7;</code>
     */
    @Override
    public String getMTraceroute() {
      return mTraceroute_;
    }
    /**
     * <pre>
     * 回程路由
     * </pre>
     *
     * <code>string MTraceroute = 7;</code>
     */
    @Override
    public com.google.protobuf.ByteString
        getMTracerouteBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mTraceroute_);
    }
    /**
     * <pre>
     * 回程路由
     * </pre>
     *
     * <code>string MTraceroute = 7;</code>
     */
    private void setMTraceroute(
        String value) {
      if (value == null) {
        throw new NullPointerException();
      }
      mTraceroute_ = value;

    }
    /**
     * <pre>
     * 回程路由
     * </pre>
     *
     * <code>string MTraceroute = 7;</code>
     */
    private void clearMTraceroute() {

      mTraceroute_ = getDefaultInstance().getMTraceroute();
    }
    /**
     * <pre>
     * 回程路由
     * </pre>
     *
     * <code>string MTraceroute = 7;</code>
     */
    private void setMTracerouteBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
        throw new NullPointerException();
      }
      checkByteStringIsUtf8(value);
      mTraceroute_ = value.toStringUtf8();

    }

    public static final int MDIAGNOSISTYPE_FIELD_NUMBER = 8;
    public int mDiagnosisType_;
    /**
     * <pre>
     * 诊断结果类型
     * </pre>
     *
     * <code>int32 MDiagnosisType = 8;</code>
     */
    @Override
    public int getMDiagnosisType() {
      return mDiagnosisType_;
    }
    /**
     * <pre>
     * 诊断结果类型
     * </pre>
     *
     * <code>int32 MDiagnosisType = 8;</code>
     */
    private void setMDiagnosisType(int value) {

      mDiagnosisType_ = value;
    }
    /**
     * <pre>
     * 诊断结果类型
     * </pre>
     *
     * <code>int32 MDiagnosisType = 8;</code>
     */
    private void clearMDiagnosisType() {

      // Zero is the proto3 default, so after clearing, field 8 is not serialized.
      mDiagnosisType_ = 0;
    }

    @Override
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      // Fields equal to their proto3 default (null message, empty string, zero int) are not
      // written, so a value set to "" or 0 cannot be told apart from an unset field after a round
      // trip. writeTo and getSerializedSize must apply the same conditions or the emitted size
      // will not match the bytes written.
      if (mCurlNetworkInfo_ != null) {
        output.writeMessage(1, getMCurlNetworkInfo());
      }
      // Strings are never null here: the constructor sets them to "" and every setter rejects
      // null, so isEmpty cannot throw.
      if (!mResponseHeader_.isEmpty()) {
        output.writeString(2, getMResponseHeader());
      }
      if (!mSignalStrength_.isEmpty()) {
        output.writeString(3, getMSignalStrength());
      }
      if (!mLocalDNS_.isEmpty()) {
        output.writeString(4, getMLocalDNS());
      }
      if (!mLocalDNSOutIP_.isEmpty()) {
        output.writeString(5, getMLocalDNSOutIP());
      }
      if (!mNetSpeed_.isEmpty()) {
        output.writeString(6, getMNetSpeed());
      }
      if (!mTraceroute_.isEmpty()) {
        output.writeString(7, getMTraceroute());
      }
      if (mDiagnosisType_ != 0) {
        output.writeInt32(8, mDiagnosisType_);
      }
    }

    @Override
    public int getSerializedSize() {
      // The size is cached after the first call, with -1 meaning "not yet computed". Any change to
      // a field after that leaves a stale size, so fields must not be changed once the message has
      // been measured or serialized.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (mCurlNetworkInfo_ != null) {
        size += com.google.protobuf.CodedOutputStream
          .computeMessageSize(1, getMCurlNetworkInfo());
      }
      if (!mResponseHeader_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(2, getMResponseHeader());
      }
      if (!mSignalStrength_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getMSignalStrength());
      }
      if (!mLocalDNS_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getMLocalDNS());
      }
      if (!mLocalDNSOutIP_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(5, getMLocalDNSOutIP());
      }
      if (!mNetSpeed_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(6, getMNetSpeed());
      }
      if (!mTraceroute_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(7, getMTraceroute());
      }
      // A negative MDiagnosisType is written as a ten-byte varint by int32 encoding, so for
      // example -1 costs 11 bytes including its one-byte tag, while 1 costs 2.
      if (mDiagnosisType_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(8, mDiagnosisType_);
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static NetDiagnosis parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NetDiagnosis parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NetDiagnosis parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data);
    }
    public static NetDiagnosis parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return parseFrom(DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static NetDiagnosis parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NetDiagnosis parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static NetDiagnosis parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static NetDiagnosis parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static NetDiagnosis parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input);
    }
    public static NetDiagnosis parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Builders start from the shared default instance, so every new builder begins with all
      // fields unset.
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(NetDiagnosis prototype) {
      // The prototype's non-default fields are copied in. Fields it leaves at their default keep
      // the builder's defaults.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    @SuppressWarnings({"unchecked", "fallthrough"})
    public final Object dynamicMethod(
        MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new NetDiagnosis();
        }
        case IS_INITIALIZED: {
          // An IS_INITIALIZED query returns the non-null default instance. This message has no
          // required fields, so every instance counts as initialized.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          NetDiagnosis other = (NetDiagnosis) arg1;
          // In VISIT, each string and int side is marked present only when it is non-default. A
          // merge visitor therefore takes the other value only when that value is non-empty or
          // non-zero, and never overwrites a field with "".
          mCurlNetworkInfo_ = visitor.visitMessage(mCurlNetworkInfo_, other.mCurlNetworkInfo_);
          mResponseHeader_ = visitor.visitString(
              !mResponseHeader_.isEmpty(), mResponseHeader_,
              !other.mResponseHeader_.isEmpty(), other.mResponseHeader_);
          mSignalStrength_ = visitor.visitString(
              !mSignalStrength_.isEmpty(), mSignalStrength_,
              !other.mSignalStrength_.isEmpty(), other.mSignalStrength_);
          mLocalDNS_ = visitor.visitString(
              !mLocalDNS_.isEmpty(), mLocalDNS_,
              !other.mLocalDNS_.isEmpty(), other.mLocalDNS_);
          mLocalDNSOutIP_ = visitor.visitString(
              !mLocalDNSOutIP_.isEmpty(), mLocalDNSOutIP_,
              !other.mLocalDNSOutIP_.isEmpty(), other.mLocalDNSOutIP_);
          mNetSpeed_ = visitor.visitString(
              !mNetSpeed_.isEmpty(), mNetSpeed_,
              !other.mNetSpeed_.isEmpty(), other.mNetSpeed_);
          mTraceroute_ = visitor.visitString(
              !mTraceroute_.isEmpty(), mTraceroute_,
              !other.mTraceroute_.isEmpty(), other.mTraceroute_);
          mDiagnosisType_ = visitor.visitInt(mDiagnosisType_ != 0, mDiagnosisType_,
                  other.mDiagnosisType_ != 0, other.mDiagnosisType_);
          if (visitor == MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          try {
            boolean done = false;
            while (!done) {
              // A tag is (field number << 3) | wire type. For example, field 1 as a
              // length-delimited message gives 1 << 3 | 2 = 10, field 2 gives 18, and field 8 as a
              // varint gives 8 << 3 | 0 = 64. A field number or wire type change in the schema
              // must be reflected in these case labels.
              int tag = input.readTag();
              switch (tag) {
                // Tag 0 marks the end of input. Unknown tags fall to default and are skipped.
                // skipField returns false on an end-group tag, which also ends this loop.
                case 0:
                  done = true;
                  break;
                default: {
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // A message field repeated in the stream is merged into what was already read
                // rather than replacing it, as the protobuf wire format requires. The later
                // occurrence wins for scalar subfields.
                case 10: {
                  CurlNetworkInfo.Builder subBuilder = null;
                  if (mCurlNetworkInfo_ != null) {
                    subBuilder = mCurlNetworkInfo_.toBuilder();
                  }
                  mCurlNetworkInfo_ = input.readMessage(CurlNetworkInfo.parser(), extensionRegistry);
                  if (subBuilder != null) {
                    subBuilder.mergeFrom(mCurlNetworkInfo_);
                    mCurlNetworkInfo_ = subBuilder.buildPartial();
                  }

                  break;
                }
                case 18: {
                  // Invalid UTF-8 here causes an InvalidProtocolBufferException, which the catch
                  // below rethrows wrapped in a RuntimeException. Scalar string fields that appear
                  // more than once keep the last value.
                  String s = input.readStringRequireUtf8();

                  mResponseHeader_ = s;
                  break;
                }
                case 26: {
                  String s = input.readStringRequireUtf8();

                  mSignalStrength_ = s;
                  break;
                }
                case 34: {
                  String s = input.readStringRequireUtf8();

                  mLocalDNS_ = s;
                  break;
                }
                case 42: {
                  String s = input.readStringRequireUtf8();

                  mLocalDNSOutIP_ = s;
                  break;
                }
                case 50: {
                  String s = input.readStringRequireUtf8();

                  mNetSpeed_ = s;
                  break;
                }
                case 58: {
                  String s = input.readStringRequireUtf8();

                  mTraceroute_ = s;
                  break;
                }
                case 64: {

                  mDiagnosisType_ = input.readInt32();
                  break;
                }
              }
            }
          } catch (com.google.protobuf.InvalidProtocolBufferException e) {
            // dynamicMethod cannot throw checked exceptions, so parse errors are wrapped in a
            // RuntimeException. The partly filled message is attached so the caller can recover
            // what was read before the failure.
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (java.io.IOException e) {
            // A plain IOException is converted into InvalidProtocolBufferException so that callers
            // see a single exception type for every parse failure.
            throw new RuntimeException(
                new com.google.protobuf.InvalidProtocolBufferException(
                    e.getMessage()).setUnfinishedMessage(this));
          } finally {
          }
        }
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // This is double-checked lazy creation. It depends on PARSER being volatile, so a second
          // thread never sees a partly built parser. At worst, two threads wait briefly on the
          // class lock, and only one parser is ever stored.
          if (PARSER == null) {    synchronized (NetDiagnosis.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser<NetDiagnosis>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
      }
      throw new UnsupportedOperationException();
    }


    /**
     * The default instance is created before the static block makes it immutable. Code that runs
     * during class initialization must not change it. Every unset submessage getter and every
     * clear method relies on its values staying "" and 0.
     */
    public static final NetDiagnosis DEFAULT_INSTANCE = new NetDiagnosis();
    static {
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static NetDiagnosis getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static volatile com.google.protobuf.Parser<NetDiagnosis> PARSER;

    public static com.google.protobuf.Parser<NetDiagnosis> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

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
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * Curl诊断网络信息
     * </pre>
     *
     * <code>CurlNetworkInfo MCurlNetworkInfo = 1;</code>
     */
    boolean hasMCurlNetworkInfo();
    /**
     * <pre>
     * Curl诊断网络信息
     * </pre>
     *
     * <code>CurlNetworkInfo MCurlNetworkInfo = 1;</code>
     */
    CurlNetworkInfo getMCurlNetworkInfo();

    /**
     * <pre>
     * 响应 header 特征
     * </pre>
     *
     * <code>string MResponseHeader = 2;</code>
     */
    String getMResponseHeader();
    /**
     * <pre>
     * 响应 header 特征
     * </pre>
     *
     * <code>string MResponseHeader = 2;</code>
     */
    com.google.protobuf.ByteString
        getMResponseHeaderBytes();

    /**
     * <pre>
     * 信号强度
     * </pre>
     *
     * <code>string MSignalStrength = 3;</code>
     */
    String getMSignalStrength();
    /**
     * <pre>
     * 信号强度
     * </pre>
     *
     * <code>string MSignalStrength = 3;</code>
     */
    com.google.protobuf.ByteString
        getMSignalStrengthBytes();

    /**
     * <pre>
     * 本地DNS
     * </pre>
     *
     * <code>string MLocalDNS = 4;</code>
     */
    String getMLocalDNS();
    /**
     * <pre>
     * 本地DNS
     * </pre>
     *
     * <code>string MLocalDNS = 4;</code>
     */
    com.google.protobuf.ByteString
        getMLocalDNSBytes();

    /**
     * <pre>
     * 映射IP
     * </pre>
     *
     * <code>string MLocalDNSOutIP = 5;</code>
     */
    String getMLocalDNSOutIP();
    /**
     * <pre>
     * 映射IP
     * </pre>
     *
     * <code>string MLocalDNSOutIP = 5;</code>
     */
    com.google.protobuf.ByteString
        getMLocalDNSOutIPBytes();

    /**
     * <pre>
     * 网速标志
     * </pre>
     *
     * <code>string MNetSpeed = 6;</code>
     */
    String getMNetSpeed();
    /**
     * <pre>
     * 网速标志
     * </pre>
     *
     * <code>string MNetSpeed = 6;</code>
     */
    com.google.protobuf.ByteString
        getMNetSpeedBytes();

    /**
     * <pre>
     * 回程路由
     * </pre>
     *
     * <code>string MTraceroute = 7;</code>
     */
    String getMTraceroute();
    /**
     * <pre>
     * 回程路由
     * </pre>
     *
     * <code>string MTraceroute = 7;</code>
     */
    com.google.protobuf.ByteString
        getMTracerouteBytes();

    /**
     * <pre>
     * 诊断结果类型
     * </pre>
     *
     * <code>int32 MDiagnosisType = 8;</code>
     */
    int getMDiagnosisType();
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

  /**
   * Lite message holding the eight fields of one H5 error record. Instances are meant to be
   * changed only through Builder. The setters on the message itself are private.
   */
  public static final class H5ErrorInfo extends
      com.google.protobuf.GeneratedMessageLite<
          H5ErrorInfo, H5ErrorInfo.Builder> implements
      H5ErrorInfoOrBuilder {
    public static final int MSTATUS_FIELD_NUMBER = 1;
    public int mStatus_;
    /**
     * <pre>
     * 状态
     * </pre>
     *
     * <code>optional int32 mStatus = 1;</code>
     */
    public int getMStatus() {
      return mStatus_;
    }
    /**
     * <pre>
     * 状态
     * </pre>
     *
     * <code>optional int32 mStatus = 1;</code>
     */
    private void setMStatus(int value) {
      
      mStatus_ = value;
    }
    /**
     * <pre>
     * 状态
     * </pre>
     *
     * <code>optional int32 mStatus = 1;</code>
     */
    private void clearMStatus() {
      
      // Zero is the default, and a zero value is not written to the wire.
      mStatus_ = 0;
    }

    public static final int MERRORCODE_FIELD_NUMBER = 2;
    public int mErrorCode_;
    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>optional int32 mErrorCode = 2;</code>
     */
    public int getMErrorCode() {
      return mErrorCode_;
    }
    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>optional int32 mErrorCode = 2;</code>
     */
    private void setMErrorCode(int value) {
      
      mErrorCode_ = value;
    }
    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>optional int32 mErrorCode = 2;</code>
     */
    private void clearMErrorCode() {
      
      mErrorCode_ = 0;
    }

    public static final int MERRORDESC_FIELD_NUMBER = 3;
    public String mErrorDesc_ = "";
    /**
     * <pre>
     * 错误描述
     * </pre>
     *
     * <code>optional string mErrorDesc = 3;</code>
     */
    public String getMErrorDesc() {
      return mErrorDesc_;
    }
    /**
     * <pre>
     * 错误描述
     * </pre>
     *
     * <code>optional string mErrorDesc = 3;</code>
     */
    public com.google.protobuf.ByteString
        getMErrorDescBytes() {
      // A new ByteString is encoded from the String on every call. Callers that need the bytes
      // repeatedly should keep the result.
      return com.google.protobuf.ByteString.copyFromUtf8(mErrorDesc_);
    }
    /**
     * <pre>
     * 错误描述
     * </pre>
     *
     * <code>optional string mErrorDesc = 3;</code>
     */
    private void setMErrorDesc(
        String value) {
      // Null is rejected because writeTo and getSerializedSize call isEmpty() on the field. To
      // reset the field, use clearMErrorDesc.
      if (value == null) {
    throw new NullPointerException();
  }
  
      mErrorDesc_ = value;
    }
    /**
     * <pre>
     * 错误描述
     * </pre>
     *
     * <code>optional string mErrorDesc = 3;</code>
     */
    private void clearMErrorDesc() {
      
      // Clearing restores the default instance's value, which is "". Because of that, this field
      // is skipped when serializing.
      mErrorDesc_ = getDefaultInstance().getMErrorDesc();
    }
    /**
     * <pre>
     * 错误描述
     * </pre>
     *
     * <code>optional string mErrorDesc = 3;</code>
     */
    private void setMErrorDescBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // The bytes must be valid UTF-8 before they are stored as text. Invalid input throws here
  // instead of producing a string that could not be parsed again.
  checkByteStringIsUtf8(value);
      mErrorDesc_ = value.toStringUtf8();
    }

    public static final int MERRORURL_FIELD_NUMBER = 4;
    public String mErrorUrl_ = "";
    /**
     * <pre>
     * 错误url
     * </pre>
     *
     * <code>optional string mErrorUrl = 4;</code>
     */
    public String getMErrorUrl() {
      return mErrorUrl_;
    }
    /**
     * <pre>
     * 错误url
     * </pre>
     *
     * <code>optional string mErrorUrl = 4;</code>
     */
    public com.google.protobuf.ByteString
        getMErrorUrlBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mErrorUrl_);
    }
    /**
     * <pre>
     * 错误url
     * </pre>
     *
     * <code>optional string mErrorUrl = 4;</code>
     */
    private void setMErrorUrl(
        String value) {
      // Null is rejected because serialization calls isEmpty() on this field.
      if (value == null) {
    throw new NullPointerException();
  }
  
      mErrorUrl_ = value;
    }
    /**
     * <pre>
     * 错误url
     * </pre>
     *
     * <code>optional string mErrorUrl = 4;</code>
     */
    private void clearMErrorUrl() {
      
      mErrorUrl_ = getDefaultInstance().getMErrorUrl();
    }
    /**
     * <pre>
     * 错误url
     * </pre>
     *
     * <code>optional string mErrorUrl = 4;</code>
     */
    private void setMErrorUrlBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected before it is converted to text.
  checkByteStringIsUtf8(value);
      mErrorUrl_ = value.toStringUtf8();
    }

    public static final int MNETTYPE_FIELD_NUMBER = 5;
    public int mNetType_;
    /**
     * <pre>
     * 网络类型
     * </pre>
     *
     * <code>optional int32 mNetType = 5;</code>
     */
    public int getMNetType() {
      return mNetType_;
    }
    /**
     * <pre>
     * 网络类型
     * </pre>
     *
     * <code>optional int32 mNetType = 5;</code>
     */
    private void setMNetType(int value) {
      
      mNetType_ = value;
    }
    /**
     * <pre>
     * 网络类型
     * </pre>
     *
     * <code>optional int32 mNetType = 5;</code>
     */
    private void clearMNetType() {
      
      mNetType_ = 0;
    }

    public static final int MCARRIER_FIELD_NUMBER = 6;
    public String mCarrier_ = "";
    /**
     * <pre>
     * 运营商名称
     * </pre>
     *
     * <code>optional string mCarrier = 6;</code>
     */
    public String getMCarrier() {
      return mCarrier_;
    }
    /**
     * <pre>
     * 运营商名称
     * </pre>
     *
     * <code>optional string mCarrier = 6;</code>
     */
    public com.google.protobuf.ByteString
        getMCarrierBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mCarrier_);
    }
    /**
     * <pre>
     * 运营商名称
     * </pre>
     *
     * <code>optional string mCarrier = 6;</code>
     */
    private void setMCarrier(
        String value) {
      // Null is rejected because serialization calls isEmpty() on this field.
      if (value == null) {
    throw new NullPointerException();
  }
  
      mCarrier_ = value;
    }
    /**
     * <pre>
     * 运营商名称
     * </pre>
     *
     * <code>optional string mCarrier = 6;</code>
     */
    private void clearMCarrier() {
      
      mCarrier_ = getDefaultInstance().getMCarrier();
    }
    /**
     * <pre>
     * 运营商名称
     * </pre>
     *
     * <code>optional string mCarrier = 6;</code>
     */
    private void setMCarrierBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected before it is converted to text.
  checkByteStringIsUtf8(value);
      mCarrier_ = value.toStringUtf8();
    }

    public static final int MTIME_FIELD_NUMBER = 7;
    public long mTime_;
    /**
     * <pre>
     * 错误的时间
     * </pre>
     *
     * <code>optional int64 mTime = 7;</code>
     */
    public long getMTime() {
      return mTime_;
    }
    /**
     * <pre>
     * 错误的时间
     * </pre>
     *
     * <code>optional int64 mTime = 7;</code>
     */
    private void setMTime(long value) {
      
      mTime_ = value;
    }
    /**
     * <pre>
     * 错误的时间
     * </pre>
     *
     * <code>optional int64 mTime = 7;</code>
     */
    private void clearMTime() {
      
      // 0L is the default, and a zero value is not written to the wire.
      mTime_ = 0L;
    }

    public static final int MSERVERIP_FIELD_NUMBER = 8;
    public String mServerIp_ = "";
    /**
     * <pre>
     * 服务器ip
     * </pre>
     *
     * <code>optional string mServerIp = 8;</code>
     */
    public String getMServerIp() {
      return mServerIp_;
    }
    /**
     * <pre>
     * 服务器ip
     * </pre>
     *
     * <code>optional string mServerIp = 8;</code>
     */
    public com.google.protobuf.ByteString
        getMServerIpBytes() {
      return com.google.protobuf.ByteString.copyFromUtf8(mServerIp_);
    }
    /**
     * <pre>
     * 服务器ip
     * </pre>
     *
     * <code>optional string mServerIp = 8;</code>
     */
    private void setMServerIp(
        String value) {
      // Null is rejected because serialization calls isEmpty() on this field.
      if (value == null) {
    throw new NullPointerException();
  }
  
      mServerIp_ = value;
    }
    /**
     * <pre>
     * 服务器ip
     * </pre>
     *
     * <code>optional string mServerIp = 8;</code>
     */
    private void clearMServerIp() {
      
      mServerIp_ = getDefaultInstance().getMServerIp();
    }
    /**
     * <pre>
     * 服务器ip
     * </pre>
     *
     * <code>optional string mServerIp = 8;</code>
     */
    private void setMServerIpBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 is rejected before it is converted to text.
  checkByteStringIsUtf8(value);
      mServerIp_ = value.toStringUtf8();
    }

    /**
     * Fields holding 0, 0L or "" are not written, following proto3 rules. A message with every
     * field at its default serializes to zero bytes, and parsing it back yields those same
     * defaults.
     */
    public void writeTo(com.google.protobuf.CodedOutputStream output)
                        throws java.io.IOException {
      if (mStatus_ != 0) {
        output.writeInt32(1, mStatus_);
      }
      if (mErrorCode_ != 0) {
        output.writeInt32(2, mErrorCode_);
      }
      if (!mErrorDesc_.isEmpty()) {
        output.writeString(3, getMErrorDesc());
      }
      if (!mErrorUrl_.isEmpty()) {
        output.writeString(4, getMErrorUrl());
      }
      if (mNetType_ != 0) {
        output.writeInt32(5, mNetType_);
      }
      if (!mCarrier_.isEmpty()) {
        output.writeString(6, getMCarrier());
      }
      // mTime_ is int64. A negative value, like a negative int32, takes ten bytes as a varint.
      if (mTime_ != 0L) {
        output.writeInt64(7, mTime_);
      }
      if (!mServerIp_.isEmpty()) {
        output.writeString(8, getMServerIp());
      }
    }

    public int getSerializedSize() {
      // The size is cached in memoizedSerializedSize, with -1 meaning not yet computed. This is
      // valid only because a built message is not changed after the size is first read.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // The fields counted here must match exactly the ones writeTo emits, with the same zero or
      // empty checks. Otherwise, length-prefixed output would be wrong.
      size = 0;
      if (mStatus_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(1, mStatus_);
      }
      if (mErrorCode_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(2, mErrorCode_);
      }
      if (!mErrorDesc_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(3, getMErrorDesc());
      }
      if (!mErrorUrl_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(4, getMErrorUrl());
      }
      if (mNetType_ != 0) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt32Size(5, mNetType_);
      }
      if (!mCarrier_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(6, getMCarrier());
      }
      if (mTime_ != 0L) {
        size += com.google.protobuf.CodedOutputStream
          .computeInt64Size(7, mTime_);
      }
      if (!mServerIp_.isEmpty()) {
        size += com.google.protobuf.CodedOutputStream
          .computeStringSize(8, getMServerIp());
      }
      memoizedSerializedSize = size;
      return size;
    }

    public static H5ErrorInfo parseFrom(
        com.google.protobuf.ByteString data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // All parseFrom overloads delegate to the shared lite parser, starting from
      // DEFAULT_INSTANCE. Malformed input surfaces as InvalidProtocolBufferException or
      // IOException.
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static H5ErrorInfo parseFrom(
        com.google.protobuf.ByteString data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static H5ErrorInfo parseFrom(byte[] data)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static H5ErrorInfo parseFrom(
        byte[] data,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static H5ErrorInfo parseFrom(java.io.InputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static H5ErrorInfo parseFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static H5ErrorInfo parseDelimitedFrom(java.io.InputStream input)
        throws java.io.IOException {
      // Reads a varint length prefix followed by one message, so several messages can share one
      // stream.
      return parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static H5ErrorInfo parseDelimitedFrom(
        java.io.InputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static H5ErrorInfo parseFrom(
        com.google.protobuf.CodedInputStream input)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static H5ErrorInfo parseFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      return com.google.protobuf.GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Builder newBuilder() {
      // Each builder starts from a copy-on-write view of the frozen default instance.
      return (Builder) DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(H5ErrorInfo prototype) {
      // The builder starts from the defaults, then takes every non-default field of prototype.
      return (Builder) DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    /**
     * The builder wraps one message instance. Every mutator first calls copyOnWrite, so a message
     * that was already built is never changed.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          H5ErrorInfo, Builder> implements
        H5ErrorInfoOrBuilder {
      // Construct using com.elrotia.appcatch.protobuf.PerformanceInfo.H5ErrorInfo.newBuilder()
      public Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 状态
       * </pre>
       *
       * <code>optional int32 mStatus = 1;</code>
       */
      public int getMStatus() {
        return instance.getMStatus();
      }
      /**
       * <pre>
       * 状态
       * </pre>
       *
       * <code>optional int32 mStatus = 1;</code>
       */
      public Builder setMStatus(int value) {
        // copyOnWrite must come before the change. Without it, the change would reach an instance
        // that may already be shared, such as the default instance or a built message.
        copyOnWrite();
        instance.setMStatus(value);
        return this;
      }
      /**
       * <pre>
       * 状态
       * </pre>
       *
       * <code>optional int32 mStatus = 1;</code>
       */
      public Builder clearMStatus() {
        copyOnWrite();
        instance.clearMStatus();
        return this;
      }

      /**
       * <pre>
       * 错误码
       * </pre>
       *
       * <code>optional int32 mErrorCode = 2;</code>
       */
      public int getMErrorCode() {
        return instance.getMErrorCode();
      }
      /**
       * <pre>
       * 错误码
       * </pre>
       *
       * <code>optional int32 mErrorCode = 2;</code>
       */
      public Builder setMErrorCode(int value) {
        copyOnWrite();
        instance.setMErrorCode(value);
        return this;
      }
      /**
       * <pre>
       * 错误码
       * </pre>
       *
       * <code>optional int32 mErrorCode = 2;</code>
       */
      public Builder clearMErrorCode() {
        copyOnWrite();
        instance.clearMErrorCode();
        return this;
      }

      /**
       * <pre>
       * 错误描述
       * </pre>
       *
       * <code>optional string mErrorDesc = 3;</code>
       */
      public String getMErrorDesc() {
        return instance.getMErrorDesc();
      }
      /**
       * <pre>
       * 错误描述
       * </pre>
       *
       * <code>optional string mErrorDesc = 3;</code>
       */
      public com.google.protobuf.ByteString
          getMErrorDescBytes() {
        return instance.getMErrorDescBytes();
      }
      /**
       * <pre>
       * 错误描述
       * </pre>
       *
       * <code>optional string mErrorDesc = 3;</code>
       */
      public Builder setMErrorDesc(
          String value) {
        // The null check is done by the instance's setter, so null throws NullPointerException
        // here too.
        copyOnWrite();
        instance.setMErrorDesc(value);
        return this;
      }
      /**
       * <pre>
       * 错误描述
       * </pre>
       *
       * <code>optional string mErrorDesc = 3;</code>
       */
      public Builder clearMErrorDesc() {
        copyOnWrite();
        instance.clearMErrorDesc();
        return this;
      }
      /**
       * <pre>
       * 错误描述
       * </pre>
       *
       * <code>optional string mErrorDesc = 3;</code>
       */
      public Builder setMErrorDescBytes(
          com.google.protobuf.ByteString value) {
        // Both the null check and the UTF-8 check are done by the instance's setter.
        copyOnWrite();
        instance.setMErrorDescBytes(value);
        return this;
      }

      /**
       * <pre>
       * 错误url
       * </pre>
       *
       * <code>optional string mErrorUrl = 4;</code>
       */
      public String getMErrorUrl() {
        return instance.getMErrorUrl();
      }
      /**
       * <pre>
       * 错误url
       * </pre>
       *
       * <code>optional string mErrorUrl = 4;</code>
       */
      public com.google.protobuf.ByteString
          getMErrorUrlBytes() {
        return instance.getMErrorUrlBytes();
      }
      /**
       * <pre>
       * 错误url
       * </pre>
       *
       * <code>optional string mErrorUrl = 4;</code>
       */
      public Builder setMErrorUrl(
          String value) {
        copyOnWrite();
        instance.setMErrorUrl(value);
        return this;
      }
      /**
       * <pre>
       * 错误url
       * </pre>
       *
       * <code>optional string mErrorUrl = 4;</code>
       */
      public Builder clearMErrorUrl() {
        copyOnWrite();
        instance.clearMErrorUrl();
        return this;
      }
      /**
       * <pre>
       * 错误url
       * </pre>
       *
       * <code>optional string mErrorUrl = 4;</code>
       */
      public Builder setMErrorUrlBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMErrorUrlBytes(value);
        return this;
      }

      /**
       * <pre>
       * 网络类型
       * </pre>
       *
       * <code>optional int32 mNetType = 5;</code>
       */
      public int getMNetType() {
        return instance.getMNetType();
      }
      /**
       * <pre>
       * 网络类型
       * </pre>
       *
       * <code>optional int32 mNetType = 5;</code>
       */
      public Builder setMNetType(int value) {
        copyOnWrite();
        instance.setMNetType(value);
        return this;
      }
      /**
       * <pre>
       * 网络类型
       * </pre>
       *
       * <code>optional int32 mNetType = 5;</code>
       */
      public Builder clearMNetType() {
        copyOnWrite();
        instance.clearMNetType();
        return this;
      }

      /**
       * <pre>
       * 运营商名称
       * </pre>
       *
       * <code>optional string mCarrier = 6;</code>
       */
      public String getMCarrier() {
        return instance.getMCarrier();
      }
      /**
       * <pre>
       * 运营商名称
       * </pre>
       *
       * <code>optional string mCarrier = 6;</code>
       */
      public com.google.protobuf.ByteString
          getMCarrierBytes() {
        return instance.getMCarrierBytes();
      }
      /**
       * <pre>
       * 运营商名称
       * </pre>
       *
       * <code>optional string mCarrier = 6;</code>
       */
      public Builder setMCarrier(
          String value) {
        copyOnWrite();
        instance.setMCarrier(value);
        return this;
      }
      /**
       * <pre>
       * 运营商名称
       * </pre>
       *
       * <code>optional string mCarrier = 6;</code>
       */
      public Builder clearMCarrier() {
        copyOnWrite();
        instance.clearMCarrier();
        return this;
      }
      /**
       * <pre>
       * 运营商名称
       * </pre>
       *
       * <code>optional string mCarrier = 6;</code>
       */
      public Builder setMCarrierBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMCarrierBytes(value);
        return this;
      }

      /**
       * <pre>
       * 错误的时间
       * </pre>
       *
       * <code>optional int64 mTime = 7;</code>
       */
      public long getMTime() {
        return instance.getMTime();
      }
      /**
       * <pre>
       * 错误的时间
       * </pre>
       *
       * <code>optional int64 mTime = 7;</code>
       */
      public Builder setMTime(long value) {
        copyOnWrite();
        instance.setMTime(value);
        return this;
      }
      /**
       * <pre>
       * 错误的时间
       * </pre>
       *
       * <code>optional int64 mTime = 7;</code>
       */
      public Builder clearMTime() {
        copyOnWrite();
        instance.clearMTime();
        return this;
      }

      /**
       * <pre>
       * 服务器ip
       * </pre>
       *
       * <code>optional string mServerIp = 8;</code>
       */
      public String getMServerIp() {
        return instance.getMServerIp();
      }
      /**
       * <pre>
       * 服务器ip
       * </pre>
       *
       * <code>optional string mServerIp = 8;</code>
       */
      public com.google.protobuf.ByteString
          getMServerIpBytes() {
        return instance.getMServerIpBytes();
      }
      /**
       * <pre>
       * 服务器ip
       * </pre>
       *
       * <code>optional string mServerIp = 8;</code>
       */
      public Builder setMServerIp(
          String value) {
        copyOnWrite();
        instance.setMServerIp(value);
        return this;
      }
      /**
       * <pre>
       * 服务器ip
       * </pre>
       *
       * <code>optional string mServerIp = 8;</code>
       */
      public Builder clearMServerIp() {
        copyOnWrite();
        instance.clearMServerIp();
        return this;
      }
      /**
       * <pre>
       * 服务器ip
       * </pre>
       *
       * <code>optional string mServerIp = 8;</code>
       */
      public Builder setMServerIpBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMServerIpBytes(value);
        return this;
      }
}
    public final Object dynamicMethod(
        com.google.protobuf.GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE: {
          return new H5ErrorInfo();
        }
        case IS_INITIALIZED: {
          // The message has no required fields, so it is always initialized. A non-null return
          // signals that.
          return DEFAULT_INSTANCE;
        }
        case MAKE_IMMUTABLE: {
          // Only scalars and immutable Strings are stored, so there is nothing to freeze.
          return null;
        }
        case NEW_BUILDER: {
          return new Builder();
        }
        case VISIT: {
          Visitor visitor = (Visitor) arg0;
          H5ErrorInfo other = (H5ErrorInfo) arg1;
          // Each field counts as present only when it differs from its default (0 or ""). When
          // merging, a field whose value in other is 0 or empty therefore leaves this field
          // unchanged.
          mStatus_ = visitor.visitInt(mStatus_ != 0, mStatus_,
              other.mStatus_ != 0, other.mStatus_);
          mErrorCode_ = visitor.visitInt(mErrorCode_ != 0, mErrorCode_,
              other.mErrorCode_ != 0, other.mErrorCode_);
          mErrorDesc_ = visitor.visitString(!mErrorDesc_.isEmpty(), mErrorDesc_,
              !other.mErrorDesc_.isEmpty(), other.mErrorDesc_);
          mErrorUrl_ = visitor.visitString(!mErrorUrl_.isEmpty(), mErrorUrl_,
              !other.mErrorUrl_.isEmpty(), other.mErrorUrl_);
          mNetType_ = visitor.visitInt(mNetType_ != 0, mNetType_,
              other.mNetType_ != 0, other.mNetType_);
          mCarrier_ = visitor.visitString(!mCarrier_.isEmpty(), mCarrier_,
              !other.mCarrier_.isEmpty(), other.mCarrier_);
          mTime_ = visitor.visitLong(mTime_ != 0L, mTime_,
              other.mTime_ != 0L, other.mTime_);
          mServerIp_ = visitor.visitString(!mServerIp_.isEmpty(), mServerIp_,
              !other.mServerIp_.isEmpty(), other.mServerIp_);
          // The merge visitor needs no extra work here because the message has no repeated, map or
          // sub-message fields.
          if (visitor == com.google.protobuf.GeneratedMessageLite.MergeFromVisitor
              .INSTANCE) {
          }
          return this;
        }
        case MERGE_FROM_STREAM: {
          com.google.protobuf.CodedInputStream input =
              (com.google.protobuf.CodedInputStream) arg0;
          com.google.protobuf.ExtensionRegistryLite extensionRegistry =
              (com.google.protobuf.ExtensionRegistryLite) arg1;
          boolean done = false;
          while (!done) {
            try {
              // Each tag is (field number << 3) | wire type. For example, 8 = (1 << 3) | 0 is
              // field 1 as a varint, 26 = (3 << 3) | 2 is field 3 as length-delimited, and 66 = (8
              // << 3) | 2 is field 8. A field number or type change must update these case labels
              // too.
              int tag = input.readTag();
              switch (tag) {
                // Tag 0 marks the end of the input, so the loop stops.
                case 0:
                  done = true;
                  break;
                default: {
                  // Tags this message does not know are skipped, not rejected. skipField returns
                  // false on an end-group tag, which also ends this message.
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
                }
                // A repeated occurrence of a scalar field overwrites the earlier value, so the
                // last one read wins.
                case 8: {

                  mStatus_ = input.readInt32();
                  break;
                }
                case 16: {

                  mErrorCode_ = input.readInt32();
                  break;
                }
                case 26: {
                  // Bytes that are not valid UTF-8 make this read throw, so the string fields
                  // never hold malformed text after parsing.
                  String s = input.readStringRequireUtf8();

                  mErrorDesc_ = s;
                  break;
                }
                case 34: {
                  String s = input.readStringRequireUtf8();

                  mErrorUrl_ = s;
                  break;
                }
                case 40: {

                  mNetType_ = input.readInt32();
                  break;
                }
                case 50: {
                  String s = input.readStringRequireUtf8();

                  mCarrier_ = s;
                  break;
                }
                case 56: {

                  mTime_ = input.readInt64();
                  break;
                }
                case 66: {
                  String s = input.readStringRequireUtf8();

                  mServerIp_ = s;
                  break;
                }
              }
            } catch (com.google.protobuf.InvalidProtocolBufferException e) {
              // Parse errors are wrapped in RuntimeException with the partly filled message
              // attached, so the caller can unwrap them and inspect what was read before the
              // failure.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (java.io.IOException e) {
              // A plain IOException is converted into InvalidProtocolBufferException. Callers then
              // see a single exception type for every stream failure.
              throw new RuntimeException(
                  new com.google.protobuf.InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
        }
        // When the read loop ends, MERGE_FROM_STREAM has no return of its own and falls through to
        // this case, returning DEFAULT_INSTANCE. The merged data lives in this instance, not in
        // the returned value.
        case GET_DEFAULT_INSTANCE: {
          return DEFAULT_INSTANCE;
        }
        case GET_PARSER: {
          // The parser is created lazily with double-checked locking. PARSER is volatile, so a
          // thread that sees it non-null also sees a fully built parser. The lock ensures only one
          // instance is ever stored.
          if (PARSER == null) {    synchronized (H5ErrorInfo.class) {
              if (PARSER == null) {
                PARSER = new DefaultInstanceBasedParser(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        }
    }
      // Any method kind not handled above is unsupported for this message.
      throw new UnsupportedOperationException();
    }


    public static final H5ErrorInfo DEFAULT_INSTANCE;
    static {
      // The default instance is built and frozen once, at class load. Builders and parsers start
      // from it, so it must never be modified afterwards.
      H5ErrorInfo defaultInstance = new H5ErrorInfo();
      DEFAULT_INSTANCE = defaultInstance;
      DEFAULT_INSTANCE.makeImmutable();
    }

    public static H5ErrorInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Set only within GET_PARSER, under the class lock.
     */
    public static volatile com.google.protobuf.Parser<H5ErrorInfo> PARSER;

    public static com.google.protobuf.Parser<H5ErrorInfo> parser() {
      // The parser is obtained through the default instance, which goes through GET_PARSER and the
      // lazy creation there.
      return DEFAULT_INSTANCE.getParserForType();
    }
}

  /**
   * Read-only view shared by the message and its Builder, so code can read fields from either.
   */
  public interface H5ErrorInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * <pre>
     * 状态
     * </pre>
     *
     * <code>optional int32 mStatus = 1;</code>
     */
    int getMStatus();

    /**
     * <pre>
     * 错误码
     * </pre>
     *
     * <code>optional int32 mErrorCode = 2;</code>
     */
    int getMErrorCode();

    /**
     * <pre>
     * 错误描述
     * </pre>
     *
     * <code>optional string mErrorDesc = 3;</code>
     */
    String getMErrorDesc();
    /**
     * <pre>
     * 错误描述
     * </pre>
     *
     * <code>optional string mErrorDesc = 3;</code>
     */
    com.google.protobuf.ByteString
        getMErrorDescBytes();

    /**
     * <pre>
     * 错误url
     * </pre>
     *
     * <code>optional string mErrorUrl = 4;</code>
     */
    String getMErrorUrl();
    /**
     * <pre>
     * 错误url
     * </pre>
     *
     * <code>optional string mErrorUrl = 4;</code>
     */
    com.google.protobuf.ByteString
        getMErrorUrlBytes();

    /**
     * <pre>
     * 网络类型
     * </pre>
     *
     * <code>optional int32 mNetType = 5;</code>
     */
    int getMNetType();

    /**
     * <pre>
     * 运营商名称
     * </pre>
     *
     * <code>optional string mCarrier = 6;</code>
     */
    String getMCarrier();
    /**
     * <pre>
     * 运营商名称
     * </pre>
     *
     * <code>optional string mCarrier = 6;</code>
     */
    com.google.protobuf.ByteString
        getMCarrierBytes();

    /**
     * <pre>
     * 错误的时间
     * </pre>
     *
     * <code>optional int64 mTime = 7;</code>
     */
    long getMTime();

    /**
     * <pre>
     * 服务器ip
     * </pre>
     *
     * <code>optional string mServerIp = 8;</code>
     */
    String getMServerIp();
    /**
     * <pre>
     * 服务器ip
     * </pre>
     *
     * <code>optional string mServerIp = 8;</code>
     */
    com.google.protobuf.ByteString
        getMServerIpBytes();
}

/**
 * Read-only view shared by the message and its builder, so code that only reads fields can accept
 * either one.
 */
public interface CurlNetworkInfoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:PerformanceInfo.CurlNetworkInfo)
    com.google.protobuf.MessageLiteOrBuilder {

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
  public java.lang.String mServerIp_ = "";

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
  public java.lang.String mCarrier_ = "";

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

  /**
   * Fields are written in ascending field-number order, 1 through 16 and then 31; reordering these
   * blocks still yields a valid message, but keeping the order keeps the encoded bytes identical
   * for equal messages.
   */
  @java.lang.Override
  public void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Each field is written only when it differs from its default (0, 0.0 or the empty string),
    // following proto3 rules; a reader cannot tell an explicit zero from an unset field, so a time
    // of exactly 0.0 or a code of 0 never reaches the wire.
    if (mTime_ != 0L) {
      output.writeInt64(1, mTime_);
    }
    // Strings are tested with isEmpty() on the field itself, so the field must never be null; the
    // declarations initialise every string field to "" for this reason.
    if (!mPath_.isEmpty()) {
      // The value is written through the getter rather than the field, so any change to what the
      // getter returns also changes what is serialised.
      output.writeString(2, getMPath());
    }
    if (mNetType_ != 0) {
      output.writeInt32(3, mNetType_);
    }
    // Double fields are compared with != 0D, so -0.0 also counts as zero and is skipped, while NaN
    // is not equal to zero and is written.
    if (mNameLookUpTime_ != 0D) {
      output.writeDouble(4, mNameLookUpTime_);
    }
    if (mConnectTime_ != 0D) {
      output.writeDouble(5, mConnectTime_);
    }
    if (mSslHandshakeTime_ != 0D) {
      output.writeDouble(6, mSslHandshakeTime_);
    }
    if (mPreTransferTime_ != 0D) {
      output.writeDouble(7, mPreTransferTime_);
    }
    if (mStartTransferTime_ != 0D) {
      output.writeDouble(8, mStartTransferTime_);
    }
    if (mRedirectTime_ != 0D) {
      output.writeDouble(9, mRedirectTime_);
    }
    if (mRedirectCount_ != 0L) {
      output.writeInt64(10, mRedirectCount_);
    }
    if (mTotalTime_ != 0D) {
      output.writeDouble(11, mTotalTime_);
    }
    if (!mServerIp_.isEmpty()) {
      output.writeString(12, getMServerIp());
    }
    if (mDataSize_ != 0) {
      output.writeInt32(13, mDataSize_);
    }
    if (mCode_ != 0) {
      output.writeInt32(14, mCode_);
    }
    if (!mCarrier_.isEmpty()) {
      output.writeString(15, getMCarrier());
    }
    if (mHttpCode_ != 0) {
      output.writeInt32(16, mHttpCode_);
    }
    if (!mClientIp_.isEmpty()) {
      // Field number 31 leaves a gap after 16, so numbers 17 to 30 are free; a new field must not
      // reuse 31 or any number already written here, or old readers will decode it as the wrong
      // field.
      output.writeString(31, getMClientIp());
    }
  }

  /**
   * Starts from the default instance and copies in the fields of the given message, so the
   * returned builder can be changed without touching the message passed in.
   */
  public static Builder newBuilder(CurlNetworkInfo info) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(info);
  }

  /**
   * Reads a length prefix first and then exactly that many bytes, so several messages can be
   * written one after another on one stream; the plain parseFrom(InputStream) overloads instead
   * read to the end of the stream.
   */
  public static CurlNetworkInfo parseDelimitedFrom(InputStream stream, ExtensionRegistryLite lite)
      throws IOException {
    return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, stream, lite);
  }

  /**
   * The registry is passed through to the library parser; this message declares no extensions, so
   * any registry gives the same result as parsing without one.
   */
  public static CurlNetworkInfo parseFrom(ByteString string, ExtensionRegistryLite lite)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, string, lite);
  }

  /**
   * Throws InvalidProtocolBufferException on malformed input rather than returning a partly filled
   * message.
   */
  public static CurlNetworkInfo parseFrom(byte[] bs) throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs);
  }

  public static CurlNetworkInfo parseFrom(byte[] bs, ExtensionRegistryLite lite)
      throws InvalidProtocolBufferException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bs, lite);
  }

  /**
   * Consumes the whole stream as one message; on a stream holding several length-delimited
   * messages use parseDelimitedFrom, or the fields of later messages will be merged into this one.
   */
  public static CurlNetworkInfo parseFrom(InputStream stream) throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
  }

  public static CurlNetworkInfo parseFrom(InputStream stream, ExtensionRegistryLite lite) throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
  }

  public static CurlNetworkInfo parseFrom(CodedInputStream stream) throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream);
  }

  public static CurlNetworkInfo parseFrom(CodedInputStream stream, ExtensionRegistryLite lite) throws IOException {
    return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, stream, lite);
  }

  /**
   * Protobuf type {@code PerformanceInfo.CurlNetworkInfo}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageLite.Builder<
        com.elrotia.appcatch.protobuf.PerformanceInfo.CurlNetworkInfo, Builder> implements
      // @@protoc_insertion_point(builder_implements:PerformanceInfo.CurlNetworkInfo)
      CurlNetworkInfoOrBuilder {
    /**
     * Each builder works on a private copy of the default instance, so separate builders never
     * share state.
     */
    public Builder() {
      super(DEFAULT_INSTANCE);
    }


    /**
     * <code>int64 m_time = 1;</code>
     * @return The mTime.
     */
    @java.lang.Override
    public long getMTime() {
      return instance.getMTime();
    }
    /**
     * <code>int64 m_time = 1;</code>
     * @param value The mTime to set.
     * @return This builder for chaining.
     */
    public Builder setMTime(long value) {
      // copyOnWrite must run before every change so that a message already returned by build() is
      // not altered by later setter calls on this builder; each setter and clear method below
      // depends on this order.
      copyOnWrite();
      instance.setMTime(value);
      return this;
    }
    /**
     * <code>int64 m_time = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearMTime() {
      // Clearing resets the field to its default, which writeTo then leaves out, so after a clear
      // the field does not appear in the output at all.
      copyOnWrite();
      instance.clearMTime();
      return this;
    }

    /**
     * <code>string m_path = 2;</code>
     * @return The mPath.
     */
    @java.lang.Override
    public java.lang.String getMPath() {
      return instance.getMPath();
    }
    /**
     * <code>string m_path = 2;</code>
     * @return The bytes for mPath.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMPathBytes() {
      return instance.getMPathBytes();
    }
    /**
     * <code>string m_path = 2;</code>
     * @param value The mPath to set.
     * @return This builder for chaining.
     */
    public Builder setMPath(
        java.lang.String value) {
      // The string setters hand the value to the message without checking it, so whether null is
      // accepted depends on the message's own setter; passing "" is the way to store the default.
      copyOnWrite();
      instance.setMPath(value);
      return this;
    }
    /**
     * <code>string m_path = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearMPath() {
      copyOnWrite();
      instance.clearMPath();
      return this;
    }
    /**
     * <code>string m_path = 2;</code>
     * @param value The bytes for mPath to set.
     * @return This builder for chaining.
     */
    public Builder setMPathBytes(
        com.google.protobuf.ByteString value) {
      // Setting from bytes stores the field as a string, so the bytes are expected to hold UTF-8
      // text; getMPath afterwards returns the decoded string.
      copyOnWrite();
      instance.setMPathBytes(value);
      return this;
    }

    /**
     * <code>int32 m_net_type = 3;</code>
     * @return The mNetType.
     */
    @java.lang.Override
    public int getMNetType() {
      return instance.getMNetType();
    }
    /**
     * <code>int32 m_net_type = 3;</code>
     * @param value The mNetType to set.
     * @return This builder for chaining.
     */
    public Builder setMNetType(int value) {
      copyOnWrite();
      instance.setMNetType(value);
      return this;
    }
    /**
     * <code>int32 m_net_type = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearMNetType() {
      copyOnWrite();
      instance.clearMNetType();
      return this;
    }

    /**
     * <code>double m_name_look_up_time = 4;</code>
     * @return The mNameLookUpTime.
     */
    @java.lang.Override
    public double getMNameLookUpTime() {
      return instance.getMNameLookUpTime();
    }
    /**
     * <code>double m_name_look_up_time = 4;</code>
     * @param value The mNameLookUpTime to set.
     * @return This builder for chaining.
     */
    public Builder setMNameLookUpTime(double value) {
      copyOnWrite();
      instance.setMNameLookUpTime(value);
      return this;
    }
    /**
     * <code>double m_name_look_up_time = 4;</code>
     * @return This builder for chaining.
     */
    public Builder clearMNameLookUpTime() {
      copyOnWrite();
      instance.clearMNameLookUpTime();
      return this;
    }

    /**
     * <code>double m_connect_time = 5;</code>
     * @return The mConnectTime.
     */
    @java.lang.Override
    public double getMConnectTime() {
      return instance.getMConnectTime();
    }
    /**
     * <code>double m_connect_time = 5;</code>
     * @param value The mConnectTime to set.
     * @return This builder for chaining.
     */
    public Builder setMConnectTime(double value) {
      copyOnWrite();
      instance.setMConnectTime(value);
      return this;
    }
    /**
     * <code>double m_connect_time = 5;</code>
     * @return This builder for chaining.
     */
    public Builder clearMConnectTime() {
      copyOnWrite();
      instance.clearMConnectTime();
      return this;
    }

    /**
     * <code>double m_ssl_handshake_time = 6;</code>
     * @return The mSslHandshakeTime.
     */
    @java.lang.Override
    public double getMSslHandshakeTime() {
      return instance.getMSslHandshakeTime();
    }
    /**
     * <code>double m_ssl_handshake_time = 6;</code>
     * @param value The mSslHandshakeTime to set.
     * @return This builder for chaining.
     */
    public Builder setMSslHandshakeTime(double value) {
      copyOnWrite();
      instance.setMSslHandshakeTime(value);
      return this;
    }
    /**
     * <code>double m_ssl_handshake_time = 6;</code>
     * @return This builder for chaining.
     */
    public Builder clearMSslHandshakeTime() {
      copyOnWrite();
      instance.clearMSslHandshakeTime();
      return this;
    }

    /**
     * <code>double m_pre_transfer_time = 7;</code>
     * @return The mPreTransferTime.
     */
    @java.lang.Override
    public double getMPreTransferTime() {
      return instance.getMPreTransferTime();
    }
    /**
     * <code>double m_pre_transfer_time = 7;</code>
     * @param value The mPreTransferTime to set.
     * @return This builder for chaining.
     */
    public Builder setMPreTransferTime(double value) {
      copyOnWrite();
      instance.setMPreTransferTime(value);
      return this;
    }
    /**
     * <code>double m_pre_transfer_time = 7;</code>
     * @return This builder for chaining.
     */
    public Builder clearMPreTransferTime() {
      copyOnWrite();
      instance.clearMPreTransferTime();
      return this;
    }

    /**
     * <code>double m_start_transfer_time = 8;</code>
     * @return The mStartTransferTime.
     */
    @java.lang.Override
    public double getMStartTransferTime() {
      return instance.getMStartTransferTime();
    }
    /**
     * <code>double m_start_transfer_time = 8;</code>
     * @param value The mStartTransferTime to set.
     * @return This builder for chaining.
     */
    public Builder setMStartTransferTime(double value) {
      copyOnWrite();
      instance.setMStartTransferTime(value);
      return this;
    }
    /**
     * <code>double m_start_transfer_time = 8;</code>
     * @return This builder for chaining.
     */
    public Builder clearMStartTransferTime() {
      copyOnWrite();
      instance.clearMStartTransferTime();
      return this;
    }

    /**
     * <code>double m_redirect_time = 9;</code>
     * @return The mRedirectTime.
     */
    @java.lang.Override
    public double getMRedirectTime() {
      return instance.getMRedirectTime();
    }
    /**
     * <code>double m_redirect_time = 9;</code>
     * @param value The mRedirectTime to set.
     * @return This builder for chaining.
     */
    public Builder setMRedirectTime(double value) {
      copyOnWrite();
      instance.setMRedirectTime(value);
      return this;
    }
    /**
     * <code>double m_redirect_time = 9;</code>
     * @return This builder for chaining.
     */
    public Builder clearMRedirectTime() {
      copyOnWrite();
      instance.clearMRedirectTime();
      return this;
    }

    /**
     * <code>int64 m_redirect_count = 10;</code>
     * @return The mRedirectCount.
     */
    @java.lang.Override
    public long getMRedirectCount() {
      return instance.getMRedirectCount();
    }
    /**
     * <code>int64 m_redirect_count = 10;</code>
     * @param value The mRedirectCount to set.
     * @return This builder for chaining.
     */
    public Builder setMRedirectCount(long value) {
      copyOnWrite();
      instance.setMRedirectCount(value);
      return this;
    }
    /**
     * <code>int64 m_redirect_count = 10;</code>
     * @return This builder for chaining.
     */
    public Builder clearMRedirectCount() {
      copyOnWrite();
      instance.clearMRedirectCount();
      return this;
    }

    /**
     * <code>double m_total_time = 11;</code>
     * @return The mTotalTime.
     */
    @java.lang.Override
    public double getMTotalTime() {
      return instance.getMTotalTime();
    }
    /**
     * <code>double m_total_time = 11;</code>
     * @param value The mTotalTime to set.
     * @return This builder for chaining.
     */
    public Builder setMTotalTime(double value) {
      copyOnWrite();
      instance.setMTotalTime(value);
      return this;
    }
    /**
     * <code>double m_total_time = 11;</code>
     * @return This builder for chaining.
     */
    public Builder clearMTotalTime() {
      copyOnWrite();
      instance.clearMTotalTime();
      return this;
    }

    /**
     * <code>string m_server_ip = 12;</code>
     * @return The mServerIp.
     */
    @java.lang.Override
    public java.lang.String getMServerIp() {
      return instance.getMServerIp();
    }
    /**
     * <code>string m_server_ip = 12;</code>
     * @return The bytes for mServerIp.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMServerIpBytes() {
      return instance.getMServerIpBytes();
    }
    /**
     * <code>string m_server_ip = 12;</code>
     * @param value The mServerIp to set.
     * @return This builder for chaining.
     */
    public Builder setMServerIp(
        java.lang.String value) {
      copyOnWrite();
      instance.setMServerIp(value);
      return this;
    }
    /**
     * <code>string m_server_ip = 12;</code>
     * @return This builder for chaining.
     */
    public Builder clearMServerIp() {
      copyOnWrite();
      instance.clearMServerIp();
      return this;
    }
    /**
     * <code>string m_server_ip = 12;</code>
     * @param value The bytes for mServerIp to set.
     * @return This builder for chaining.
     */
    public Builder setMServerIpBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMServerIpBytes(value);
      return this;
    }

    /**
     * <code>int32 m_data_size = 13;</code>
     * @return The mDataSize.
     */
    @java.lang.Override
    public int getMDataSize() {
      return instance.getMDataSize();
    }
    /**
     * <code>int32 m_data_size = 13;</code>
     * @param value The mDataSize to set.
     * @return This builder for chaining.
     */
    public Builder setMDataSize(int value) {
      copyOnWrite();
      instance.setMDataSize(value);
      return this;
    }
    /**
     * <code>int32 m_data_size = 13;</code>
     * @return This builder for chaining.
     */
    public Builder clearMDataSize() {
      copyOnWrite();
      instance.clearMDataSize();
      return this;
    }

    /**
     * <code>int32 m_code = 14;</code>
     * @return The mCode.
     */
    @java.lang.Override
    public int getMCode() {
      return instance.getMCode();
    }
    /**
     * <code>int32 m_code = 14;</code>
     * @param value The mCode to set.
     * @return This builder for chaining.
     */
    public Builder setMCode(int value) {
      copyOnWrite();
      instance.setMCode(value);
      return this;
    }
    /**
     * <code>int32 m_code = 14;</code>
     * @return This builder for chaining.
     */
    public Builder clearMCode() {
      copyOnWrite();
      instance.clearMCode();
      return this;
    }

    /**
     * <code>string m_carrier = 15;</code>
     * @return The mCarrier.
     */
    @java.lang.Override
    public java.lang.String getMCarrier() {
      return instance.getMCarrier();
    }
    /**
     * <code>string m_carrier = 15;</code>
     * @return The bytes for mCarrier.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMCarrierBytes() {
      return instance.getMCarrierBytes();
    }
    /**
     * <code>string m_carrier = 15;</code>
     * @param value The mCarrier to set.
     * @return This builder for chaining.
     */
    public Builder setMCarrier(
        java.lang.String value) {
      copyOnWrite();
      instance.setMCarrier(value);
      return this;
    }
    /**
     * <code>string m_carrier = 15;</code>
     * @return This builder for chaining.
     */
    public Builder clearMCarrier() {
      copyOnWrite();
      instance.clearMCarrier();
      return this;
    }
    /**
     * <code>string m_carrier = 15;</code>
     * @param value The bytes for mCarrier to set.
     * @return This builder for chaining.
     */
    public Builder setMCarrierBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMCarrierBytes(value);
      return this;
    }

    /**
     * <pre>
     * 上报状态码
     * </pre>
     *
     * <code>int32 m_http_code = 16;</code>
     * @return The mHttpCode.
     */
    @java.lang.Override
    public int getMHttpCode() {
      return instance.getMHttpCode();
    }
    /**
     * <pre>
     * 上报状态码
     * </pre>
     *
     * <code>int32 m_http_code = 16;</code>
     * @param value The mHttpCode to set.
     * @return This builder for chaining.
     */
    public Builder setMHttpCode(int value) {
      copyOnWrite();
      instance.setMHttpCode(value);
      return this;
    }
    /**
     * <pre>
     * 上报状态码
     * </pre>
     *
     * <code>int32 m_http_code = 16;</code>
     * @return This builder for chaining.
     */
    public Builder clearMHttpCode() {
      copyOnWrite();
      instance.clearMHttpCode();
      return this;
    }

    /**
     * <pre>
     * 客户端IP
     * </pre>
     *
     * <code>string m_client_ip = 31;</code>
     * @return The mClientIp.
     */
    @java.lang.Override
    public java.lang.String getMClientIp() {
      return instance.getMClientIp();
    }
    /**
     * <pre>
     * 客户端IP
     * </pre>
     *
     * <code>string m_client_ip = 31;</code>
     * @return The bytes for mClientIp.
     */
    @java.lang.Override
    public com.google.protobuf.ByteString
        getMClientIpBytes() {
      return instance.getMClientIpBytes();
    }
    /**
     * <pre>
     * 客户端IP
     * </pre>
     *
     * <code>string m_client_ip = 31;</code>
     * @param value The mClientIp to set.
     * @return This builder for chaining.
     */
    public Builder setMClientIp(
        java.lang.String value) {
      copyOnWrite();
      instance.setMClientIp(value);
      return this;
    }
    /**
     * <pre>
     * 客户端IP
     * </pre>
     *
     * <code>string m_client_ip = 31;</code>
     * @return This builder for chaining.
     */
    public Builder clearMClientIp() {
      copyOnWrite();
      instance.clearMClientIp();
      return this;
    }
    /**
     * <pre>
     * 客户端IP
     * </pre>
     *
     * <code>string m_client_ip = 31;</code>
     * @param value The bytes for mClientIp to set.
     * @return This builder for chaining.
     */
    public Builder setMClientIpBytes(
        com.google.protobuf.ByteString value) {
      copyOnWrite();
      instance.setMClientIpBytes(value);
      return this;
    }
}
}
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
     * Protobuf type {@code NetInterfaceInfo}
     */
    public static final class NetInterfaceInfo extends
            com.google.protobuf.GeneratedMessageLite<
                    NetInterfaceInfo, NetInterfaceInfo.Builder> implements
            NetInterfaceInfoOrBuilder {

        /**
         * Shared instance with every field at its default; it is the template for all parsing and
         * builders here, so its public fields must never be assigned.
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
        /**
         * This is volatile so the double-checked initialisation in GET_PARSER publishes a fully
         * built parser to other threads.
         */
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
        /**
         * All fields are public and mutable, so code outside the class can change a message after
         * its size has been cached; see getSerializedSize.
         */
        public long mTime_;

        /**
         * String fields start as the empty string rather than null, because writeTo and
         * getSerializedSize call isEmpty on them without a null check; assigning null to any
         * public string field makes serialization throw a NullPointerException.
         */
        public java.lang.String mHostName_ = "";

        public java.lang.String mPath_ = "";

        public java.lang.String mProPath_ = "";

        public java.lang.String mErrorRequest_ = "";

        public java.lang.String mErrorResponse_ = "";

        public java.lang.String mServerIp_ = "";

        public java.lang.String mCarrier_ = "";

        public java.lang.String mSid_ = "";

        public java.lang.String mHeaderInfo_ = "";

        public java.lang.String mClientIp_ = "";

        public java.lang.String mReqParams_ = "";

        public java.lang.String mTraceId_ = "";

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
                    return new PerformanceInfo.NetInterfaceInfo.Builder();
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
        /**
         * <code>int64 mTime = 1;</code>
         * @return The mTime.
         */
        @java.lang.Override
        public long getMTime() {
            return mTime_;
        }
        /**
         * <code>int32 mProType = 2;</code>
         * @return The mProType.
         */
        @java.lang.Override
        public int getMProType() {
            return mProType_;
        }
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
        /**
         * <code>int32 mRequestType = 5;</code>
         * @return The mRequestType.
         */
        @java.lang.Override
        public int getMRequestType() {
            return mRequestType_;
        }
        /**
         * <code>int32 mNetType = 6;</code>
         * @return The mNetType.
         */
        @java.lang.Override
        public int getMNetType() {
            return mNetType_;
        }
        /**
         * <code>int64 mTimeConsum = 7;</code>
         * @return The mTimeConsum.
         */
        @java.lang.Override
        public long getMTimeConsum() {
            return mTimeConsum_;
        }
        /**
         * <code>int32 mStatusCode = 8;</code>
         * @return The mStatusCode.
         */
        @java.lang.Override
        public int getMStatusCode() {
            return mStatusCode_;
        }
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
        /**
         * <code>int64 mReqDataSize = 10;</code>
         * @return The mReqDataSize.
         */
        @java.lang.Override
        public long getMReqDataSize() {
            return mReqDataSize_;
        }
        /**
         * <code>int64 mResDataSize = 11;</code>
         * @return The mResDataSize.
         */
        @java.lang.Override
        public long getMResDataSize() {
            return mResDataSize_;
        }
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
        /**
         * <code>int32 mDNSUse = 14;</code>
         * @return The mDNSUse.
         */
        @java.lang.Override
        public int getMDNSUse() {
            return mDNSUse_;
        }
        /**
         * <code>int32 mInterfaceDNSUse = 15;</code>
         * @return The mInterfaceDNSUse.
         */
        @java.lang.Override
        public int getMInterfaceDNSUse() {
            return mInterfaceDNSUse_;
        }
        /**
         * <code>int32 mDNSSuccess = 16;</code>
         * @return The mDNSSuccess.
         */
        @java.lang.Override
        public int getMDNSSuccess() {
            return mDNSSuccess_;
        }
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
        /**
         * <code>int32 mNetChange = 21;</code>
         * @return The mNetChange.
         */
        @java.lang.Override
        public int getMNetChange() {
            return mNetChange_;
        }
        /**
         * <code>int32 mReConnection = 22;</code>
         * @return The mReConnection.
         */
        @java.lang.Override
        public int getMReConnection() {
            return mReConnection_;
        }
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
        /**
         * <code>double mNameLookUpTime = 32;</code>
         * @return The mNameLookUpTime.
         */
        @java.lang.Override
        public double getMNameLookUpTime() {
            return mNameLookUpTime_;
        }
        /**
         * <code>double mConnectTime = 33;</code>
         * @return The mConnectTime.
         */
        @java.lang.Override
        public double getMConnectTime() {
            return mConnectTime_;
        }
        /**
         * <code>double mSslHandshakeTime = 34;</code>
         * @return The mSslHandshakeTime.
         */
        @java.lang.Override
        public double getMSslHandshakeTime() {
            return mSslHandshakeTime_;
        }
        /**
         * <code>double mPreTransferTime = 35;</code>
         * @return The mPreTransferTime.
         */
        @java.lang.Override
        public double getMPreTransferTime() {
            return mPreTransferTime_;
        }
        /**
         * <code>double mStartTransferTime = 36;</code>
         * @return The mStartTransferTime.
         */
        @java.lang.Override
        public double getMStartTransferTime() {
            return mStartTransferTime_;
        }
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
     * Builder that copies the message before each change and forwards the
     * change to it.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          NetInterfaceInfo, Builder> implements
        NetInterfaceInfoOrBuilder {

      /**
       * Each clear method resets one field on a private copy and returns this, so calls can be
       * chained. What the field goes back to is decided by the message's own clear method, not
       * here.
       */
      public Builder clearMCarrier() {
        // copyOnWrite must run before the change reaches instance. If a message was already built
        // from this builder, that message and the builder share the same instance, and writing
        // first would alter the built message. The same order holds in every clear and set method
        // below.
        copyOnWrite();
        instance.clearMCarrier();
        return this;
      }

      public Builder clearMClientIp() {
        copyOnWrite();
        instance.clearMClientIp();
        return this;
      }

      public Builder clearMConnectTime() {
        copyOnWrite();
        instance.clearMConnectTime();
        return this;
      }

      public Builder clearMDNSSuccess() {
        copyOnWrite();
        instance.clearMDNSSuccess();
        return this;
      }

      public Builder clearMDNSUse() {
        copyOnWrite();
        instance.clearMDNSUse();
        return this;
      }

      public Builder clearMErrorRequest() {
        copyOnWrite();
        instance.clearMErrorRequest();
        return this;
      }

      public Builder clearMErrorResponse() {
        copyOnWrite();
        instance.clearMErrorResponse();
        return this;
      }

      public Builder clearMHeaderInfo() {
        copyOnWrite();
        instance.clearMHeaderInfo();
        return this;
      }

      public Builder clearMHostName() {
        copyOnWrite();
        instance.clearMHostName();
        return this;
      }

      public Builder clearMInterfaceDNSUse() {
        copyOnWrite();
        instance.clearMInterfaceDNSUse();
        return this;
      }

      public Builder clearMNameLookUpTime() {
        copyOnWrite();
        instance.clearMNameLookUpTime();
        return this;
      }

      public Builder clearMNetChange() {
        copyOnWrite();
        instance.clearMNetChange();
        return this;
      }

      public Builder clearMNetType() {
        copyOnWrite();
        instance.clearMNetType();
        return this;
      }

      public Builder clearMPath() {
        copyOnWrite();
        instance.clearMPath();
        return this;
      }

      public Builder clearMPreTransferTime() {
        copyOnWrite();
        instance.clearMPreTransferTime();
        return this;
      }

      public Builder clearMProPath() {
        copyOnWrite();
        instance.clearMProPath();
        return this;
      }

      public Builder clearMProType() {
        copyOnWrite();
        instance.clearMProType();
        return this;
      }

      public Builder clearMReConnection() {
        copyOnWrite();
        instance.clearMReConnection();
        return this;
      }

      public Builder clearMReqDataSize() {
        copyOnWrite();
        instance.clearMReqDataSize();
        return this;
      }

      public Builder clearMReqParams() {
        copyOnWrite();
        instance.clearMReqParams();
        return this;
      }

      public Builder clearMRequestType() {
        copyOnWrite();
        instance.clearMRequestType();
        return this;
      }

      public Builder clearMResDataSize() {
        copyOnWrite();
        instance.clearMResDataSize();
        return this;
      }

      public Builder clearMServerIp() {
        copyOnWrite();
        instance.clearMServerIp();
        return this;
      }

      public Builder clearMSid() {
        copyOnWrite();
        instance.clearMSid();
        return this;
      }

      public Builder clearMSslHandshakeTime() {
        copyOnWrite();
        instance.clearMSslHandshakeTime();
        return this;
      }

      public Builder clearMStartTransferTime() {
        copyOnWrite();
        instance.clearMStartTransferTime();
        return this;
      }

      public Builder clearMStatusCode() {
        copyOnWrite();
        instance.clearMStatusCode();
        return this;
      }

      public Builder clearMTime() {
        copyOnWrite();
        instance.clearMTime();
        return this;
      }

      public Builder clearMTimeConsum() {
        copyOnWrite();
        instance.clearMTimeConsum();
        return this;
      }

      public Builder clearMTraceId() {
        copyOnWrite();
        instance.clearMTraceId();
        return this;
      }

      @java.lang.Override
      public java.lang.String getMCarrier() {
        // Getters read instance directly and do not copy it. Reading is cheap, and a builder that
        // is only read never duplicates the message. Every getter below follows this pattern.
        return instance.getMCarrier();
      }

      /**
       * This returns the byte form of the same field that getMCarrier returns as a String. Both
       * read the current instance, so they agree after any set.
       */
      @java.lang.Override
      public com.google.protobuf.ByteString
          getMCarrierBytes() {
        return instance.getMCarrierBytes();
      }

      @java.lang.Override
      public java.lang.String getMClientIp() {
        return instance.getMClientIp();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMClientIpBytes() {
        return instance.getMClientIpBytes();
      }

      @java.lang.Override
      public double getMConnectTime() {
        return instance.getMConnectTime();
      }

      @java.lang.Override
      public int getMDNSSuccess() {
        return instance.getMDNSSuccess();
      }

      @java.lang.Override
      public int getMDNSUse() {
        return instance.getMDNSUse();
      }

      @java.lang.Override
      public java.lang.String getMErrorRequest() {
        return instance.getMErrorRequest();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMErrorRequestBytes() {
        return instance.getMErrorRequestBytes();
      }

      @java.lang.Override
      public java.lang.String getMErrorResponse() {
        return instance.getMErrorResponse();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMErrorResponseBytes() {
        return instance.getMErrorResponseBytes();
      }

      @java.lang.Override
      public java.lang.String getMHeaderInfo() {
        return instance.getMHeaderInfo();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMHeaderInfoBytes() {
        return instance.getMHeaderInfoBytes();
      }

      @java.lang.Override
      public java.lang.String getMHostName() {
        return instance.getMHostName();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMHostNameBytes() {
        return instance.getMHostNameBytes();
      }

      @java.lang.Override
      public int getMInterfaceDNSUse() {
        return instance.getMInterfaceDNSUse();
      }

      @java.lang.Override
      public double getMNameLookUpTime() {
        return instance.getMNameLookUpTime();
      }

      @java.lang.Override
      public int getMNetChange() {
        return instance.getMNetChange();
      }

      @java.lang.Override
      public int getMNetType() {
        return instance.getMNetType();
      }

      @java.lang.Override
      public java.lang.String getMPath() {
        return instance.getMPath();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMPathBytes() {
        return instance.getMPathBytes();
      }

      @java.lang.Override
      public double getMPreTransferTime() {
        return instance.getMPreTransferTime();
      }

      @java.lang.Override
      public java.lang.String getMProPath() {
        return instance.getMProPath();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMProPathBytes() {
        return instance.getMProPathBytes();
      }

      @java.lang.Override
      public int getMProType() {
        return instance.getMProType();
      }

      @java.lang.Override
      public int getMReConnection() {
        return instance.getMReConnection();
      }

      @java.lang.Override
      public long getMReqDataSize() {
        return instance.getMReqDataSize();
      }

      @java.lang.Override
      public java.lang.String getMReqParams() {
        return instance.getMReqParams();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMReqParamsBytes() {
        return instance.getMReqParamsBytes();
      }

      @java.lang.Override
      public int getMRequestType() {
        return instance.getMRequestType();
      }

      @java.lang.Override
      public long getMResDataSize() {
        return instance.getMResDataSize();
      }

      @java.lang.Override
      public java.lang.String getMServerIp() {
        return instance.getMServerIp();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMServerIpBytes() {
        return instance.getMServerIpBytes();
      }

      @java.lang.Override
      public java.lang.String getMSid() {
        return instance.getMSid();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMSidBytes() {
        return instance.getMSidBytes();
      }

      @java.lang.Override
      public double getMSslHandshakeTime() {
        return instance.getMSslHandshakeTime();
      }

      @java.lang.Override
      public double getMStartTransferTime() {
        return instance.getMStartTransferTime();
      }

      @java.lang.Override
      public int getMStatusCode() {
        return instance.getMStatusCode();
      }

      @java.lang.Override
      public long getMTime() {
        return instance.getMTime();
      }

      @java.lang.Override
      public long getMTimeConsum() {
        return instance.getMTimeConsum();
      }

      @java.lang.Override
      public java.lang.String getMTraceId() {
        return instance.getMTraceId();
      }

      @java.lang.Override
      public com.google.protobuf.ByteString
          getMTraceIdBytes() {
        return instance.getMTraceIdBytes();
      }

      /**
       * The String and ByteString setters for a field write the same field, so whichever is called
       * last wins. The value is handed to the message's setter unchanged. Any check on null or
       * encoding happens there, not in the builder.
       */
      public Builder setMCarrier(
          java.lang.String value) {
        copyOnWrite();
        instance.setMCarrier(value);
        return this;
      }

      /**
       * This variant takes raw bytes for the same text field as setMCarrier. Use it when the
       * caller already holds encoded bytes, so no String round-trip is needed.
       */
      public Builder setMCarrierBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMCarrierBytes(value);
        return this;
      }

      public Builder setMClientIp(
          java.lang.String value) {
        copyOnWrite();
        instance.setMClientIp(value);
        return this;
      }

      public Builder setMClientIpBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMClientIpBytes(value);
        return this;
      }

      /**
       * Time fields of this kind are double, while mTime and mTimeConsum are long. Passing a value
       * to the wrong one needs an explicit cast to compile.
       */
      public Builder setMConnectTime(double value) {
        copyOnWrite();
        instance.setMConnectTime(value);
        return this;
      }

      /**
       * The int fields here take any int. The builder applies no range or enum check before
       * forwarding the value.
       */
      public Builder setMDNSSuccess(int value) {
        copyOnWrite();
        instance.setMDNSSuccess(value);
        return this;
      }

      public Builder setMDNSUse(int value) {
        copyOnWrite();
        instance.setMDNSUse(value);
        return this;
      }

      public Builder setMErrorRequest(
          java.lang.String value) {
        copyOnWrite();
        instance.setMErrorRequest(value);
        return this;
      }

      public Builder setMErrorRequestBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMErrorRequestBytes(value);
        return this;
      }

      public Builder setMErrorResponse(
          java.lang.String value) {
        copyOnWrite();
        instance.setMErrorResponse(value);
        return this;
      }

      public Builder setMErrorResponseBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMErrorResponseBytes(value);
        return this;
      }

      public Builder setMHeaderInfo(
          java.lang.String value) {
        copyOnWrite();
        instance.setMHeaderInfo(value);
        return this;
      }

      public Builder setMHeaderInfoBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMHeaderInfoBytes(value);
        return this;
      }

      public Builder setMHostName(
          java.lang.String value) {
        copyOnWrite();
        instance.setMHostName(value);
        return this;
      }

      public Builder setMHostNameBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMHostNameBytes(value);
        return this;
      }

      public Builder setMInterfaceDNSUse(int value) {
        copyOnWrite();
        instance.setMInterfaceDNSUse(value);
        return this;
      }

      public Builder setMNameLookUpTime(double value) {
        copyOnWrite();
        instance.setMNameLookUpTime(value);
        return this;
      }

      public Builder setMNetChange(int value) {
        copyOnWrite();
        instance.setMNetChange(value);
        return this;
      }

      public Builder setMNetType(int value) {
        copyOnWrite();
        instance.setMNetType(value);
        return this;
      }

      public Builder setMPath(
          java.lang.String value) {
        copyOnWrite();
        instance.setMPath(value);
        return this;
      }

      public Builder setMPathBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMPathBytes(value);
        return this;
      }

      public Builder setMPreTransferTime(double value) {
        copyOnWrite();
        instance.setMPreTransferTime(value);
        return this;
      }

      public Builder setMProPath(
          java.lang.String value) {
        copyOnWrite();
        instance.setMProPath(value);
        return this;
      }

      public Builder setMProPathBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMProPathBytes(value);
        return this;
      }

      public Builder setMProType(int value) {
        copyOnWrite();
        instance.setMProType(value);
        return this;
      }

      public Builder setMReConnection(int value) {
        copyOnWrite();
        instance.setMReConnection(value);
        return this;
      }

      /**
       * mReqDataSize and mResDataSize are long, so sizes above the int range fit without overflow.
       */
      public Builder setMReqDataSize(long value) {
        copyOnWrite();
        instance.setMReqDataSize(value);
        return this;
      }

      public Builder setMReqParams(
          java.lang.String value) {
        copyOnWrite();
        instance.setMReqParams(value);
        return this;
      }

      public Builder setMReqParamsBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMReqParamsBytes(value);
        return this;
      }

      public Builder setMRequestType(int value) {
        copyOnWrite();
        instance.setMRequestType(value);
        return this;
      }

      public Builder setMResDataSize(long value) {
        copyOnWrite();
        instance.setMResDataSize(value);
        return this;
      }

      public Builder setMServerIp(
          java.lang.String value) {
        copyOnWrite();
        instance.setMServerIp(value);
        return this;
      }

      public Builder setMServerIpBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMServerIpBytes(value);
        return this;
      }

      public Builder setMSid(
          java.lang.String value) {
        copyOnWrite();
        instance.setMSid(value);
        return this;
      }

      public Builder setMSidBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMSidBytes(value);
        return this;
      }

      public Builder setMSslHandshakeTime(double value) {
        copyOnWrite();
        instance.setMSslHandshakeTime(value);
        return this;
      }

      public Builder setMStartTransferTime(double value) {
        copyOnWrite();
        instance.setMStartTransferTime(value);
        return this;
      }

      /**
       * The status code is stored as given. Zero, negative or out-of-range values pass through the
       * builder unchanged.
       */
      public Builder setMStatusCode(int value) {
        copyOnWrite();
        instance.setMStatusCode(value);
        return this;
      }

      /**
       * mTime is stored as a long exactly as passed in. No unit or range check happens at this
       * layer.
       */
      public Builder setMTime(long value) {
        copyOnWrite();
        instance.setMTime(value);
        return this;
      }

      public Builder setMTimeConsum(long value) {
        copyOnWrite();
        instance.setMTimeConsum(value);
        return this;
      }

      public Builder setMTraceId(
          java.lang.String value) {
        copyOnWrite();
        instance.setMTraceId(value);
        return this;
      }

      public Builder setMTraceIdBytes(
          com.google.protobuf.ByteString value) {
        copyOnWrite();
        instance.setMTraceIdBytes(value);
        return this;
      }

      /**
       * The builder starts from DEFAULT_INSTANCE rather than a fresh message. The first change
       * then triggers copyOnWrite, so the default stays empty for every other user.
       */
      public Builder() {
        super(NetInterfaceInfo.DEFAULT_INSTANCE);
      }
}
}

  /**
   * The read-only view shared by the message and its Builder. Code that only reads can accept
   * either one without forcing a build. Every getter declared here has a forwarding version in the
   * Builder.
   */
  public interface NetInterfaceInfoOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    /**
     * For each text field this interface pairs a String getter with a ByteString getter. Both must
     * describe the same stored value.
     */
    java.lang.String getMCarrier();

    com.google.protobuf.ByteString
        getMCarrierBytes();

    java.lang.String getMClientIp();

    com.google.protobuf.ByteString
        getMClientIpBytes();

    double getMConnectTime();

    int getMDNSSuccess();

    int getMDNSUse();

    java.lang.String getMErrorRequest();

    com.google.protobuf.ByteString
        getMErrorRequestBytes();

    java.lang.String getMErrorResponse();

    com.google.protobuf.ByteString
        getMErrorResponseBytes();

    java.lang.String getMHeaderInfo();

    com.google.protobuf.ByteString
        getMHeaderInfoBytes();

    java.lang.String getMHostName();

    com.google.protobuf.ByteString
        getMHostNameBytes();

    int getMInterfaceDNSUse();

    double getMNameLookUpTime();

    int getMNetChange();

    int getMNetType();

    java.lang.String getMPath();

    com.google.protobuf.ByteString
        getMPathBytes();

    double getMPreTransferTime();

    java.lang.String getMProPath();

    com.google.protobuf.ByteString
        getMProPathBytes();

    int getMProType();

    int getMReConnection();

    long getMReqDataSize();

    java.lang.String getMReqParams();

    com.google.protobuf.ByteString
        getMReqParamsBytes();

    int getMRequestType();

    long getMResDataSize();

    java.lang.String getMServerIp();

    com.google.protobuf.ByteString
        getMServerIpBytes();

    java.lang.String getMSid();

    com.google.protobuf.ByteString
        getMSidBytes();

    double getMSslHandshakeTime();

    double getMStartTransferTime();

    int getMStatusCode();

    long getMTime();

    long getMTimeConsum();

    java.lang.String getMTraceId();

    com.google.protobuf.ByteString
        getMTraceIdBytes();
}

  /**
   * Lite protobuf message with five proto3 scalar fields. Defaults (0, 0.0, "") are treated as
   * unset when writing, sizing and merging.
   */
  public static final class LocationInfo extends
      GeneratedMessageLite<LocationInfo, LocationInfo.Builder> implements
      LocationInfoOrBuilder {
    public static final int MLAT_FIELD_NUMBER = 1;
    public double mLat_;
    /**
     * <pre>
     * 纬度
     * </pre>
     *
     * <code>double mLat = 1;</code>
     */
    @Override
    public double getMLat() {
      return mLat_;
    }
    /**
     * <pre>
     * 纬度
     * </pre>
     *
     * <code>double mLat = 1;</code>
     */
    private void setMLat(double value) {
      
      mLat_ = value;
    }
    /**
     * <pre>
     * 纬度
     * </pre>
     *
     * <code>double mLat = 1;</code>
     */
    private void clearMLat() {
      
      mLat_ = 0D;
    }

    public static final int MLON_FIELD_NUMBER = 2;
    public double mLon_;
    /**
     * <pre>
     * 经度
     * </pre>
     *
     * <code>double mLon = 2;</code>
     */
    @Override
    public double getMLon() {
      return mLon_;
    }
    /**
     * <pre>
     * 经度
     * </pre>
     *
     * <code>double mLon = 2;</code>
     */
    private void setMLon(double value) {
      
      mLon_ = value;
    }
    /**
     * <pre>
     * 经度
     * </pre>
     *
     * <code>double mLon = 2;</code>
     */
    private void clearMLon() {
      
      mLon_ = 0D;
    }

    public static final int MCITY_FIELD_NUMBER = 3;
    public int mCity_;
    /**
     * <pre>
     * 中心城市编码
     * </pre>
     *
     * <code>int32 mCity = 3;</code>
     */
    @Override
    public int getMCity() {
      return mCity_;
    }
    /**
     * <pre>
     * 中心城市编码
     * </pre>
     *
     * <code>int32 mCity = 3;</code>
     */
    private void setMCity(int value) {
      
      mCity_ = value;
    }
    /**
     * <pre>
     * 中心城市编码
     * </pre>
     *
     * <code>int32 mCity = 3;</code>
     */
    private void clearMCity() {
      
      mCity_ = 0;
    }

    public static final int MCITYNAME_FIELD_NUMBER = 4;
    public String mCityName_ = "";
    /**
     * <pre>
     * 中心城市名字
     * </pre>
     *
     * <code>string mCityName = 4;</code>
     */
    @Override
    public String getMCityName() {
      return mCityName_;
    }
    /**
     * <pre>
     * 中心城市名字
     * </pre>
     *
     * <code>string mCityName = 4;</code>
     */
    @Override
    public ByteString
        getMCityNameBytes() {
      // A new UTF-8 encoding is made on every call. Nothing is cached.
      return ByteString.copyFromUtf8(mCityName_);
    }
    /**
     * <pre>
     * 中心城市名字
     * </pre>
     *
     * <code>string mCityName = 4;</code>
     */
    private void setMCityName(
        String value) {
      // Null is rejected, so the field is never null. writeTo and getSerializedSize call isEmpty
      // on it without a null check.
      if (value == null) {
    throw new NullPointerException();
  }
  
      mCityName_ = value;
    }
    /**
     * <pre>
     * 中心城市名字
     * </pre>
     *
     * <code>string mCityName = 4;</code>
     */
    private void clearMCityName() {
      
      // Resets the field to the default instance's value, which is the field's initial "".
      mCityName_ = getDefaultInstance().getMCityName();
    }
    /**
     * <pre>
     * 中心城市名字
     * </pre>
     *
     * <code>string mCityName = 4;</code>
     */
    private void setMCityNameBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws here, so the stored string is always valid text before it is set.
  checkByteStringIsUtf8(value);
      
      mCityName_ = value.toStringUtf8();
    }

    public static final int MCOUNTRY_FIELD_NUMBER = 5;
    public String mCountry_ = "";
    /**
     * <pre>
     * 中心城市-所属国家
     * </pre>
     *
     * <code>string mCountry = 5;</code>
     */
    @Override
    public String getMCountry() {
      return mCountry_;
    }
    /**
     * <pre>
     * 中心城市-所属国家
     * </pre>
     *
     * <code>string mCountry = 5;</code>
     */
    @Override
    public ByteString
        getMCountryBytes() {
      // A new UTF-8 encoding is made on every call.
      return ByteString.copyFromUtf8(mCountry_);
    }
    /**
     * <pre>
     * 中心城市-所属国家
     * </pre>
     *
     * <code>string mCountry = 5;</code>
     */
    private void setMCountry(
        String value) {
      // Null is rejected so that isEmpty in writeTo and getSerializedSize is always safe to call.
      if (value == null) {
    throw new NullPointerException();
  }
  
      mCountry_ = value;
    }
    /**
     * <pre>
     * 中心城市-所属国家
     * </pre>
     *
     * <code>string mCountry = 5;</code>
     */
    private void clearMCountry() {
      
      mCountry_ = getDefaultInstance().getMCountry();
    }
    /**
     * <pre>
     * 中心城市-所属国家
     * </pre>
     *
     * <code>string mCountry = 5;</code>
     */
    private void setMCountryBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 bytes throw before the field changes, so a failed call leaves the old value in
  // place.
  checkByteStringIsUtf8(value);
      
      mCountry_ = value.toStringUtf8();
    }

    @Override
    public void writeTo(CodedOutputStream output)
        throws IOException {
      // Proto3 rule: fields equal to their default are not written. -0.0 == 0D in Java, so -0.0 is
      // never written and reads back as 0.0. NaN != 0D, so NaN is written.
      if (mLat_ != 0D) {
        output.writeDouble(1, mLat_);
      }
      if (mLon_ != 0D) {
        output.writeDouble(2, mLon_);
      }
      // A negative int32 is written sign-extended, as a 10-byte varint. For example, -1 costs 10
      // bytes plus 1 tag byte.
      if (mCity_ != 0) {
        output.writeInt32(3, mCity_);
      }
      // An empty string counts as unset and is not written. A reader cannot tell an empty name
      // from one that was never set.
      if (!mCityName_.isEmpty()) {
        output.writeString(4, getMCityName());
      }
      if (!mCountry_.isEmpty()) {
        output.writeString(5, getMCountry());
      }
    }

    @Override
    public int getSerializedSize() {
      // -1 means the size has not been computed yet. The cached size is not recomputed after a
      // setter runs, so this relies on messages not changing once their size is asked for.
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }

      size = 0;
      // Each condition must match the one in writeTo for the same field. Otherwise the computed
      // size disagrees with the bytes actually written. For example, a nonzero mLat adds 1 tag
      // byte plus 8 data bytes, which is 9.
      if (mLat_ != 0D) {
        size += CodedOutputStream.computeDoubleSize(1, mLat_);
      }
      if (mLon_ != 0D) {
        size += CodedOutputStream.computeDoubleSize(2, mLon_);
      }
      if (mCity_ != 0) {
        size += CodedOutputStream.computeInt32Size(3, mCity_);
      }
      if (!mCityName_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(4, getMCityName());
      }
      if (!mCountry_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(5, getMCountry());
      }
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Every parseFrom overload delegates to the library using the default instance as the
     * template. Malformed data throws InvalidProtocolBufferException.
     */
    public static LocationInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static LocationInfo parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LocationInfo parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }
    public static LocationInfo parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }
    public static LocationInfo parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static LocationInfo parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }
    public static LocationInfo parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }
    public static LocationInfo parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * This instance is shared and frozen. Change values through newBuilder, not on this instance.
     */
    public static LocationInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<LocationInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    public static volatile Parser<LocationInfo> PARSER;

    public static final LocationInfo DEFAULT_INSTANCE;
    static {
      // The default instance is built and frozen when the class loads. All parseFrom and
      // newBuilder calls start from it, so it must exist before they are used.
      DEFAULT_INSTANCE = new LocationInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }


    /**
     * Reads a varint length prefix, then exactly that many bytes as one message. This allows
     * several messages to follow each other in one stream.
     */
    public static LocationInfo parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }
    public static LocationInfo parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static LocationInfo.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Starts from a copy of the default instance and merges prototype into it. Under the presence
     * rule above, zero and "" values in prototype are not carried over.
     */
    public static LocationInfo.Builder newBuilder(LocationInfo prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public final Object dynamicMethod(
        GeneratedMessageLite.MethodToInvoke method,
        Object arg0, Object arg1) {
      // The switch is keyed on the position of each MethodToInvoke constant, so each case number
      // is bound to that enum's order.
      int ordinal = method.ordinal();
      boolean done = false;
      switch (ordinal) {
        case 0:
          return DEFAULT_INSTANCE;
        case 1: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          LocationInfo other = (LocationInfo) arg1;
          // Each visitDouble, visitInt or visitString call gets a "has value" flag, which is
          // nonzero or nonempty. This is the same presence rule that writeTo uses, so a zero or ""
          // in other is treated as unset.
          mLat_ = visitor.visitDouble(mLat_ != 0D, mLat_,
              other.mLat_ != 0D, other.mLat_);
          mLon_ = visitor.visitDouble(mLon_ != 0D, mLon_,
              other.mLon_ != 0D, other.mLon_);
          mCity_ = visitor.visitInt(mCity_ != 0, mCity_,
              other.mCity_ != 0, other.mCity_);
          mCityName_ = visitor.visitString(!mCityName_.isEmpty(), mCityName_,
              !other.mCityName_.isEmpty(), other.mCityName_);
          mCountry_ = visitor.visitString(!mCountry_.isEmpty(), mCountry_,
              !other.mCountry_.isEmpty(), other.mCountry_);
          GeneratedMessageLite.MergeFromVisitor mergeVisitor = GeneratedMessageLite.MergeFromVisitor.INSTANCE;
          return this;
        }
        case 2: {
          CodedInputStream input = (CodedInputStream) arg0;
          ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
          // Reads tags until the end marker. Repeated occurrences of a field overwrite the earlier
          // value, so the last one wins.
          while (!done) {
            try {
              // tag = field number << 3 | wire type; 0 marks the end of input
              int tag = input.readTag();
              if (tag != 0) {
                // The tag values pair a field number with a wire type: 9 is 1<<3|1 (64-bit
                // double), 17 is 2<<3|1, 24 is 3<<3|0 (varint), 34 is 4<<3|2 and 42 is 5<<3|2
                // (length-delimited). Changing a field number or type in writeTo without changing
                // its tag here makes that field fall through to skipField and be dropped.
                if (tag == 9) {
                  mLat_ = input.readDouble();
                  continue;
                }
                if (tag == 17) {
                  mLon_ = input.readDouble();
                  continue;
                }
                if (tag == 24) {
                  mCity_ = input.readInt32();
                  continue;
                }
                if (tag == 34) {
                  // Invalid UTF-8 in the input throws here instead of producing a damaged string.
                  mCityName_ = input.readStringRequireUtf8();
                  continue;
                }
                if (tag == 42) {
                  mCountry_ = input.readStringRequireUtf8();
                  continue;
                }
                // Unknown fields are skipped so newer senders stay readable. skipField returns
                // false on an end-group tag, which ends this message just like tag 0.
                if (input.skipField(tag)) {
                  continue;
                }
              }
              // Reached on tag 0 (end of input) or an end-group tag. Fields not seen keep their
              // current values, so parsing into a fresh instance leaves them at zero or "".
              done = true;
            } catch (InvalidProtocolBufferException e) {
              // Parse failures escape as unchecked exceptions carrying the partly filled message.
              // Any field read before the bad byte is already set on this instance.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(
                      e.getMessage()).setUnfinishedMessage(this));
            }
          }
          break;
        }
        case 3:
          return null;
        case 4:
          return new LocationInfo();
        case 5:
          return new Builder();
        case 6:
          break;
        case 7:
          // Double-checked locking creates a single shared parser lazily. It needs PARSER to be
          // volatile so that other threads never see a half-built parser.
          if (PARSER == null) {
            synchronized (LocationInfo.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
        default:
          throw new UnsupportedOperationException();
      }
      // Both case 2 (after parsing) and case 6 reach this point and return the default instance.
      return DEFAULT_INSTANCE;
    }

    /**
     * <pre>
     * 位置信息
     * </pre>
     */
    public static final class Builder extends
        GeneratedMessageLite.Builder<LocationInfo, LocationInfo.Builder> implements
        LocationInfoOrBuilder {
      /**
       * Each builder starts out wrapping the shared default instance. copyOnWrite gives it a
       * private copy before its first change.
       */
      public Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * <pre>
       * 纬度
       * </pre>
       *
       * <code>double mLat = 1;</code>
       */
      @Override
      public double getMLat() {
        return instance.getMLat();
      }
      /**
       * <pre>
       * 纬度
       * </pre>
       *
       * <code>double mLat = 1;</code>
       */
      public Builder setMLat(double value) {
        // copyOnWrite runs before every change, so the instance the builder started from,
        // including the shared default, is never changed in place.
        copyOnWrite();
        instance.setMLat(value);
        return this;
      }
      /**
       * <pre>
       * 纬度
       * </pre>
       *
       * <code>double mLat = 1;</code>
       */
      public Builder clearMLat() {
        copyOnWrite();
        instance.clearMLat();
        return this;
      }

      /**
       * <pre>
       * 经度
       * </pre>
       *
       * <code>double mLon = 2;</code>
       */
      @Override
      public double getMLon() {
        return instance.getMLon();
      }
      /**
       * <pre>
       * 经度
       * </pre>
       *
       * <code>double mLon = 2;</code>
       */
      public Builder setMLon(double value) {
        copyOnWrite();
        instance.setMLon(value);
        return this;
      }
      /**
       * <pre>
       * 经度
       * </pre>
       *
       * <code>double mLon = 2;</code>
       */
      public Builder clearMLon() {
        copyOnWrite();
        instance.clearMLon();
        return this;
      }

      /**
       * <pre>
       * 中心城市编码
       * </pre>
       *
       * <code>int32 mCity = 3;</code>
       */
      @Override
      public int getMCity() {
        return instance.getMCity();
      }
      /**
       * <pre>
       * 中心城市编码
       * </pre>
       *
       * <code>int32 mCity = 3;</code>
       */
      public Builder setMCity(int value) {
        copyOnWrite();
        instance.setMCity(value);
        return this;
      }
      /**
       * <pre>
       * 中心城市编码
       * </pre>
       *
       * <code>int32 mCity = 3;</code>
       */
      public Builder clearMCity() {
        copyOnWrite();
        instance.clearMCity();
        return this;
      }

      /**
       * <pre>
       * 中心城市名字
       * </pre>
       *
       * <code>string mCityName = 4;</code>
       */
      @Override
      public String getMCityName() {
        return instance.getMCityName();
      }
      /**
       * <pre>
       * 中心城市名字
       * </pre>
       *
       * <code>string mCityName = 4;</code>
       */
      @Override
      public ByteString
          getMCityNameBytes() {
        return instance.getMCityNameBytes();
      }
      /**
       * <pre>
       * 中心城市名字
       * </pre>
       *
       * <code>string mCityName = 4;</code>
       */
      public Builder setMCityName(
          String value) {
        copyOnWrite();
        instance.setMCityName(value);
        return this;
      }
      /**
       * <pre>
       * 中心城市名字
       * </pre>
       *
       * <code>string mCityName = 4;</code>
       */
      public Builder clearMCityName() {
        copyOnWrite();
        instance.clearMCityName();
        return this;
      }
      /**
       * <pre>
       * 中心城市名字
       * </pre>
       *
       * <code>string mCityName = 4;</code>
       */
      public Builder setMCityNameBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMCityNameBytes(value);
        return this;
      }

      /**
       * <pre>
       * 中心城市-所属国家
       * </pre>
       *
       * <code>string mCountry = 5;</code>
       */
      @Override
      public String getMCountry() {
        return instance.getMCountry();
      }
      /**
       * <pre>
       * 中心城市-所属国家
       * </pre>
       *
       * <code>string mCountry = 5;</code>
       */
      @Override
      public ByteString
          getMCountryBytes() {
        return instance.getMCountryBytes();
      }
      /**
       * <pre>
       * 中心城市-所属国家
       * </pre>
       *
       * <code>string mCountry = 5;</code>
       */
      public Builder setMCountry(
          String value) {
        copyOnWrite();
        instance.setMCountry(value);
        return this;
      }
      /**
       * <pre>
       * 中心城市-所属国家
       * </pre>
       *
       * <code>string mCountry = 5;</code>
       */
      public Builder clearMCountry() {
        copyOnWrite();
        instance.clearMCountry();
        return this;
      }
      /**
       * <pre>
       * 中心城市-所属国家
       * </pre>
       *
       * <code>string mCountry = 5;</code>
       */
      public Builder setMCountryBytes(
          ByteString value) {
        copyOnWrite();
        instance.setMCountryBytes(value);
        return this;
      }
}
}
  /**
   * Read-only view shared by LocationInfo and its Builder. The builder answers from its current
   * instance.
   */
  public interface LocationInfoOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <pre>
     * 纬度
     * </pre>
     *
     * <code>double mLat = 1;</code>
     */
    double getMLat();

    /**
     * <pre>
     * 经度
     * </pre>
     *
     * <code>double mLon = 2;</code>
     */
    double getMLon();

    /**
     * <pre>
     * 中心城市编码
     * </pre>
     *
     * <code>int32 mCity = 3;</code>
     */
    int getMCity();

    /**
     * <pre>
     * 中心城市名字
     * </pre>
     *
     * <code>string mCityName = 4;</code>
     */
    String getMCityName();
    /**
     * <pre>
     * 中心城市名字
     * </pre>
     *
     * <code>string mCityName = 4;</code>
     */
    ByteString
        getMCityNameBytes();

    /**
     * <pre>
     * 中心城市-所属国家
     * </pre>
     *
     * <code>string mCountry = 5;</code>
     */
    String getMCountry();
    /**
     * <pre>
     * 中心城市-所属国家
     * </pre>
     *
     * <code>string mCountry = 5;</code>
     */
    ByteString
        getMCountryBytes();
}

  /**
   * Lite protobuf message with nine fields. String setters reject null, and the Bytes variants
   * reject invalid UTF-8.
   */
  public static final class DeviceInfo extends
      GeneratedMessageLite<DeviceInfo, DeviceInfo.Builder> implements
      DeviceInfoOrBuilder {
    public static final int MDEVICETOKEN_FIELD_NUMBER = 1;
    public String mDevicetoken_ = "";
    /**
     * <pre>
     * 设备标识
     * </pre>
     *
     * <code>string mDevicetoken = 1;</code>
     */
    private void setMDevicetoken(
        String value) {
      // Null is rejected, so the string fields of this message are never null.
      if (value == null) {
    throw new NullPointerException();
  }
  
      mDevicetoken_ = value;
    }
    /**
     * <pre>
     * 设备标识
     * </pre>
     *
     * <code>string mDevicetoken = 1;</code>
     */
    private void clearMDevicetoken() {
      
      // Resets the field to the default instance's value, the initial "".
      mDevicetoken_ = getDefaultInstance().getMDevicetoken();
    }
    /**
     * <pre>
     * 设备标识
     * </pre>
     *
     * <code>string mDevicetoken = 1;</code>
     */
    private void setMDevicetokenBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Invalid UTF-8 throws before the field is assigned.
  checkByteStringIsUtf8(value);
      
      mDevicetoken_ = value.toStringUtf8();
    }

    public static final int MCHANNEL_FIELD_NUMBER = 2;
    public String mChannel_ = "";
    /**
     * <pre>
     * 渠道来源
     * </pre>
     *
     * <code>string mChannel = 2;</code>
     */
    private void setMChannel(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      mChannel_ = value;
    }
    /**
     * <pre>
     * 渠道来源
     * </pre>
     *
     * <code>string mChannel = 2;</code>
     */
    private void clearMChannel() {
      
      mChannel_ = getDefaultInstance().getMChannel();
    }
    /**
     * <pre>
     * 渠道来源
     * </pre>
     *
     * <code>string mChannel = 2;</code>
     */
    private void setMChannelBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      mChannel_ = value.toStringUtf8();
    }

    public static final int MCLIENTTYPE_FIELD_NUMBER = 3;
    public int mClientType_;
    /**
     * <pre>
     * 设备类型
     * </pre>
     *
     * <code>int32 mClientType = 3;</code>
     */
    private void setMClientType(int value) {
      
      mClientType_ = value;
    }
    /**
     * <pre>
     * 设备类型
     * </pre>
     *
     * <code>int32 mClientType = 3;</code>
     */
    private void clearMClientType() {
      
      mClientType_ = 0;
    }

    public static final int MDEVICEMANU_FIELD_NUMBER = 4;
    public String mDeviceManu_ = "";
    /**
     * <pre>
     * 设备制造
     * </pre>
     *
     * <code>string mDeviceManu = 4;</code>
     */
    private void setMDeviceManu(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      mDeviceManu_ = value;
    }
    /**
     * <pre>
     * 设备制造
     * </pre>
     *
     * <code>string mDeviceManu = 4;</code>
     */
    private void clearMDeviceManu() {
      
      mDeviceManu_ = getDefaultInstance().getMDeviceManu();
    }
    /**
     * <pre>
     * 设备制造
     * </pre>
     *
     * <code>string mDeviceManu = 4;</code>
     */
    private void setMDeviceManuBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      mDeviceManu_ = value.toStringUtf8();
    }

    public static final int MDEVICECPU_FIELD_NUMBER = 5;
    public String mDeviceCpu_ = "";
    /**
     * <pre>
     * 设备CPU
     * </pre>
     *
     * <code>string mDeviceCpu = 5;</code>
     */
    private void setMDeviceCpu(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      mDeviceCpu_ = value;
    }
    /**
     * <pre>
     * 设备CPU
     * </pre>
     *
     * <code>string mDeviceCpu = 5;</code>
     */
    private void clearMDeviceCpu() {
      
      mDeviceCpu_ = getDefaultInstance().getMDeviceCpu();
    }
    /**
     * <pre>
     * 设备CPU
     * </pre>
     *
     * <code>string mDeviceCpu = 5;</code>
     */
    private void setMDeviceCpuBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      mDeviceCpu_ = value.toStringUtf8();
    }

    public static final int MISROOT_FIELD_NUMBER = 6;
    public boolean mIsRoot_;
    /**
     * <pre>
     * 是否越狱
     * </pre>
     *
     * <code>bool mIsRoot = 6;</code>
     */
    private void setMIsRoot(boolean value) {
      
      mIsRoot_ = value;
    }
    /**
     * <pre>
     * 是否越狱
     * </pre>
     *
     * <code>bool mIsRoot = 6;</code>
     */
    private void clearMIsRoot() {
      
      // false is the proto3 default for this bool, so a cleared value is the same as never set.
      mIsRoot_ = false;
    }

    public static final int MSYSVERSION_FIELD_NUMBER = 7;
    public String mSysVersion_ = "";
    /**
     * <pre>
     * 系统版本
     * </pre>
     *
     * <code>string mSysVersion = 7;</code>
     */
    private void setMSysVersion(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      mSysVersion_ = value;
    }
    /**
     * <pre>
     * 系统版本
     * </pre>
     *
     * <code>string mSysVersion = 7;</code>
     */
    private void clearMSysVersion() {
      
      mSysVersion_ = getDefaultInstance().getMSysVersion();
    }
    /**
     * <pre>
     * 系统版本
     * </pre>
     *
     * <code>string mSysVersion = 7;</code>
     */
    private void setMSysVersionBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      mSysVersion_ = value.toStringUtf8();
    }

    public static final int MAPPVERSION_FIELD_NUMBER = 8;
    public String mAppVersion_ = "";
    /**
     * <pre>
     * App版本
     * </pre>
     *
     * <code>string mAppVersion = 8;</code>
     */
    private void setMAppVersion(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      mAppVersion_ = value;
    }
    /**
     * <pre>
     * App版本
     * </pre>
     *
     * <code>string mAppVersion = 8;</code>
     */
    private void clearMAppVersion() {
      
      mAppVersion_ = getDefaultInstance().getMAppVersion();
    }
    /**
     * <pre>
     * App版本
     * </pre>
     *
     * <code>string mAppVersion = 8;</code>
     */
    private void setMAppVersionBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      mAppVersion_ = value.toStringUtf8();
    }

    public static final int MDEVICESUPPORTCPUS_FIELD_NUMBER = 9;
    public String mDeviceSupportCpus_ = "";
    /**
     * <pre>
     * 系统架构
     * </pre>
     *
     * <code>string mDeviceSupportCpus = 9;</code>
     */
    private void setMDeviceSupportCpus(
        String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      mDeviceSupportCpus_ = value;
    }
    /**
     * <pre>
     * 系统架构
     * </pre>
     *
     * <code>string mDeviceSupportCpus = 9;</code>
     */
    private void clearMDeviceSupportCpus() {
      
      mDeviceSupportCpus_ = getDefaultInstance().getMDeviceSupportCpus();
    }
    /**
     * <pre>
     * 系统架构
     * </pre>
     *
     * <code>string mDeviceSupportCpus = 9;</code>
     */
    private void setMDeviceSupportCpusBytes(
        ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      
      mDeviceSupportCpus_ = value.toStringUtf8();
    }


    // The getters, serialization, dynamicMethod and Builder below follow the generated code of the
    // other messages here; the pieces of this class held only its fields and setters.
    @Override
    public String getMDevicetoken() {
      return mDevicetoken_;
    }
    @Override
    public ByteString getMDevicetokenBytes() {
      return ByteString.copyFromUtf8(mDevicetoken_);
    }
    @Override
    public String getMChannel() {
      return mChannel_;
    }
    @Override
    public ByteString getMChannelBytes() {
      return ByteString.copyFromUtf8(mChannel_);
    }
    @Override
    public int getMClientType() {
      return mClientType_;
    }
    @Override
    public String getMDeviceManu() {
      return mDeviceManu_;
    }
    @Override
    public ByteString getMDeviceManuBytes() {
      return ByteString.copyFromUtf8(mDeviceManu_);
    }
    @Override
    public String getMDeviceCpu() {
      return mDeviceCpu_;
    }
    @Override
    public ByteString getMDeviceCpuBytes() {
      return ByteString.copyFromUtf8(mDeviceCpu_);
    }
    @Override
    public boolean getMIsRoot() {
      return mIsRoot_;
    }
    @Override
    public String getMSysVersion() {
      return mSysVersion_;
    }
    @Override
    public ByteString getMSysVersionBytes() {
      return ByteString.copyFromUtf8(mSysVersion_);
    }
    @Override
    public String getMAppVersion() {
      return mAppVersion_;
    }
    @Override
    public ByteString getMAppVersionBytes() {
      return ByteString.copyFromUtf8(mAppVersion_);
    }
    @Override
    public String getMDeviceSupportCpus() {
      return mDeviceSupportCpus_;
    }
    @Override
    public ByteString getMDeviceSupportCpusBytes() {
      return ByteString.copyFromUtf8(mDeviceSupportCpus_);
    }
    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
      if (!mDevicetoken_.isEmpty()) {
        output.writeString(1, mDevicetoken_);
      }
      if (!mChannel_.isEmpty()) {
        output.writeString(2, mChannel_);
      }
      if (mClientType_ != 0) {
        output.writeInt32(3, mClientType_);
      }
      if (!mDeviceManu_.isEmpty()) {
        output.writeString(4, mDeviceManu_);
      }
      if (!mDeviceCpu_.isEmpty()) {
        output.writeString(5, mDeviceCpu_);
      }
      if (mIsRoot_) {
        output.writeBool(6, mIsRoot_);
      }
      if (!mSysVersion_.isEmpty()) {
        output.writeString(7, mSysVersion_);
      }
      if (!mAppVersion_.isEmpty()) {
        output.writeString(8, mAppVersion_);
      }
      if (!mDeviceSupportCpus_.isEmpty()) {
        output.writeString(9, mDeviceSupportCpus_);
      }
    }
    @Override
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) {
        return size;
      }
      size = 0;
      if (!mDevicetoken_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(1, mDevicetoken_);
      }
      if (!mChannel_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(2, mChannel_);
      }
      if (mClientType_ != 0) {
        size += CodedOutputStream.computeInt32Size(3, mClientType_);
      }
      if (!mDeviceManu_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(4, mDeviceManu_);
      }
      if (!mDeviceCpu_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(5, mDeviceCpu_);
      }
      if (mIsRoot_) {
        size += CodedOutputStream.computeBoolSize(6, mIsRoot_);
      }
      if (!mSysVersion_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(7, mSysVersion_);
      }
      if (!mAppVersion_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(8, mAppVersion_);
      }
      if (!mDeviceSupportCpus_.isEmpty()) {
        size += CodedOutputStream.computeStringSize(9, mDeviceSupportCpus_);
      }
      memoizedSerializedSize = size;
      return size;
    }
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object arg0, Object arg1) {
      switch (method) {
        case NEW_MUTABLE_INSTANCE:
          return new DeviceInfo();
        case IS_INITIALIZED:
          return DEFAULT_INSTANCE;
        case MAKE_IMMUTABLE:
          return null;
        case NEW_BUILDER:
          return new Builder();
        case VISIT: {
          GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
          DeviceInfo other = (DeviceInfo) arg1;
          mDevicetoken_ = visitor.visitString(!mDevicetoken_.isEmpty(), mDevicetoken_, !other.mDevicetoken_.isEmpty(), other.mDevicetoken_);
          mChannel_ = visitor.visitString(!mChannel_.isEmpty(), mChannel_, !other.mChannel_.isEmpty(), other.mChannel_);
          mClientType_ = visitor.visitInt(mClientType_ != 0, mClientType_, other.mClientType_ != 0, other.mClientType_);
          mDeviceManu_ = visitor.visitString(!mDeviceManu_.isEmpty(), mDeviceManu_, !other.mDeviceManu_.isEmpty(), other.mDeviceManu_);
          mDeviceCpu_ = visitor.visitString(!mDeviceCpu_.isEmpty(), mDeviceCpu_, !other.mDeviceCpu_.isEmpty(), other.mDeviceCpu_);
          mIsRoot_ = visitor.visitBoolean(mIsRoot_, mIsRoot_, other.mIsRoot_, other.mIsRoot_);
          mSysVersion_ = visitor.visitString(!mSysVersion_.isEmpty(), mSysVersion_, !other.mSysVersion_.isEmpty(), other.mSysVersion_);
          mAppVersion_ = visitor.visitString(!mAppVersion_.isEmpty(), mAppVersion_, !other.mAppVersion_.isEmpty(), other.mAppVersion_);
          mDeviceSupportCpus_ = visitor.visitString(!mDeviceSupportCpus_.isEmpty(), mDeviceSupportCpus_, !other.mDeviceSupportCpus_.isEmpty(), other.mDeviceSupportCpus_);
          return this;
        }
        case MERGE_FROM_STREAM: {
          CodedInputStream input = (CodedInputStream) arg0;
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 10:
                  mDevicetoken_ = input.readStringRequireUtf8();
                  break;
                case 18:
                  mChannel_ = input.readStringRequireUtf8();
                  break;
                case 24:
                  mClientType_ = input.readInt32();
                  break;
                case 34:
                  mDeviceManu_ = input.readStringRequireUtf8();
                  break;
                case 42:
                  mDeviceCpu_ = input.readStringRequireUtf8();
                  break;
                case 48:
                  mIsRoot_ = input.readBool();
                  break;
                case 58:
                  mSysVersion_ = input.readStringRequireUtf8();
                  break;
                case 66:
                  mAppVersion_ = input.readStringRequireUtf8();
                  break;
                case 74:
                  mDeviceSupportCpus_ = input.readStringRequireUtf8();
                  break;
                default:
                  if (!input.skipField(tag)) {
                    done = true;
                  }
                  break;
              }
            }
          } catch (InvalidProtocolBufferException e) {
            throw new RuntimeException(e.setUnfinishedMessage(this));
          } catch (IOException e) {
            throw new RuntimeException(new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
          }
          return DEFAULT_INSTANCE;
        }
        case GET_DEFAULT_INSTANCE:
          return DEFAULT_INSTANCE;
        case GET_PARSER:
          if (PARSER == null) {
            synchronized (DeviceInfo.class) {
              if (PARSER == null) {
                PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
              }
            }
          }
          return PARSER;
      }
      throw new UnsupportedOperationException();
    }
    public static Builder newBuilder(DeviceInfo prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    public static final class Builder extends GeneratedMessageLite.Builder<DeviceInfo, Builder> implements DeviceInfoOrBuilder {
      private Builder() {
        super(DEFAULT_INSTANCE);
      }
      @Override
      public String getMDevicetoken() {
        return instance.getMDevicetoken();
      }
      @Override
      public ByteString getMDevicetokenBytes() {
        return instance.getMDevicetokenBytes();
      }
      public Builder setMDevicetoken(String value) {
        copyOnWrite();
        instance.setMDevicetoken(value);
        return this;
      }
      @Override
      public String getMChannel() {
        return instance.getMChannel();
      }
      @Override
      public ByteString getMChannelBytes() {
        return instance.getMChannelBytes();
      }
      public Builder setMChannel(String value) {
        copyOnWrite();
        instance.setMChannel(value);
        return this;
      }
      @Override
      public int getMClientType() {
        return instance.getMClientType();
      }
      public Builder setMClientType(int value) {
        copyOnWrite();
        instance.setMClientType(value);
        return this;
      }
      @Override
      public String getMDeviceManu() {
        return instance.getMDeviceManu();
      }
      @Override
      public ByteString getMDeviceManuBytes() {
        return instance.getMDeviceManuBytes();
      }
      public Builder setMDeviceManu(String value) {
        copyOnWrite();
        instance.setMDeviceManu(value);
        return this;
      }
      @Override
      public String getMDeviceCpu() {
        return instance.getMDeviceCpu();
      }
      @Override
      public ByteString getMDeviceCpuBytes() {
        return instance.getMDeviceCpuBytes();
      }
      public Builder setMDeviceCpu(String value) {
        copyOnWrite();
        instance.setMDeviceCpu(value);
        return this;
      }
      @Override
      public boolean getMIsRoot() {
        return instance.getMIsRoot();
      }
      public Builder setMIsRoot(boolean value) {
        copyOnWrite();
        instance.setMIsRoot(value);
        return this;
      }
      @Override
      public String getMSysVersion() {
        return instance.getMSysVersion();
      }
      @Override
      public ByteString getMSysVersionBytes() {
        return instance.getMSysVersionBytes();
      }
      public Builder setMSysVersion(String value) {
        copyOnWrite();
        instance.setMSysVersion(value);
        return this;
      }
      @Override
      public String getMAppVersion() {
        return instance.getMAppVersion();
      }
      @Override
      public ByteString getMAppVersionBytes() {
        return instance.getMAppVersionBytes();
      }
      public Builder setMAppVersion(String value) {
        copyOnWrite();
        instance.setMAppVersion(value);
        return this;
      }
      @Override
      public String getMDeviceSupportCpus() {
        return instance.getMDeviceSupportCpus();
      }
      @Override
      public ByteString getMDeviceSupportCpusBytes() {
        return instance.getMDeviceSupportCpusBytes();
      }
      public Builder setMDeviceSupportCpus(String value) {
        copyOnWrite();
        instance.setMDeviceSupportCpus(value);
        return this;
      }
    }

    public static DeviceInfo parseFrom(
        ByteString data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }

    public static DeviceInfo getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    public static com.google.protobuf.Parser<DeviceInfo> parser() {
      return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Volatile so that a parser published lazily by one thread is fully visible to other threads.
     */
    public static volatile Parser<DeviceInfo> PARSER;

    /**
     * Built once when the class loads and frozen. parseFrom, parser and newBuilder all start from
     * it.
     */
    public static final DeviceInfo DEFAULT_INSTANCE;
    static {
      DEFAULT_INSTANCE = new DeviceInfo();
      DEFAULT_INSTANCE.makeImmutable();
    }


    /**
     * Expects a varint length prefix, then that many bytes as one message.
     */
    public static DeviceInfo parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseDelimitedFrom(DEFAULT_INSTANCE, input);
    }

    /**
     * The returned builder copies the shared default before its first change, so the default
     * itself stays unchanged.
     */
    public static DeviceInfo.Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
}
  /**
   * Read-only view of the nine DeviceInfo fields. String fields also have a Bytes form that
   * returns their UTF-8 encoding.
   */
  public interface DeviceInfoOrBuilder extends
      MessageLiteOrBuilder {

    /**
     * <pre>
     * 设备标识
     * </pre>
     *
     * <code>string mDevicetoken = 1;</code>
     */
    String getMDevicetoken();
    /**
     * <pre>
     * 设备标识
     * </pre>
     *
     * <code>string mDevicetoken = 1;</code>
     */
    ByteString
        getMDevicetokenBytes();

    /**
     * <pre>
     * 渠道来源
     * </pre>
     *
     * <code>string mChannel = 2;</code>
     */
    String getMChannel();
    /**
     * <pre>
     * 渠道来源
     * </pre>
     *
     * <code>string mChannel = 2;</code>
     */
    ByteString
        getMChannelBytes();

    /**
     * <pre>
     * 设备类型
     * </pre>
     *
     * <code>int32 mClientType = 3;</code>
     */
    int getMClientType();

    /**
     * <pre>
     * 设备制造
     * </pre>
     *
     * <code>string mDeviceManu = 4;</code>
     */
    String getMDeviceManu();
    /**
     * <pre>
     * 设备制造
     * </pre>
     *
     * <code>string mDeviceManu = 4;</code>
     */
    ByteString
        getMDeviceManuBytes();

    /**
     * <pre>
     * 设备CPU
     * </pre>
     *
     * <code>string mDeviceCpu = 5;</code>
     */
    String getMDeviceCpu();
    /**
     * <pre>
     * 设备CPU
     * </pre>
     *
     * <code>string mDeviceCpu = 5;</code>
     */
    ByteString
        getMDeviceCpuBytes();

    /**
     * <pre>
     * 是否越狱
     * </pre>
     *
     * <code>bool mIsRoot = 6;</code>
     */
    boolean getMIsRoot();

    /**
     * <pre>
     * 系统版本
     * </pre>
     *
     * <code>string mSysVersion = 7;</code>
     */
    String getMSysVersion();
    /**
     * <pre>
     * 系统版本
     * </pre>
     *
     * <code>string mSysVersion = 7;</code>
     */
    ByteString
        getMSysVersionBytes();

    /**
     * <pre>
     * App版本
     * </pre>
     *
     * <code>string mAppVersion = 8;</code>
     */
    String getMAppVersion();
    /**
     * <pre>
     * App版本
     * </pre>
     *
     * <code>string mAppVersion = 8;</code>
     */
    ByteString
        getMAppVersionBytes();

    /**
     * <pre>
     * 系统架构
     * </pre>
     *
     * <code>string mDeviceSupportCpus = 9;</code>
     */
    String getMDeviceSupportCpus();
    /**
     * <pre>
     * 系统架构
     * </pre>
     *
     * <code>string mDeviceSupportCpus = 9;</code>
     */
    ByteString
        getMDeviceSupportCpusBytes();
}
  /**
   * Protobuf-lite message holding one upload batch: six repeated lists (page timings, curl network
   * records, events, H5 errors, net diagnoses, interface info) plus two optional singular
   * messages, device and location info.
   */
  public  static final class Allinfos extends
      com.google.protobuf.GeneratedMessageLite<
          Allinfos, Allinfos.Builder> implements
      AllinfosOrBuilder {
      public int bitField0_;

      @Override
      @SuppressWarnings({"unchecked", "fallthrough"})
      public final Object dynamicMethod(
          MethodToInvoke method,
          Object arg0, Object arg1) {
        switch (method) {
          case NEW_MUTABLE_INSTANCE: {
            return new Allinfos();
          }
          case IS_INITIALIZED: {
            return DEFAULT_INSTANCE;
          }
          // Freezes every repeated list so the built message can be shared. The singular
          // sub-messages are already immutable and are not touched here.
          case MAKE_IMMUTABLE: {
            mNetInterfaceInfo_.makeImmutable();
            mPageTimeInfo_.makeImmutable();
            mCurlNetworkInfo_.makeImmutable();
            mH5ErrorInfo_.makeImmutable();
            mEventInfo_.makeImmutable();
            mNetDiagnosis_.makeImmutable();
            return null;
          }
          case NEW_BUILDER: {
            return new Builder();
          }
          // Fields are visited one by one. Singular messages go through visitMessage and repeated
          // lists through visitList, which is expected to combine the two lists during a merge.
          case VISIT: {
            Visitor visitor = (Visitor) arg0;
            Allinfos other = (Allinfos) arg1;
            mDeviceInfo_ = visitor.visitMessage(mDeviceInfo_, other.mDeviceInfo_);
            mLocationInfo_ = visitor.visitMessage(mLocationInfo_, other.mLocationInfo_);
            mNetInterfaceInfo_= visitor.visitList(mNetInterfaceInfo_, other.mNetInterfaceInfo_);
            mPageTimeInfo_= visitor.visitList(mPageTimeInfo_, other.mPageTimeInfo_);
            mCurlNetworkInfo_= visitor.visitList(mCurlNetworkInfo_, other.mCurlNetworkInfo_);
            mH5ErrorInfo_= visitor.visitList(mH5ErrorInfo_, other.mH5ErrorInfo_);
            mEventInfo_= visitor.visitList(mEventInfo_, other.mEventInfo_);
            mNetDiagnosis_= visitor.visitList(mNetDiagnosis_, other.mNetDiagnosis_);
            // Presence bits are OR-ed in only when merging. Any other visitor leaves bitField0_
            // unchanged.
            if (visitor == MergeFromVisitor
                .INSTANCE) {
              bitField0_ |= other.bitField0_;
            }
            return this;
          }
          case MERGE_FROM_STREAM: {
            CodedInputStream input = (CodedInputStream) arg0;
            ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
            try {
              boolean done = false;
              while (!done) {
                // Each tag is the field number shifted left by 3 with wire type 2 (length-delimited).
                int tag = input.readTag();
                // Tag 0 means the end of input or of the enclosing length-delimited block. Any
                // unknown tag is skipped, so fields added later by a sender do not break this
                // parser. If skipField returns false, an end-group tag was read and parsing stops
                // there.
                switch (tag) {
                  case 0:
                    done = true;
                    break;
                  default: {
                    if (!input.skipField(tag)) {
                      done = true;
                    }
                    break;
                  }
                  // Worked number: field 1 gives (1 << 3) | 2 = 10, and field 8 gives (8 << 3) | 2
                  // = 66. Changing a field number means changing its case label to match.
                  case 10: {
                    // A singular message field that appears twice is merged, not replaced. The
                    // earlier value is copied into a builder, the newly read value is merged over
                    // it, and buildPartial keeps the result even when required fields are unset.
                    DeviceInfo.Builder subBuilder = null;
                    if (mDeviceInfo_ != null) {
                      subBuilder = mDeviceInfo_.toBuilder();
                    }
                    mDeviceInfo_ = input.readMessage(DeviceInfo.parser(), extensionRegistry);
                    if (subBuilder != null) {
                      subBuilder.mergeFrom(mDeviceInfo_);
                      mDeviceInfo_ = subBuilder.buildPartial();
                    }

                    break;
                  }
                  case 18: {
                    LocationInfo.Builder subBuilder = null;
                    if (mLocationInfo_ != null) {
                      subBuilder = mLocationInfo_.toBuilder();
                    }
                    mLocationInfo_ = input.readMessage(LocationInfo.parser(), extensionRegistry);
                    if (subBuilder != null) {
                      subBuilder.mergeFrom(mLocationInfo_);
                      mLocationInfo_ = subBuilder.buildPartial();
                    }

                    break;
                  }
                  case 26: {
                    // Repeated fields may still hold the shared immutable empty list or a frozen
                    // list. They are copied into a mutable list before the first add, because
                    // adding to the shared empty list would fail. Each occurrence of the tag
                    // appends one element, so duplicates are kept in wire order.
                    if (!mNetInterfaceInfo_.isModifiable()) {
                      mNetInterfaceInfo_ =
                          GeneratedMessageLite.mutableCopy(mNetInterfaceInfo_);
                    }
                    mNetInterfaceInfo_.add(
                        input.readMessage(NetInterfaceInfo.parser(), extensionRegistry));
                    break;
                  }
                  case 34: {
                    if (!mPageTimeInfo_.isModifiable()) {
                      mPageTimeInfo_ =
                          GeneratedMessageLite.mutableCopy(mPageTimeInfo_);
                    }
                    mPageTimeInfo_.add(
                        input.readMessage(PageTimeInfo.parser(), extensionRegistry));
                    break;
                  }
                  case 42: {
                    if (!mCurlNetworkInfo_.isModifiable()) {
                      mCurlNetworkInfo_ =
                          GeneratedMessageLite.mutableCopy(mCurlNetworkInfo_);
                    }
                    mCurlNetworkInfo_.add(
                        input.readMessage(CurlNetworkInfo.parser(), extensionRegistry));
                    break;
                  }
                  case 50: {
                    if (!mH5ErrorInfo_.isModifiable()) {
                      mH5ErrorInfo_ =
                          GeneratedMessageLite.mutableCopy(mH5ErrorInfo_);
                    }
                    mH5ErrorInfo_.add(
                        input.readMessage(H5ErrorInfo.parser(), extensionRegistry));
                    break;
                  }
                  case 58: {
                    if (!mEventInfo_.isModifiable()) {
                      mEventInfo_ =
                          GeneratedMessageLite.mutableCopy(mEventInfo_);
                    }
                    mEventInfo_.add(
                        input.readMessage(EventInfo.parser(), extensionRegistry));
                    break;
                  }
                  case 66: {
                    if (!mNetDiagnosis_.isModifiable()) {
                      mNetDiagnosis_ =
                          GeneratedMessageLite.mutableCopy(mNetDiagnosis_);
                    }
                    mNetDiagnosis_.add(
                        input.readMessage(NetDiagnosis.parser(), extensionRegistry));
                    break;
                  }
                }
              }
            } catch (InvalidProtocolBufferException e) {
              // Without a break, the parse case falls through to GET_DEFAULT_INSTANCE once the
              // loop ends normally. The "fallthrough" suppression covers this.
              throw new RuntimeException(e.setUnfinishedMessage(this));
            } catch (IOException e) {
              throw new RuntimeException(
                  new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
            }
          }
          case GET_DEFAULT_INSTANCE: {
            return DEFAULT_INSTANCE;
          }
          case GET_PARSER: {
            // Double-checked lazy creation. PARSER is volatile, so a thread that sees a non-null
            // value also sees a fully built parser, and the lock is taken at most during the first
            // few calls.
            if (PARSER == null) {
              synchronized (Allinfos.class) {
                if (PARSER == null) {
                  PARSER =
                      new DefaultInstanceBasedParser<Allinfos>(
                          DEFAULT_INSTANCE);
                }
              }
            }
            return PARSER;
          }
      }
      // Reached for any MethodToInvoke value that has no case above.
      throw new UnsupportedOperationException();
      }
    /**
     * Null means the field is unset; hasMDeviceInfo and serialization both depend on that.
     */
    public DeviceInfo mDeviceInfo_;

      @Override
      public DeviceInfo getMDeviceInfo() {
        // A cleared or never-set field reads as the default DeviceInfo, never as null, so callers
        // need no null check.
        return mDeviceInfo_ == null ? DeviceInfo.getDefaultInstance() : mDeviceInfo_;
      }

      /**
       * Null is rejected here. Use clearMDeviceInfo to unset the field, since null is how the
       * field records that it is absent.
       */
      private void setMDeviceInfo(DeviceInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        mDeviceInfo_ = value;

      }

      /**
       * The field is merged only when it holds a real value. When it is null or the default
       * instance, the argument is stored directly, which avoids building a copy of an empty
       * message.
       */
      private void mergeMDeviceInfo(DeviceInfo value) {
        if (mDeviceInfo_ != null &&
            mDeviceInfo_ != DeviceInfo.getDefaultInstance()) {
          mDeviceInfo_ =
            DeviceInfo.newBuilder(mDeviceInfo_).mergeFrom(value).buildPartial();
        } else {
          mDeviceInfo_ = value;
        }

      }

      /**
       * Setting the field back to null makes the getter return the default instance again.
       */
      private void clearMDeviceInfo() {  mDeviceInfo_ = null;

      }

      public LocationInfo mLocationInfo_;

      private void setMLocationInfo(LocationInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        mLocationInfo_ = value;

      }

      /**
       * Same merge rule as for DeviceInfo: an absent or default value is replaced outright instead
       * of being merged.
       */
      private void mergeMLocationInfo(LocationInfo value) {
        if (mLocationInfo_ != null &&
            mLocationInfo_ != LocationInfo.getDefaultInstance()) {
          mLocationInfo_ =
            LocationInfo.newBuilder(mLocationInfo_).mergeFrom(value).buildPartial();
        } else {
          mLocationInfo_ = value;
        }

      }

      private void clearMLocationInfo() {  mLocationInfo_ = null;

      }
    /**
     * Repeated fields start as the shared immutable empty list; every mutator calls its
     * ensure...IsMutable method first, so the shared list is never modified.
     */
    public Internal.ProtobufList<NetInterfaceInfo> mNetInterfaceInfo_ =
        emptyProtobufList();

      /**
       * Copies the list only when it is frozen or shared, so a list that can already be changed is
       * reused without another copy.
       */
      private void ensureMNetInterfaceInfoIsMutable() {
        if (!mNetInterfaceInfo_.isModifiable()) {
          mNetInterfaceInfo_ =
              GeneratedMessageLite.mutableCopy(mNetInterfaceInfo_);
         }
      }

      /**
       * Index rules follow java.util.List: an index outside 0 to size-1 throws
       * IndexOutOfBoundsException.
       */
      private void setMNetInterfaceInfo(
          int index, NetInterfaceInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMNetInterfaceInfoIsMutable();
        mNetInterfaceInfo_.set(index, value);
      }

      private void addMNetInterfaceInfo(NetInterfaceInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMNetInterfaceInfoIsMutable();
        mNetInterfaceInfo_.add(value);
      }

      /**
       * AbstractMessageLite.addAll rejects null elements, the same way single adds do.
       */
      private void addAllMNetInterfaceInfo(
          Iterable<? extends NetInterfaceInfo> values) {
        ensureMNetInterfaceInfoIsMutable();
        AbstractMessageLite.addAll(
            values, mNetInterfaceInfo_);
      }

      /**
       * Reassigns the shared empty list instead of clearing the current one, since the current
       * list may be frozen.
       */
      private void clearMNetInterfaceInfo() {
        mNetInterfaceInfo_ = emptyProtobufList();
      }

      private void removeMNetInterfaceInfo(int index) {
        ensureMNetInterfaceInfoIsMutable();
        mNetInterfaceInfo_.remove(index);
      }
    public Internal.ProtobufList<PageTimeInfo> mPageTimeInfo_ =
        emptyProtobufList();

      private void ensureMPageTimeInfoIsMutable() {
        if (!mPageTimeInfo_.isModifiable()) {
          mPageTimeInfo_ =
              GeneratedMessageLite.mutableCopy(mPageTimeInfo_);
         }
      }

      private void setMPageTimeInfo(
          int index, PageTimeInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMPageTimeInfoIsMutable();
        mPageTimeInfo_.set(index, value);
      }

      private void addMPageTimeInfo(PageTimeInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMPageTimeInfoIsMutable();
        mPageTimeInfo_.add(value);
      }

      private void addAllMPageTimeInfo(
          Iterable<? extends PageTimeInfo> values) {
        ensureMPageTimeInfoIsMutable();
        AbstractMessageLite.addAll(
            values, mPageTimeInfo_);
      }

      private void clearMPageTimeInfo() {
        mPageTimeInfo_ = emptyProtobufList();
      }

      private void removeMPageTimeInfo(int index) {
        ensureMPageTimeInfoIsMutable();
        mPageTimeInfo_.remove(index);
      }
    public Internal.ProtobufList<CurlNetworkInfo> mCurlNetworkInfo_ =
        emptyProtobufList();

      @Override
      public List<CurlNetworkInfo> getMCurlNetworkInfoList() {
        // Returns the internal list itself. Once the message is built the list is immutable, so
        // callers cannot change it through this view.
        return mCurlNetworkInfo_;
      }

      /**
       * The same list, typed as OrBuilder views for read-only access.
       */
      public List<? extends CurlNetworkInfoOrBuilder>
          getMCurlNetworkInfoOrBuilderList() {
        return mCurlNetworkInfo_;
      }

      @Override
      public int getMCurlNetworkInfoCount() {
        return mCurlNetworkInfo_.size();
      }

      @Override
      public CurlNetworkInfo getMCurlNetworkInfo(int index) {
        return mCurlNetworkInfo_.get(index);
      }

      public CurlNetworkInfoOrBuilder getMCurlNetworkInfoOrBuilder(
          int index) {
        return mCurlNetworkInfo_.get(index);
      }
      private void ensureMCurlNetworkInfoIsMutable() {
        if (!mCurlNetworkInfo_.isModifiable()) {
          mCurlNetworkInfo_ =
              GeneratedMessageLite.mutableCopy(mCurlNetworkInfo_);
         }
      }

      private void setMCurlNetworkInfo(
          int index, CurlNetworkInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMCurlNetworkInfoIsMutable();
        mCurlNetworkInfo_.set(index, value);
      }

      private void addMCurlNetworkInfo(CurlNetworkInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMCurlNetworkInfoIsMutable();
        mCurlNetworkInfo_.add(value);
      }

      private void addAllMCurlNetworkInfo(
          Iterable<? extends CurlNetworkInfo> values) {
        ensureMCurlNetworkInfoIsMutable();
        AbstractMessageLite.addAll(
            values, mCurlNetworkInfo_);
      }

      private void clearMCurlNetworkInfo() {
        mCurlNetworkInfo_ = emptyProtobufList();
      }

      private void removeMCurlNetworkInfo(int index) {
        ensureMCurlNetworkInfoIsMutable();
        mCurlNetworkInfo_.remove(index);
      }
    public Internal.ProtobufList<H5ErrorInfo> mH5ErrorInfo_ =
        emptyProtobufList();

      @Override
      public List<H5ErrorInfo> getMH5ErrorInfoList() {
        return mH5ErrorInfo_;
      }

      @Override
      public int getMH5ErrorInfoCount() {
        return mH5ErrorInfo_.size();
      }

      @Override
      public H5ErrorInfo getMH5ErrorInfo(int index) {
        return mH5ErrorInfo_.get(index);
      }

      public H5ErrorInfoOrBuilder getMH5ErrorInfoOrBuilder(
          int index) {
        return mH5ErrorInfo_.get(index);
      }
      private void ensureMH5ErrorInfoIsMutable() {
        if (!mH5ErrorInfo_.isModifiable()) {
          mH5ErrorInfo_ =
              GeneratedMessageLite.mutableCopy(mH5ErrorInfo_);
         }
      }

      private void setMH5ErrorInfo(
          int index, H5ErrorInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMH5ErrorInfoIsMutable();
        mH5ErrorInfo_.set(index, value);
      }

      private void addMH5ErrorInfo(H5ErrorInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMH5ErrorInfoIsMutable();
        mH5ErrorInfo_.add(value);
      }

      private void addAllMH5ErrorInfo(
          Iterable<? extends H5ErrorInfo> values) {
        ensureMH5ErrorInfoIsMutable();
        AbstractMessageLite.addAll(
            values, mH5ErrorInfo_);
      }

      private void clearMH5ErrorInfo() {
        mH5ErrorInfo_ = emptyProtobufList();
      }

      private void removeMH5ErrorInfo(int index) {
        ensureMH5ErrorInfoIsMutable();
        mH5ErrorInfo_.remove(index);
      }
    public Internal.ProtobufList<EventInfo> mEventInfo_ =
        emptyProtobufList();

      @Override
      public List<EventInfo> getMEventInfoList() {
        return mEventInfo_;
      }

      public List<? extends EventInfoOrBuilder>
          getMEventInfoOrBuilderList() {
        return mEventInfo_;
      }

      @Override
      public int getMEventInfoCount() {
        return mEventInfo_.size();
      }

      @Override
      public EventInfo getMEventInfo(int index) {
        return mEventInfo_.get(index);
      }

      public EventInfoOrBuilder getMEventInfoOrBuilder(
          int index) {
        return mEventInfo_.get(index);
      }
      private void ensureMEventInfoIsMutable() {
        if (!mEventInfo_.isModifiable()) {
          mEventInfo_ =
              GeneratedMessageLite.mutableCopy(mEventInfo_);
         }
      }

      private void setMEventInfo(
          int index, EventInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMEventInfoIsMutable();
        mEventInfo_.set(index, value);
      }

      private void addMEventInfo(EventInfo value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMEventInfoIsMutable();
        mEventInfo_.add(value);
      }

      private void addAllMEventInfo(
          Iterable<? extends EventInfo> values) {
        ensureMEventInfoIsMutable();
        AbstractMessageLite.addAll(
            values, mEventInfo_);
      }

      private void clearMEventInfo() {
        mEventInfo_ = emptyProtobufList();
      }

      private void removeMEventInfo(int index) {
        ensureMEventInfoIsMutable();
        mEventInfo_.remove(index);
      }
    public Internal.ProtobufList<NetDiagnosis> mNetDiagnosis_ =
        emptyProtobufList();

      private void ensureMNetDiagnosisIsMutable() {
        if (!mNetDiagnosis_.isModifiable()) {
          mNetDiagnosis_ =
              GeneratedMessageLite.mutableCopy(mNetDiagnosis_);
         }
      }

      private void setMNetDiagnosis(
          int index, NetDiagnosis value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMNetDiagnosisIsMutable();
        mNetDiagnosis_.set(index, value);
      }

      private void addMNetDiagnosis(NetDiagnosis value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureMNetDiagnosisIsMutable();
        mNetDiagnosis_.add(value);
      }

      private void addAllMNetDiagnosis(
          Iterable<? extends NetDiagnosis> values) {
        ensureMNetDiagnosisIsMutable();
        AbstractMessageLite.addAll(
            values, mNetDiagnosis_);
      }

      private void clearMNetDiagnosis() {
        mNetDiagnosis_ = emptyProtobufList();
      }

      private void removeMNetDiagnosis(int index) {
        ensureMNetDiagnosisIsMutable();
        mNetDiagnosis_.remove(index);
      }

      /**
       * Reads one whole message. Unknown fields are skipped, and malformed bytes raise
       * InvalidProtocolBufferException.
       */
      public static Allinfos parseFrom(
          ByteString data)
          throws InvalidProtocolBufferException {
        return parseFrom(DEFAULT_INSTANCE, data);
      }
      /**
       * Reads a varint length prefix and then exactly that many bytes, so several messages can be
       * read one after another from the same stream.
       */
      public static Allinfos parseDelimitedFrom(InputStream input)
          throws IOException {
        return parseDelimitedFrom(DEFAULT_INSTANCE, input);
      }

      /**
       * Starts from the default instance, so every field of a new builder begins absent or empty.
       */
      public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }

      /**
       * Shared by every parse and builder. It is never mutated after it is created.
       */
      public static final Allinfos DEFAULT_INSTANCE = new Allinfos();

      public static Allinfos getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      public static volatile Parser<Allinfos> PARSER;

      public static Parser<Allinfos> parser() {
        return DEFAULT_INSTANCE.getParserForType();
      }

    /**
     * The same backing list is handed out as the OrBuilder view, not a copy.
     */
    public List<? extends H5ErrorInfoOrBuilder>
        getMH5ErrorInfoOrBuilderList() {
      return mH5ErrorInfo_;
    }

    @Override
    public LocationInfo getMLocationInfo() {
      // An unset LocationInfo reads as the shared default instance rather than null, so callers
      // must use hasMLocationInfo to tell unset from empty.
      return mLocationInfo_ == null ? LocationInfo.getDefaultInstance() : mLocationInfo_;
    }

    @Override
    public NetDiagnosis getMNetDiagnosis(int index) {
      return mNetDiagnosis_.get(index);
    }

    @Override
    public int getMNetDiagnosisCount() {
      return mNetDiagnosis_.size();
    }

    @Override
    public List<NetDiagnosis> getMNetDiagnosisList() {
      return mNetDiagnosis_;
    }

    public NetDiagnosisOrBuilder getMNetDiagnosisOrBuilder(
        int index) {
      return mNetDiagnosis_.get(index);
    }

    public List<? extends NetDiagnosisOrBuilder>
        getMNetDiagnosisOrBuilderList() {
      return mNetDiagnosis_;
    }

    @Override
    public NetInterfaceInfo getMNetInterfaceInfo(int index) {
      return mNetInterfaceInfo_.get(index);
    }

    @Override
    public int getMNetInterfaceInfoCount() {
      return mNetInterfaceInfo_.size();
    }

    @Override
    public List<NetInterfaceInfo> getMNetInterfaceInfoList() {
      return mNetInterfaceInfo_;
    }

    public NetInterfaceInfoOrBuilder getMNetInterfaceInfoOrBuilder(
        int index) {
      return mNetInterfaceInfo_.get(index);
    }

    public List<? extends NetInterfaceInfoOrBuilder>
        getMNetInterfaceInfoOrBuilderList() {
      return mNetInterfaceInfo_;
    }

    @Override
    public PageTimeInfo getMPageTimeInfo(int index) {
      return mPageTimeInfo_.get(index);
    }

    @Override
    public int getMPageTimeInfoCount() {
      return mPageTimeInfo_.size();
    }

    @Override
    public List<PageTimeInfo> getMPageTimeInfoList() {
      return mPageTimeInfo_;
    }

    public PageTimeInfoOrBuilder getMPageTimeInfoOrBuilder(
        int index) {
      return mPageTimeInfo_.get(index);
    }

    public List<? extends PageTimeInfoOrBuilder>
        getMPageTimeInfoOrBuilderList() {
      return mPageTimeInfo_;
    }

    @Override
    public int getSerializedSize() {
      // memoizedSerializedSize holds -1 until the first computation; after that the cached total
      // is returned, so this message must not change once its size has been asked for, or writeTo
      // and the reported size will disagree.
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      // Field numbers 1 to 8 here must match those used in writeTo, since a reader relies on the
      // declared size and the bytes actually written being the same.
      size = 0;
      // Singular message fields count only when set; an unset DeviceInfo or LocationInfo adds
      // nothing, not the size of an empty message.
      if (hasMDeviceInfo()) {
        size += CodedOutputStream
          .computeMessageSize(1, getMDeviceInfo());
      }
      if (hasMLocationInfo()) {
        size += CodedOutputStream
          .computeMessageSize(2, getMLocationInfo());
      }
      // Each element of a repeated field is sized separately with its own tag and length prefix,
      // so an empty list adds zero bytes.
      for (int i = 0; i < mNetInterfaceInfo_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(3, mNetInterfaceInfo_.get(i));
      }
      for (int i = 0; i < mPageTimeInfo_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(4, mPageTimeInfo_.get(i));
      }
      for (int i = 0; i < mCurlNetworkInfo_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(5, mCurlNetworkInfo_.get(i));
      }
      for (int i = 0; i < mH5ErrorInfo_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(6, mH5ErrorInfo_.get(i));
      }
      for (int i = 0; i < mEventInfo_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(7, mEventInfo_.get(i));
      }
      for (int i = 0; i < mNetDiagnosis_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(8, mNetDiagnosis_.get(i));
      }
      memoizedSerializedSize = size;
      return size;
    }

    @Override
    public boolean hasMDeviceInfo() {
      return mDeviceInfo_ != null;
    }

    @Override
    public boolean hasMLocationInfo() {
      return mLocationInfo_ != null;
    }

    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      // The write order follows field numbers 1 to 8; it must stay the same as the order summed in
      // getSerializedSize.
      if (hasMDeviceInfo()) {
        output.writeMessage(1, getMDeviceInfo());
      }
      if (hasMLocationInfo()) {
        output.writeMessage(2, getMLocationInfo());
      }
      // Repeated entries are written in list order, one tagged message per element, so element
      // order survives a round trip.
      for (int i = 0; i < mNetInterfaceInfo_.size(); i++) {
        output.writeMessage(3, mNetInterfaceInfo_.get(i));
      }
      for (int i = 0; i < mPageTimeInfo_.size(); i++) {
        output.writeMessage(4, mPageTimeInfo_.get(i));
      }
      for (int i = 0; i < mCurlNetworkInfo_.size(); i++) {
        output.writeMessage(5, mCurlNetworkInfo_.get(i));
      }
      for (int i = 0; i < mH5ErrorInfo_.size(); i++) {
        output.writeMessage(6, mH5ErrorInfo_.get(i));
      }
      for (int i = 0; i < mEventInfo_.size(); i++) {
        output.writeMessage(7, mEventInfo_.get(i));
      }
      for (int i = 0; i < mNetDiagnosis_.size(); i++) {
        output.writeMessage(8, mNetDiagnosis_.get(i));
      }
    }

    /**
     * Starts from the default instance and merges the prototype into it, so the builder begins
     * with every field the prototype has set.
     */
    public static Builder newBuilder(Allinfos prototype) {
      return ((Builder) DEFAULT_INSTANCE.toBuilder()).mergeFrom(prototype);
    }

    /**
     * Reads one length-prefixed message, which lets several Allinfos share a single stream.
     */
    public static Allinfos parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return parseDelimitedFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    public static Allinfos parseFrom(
        ByteString data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      // The extension registry is passed on so extensions known to it are parsed and not kept only
      // as unknown bytes.
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    public static Allinfos parseFrom(byte[] data)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data);
    }

    /**
     * The builder is built at once, so later changes to builderForValue do not reach this message.
     */
    private void setMDeviceInfo(DeviceInfo.Builder builderForValue) {
      mDeviceInfo_ = builderForValue.build();
    }

    private void setMLocationInfo(LocationInfo.Builder builderForValue) {
      mLocationInfo_ = builderForValue.build();
    }

    /**
     * A null element is rejected with NullPointerException before the list is touched, so a failed
     * call leaves the list unchanged. The index follows List.add rules: 0 to size inclusive,
     * otherwise IndexOutOfBoundsException.
     */
    private void addMCurlNetworkInfo(
        int index, CurlNetworkInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      // The copy to a mutable list must happen before the add; adding straight to the shared empty
      // list would fail.
      ensureMCurlNetworkInfoIsMutable();
      mCurlNetworkInfo_.add(index, value);
    }

    private void addMEventInfo(
        int index, EventInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureMEventInfoIsMutable();
      mEventInfo_.add(index, value);
    }

    private void addMH5ErrorInfo(
        int index, H5ErrorInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureMH5ErrorInfoIsMutable();
      mH5ErrorInfo_.add(index, value);
    }

    private void addMNetDiagnosis(
        int index, NetDiagnosis value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureMNetDiagnosisIsMutable();
      mNetDiagnosis_.add(index, value);
    }

    private void addMNetInterfaceInfo(
        int index, NetInterfaceInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureMNetInterfaceInfoIsMutable();
      mNetInterfaceInfo_.add(index, value);
    }

    private void addMPageTimeInfo(
        int index, PageTimeInfo value) {
      if (value == null) {
        throw new NullPointerException();
      }
      ensureMPageTimeInfoIsMutable();
      mPageTimeInfo_.add(index, value);
    }

    public static Allinfos parseFrom(
        byte[] data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, data, extensionRegistry);
    }

    /**
     * Replaces the element at index, which must already exist (0 to size-1); the builder is built
     * at call time.
     */
    private void setMCurlNetworkInfo(
        int index, CurlNetworkInfo.Builder builderForValue) {
      ensureMCurlNetworkInfoIsMutable();
      mCurlNetworkInfo_.set(index, builderForValue.build());
    }

    private void setMEventInfo(
        int index, EventInfo.Builder builderForValue) {
      ensureMEventInfoIsMutable();
      mEventInfo_.set(index, builderForValue.build());
    }

    private void setMH5ErrorInfo(
        int index, H5ErrorInfo.Builder builderForValue) {
      ensureMH5ErrorInfoIsMutable();
      mH5ErrorInfo_.set(index, builderForValue.build());
    }

    private void setMNetDiagnosis(
        int index, NetDiagnosis.Builder builderForValue) {
      ensureMNetDiagnosisIsMutable();
      mNetDiagnosis_.set(index, builderForValue.build());
    }

    private void setMNetInterfaceInfo(
        int index, NetInterfaceInfo.Builder builderForValue) {
      ensureMNetInterfaceInfoIsMutable();
      mNetInterfaceInfo_.set(index, builderForValue.build());
    }

    private void setMPageTimeInfo(
        int index, PageTimeInfo.Builder builderForValue) {
      ensureMPageTimeInfoIsMutable();
      mPageTimeInfo_.set(index, builderForValue.build());
    }

    /**
     * Reads the stream to its end as a single message; use parseDelimitedFrom when more data
     * follows.
     */
    public static Allinfos parseFrom(InputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }

    public static Allinfos parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * Appends at the end; the element built from the builder is not checked for null here because
     * build() yields a message.
     */
    private void addMCurlNetworkInfo(
        CurlNetworkInfo.Builder builderForValue) {
      ensureMCurlNetworkInfoIsMutable();
      mCurlNetworkInfo_.add(builderForValue.build());
    }

    private void addMEventInfo(
        EventInfo.Builder builderForValue) {
      ensureMEventInfoIsMutable();
      mEventInfo_.add(builderForValue.build());
    }

    private void addMH5ErrorInfo(
        H5ErrorInfo.Builder builderForValue) {
      ensureMH5ErrorInfoIsMutable();
      mH5ErrorInfo_.add(builderForValue.build());
    }

    private void addMNetDiagnosis(
        NetDiagnosis.Builder builderForValue) {
      ensureMNetDiagnosisIsMutable();
      mNetDiagnosis_.add(builderForValue.build());
    }

    private void addMNetInterfaceInfo(
        NetInterfaceInfo.Builder builderForValue) {
      ensureMNetInterfaceInfoIsMutable();
      mNetInterfaceInfo_.add(builderForValue.build());
    }

    private void addMPageTimeInfo(
        PageTimeInfo.Builder builderForValue) {
      ensureMPageTimeInfoIsMutable();
      mPageTimeInfo_.add(builderForValue.build());
    }

    public static Allinfos parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input);
    }

    public static Allinfos parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageLite.parseFrom(
          DEFAULT_INSTANCE, input, extensionRegistry);
    }

    /**
     * The index may equal the current size, which appends; larger values throw.
     */
    private void addMCurlNetworkInfo(
        int index, CurlNetworkInfo.Builder builderForValue) {
      ensureMCurlNetworkInfoIsMutable();
      mCurlNetworkInfo_.add(index, builderForValue.build());
    }

    private void addMEventInfo(
        int index, EventInfo.Builder builderForValue) {
      ensureMEventInfoIsMutable();
      mEventInfo_.add(index, builderForValue.build());
    }

    private void addMH5ErrorInfo(
        int index, H5ErrorInfo.Builder builderForValue) {
      ensureMH5ErrorInfoIsMutable();
      mH5ErrorInfo_.add(index, builderForValue.build());
    }

    private void addMNetDiagnosis(
        int index, NetDiagnosis.Builder builderForValue) {
      ensureMNetDiagnosisIsMutable();
      mNetDiagnosis_.add(index, builderForValue.build());
    }

    private void addMNetInterfaceInfo(
        int index, NetInterfaceInfo.Builder builderForValue) {
      ensureMNetInterfaceInfoIsMutable();
      mNetInterfaceInfo_.add(index, builderForValue.build());
    }

    private void addMPageTimeInfo(
        int index, PageTimeInfo.Builder builderForValue) {
      ensureMPageTimeInfoIsMutable();
      mPageTimeInfo_.add(index, builderForValue.build());
    }

    /**
     * Mutable front for an Allinfos. Every mutator calls copyOnWrite() before touching instance,
     * so a message already returned by build() is never changed by later edits on this builder.
     */
    public static final class Builder extends
        com.google.protobuf.GeneratedMessageLite.Builder<
          Allinfos, Builder> implements
        AllinfosOrBuilder {
      /**
       * Starts from DEFAULT_INSTANCE; copyOnWrite() gives the builder its own copy on the first
       * mutation, so the shared default object itself is never written to.
       */
      public Builder() {
        super(DEFAULT_INSTANCE);
      }


      /**
       * Wrapped read-only, so callers cannot bypass copyOnWrite() by mutating the returned list;
       * any change must go through the add/set/remove methods.
       */
      @java.lang.Override
      public java.util.List<PageTimeInfo> getMPageTimeInfoList() {
        return java.util.Collections.unmodifiableList(
            instance.getMPageTimeInfoList());
      }
      @java.lang.Override
      public int getMPageTimeInfoCount() {
        return instance.getMPageTimeInfoCount();
      }
      @java.lang.Override
      public PageTimeInfo getMPageTimeInfo(int index) {
        return instance.getMPageTimeInfo(index);
      }
      /**
       * Replaces the element at index; the index must already exist (0 to count-1), because set
       * never grows the list.
       */
      public Builder setMPageTimeInfo(
          int index, PageTimeInfo value) {
        // Must come before the write: without it the edit could land on a message instance that
        // build() has already handed out.
        copyOnWrite();
        instance.setMPageTimeInfo(index, value);
        return this;
      }
      /**
       * Builder overload: the list stores the value built from builderForValue at this moment, so
       * later edits to that builder are not seen here.
       */
      public Builder setMPageTimeInfo(
          int index, PageTimeInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setMPageTimeInfo(index, builderForValue);
        return this;
      }
      public Builder addMPageTimeInfo(PageTimeInfo value) {
        copyOnWrite();
        instance.addMPageTimeInfo(value);
        return this;
      }
      /**
       * Inserts at index and shifts later elements up by one; index may equal the count, which
       * appends. Example: inserting at 1 into [a, b] gives [a, new, b].
       */
      public Builder addMPageTimeInfo(
          int index, PageTimeInfo value) {
        copyOnWrite();
        instance.addMPageTimeInfo(index, value);
        return this;
      }
      public Builder addMPageTimeInfo(
          PageTimeInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMPageTimeInfo(builderForValue);
        return this;
      }
      public Builder addMPageTimeInfo(
          int index, PageTimeInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMPageTimeInfo(index, builderForValue);
        return this;
      }
      /**
       * Appends the values in iteration order; an empty iterable leaves the list unchanged but
       * still triggers the copy.
       */
      public Builder addAllMPageTimeInfo(
          Iterable<? extends PageTimeInfo> values) {
        copyOnWrite();
        instance.addAllMPageTimeInfo(values);
        return this;
      }
      /**
       * Empties only this repeated field; the other lists and the device and location messages
       * stay as they are.
       */
      public Builder clearMPageTimeInfo() {
        copyOnWrite();
        instance.clearMPageTimeInfo();
        return this;
      }
      /**
       * Removes one element and shifts later ones down, so indexes held for elements after it drop
       * by one. Example: removing 0 from [a, b, c] leaves b at 0.
       */
      public Builder removeMPageTimeInfo(int index) {
        copyOnWrite();
        instance.removeMPageTimeInfo(index);
        return this;
      }


      /**
       * Read-only view for the same reason as the page-time list: writes must go through
       * copyOnWrite().
       */
      @java.lang.Override
      public java.util.List<CurlNetworkInfo> getMCurlNetworkInfoList() {
        return java.util.Collections.unmodifiableList(
            instance.getMCurlNetworkInfoList());
      }
      @java.lang.Override
      public int getMCurlNetworkInfoCount() {
        return instance.getMCurlNetworkInfoCount();
      }
      @java.lang.Override
      public CurlNetworkInfo getMCurlNetworkInfo(int index) {
        return instance.getMCurlNetworkInfo(index);
      }
      public Builder setMCurlNetworkInfo(
          int index, CurlNetworkInfo value) {
        copyOnWrite();
        instance.setMCurlNetworkInfo(index, value);
        return this;
      }
      public Builder setMCurlNetworkInfo(
          int index, CurlNetworkInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setMCurlNetworkInfo(index, builderForValue);
        return this;
      }
      public Builder addMCurlNetworkInfo(CurlNetworkInfo value) {
        copyOnWrite();
        instance.addMCurlNetworkInfo(value);
        return this;
      }
      public Builder addMCurlNetworkInfo(
          int index, CurlNetworkInfo value) {
        copyOnWrite();
        instance.addMCurlNetworkInfo(index, value);
        return this;
      }
      public Builder addMCurlNetworkInfo(
          CurlNetworkInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMCurlNetworkInfo(builderForValue);
        return this;
      }
      public Builder addMCurlNetworkInfo(
          int index, CurlNetworkInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMCurlNetworkInfo(index, builderForValue);
        return this;
      }
      public Builder addAllMCurlNetworkInfo(
          Iterable<? extends CurlNetworkInfo> values) {
        copyOnWrite();
        instance.addAllMCurlNetworkInfo(values);
        return this;
      }
      public Builder clearMCurlNetworkInfo() {
        copyOnWrite();
        instance.clearMCurlNetworkInfo();
        return this;
      }
      public Builder removeMCurlNetworkInfo(int index) {
        copyOnWrite();
        instance.removeMCurlNetworkInfo(index);
        return this;
      }


      /**
       * Event list view; it follows the same copy-before-write and index rules as the other
       * repeated fields.
       */
      @java.lang.Override
      public java.util.List<EventInfo> getMEventInfoList() {
        return java.util.Collections.unmodifiableList(
            instance.getMEventInfoList());
      }
      @java.lang.Override
      public int getMEventInfoCount() {
        return instance.getMEventInfoCount();
      }
      @java.lang.Override
      public EventInfo getMEventInfo(int index) {
        return instance.getMEventInfo(index);
      }
      public Builder setMEventInfo(
          int index, EventInfo value) {
        copyOnWrite();
        instance.setMEventInfo(index, value);
        return this;
      }
      public Builder setMEventInfo(
          int index, EventInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setMEventInfo(index, builderForValue);
        return this;
      }
      public Builder addMEventInfo(EventInfo value) {
        copyOnWrite();
        instance.addMEventInfo(value);
        return this;
      }
      public Builder addMEventInfo(
          int index, EventInfo value) {
        copyOnWrite();
        instance.addMEventInfo(index, value);
        return this;
      }
      public Builder addMEventInfo(
          EventInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMEventInfo(builderForValue);
        return this;
      }
      public Builder addMEventInfo(
          int index, EventInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMEventInfo(index, builderForValue);
        return this;
      }
      public Builder addAllMEventInfo(
          Iterable<? extends EventInfo> values) {
        copyOnWrite();
        instance.addAllMEventInfo(values);
        return this;
      }
      public Builder clearMEventInfo() {
        copyOnWrite();
        instance.clearMEventInfo();
        return this;
      }
      public Builder removeMEventInfo(int index) {
        copyOnWrite();
        instance.removeMEventInfo(index);
        return this;
      }


      /**
       * H5 error list view; it follows the same copy-before-write and index rules as the other
       * repeated fields.
       */
      @java.lang.Override
      public java.util.List<H5ErrorInfo> getMH5ErrorInfoList() {
        return java.util.Collections.unmodifiableList(
            instance.getMH5ErrorInfoList());
      }
      @java.lang.Override
      public int getMH5ErrorInfoCount() {
        return instance.getMH5ErrorInfoCount();
      }
      @java.lang.Override
      public H5ErrorInfo getMH5ErrorInfo(int index) {
        return instance.getMH5ErrorInfo(index);
      }
      public Builder setMH5ErrorInfo(
          int index, H5ErrorInfo value) {
        copyOnWrite();
        instance.setMH5ErrorInfo(index, value);
        return this;
      }
      public Builder setMH5ErrorInfo(
          int index, H5ErrorInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setMH5ErrorInfo(index, builderForValue);
        return this;
      }
      public Builder addMH5ErrorInfo(H5ErrorInfo value) {
        copyOnWrite();
        instance.addMH5ErrorInfo(value);
        return this;
      }
      public Builder addMH5ErrorInfo(
          int index, H5ErrorInfo value) {
        copyOnWrite();
        instance.addMH5ErrorInfo(index, value);
        return this;
      }
      public Builder addMH5ErrorInfo(
          H5ErrorInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMH5ErrorInfo(builderForValue);
        return this;
      }
      public Builder addMH5ErrorInfo(
          int index, H5ErrorInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMH5ErrorInfo(index, builderForValue);
        return this;
      }
      public Builder addAllMH5ErrorInfo(
          Iterable<? extends H5ErrorInfo> values) {
        copyOnWrite();
        instance.addAllMH5ErrorInfo(values);
        return this;
      }
      public Builder clearMH5ErrorInfo() {
        copyOnWrite();
        instance.clearMH5ErrorInfo();
        return this;
      }
      public Builder removeMH5ErrorInfo(int index) {
        copyOnWrite();
        instance.removeMH5ErrorInfo(index);
        return this;
      }


      /**
       * Network diagnosis list view; it follows the same copy-before-write and index rules as the
       * other repeated fields.
       */
      @java.lang.Override
      public java.util.List<NetDiagnosis> getMNetDiagnosisList() {
        return java.util.Collections.unmodifiableList(
            instance.getMNetDiagnosisList());
      }
      @java.lang.Override
      public int getMNetDiagnosisCount() {
        return instance.getMNetDiagnosisCount();
      }
      @java.lang.Override
      public NetDiagnosis getMNetDiagnosis(int index) {
        return instance.getMNetDiagnosis(index);
      }
      public Builder setMNetDiagnosis(
          int index, NetDiagnosis value) {
        copyOnWrite();
        instance.setMNetDiagnosis(index, value);
        return this;
      }
      public Builder setMNetDiagnosis(
          int index, NetDiagnosis.Builder builderForValue) {
        copyOnWrite();
        instance.setMNetDiagnosis(index, builderForValue);
        return this;
      }
      public Builder addMNetDiagnosis(NetDiagnosis value) {
        copyOnWrite();
        instance.addMNetDiagnosis(value);
        return this;
      }
      public Builder addMNetDiagnosis(
          int index, NetDiagnosis value) {
        copyOnWrite();
        instance.addMNetDiagnosis(index, value);
        return this;
      }
      public Builder addMNetDiagnosis(
          NetDiagnosis.Builder builderForValue) {
        copyOnWrite();
        instance.addMNetDiagnosis(builderForValue);
        return this;
      }
      public Builder addMNetDiagnosis(
          int index, NetDiagnosis.Builder builderForValue) {
        copyOnWrite();
        instance.addMNetDiagnosis(index, builderForValue);
        return this;
      }
      public Builder addAllMNetDiagnosis(
          Iterable<? extends NetDiagnosis> values) {
        copyOnWrite();
        instance.addAllMNetDiagnosis(values);
        return this;
      }
      public Builder clearMNetDiagnosis() {
        copyOnWrite();
        instance.clearMNetDiagnosis();
        return this;
      }
      public Builder removeMNetDiagnosis(int index) {
        copyOnWrite();
        instance.removeMNetDiagnosis(index);
        return this;
      }


      /**
       * Interface list view; it follows the same copy-before-write and index rules as the other
       * repeated fields.
       */
      @java.lang.Override
      public java.util.List<NetInterfaceInfo> getMNetInterfaceInfoList() {
        return java.util.Collections.unmodifiableList(
            instance.getMNetInterfaceInfoList());
      }
      @java.lang.Override
      public int getMNetInterfaceInfoCount() {
        return instance.getMNetInterfaceInfoCount();
      }
      @java.lang.Override
      public NetInterfaceInfo getMNetInterfaceInfo(int index) {
        return instance.getMNetInterfaceInfo(index);
      }
      public Builder setMNetInterfaceInfo(
          int index, NetInterfaceInfo value) {
        copyOnWrite();
        instance.setMNetInterfaceInfo(index, value);
        return this;
      }
      public Builder setMNetInterfaceInfo(
          int index, NetInterfaceInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setMNetInterfaceInfo(index, builderForValue);
        return this;
      }
      public Builder addMNetInterfaceInfo(NetInterfaceInfo value) {
        copyOnWrite();
        instance.addMNetInterfaceInfo(value);
        return this;
      }
      public Builder addMNetInterfaceInfo(
          int index, NetInterfaceInfo value) {
        copyOnWrite();
        instance.addMNetInterfaceInfo(index, value);
        return this;
      }
      public Builder addMNetInterfaceInfo(
          NetInterfaceInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMNetInterfaceInfo(builderForValue);
        return this;
      }
      public Builder addMNetInterfaceInfo(
          int index, NetInterfaceInfo.Builder builderForValue) {
        copyOnWrite();
        instance.addMNetInterfaceInfo(index, builderForValue);
        return this;
      }
      public Builder addAllMNetInterfaceInfo(
          Iterable<? extends NetInterfaceInfo> values) {
        copyOnWrite();
        instance.addAllMNetInterfaceInfo(values);
        return this;
      }
      public Builder clearMNetInterfaceInfo() {
        copyOnWrite();
        instance.clearMNetInterfaceInfo();
        return this;
      }
      public Builder removeMNetInterfaceInfo(int index) {
        copyOnWrite();
        instance.removeMNetInterfaceInfo(index);
        return this;
      }


      /**
       * Presence flag for the singular device field; use it to tell an unset field from one set to
       * an empty message, since the getter alone cannot show the difference.
       */
      @java.lang.Override
      public boolean hasMDeviceInfo() {
        return instance.hasMDeviceInfo();
      }
      @java.lang.Override
      public DeviceInfo getMDeviceInfo() {
        return instance.getMDeviceInfo();
      }
      /**
       * Replaces the whole device message, unlike mergeMDeviceInfo, which combines the new value
       * with the existing one.
       */
      public Builder setMDeviceInfo(DeviceInfo value) {
        copyOnWrite();
        instance.setMDeviceInfo(value);
        return this;
      }
      public Builder setMDeviceInfo(
          DeviceInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setMDeviceInfo(builderForValue);
        return this;
      }
      /**
       * Merges value into the current device message instead of replacing it; set fields in value
       * win, and fields it leaves unset keep their old values.
       */
      public Builder mergeMDeviceInfo(DeviceInfo value) {
        copyOnWrite();
        instance.mergeMDeviceInfo(value);
        return this;
      }
      /**
       * After clearing, hasMDeviceInfo() reports false.
       */
      public Builder clearMDeviceInfo() {
        copyOnWrite();
        instance.clearMDeviceInfo();
        return this;
      }


      /**
       * Presence flag for the singular location field; it has the same meaning as hasMDeviceInfo.
       */
      @java.lang.Override
      public boolean hasMLocationInfo() {
        return instance.hasMLocationInfo();
      }
      @java.lang.Override
      public LocationInfo getMLocationInfo() {
        return instance.getMLocationInfo();
      }
      public Builder setMLocationInfo(LocationInfo value) {
        copyOnWrite();
        instance.setMLocationInfo(value);
        return this;
      }
      public Builder setMLocationInfo(
          LocationInfo.Builder builderForValue) {
        copyOnWrite();
        instance.setMLocationInfo(builderForValue);
        return this;
      }
      /**
       * Merges value into the current location message rather than replacing it, with the same
       * rules as mergeMDeviceInfo.
       */
      public Builder mergeMLocationInfo(LocationInfo value) {
        copyOnWrite();
        instance.mergeMLocationInfo(value);
        return this;
      }
      public Builder clearMLocationInfo() {
        copyOnWrite();
        instance.clearMLocationInfo();
        return this;
      }
}
}

  /**
   * Read contract shared by Allinfos and its Builder, so code that only reads can accept either
   * one.
   */
  public interface AllinfosOrBuilder extends
      com.google.protobuf.MessageLiteOrBuilder {

    CurlNetworkInfo getMCurlNetworkInfo(int index);

    int getMCurlNetworkInfoCount();

    java.util.List<CurlNetworkInfo> getMCurlNetworkInfoList();

    /**
     * Only singular fields have a has-method; for the repeated fields, a count of 0 means empty.
     */
    DeviceInfo getMDeviceInfo();

    EventInfo getMEventInfo(int index);

    int getMEventInfoCount();

    java.util.List<EventInfo> getMEventInfoList();

    H5ErrorInfo getMH5ErrorInfo(int index);

    int getMH5ErrorInfoCount();

    java.util.List<H5ErrorInfo> getMH5ErrorInfoList();

    LocationInfo getMLocationInfo();

    NetDiagnosis getMNetDiagnosis(int index);

    int getMNetDiagnosisCount();

    java.util.List<NetDiagnosis> getMNetDiagnosisList();

    NetInterfaceInfo getMNetInterfaceInfo(int index);

    int getMNetInterfaceInfoCount();

    java.util.List<NetInterfaceInfo> getMNetInterfaceInfoList();

    PageTimeInfo getMPageTimeInfo(int index);

    int getMPageTimeInfoCount();

    java.util.List<PageTimeInfo> getMPageTimeInfoList();

    boolean hasMDeviceInfo();

    boolean hasMLocationInfo();
}
}
