/*
 * Buffers app performance records (HTTP request timings, page render timings, curl probe results,
 * WebView load errors, crashes and named events) in the in-memory Allinfos held by mAllinfos. When
 * SendManager asks SendDataProvider for data, it turns them into protobuf PerformanceInfo.Allinfos
 * batches. Callers capture timestamps on their own thread and post the record building to one
 * HandlerThread, so most changes to mAllinfos and the page-timing map happen there, in posting
 * order. Most stores then call readyToSend, which starts the send and curl managers once ten or
 * more records are buffered. Crash saves can instead serialize the buffer plus the crash into
 * crash.bin in the cache directory, and the next data request returns that file first. getInstance
 * and then init must run before the other methods, which read mContext and the managers.
 */
package com.elrotia.appcatch;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.StatFs;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.SparseArray;

import androidx.collection.SimpleArrayMap;

import com.elrotia.appcatch.curl.CurlManager;
import com.elrotia.appcatch.curl.CurlModel;
import com.elrotia.appcatch.curl.ICurlExtraInfoInterface;
import com.elrotia.appcatch.curl.ISendDataInterFace;
import com.elrotia.appcatch.curl.SendManager;
import com.elrotia.appcatch.model.Allinfos;
import com.elrotia.appcatch.model.CurlListOutputInfo;
import com.elrotia.appcatch.model.CurlTimeMode;
import com.elrotia.appcatch.netdiagnose.INetDiagnoseConstant;
import com.elrotia.appcatch.netdiagnose.NetDiagnoseManager;
import com.elrotia.appcatch.protobuf.PerformanceInfo;
import com.elrotia.library.model.EventTime;
import com.elrotia.library.track.MATracker;
import com.elrotia.library.utils.AppInfoUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NetWorkUtils;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;

import app.api.AppConfig;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.PrintWriter;
import java.io.StreamCorruptedException;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

public final class AppInfoOperateProvider {

    public static final String LOG_TAG = AppInfoOperateProvider.class.getSimpleName();

    /**
     * Only this one path is probed by isRoot; a device is reported rooted exactly when a file
     * exists here.
     */
    public static final String ROOT_PATH = "/system/bin/su";
    /**
     * Name of the serialized Allinfos file inside the app cache directory, shared by
     * writeObjectToFile, readObjectFromFile, getFile and getCrashNum.
     */
    public static final String CACHE_FILE = "crash.bin";
    /**
     * Preference keys: the three *_ACTIVE flags are read once in init, each defaulting to true,
     * and CURL_LAST_TIME is written by configCheck.
     */
    public static final String CURL_LIST = "curl_list";
    public static final String CURL_ACTIVE = "curl_active";
    public static final String APM_ACTIVE = "apm_active";
    public static final String APM_PAGE_ACTIVE = "apm_page_active";
    public static final String CURL_LAST_TIME = "curl_last_time";

    /**
     * Ten-second window after mNetWorkChangeTime during which a request is flagged as having
     * overlapped a network change; getNetInfoInput applies the same 10,000 ms value.
     */
    public static final int NET_WORK_CHANGE_TIME = 1000 * 10;

    /**
     * Cap on buffered records plus crashes already stored in crash.bin; getCrashInfo turns a crash
     * into a lost-crash event when the sum is >= 200, saveCrashToFile only when it is > 200.
     */
    public static final int SAVE_LIMIT = 200;

    /**
     * readyToSend starts sending once the six buffered lists together hold at least this many
     * records.
     */
    public static final int MIN_SEND_NUMBER = 10;

    /**
     * Maximum records moved into one outgoing batch by splitData; e.g. 250 buffered records become
     * batches of 100, 100 and 50.
     */
    public static final int SUB_LIMIT = 100;

    /**
     * Static cache of the ABI string, shared by every instance; it stays empty on devices below
     * API 21.
     */
    public static String sSupportAbis;

    public static final int POOL_SIZE = 5;
    /**
     * Fixed pool of five threads, handed to SendManager in init and also used by runDns.
     */
    public final ExecutorService mExecutorService = Executors.newFixedThreadPool(POOL_SIZE);

    /**
     * Static time of the last network change in epoch milliseconds; getNetInfoInput measures
     * elapsed time from it.
     */
    public static long mNetWorkChangeTime;

    /**
     * Handler on the "appInfoOperate" HandlerThread; runnables posted here run one at a time in
     * order, which keeps the unsynchronized buffers consistent.
     */
    public Handler mOperateHandler;

    /**
     * Id of that HandlerThread; saveNetArray compares the caller's thread id against it to run
     * inline instead of posting.
     */
    public long mHandlerThreadId;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed instance
     * to other threads.
     */
    public static volatile AppInfoOperateProvider sInstance = null;

    /**
     * Application context set in init; the constructor leaves it null, so methods that touch it
     * fail before init.
     */
    public Context mContext;

    public CurlManager mCurlManager;

    public SendManager mSendManager;

    /**
     * The live buffer: lists are appended on the operate thread, drained from the front by
     * splitData, and the whole object is replaced by a fresh Allinfos after saveCrashToFile writes
     * its contents to disk.
     */
    public Allinfos mAllinfos = new Allinfos();
    public boolean mIsFirstStart = true;
    public boolean mIsCurl = true;
    public boolean mIsApm = true;
    public boolean mIsApmPage = true;
    public List<String> mCurlUrls = new ArrayList<>();

    /**
     * Pages being timed, keyed by the page object's hashCode; an entry lives from pageMonitorStart
     * (or a pageMonitorEnd that creates it) until an end call moves it into
     * mAllinfos.mPageTimeInfos or removeTimeOutPageInfo evicts it.
     */
    public SparseArray<Allinfos.PageTimeInfo> mPageTimeInfo = new SparseArray<>();

    /**
     * Master switch checked by start and the page-monitor entry points; init sets it to the
     * negation of AppConfig.rnDebugAllowed, and setIsOpen can change it later.
     */
    public boolean mIsOpen = true;

    /**
     * Five minutes; a page entry whose start is older than this is evicted when another page
     * starts.
     */
    public static final int PAGE_INFO_TIME_OUT = 60000 * 5;

    public String mAndroidId;
    public String mCarrier;
    public SimpleArrayMap<String, String> mDnsIp = new SimpleArrayMap<>();

    /**
     * Character cap on the stored response body; the full length is still kept in mResDataSize.
     */
    public static final int REQUEST_DATA_LIMIT = 2000;

    /**
     * Code callers pass to saveH5ErrorInfo for script errors; it is stored unchanged as the
     * status.
     */
    public static final int JS_ERROR = 101;

    public CurlListOutputInfo.DnsInfo mDnsInfo;

    /**
     * Starts a dedicated HandlerThread once per instance; with the singleton this gives one
     * operate thread, which nothing here ever quits.
     */
    public AppInfoOperateProvider() {
        if (mOperateHandler == null) {
            HandlerThread handlerThread = new HandlerThread("appInfoOperate");
            handlerThread.start();
            mOperateHandler = new OperateHandler(handlerThread.getLooper());
            mHandlerThreadId = mOperateHandler.getLooper().getThread().getId();
        }
    }

    /**
     * Must run once, after getInstance and before any store or send call. It reads three feature
     * flags from shared preferences, wires CurlManager to CurlExtraInfoProvider and SendManager to
     * SendDataProvider and the shared pool. It also registers callbacks so NetDiagnoseManager can
     * attach the same device, location and curl conversions used in outgoing batches.
     */
    public void init(Context context) {

        if (context == null) {
            throw new NullPointerException("context is null");
        }
        // Keeps the application context, so the long-lived singleton holds no Activity.
        mContext = context.getApplicationContext();

        mIsOpen = !AppConfig.rnDebugAllowed;

        mIsCurl = SharedPreferenceUtil.getSharedPreferences(context, CURL_ACTIVE, true);

        mIsApm = SharedPreferenceUtil.getSharedPreferences(context, APM_ACTIVE, true);

        mIsApmPage = SharedPreferenceUtil.getSharedPreferences(context, APM_PAGE_ACTIVE, true);

        mCurlManager = new CurlManager();
        mCurlManager.setCurlExtraUrl(new CurlExtraInfoProvider());
        mSendManager = new SendManager();
        mSendManager.setExecutorService(mExecutorService);
        mSendManager.registerSendDataInterface(new SendDataProvider());
        // The anonymous callbacks delegate to this instance's public converters, so diagnose
        // reports carry live device data and the user location.
        NetDiagnoseManager.getInstance().registerExtraData(new INetDiagnoseConstant.IOnExtraData() {
            @Override
            public PerformanceInfo.DeviceInfo getDeviceInfo() {
                return getDevInfo();
            }

            @Override
            public PerformanceInfo.LocationInfo getLocationInfo() {
                return getLocInfo();
            }

            @Override
            public PerformanceInfo.CurlNetworkInfo getCurlInfo(Allinfos.CurlNetworkInfo bean) {
                return AppInfoOperateProvider.this.getCurlInfo(bean);
            }
        });
    }

