package com.elrotia.library.rn;

import android.os.Environment;

import java.io.File;

/**
 * react-native 配置常量
 */
public class RNConfig {

    // RN 跟目录
    public static final String RN_DIR_NAME = "rn";
    // 压缩包后缀名
    public static final String RN_FILE_END_NAME = ".zip";
    // 压缩包文件名
    public static final String RN_BUNDLE_FILE_NAME = "bundles" + RN_FILE_END_NAME;
    /**
     * Directory name for unpacked bundles. It matches the base name of RN_BUNDLE_FILE_NAME, so
     * "bundles.zip" unpacks into "bundles".
     */
    public static final String RN_BUNDLE_DIR_NAME = "bundles";

    /**
     * The trailing separator lets callers append a file name directly, e.g. BUNDLE_DIR + "x" gives
     * "bundles/x" on Android. Removing it would run the two names together.
     */
    public static final String BUNDLE_DIR = RN_BUNDLE_DIR_NAME + File.separator;

    /**
     * Same pattern as BUNDLE_DIR, with a trailing separator, for the debug bundle directory.
     */
    public static final String DEBUG_BUNDLE_DIR = "debugBundles" + File.separator;

    // RN 版本文件
    public static final String RN_VERSION_FILE_NAME = "rn.version";


    // RN组件名字
    public static final String RN_COMPONENT_NAME = "rctModuleName";
    // RN组件参数
    public static final String RN_COMPONENT_PARAMS = "rctModuleParams";
    // RN是否需要打开动画
    public static final String RN_COMPONENT_NEED_ANIMATION = "rctNeedAnimation";
    // RN组件所属模块
    public static final String RN_COMPONENT_MODULE = "rctModule";

    // js的主入口index
    public static final String MODULE_INDEX = ".bundle";

    /**
     * Main module name for debug loading. It has no extension, unlike DEBUG_MODULE_INDEX, which is
     * this name plus ".bundle".
     */
    public static final String DEBUG_JS_MAIN_MODULE_NAME = "index.android";

    /**
     * File name form of DEBUG_JS_MAIN_MODULE_NAME. The two must stay in step if either is renamed.
     */
    public static final String DEBUG_MODULE_INDEX = "index.android.bundle";

    /**
     * Relative path built with File.separator, giving "common/common.bundle" on Android. It has no
     * leading separator, so it must be appended to a directory that ends in one.
     */
    public static final String COMMON_INDEX = "common" + File.separator + "common.bundle";

    // RN初始化线程
    public static final String RN_INIT_THREAD_NAME = "rn_init_thread";

    /**
     * Mutable and computed once when the class loads, from the external storage root plus
     * RN_DIR_NAME. It does not follow later changes to the storage root unless it is reassigned.
     */
    public static String sRNPath = Environment.getExternalStorageDirectory() + File.separator + RN_DIR_NAME;

    /**
     * A mutable global flag, not a constant. Any code can flip it at runtime, and readers see the
     * current value.
     */
    public static boolean USE_RELEASE_BUNDLE = false;


    /**
     * 状态码
     */
    public interface ErrorCode {
        /**
         * 成功状态
         */
        int SUCCESS = 0;
        /**
         * 数据不存在
         */
        int NOT_FOUND = 404;
        /**
         * 分享失败
         */
        int SHARE_FAIL = 500;
    }


    /**
     * 模块名称 与 包名
     */
    public interface RNModule {

        /**
         * 模块名称 地址
         */
        String MODULE_ADDRESS = "mcdaddress";
        /**
         * 模块名称 用户
         */
        String MODULE_USER = "mcduser";
        /**
         * 模块名称 MFE
         */
        String MODULE_MFE = "mcdmfe";
        /**
         * 模块名称 商品
         */
        String MODULE_PRODUCT = "mcdproduct";
        /**
         * 模块名称 协议
         */
        String MODULE_PROTOCAL = "mcdprotocal";
        /**
         * 模块名称 消息
         */
        String MODULE_MESSAGE = "mcdmsgbox";
        /**
         * 模块名称 商城
         */
        String MODULE_MALL = "mcdmall";
        /**
         * 模块名称 大麦
         */
        String MODULE_BIG_MAC = "mcdbigmac";
        /**
         * 模块 咖啡积分
         */
        String MODULE_MCCAFE_POINT = "mcdmccafepoint";

