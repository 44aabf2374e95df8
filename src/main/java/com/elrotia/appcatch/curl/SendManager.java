/*
 * Uploads collected performance records once the privacy flag AppConfig.newPrivacyAgreed is set.
 * start submits a task to the injected executor. That task pulls PerformanceInfo.Allinfos records
 * from the registered ISendDataInterFace and posts each one as a protobuf body to the request log
 * endpoint, the event log endpoint, or both. Separately, when mExtraInfo is set, a handler on a
 * given or newly started looper re-posts itself every CurlConfig.CURL_EXEC_TIME ms until stop is
 * called. registerSendDataInterface and setExecutorService must be called before start, and each
 * start call runs the upload task once.
 */
package com.elrotia.appcatch.curl;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import androidx.annotation.Nullable;

import com.elrotia.appcatch.protobuf.PerformanceInfo;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;

import app.api.AppConfig;
import app.api.PortalApi;
import app.util.MapBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;

/**
 * 数据上传上报管理
 */

public class SendManager {
    public Handler mSendHandler = null;
    public ICurlExtraInfoInterface mExtraInfo;
    public ISendDataInterFace mSendDataInterFace;
    /**
     * Supplied from outside; start skips the upload when it is null or already shut down.
     */
    public ExecutorService mExecutorService;

    public static final int SEND_FLAG = 98;

    /**
     * 初始化处理类
     *
     * @param looper looper
     */
    private void initHandler(Looper looper) {
        // Created once, so a looper passed to a later start call is ignored.
        if ( null == mSendHandler) {
            if (null == looper) {
                HandlerThread handlerThread = new HandlerThread("sendHandler");
                handlerThread.start();
                looper = handlerThread.getLooper();
            }
            mSendHandler = new SendMessageHandler(looper);
        }
    }

    /**
     * 定时任务处理，收到停止消息时移除后续任务
     */
    public class SendMessageHandler extends Handler {
        public SendMessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            // A stop message (obj true) clears pending repeats; any other SEND_FLAG message
            // schedules the next one CURL_EXEC_TIME ms later.
            if (msg.what == SEND_FLAG) {
                if (msg.obj instanceof Boolean && (Boolean) msg.obj) {
                    removeMessages(SEND_FLAG);
                    return;
                }

                sendMessageDelayed(mSendHandler.obtainMessage(SEND_FLAG, false), CurlConfig.CURL_EXEC_TIME);
            }
        }
    }

    public void registerSendDataInterface(ISendDataInterFace sendDataInterFace){
        mSendDataInterFace=sendDataInterFace;
    }

    /**
     * 设置线程池
     * @param executorService ExecutorService
     */
    public void setExecutorService(ExecutorService executorService){
        mExecutorService=executorService;
    }

    /**
     * 开始定时程序再主线程中执行
     */
    public void start() {
        start(null);
    }

    /**
     * 停止定时器
     */
    public void stop() {
        // Posted at the front of the queue so it is seen before a delayed repeat; without a
        // handler there is nothing to stop.
        if (null != mSendHandler) {
            mSendHandler.sendMessageAtFrontOfQueue(mSendHandler.obtainMessage(SEND_FLAG, true));
        }
    }

    /**
     * 开启上报定时器并上传数据
     *
     * @param looper Looper指定定时器执行线程
     */
    public void start(Looper looper) {
        // Nothing is scheduled or uploaded until the privacy flag is set.
        if (!AppConfig.newPrivacyAgreed) {
            return;
        }
        // The timer starts only when mExtraInfo has been assigned; the upload below does not
        // depend on it.
        if (null != mExtraInfo) {
            initHandler(looper);
            mSendHandler.sendMessageAtFrontOfQueue(mSendHandler.obtainMessage(SEND_FLAG, false));
        }
        // A missing or shut-down executor ends start here, after the timer may already have been
        // started.
        if (mExecutorService==null||mExecutorService.isShutdown()){
            return;
        }
        mExecutorService.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the executor thread, so the data source is queried off the caller's
                // thread.
                List<PerformanceInfo.Allinfos> lis =mSendDataInterFace.gaveMeData();
                if(lis==null||lis.isEmpty()||lis.size()==0){
                    return;
                }
                for (PerformanceInfo.Allinfos allinfos : lis) {
                    // A record with network-interface or curl entries goes to the request
                    // endpoint, and one with event entries goes to the event endpoint; a record
                    // with both kinds is sent twice, once to each, and one with neither is not
                    // sent.
                    if (allinfos.getMNetInterfaceInfoCount() > 0 || allinfos.getMCurlNetworkInfoCount() > 0) {
                        // The whole record is serialized each time, not just the entries that were
                        // counted.
                        RequestBody body = RequestBody.create(MediaType.parse("application/x-protobuf"), allinfos.toByteArray());
                        requestUpload(body);
                    }
                    if (allinfos.getMEventInfoCount() > 0) {
                        RequestBody body = RequestBody.create(MediaType.parse("application/x-protobuf"), allinfos.toByteArray());
                        eventUpload(body);
                    }
                }
            }
        });
    }

    /**
     * 上报网络请求数据
     *
     * @param body 上报内容
     */
    private void requestUpload(RequestBody body) {
        // Both upload methods send the same two header values; only the API method and its first
        // argument differ.
        HashMap<String, String> headMap = MapBuilder.hashMapOf("biz_from", "1024", "biz_scenario", "500");
        Observable<Object> apiCall = SendHttpManager.Companion.getInstance().getService(PortalApi.class).
                collectLog("request", body, headMap);
        // Both callbacks are empty, so the upload's result is not acted on.
        APISubscriber<Object> callback = new APISubscriber<>(new APICallback<Object>() {
            @Override
            public void onError(@NotNull APIException ex) {

            }
            @Override
            public void onNext(@Nullable Object obj) {

            }
        });
        SendHttpManager.Companion.getInstance().toSubscribe(apiCall,  callback);
    }

    /**
     * 上报事件数据
     *
     * @param body 上报内容
     */
    private void eventUpload(RequestBody body) {
        // Same headers as requestUpload, but sent through collectLogAgain with the event tag.
        HashMap<String, String> headMap = MapBuilder.hashMapOf("biz_from", "1024", "biz_scenario", "500");
        Observable<Object> apiCall = SendHttpManager.Companion.getInstance().getService(PortalApi.class).
                collectLogAgain("event", body, headMap);
        APISubscriber<Object> callback = new APISubscriber<>(new APICallback<Object>() {
            @Override
            public void onError(@NotNull APIException ex) {

            }
            @Override
            public void onNext(@Nullable Object obj) {

            }
        });
        SendHttpManager.Companion.getInstance().toSubscribe(apiCall,  callback);
    }
}
