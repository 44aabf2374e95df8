/*
 * Holds the compile-time constants used by the React Native layer: bundle archive, patch, merged
 * bundle and version file names, event names sent to and from scripts, error and update status
 * codes, tracking event names, and page parameter keys. No member has behaviour, and every value
 * is a static final literal, so Java inlines it into each caller; changing one means recompiling
 * those callers. Some nested interfaces share names with ones in RNConfig (ErrorCode, UpdateType,
 * UpdateReleaseErrorCode, ApmEventName) but differ in content: this ErrorCode adds MISSING_PARAMS
 * -1 and NOT_SUPPORT -2. Codes also differ between sets here: a failed patch check is 2 in
 * UpdateErrorCode but 1 in UpdateReleaseErrorCode, so a code must be read against the set that
 * produced it.
 */
package com.elrotia.library.rn;

/**
 * description:RN配置常量
 * 1、保存目录
 * 2、压缩文件名称
 * 3、版本文件
 * 相关文件定义
 */
public class RNConstant {

    /**
     * main模块的名字
     */
    public static final String JS_MAIN_MODULE_NAME = "TN_PACKER";

    /**
     * rn资源根目录
     */
    public static final String RN_DIR_NAME = "rn";
    /**
     * rn 下载的zip包名称
     */
    public static final String RN_BUNDLE_ZIP_FILE_NAME = "rn_bundle.zip";

    /**
     * rn 工作目录
     */
    public static final String RN_BUNDLE_DIR_NAME = "rn_bundle";

    /**
     * 加密的js文件，合并后的文件
     */
    public static final String JS_BUNDLE_FILE_NAME = "android.jsbundle";

    /**
     * 补丁文件名
     */
    public static final String JS_BUNDLE_PATCH_FILE_NAME = "main.patch";

    /**
     * 补丁合并后全量文件
     */
    public static final String NEW_JS_BUNDLE_FILE_NAME = "new.jsbundle";

    /**
     * RN版本文件
     */
    public static final String RN_VERSION_FILE_NAME = "rn.version";

    /**
     * android 相关工具模块名称
     */
    public static final String UTIL_MODULE_NAME = "AndroidUtil";

    /**
     * 更新正在解压目录名称
     */
    public static final String RN_PROCESSING_DIR_NAME = "processing";

    /**
     * 全量zip包
     */
    public static final String FULL_ZIP_NAME = "full.zip";

    /**
     * 补丁包名字
     */
    public static final String PATCH_ZIP_NAME = "patch.zip";

    /**
     * Begins with a slash, so it is shaped to be appended straight onto a directory path that has
     * no trailing separator. For example, directory "a/rn_bundle" plus this gives
     * "a/rn_bundle/index.android.jsbundle"; a directory that already ends in a slash would produce
     * a doubled separator. It is a literal forward slash, not File.separator as RNConfig uses,
     * which gives the same result on Android.
     */
    public static final String RN_JS_BUNDLE_MAIN = "/index.android.jsbundle";

    /**
     * Also slash-prefixed, and it adds one subdirectory level: appended to directory D it names
     * D/common/common.android.jsbundle. It is not interchangeable with RNConfig.COMMON_INDEX
     * ("common/common.bundle"), which has a different file name and no leading separator.
     */
    public static final String RN_COMMON_MAIN = "/common/common.android.jsbundle";

    /**
     * rn 打点前缀
     */
    public static final String LOG_PREFIX = "ReactNative";

    /**
     * 多层点击参数值
     */
    public static final String MULTI_CLICK_VALUE = "multiClick";

    /**
     * 页面使用常量
     */
    public interface RNPageUseConstant {
        /**
         * Only the key string "isTencent" is fixed here; the member name with its mixed casing is
         * what Java callers must spell, while the quoted text is what travels as the parameter
         * name.
         */
        String MAP_IS_Tencent = "isTencent";
    }

