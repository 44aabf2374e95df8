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

/**
 * Container for the message types. It holds no state of its own.
 */
public final class PerformanceInfo {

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
}
