/*
 * Runs periodic network diagnostics. A Handler on a given looper, or on a newly started one, calls
 * curlMonitor every CurlConfig.CURL_EXEC_TIME ms. curlMonitor asks the registered
 * ICurlExtraInfoInterface for URLs, probes each with curlNetwork, and hands the parsed timings
 * back through onReceiveCurlData. curlNetwork makes a blocking OkHttp GET and returns the timings
 * that HttpEventListener gathered, encoded as JSON. setCurlExtraUrl must be called before start,
 * because start and curlMonitor both do nothing without it, and stop queues a message that runs
 * one last pass and then clears the schedule.
 */
package com.elrotia.appcatch.curl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elrotia.appcatch.model.CurlTimeMode;
import com.elrotia.library.net.McdAppInfoSend;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络诊断相关类
 */
public class CurlManager {
    /**
     * Created once by initHandler and reused afterwards, so it keeps the looper of the first start
     * call.
     */
    public Handler mCurlHandler = null;
    public ICurlExtraInfoInterface mExtraInfo;
    /**
     * Passed to onReceiveCurlData as firstPass and cleared only after a pass that produced at
     * least one result, so passes with no results leave it true.
     */
    public boolean mIsCurlFirstStart = true;

    public static final int CURL_FLAG = 98;

    /**
     * 初始化处理类
     *
     * @param looper looper
     */
    private void initHandler(Looper looper) {
        // An existing handler wins, so a looper passed to a later start call is ignored.
        if (null != mCurlHandler) {
            return;
        }
        // With no looper, a thread named curlHandler is started so the blocking probes run off the
        // caller's thread; curlNetwork returns an empty string on the main thread anyway.
        if (null == looper) {
            HandlerThread handlerThread = new HandlerThread("curlHandler");
            handlerThread.start();
            looper = handlerThread.getLooper();
        }
        mCurlHandler = new CurlMessageHandler(looper);
    }

    /**
     * 定时执行网络诊断，收到停止消息时移除后续任务
     */
    public class CurlMessageHandler extends Handler {
        public CurlMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // curlMonitor runs before the stop check, so a stop message (obj true) still triggers
            // one final pass before the queued repeats are removed.
            if (msg.what == CURL_FLAG) {
                CurlManager.this.curlMonitor();
                if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
                    removeMessages(CURL_FLAG);
                    return;
                }