        /**
         * 模块 CMS
         */
        String MODULE_CMS = "mcdcms";
    }


    /**
     * 更新类型
     */
    public interface UpdateType {
        /**
         * 全量包下载
         */
        int FULL = 0;
        /**
         * 增量包下载
         */
        int PATCH = 1;
    }

    /**
     * 活动更新错误返回码
     */
    public interface UpdateReleaseErrorCode {
        /**
         * Release bundle补丁包校验失败
         */
        int RN_UPDATE_PATCH_VERIFY_FAILED = 1;
        /**
         * Release bundle补丁包下载失败
         */
        int RN_UPDATE_DOWNLOAD_FAILED = 2;
        /**
         * Release bundle合并失败
         */
        int RN_UPDATE_MERGE_BUNDLE_FAILED = 3;
        /**
         * Release bundle解压失败
         */
        int RN_UPDATE_UNZIP_FAILED = 4;
    }

    /**
     * Where a bundle script is loaded from: packaged assets or a file on storage.
     */
    public enum ScriptType {
        /**
         * Assets载入
         */
        ASSET,
        /**
         * 外部存储载入
         */
        FILE,
    }

    /**
     * apm 打点名
     */
    public interface ApmEventName {
        /**
         * 更新事件
         */
        String RN_NEW_UPDATE = "NewReactNative";
        /**
         * reload事件
         */
        String RN_NEW_LOAD = "NewReactNativeLoad";
        /**
         * all unzip
         */
        String RN_NEW_ALL_UNZIP = "NewReactNativeAllUnZip";

        /**
         * Event name for recreating the React context. It is the only style with hyphens among the
         * new-style names here, so match it exactly when reporting.
         */
        String RN_RECREATE = "ReactNative-recreate-context";

        /**
         * Event name reported when unzipped bundle files are cleared.
         */
        String RN_CLEAR_FILE = "ReactNative-clear-unzip-file";

        /**
         * Event name reported when a bundle fails to load.
         */
        String RN_LOAD_FAIL = "ReactNative-load-fail";
    }

    /**
     * Component names passed to the JS side. Each value must match the registered component name
     * exactly, including its spelling as it stands, e.g. "editLicene".
     */
    public interface RNComponentName {

        /**
         * RN 名称 店铺选择
         */
        public static final String RN_STORE_SELECT = "storeSelect";

        /**
         * RN 名称 店铺详情
         */
        public static final String RN_STORE_DETAIL = "storeDetail";

        /**
         * RN 名称 店铺列表
         */
        public static final String RN_STORE_LIST = "storeList";


        /**
         * RN 名称 发票列表
         */
        public static final String RN_INVOICE_MANAGE = "invoiceManager";

        /**
         * RN 名称 添加/编辑发票
         */
        public static final String RN_EDIT_INVOICE = "editInvoice";
        /**
         * RN 名称 获取发票详情
         */
        public static final String RN_INVOICE_DETAIL = "invoiceDetail";

        /**
         * RN 名称 编辑统一社会信用代码
         */
        public static final String RN_LICENSE_EDIT = "editLicene";

        /**
         * RN 名称 切换统一社会信用代码
         */
        public static final String RN_LICENSE_CHANGE = "changeLicense";

        /**
         * RN 名称 开发票列表
         */
        public static final String RN_INVOICE_ORDER_LIST = "invoiceOrderList";

        /**
         * RN 名称 再次申请发票
         */
        public static final String RN_APPLY_INVOICE = "applyInvoice";

        /**
         * RN 名称 城市选择
         */
        public static final String RN_CITY_SELECT = "citySelect";

        /*
         * 影响因数
         * */
        public static final String RN_IMPACT = "impact";


        /**
         * RN 名称 资料修改
         */
        public static final String RN_USER_INFO = "userInfo";


        /**
         * RN 名称 地址列表
         */
        public static final String RN_ADDRESS_LIST = "addressList";

        /**
         * RN 名称 新增地址
         */
        public static final String RN_ADD_ADDRESS = "addAddress";

        /**
         * RN 名称 商城商品详情
         */
        public static final String RN_PRODUCT_INFO = "productInfoList";

        /**
         * RN 名称 商城取消订单
         */
        public static final String RN_MALL_ORDER_CANCEL = "mallOrderCancel";

