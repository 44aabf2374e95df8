/*
 * Carries a builder's outcome as public flags set once by the chosen constructor: reqData with
 * isSucc on success, isLackParams when a required input is absent, or isException with the caught
 * exception.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

import org.json.JSONObject;

public class NetPackage {

    public JSONObject reqData;
    public boolean isLackParams;
    public boolean isSucc;
    public boolean isException;
    public Exception exception;

    public NetPackage(boolean lackParams, boolean isSucc) {
        this.isLackParams = lackParams;
        this.isSucc = isSucc;
        isException = false;
    }

    public NetPackage(JSONObject reqData, boolean lackParams, boolean isSucc) {
        this.reqData = reqData;
        isLackParams = lackParams;
        this.isSucc = isSucc;
    }

    public NetPackage(Exception e) {
        isLackParams = false;
        isSucc = false;
        isException = true;
        exception = e;
    }
}
