/*
 * Loads the member's transaction history page by page, walking back through the months. It also
 * looks up a transaction's invoice before that transaction's details page opens. queryTransRecord
 * resets paging to the current month, and queryMoreTransRecord continues from the month before the
 * last group received. Both go through toQuery, whose success callback advances the page count and
 * the month cursor. The public inQuery and isNoMoreData flags are set here but not read within
 * this class.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.util.Log;

import cn.bramelio.mcbalancecard.plugin.core.data.ViewApiCallBack;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.ErrorMsg;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.TaskWorkType;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.GetInvoiceMsgApi;
import cn.bramelio.mcbalancecard.plugin.core.data.remote.impl.TransHistoryQueryApi;
import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.GroupTransModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.TransRecordModel;
import cn.bramelio.mcbalancecard.plugin.utils.JSONUtils;
import cn.bramelio.mcbalancecard.plugin.utils.StringUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class TransRecordPresenter extends BasePresenter<TransRecordDataModel, TransRecordContract.TransRecordView> {

    /**
     * Counts successful non-empty pages since the last reset, and is used only to gate loading
     * more.
     */
    private int page = 0;         //页码从 0 开始
    /**
     * lastYear and lastMonth form the month cursor, sent as yearOffset and monthOffset. After each
     * non-empty result it points to the month before the last returned group.
     */
    private int lastYear = 0;     //年份
    private int lastMonth = 0;    //月份

    public boolean inQuery = false;
    public boolean isNoMoreData = false;

    public TransRecordPresenter(TransRecordDataModel initData) {
        super(initData);
    }


    public void queryTransRecord(int transFlag) {
        // Stays true until the success or error callback of the query clears it.
        inQuery = true;
        isNoMoreData = false;
        page = 0; //新的查询条件必须重置页码

        Calendar calendar = Calendar.getInstance();//获取系统的日期
        int year = calendar.get(Calendar.YEAR);//年
        // Calendar.MONTH is zero-based, hence the +1, so that January is sent as 1.
        int month = calendar.get(Calendar.MONTH) + 1;//月
        lastYear = year;
        lastMonth = month;
        toQuery(transFlag);
    }

    private void toQuery(int transFlag) {
        Map<String, Object> params = new HashMap<>(5);
        params.put("memberId", initData.getMchData().get("userId"));
        // -1 表示查询全部类型
        if (transFlag != -1) {
            params.put("transFlag", transFlag);
        }

        params.put("yearOffset", lastYear);
        params.put("monthOffset", lastMonth);
        params.put("monthCount", -3);
        Log.e("monthAgo", "year:" + lastYear + "   month:" + lastMonth);
        new TransHistoryQueryApi(new JSONObject(params), TaskWorkType.SERIALIZATION, new ViewApiCallBack<JSONObject>(getView()) {
            @Override
            public void onSucc(JSONObject result) {
                super.onSucc(result);
                ArrayList<GroupTransModel> groupTransModelArrayList = new TransRecordModel().parse(result)
                        .getGroupedTransLists();
                // A null or empty result marks the end and shows the no-data view, even on a
                // load-more call. The page count and cursor are left unchanged.
                if (groupTransModelArrayList == null || groupTransModelArrayList.size() <= 0) {
                    isNoMoreData = true;
                    getView().showNoDataView();
                } else {
                    page++;
                    GroupTransModel lastGroupTransModel = groupTransModelArrayList.get(groupTransModelArrayList.size() - 1);
                    int month = lastGroupTransModel.getMonth();
                    lastYear = lastGroupTransModel.getYear();
                    // Worked cursor example: a last group of month 1 of year Y gives month 12 of
                    // Y-1, while month 6 gives month 5 of the same year.
                    if (month == 1) {
                        lastYear = lastYear - 1;
                        lastMonth = 12;
                    } else {
                        lastMonth = month - 1;
                    }
                    getView().showTransRecordList(groupTransModelArrayList);
                }
                // Cleared after the view is updated on success, and in onError on failure.
                inQuery = false;
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                // An error leaves the page count and cursor unchanged, so a later load-more asks
                // for the same months again.
                super.onError(errorMsg);
                inQuery = false;
            }
        });
    }

    /**
     * 加载更多的交易记录
     */
    public void queryMoreTransRecord(int transFlag) {
        // Continues only after at least one non-empty page since the last reset. It does not check
        // inQuery or isNoMoreData itself.
        if (page > 0) {
            inQuery = true;
            toQuery(transFlag);
        }
    }


    /**
     * 查询开票信息
     *
     * @param transInfoDataModel
     */
    public void queryInvoiceMsg(TransInfoDataModel transInfoDataModel) {

        Map<String, Object> params = new HashMap<>(2);
        // The order is identified by the transaction's serial number.
        params.put("orderId", transInfoDataModel.getTransInfoModel().getSerialNumber());
        params.put("memberId", initData.getMchData().get("userId"));
        new GetInvoiceMsgApi(new JSONObject(params), TaskWorkType.SERIALIZATION, new ViewApiCallBack<JSONObject>(getView(),false) {


            @Override
            public void onSucc(JSONObject result) {
                super.onSucc(result);
                // A missing downloadUrl falls back to "", which counts as blank. A blank URL means
                // no invoice, while a non-blank one marks the invoice as applied and stores the
                // URL.
                String pdfUrl = JSONUtils.getString(result, "downloadUrl", "");
                if (StringUtils.isBlank(pdfUrl)) {
                    transInfoDataModel.setApplyInvoice(false);
                    getView().jumpToTransInfoFragment(transInfoDataModel);
                } else {
                    transInfoDataModel.setApplyInvoice(true);
                    transInfoDataModel.setInvoiceWebUrl(pdfUrl);
                    getView().jumpToTransInfoFragment(transInfoDataModel);
                }
            }

            @Override
            public void onError(ErrorMsg errorMsg) {
                super.onError(errorMsg);
                //该笔订单未开票
                if (StringUtils.isEquals(errorMsg.getErrorCode(), "0010")) {
                    transInfoDataModel.setApplyInvoice(false);
                    getView().jumpToTransInfoFragment(transInfoDataModel);
                } else {
                    getView().showToast(errorMsg.getErrorMsg());
                }
            }
        });
    }
}
