package app.qrcode;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;

import com.elrotia.qrcode.ARActivity;
import com.elrotia.qrcode.QRScanCodeActivity;

import e.i.b.a.a.a;
import e.i.b.a.a.c_2;
import e.i.b.a.a.j;

public class QrComponent implements j {

    @Override
    public String getName() {
        return "ComponentQr";
    }

    @Override
    public boolean a(a request) {

        Context context = request.c();
        String action = request.h_2;
        if ("capture".equals(action)) {
            boolean isArVal = "true".equals(request.a("isAr"));
            Intent intent = new Intent(context, QRScanCodeActivity.class);
            if (isArVal) {
                intent = new Intent(context, ARActivity.class);
            }
            // A context that is not an Activity has no task to start the screen in, so Android
            // requires FLAG_ACTIVITY_NEW_TASK here and would throw without it.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            Object qrNeedAnimObj = request.a("qr_need_anim");
            // A missing value means animation on and scene 1. A value of another type makes the
            // cast throw ClassCastException.
            boolean needAnim = qrNeedAnimObj != null ? (boolean) qrNeedAnimObj : true;
            Object sceneObj = request.a("qr_scene");
            int scene = sceneObj != null ? (int) sceneObj : 1;
            intent.putExtra("scene", scene);
            intent.putExtra("qr_need_anim", needAnim);
            context.startActivity(intent);
            a.a(request.q, c_2.c());
        } else if ("create_barcode".equals(action)) {
            // qr_width and qr_height must be present as Integers. A null value makes the int
            // unboxing throw NullPointerException.
            Bitmap bitmap = QrCodeEncoder.encodeBarcode((String) request.a("qr_contents"),
                    (int) request.a("qr_width"),
                    (int) request.a("qr_height"));
            a.a(request.q, c_2.a("qr_contents", bitmap));
        } else if ("create_qrcode".equals(action)) {
            Bitmap qrBitmap = QrCodeEncoder.createQrCodeBitmap((String) request.a("qr_contents"),
                    (int) request.a("qr_width"),
                    (int) request.a("qr_height"),
                    "UTF-8", "H", "1",
                    Color.BLACK, Color.WHITE);
            a.a(request.q, c_2.a("qr_contents", qrBitmap));
        }
        // Returns false on every path. An unknown action reaches no a.a call.
        return false;
    }
}
