/*
 * Component registered under the name "ComponentQr" that dispatches on the action name of a CC
 * request. "capture" starts the scan activity, or the AR activity when isAr is "true", passing
 * scene and animation extras. "create_barcode" and "create_qrcode" build bitmaps through
 * QrCodeEncoder and return them under the key "qr_contents". Each of these actions sends its
 * result before onCall returns.
 */
package app.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.elrotia.qrcode.ARActivity;
import com.elrotia.qrcode.QRScanCodeActivity;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;

public class QrComponent implements IComponent {

    @Override
    public String getName() {
        return "ComponentQr";
    }

    @Override
    public boolean onCall(CC request) {

        Context context = request.getContext();
        String action = request.getActionName();
        if ("capture".equals(action)) {
            // String equality means only the String "true" enables AR; a Boolean true parameter
            // would not match.
            boolean isArVal = "true".equals(request.getParamItem("isAr"));
            Intent intent = new Intent(context, QRScanCodeActivity.class);
            if (isArVal) {
                intent = new Intent(context, ARActivity.class);
            }
            // A non-activity context has no task to join, so the activity must be started with
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Object qrNeedAnimObj = request.getParamItem("qr_need_anim");
            // Missing parameters default to animation on and scene 1. A present value of another
            // type throws ClassCastException at the cast.
            boolean needAnim = qrNeedAnimObj != null ? (boolean) qrNeedAnimObj : true;
            Object sceneObj = request.getParamItem("qr_scene");
            int scene = sceneObj != null ? (int) sceneObj : 1;
            intent.putExtra("scene", scene);
            intent.putExtra("qr_need_anim", needAnim);
            context.startActivity(intent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        } else if ("create_barcode".equals(action)) {
            // The int casts unbox, so a missing width or height throws NullPointerException. A
            // null bitmap from a failed encode is still sent as a success.
            Bitmap bitmap = QrCodeEncoder.encodeBarcode((String) request.getParamItem("qr_contents"),
                    (int) request.getParamItem("qr_width"),
                    (int) request.getParamItem("qr_height"));
            CC.sendCCResult(request.getCallId(), CCResult.success("qr_contents", bitmap));
        } else if ("create_qrcode".equals(action)) {
            // Fixed settings: UTF-8 text, error-correction level H, margin "1", black modules on a
            // white background.
            Bitmap qrBitmap = QrCodeEncoder.createQrCodeBitmap((String) request.getParamItem("qr_contents"),
                    (int) request.getParamItem("qr_width"),
                    (int) request.getParamItem("qr_height"),
                    "UTF-8", "H", "1",
                    Color.BLACK, Color.WHITE);
            CC.sendCCResult(request.getCallId(), CCResult.success("qr_contents", qrBitmap));
        }
        // Returns false on every path. An unknown action reaches no CC.sendCCResult call.
        return false;
    }
}
