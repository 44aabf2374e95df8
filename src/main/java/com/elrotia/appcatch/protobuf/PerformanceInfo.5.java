package com.elrotia.appcatch.protobuf;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.InputStream;

public final class PerformanceInfo {

/**
 * Protobuf type {@code PerformanceInfo.CurlNetworkInfo}
 */
public  static final class CurlNetworkInfo extends
    com.google.protobuf.GeneratedMessageLite<
        CurlNetworkInfo, CurlNetworkInfo.Builder> implements
    // @@protoc_insertion_point(message_implements:PerformanceInfo.CurlNetworkInfo)
    CurlNetworkInfoOrBuilder {
  /**
   * The shared default instance holds all defaults and serves as the prototype for every parse and
   * builder call in this class; it must not be modified, or every new builder and parsed message
   * would start from the changed values.
   */
  public static final CurlNetworkInfo DEFAULT_INSTANCE = new CurlNetworkInfo();
  /**
   * The fields are public and mutable, so code outside the builder can change a message after it
   * has been built; writeTo serialises whatever values they hold at the moment it runs.
   */
  public long mTime_;
  public java.lang.String mPath_ = "";
  public int mNetType_;
  public double mNameLookUpTime_;
  public double mConnectTime_;
  public double mSslHandshakeTime_;
  public double mPreTransferTime_;
  public double mStartTransferTime_;
  public double mRedirectTime_;
  /**
   * Stored as int64 although it is a count, so values beyond the int range still encode; a count
   * of 0 is left out of the output.
   */
  public long mRedirectCount_;
  public double mTotalTime_;
  public java.lang.String mServerIp_ = "";
  /**
   * int32 size: a negative value is still written, encoded as a ten-byte varint, because the check
   * is only against 0.
   */
  public int mDataSize_;
  public int mCode_;
  public java.lang.String mCarrier_ = "";
  /**
   * Field 16 holds the reported status code and is kept apart from mCode_ (field 14); a status of
   * 0 is treated as unset and is not written.
   */
  public int mHttpCode_;
  public java.lang.String mClientIp_ = "";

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

    // @@protoc_insertion_point(builder_scope:PerformanceInfo.CurlNetworkInfo)
  }
}

/**
 * Read-only view shared by the message and its builder, so code that only reads fields can accept
 * either one.
 */
public interface CurlNetworkInfoOrBuilder extends
    // @@protoc_insertion_point(interface_extends:PerformanceInfo.CurlNetworkInfo)
    com.google.protobuf.MessageLiteOrBuilder {

  /**
   * <code>int64 m_time = 1;</code>
   * @return The mTime.
   */
  long getMTime();

  /**
   * <code>string m_path = 2;</code>
   * @return The mPath.
   */
  java.lang.String getMPath();
  /**
   * <code>string m_path = 2;</code>
   * @return The bytes for mPath.
   */
  com.google.protobuf.ByteString
      getMPathBytes();

  /**
   * <code>int32 m_net_type = 3;</code>
   * @return The mNetType.
   */
  int getMNetType();

  /**
   * <code>double m_name_look_up_time = 4;</code>
   * @return The mNameLookUpTime.
   */
  double getMNameLookUpTime();

  /**
   * <code>double m_connect_time = 5;</code>
   * @return The mConnectTime.
   */
  double getMConnectTime();

  /**
   * <code>double m_ssl_handshake_time = 6;</code>
   * @return The mSslHandshakeTime.
   */
  double getMSslHandshakeTime();

  /**
   * <code>double m_pre_transfer_time = 7;</code>
   * @return The mPreTransferTime.
   */
  double getMPreTransferTime();

  /**
   * <code>double m_start_transfer_time = 8;</code>
   * @return The mStartTransferTime.
   */
  double getMStartTransferTime();

  /**
   * <code>double m_redirect_time = 9;</code>
   * @return The mRedirectTime.
   */
  double getMRedirectTime();

  /**
   * <code>int64 m_redirect_count = 10;</code>
   * @return The mRedirectCount.
   */
  long getMRedirectCount();

  /**
   * <code>double m_total_time = 11;</code>
   * @return The mTotalTime.
   */
  double getMTotalTime();

  /**
   * <code>string m_server_ip = 12;</code>
   * @return The mServerIp.
   */
  java.lang.String getMServerIp();
  /**
   * <code>string m_server_ip = 12;</code>
   * @return The bytes for mServerIp.
   */
  com.google.protobuf.ByteString
      getMServerIpBytes();

  /**
   * <code>int32 m_data_size = 13;</code>
   * @return The mDataSize.
   */
  int getMDataSize();

  /**
   * <code>int32 m_code = 14;</code>
   * @return The mCode.
   */
  int getMCode();

  /**
   * <code>string m_carrier = 15;</code>
   * @return The mCarrier.
   */
  java.lang.String getMCarrier();
  /**
   * <code>string m_carrier = 15;</code>
   * @return The bytes for mCarrier.
   */
  com.google.protobuf.ByteString
      getMCarrierBytes();

  /**
   * <pre>
   * 上报状态码
   * </pre>
   *
   * <code>int32 m_http_code = 16;</code>
   * @return The mHttpCode.
   */
  int getMHttpCode();

  /**
   * <pre>
   * 客户端IP
   * </pre>
   *
   * <code>string m_client_ip = 31;</code>
   * @return The mClientIp.
   */
  java.lang.String getMClientIp();
  /**
   * <pre>
   * 客户端IP
   * </pre>
   *
   * <code>string m_client_ip = 31;</code>
   * @return The bytes for mClientIp.
   */
  com.google.protobuf.ByteString
      getMClientIpBytes();
}
}
