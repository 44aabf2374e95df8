/*
 * Both constructors fill the same two fields, one from each form of the answer. Any other key,
 * such as memo, is dropped, and a missing part leaves its field null.
 */
package com.ralnotra.mcdcoreapp.payment.alipay;

import java.util.Map;

/**
 * The wallet app's answer to a payment: its result status ("9000" paid, "6001" left by the payer,
 * others failed) and its result text, from the answer's map or its
 * "resultStatus={..};memo={..};result={..}" string.
 */
public class PayResult {
    private String mResultStatus;
    private String mResult;

    public PayResult(Map<String, String> answer) {
        if (answer != null) {
            mResultStatus = answer.get("resultStatus");
            mResult = answer.get("result");
        }
    }

    public PayResult(String answer) {
        if (answer == null) {
            return;
        }
        // Example: "resultStatus={9000};memo={};result={x}" splits into three parts, giving status
        // 9000 and result x.
        for (String part : answer.split(";")) {
            int open = part.indexOf("={");
            // A part with nothing before "={" or without a closing brace is skipped. A value that
            // contains ";" is cut there by the split.
            if (open > 0 && part.endsWith("}")) {
                String name = part.substring(0, open);
                String value = part.substring(open + 2, part.length() - 1);
                if (name.equals("resultStatus")) {
                    mResultStatus = value;
                } else if (name.equals("result")) {
                    mResult = value;
                }
            }
        }
    }

    public String getResultStatus() {
        return mResultStatus;
    }

    public String getResult() {
        return mResult;
    }
}