    /**
     * Lazily creates the singleton with double-checked locking; the first caller pays for starting
     * the HandlerThread.
     */
    public static AppInfoOperateProvider getInstance() {
        if (sInstance == null) {
            synchronized (AppInfoOperateProvider.class) {
                if (sInstance == null) {
                    sInstance = new AppInfoOperateProvider();
                }
            }
        }
        return sInstance;
    }

    /**
     * start  send
     */
    public void start() {
        // Starting does nothing while the switch is off or the device is offline, and the curl
        // manager also needs mIsCurl. Both managers receive the operate looper, so their scheduled
        // work shares the thread that mutates the buffer.
        if (!isOpen()) {
            return;
        }
        if (!NetWorkUtils.isConnected(mContext)) {
            return;
        }

        if (mSendManager != null) {
            mSendManager.start(mOperateHandler.getLooper());
        }
        if (mCurlManager != null && mIsCurl) {
            mCurlManager.start(mOperateHandler.getLooper());
        }
    }

    /**
     * Stops both managers regardless of the feature flags; buffered records stay in mAllinfos.
     */
    public void stop() {
        if (mCurlManager != null) {
            mCurlManager.stop();
        }
        if (mSendManager != null) {
            mSendManager.stop();
        }
    }

    /**
     * Joins Build.SUPPORTED_ABIS with semicolons and caches the result in sSupportAbis; e.g.
     * arm64-v8a and armeabi-v7a give "arm64-v8a;armeabi-v7a;" with a trailing separator.
     */
    private String getSupportAbis() {
        if (!TextUtils.isEmpty(sSupportAbis)) return sSupportAbis;

        StringBuilder builder = new StringBuilder();
        //这里通过version
        int version = Build.VERSION.SDK_INT;
        // SUPPORTED_ABIS exists from API 21; below that the method returns "" without caching
        // anything.
        if (version >= Build.VERSION_CODES.LOLLIPOP) {
            String[] abis = Build.SUPPORTED_ABIS;
            if (abis != null) {
                for (String abi : abis) {
                    builder.append(abi);
                    builder.append(";");
                }
            }
        } else {
            return "";
        }
        sSupportAbis = builder.toString();
        return sSupportAbis;
    }

    public boolean isOpen() {
        return mIsOpen;
    }

    public void setIsOpen(boolean isOpen) {
        this.mIsOpen = isOpen;
    }

    /**
     * The root check is a single file-existence test of ROOT_PATH; no command is executed.
     */
    private boolean isRoot() {
        boolean result = false;

        String path = ROOT_PATH;
        File file = new File(path);
        if (file.exists()) {
            result = true;
        }
        return result;
    }

    /**
     * Queues work on the operate thread behind anything already posted, so it sees the buffer in a
     * consistent state.
     */
    public void runRunnable(Runnable runnable) {
        mOperateHandler.post(runnable);
    }

    /**
     * Free space on external storage in bytes, or -1 if the storage lookup or StatFs fails.
     */
    @TargetApi(18)
    private long readSystem() {
        long result = -1;
        int version = Build.VERSION.SDK_INT;
        try {
            File dir = Environment.getExternalStorageDirectory();
            StatFs fs = new StatFs(dir.getPath());
            long bzSize = 0;
            // The long-returning StatFs getters exist only from API 18; older devices use the int
            // variants, and NoSuchMethodError is caught in case a method is missing.
            if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bzSize = fs.getBlockSize();
            } else {
                bzSize = fs.getBlockSizeLong();
            }
            long bfReeSize = 0;
            if (version < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                bfReeSize = fs.getAvailableBlocks();
            } else {
                bfReeSize = fs.getAvailableBlocksLong();
            }
            // Available bytes are free blocks times block size; e.g. 1,000,000 free blocks of 4096
            // bytes give 4,096,000,000.
            result = bfReeSize * bzSize;
        } catch (Exception e) {
        } catch (NoSuchMethodError e) {

        }

