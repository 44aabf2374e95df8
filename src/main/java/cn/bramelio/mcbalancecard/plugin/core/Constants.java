/*
 * Holds the constants the plugin shares: JSON field names for request and reply bodies, server
 * status and error codes to compare replies against, stored-value key names and page addresses.
 * Most fields are static final and set from literals, so Java copies their values into each class
 * that reads them at compile time, and a change needs those classes rebuilt. The HttpConfig values
 * are instead read through NativeUtils.getContent when that nested class first initializes.
 * BasePluginFlow matches the reply fields secretStatus, secretFreeStatus and errorCode against the
 * status and error codes defined here.
 */
package cn.bramelio.mcbalancecard.plugin.core;

import cn.bramelio.mcbalancecard.plugin.utils.NativeUtils;

public class Constants {

    //api相关配置信息
    public static class HttpConfig{
        /**
         * These four fields are filled by NativeUtils.getContent during class initialization, so
         * they are not compile-time constants, and readers get whatever value was returned when
         * HttpConfig first loaded.
         */
        public static final String HTTP_SERVICE_URL = NativeUtils.getContent("API_URL");
        //私钥
        public static final String HTTP_PRIVATE_KEY = NativeUtils.getContent("R_PRI_KEY");
        //公钥
        public static final String HTTP_PUBLIC_KEY = NativeUtils.getContent("R_PUB_KEY");

        /**
         * Read the same way as the key fields above, under its own key name.
         */
        public static final String WEBANK_PWD_PUB_KEY = NativeUtils.getContent("R_WEBANK_PUB_KEY");
    }

    //客服电话
    public static String helpPhoneNo = "400-000-0000";

    /**
     * Key names used to store and read values; USER_WORK_FLOW stores under the string WORK_FLOW
     * rather than its field name, so search by that string when tracing saved data.
     */
    public static class SpKeys{
        public static final String TOKEN = "TOKEN";
        public static final String DEVICE_UNIQUE_ID = "DEVICE_UNIQUE_ID";
        public static final String APP_DEFAULT_LIGHT = "APP_DEFAULT_LIGHT";
        public static final String USER_WORK_FLOW = "WORK_FLOW";
    }


    /**
     * Fixed page addresses; unlike HttpConfig these are literals, so readers get them copied in at
     * compile time.
     */
    public static class WebPageConfig{
        public static final String RECHARGE_SERVICE_AND_LAW_INFO_URL =
                "https://portal.example/sdk/use.html";

        public static final String OPEN_WALLET_CONTRACT_PAGE_URL =
                "https://portal.example/sdk/agree.html";
    }

    //target api version
    public static final String API_VERSION = "1.0.0";
    //ms
    public static final String MS_BODY_KEY_RESPMSG = "message";

    //h5 in
    public static class MHT_INPUT_PARAMS{
        /**
         * Input parameter name userPhoneNo, spelled differently from the body key phoneNo.
         */
        public static final String USER_PHONENO = "userPhoneNo";
    }

    //响应成功
    public static final String API_RESPSUCC = "0000";
    public static final String BIZ_API_RESPSUCC = "0000";
    /**
     * This success code is an int, so it must be compared as a number with ==, not with string
     * equality like the codes around it.
     */
    public static final int MS_API_RESPSUCC = 20000;
    //响应失败
    public static final String API_RESPFAIL = "0001";
    //响应异常
    public static final String API_RESPEXCEPTION = "0002";
    //账户不存在
    public static final String API_ERROR_ACC_NO_EXIST = "EA002";

    /**
     * api key
     */
    //响应码
    public static final String API_KEY_RESPCODE = "responseCode";
    //响应信息
    public static final String API_KEY_RESPMSG = "responseMsg";
    //预留扩展域
    public static final String API_KEY_EXTEND = "extend";
    //订单ID
    public static final String API_KEY_ORDERID = "orderId";
    //支付类型
    public static final String API_KEY_TYPE = "type";
    //加密的数据
    public static final String API_KEY_ENCRYPTDATA = "encryptData";
    //加密的密钥
    public static final String API_KEY_ENCRYPTKEY = "encryptKey";

    public static final String API_KEY_PLAINDATA = "plainData";
    public static final String API_KEY_PLAINKEY = "plainKey";
    public static final String API_KEY_SIGNATURE = "signature";

    //开票名称
    public static final String API_KEY_INVOICENAME = "invoiceName";
    //开票类型
    public static final String API_KEY_INVOICETYPE = "invoiceType";
    //税号
    public static final String API_KEY_TAXNUMBER = "taxNumber";
    //纳税手机号
    public static final String API_KEY_TAXMOBILE = "taxMobile";
    //税人邮箱
    public static final String API_KEY_TAXEMAIL = "taxEmail";
    //单位地址
    public static final String API_KEY_COMPANYADDRESS = "companyAddress";
    //单位电话
    public static final String API_KEY_COMPANYPHONE = "companyPhone";
    //开户银行
    public static final String API_KEY_BANKNAME = "bankName";
    //银行账号
    public static final String API_KEY_BANKACCOUNT = "bankAccount";