        /**
         * RN 名称 新会员规则
         */
        public static final String RN_NEW_MEMBER_RULE = "newmemberRule";

        /**
         * RN 名称 退款详情
         */
        public static final String RN_REFUND_DETAIL = "refundDetail";

        /**
         * RN 名称 地图选址
         */
        public static final String RN_MDS_SELECT = "addressMap";


        /**
         * RN 名称 建议列表
         */
        public static final String RN_SUGGEST_LIST = "suggestList";

        /**
         * RN 名称 协议列表
         */
        public static final String RN_PROTOCAL_LIST = "protocalList";

        /**
         * RN 名称 学生认证
         */
        public static final String RN_STUDENT_AUTH = "studentAuth";

        /**
         * RN 名称 消息中心
         */
        public static final String RN_MSG_INDEX = "msgBoxIndex";

        /**
         * RN 名称 麦麦省会员页面
         */
        public static final String RN_MALL_HAPPY_MEMBER = "mallHappyMember";

        /**
         * RN 名称 麦麦省会员确认页面
         */
        public static final String RN_MALL_HAPPY_MEMBER_CONFIRM = "mallHappyMemberConfirm";

        /**
         * RN 名称 卡券商品详情
         */
        public static final String RN_CARD_PRODUCT_DETAIL = "cardProductDetail";

        /**
         * RN 名称 商城优惠券信息
         */
        public static final String RN_COUPON_DETAIL = "couponDetail";

        /**
         * Component name for the coupon history page.
         */
        public static final String RN_COUPON_HISTORY = "couponHistory";

        /**
         * Component name for the recharge history page.
         */
        public static final String RN_RECHARGE_HISTORY = "rechargeHistory";

        /**
         * RN 名称 商城麦麦省权益
         */
        public static final String RN_MALL_RIGHTS_LIST = "mallRightsList";
        /**
         * RN 名称 开通钱包
         */
        public static final String RN_OPEN_ACCOUNT = "walletAccountOpen";

        /**
         * RN 名称 商城试吃详情
         */
        public static final String RN_MALL_TASTING_DETAIL = "mallTastingDetail";

        /**
         * RN 名称 会员支付
         */
        public static final String RN_PAY_MEMBER = "payMember";


        /*
         * RN 名称 拼团详情
         * */
        public static final String RN_COLLABORATE_BUYING = "collaborateBuying";
        /*
         * RN 名称 拼团账单
         * */
        public static final String RN_PRODUCT_COLLABORATED_BILL = "collaboratedBill";

        /**
         * RN 名称 门店搜索
         */
        public static final String RN_STORE_SEARCH = "searchStoreList";
        /**
         * RN 名称 订单详情
         */
        public static final String RN_MALL_ORDER_DETAIL = "mallOrderDetail";

        /**
         * RN 名称 咖啡积分首页
         */
        public static final String RN_MCCAFE_POINT_INDEX = "mcCafePointIndex";

        /**
         * RN 名称 礼品卡详情
         */
        public static final String RN_RECHARGE_CARD_DETAIL = "rechargeCardDetail";

        /**
         * RN 名称 麦麦省送礼
         */
        public static final String RN_MALL_GIVE_CARD = "mallGiveCard";

        /**
         * RN 名称 麦麦省送礼记录
         */
        public static final String RN_GIFT_RECORD = "mallGiftGivingRecord";

        /**
         * RN 名称 麦麦省祝福语
         */
        public static final String RN_MALL_GIFT_BLESSING = "mallGiftBlessing";

        /**
         * RN 名称 麦麦省红包卡券分享
         */
        public static final String RN_REDPACKET_COUPON_SHARE = "mallNewGiftTemplateBlessing";
        /**
         * RN 名称 麦麦省红包卡券确认支付
         */
        public static final String RN_GIFT_CONFIRM = "mallAiRedOrderConfirm";

        /**
         * RN 名称 麦麦省礼品详情
         */
        public static final String RN_MALL_GIFT_DETAIL = "mallGiftDetail";

        /**
         * RN 名称 麦麦省礼品主题详情
         */
        public static final String RN_MALL_GIFT_THEME_DETAIL = "mallGiftThemeDetail";

        /**
         * Component name "test".
         */
        public static final String RN_TEST = "test";

    }
}
