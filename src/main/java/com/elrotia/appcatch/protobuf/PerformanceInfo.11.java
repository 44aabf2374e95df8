package com.elrotia.appcatch.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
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

    public interface EventInfoOrBuilder extends MessageLiteOrBuilder {
        String getMEventName();

        ByteString getMEventNameBytes();

        String getMEvents();

        ByteString getMEventsBytes();

        long getMTime();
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

    public interface CurlNetworkInfoOrBuilder extends MessageLiteOrBuilder {
        String getMCarrier();

        ByteString getMCarrierBytes();

        String getMClientIp();

        ByteString getMClientIpBytes();

        int getMCode();

        double getMConnectTime();

        int getMDataSize();

        int getMHttpCode();

        double getMNameLookUpTime();

        int getMNetType();

        String getMPath();

        ByteString getMPathBytes();

        double getMPreTransferTime();

        long getMRedirectCount();

        double getMRedirectTime();

        String getMServerIp();

        ByteString getMServerIpBytes();

        double getMSslHandshakeTime();

        double getMStartTransferTime();

        long getMTime();

        double getMTotalTime();
    }

    public  static final class Allinfos extends
        GeneratedMessageLite<Allinfos, Allinfos.Builder> implements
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
       * Starts as the shared empty list, which cannot be modified. Every mutator below calls
       * ensureMNetInterfaceInfoIsMutable first.
       */
      public Internal.ProtobufList<NetInterfaceInfo> mNetInterfaceInfo_ = emptyProtobufList();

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

      public Internal.ProtobufList<PageTimeInfo> mPageTimeInfo_ = emptyProtobufList();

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

      public Internal.ProtobufList<CurlNetworkInfo> mCurlNetworkInfo_ = emptyProtobufList();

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

      public Internal.ProtobufList<H5ErrorInfo> mH5ErrorInfo_ = emptyProtobufList();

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

      public Internal.ProtobufList<EventInfo> mEventInfo_ = emptyProtobufList();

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

      public Internal.ProtobufList<NetDiagnosis> mNetDiagnosis_ = emptyProtobufList();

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
    }
  }
