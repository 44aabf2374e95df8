/*
 * genPayTaskInfo puts the request parameters in a sorted map and joins them twice, raw for signing
 * and URL-encoded for sending. It then appends the Base64 signature of the raw form as sign. Any
 * failure in building, encoding or signing returns null instead of throwing, so callers must check
 * for null before starting the payment.
 */
package com.ralnotra.mcdcoreapp.payment.alipay;

import android.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

/**
 * The order string that the wallet app pays: the app's payment request for the order (its subject,
 * amount, order number, seller and store in biz_content, and the address the wallet notifies),
 * signed (RSA with SHA-256) with the merchant key that the backend handed over.
 */
public final class PayTaskHelper {

    private PayTaskHelper() {
    }

    /**
     * The signed order string, or null when the order cannot be signed with the key.
     */
    public static String genPayTaskInfo(String subject, String price, String partnerId, String sellerId,
                                        String orderPaymentId, String privateKey, String notifyUrl, String storeId) {
        try {
            JSONObject biz = new JSONObject();
            biz.put("subject", subject);
            biz.put("total_amount", price);
            biz.put("out_trade_no", orderPaymentId);
            biz.put("seller_id", sellerId);
            biz.put("store_id", storeId);
            biz.put("product_code", "QUICK_MSECURITY_PAY");
            // TreeMap keeps the keys in ascending order, which is the order both strings are
            // joined in. The signed text and the sent text must list the parameters identically,
            // or the signature cannot be verified.
            Map<String, String> params = new TreeMap<>();
            params.put("app_id", partnerId);
            params.put("method", "alipay.trade.app.pay");
            params.put("charset", "utf-8");
            params.put("sign_type", "RSA2");
            params.put("version", "1.0");
            // Uses local device time in a fixed pattern; Locale.US keeps the digits ASCII whatever
            // the device language.
            params.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()));
            params.put("notify_url", notifyUrl);
            params.put("biz_content", biz.toString());
            StringBuilder signed = new StringBuilder();
            StringBuilder encoded = new StringBuilder();
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The signed string holds the unencoded values while the encoded string escapes
                // the same values. The sign parameter itself is never part of the signed text.
                signed.append(signed.length() == 0 ? "" : "&").append(entry.getKey()).append('=').append(entry.getValue());
                encoded.append(encoded.length() == 0 ? "" : "&").append(entry.getKey()).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
            // The Base64 signature can contain +, / and =, so it is URL-encoded as well.
            return encoded.append("&sign=").append(URLEncoder.encode(sign(signed.toString(), privateKey), "UTF-8")).toString();
        } catch (JSONException | java.io.UnsupportedEncodingException | java.security.GeneralSecurityException
                | IllegalArgumentException e) {
            // IllegalArgumentException comes from Base64.decode when the key text is not valid
            // Base64.
            return null;
        }
    }

    private static String sign(String content, String privateKey) throws java.security.GeneralSecurityException {
        // The key must be Base64 of a PKCS#8-encoded RSA private key. Any other format fails here
        // with a GeneralSecurityException, which the caller turns into null.
        PrivateKey key = KeyFactory.getInstance("RSA")
                .generatePrivate(new PKCS8EncodedKeySpec(Base64.decode(privateKey, Base64.DEFAULT)));
        Signature signature = Signature.getInstance("SHA256withRSA");
        signature.initSign(key);
        signature.update(content.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        // NO_WRAP keeps the signature on one line, with no newlines to break the query string.
        return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
    }
}