                // Each pass queues the next one, so passes are spaced CURL_EXEC_TIME after the
                // previous probe finishes, e.g. 2 * 60 * 1000 = 120000 ms.
                sendMessageDelayed(mCurlHandler.obtainMessage(CURL_FLAG, false), CurlConfig.CURL_EXEC_TIME);
            }
        }
    }

    /**
     * 目前设计注册了URL上报先对注册的URL进行上报
     * 若未注册则返回默认常用Domain列表
     * 时间出差异直接由过json解析处理，直接丢给后台，若有差异注意得让后台处理一下
     */
    private void curlMonitor() {
        if (null == mExtraInfo) {
            return;
        }
        // Registered URLs take priority; the default list is asked for only when they are null or
        // empty.
        List<String> curlUrlList = mExtraInfo.getCurlUrlList();
        if (null == curlUrlList || curlUrlList.isEmpty()) {
            curlUrlList = mExtraInfo.getDefaultCurlList();
        }

        if (null == curlUrlList || curlUrlList.isEmpty()) {
            return;
        }

        List<CurlModel> curlModelList = new ArrayList<>();
        CurlTimeMode timeMode;
        CurlModel curlModel;
        // URLs are probed one after another on the handler thread, and each probe blocks until its
        // request finishes or fails.
        for (String curl : curlUrlList) {
            timeMode = new CurlTimeMode();
            try {
                // An empty result from curlNetwork (main thread or failed request) makes the
                // JSONObject constructor throw, as does any missing key, so that URL is skipped
                // instead of being reported with partial data.
                JSONObject curlInfoObj = new JSONObject(curlNetwork(curl).trim());
                timeMode.setCode(curlInfoObj.getInt("code"));
                timeMode.setConnectTime(curlInfoObj.getInt("connectTime"));
                timeMode.setDataSize(curlInfoObj.getInt("dataSize"));
                timeMode.setHttpCode(curlInfoObj.getInt("httpCode"));
                timeMode.setNameLookUpTime(curlInfoObj.getInt("nameLookUpTime"));
                timeMode.setPreTransferTime(curlInfoObj.getInt("preTransferTime"));
                timeMode.setRedirectCount(curlInfoObj.getInt("redirectCount"));
                timeMode.setRedirectTime(curlInfoObj.getInt("redirectTime"));
                timeMode.setServerIp(curlInfoObj.getString("serverIp"));
                timeMode.setSslHandshakeTime(curlInfoObj.getInt("sslHandshakeTime"));
                timeMode.setStartTransferTime(curlInfoObj.getInt("startTransferTime"));
                timeMode.setTotalTime(curlInfoObj.getInt("totalTime"));
            } catch (JSONException e) {
                continue;
            }
            curlModel = new CurlModel();
            curlModel.curl = curl;
            curlModel.timeLine = timeMode;
            curlModelList.add(curlModel);
        }
        // The listener is called only when at least one URL produced data.
        if (!curlModelList.isEmpty()) {
            mExtraInfo.onReceiveCurlData(mIsCurlFirstStart, curlModelList);
            mIsCurlFirstStart = false; //不是第一次
        }
    }

    /**
     * 格式化CURL数据到CurlTimeMode
     *
     * @param curlData curld的数据
     * @return CurlTimeMode
     */
    private CurlTimeMode format(String curlData) {
        // Returns null for null or empty input and when any listed key is missing or not
        // convertible, so callers get either a complete record or none; it reads more keys than
        // curlMonitor does.
        if ((null == curlData) || "".equals(curlData)) {
            return null;
        }
        CurlTimeMode timeMode = new CurlTimeMode();
        try {
            JSONObject curlInfoObj = new JSONObject(curlData.trim());
            timeMode.setCode(curlInfoObj.getInt("code"));
            timeMode.setConnectTime(curlInfoObj.getInt("connectTime"));
            timeMode.setDataSize(curlInfoObj.getInt("dataSize"));
            timeMode.setHttpCode(curlInfoObj.getInt("httpCode"));
            timeMode.setNameLookUpTime(curlInfoObj.getInt("nameLookUpTime"));
            timeMode.setPreTransferTime(curlInfoObj.getInt("preTransferTime"));
            timeMode.setRedirectCount(curlInfoObj.getInt("redirectCount"));
            timeMode.setRedirectTime(curlInfoObj.getInt("redirectTime"));
            timeMode.setSpeedDownLoad(curlInfoObj.getInt("speedDownLoad"));
            timeMode.setSpeedUpLoad(curlInfoObj.getInt("speedUpLoad"));
            timeMode.setServerIp(curlInfoObj.getString("serverIp"));
            timeMode.setSslHandshakeTime(curlInfoObj.getInt("sslHandshakeTime"));
            timeMode.setStartTransferTime(curlInfoObj.getInt("startTransferTime"));
            timeMode.setTotalTime(curlInfoObj.getInt("totalTime"));
            timeMode.setResponseHeader(curlInfoObj.getString("responseHeader"));
        } catch (JSONException e) {
          return null;
        }
        return timeMode;
    }

    /**
     * 设置Curl的额外数据
     *
     * @param extraInfo ICurlExtraInfoInterface
     */
    public final void setCurlExtraUrl(ICurlExtraInfoInterface extraInfo) {
        mExtraInfo = extraInfo;
    }

    /**
     * 开始定时程序再主线程中执行
     */
    public final void start() {
        start(null);
    }

    /**
     * 开启网络诊断定时器
     *
     * @param looper Looper指定定时器执行线程
     */
    public final void start(Looper looper) {
        // Without a registered callback no handler is created and nothing is scheduled.
        if (null == mExtraInfo) {
            return;
        }
        initHandler(looper);
        // Posting at the front of the queue runs the first pass right away, ahead of other pending
        // messages and without waiting CURL_EXEC_TIME.
        mCurlHandler.sendMessageAtFrontOfQueue(mCurlHandler.obtainMessage(CURL_FLAG, false));
    }

    /**
     * 停止网络诊断定时器
     */
    public final void stop() {
        if (null != mCurlHandler) {
            // Also posted at the front, so it is handled before the delayed repeat; if start never
            // ran there is no handler and this does nothing.
            mCurlHandler.sendMessageAtFrontOfQueue(mCurlHandler.obtainMessage(CURL_FLAG, true));
        }
    }

    public CurlTimeMode netDiagWithIP(String url, String ip, int port) {
        return netDiagWithIP(url, "", ip, port);
    }

    /**
     * Runs one probe on the calling thread and parses it with format; on the main thread
     * curlNetwork yields an empty string, so this returns null.
     */
    public CurlTimeMode netDiagWithIP(String requestUrl, String method, String ip, int port) {
        String curlData = curlNetwork(requestUrl);
        return format(curlData);
    }


    public String curlNetwork(String url) {

        // Blocking network calls are refused on the main thread, and the empty string lets callers
        // treat this like a failed probe.
        if (Thread.currentThread() == Looper.getMainLooper().getThread()) {
            // 主线程
            return "";
        }

        // A null or empty url falls back to a fixed default address.
        String requestUrl = TextUtils.isEmpty(url) ? "https://www.app.example/" : url;

        // A new client is built for each probe, with its own connection pool, so connections from
        // earlier probes are not reused.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        builder.connectTimeout(10L, TimeUnit.SECONDS);
        builder.readTimeout(10L, TimeUnit.SECONDS);
        builder.writeTimeout(10L, TimeUnit.SECONDS);
        // This listener factory records the phase timings that are read back below.
        builder.eventListenerFactory(HttpEventListener.Companion.getFACTORY());
        builder.addInterceptor(new HttpManager.BasicParamsInterceptor());
        builder.addInterceptor(new HttpManager.CacheInterceptor());
        builder.addInterceptor(new HttpManager.LogInterceptor(new McdAppInfoSend()));

        Request.Builder requestBuilder = new Request.Builder();
        Request request = requestBuilder.url(requestUrl).build();
        Call call = builder.build().newCall(request);

        Response response;
        try {
            response = call.execute();
            // Closing the response ends the call, and the event listener then stores this call's
            // timing model.
            response.close();
        } catch (IOException e) {
            // A failed call yields an empty string, which curlMonitor skips and format turns into
            // null.
            LogUtil.e("onFailure","onFailure");
            return "";
        }

        // Read after the call has ended, so it holds this call's timings and not the last call's.
        final CurlTimeMode timeMode = HttpEventListener.Companion.getMCurlTimeMode();
        if (timeMode != null) {
            // networkResponse is null when the response did not come from the network, so code is
            // only overwritten when one exists; httpCode always comes from the final response.
            if (null != response.networkResponse()) {
                timeMode.setCode(response.networkResponse().code());
            }
            timeMode.setHttpCode(response.code());
            // dataSize holds the length of the status reason phrase, e.g. 2 for "OK".
            timeMode.setDataSize(response.message().length());
        }

        // A null model, such as when the listener recorded nothing, gives an empty string.
        return timeMode != null ? JsonUtil.encode(timeMode) : "";
    }
}
