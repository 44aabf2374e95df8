package com.elrotia.appcatch.protobuf;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class PerformanceInfo {

  public interface NetDiagnosisOrBuilder extends MessageLiteOrBuilder {
    CurlNetworkInfo getMCurlNetworkInfo();

    int getMDiagnosisType();

    String getMLocalDNS();

    ByteString getMLocalDNSBytes();

    String getMLocalDNSOutIP();

    ByteString getMLocalDNSOutIPBytes();

    String getMNetSpeed();

    ByteString getMNetSpeedBytes();

    String getMResponseHeader();

    ByteString getMResponseHeaderBytes();

    String getMSignalStrength();

    ByteString getMSignalStrengthBytes();

    String getMTraceroute();

    ByteString getMTracerouteBytes();

    boolean hasMCurlNetworkInfo();
  }

  public interface H5ErrorInfoOrBuilder extends MessageLiteOrBuilder {
    String getMCarrier();

    ByteString getMCarrierBytes();

    int getMErrorCode();

    String getMErrorDesc();

    ByteString getMErrorDescBytes();

    String getMErrorUrl();

    ByteString getMErrorUrlBytes();

    int getMNetType();

    String getMServerIp();

    ByteString getMServerIpBytes();

    int getMStatus();

    long getMTime();
  }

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

  public static final class Allinfos extends
      GeneratedMessageLite<Allinfos, Allinfos.Builder> implements
      AllinfosOrBuilder {
    /**
     * Shared empty prototype used by every parseFrom overload and by newBuilder; it must never be
     * mutated.
     */
    public static final Allinfos DEFAULT_INSTANCE = new Allinfos();
    /**
     * Null means the field is unset; hasMDeviceInfo and serialization both depend on that.
     */
    public DeviceInfo mDeviceInfo_;
    public LocationInfo mLocationInfo_;
    /**
     * Repeated fields start as the shared immutable empty list; every mutator calls its
     * ensure...IsMutable method first, so the shared list is never modified.
     */
    public Internal.ProtobufList<NetInterfaceInfo> mNetInterfaceInfo_ =
        emptyProtobufList();
    public Internal.ProtobufList<PageTimeInfo> mPageTimeInfo_ =
        emptyProtobufList();
    public Internal.ProtobufList<CurlNetworkInfo> mCurlNetworkInfo_ =
        emptyProtobufList();
    public Internal.ProtobufList<H5ErrorInfo> mH5ErrorInfo_ =
        emptyProtobufList();
    public Internal.ProtobufList<EventInfo> mEventInfo_ =
        emptyProtobufList();
    public Internal.ProtobufList<NetDiagnosis> mNetDiagnosis_ =
        emptyProtobufList();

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
  }

}
