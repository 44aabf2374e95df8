package com.elrotia.appcatch.protobuf;

public final class PerformanceInfo {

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

}
