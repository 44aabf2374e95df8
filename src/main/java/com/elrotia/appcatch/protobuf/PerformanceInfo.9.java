package com.elrotia.appcatch.protobuf;

public final class PerformanceInfo {
  public static final class NetInterfaceInfo extends
      com.google.protobuf.GeneratedMessageLite<
          NetInterfaceInfo, NetInterfaceInfo.Builder> implements
      NetInterfaceInfoOrBuilder {

    /**
     * This is the shared empty message. The Builder constructor starts from it, so this field must
     * already be set when the first Builder is created. Builders copy it before any change, so it
     * is never written through a builder.
     */
    public static final NetInterfaceInfo DEFAULT_INSTANCE = new NetInterfaceInfo();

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
}
