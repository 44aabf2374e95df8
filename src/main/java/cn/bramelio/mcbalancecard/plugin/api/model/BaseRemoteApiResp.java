/*
 * Response model for the remote account API that, beyond the common BaseResp fields, holds account
 * status, number, balance, limits, password flags, level and bound phone. fromJson fills it from a
 * JSONObject key by key, and the setters offer the same fields directly. Balance is the only field
 * converted on the way in, through AmountUtils.changeF2Y, whether it arrives by setter or by
 * fromJson.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

import cn.bramelio.mcbalancecard.plugin.utils.AmountUtils;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;

import org.json.JSONObject;

public class BaseRemoteApiResp extends BaseResp {
    private String accStatus;//String  帐户状态
    private String acctNo;//String  帐户编号；
    private String balance;//String  帐户余额,单位元；
    private String authLimit;//String  帐户授权消费/充值上限
    private String secretStatus;//String  帐户密码状态
    private String secretFreeStatus;//String  帐户免密支付状态；
    private String acctLevel;//String  帐户等级
    private String phoneNo;//String  帐户绑定手机号

    public String getAccStatus() {
        return accStatus;
    }

    public void setAccStatus(String accStatus) {
        this.accStatus = accStatus;
    }

    public String getAcctNo() {
        return acctNo;
    }

    public void setAcctNo(String acctNo) {
        this.acctNo = acctNo;
    }

    public String getBalance() {
        return balance;
    }

    /**
     * Converts its argument with changeF2Y before storing it, so pass the raw remote amount;
     * passing a value already read from getBalance would convert it a second time.
     */
    public void setBalance(String amount) {
        this.balance = AmountUtils.changeF2Y(amount);
    }

    public String getAuthLimit() {
        return authLimit;
    }

    public void setAuthLimit(String authLimit) {
        this.authLimit = authLimit;
    }

    public String getSecretStatus() {
        return secretStatus;
    }

    public void setSecretStatus(String secretStatus) {
        this.secretStatus = secretStatus;
    }

    public String getSecretFreeStatus() {
        return secretFreeStatus;
    }

    public void setSecretFreeStatus(String secretFreeStatus) {
        this.secretFreeStatus = secretFreeStatus;
    }

    public String getAcctLevel() {
        return acctLevel;
    }

    public void setAcctLevel(String acctLevel) {
        this.acctLevel = acctLevel;
    }

    public String getPhoneNo() {
        return phoneNo;
    }

    public void setPhoneNo(String phoneNo) {
        this.phoneNo = phoneNo;
    }

    /**
     * Each field is written only when its key is present. Keys missing from the JSON leave the
     * previous value in place, so calling this twice merges both objects. The common codes go
     * through the inherited setters, and the account fields are assigned directly.
     */
    public void fromJson(JSONObject jObject) {
        // 响应代码
        if (jObject.has("errorCode")) {
            setRespCode(JSONUtils.getString(jObject, "errorCode", null));
        }
        // 错误码
        if (jObject.has("errorCode")) {
            setErrorCode(JSONUtils.getString(jObject, "errorCode", null));
        }
        // 错误信息
        if (jObject.has("errorMsg")) {
            setErrorMsg(JSONUtils.getString(jObject, "errorMsg", null));
        }

        // 帐户状态
        if (jObject.has("accStatus")) {
            accStatus = JSONUtils.getString(jObject, "accStatus", null);
        }
        // 帐户编号；
        if (jObject.has("acctNo")) {
            acctNo = JSONUtils.getString(jObject, "acctNo", null);
        }
        // 帐户余额，分转元
        if (jObject.has("balance")) {
            // Assigned to the field directly rather than through setBalance, so the conversion on
            // the next line runs exactly once.
            balance = JSONUtils.getString(jObject, "balance", null);
            balance = AmountUtils.changeF2Y(balance);
        }
        // 帐户授权消费/充值上限
        if (jObject.has("authLimit")) {
            authLimit = JSONUtils.getString(jObject, "authLimit", null);
        }
        // 帐户密码状态；
        if (jObject.has("secretStatus")) {
            secretStatus = JSONUtils.getString(jObject, "secretStatus", null);
        }
        // 帐户免密支付状态
        if (jObject.has("secretFreeStatus")) {
            secretFreeStatus = JSONUtils.getString(jObject, "secretFreeStatus", null);
        }
        // 帐户等级
        if (jObject.has("acctLevel")) {
            acctLevel = JSONUtils.getString(jObject, "acctLevel", null);
        }
        // 帐户绑定手机号
        if (jObject.has("phoneNo")) {
            phoneNo = JSONUtils.getString(jObject, "phoneNo", null);
        }


    }
}