    //账户状态
    public static final String ACC_STATUS_NORMAL = "AS01";
    public static final String ACC_STATUS_DISABLE = "AS00";
    public static final String ACC_STATUS_LOCK = "AS02";


    //是否设置了支付密码（资金密码）
    public static final String USER_SET_TRANS_PWD = "SS01";
    /**
     * BasePluginFlow.isUserTransPwdNoSetting tests secretStatus for SS00, while
     * setUserTransPwdSetFlag tests it for SS01, so any other value fails both checks.
     */
    public static final String USER_UNSET_TRANS_PWD = "SS00";


    /**
    * user pwd free status
    * */
    public static final String USER_PWD_FREE_STATUS_YES = "SF01";
    /**
     * BasePluginFlow.setUserSecretFreeFlag passes true to the model only for SF01, so SF00 and any
     * other value become false.
     */
    public static final String USER_PWD_FREE_STATUS_NO = "SF00";


    //  不需要输入密码
    public static final int API_NO_NEED_INPUT_PWD = 0;
    //需要输入密码
    public static final int API_NEED_INPUT_PWD = 1;

    //交易状态码
    //交易成功
    public static final String API_TRANSCODE_SUCC = "TS01";
    //交易失败
    public static final String API_TRANSCODE_FAILS = "TS02";
    //交易处理中
    public static final String API_TRANSCODE_PROCESSING = "TS03";
    //订单关闭
    public static final String API_TRANSCODE_CLOSE = "TS04";
    //交易状态未知
    public static final String API_TRANSCODE_UNKNOWN = "TS05";


    //交易 短信验证失败
    public static final String API_SMS_CODE_ERROR = "NC010";

    /**
     * Unlike the lettered codes around it this code is all digits; it is still a String and is
     * compared as one.
     */
    public static final String API_TRANS_NO_EXIT = "2006";

    //交易系统超级用户免密（自由交易）的剩余金额
    public static final String API_TRANS_SUPER_FREE_LIMIT = "EC029";

    //交易系统超级用户免密（自由交易）一笔交易的限制金额
    public static final String API_TRANS_SUPER_ONE_TRADE_FREE_LIMIT = "EC027";

    //交易系统超级用户免密（自由交易）当天能够交易多少笔
    public static final String API_TRANS_SUPER_ONEDAY_FREE_PAY_TIMES = "EC028";

    // 余额不足
    public static final String API_TRANS_BALANCE_SHORT = "EA004";

    // 密码错误
    public static final String API_TRANS_PASSWORD_ERROR = "EA005";

    //账户过期
    public static final String API_ECODE_ACC_EXPIRED = "AE3000";

    /**
     * Same value EA002 as API_ERROR_ACC_NO_EXIST; BasePluginFlow compares errorCode against this
     * field in both isAccNoExist and setUserAccExistFlag.
     */
    public static final String API_ECODE_ACC_NO_EXIST = "EA002";

    public static final String API_TRANS_TYPE_REFUND = "T002";

    //交易类型－充值
    public static final String API_TRANS_TYPE_RECHARGE = "T001";
    //交易类型－支付
    public static final String API_TRANS_TYPE_PAY = "T002";