    /**
     * 活动要使用的event常量
     */
    public interface RNEventConstant {
        /**
         * 城市选择
         */
        String EVENT_CITY_SELECT = "RN_CitySelect";
        /**
         *  E+城市选择
         */
        String EVENT_ECS_CITY_SELECT = "RN_EcsCitySelect";
        /**
         * 选择红包卡券
         */
        String EVENT_COUPON_SELECT_ACTION = "CouponSelectAction";

        /**
         * 开启下拉刷新
         */
        String EVENT_OPEN_PULL_REFRESH = "RN_OpenPullRefresh";

        /**
         * 关闭下拉刷新
         */
        String EVENT_CLOSE_PULL_REFRESH = "RN_ClosePullRefresh";

        /**
         * 开始下拉刷新
         */
        String EVENT_START_PULL_REFRESH = "RN_StartPullRefresh";

        /**
         * 结束下拉刷新
         */
        String EVENT_END_PULL_REFRESH = "RN_EndPullRefresh";

        /**
         * 选择宝宝
         */
        String EVENT_BABY_SELECTED_INFO_LIST = "RN_BabySelectInfoList";

        /**
         * 完成红包使用
         */
        String EVENT_SUBMIT_RED_PACKET_COUPON = "MCDECSCouponChooseDone";

        /**
         * 完成分享红包卡券、领取红包卡券
         */
        String EVENT_BACK_RED_PACKET_COUPON = "MCDECSCouponChange";

        /**
         * 分享红包海报 完成
         */
        String EVENT_RED_PACKET_SHARE_DONE = "MCDECSRedPacketSharePosterDone";

        /**
         * 选择门店
         */
        String EVENT_SELECT_STORE_SELECT = "RN_StoreSelect";
        /**
         * 首页选择门店
         */
        String EVENT_SELECT_HOME_STORE_SELECT = "RN_HomeStoreSelect";

        /**
         * 删除地址
         */
        String EVENT_DELETE_ADDRESS = "RN_DeleteAddress";
        /**
         * 选择保存的地址信息
         */
        String EVENT_SELECT_SAVE_ADDRESS_INFO = "RN_SelectSaveAddressInfo";
        /**
         * 选择保存的地址信息（地图选址）
         */
        String EVENT_SELECT_SAVE_ADDRESS_INFO_FOR_MDS = "RN_SelectSaveAddressInfoForMDS";
        /**
         * 取消订单
         */
        String EVENT_CANCEL_ORDER = "RN_MallCancelOrder";
        /**
         * 刷新订单详情
         */
        String EVENT_INVOICE = "RefreshOrderDetail";
        /**
         * 分享回调
         */
        String EVENT_SHARE_RESULT = "RN_ShareResult";

        /**
         * 返回钱包首页刷新账户信息
         */
        String EVENT_REFRESH_WALLET = "RefreshWallet";

        /**
         * 麦麦省会员备注
         */
        String EVENT_HAPPY_MEMBER_REMARK = "RNHappyMemberRemark";

        /**
         * 儿童节上传图片成功
         */
        String EVENT_CHILDRENS_DAY_UPLOAD_SUCCESS = "MCDSixOneAIImageUploadSuccess";

        /**
         * 支付会员开通或续费成功
         */
        String EVENT_PAY_MEMBER_OPEN_OR_RENEW_SUCCESS = "MCDPayMemberOpenOrRenewSuccess";
        /**
         * 支付成功
         */
        String EVENT_ECS_PAY_SUCCESS = "RN_PaySuccessTracker";
        /**
         * 订单确认页得来速信息变更
         */
        String EVENT_CHANGE_CAR = "RN_OrderConfirm_DTChange";

        /**
         * The string value, not the constant's name, is what any listener matches. Renaming the
         * Java constant is harmless, but editing the literal changes the event that is sent or
         * received.
         */
        String EVENT_REVIEW_PAGE = "viewWillAppare";

        /**
         * Paired with EVENT_REVIEW_PAGE; the two literals share the "viewWill" start and differ
         * only by "Dis", so only an exact comparison tells them apart.
         */
        String EVENT_PAUSE_PAGE = "viewWillDisAppare";

