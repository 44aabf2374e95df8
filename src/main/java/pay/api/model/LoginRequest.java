/*
 * Authorization request carrying the user's phone number and an AuthListener. The constructor does
 * not set tradeNo or callback, so their getters return null unless those fields are assigned
 * directly.
 */
package pay.api.model;

import java.util.HashMap;
import pay.api.AuthListener;
import pay.api.PayListener;

public class LoginRequest extends BaseRequest {
    public String tradeNo;
    public PayListener callback;
    public String userPhoneNo;
    public AuthListener listener;

    public LoginRequest(String userPhoneNo, String username, String psp, AuthListener listener) {
        this.username = username;
        this.psp = psp;
        this.userPhoneNo = userPhoneNo;
        this.listener = listener;
    }

    @Override
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = super.toMap();
        map.put("userPhoneNo", userPhoneNo);
        return map;
    }

    public PayListener getCallback() {
        return callback;
    }

    public String getTradeNo() {
        return tradeNo;
    }
}
