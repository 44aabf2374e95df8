/*
 * Gathers one batch of collected records: a single device and location snapshot plus growing lists
 * of crash, network, page-timing, curl, H5 error, event and diagnosis records. The container and
 * every nested record type implement Serializable, so the whole object graph can be written with
 * Java serialization. The lists are Vectors, whose individual add and size calls are synchronized,
 * and getSize reads six of them to report how many records are held.
 */
package com.elrotia.appcatch.model;

import java.io.Serializable;
import java.util.List;
import java.util.Vector;

public class Allinfos implements Serializable {
	public DeviceInfo mDeviceInfo = new DeviceInfo();
	public LocationInfo mLocationInfo = new LocationInfo();
	/**
	 * Vector rather than ArrayList makes each single call lock the list, so records can be
	 * appended from different threads without corrupting it; iterating while another thread adds
	 * still needs external locking.
	 */
	public List<CrashInfo> mCrashInfo = new Vector<CrashInfo>();
    public List<NetInterfaceInfo> mNetInterfaceInfo = new Vector<NetInterfaceInfo>();
    public List<PageTimeInfo> mPageTimeInfos = new Vector<PageTimeInfo>();
    public List<CurlNetworkInfo> mCurlNetworkInfo = new Vector<CurlNetworkInfo>();
    public List<H5ErrorInfo> mH5ErrorInfos = new Vector<H5ErrorInfo>();
    public List<EventInfo> mEventInfos = new Vector<EventInfo>();
    public List<NetDiagnosis> mNetDiagnosis = new Vector<NetDiagnosis>();

    /**
     * Sums the sizes of six lists; mNetDiagnosis and the two single-object fields are not counted.
     * For example 2 crashes, 1 page timing and 3 events give 6. Each size() takes its own lock, so
     * the total is not an atomic snapshot while other threads are adding.
     */
    public int getSize() {
        int size = 0;
        size = mCrashInfo.size() +
                mNetInterfaceInfo.size() +
                mPageTimeInfos.size() +
                mCurlNetworkInfo.size() +
                mH5ErrorInfos.size() +
                mEventInfos.size();
        return size;
    }

	/**
	 * Static nested, so it can be created and serialized without an Allinfos instance; its fields
	 * stay null, false or zero until assigned.
	 */
	public static class DeviceInfo implements Serializable {
		public String mDeviceCpu;
		public String mDeviceManu;
		public String mSysVersion;
		public String mDevicetoken;
		public String mAndroidId;
		public String mAppVersion;
		public boolean mIsRoot;
		public int mClientType;
		public String mDeviceSupportCpus;

        public String mChannel;
	}

	public static class LocationInfo implements Serializable {
		public double mLat;
		public double mLon;
		public int mCity;
		public String mCityName;
	}

	public static class CrashInfo implements Serializable {
		public int mType;
		public int mBattery;
		public int mScreen;
		public String mMemory;
		public long mSpace;
		public int mNetType;
		public long mTime;
		public String mName;
		public String mPath;
		public String mStack;

        public String mRnModuleName;
	}

    public static class NetInterfaceInfo implements Serializable {
        public String mSid;
        public String mTraceId;
        public long mReqDataSize;
        public long mResDataSize;
        public int mNetType;
        public String mCarrier;
        public int mNetChange;
        public long mTime;
        public long mTimeConsum;
        public String mHostName;
        public String mServerIp;
        public int mProType;
        public String mPath;
        public String mProPath;
        public String mReqParams;
        public String mHeaderInfo;
        public String mErrorRequest;
        public String mErrorResponse;
        public double mNameLookUpTime;
        public double mConnectTime;
        public double mSslHandshakeTime;
        public double mPreTransferTime;
        public double mStartTransferTime;
        public int mReConnection;
        public int mDNSUse;
        public int mDNSSuccess;
        public int mInterfaceDNSUse;
        public int mRequestType;

        public int mStatusCode;
    }

    public static class PageTimeInfo implements Serializable {
        public String mPageId;
        public String mPageName;
        public long mTimeConsum;
        public long mStartTime;
        public String mSubProcess;
        public int mNetType;
    }

    public static class CurlNetworkInfo implements Serializable {
        public String mPath;
        public int mCode;//状态码
        /**
         * Kept separate from mCode above; both are ints here, whereas CurlTimeMode stores its HTTP
         * code as a long.
         */
        public int mHttpCode;
        public int mDataSize;
        public String mServerIp;
        /**
         * Timings here are doubles while CurlTimeMode holds its timings as ints, so copying
         * between the two needs a conversion.
         */
        public double mTotalTime;
        public double mNameLookUpTime;// DNS时间
        public double mConnectTime;// 建联时间
        public double mPreTransferTime;// 发起到http开始前
        public double mStartTransferTime;// 发起到http结束后
        public long mRedirectCount;// 重定向次数
        public double mRedirectTime;// 重定向时间
        public double mSslHandshakeTime;// 握手时间
        public int mNetType;
        public String mCarrier;
        public long mTime;
    }

    public static class H5ErrorInfo implements Serializable {
        public int mErrorCode;
        public String mErrorDesc;
        public String mErrorUrl;
        public int mNetType;
        public String mCarrier;
        public String mServerIp;
        public int mStatus;
        public long mTime;
    }

    public static class EventInfo implements Serializable {
        public String mEvents;
        public long mTime;
        public String mEventName;
    }

    public static class NetDiagnosis implements Serializable {
        public int mDiagnosisType;
        /**
         * Holds a whole CurlNetworkInfo, so serializing a diagnosis also serializes that record,
         * which works because CurlNetworkInfo implements Serializable; a null reference is written
         * as null.
         */
        public CurlNetworkInfo mCurlNetworkInfo;
        public String mNetSpeed;
        public String mSignalStrength;
        public String mResponseHeader;
        public String mLocalDNS;
        public String mLocalDNSOutIP;
        public String mTraceroute;
    }
}
