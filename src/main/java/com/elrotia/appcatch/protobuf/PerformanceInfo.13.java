package com.elrotia.appcatch.protobuf;

public final class PerformanceInfo {
  /**
   * Protobuf-lite message holding one upload batch: six repeated lists (page timings, curl network
   * records, events, H5 errors, net diagnoses, interface info) plus two optional singular
   * messages, device and location info.
   */
  public  static final class Allinfos extends
      com.google.protobuf.GeneratedMessageLite<
          Allinfos, Allinfos.Builder> implements
      AllinfosOrBuilder {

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

    /**
     * Shared empty prototype; builders start from it and copy before writing, so it must stay
     * unmodified.
     */
    public static final Allinfos DEFAULT_INSTANCE = new Allinfos();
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
