/*
 * Stand-in for the payment provider's app SDK (not served by a registry, and a payment service is not
 * rebuilt). payV2/pay take the order string the app got from its server and answer as the provider's
 * cashier would. The answer is "6001" (the payer left, nothing paid) unless a test's own call to
 * answerNextPayments says otherwise; when it says "9000" (paid), the stand-in also does what the
 * provider's servers do after a payment: it posts the order number and the amount paid (out_trade_no and
 * total_amount of biz_content) to the order's notify_url.
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayTask {

    private static volatile String nextResultStatus = "6001";

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * For tests: the result status of the payments that follow ("9000" paid, "6001" left by the payer,
     * "4000" failed).
     */
    public static void answerNextPayments(String resultStatus) {
        nextResultStatus = resultStatus;
    }

    /**
     * Answers at once, on the calling thread, with no cashier shown, and activity and showLoading
     * play no part; the provider's task opens its payment page or app and waits for the payer.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        String status = nextResultStatus;
        Map<String, String> params = parse(orderInfo);
        if ("9000".equals(status) && !notifyPaid(params)) {
            status = "4000";
        }
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        result.put("memo", "9000".equals(status) ? "" : "not paid");
        result.put("result", "9000".equals(status) ? "{\"out_trade_no\":\"" + outTradeNo(params) + "\"}" : "");
        return result;
    }

    public String pay(String orderInfo) {
        Map<String, String> result = payV2(orderInfo, true);
        return "resultStatus={" + result.get("resultStatus") + "};memo={" + result.get("memo")
                + "};result={" + result.get("result") + "}";
    }

    private static Map<String, String> parse(String orderInfo) {
        Map<String, String> params = new LinkedHashMap<>();
        if (orderInfo == null) {
            return params;
        }
        for (String pair : orderInfo.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                String value = pair.substring(eq + 1);
                try {
                    value = URLDecoder.decode(value, "UTF-8");
                } catch (Exception ignored) {
                    // kept as sent
                }
                params.put(pair.substring(0, eq), value);
            }
        }
        return params;
    }

    private static String outTradeNo(Map<String, String> params) {
        return bizField(params, "out_trade_no");
    }

    private static String bizField(Map<String, String> params, String name) {
        String biz = params.get("biz_content");
        Matcher matcher = Pattern.compile("\"" + name + "\"\\s*:\\s*\"([^\"]*)\"").matcher(biz == null ? "" : biz);
        return matcher.find() ? matcher.group(1) : null;
    }

    /** The provider's payment notice to the merchant's server; false when it is not accepted. */
    private static boolean notifyPaid(Map<String, String> params) {
        String notifyUrl = params.get("notify_url");
        String orderNo = outTradeNo(params);
        if (notifyUrl == null || orderNo == null) {
            return false;
        }
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(notifyUrl).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = conn.getOutputStream()) {
                // the order number and the amount paid (as the order string asked it)
                out.write(("{\"out_trade_no\":\"" + orderNo + "\",\"total_amount\":\"" + bizField(params, "total_amount") + "\"}")
                        .getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            byte[] body = conn.getInputStream().readAllBytes();
            conn.disconnect();
            return code == 200 && new String(body, StandardCharsets.UTF_8).contains("\"code\":200");
        } catch (Exception e) {
            return false;
        }
    }
}