        return result;
    }

    /**
     * Adds up six buffered lists, counting a null list as zero, and calls start once the sum
     * reaches MIN_SEND_NUMBER. E.g. 4 network, 3 page and 3 event records give 10 and start
     * sending, while 9 would not. start still applies its own open and connectivity checks.
     */
    private void readyToSend() {
        int size = 0;
        if (mAllinfos.mCrashInfo != null) {
            size += mAllinfos.mCrashInfo.size();
        }

        if (mAllinfos.mNetInterfaceInfo != null) {
            size += mAllinfos.mNetInterfaceInfo.size();
        }

        if (mAllinfos.mPageTimeInfos != null) {
            size += mAllinfos.mPageTimeInfos.size();
        }

        if (mAllinfos.mCurlNetworkInfo != null) {
            size += mAllinfos.mCurlNetworkInfo.size();
        }

        if (mAllinfos.mH5ErrorInfos != null) {
            size += mAllinfos.mH5ErrorInfos.size();
        }

        if (mAllinfos.mEventInfos != null) {
            size += mAllinfos.mEventInfos.size();
        }

        if (size >= MIN_SEND_NUMBER) {
            start();
        }
    }

    /**
     * Lazily caches the carrier name; an empty result is not cached, so the next call queries it
     * again.
     */
    private String getCarrierInfo() {
        if (!TextUtils.isEmpty(mCarrier)) {
            return mCarrier;
        }

        mCarrier = NetWorkUtils.getCarrierInfo(mContext);
        return mCarrier;
    }

    /**
     * Resolves a host name to an IP through getHostIP(String); null or empty input returns ""
     * without a lookup, and isDnsUse does not change the result.
     */
    private String getHostIP(boolean isDnsUse, String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        if (ip.matches("")) {
            return ip;
        }

        ip = getHostIP(ip);

        return ip;
    }

    /**
     * InetAddress.getByName may block on a DNS query, which is why callers here run it on the
     * operate thread or a worker. Any failure, including an unknown host, yields "".
     */
    private String getHostIP(String hosts) {
        String hostIP = "";
        try {
            InetAddress ia = null;
            ia = InetAddress.getByName(hosts);
            if (ia == null) {
                return hostIP;
            }
            hostIP = ia.getHostAddress();
            if (TextUtils.isEmpty(hostIP)) {
                return "";
            }
        } catch (Exception e) {
        }
        return hostIP;
    }

    /**
     * Caches the token from AppInfoUtil.getToken once mContext is set; before init it returns the
     * cached value, initially null.
     */
    private String getAndroidId() {
        if (TextUtils.isEmpty(mAndroidId) && mContext != null) {
            mAndroidId = AppInfoUtil.getToken(mContext);
        }
        return mAndroidId;
    }

    /**
     * Prints the throwable and then each cause in turn into one string; returns null for a null
     * throwable or if writing fails.
     */
    private String getStackTrace(Throwable throwable) {
        StringWriter writer = null;
        PrintWriter printWriter = null;
        String s = null;
        if (throwable != null) {
            try {
                writer = new StringWriter();
                printWriter = new PrintWriter(writer);

                while (throwable != null) {
                    throwable.printStackTrace(printWriter);
                    throwable = throwable.getCause();
                }
                s = writer.toString();
                printWriter.close();
            } catch (Exception e) {

            }

        }
        return s;
    }

    /**
     * Reads only the first line of /proc/cpuinfo; if the file can't be read or that line is empty,
     * the result is an empty string.
     */
    private String getCpuInfo() {
        String str = "";
        String cpuinfo = "/proc/cpuinfo";
        StringBuilder sbuilder = new StringBuilder(str);
        BufferedReader br = null;
        try {
            br = new BufferedReader(new FileReader(cpuinfo));
            str = br.readLine();
        } catch (IOException e) {
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {

                }
            }
        }

        if (!TextUtils.isEmpty(str)) {
            String[] strData = str.split("");
            for (int i = 2; i < strData.length; i++) {
                sbuilder.append(strData[i]);
                sbuilder.append(" ");
            }
        }
        return sbuilder.toString();
    }

    /**
     * Protobuf-java string setters throw NullPointerException on null, so nullable strings pass
     * through this before reaching a builder.
     */
    private String checkStringIsNull(String s) {
        String result = s;
        if (s == null) {
            result = "";
        }

        return result;
    }

    /**
     * Serializable location snapshot built from AppConfig's local position, stored with data
     * written to crash.bin. The city code is 2500 when no code is configured, and 0 is passed as
     * NumberUtil.getInteger's fallback for text it cannot parse.
     */
    private Allinfos.LocationInfo getAllInfoLocation() {
        Allinfos.LocationInfo locInfo = new Allinfos.LocationInfo();
        locInfo.mLat = AppConfig.localLat;
        locInfo.mLon = AppConfig.localLng;

        int code = 2500;
        String userCode = AppConfig.getLocationCode();
        if (!TextUtils.isEmpty(userCode)) {
            code = NumberUtil.getInteger(userCode, 0);
        }
        locInfo.mCity = code;

        String city = "";
        String userCity = AppConfig.getLocationCity();
        if (!TextUtils.isEmpty(userCity)) {
            city = userCity;
        }
        locInfo.mCityName = city;
        return locInfo;
    }

    /**
     * Serializable device snapshot stored with data written to crash.bin, so a batch read back
     * later reports the device as it was at write time; client type 102 matches the value
     * getDevInfo sends.
     */
    private Allinfos.DeviceInfo getAllInfoDevInfo() {
        Allinfos.DeviceInfo devInfo = new Allinfos.DeviceInfo();
        devInfo.mAppVersion = AppInfoUtil.getCurrentVersionName(AppConfig.context);
        devInfo.mChannel = String.valueOf(AppConfig.getPartner());
        devInfo.mClientType = 102;
        String deviceCpu = getSupportAbis();
        devInfo.mDeviceCpu = deviceCpu;
        devInfo.mDeviceManu = Build.MODEL;
        devInfo.mAndroidId = getAndroidId();
        devInfo.mDevicetoken = AppInfoUtil.getToken(mContext);
        devInfo.mIsRoot = isRoot();
        devInfo.mSysVersion = Build.VERSION.RELEASE;
        devInfo.mDeviceSupportCpus = getSupportAbis();
        return devInfo;
    }

    /**
     * 获得设备信息
     */
    public PerformanceInfo.DeviceInfo getDevInfo() {
        // Built from live values on every call: token, partner channel, model, the first
        // /proc/cpuinfo line, the ABI list, the root check, OS release and app version.
        PerformanceInfo.DeviceInfo devInfo = PerformanceInfo.DeviceInfo.newBuilder().setMDevicetoken(checkStringIsNull(AppInfoUtil.getToken(mContext)))//
                .setMChannel(String.valueOf(AppConfig.getPartner()))//
                .setMClientType(102)//
                .setMDeviceManu(Build.MODEL)//
                .setMDeviceCpu(getCpuInfo())//
                .setMDeviceSupportCpus(getSupportAbis())//
                .setMIsRoot(isRoot())//
                .setMSysVersion(Build.VERSION.RELEASE)//
                .setMAppVersion(AppInfoUtil.getCurrentVersionName(AppConfig.context))//
                .build();
        return devInfo;
    }

    /**
     * 获得device信息
     */
    private PerformanceInfo.DeviceInfo getDevInfo(Allinfos.DeviceInfo devInfo) {
        // Converts a stored snapshot into the protobuf form, falling back to live values when no
        // snapshot was saved.
        if (devInfo == null) {
            return getDevInfo();
        }
        return PerformanceInfo.DeviceInfo.newBuilder().setMDevicetoken(checkStringIsNull(devInfo.mDevicetoken))//
                .setMChannel(checkStringIsNull(devInfo.mChannel))//
                .setMClientType(devInfo.mClientType)//
                .setMDeviceManu(checkStringIsNull(devInfo.mDeviceManu))//
                .setMDeviceCpu(checkStringIsNull(devInfo.mDeviceCpu))//
                .setMDeviceSupportCpus(checkStringIsNull(devInfo.mDeviceCpu))//
                .setMIsRoot(devInfo.mIsRoot)//
                .setMSysVersion(checkStringIsNull(devInfo.mSysVersion))//
                .setMAppVersion(checkStringIsNull(devInfo.mAppVersion))
                .build();
    }

    /**
     * 获得用户GPS信息
     */
    public PerformanceInfo.LocationInfo getLocInfo() {
        // Unlike getAllInfoLocation, this uses AppConfig.userLat/userLng and the user location
        // code and city, defaulting to 2500 and "" when those are empty.
        PerformanceInfo.LocationInfo.Builder builder = PerformanceInfo.LocationInfo.newBuilder().setMLat(AppConfig.userLat)
                .setMLon(AppConfig.userLng);
        int code = 2500;
        String userCode = AppConfig.getLocationUserCode();
        if (!TextUtils.isEmpty(userCode)) {
            code = NumberUtil.getInteger(userCode, 0);
        }
        builder.setMCity(code);


        String city = "";
        String userCity = AppConfig.getLocationUserCity();
        if (!TextUtils.isEmpty(userCity)) {
            city = userCity;
        }
        builder.setMCityName(city);

        return builder.build();
    }


    /**
     * Converts a stored location snapshot; null falls back to the live user location.
     */
    private PerformanceInfo.LocationInfo getLocInfo(Allinfos.LocationInfo locInfo) {
        if (locInfo == null) {
            return getLocInfo();
        }
        return PerformanceInfo.LocationInfo.newBuilder().setMLat(locInfo.mLat)
                .setMLon(locInfo.mLon)
                .setMCity(locInfo.mCity)
                .setMCityName(checkStringIsNull(locInfo.mCityName))
                .build();
    }


    /**
     * Skips null entries; a null list yields null rather than an empty list.
     */
    private List<PerformanceInfo.PageTimeInfo> getPageInfo(List<Allinfos.PageTimeInfo> pageTimeInfoList) {
        if (null == pageTimeInfoList) {
            return null;
        }
        List<PerformanceInfo.PageTimeInfo> result = new ArrayList<>();
        for (Allinfos.PageTimeInfo bean : pageTimeInfoList) {
            if (null == bean)
                continue;
            PerformanceInfo.PageTimeInfo pageTimeInfo = PerformanceInfo.PageTimeInfo.newBuilder().setMStartTime(bean.mStartTime)
                    .setMPageId(checkStringIsNull(bean.mPageId))
                    .setMPageName(checkStringIsNull(bean.mPageName))
                    .setMSubProcess(bean.mSubProcess)
                    .setMTimeConsum(bean.mTimeConsum)
                    .setMNetType(bean.mNetType)
                    .build();
            result.add(pageTimeInfo);
        }
        return result;
    }

    /**
     * A null list yields null; null entries are dropped because the single-record converter
     * returns null for them.
     */
    private List<PerformanceInfo.CurlNetworkInfo> getCurlInfo(List<Allinfos.CurlNetworkInfo> curlNetworkInfoList) {
        if (null == curlNetworkInfoList) {
            return null;
        }
        List<PerformanceInfo.CurlNetworkInfo> result = new ArrayList<>();
        PerformanceInfo.CurlNetworkInfo curlInfo;
        for (Allinfos.CurlNetworkInfo curlNetworkInfo : curlNetworkInfoList) {
            curlInfo = getCurlInfo(curlNetworkInfo);
            if (curlInfo == null) {
                continue;
            }
            result.add(curlInfo);
        }
        return result;
    }

    /**
     * Public so NetDiagnoseManager's callback reuses the same field mapping; returns null for null
     * input.
     */
    public PerformanceInfo.CurlNetworkInfo getCurlInfo(Allinfos.CurlNetworkInfo curlNetworkInfo) {
        if (null == curlNetworkInfo) {
            return null;
        }
        PerformanceInfo.CurlNetworkInfo curlInfo = PerformanceInfo.CurlNetworkInfo.newBuilder().setMTime(curlNetworkInfo.mTime)
                .setMPath(checkStringIsNull(curlNetworkInfo.mPath))
                .setMNetType(curlNetworkInfo.mNetType)
                .setMNameLookUpTime(curlNetworkInfo.mNameLookUpTime)
                .setMConnectTime(curlNetworkInfo.mConnectTime)
                .setMSslHandshakeTime(curlNetworkInfo.mSslHandshakeTime)
                .setMPreTransferTime(curlNetworkInfo.mPreTransferTime)
                .setMStartTransferTime(curlNetworkInfo.mStartTransferTime)
                .setMRedirectTime(curlNetworkInfo.mRedirectTime)
                .setMRedirectCount(curlNetworkInfo.mRedirectCount)
                .setMTotalTime(curlNetworkInfo.mTotalTime)
                .setMServerIp(checkStringIsNull(curlNetworkInfo.mServerIp))
                .setMDataSize(curlNetworkInfo.mDataSize)
                .setMCode(curlNetworkInfo.mCode)
                .setMCarrier(checkStringIsNull(curlNetworkInfo.mCarrier))
                .setMHttpCode(curlNetworkInfo.mHttpCode)
                .build();
        return curlInfo;
    }

    /**
     * Unlike the page and curl converters, null or empty input yields an empty list.
     */
    private List<PerformanceInfo.EventInfo> getEventInfo(List<Allinfos.EventInfo> eventInfoList) {
        List<PerformanceInfo.EventInfo> result = new ArrayList<>();
        if (null == eventInfoList || eventInfoList.isEmpty()) {
            return result;
        }
        PerformanceInfo.EventInfo eventInfo;
        for (Allinfos.EventInfo bean : eventInfoList) {
            if (null == bean) {
                continue;
            }
            eventInfo = PerformanceInfo.EventInfo.newBuilder().setMEventName(bean.mEventName)
                    .setMTime(bean.mTime)
                    .setMEvents(bean.mEvents)
                    .build();
            result.add(eventInfo);
        }
        return result;
    }

    /**
     * Expects a non-null list with non-null entries, since it reads each entry by index without
     * checks.
     */
    private List<PerformanceInfo.H5ErrorInfo> getH5ErrorInfo(List<Allinfos.H5ErrorInfo> h5ErrorInfoList) {
        List<PerformanceInfo.H5ErrorInfo> result = new ArrayList<>();

        int h5Size = h5ErrorInfoList.size();
        for (int i = 0; i < h5Size; i++) {
            PerformanceInfo.H5ErrorInfo h5ErrorInfo = PerformanceInfo.H5ErrorInfo.newBuilder().setMCarrier(checkStringIsNull(h5ErrorInfoList.get(i).mCarrier))
                    .setMErrorCode(h5ErrorInfoList.get(i).mErrorCode)
                    .setMErrorDesc(checkStringIsNull(h5ErrorInfoList.get(i).mErrorDesc))
                    .setMErrorUrl(checkStringIsNull(h5ErrorInfoList.get(i).mErrorUrl))
                    .setMNetType(h5ErrorInfoList.get(i).mNetType)
                    .setMStatus(h5ErrorInfoList.get(i).mStatus)
                    .setMTime(h5ErrorInfoList.get(i).mTime)
                    .setMServerIp(checkStringIsNull(h5ErrorInfoList.get(i).mServerIp))
                    .build();
            result.add(h5ErrorInfo);
        }
        return result;
    }


    /**
     * Expects a non-null list; null entries are skipped.
     */
    private List<PerformanceInfo.NetInterfaceInfo> getNetInfo(List<Allinfos.NetInterfaceInfo> netInterfaceInfoList) {
        List<PerformanceInfo.NetInterfaceInfo> result = new ArrayList<>();
        int netInterFaceSize = netInterfaceInfoList.size();
        for (int i = 0; i < netInterFaceSize; i++) {
            if (null == netInterfaceInfoList.get(i)) {
                continue;
            }
            PerformanceInfo.NetInterfaceInfo netInfo = PerformanceInfo.NetInterfaceInfo.newBuilder().setMTime(netInterfaceInfoList.get(i).mTime)//
                    .setMProType(netInterfaceInfoList.get(i).mProType)//
                    .setMHostName(checkStringIsNull(netInterfaceInfoList.get(i).mHostName))//
                    .setMPath(checkStringIsNull(netInterfaceInfoList.get(i).mPath))//
                    .setMRequestType(netInterfaceInfoList.get(i).mRequestType)//
                    .setMNetType(netInterfaceInfoList.get(i).mNetType)//
                    .setMTimeConsum(netInterfaceInfoList.get(i).mTimeConsum)//
                    .setMStatusCode(netInterfaceInfoList.get(i).mStatusCode)//
                    .setMProPath(checkStringIsNull(netInterfaceInfoList.get(i).mProPath))//
                    .setMReqDataSize(netInterfaceInfoList.get(i).mReqDataSize)//
                    .setMResDataSize(netInterfaceInfoList.get(i).mResDataSize)//
                    .setMErrorRequest(checkStringIsNull(netInterfaceInfoList.get(i).mErrorRequest))//
                    .setMErrorResponse(checkStringIsNull(netInterfaceInfoList.get(i).mErrorResponse))//
                    .setMDNSUse(netInterfaceInfoList.get(i).mDNSUse)//
                    .setMInterfaceDNSUse(netInterfaceInfoList.get(i).mInterfaceDNSUse)//
                    .setMDNSSuccess(netInterfaceInfoList.get(i).mDNSSuccess)//
                    .setMServerIp(checkStringIsNull(netInterfaceInfoList.get(i).mServerIp))//
                    .setMCarrier(checkStringIsNull(netInterfaceInfoList.get(i).mCarrier))//
                    .setMSid(checkStringIsNull(netInterfaceInfoList.get(i).mSid))//
                    .setMHeaderInfo(checkStringIsNull(netInterfaceInfoList.get(i).mHeaderInfo))//
                    .setMNetChange(netInterfaceInfoList.get(i).mNetChange)//
                    .setMReConnection(netInterfaceInfoList.get(i).mReConnection)//
                    .setMNameLookUpTime(netInterfaceInfoList.get(i).mNameLookUpTime)//
                    .setMConnectTime(netInterfaceInfoList.get(i).mConnectTime)//
                    .setMSslHandshakeTime(netInterfaceInfoList.get(i).mSslHandshakeTime)//
                    .setMPreTransferTime(netInterfaceInfoList.get(i).mPreTransferTime)//
                    .setMStartTransferTime(netInterfaceInfoList.get(i).mStartTransferTime)//
                    .setMReqParams(checkStringIsNull(netInterfaceInfoList.get(i).mReqParams))//
                    .setMTraceId(checkStringIsNull(netInterfaceInfoList.get(i).mTraceId))//
                    .build();
            result.add(netInfo);
        }
        return result;
    }

    /**
     * Builds one stored network record from the values saveNetArray parsed; an empty host, ip,
     * path, backup id or header info becomes "".
     */
    private Allinfos.NetInterfaceInfo getNetInfoInput(long startTime, long timeConsume, String urlPath, int requestTypeCode, int proCode, String host
            , String ip, String jsonString, String requestJsonString, int code, String returnJsonString
            , boolean isDnsUse, boolean isDnsSuccess, String backupUrl, String headInfo
            , boolean reConnection, String eventTime, String traceId, String proPath) {

        Allinfos.NetInterfaceInfo netInterfaceInfo = new Allinfos.NetInterfaceInfo();
        // Flags requests made within 10 s of the last network change. E.g. a change at 50,000 ms
        // and a request at 54,000 ms give 4,000 <= 10,000, so mNetChange is 1; at 61,000 ms it is
        // 0.
        long netChangeTime = System.currentTimeMillis() - mNetWorkChangeTime;
        int netChange = 1;
        if (netChangeTime > 1000 * 10) {
            netChange = 0;
        }

        netInterfaceInfo.mTime = startTime;
        netInterfaceInfo.mTimeConsum = timeConsume;

        if (TextUtils.isEmpty(host)) {
            host = "";
        }
        netInterfaceInfo.mHostName = host;

        if (!TextUtils.isEmpty(ip)) {
            netInterfaceInfo.mServerIp = ip;
        } else {
            netInterfaceInfo.mServerIp = "";
        }
        netInterfaceInfo.mProType = proCode;

        if (!TextUtils.isEmpty(urlPath)) {
            netInterfaceInfo.mPath = urlPath;
        } else {
            netInterfaceInfo.mPath = "";
        }
        netInterfaceInfo.mRequestType = requestTypeCode;


        // 获取网络类型

        int netType = 0;
        // The network type stays 0 until init has set mContext.
        if (mContext != null) {
            netType = NetWorkUtils.getNetworkType(mContext);
        }
        netInterfaceInfo.mNetType = netType;

        netInterfaceInfo.mStatusCode = code;

        netInterfaceInfo.mProPath = proPath;

        netInterfaceInfo.mReqDataSize = 0;

        if (TextUtils.isEmpty(backupUrl)) {
            backupUrl = "";
        }
        netInterfaceInfo.mSid = backupUrl;

        if (TextUtils.isEmpty(headInfo)) {
            headInfo = "";
        }
        netInterfaceInfo.mHeaderInfo = headInfo;

        netInterfaceInfo.mNetChange = netChange;
        int reConnect = 0;
        if (reConnection) {
            reConnect = 1;
        }
        netInterfaceInfo.mReConnection = reConnect;

        // eventTime is JSON decoded into EventTime; when it is absent, the five phase durations
        // keep their defaults.
        if (!TextUtils.isEmpty(eventTime)) {
            EventTime time = JsonUtil.decode(eventTime, EventTime.class);
            netInterfaceInfo.mConnectTime = time.mConnectTime;
            netInterfaceInfo.mNameLookUpTime = time.mNameLookUpTime;
            netInterfaceInfo.mSslHandshakeTime = time.mSslHandshakeTime;
            netInterfaceInfo.mPreTransferTime = time.mPreTransferTime;
            netInterfaceInfo.mStartTransferTime = time.mStartTransferTime;
        }

        if (TextUtils.isEmpty(returnJsonString)) {
            returnJsonString = "";
        }
        // The size comes from the untruncated body in chars. E.g. a 5,000-char response stores
        // mResDataSize 5000 but only its first 2,000 chars in mErrorResponse.
        netInterfaceInfo.mResDataSize = returnJsonString.length();

        netInterfaceInfo.mErrorRequest = jsonString;

        if (returnJsonString.length() > REQUEST_DATA_LIMIT) {
            returnJsonString = returnJsonString.substring(0, REQUEST_DATA_LIMIT);
        }
        netInterfaceInfo.mErrorResponse = returnJsonString;

        try {
            netInterfaceInfo.mDNSUse = 0;
        } catch (UnsatisfiedLinkError e) {
        }


        // Boolean inputs are stored as 1 or 0.
        netInterfaceInfo.mInterfaceDNSUse = isDnsUse == true ? 1 : 0;


        int isdnsSuccess = 0;
        if (isDnsSuccess) {
            isdnsSuccess = 1;
        }
        netInterfaceInfo.mDNSSuccess = isdnsSuccess;

        netInterfaceInfo.mCarrier = getCarrierInfo();

        netInterfaceInfo.mReqParams = requestJsonString;

        netInterfaceInfo.mTraceId = traceId;

        return netInterfaceInfo;
    }

    /**
     * Produces the outgoing batches. If crash.bin exists and holds records, only its contents are
     * returned, as one batch with its saved device and location; getFile deletes the file, and the
     * in-memory buffer waits for the next call. Otherwise mAllinfos is drained in chunks, each
     * stamped with live device and location info.
     */
    private List<PerformanceInfo.Allinfos> getInfo() {

        List<PerformanceInfo.Allinfos> result = new ArrayList<>();
        Allinfos allinfos = getFile();
        if (allinfos != null && allinfos.getSize() > 0) {

            PerformanceInfo.Allinfos info = PerformanceInfo.Allinfos.newBuilder().setMDeviceInfo(getDevInfo(allinfos.mDeviceInfo))//
                    .setMLocationInfo(getLocInfo(allinfos.mLocationInfo))//
                    .addAllMNetInterfaceInfo(getNetInfo(allinfos.mNetInterfaceInfo))//
                    .addAllMPageTimeInfo(getPageInfo(allinfos.mPageTimeInfos))//
                    .addAllMCurlNetworkInfo(getCurlInfo(allinfos.mCurlNetworkInfo))//
                    .addAllMH5ErrorInfo(getH5ErrorInfo(allinfos.mH5ErrorInfos))//
                    .addAllMEventInfo(getEventInfo(allinfos.mEventInfos))//
                    .build();
            result.add(info);
        } else {
            // Each pass moves up to SUB_LIMIT records out of mAllinfos; e.g. 230 buffered records
            // give three batches of 100, 100 and 30.
            PerformanceInfo.Allinfos info;
            while (mAllinfos.getSize() > 0) {
                List<Allinfos.NetInterfaceInfo> netInfoList = new ArrayList<>();
                List<Allinfos.CrashInfo> crashInfoList = new ArrayList<>();
                List<Allinfos.PageTimeInfo> pageTimeInfoList = new ArrayList<>();
                List<Allinfos.CurlNetworkInfo> curlNetworkInfoList = new ArrayList<>();
                List<Allinfos.H5ErrorInfo> h5ErrorInfoList = new ArrayList<>();
                List<Allinfos.EventInfo> eventInfoList = new ArrayList<>();

                splitData(netInfoList, crashInfoList, pageTimeInfoList, curlNetworkInfoList, h5ErrorInfoList, eventInfoList);

                info = PerformanceInfo.Allinfos.newBuilder().setMDeviceInfo(getDevInfo())//
                        .setMLocationInfo(getLocInfo())//
                        .addAllMNetInterfaceInfo(getNetInfo(netInfoList))//
                        .addAllMPageTimeInfo(getPageInfo(pageTimeInfoList))//
                        .addAllMCurlNetworkInfo(getCurlInfo(curlNetworkInfoList))//
                        .addAllMH5ErrorInfo(getH5ErrorInfo(h5ErrorInfoList))//
                        .addAllMEventInfo(getEventInfo(eventInfoList))//
                        .build();
                result.add(info);
            }
        }
        return result;
    }

    /**
     * Moves records from the front of the buffer's lists into the given lists, one per iteration
     * and at most SUB_LIMIT in total. The lists are emptied in a fixed priority: crashes, then
     * network, pages, curl, H5 errors and events. E.g. 30 crashes and 90 network records give a
     * batch of 30 crashes and 70 network records, leaving 20 network records.
     */
    private void splitData(List<Allinfos.NetInterfaceInfo> netInfoList, List<Allinfos.CrashInfo> crashInfoList, List<Allinfos.PageTimeInfo> pageTimeInfoList
            , List<Allinfos.CurlNetworkInfo> curlNetworkInfoList, List<Allinfos.H5ErrorInfo> h5ErrorInfoList, List<Allinfos.EventInfo> eventInfoList) {
        int num = SUB_LIMIT;
        // num-- > 0 runs the body at most SUB_LIMIT times.
        while (num-- > 0) {
            try {
                if (mAllinfos.getSize() > 0) {
                    if (mAllinfos.mCrashInfo.size() > 0) {
                        crashInfoList.add(mAllinfos.mCrashInfo.get(0));
                        mAllinfos.mCrashInfo.remove(0);
                        continue;
                    }
                    if (mAllinfos.mNetInterfaceInfo.size() > 0) {
                        netInfoList.add(mAllinfos.mNetInterfaceInfo.get(0));
                        mAllinfos.mNetInterfaceInfo.remove(0);
                        continue;
                    }
                    if (mAllinfos.mPageTimeInfos.size() > 0) {
                        pageTimeInfoList.add(mAllinfos.mPageTimeInfos.get(0));
                        mAllinfos.mPageTimeInfos.remove(0);
                        continue;
                    }
                    if (mAllinfos.mCurlNetworkInfo.size() > 0) {
                        curlNetworkInfoList.add(mAllinfos.mCurlNetworkInfo.get(0));
                        mAllinfos.mCurlNetworkInfo.remove(0);
                        continue;
                    }
                    if (mAllinfos.mH5ErrorInfos.size() > 0) {
                        h5ErrorInfoList.add(mAllinfos.mH5ErrorInfos.get(0));
                        mAllinfos.mH5ErrorInfos.remove(0);
                        continue;
                    }
                    if (mAllinfos.mEventInfos.size() > 0) {
                        eventInfoList.add(mAllinfos.mEventInfos.get(0));
                        mAllinfos.mEventInfos.remove(0);
                        continue;
                    }
                }
                // Reached once every list is empty; an IndexOutOfBoundsException also ends the
                // split, keeping whatever was already moved.
                break;
            } catch (IndexOutOfBoundsException e) {
                LogUtil.e(LOG_TAG, e.getMessage());
                break;
            }
        }
    }

    /**
     * 存储目前所有数据  无上限
     */
    private void writeObjectToFile(Object object) {
        // Overwrites crash.bin with one serialized object; IO and other exceptions are swallowed,
        // so callers cannot tell whether the write happened.
        File file = new File(mContext.getCacheDir(), CACHE_FILE);
        FileOutputStream out = null;
        ObjectOutputStream objOut = null;
        try {
            out = new FileOutputStream(file);
            objOut = new ObjectOutputStream(out);
            objOut.writeObject(object);
            objOut.flush();
        } catch (IOException e) {

        } catch (Exception e) {

        } finally {
            try {
                if (objOut != null) {
                    objOut.close();
                }

                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
            }
        }
    }

    /**
     * 从文件中读取数据
     */
    private Allinfos readObjectFromFile() {
        // Returns null when the file is missing or unreadable, or when it holds corrupt data or an
        // unknown class.
        Allinfos result = null;
        File file = new File(mContext.getCacheDir(), CACHE_FILE);
        FileInputStream in = null;
        ObjectInputStream objIn = null;
        try {
            in = new FileInputStream(file);
            objIn = new ObjectInputStream(in);
            result = (Allinfos) objIn.readObject();
            objIn.close();
            in.close();
        } catch (ClassNotFoundException e) {
        } catch (OptionalDataException e) {
        } catch (FileNotFoundException e) {
        } catch (StreamCorruptedException e) {
        } catch (IOException e) {

        } finally {
            try {
                if (in != null) {
                    in.close();
                }

                if (objIn != null) {
                    objIn.close();
                }
            } catch (IOException e) {

            }
        }
        return result;
    }

    /**
     * Reads and then deletes crash.bin, even when the read returned null, so an unreadable file is
     * discarded rather than retried.
     */
    private Allinfos getFile() {
        File file = new File(mContext.getCacheDir(), CACHE_FILE);
        if (!file.exists()) {
            return null;
        }
        Allinfos allInfo = readObjectFromFile();

        file.delete();
        return allInfo;
    }

    /**
     * Runs on the operate thread via saveExpArray. It checks the capacity limit, routes type 20000
     * to the file-backed path and otherwise appends to the buffer.
     */
    private void getCrashInfo(Throwable throwable, int type, String threadName, String path) {
        // Counting stored crashes deserializes the whole file on every crash. E.g. 180 buffered
        // records and 20 stored crashes reach 200, so the crash is kept only as an event.
        if (mAllinfos == null || mAllinfos.getSize() + getCrashNum() >= SAVE_LIMIT) {
            // 超过存储上限, 记为丢失的崩溃事件
            Allinfos.CrashInfo crashInfo = getCrashInputInfo(throwable, type, path);
            saveEventInfo("Lose_crash_event", System.currentTimeMillis(), JsonUtil.encode(crashInfo));
            return;
        }
        // On this path the thread name is dropped, and saveCrashToFile posts a further runnable,
        // so the write happens after this one returns.
        if (type == 20000) {
            // 崩溃日志存入本地
            saveCrashToFile(throwable, type, path);
            return;
        }

        // 数据添加到内存
        try {
            Allinfos.CrashInfo crashInfo = getCrashInputInfo(throwable, type, threadName, path);
            mAllinfos.mCrashInfo.add(crashInfo);
            readyToSend();
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e(LOG_TAG, e.getMessage());
        }
    }

    /**
     * Same record with no thread name prefixed to the stack.
     */
    private Allinfos.CrashInfo getCrashInputInfo(Throwable throwable, int type, String path) {
        return getCrashInputInfo(throwable, type, "", path);
    }

    /**
     * Captures memory state, orientation, network type, battery level and free storage at crash
     * time. A failed memory query leaves mMemory unset, and battery is -1 when the sticky intent
     * is missing or the query throws.
     */
    private Allinfos.CrashInfo getCrashInputInfo(Throwable throwable, int type, String threadName, String path) {
        Allinfos.CrashInfo crashInfo = new Allinfos.CrashInfo();
        ActivityManager activityManager;
        try {
            activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            crashInfo.mMemory = "Avaliable:" + Formatter.formatFileSize(mContext, memoryInfo.availMem)
                    + " ThresHold:" + Formatter.formatFileSize(mContext, memoryInfo.threshold)
                    + " Low Memory:" + memoryInfo.lowMemory;
        } catch (RuntimeException e) {
        }

        Configuration configuration = mContext.getResources().getConfiguration();

        crashInfo.mTime = System.currentTimeMillis();
        crashInfo.mPath = path;
        crashInfo.mName = throwable.getClass().getName();
        crashInfo.mRnModuleName = MATracker.getRnModuleInfo();
        crashInfo.mType = type;
        if (!TextUtils.isEmpty(threadName)) {
            crashInfo.mStack = threadName + " " + getStackTrace(throwable);
        } else {
            crashInfo.mStack = getStackTrace(throwable);
        }
        crashInfo.mNetType = NetWorkUtils.getNetworkType(mContext);
        crashInfo.mScreen = configuration.orientation;

        try {
            IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            // Registering a null receiver returns the last sticky ACTION_BATTERY_CHANGED intent
            // without subscribing; the level defaults to 0 if the extra is absent.
            Intent batteryStatus = mContext.registerReceiver(null, ifilter);
            if (null != batteryStatus) {
                int battLevel = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
                crashInfo.mBattery = battLevel;
            } else {
                crashInfo.mBattery = -1;
            }
        } catch (RuntimeException e) {
            crashInfo.mBattery = -1;
        }
        crashInfo.mSpace = readSystem();

        return crashInfo;
    }

    /**
     * Number of crashes stored in crash.bin, 0 if the file is missing or unreadable; unlike
     * getFile it leaves the file in place.
     */
    private int getCrashNum() {
        File file = new File(mContext.getCacheDir(), CACHE_FILE);
        if (!file.exists()) {
            return 0;
        }
        Allinfos allInfo = readObjectFromFile();
        if (allInfo != null) {
            return allInfo.mCrashInfo.size();
        }
        return 0;
    }

    /**
     * Posts so the append happens on the operate thread; the timestamp comes from the caller, not
     * from when the runnable runs.
     */
    public void saveEventInfo(String eventId, long time, String eventJson) {
        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                Allinfos.EventInfo eventInfo = new Allinfos.EventInfo();
                eventInfo.mEventName = eventId;
                eventInfo.mTime = time;
                eventInfo.mEvents = eventJson;
                try {
                    mAllinfos.mEventInfos.add(eventInfo);
                    readyToSend();
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Both overloads capture their arguments and defer all work, stack formatting included, to the
     * operate thread; this one passes an empty thread name.
     */
    public void saveExpArray(final Throwable throwable, final int type, final String path) {
        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                getCrashInfo(throwable, type, "", path);
            }
        });
    }

    public void saveExpArray(final Throwable throwable, final int type, final String threadName, final String path) {
        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                getCrashInfo(throwable, type, threadName, path);
            }
        });
    }

    /**
     * Records a page-load error. Empty URLs are dropped; the raw code is stored alongside a mapped
     * status.
     */
    public void saveH5ErrorInfo(final int errorCode, final String errorDesc, final String errorUrl, final long time) {
        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(errorUrl)) {
                    return;
                }
                Allinfos.H5ErrorInfo h5ErrorInfo = new Allinfos.H5ErrorInfo();
                // Traced mapping: -8 gives 1 and also starts a network diagnose of the URL; -1,
                // -9, -15 and any unlisted code give -1; -3, -4, -5 give 4; -7, -13, -14 give 6;
                // -2, -6 give 0; -10, -12 give 2; -11 gives 5; JS_ERROR passes through.
                switch (errorCode) {
                    case -8:
                        h5ErrorInfo.mStatus = 1;
                        NetDiagnoseManager.getInstance().startNetDiagnose(1, mContext, Collections.singletonList(errorUrl));
                        break;
                    case -1:
                    case -9:
                    case -15:
                        h5ErrorInfo.mStatus = -1;
                        break;
                    case -3:
                    case -4:
                    case -5:
                        h5ErrorInfo.mStatus = 4;
                        break;
                    case -14:
                    case -13:
                    case -7:
                        h5ErrorInfo.mStatus = 6;
                        break;
                    case -6:
                    case -2:
                        h5ErrorInfo.mStatus = 0;
                        break;
                    case -12:
                    case -10:
                        h5ErrorInfo.mStatus = 2;
                        break;
                    case -11:
                        h5ErrorInfo.mStatus = 5;
                        break;
                    case JS_ERROR:
                        h5ErrorInfo.mStatus = JS_ERROR;
                        break;
                    default:
                        h5ErrorInfo.mStatus = -1;
                        break;
                }

                h5ErrorInfo.mCarrier = getCarrierInfo();
                h5ErrorInfo.mErrorCode = errorCode;
                h5ErrorInfo.mErrorDesc = errorDesc;
                h5ErrorInfo.mErrorUrl = errorUrl;
                h5ErrorInfo.mTime = time;
                // The URL's host is resolved to an IP on this thread; a URL without a host gives
                // "".
                String host = getHostFromUrlString(h5ErrorInfo.mErrorUrl);
                h5ErrorInfo.mServerIp = getHostIP(false, host);
                h5ErrorInfo.mNetType = NetWorkUtils.getNetworkType(mContext);

                try {
                    mAllinfos.mH5ErrorInfos.add(h5ErrorInfo);
                    readyToSend();
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * Gives CurlManager the URL list to probe and receives its results; both URL getters return
     * the same mCurlUrls object, so the manager sees later changes to it.
     */
    public class CurlExtraInfoProvider implements ICurlExtraInfoInterface {

        @Override
        public List<String> getCurlUrlList() {
            return mCurlUrls;
        }

        /**
         * Resets the shared list to a single empty entry and returns that list.
         */
        @Override
        public List<String> getDefaultCurlList() {
            mCurlUrls.clear();
            mCurlUrls.add("");
            return mCurlUrls;
        }

        /**
         * Turns each probe result into a curl record stamped with the current time, carrier and
         * network type, skipping null models and models without a timeline. Unlike the other
         * stores it does not call readyToSend; sending here depends only on isAutoSend.
         */
        @Override
        public void onReceiveCurlData(boolean isAutoSend, List<CurlModel> curlModels) {
            if (curlModels == null || curlModels.size() == 0) {
                return;
            }

            for (CurlModel model : curlModels) {
                if (model == null) {
                    continue;
                }
                CurlTimeMode timeLine = model.timeLine;
                if (timeLine == null) {
                    continue;
                }
                Allinfos.CurlNetworkInfo curlNetworkInfo = new Allinfos.CurlNetworkInfo();
                curlNetworkInfo.mTime = System.currentTimeMillis();
                curlNetworkInfo.mPath = model.curl;
                curlNetworkInfo.mNetType = NetWorkUtils.getNetworkType(mContext);
                curlNetworkInfo.mCode = timeLine.getCode();
                curlNetworkInfo.mConnectTime = timeLine.getConnectTime();
                curlNetworkInfo.mDataSize = timeLine.getDataSize();
                curlNetworkInfo.mNameLookUpTime = timeLine.getNameLookUpTime();
                curlNetworkInfo.mSslHandshakeTime = timeLine.getSslHandshakeTime();
                curlNetworkInfo.mPreTransferTime = timeLine.getPreTransferTime();
                curlNetworkInfo.mStartTransferTime = timeLine.getStartTransferTime();
                curlNetworkInfo.mRedirectTime = timeLine.getRedirectTime();
                curlNetworkInfo.mRedirectCount = timeLine.getRedirectCount();
                curlNetworkInfo.mTotalTime = timeLine.getTotalTime();
                curlNetworkInfo.mServerIp = timeLine.getServerIp();
                curlNetworkInfo.mCarrier = getCarrierInfo();
                curlNetworkInfo.mHttpCode = (int) timeLine.getHttpCode();

                try {
                    mAllinfos.mCurlNetworkInfo.add(curlNetworkInfo);
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }

            // This call skips the open and connectivity checks that AppInfoOperateProvider.start
            // applies.
            if (isAutoSend && mSendManager != null) {
                mSendManager.start();
            }
        }
    }

    /**
     * SendManager's data source; each call drains what it returns, so a record is handed out once.
     */
    public class SendDataProvider implements ISendDataInterFace {

        @Override
        public List<PerformanceInfo.Allinfos> gaveMeData() {
            // Returns null while offline, so nothing is drained and the buffer waits for a later
            // attempt.
            if (!NetWorkUtils.isConnected(mContext)) {
                // 没网情况下不能发送
                return null;
            }
            // 任务请求 手机所有信息
            runDns(-1, NetWorkUtils.getNetworkType(mContext));
            // runDns was only queued on the pool, while getInfo runs immediately on the calling
            // thread.
            List<PerformanceInfo.Allinfos> result = new ArrayList<>();
            result = getInfo();

            List<byte[]> byteList = new ArrayList<>();
            for (PerformanceInfo.Allinfos info : result) {
                byteList.add(info.toByteArray());
            }
            return result;
        }
    }

    /**
     * A plain Handler with no message handling; it only runs posted runnables.
     */
    public class OperateHandler extends Handler {

        public OperateHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * 配置检查
     */
    public void configCheck() {
        // Stores the time only on the first call for this instance; later calls do nothing.
        if (mIsFirstStart) {
            mIsFirstStart = false;
            long configTime = System.currentTimeMillis();
            SharedPreferenceUtil.setSharedPreferences(mContext, CURL_LAST_TIME, configTime);
        }
    }

    /**
     * Returns "" for empty input; Uri.getHost can return null for a URL without an authority.
     */
    public static String getHostFromUrlString(String urlString) {
        if (TextUtils.isEmpty(urlString)) return "";
        Uri uri = Uri.parse(urlString);
        String host = uri.getHost();
        return host;
    }

    /**
     * Records one HTTP exchange from string pairs: url, requestType, startTime, timeConsume, code,
     * jsonString, requestJsonString, returnJsonString, useDNS, DNSSuccess, headerInfo,
     * reConnection, eventTime, traceid and activity.
     */
    public void saveNetArray(final HashMap<String, String> paramsArray) {

        // Checked on the caller's thread, so turning mIsApm off stops new records immediately.
        if (!mIsApm) {
            return;
        }
        // The caller's thread id decides at the end whether the work is posted or run inline.
        final long threadId = Thread.currentThread().getId();

        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (paramsArray == null || paramsArray.size() == 0) {
                    return;
                }

                String url = paramsArray.get("url");
                if (TextUtils.isEmpty(url)) {
                    return;
                }

                String urlPath = "";
                String host = "";
                String pro = "";
                URI uri = null;
                // A malformed URL leaves path, host and scheme empty, and the record is still
                // stored.
                try {
                    uri = new URI(url);
                } catch (URISyntaxException e) {
                }
                if (uri != null) {
                    urlPath = uri.getPath();
                    host = uri.getHost();
                    pro = uri.getScheme();
                }

                String jsonString = paramsArray.get("jsonString");

                String requestBody = paramsArray.get("requestJsonString");

                // 0 is passed as the fallback for missing or unparseable numbers.
                long startTime = NumberUtil.stringToLong(paramsArray.get("startTime"), 0);
                long timeConsum = NumberUtil.stringToLong(paramsArray.get("timeConsume"), 0);

                String typeStrig = paramsArray.get("requestType");
                int requestTypeCode = 1; // 默认请求类型
                int proCode = 1;
                int typeInt = -1;
                // Maps the method name to an index; any other name leaves -1.
                switch (typeStrig) {
                    case "GET":
                        typeInt = 0;
                        break;
                    case "POST":
                        typeInt = 1;
                        break;
                    case "PUT":
                        typeInt = 2;
                        break;
                    case "DELETE":
                        typeInt = 3;
                        break;
                }

                // Stored codes: GET 1, POST 2, PUT 3, DELETE 4, and 1 for any other method, since
                // requestTypeCode starts at 1.
                switch (typeInt) {
                    case 0:
                        requestTypeCode = 1;
                        // Only GET bodies are checked for size, and the value passed is the raw
                        // jsonString, before URL decoding and before null becomes "".
                        saveRequestLength(urlPath, jsonString, startTime);
                        break;
                    case 1:
                        requestTypeCode = 2;
                        break;
                    case 2:
                        requestTypeCode = 3;
                        break;
                    case 3:
                        requestTypeCode = 4;
                        break;
                }

                // Scheme "https" gives 2; anything else, including a missing scheme, keeps 1.
                if ("https".equals(pro)) {
                    proCode = 2;
                }

                if (jsonString == null) {
                    jsonString = "";
                }
                String requestJsonString = "";
                if (!TextUtils.isEmpty(requestBody)) {
                    requestJsonString = requestBody;
                }
                // If decoding jsonString throws, requestJsonString is not decoded either, and both
                // keep their current values.
                try {
                    jsonString = URLDecoder.decode(jsonString, "UTF-8");
                    requestJsonString = URLDecoder.decode(requestJsonString, "UTF-8");
                } catch (Exception e) {
                }

                String code = paramsArray.get("code");
                int codeInt = 0;
                codeInt = NumberUtil.getInteger(code, 0);

                String returnJsonString = paramsArray.get("returnJsonString");

                boolean isDnsUse = false;
                boolean isDnsSuccess = false;
                String isDnsUseString = "";
                String backupUrl = "";
                String headerInfo = "";
                boolean reConnection = false;
                String eventTime = "";
                String traceId = "";
                String ip = "";
                String activity = "";

                isDnsUseString = paramsArray.get("useDNS");
                // Boolean.valueOf is true only for "true", ignoring case; a missing key gives
                // false.
                isDnsUse = Boolean.valueOf(isDnsUseString);
                isDnsUseString = paramsArray.get("DNSSuccess");
                isDnsSuccess = Boolean.valueOf(isDnsUseString);

                // DNS resolution of the host runs here on the operate thread.
                ip = getHostIP(isDnsUse, host);

                backupUrl = paramsArray.get("");

                headerInfo = paramsArray.get("headerInfo");

                reConnection = Boolean.valueOf(paramsArray.get("reConnection"));

                eventTime = paramsArray.get("eventTime");

                traceId = paramsArray.get("traceid");

                activity = paramsArray.get("activity");
                // The activity value is passed as proPath.
                Allinfos.NetInterfaceInfo server = getNetInfoInput(startTime, timeConsum, urlPath, requestTypeCode, proCode, host
                        , ip, jsonString, requestJsonString, codeInt, returnJsonString, isDnsUse, isDnsSuccess, backupUrl, headerInfo,
                        reConnection, eventTime, traceId, activity);
                try {
                    mAllinfos.mNetInterfaceInfo.add(server);
                    readyToSend();
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }
        };

        // Running inline when already on the operate thread avoids a second hop; calls from other
        // threads are posted and keep their order there.
        if (mHandlerThreadId != threadId) {
            mOperateHandler.post(runnable);
        } else {
            runnable.run();
        }

    }

    /**
     * DNS 更新请求
     *
     * @param type
     */
    private void saveDNSChange(int type, int networkType) {
        StringBuilder networkTypeNum = new StringBuilder();
        StringBuilder localizationNum = new StringBuilder();
        // Returns at once when AppConfig.locationUpdated is true.
        if (AppConfig.locationUpdated) {
            return;
        }
        if (networkTypeNum.length() > 0) {
            DnsUpdateInfo dnsInfo = new DnsUpdateInfo();
            int netType = NetWorkUtils.getNetworkType(mContext);
            dnsInfo.networkType = networkTypeNum.toString();
            dnsInfo.networkType = String.valueOf(networkType);
            if ("2".equals(dnsInfo.networkType) || "3".equals(dnsInfo.networkType) || "4".equals(dnsInfo.networkType)) {
                getCarrierInfo();
            }
            try {
                String encodeDns = JsonUtil.encode(dnsInfo);
                saveEventInfo("DNSUpdate", System.currentTimeMillis(), encodeDns);
            } catch (Exception e) {

            }
        }
    }

    public class DnsUpdateInfo {
        public String networkType;
    }

    /**
     * 执行Dns
     *
     * @param type
     */
    public final void runDns(final int type, final int networkType) {
        // Runs on the pool, not the operate thread, and swallows every exception and
        // UnsatisfiedLinkError.
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    saveDNSChange(type, networkType);
                } catch (UnsatisfiedLinkError e) {

                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * @param pageObject  page hashCode
     * @param srcName     page name
     */
    public void pageMonitorStart(final Object pageObject, final String srcName) {

        // 判断是否打开页面监测与apm总开关
        if (pageObject == null || TextUtils.isEmpty(srcName)) {
            return;
        }
        if (!isOpen()) {
            return;
        }
        if (!mIsApmPage) {
            return;
        }

        // The key is the object's hashCode, so two live pages with equal hash codes share one
        // entry. The start time is taken on the caller's thread, so queue delay is not counted.
        final int key = pageObject.hashCode();
        final String pageId = pageObject.getClass().getName();
        final long startTime = System.currentTimeMillis();
        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                // Stale entries are evicted first; the current key is exempt, so restarting the
                // same page reuses its entry.
                removeTimeOutPageInfo(startTime, key);
                Allinfos.PageTimeInfo pageTimeInfo = mPageTimeInfo.get(key);
                // A restart clears earlier sub-process fragments and resets the start time, while
                // the page id from first creation stays.
                if (pageTimeInfo != null) {
                    pageTimeInfo.mSubProcess = "";
                } else {
                    pageTimeInfo = new Allinfos.PageTimeInfo();
                    mPageTimeInfo.put(key, pageTimeInfo);
                    pageTimeInfo.mPageId = pageId;
                }
                pageTimeInfo.mStartTime = startTime;
                pageTimeInfo.mPageName = srcName;
            }
        });
    }

    /**
     * 删除过期的页面数据
     *
     * @param currentTime
     * @param curkey
     */
    private void removeTimeOutPageInfo(long currentTime, int curkey) {
        // Walks backwards so removeAt does not shift indices not yet visited. E.g. an entry
        // started at 0 and checked at 400,000 is 400,000 > 300,000 ms old and is evicted.
        int size = mPageTimeInfo.size();
        if (size < 1) {
            return;
        }
        for (int i = size - 1; i >= 0; i--) {
            long timeChange = currentTime - mPageTimeInfo.valueAt(i).mStartTime;
            int key = mPageTimeInfo.keyAt(i);
            if (key != curkey && timeChange > PAGE_INFO_TIME_OUT) {
                mPageTimeInfo.removeAt(i);
            }
        }
    }

    /**
     * @param pageObject  对象
     * @param ipName      页面渲染名称
     */
    private void realPageMonitorProcess(final Object pageObject, final String ipName, final boolean isNewStructure) {
        // Appends a timing fragment to a page already started for the same object; without an
        // entry the mark is discarded on the operate thread.
        if (pageObject == null || TextUtils.isEmpty(ipName)) {
            return;
        }
        if (!isOpen()) {
            return;
        }

        // The mark time is taken before posting, so the elapsed value excludes queue delay.
        final int key = pageObject.hashCode();
        final long ipNameusetime = System.currentTimeMillis();

        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                Allinfos.PageTimeInfo pageTimeInfo = mPageTimeInfo.get(key);
                if (pageTimeInfo == null) {
                    return;
                }

                long startTime = pageTimeInfo.mStartTime;
                StringBuilder builder = new StringBuilder();
                String temp = pageTimeInfo.mSubProcess;
                if (temp == null) {
                    temp = "";
                }

                builder.append(temp);

                if (!TextUtils.isEmpty(pageTimeInfo.mSubProcess)) {
                    builder.append(",");
                }
                // E.g. a start at 1,000 and mark "list" at 1,350 append {"list":350} in the new
                // structure or {"view":"list","elapsed":350} in the old one; successive fragments
                // are separated by commas.
                if(isNewStructure) {
                    builder.append("{\"").append(ipName).append("\":").append(ipNameusetime - startTime).append("}");
                }else{
                    builder.append("{\"").append("view").append("\":\"").append(ipName).append("\",\"elapsed\":").append(ipNameusetime - startTime).append("}");
                }

                pageTimeInfo.mSubProcess = builder.toString();
            }
        });
    }

    /**
     * Uses the old view/elapsed fragment format.
     */
    public void pageMonitorProcess(final Object object, final String ipName, final boolean addTime) {
        realPageMonitorProcess(object, ipName, false);
    }

    /**
     * Uses the name-keyed fragment format.
     */
    public void pageMonitorProcessNewStructure(final Object object, final String ipName) {
        realPageMonitorProcess(object, ipName, true);
    }

    /**
     * @param pageObject  页面hashCode
     * @param key         页面渲染名称
     * @param totalTime   时间数据总和
     */
    public void pageMonitorEnd(Object pageObject, final String key, final long totalTime) {
        // Closes a page with a caller-supplied total: it works even without a prior start by
        // creating the entry, and the name given here replaces the one from start.
        if (pageObject == null) {
            return;
        }
        if (!isOpen()) {
            return;
        }

        if (!mIsApmPage) {
            return;
        }

        final int hashKey = pageObject.hashCode();
        final String pageId = pageObject.getClass().getName();
        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                Allinfos.PageTimeInfo pageTimeInfo = mPageTimeInfo.get(hashKey);
                if (pageTimeInfo == null) {
                    pageTimeInfo = new Allinfos.PageTimeInfo();
                    mPageTimeInfo.put(hashKey, pageTimeInfo);
                    pageTimeInfo.mPageId = pageId;
                }

                pageTimeInfo.mPageName = key;
                pageTimeInfo.mTimeConsum = totalTime;
                // The start is back-dated from now; e.g. totalTime 800 at now 10,000 gives
                // mStartTime 9,200.
                pageTimeInfo.mStartTime = (System.currentTimeMillis() - totalTime);

                int netType = NetWorkUtils.getNetworkType(mContext);
                pageTimeInfo.mNetType = netType;

                String subProcess = pageTimeInfo.mSubProcess;
                // Collected fragments get a prefix, and pages without fragments keep a null
                // mSubProcess.
                if (subProcess != null) {
                    pageTimeInfo.mSubProcess = "{\"mSubProcess\":[" + subProcess + "";
                }

                // The entry moves from the pending map into the buffer, so a later start of the
                // same object creates a fresh entry.
                try {
                    mAllinfos.mPageTimeInfos.add(pageTimeInfo);
                    mPageTimeInfo.remove(hashKey);
                    readyToSend();
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }

            }
        });
    }


    /**
     * @param pageObject  页面hashCode
     */

    public void pageMonitorEnd(final Object pageObject) {
        if (pageObject == null) {
            return;
        }
        if (!isOpen()) {
            return;
        }

        if (!mIsApmPage) {
            return;
        }

        // Closes a page opened by pageMonitorStart; without an entry nothing is recorded. The
        // duration is the end time captured here minus the stored start; e.g. a start at 2,000 and
        // an end at 2,750 give 750.
        final int key = pageObject.hashCode();
        final long endTime = System.currentTimeMillis();
        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                Allinfos.PageTimeInfo pageTimeInfo = mPageTimeInfo.get(key);
                if (pageTimeInfo == null) {
                    return;
                }

                pageTimeInfo.mTimeConsum = endTime - pageTimeInfo.mStartTime;

                int netType = NetWorkUtils.getNetworkType(mContext);
                pageTimeInfo.mNetType = netType;

                String subProcess = pageTimeInfo.mSubProcess;
                if (subProcess != null) {
                    pageTimeInfo.mSubProcess = "{\"mSubProcess\":[" + subProcess + "";
                }

                try {
                    mAllinfos.mPageTimeInfos.add(pageTimeInfo);
                    mPageTimeInfo.remove(key);
                    readyToSend();
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * crash 存储本地
     *
     * @param throwable
     * @param path
     */
    public void saveCrashToFile(final Throwable throwable, String path) {
        // Public entry that stores the crash with type 1 through the file-backed path.
        saveCrashToFile(throwable, 1, path);
    }

    /**
     * Writes the crash together with the whole in-memory buffer into crash.bin. The limit uses >,
     * so a combined 200 is still saved here, while getCrashInfo would reject it.
     */
    private void saveCrashToFile(final Throwable throwable, final int type, final String path) {
        mOperateHandler.post(new Runnable() {
            @Override
            public void run() {
                // The crash record is built before the limit check so it can be encoded into the
                // lost-crash event.
                Allinfos.CrashInfo crashInfo = getCrashInputInfo(throwable, type, path);

                int memoryNum = mAllinfos == null ? 0 : mAllinfos.getSize();
                if (mAllinfos == null || memoryNum + getCrashNum() > SAVE_LIMIT) {
                    // 超过存储上限, 记为丢失的崩溃事件
                    saveEventInfo("Lose_crash_event", System.currentTimeMillis(), JsonUtil.encode(crashInfo));
                    return;
                }
                // Existing file contents are read without deleting the file, then merged and
                // overwritten.
                Allinfos allInfos = readObjectFromFile();

                if (allInfos == null) {
                    // 数据添加
                    allInfos = new Allinfos();
                }
                try {
                    // Device and location snapshots are refreshed only when the buffer has
                    // records; otherwise the previous file's snapshot, or none, is kept.
                    if (mAllinfos.getSize() > 0) {
                        allInfos.mDeviceInfo = getAllInfoDevInfo();
                        allInfos.mLocationInfo = getAllInfoLocation();
                        allInfos.mCrashInfo.addAll(mAllinfos.mCrashInfo);
                        allInfos.mNetInterfaceInfo.addAll(mAllinfos.mNetInterfaceInfo);
                        allInfos.mPageTimeInfos.addAll(mAllinfos.mPageTimeInfos);
                        allInfos.mCurlNetworkInfo.addAll(mAllinfos.mCurlNetworkInfo);
                        allInfos.mH5ErrorInfos.addAll(mAllinfos.mH5ErrorInfos);
                        allInfos.mEventInfos.addAll(mAllinfos.mEventInfos);
                    }

                    allInfos.mCrashInfo.add(crashInfo);
                        writeObjectToFile(allInfos);
                    readyToSend();
                    // The buffer is replaced after the write, so its records now live only in the
                    // file. readyToSend runs just before, while the old lists still count, and the
                    // next getInfo returns the file first.
                    mAllinfos = new Allinfos();
                } catch (IndexOutOfBoundsException e) {
                    LogUtil.e(LOG_TAG, e.getMessage());
                }
            }
        });
    }

    /**
     * 记录数据量大的请求
     */
    private void saveRequestLength(String path, String json, long time) {
        // Stores path, byte length and body as a "requestLength" event when the UTF-8 body is at
        // least 4096 bytes; e.g. 2,500 chars that take two bytes each are 5,000 bytes and are
        // recorded. Encoding and JSON errors are ignored.
        if (TextUtils.isEmpty(json)) return;
        try {
            String encoding = "UTF-8";
            long length = json.getBytes(encoding).length;
            if (length >= 1024 * 4) {
                JSONObject object = new JSONObject();
                object.put("requestPath", path);
                object.put("requestLength", length);
                object.put("requestContent", json);
                saveEventInfo("requestLength", time, object.toString());
            }
        } catch (UnsupportedEncodingException e) {
        } catch (JSONException e) {
        }
    }
}