        /**
         * 学生认证
         */
        String EVENT_STUDENT_VERIFY_COMPLETE = "RN_StudentVerifyComplete";


    }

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
         * 缺少必传参数
         */
        int MISSING_PARAMS = -1;
        /**
         * 功能不支持
         */
        int NOT_SUPPORT = -2;
        /**
         * 分享失败
         */
        int SHARE_FAIL = 500;
    }

    /**
     * 错误提示信息
     */
    public interface ErrorMsg {
        /**
         * 活动界面不存在
         */
        String ACTIVITY_NOT_EXIST = "activity_not_exist";
        /**
         * 缺少必传的文件路径
         */
        String MISS_FILE_PATH = "miss_file_path";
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
     * 更新结果状态
     */
    public interface UpdateErrorCode {
        /**
         * 无错误，已下载
         */
        int RN_UPDATE_DOWNLOAD_NO_ERROR = 0;
        /**
         * 补丁下载失败
         */
        int RN_UPDATE_PATCH_DOWNLOAD_FAILED = 1;
        /**
         * 合并前补丁校验失败
         */
        int RN_UPDATE_PATCH_VERIFY_FAILED = 2;
        /**
         * 补丁解压读取错误
         */
        int RN_UPDATE_PATCH_UNZIP_FAILED = 3;
        /**
         * Merge合并错误
         */
        int RN_UPDATE_MERGE_BUNDLE_FAILED = 4;
        /**
         * 合并之后拷贝到主目录错误
         */
        int RN_UPDATE_UPDATE_PATCH_RES_FAILED = 5;
        /**
         * 全量下载错误
         */
        int RN_UPDATE_FULL_DOWNLOAD_FAILED = 6;
        /**
         * 全量校验失败
         */
        int RN_UPDATE_FULL_VERIFY_FAILED = 7;
        /**
         * 全量更新主目录错误
         */
        int RN_UPDATE_UPDATE_FULL_RES_FAILED = 8;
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
     * apm 打点名
     */
    public interface ApmEventName {
        /**
         * RN 基础加载
         */
        String RN_LOAD = "ReactNative-Load-Android";
        /**
         * RN 更新
         */
        String RN_UPDATE = "ReactNative-Update-Android";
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
    }


    /**
     * http POST 请求参数
     * multipart/form-data
     */
    public interface MultiPartType {
        /**
         * This is the bare media type only. When used as a request Content-Type for a multipart
         * body, the boundary parameter still has to be added, so on its own it is not a complete
         * header value.
         */
        String FORM_DATA = "multipart/form-data";
    }


    /**
     * 屏幕尺寸变化
     */
    public interface ScreenResize {

        /**
         * 屏幕尺寸监听器名称
         */
        String SCREEN_SIZE_CHANGED_EVENT_NAME = "screenresize";

        /**
         * 屏幕宽度
         */
        String SCREEN_WIDTH = "screenWidth";

        /**
         * 屏幕高度
         */
        String SCREEN_HEIGHT = "screenHeight";

        /**
         * 底部高度
         */
        String NAVIGATION_BAR_HEIGHT = "navigationBarHeight";
    }


    /**
     * 活动页面转向型参数常量
     */
    public interface PageParams {
        /**
         * 横向竖屏控制key
         */
        String ORIENTATION_KEY = "screenOrientation";
        /**
         * 竖向
         */
        String ORIENTATION_PORTRAIT = "portrait";
        /**
         * 横向
         */
        String ORIENTATION_LANDSCAPE = "landscape";
    }

    /**
     * 多层点击常量
     */
    public interface MultiClick {
        /**
         * 咨询多层点击config
         */
        String CONSULT_NAME = "multiClick_consult";
        /**
         * journey多层点击config
         */
        String MULTI_CLICK_JOURNEY_NAME = "multiClick_journey";
        /**
         * 提问多层点击config
         */
        String MULTI_CLICK_ASK_NAME = "multiClick_ask";
    }
}
