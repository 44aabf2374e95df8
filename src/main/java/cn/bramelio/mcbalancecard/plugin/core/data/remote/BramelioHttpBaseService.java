/*
 * Runs one HTTP exchange per service object and turns its result into callbacks. The constructor
 * posts to the main looper, and that post queues a ServiceTask on the shared serial executor.
 * doInBackground builds the body and sends it, resending while isNeedContinueReq says so. It then
 * passes the bytes through convertToResp, the time-out and server-error checks, parseResp,
 * isPassCheckSign and isRespSucc, and stops at the first failure. The branch taken is recorded in
 * an Outcome, which onPostExecute maps to the callback methods on the main thread.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;

/**
 * Base of every plugin service. Creating a service sends its request: the request is queued once
 * the constructors have run, built and sent on the plugin's serial worker, and the outcome reaches
 * exactly one terminal callback on the main thread (onSucc, onError, onTimeOut, onCheckSignError,
 * onDecryptError or onException).
 *
 * @param <Q> request input
 * @param <E> raw response after conversion of the bytes
 * @param <T> parsed response
 * @param <R> result handed to onSucc
 */
public abstract class BramelioHttpBaseService<Q, E, T, R> implements HttpServiceAble<Q, E, T, R> {

    public enum HTTP_METHOD {
        POST, GET
    }

    /**
     * Read only when the task sends, so a subclass may assign it in its own constructor.
     */
    protected String apiUrl;
    protected CallBackAble<R> callBackAble;
    protected final Q data;
    protected final TaskWorkType taskWorkType;

    public BramelioHttpBaseService(Q data, TaskWorkType type, CallBackAble<R> callBack) {
        this.data = data;
        this.taskWorkType = type;
        this.callBackAble = callBack;
        // Subclass constructors still set apiUrl after this one returns, so the task is queued
        // from the main thread's next turn rather than from here.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                new ServiceTask().executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        });
    }

    /**
     * Whether the response's signature verifies.
     */
    protected abstract boolean isPassCheckSign(T resp) throws Exception;

    /**
     * Called with each raw response; true sends the same request again.
     */
    protected boolean isNeedContinueReq(HttpRespMsg httpRespMsg, Q data) throws Exception {
        return false;
    }

    /**
     * GET sends to apiUrl alone, so the body built by buildReq is not transmitted.
     */
    private HttpRespMsg send(String body) {
        if (getApiReqMethod() == HTTP_METHOD.GET) {
            return NetUtils.getRequest(apiUrl);
        }
        return NetUtils.postRequest(apiUrl, body);
    }

    /**
     * The outcome of one request, computed on the worker and delivered on the main thread.
     */
    private final class Outcome {
        int kind;
        R result;
        ErrorMsg error;
        Exception exception;
        /**
         * The transport's error code, set only when the time-out came from the transport rather
         * than from isNetTimeOut.
         */
        int timeOutKind;
    }

    private static final int SUCC = 0, ERROR = 1, TIME_OUT = 2, CHECK_SIGN = 3, DECRYPT = 4, EXCEPTION = 5;

    private final class ServiceTask extends AsyncTask<Void, Void, Outcome> {

        @Override
        protected Outcome doInBackground(Void... voids) {
            Outcome outcome = new Outcome();
            try {
                // The body is built once, and the same string is resent on every retry.
                String body = buildReq(data);
                HttpRespMsg resp = send(body);
                // Retries stop at the first response without data, so a failed resend is reported
                // below rather than retried.
                while (resp.getData() != null && isNeedContinueReq(resp, data)) {
                    resp = send(body);
                }
                // No data means the transport failed. Its two time-out codes become TIME_OUT, and
                // any other error becomes EXCEPTION carrying the transport's exception.
                if (resp.getData() == null) {
                    if (resp.getErrorCode() == HttpRespMsg.ERROR_REQ_TIME_OUT
                            || resp.getErrorCode() == HttpRespMsg.ERROR_RESP_TIME_OUT) {
                        outcome.kind = TIME_OUT;
                        outcome.timeOutKind = resp.getErrorCode();
                    } else {
                        outcome.kind = EXCEPTION;
                        outcome.exception = resp.getException();
                    }
                    return outcome;
                }
                E raw = convertToResp(resp.getData());
                // A time-out reported inside the response records no transport code, but
                // onPostExecute still ends with onTimeOut.
                if (isNetTimeOut(raw)) {
                    outcome.kind = TIME_OUT;
                    return outcome;
                }
                // The server could not parse the request. Its error reply is parsed separately and
                // turned into an ErrorMsg for onError.
                if (isServerParseError(raw)) {
                    outcome.kind = ERROR;
                    outcome.error = getErrorMsg(parseServerParseResp(raw));
                    return outcome;
                }
                T parsed;
                // Any failure in parseResp counts as a decryption error, and its exception is not
                // passed on.
                try {
                    parsed = parseResp(raw);
                } catch (Exception e) {
                    outcome.kind = DECRYPT;
                    return outcome;
                }
                boolean signOk;
                // A verifier that throws is treated the same as a signature that does not match.
                try {
                    signOk = isPassCheckSign(parsed);
                } catch (Exception e) {
                    signOk = false;
                }
                if (!signOk) {
                    outcome.kind = CHECK_SIGN;
                    return outcome;
                }
                // Only a verified response reaches here. On success it is converted to R;
                // otherwise the server's error is taken from the parsed response.
                if (isRespSucc(parsed)) {
                    outcome.kind = SUCC;
                    outcome.result = convert(parsed);
                } else {
                    outcome.kind = ERROR;
                    outcome.error = getErrorMsg(parsed);
                }
            } catch (Exception e) {
                outcome.kind = EXCEPTION;
                outcome.exception = e;
            }
            return outcome;
        }

        @Override
        protected void onPostExecute(Outcome outcome) {
            // With no callback registered, the outcome is discarded on the main thread.
            if (callBackAble == null) {
                return;
            }
            switch (outcome.kind) {
                case SUCC:
                    callBackAble.onSucc(outcome.result);
                    break;
                case ERROR:
                    callBackAble.onError(outcome.error);
                    break;
                case TIME_OUT:
                    // For transport time-outs the specific hook runs first, and onTimeOut follows
                    // for every time-out.
                    if (outcome.timeOutKind == HttpRespMsg.ERROR_REQ_TIME_OUT) {
                        callBackAble.onReqTimeOut();
                    } else if (outcome.timeOutKind == HttpRespMsg.ERROR_RESP_TIME_OUT) {
                        callBackAble.onRespTimeOut();
                    }
                    callBackAble.onTimeOut();
                    break;
                case CHECK_SIGN:
                    callBackAble.onCheckSignError();
                    break;
                case DECRYPT:
                    callBackAble.onDecryptError();
                    break;
                default:
                    callBackAble.onException(outcome.exception);
                    break;
            }
        }
    }
}
