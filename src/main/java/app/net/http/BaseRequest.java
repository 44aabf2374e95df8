/*
 * Runs one HTTP exchange per request object on an AsyncTask worker thread and reports the outcome
 * through a RequestCallback. The constructor starts the task at once. doInBackground encodes the
 * request and sends it with HttpHelper, and handleResponse decides whether to resend. It then
 * decodes, verifies and checks the body, recording the outcome in a TaskResult. onPostExecute
 * reads those flags in a fixed order and calls the matching callback method, with onSessionExpired
 * or onMaintenance coming before onComplete for status codes 1 and 2. Subclasses supply each step
 * through RequestTemplate and the two abstract methods here.
 */
package app.net.http;

import android.os.AsyncTask;

import org.json.JSONObject;

import app.util.AmountUtil;

import app.pay.error.ErrorCode;

/**
 * 异步网络请求基类
 */
public abstract class BaseRequest<Q, E, T, R> implements RequestTemplate<Q, E, T, R> {

    /**
     * Carries the worker's outcome to the main thread. doInBackground sets at most one of empty,
     * parsed, noData, invalid or converted, alongside failed, error and statusCode where they
     * apply.
     */
    public class TaskResult {
        public boolean failed;
        public Exception error;
        public int statusCode;

        public boolean empty;
        public boolean parsed;
        public T data;
        public boolean noData;
        public boolean invalid;
        public boolean converted;
    }

    /**
     * Raw AsyncTask, so the request object arrives as objects[0] and the result leaves as Object,
     * which onPostExecute casts back to TaskResult.
     */
    public class RequestTask extends AsyncTask {
        public RequestCallback<R> callback;

        public RequestTask(RequestCallback<R> callback) {
            this.callback = callback;
        }

        @Override
        public Object doInBackground(Object[] objects) {
            TaskResult result = new TaskResult();
            String str;
            try {
                // Unchecked cast: a wrong request type only shows up where a subclass casts it
                // again, and the catch below turns that into a failed result.
                Q q = (Q) objects[0];

                String requestBody = encodeRequest(q);
                // A non-null request that encodes to empty is not sent and ends as an empty result.
                if (q != null && AmountUtil.isEmpty(requestBody)) {
                    result.empty = true;
                    return result;
                }
                // With a null q the emptiness check above is skipped, so an empty body from
                // encodeRequest does not stop the send.
                RawResponse r;
                if (getMethod() == HttpMethod.POST) {
                    r = HttpHelper.postRequest(appKey, requestBody);
                } else {
                    r = HttpHelper.getRequest(appKey);
                }

                // 需要重试时重新请求
                boolean isRetry = handleResponse(r, q);
                // The same encoded body is resent until handleResponse returns false. The loop
                // keeps no count of its own, so only handleResponse or an exception ends it, and r
                // holds the last response.
                if (isRetry) {
                    while (true) {
                        if (getMethod() == HttpMethod.POST) {
                            r = HttpHelper.postRequest(appKey, requestBody);
                        } else {
                            r = HttpHelper.getRequest(appKey);
                        }

                        if (!handleResponse(r, q)) break;

                    }
                }

                // 判断返回的数据是否为空
                if (r.body == null && r.error == null && r.statusCode == 0) {
                    result.empty = true;
                    return result;
                }
                // A null body with an error or status code is marked both failed and empty, which
                // lets onPostExecute route status codes 1 to 3 into its empty branch. The check
                // above ends the all-zero case as empty but not failed.
                if (r.body == null) {
                    result.statusCode = r.statusCode;
                    result.error = r.error;
                    result.failed = true;
                    result.empty = true;
                    return result;
                }

                // decodeBytes and isEmptyResponse are reached through a cast to StringRequest, so
                // a subclass outside StringRequest fails here and ends in onError.
                str = ((StringRequest) BaseRequest.this).decodeBytes(r.body);
            } catch (Exception e) {
                result.error = e;
                result.failed = true;
                return result;
            }

            try {
                // 如果返回的数据为空的时候，
                if (((StringRequest) BaseRequest.this).isEmptyResponse(str)) {
                    result.empty = true;
                    return result;
                }

                // 判断json数据中包含错误信息, 请求失败
                if (isErrorResponse((E) str)) {
                    // 失败之后，返回json数据, 构造错误信息
                    result.parsed = true;
                    result.data = parseResponse((E) str);
                    return result;
                }
                // decodeRaw must run before verifySignature. In the subclasses shown, decoding
                // adds the plainData and signature fields that the check reads.
                T t = decodeRaw((E) str);
                if (t == null) {
                    result.noData = true;
                    return result;
                }

                // Data is stored before verification so the last onFailure branch can build its
                // result from it when isSuccess returns false.
                result.data = t;

                // 验签失败
                if (!verifySignature(t)) {
                    result.invalid = true;
                    return result;
                }

                // A verified body that is not a success sets no flag and falls through to the
                // final onFailure call.
                if (isSuccess(t)) {
                    result.converted = true;
                }
            } catch (Exception e) {
                result.error = e;
                result.failed = true;
                return result;
            }
            return result;
        }

