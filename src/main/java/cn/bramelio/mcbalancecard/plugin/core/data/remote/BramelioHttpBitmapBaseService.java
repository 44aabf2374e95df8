package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Fetches an image. Raw bytes are decoded straight into a Bitmap, which serves as the raw, parsed
 * and final result alike. No status check or signature check applies.
 */
public abstract class BramelioHttpBitmapBaseService<Q> extends BramelioHttpBaseService<Q, Bitmap, Bitmap, Bitmap> {
    /**
     * Instantiates a new Bramelio http bitmap base service.
     *
     * @param apiUrl   the api url
     * @param type     the type
     * @param callBack the call back
     */
    public BramelioHttpBitmapBaseService(String apiUrl, TaskWorkType type, CallBackAble<Bitmap> callBack) {
        // There is no request payload, so data is null, and the URL is given per instance instead.
        super(null, type, callBack);
        this.apiUrl = apiUrl;
    }

    @Override
    public boolean isRespSucc(Bitmap resp) throws Exception {
        return true;
    }

    @Override
    public ErrorMsg getErrorMsg(Bitmap resp) throws Exception {
        // The same fixed codes and message are returned for any failure, with no response data
        // attached.
        return new ErrorMsg("A002", "PE002", "下载图片失败", null);
    }

    @Override
    public Bitmap parseResp(Bitmap resp) throws Exception {
        return resp;
    }

    @Override
    public Bitmap convertToResp(byte[] data) throws Exception {
        // decodeByteArray returns null for bytes it cannot decode, and isNetTimeOut treats that
        // null as a timeout.
        return BitmapFactory.decodeByteArray(data, 0, data.length);
    }

    @Override
    public Bitmap convert(Bitmap data) throws Exception {
        return data;
    }

    @Override
    public boolean isNetTimeOut(Bitmap resp) throws Exception {
        return null == resp;
    }

    @Override
    protected boolean isPassCheckSign(Bitmap resp) throws Exception {
        return true;
    }
}