    /**
     * Each value is the exact JSON key, so changing one changes what is sent or read in a body.
     */
    public static final String BODY_KEY_AMOUNT = "amount";
    public static final String BODY_KEY_TOKEN = "token";
    public static final String BODY_KEY_PHONENO = "phoneNo";
    public static final String BODY_KEY_ORDERID = "orderId";
    public static final String BODY_KEY_TRANSFLAG = "transFlag";
    public static final String BODY_KEY_SMSCODE = "smsCode";
    public static final String BODY_KEY_PASSWORD = "password";
    public static final String BODY_KEY_NEWPASSWORD = "newPassword";
    public static final String BODY_KEY_ENABLEPWD = "enablePwd";
    public static final String BODY_KEY_MSG = "msg";
    public static final String BODY_KEY_RANDOM = "random";
    public static final String BODY_KEY_BALANCE = "balance";
    public static final String BODY_KEY_REALAMOUNT = "realAmount";
    public static final String BODY_KEY_USERID = "userId";
    public static final String BODY_KEY_SECRETSTATUS = "secretStatus";
    /**
     * secretFreeStatus is read only when present; without it setUserSecretFreeFlag leaves the
     * model as it was.
     */
    public static final String BODY_KEY_SECRETFREESTATUS = "secretFreeStatus";
    public static final String BODY_KEY_TERMINALIP = "terminalIp";
    public static final String BODY_KEY_CLIENTTYPE = "clientType";
    public static final String BODY_KEY_ORDERSOURCE = "orderSource";
    public static final String BODY_KEY_ORDERNAME = "orderName";
    public static final String BODY_KEY_ORDERDETAIL = "orderDetail";
    public static final String BODY_KEY_ORDERTYPE = "orderType";
    /**
     * Same key string weChatTnJson as BODY_KEY_WECHATTNJSON further down, so both fields name one
     * JSON key.
     */
    public static final String BODY_KEY_WECHAT_APP_REQ_STR = "weChatTnJson";
    public static final String BODY_KEY_ALIPAY_APP_REQ_STR = "aliPayAPPReqStr";
    public static final String BODY_KEY_ORDERSHOPNO = "orderShopNo";
    public static final String BODY_KEY_MEMO = "memo";
    public static final String BODY_KEY_ORDERTIMEOUT = "orderTimeOut";
    public static final String BODY_KEY_ACCSTATUS = "accStatus";

    //下载地址
    public static final String BIZ_BODY_KEY_DOWNLOADURL = "downloadUrl";

    public static final String BODY_KEY_COOPERATOR = "cooperator";
    public static final String BODY_KEY_MEMBERID = "memberId";
    public static final String BODY_KEY_VERSION = "version";
    public static final String BODY_KEY_FUNCODE = "funcode";

    /**
     * These hold field values rather than JSON key names.
     */
    public static final String RECHARGE_ORDER_SOURCE_APP = "app";
    public static final String RECHARGE_ORDER_TYPE_WECHAT = "WeChatAPP";
    public static final String RECHARGE_ORDER_TYPE_ALI = "AliPayAPP";
    public static final String RECHARGE_ORDER_TYPE_GIFTCARD = "GiftCard";

    public static final String SDK_COOPERATOR = "C8888";
    public static final String ORDER_PREFIX = "and";


    public static final String BODY_KEY_TN = "tn";

    public static final String BODY_KEY_MONTHCOUNT = "monthCount";
    public static final String BODY_KEY_MONTHOFFSET = "monthOffset";
    public static final String BODY_KEY_ACCTNO = "acctNo";

    public static final String BODY_KEY_WECHATTNJSON = "weChatTnJson";


    public static final String BODY_KEY_AUTHLIMIT = "authLimit";
    public static final String BODY_KEY_LIMITPAY = "limitPay";
    public static final String BODY_KEY_ACCTLEVEL = "acctLevel";


    /**
     * respCode and respMsg differ from the responseCode and responseMsg used by API_KEY_RESPCODE
     * and TRANS_BODY_KEY_RESPCODE, so use the key that matches the reply being parsed.
     */
    public static final String BODY_KEY_RESPCODE = "respCode";
    public static final String BODY_KEY_RESPMSG = "respMsg";


    /**
     * errorCode is the field BasePluginFlow reads when testing for a missing account or a short
     * balance.
     */
    public static final String BODY_KEY_ERRORCODE = "errorCode";
    public static final String BODY_KEY_ERRORMSG = "errorMsg";



    /*------------------返回--------------------*/
    public static final String TRANS_BODY_KEY_RESPCODE = "responseCode";
    /**
     * Same strings as API_KEY_RESPCODE and API_KEY_RESPMSG; responseTime has no counterpart there.
     */
    public static final String TRANS_BODY_KEY_RESPMSG = "responseMsg";
    public static final String TRANS_BODY_KEY_RESPTIME = "responseTime";


    /*
     define the data key in of json
     */
    public static final String BODY_KEY_CODE = "code";
    public static final String BODY_KEY_OUTTIME = "outTime";
    public static final String BODY_KEY_MCHRESERVED = "mchReserved";
    public static final String BODY_KEY_TRANSID = "transId";
    public static final String BODY_KEY_TRANSSTATUS = "transStatus";
    public static final String BODY_KEY_PAYAUTHCODE = "payAuthCode";
    public static final String BODY_KEY_YEAROFFSET = "yearOffset";




    //充值获取需要充值金额的标签
    public static final String RECHARGE_ORDER_NEED_RECHARGE_AMOUNT = "needRechargeAmount";

    //错误码 - 解析
    public static final String PLUGIN_PARSEJSON_ERROR = "P0001";

    public static class PluginConfig{
        /**
         * A compile-time true, so any branch a reader guards with it is fixed when that reader is
         * compiled, and changing it needs those readers rebuilt.
         */
        public static final boolean isPrintJsonException = true;
    }

}
