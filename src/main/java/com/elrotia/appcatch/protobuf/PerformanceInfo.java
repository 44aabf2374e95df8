package com.elrotia.appcatch.protobuf;

public final class PerformanceInfo {
  public static void registerAllExtensions(
      com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static final class NetDiagnosis extends
      com.google.protobuf.GeneratedMessageLite<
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
}
