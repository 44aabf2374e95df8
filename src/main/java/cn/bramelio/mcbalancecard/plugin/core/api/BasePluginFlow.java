/*
 * Base for plugin flows that report an outcome to the host app through the CallBackAppManager
 * singleton and that read account flags out of server JSON replies. Subclasses implement
 * onJumpToFlow and call the protected callMht helpers. Each helper builds a PluginResp from a
 * PluginError code and message, except the cancel helper, which sends no payload. The static
 * set*Flag helpers copy reply fields into a PluginMainDataModel.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

import android.content.Context;

import cn.bramelio.mcbalancecard.plugin.api.model.BaseReq;
import cn.bramelio.mcbalancecard.plugin.core.Constants;
import cn.bramelio.mcbalancecard.plugin.core.conf.PluginError;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.CallBackAppManager;
import cn.bramelio.mcbalancecard.plugin.core.mamanger.CallBackAppManager.PluginResp;
import cn.bramelio.mcbalancecard.plugin.core.view.PluginMainDataModel;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import org.json.JSONObject;

public abstract class BasePluginFlow<T extends BaseReq> implements PluginApiFlowAble<T> {


    protected void callMhtPackParamsError(){
        CallBackAppManager.getInstance().callAppFails(
                PluginResp.getFailResp(PluginError.LACK_MUST_PARAMS.getErrorCode(), PluginError.LACK_MUST_PARAMS.getErrorMsg()));
    }

    protected void callMhtSucc(){
        CallBackAppManager.getInstance().callAppSucc(PluginResp.getSuccResp());
    }

    /**
     * Reports through callAppUnknown instead of callAppFails, after printing the stack trace, so
     * an unexpected exception reaches the app as an unknown outcome carrying the SYSTEM_ERROR
     * code.
     */
    protected void callMhtException(Exception e){
        e.printStackTrace();
        CallBackAppManager.getInstance().callAppUnknown(PluginResp.getFailResp(PluginError.SYSTEM_ERROR.getErrorCode(),
                PluginError.SYSTEM_ERROR.getErrorMsg()));
    }

    /**
     * Passes the server's own code and message through instead of a PluginError entry.
     */
    protected void callMhtError(ErrorMsg bizError){
        CallBackAppManager.getInstance().callAppFails(
                PluginResp.getFailResp(bizError.getErrorCode(), bizError.getErrorMsg()));
    }

    protected void callMhtCancel(){
        CallBackAppManager.getInstance().callAppCancel();
    }



    protected void callMhtCheckSignError(){
        CallBackAppManager.getInstance().callAppFails(
                PluginResp.getFailResp(PluginError.CHECK_SIGN_ERROR.getErrorCode(),
                        PluginError.CHECK_SIGN_ERROR.getErrorMsg()));
    }

    protected void callMhtTimeOutError(){
        CallBackAppManager.getInstance().callAppFails(
                PluginResp.getFailResp(PluginError.TIME_OUT.getErrorCode(),
                        PluginError.TIME_OUT.getErrorMsg()));
    }


    protected void callMhtDecryptError(){
        CallBackAppManager.getInstance().callAppFails(
                PluginResp.getFailResp(PluginError.DECRYPT_ERROR.getErrorCode(),
                        PluginError.DECRYPT_ERROR.getErrorMsg()));
    }


    /**
     * Entry point each subclass supplies to start its flow with the caller's context, typed
     * request and JSON parameters.
     */
    protected abstract void onJumpToFlow(Context context, T req, JSONObject params);


    /**
     * The has check runs first, so a reply without secretStatus yields false here, even though
     * setUserTransPwdSetFlag treats the same reply as not set.
     */
    protected boolean isUserTransPwdNoSetting(JSONObject resp){
        return  resp.has(Constants.BODY_KEY_SECRETSTATUS) &&
                    StringUtils.isEquals(JSONUtils.getString(resp, Constants.BODY_KEY_SECRETSTATUS,null),
                        Constants.USER_UNSET_TRANS_PWD);
    }

    /**
     * Reads errorCode with an empty default and compares it to EA002; isBalanceNoEnough does the
     * same against EA004.
     */
    protected boolean isAccNoExist(JSONObject resp){
        return StringUtils.isEquals(JSONUtils.getString(resp, Constants.BODY_KEY_ERRORCODE, ""),
                Constants.API_ECODE_ACC_NO_EXIST);
    }


    protected boolean isBalanceNoEnough(JSONObject resp){
        return StringUtils.isEquals(JSONUtils.getString(resp, Constants.BODY_KEY_ERRORCODE, ""),
                Constants.API_TRANS_BALANCE_SHORT);
    }

    protected static void setUserTransPwdSetFlag(JSONObject resp, PluginMainDataModel model) {
        if (resp.has(Constants.BODY_KEY_SECRETSTATUS) &&
                StringUtils.isEquals(JSONUtils.getString(resp, Constants.BODY_KEY_SECRETSTATUS,""),
                Constants.USER_SET_TRANS_PWD)) {
            model.setTransPwdSet(true);
        }else{
            model.setTransPwdSet(false);
        }
    }


    /**
     * Any reply other than errorCode EA002, including replies with other error codes, marks the
     * agreement signed.
     */
    protected static void setUserAccExistFlag(JSONObject resp, PluginMainDataModel model) {
        if (resp.has(Constants.BODY_KEY_ERRORCODE) &&
                StringUtils.isEquals(JSONUtils.getString(resp, Constants.BODY_KEY_ERRORCODE,""),
                        Constants.API_ECODE_ACC_NO_EXIST)) {
            model.setAgreementSigned(false);
        }else{
            model.setAgreementSigned(true);

        }
    }

    /**
     * Acts only when secretFreeStatus is present: resultPending then becomes true for SF01 and
     * false otherwise, and when the field is absent the model keeps its earlier value.
     */
    protected static void setUserSecretFreeFlag(JSONObject resp, PluginMainDataModel model) {
        if (resp.has(Constants.BODY_KEY_SECRETFREESTATUS)) {
           model.setResultPending(StringUtils.isEquals(JSONUtils.getString(resp, Constants.BODY_KEY_SECRETFREESTATUS,""),
                    Constants.USER_PWD_FREE_STATUS_YES));
        }
    }

}