        @Override
        public void onPostExecute(Object o) {
            // Runs on the main thread. onError, the empty branch and the remaining flags are tried
            // in that order, so a failed result with status 1 to 3 is handled as empty.
            TaskResult result = (TaskResult) o;
            super.onPostExecute(result);

            // Example: a failed result with statusCode 0, as from a caught exception, goes to
            // onError. A failed result with statusCode 2 skips this check and, being empty, calls
            // onMaintenance and then onComplete.
            if (result.failed && (result.statusCode < 1 || result.statusCode > 3)) {
                callback.onError(result.error);
                return;
            }
            try {
                if (result.empty) {
                    if (result.statusCode == 1) {
                        callback.onSessionExpired();
                    }

                    if (result.statusCode == 2) {
                        callback.onMaintenance();
                    }
                    callback.onComplete();
                    return;
                }
                if (result.parsed) {
                    callback.onFailure(buildResult(result.data));
                    return;
                }

                if (result.noData) {
                    callback.onFailure(new RequestResult(ErrorCode.PARSE_DATA_ERROR.code,
                            ErrorCode.PARSE_DATA_ERROR.code, ErrorCode.PARSE_DATA_ERROR.message, new JSONObject()));
                    return;
                }

                if (result.invalid) {
                    callback.onEmpty();
                    return;
                }

                if (result.converted) {
                    callback.onSuccess(convert(result.data));
                    return;
                }
                callback.onFailure(buildResult(result.data));
            } catch (Exception e) {
                callback.onError(e);
            }
        }
    }

    /**
     * Set before the task starts, so that subclass handleResponse code on the worker thread can
     * call shouldRetry on it.
     */
    public RequestCallback callback;

    public String appKey;

    /**
     * Returns true to send the same encoded body again. It sees every raw response, including the
     * last one, which doInBackground then decodes.
     */
    public abstract boolean handleResponse(RawResponse r, Q q) throws Exception;

    /**
     * Called on the output of decodeRaw; false routes the request to onEmpty.
     */
    public abstract boolean verifySignature(T t) throws Exception;

    /**
     * The request starts from the constructor, before subclass fields are set, so the service
     * address the task posts to is read here, before the task starts.
     */
    public BaseRequest(Q q, DataFormat playFormat, RequestCallback<R> callback) {
        this.callback = callback;
        this.appKey = AmountUtil.getAppKey();
        RequestTask task = new RequestTask(callback);
        // 并行
        if (playFormat == DataFormat.PARALLELIZATION) {
            // The shared thread pool lets this request overlap with others.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, q);
        }

        // 串行
        else {
            // execute queues the task on AsyncTask's serial executor, so it waits for earlier
            // serially started tasks.
            task.execute(q);
        }
    }

    public static enum HttpMethod {
        POST, GET
    }
}
