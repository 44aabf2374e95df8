/*
 * Loads the transaction record list in pages that go back through the months. reloadTransList
 * resets paging to the current month and calls loadTransList. Its response handler parses the
 * month groups, passes them to TransListView, and moves yearOffset and monthOffset to the month
 * before the oldest group returned, so the next loadTransList call continues from there. An empty
 * or unparsable page sets noMoreData and shows the empty view. The loading flag is raised by
 * reloadTransList and cleared by both the success and failure handlers.
 */
package app.wallet.transrecord;

import android.util.Log;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransInfoDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.TransRecordDataModel;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.TransInfoModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.net.http.DataFormat;
import app.net.http.RequestResult;
import app.pay.callback.BaseCallback;
import app.request.DefaultPostRequest;
import app.request.InvoiceDownloadRequest;
import mvp.view.BasePresenter;
import app.util.AmountUtil;
import app.transrecord.model.AmountSummary;
import app.transrecord.model.TransGroup;
import app.util.SafeJsonUtil;

/**
 * @desc: 交易记录列表请求
 */

public class TransRecordPresenter extends BasePresenter<TransRecordDataModel, TransListView> {
    //当前页码数
    public int currentPage = 0;

    //上一次滚动到的年份, 每页数据到当前页返回数据的最早时间
    public int yearOffset = 0;
    //上一次滚动到的月份, 每页数据到当前页返回数据的最早时间
    public int monthOffset = 0;

    //正在加载中
    public boolean loading = false;
    //已经没有更多数据
    public boolean noMoreData = false;

    public TransRecordPresenter(TransRecordDataModel transRecordDataModel) {
        super(transRecordDataModel);
    }

    /**
     * 重新加载交易记录的数据列表
     *
     * @param type 交易类型
     */
    public void reloadTransList(int type) {
        // Resets the paging state, so a new type filter starts again at page 0 and assumes more
        // data exists.
        this.loading = true;
        this.noMoreData = false;
        currentPage = 0;

        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        // Calendar months count from zero, so one is added; for example, March gives 2 and is sent
        // as 3.
        int month = now.get(Calendar.MONTH) + 1;

        yearOffset = year;
        monthOffset = month;

        // The offsets must be set before this call, because loadTransList reads them when it
        // builds the request.
        loadTransList(type);
    }

    /**
     * 分页请求交易记录列表数据
     */
    public final void loadTransList(final int transFlag) {
        Map<String, Object> params = new HashMap<>(5);
        // The request's memberId is taken from the model's userId parameter.
        params.put("memberId", model.getParams().get("userId"));
        //交易类型为-1时请求所有类型，不传transFlag
        if (transFlag != -1) {
            params.put("transFlag", transFlag);
        }
        // Each request starts at the stored offset month, and monthCount is always sent as -3.
        params.put("yearOffset", yearOffset);
        params.put("monthOffset", monthOffset);
        params.put("monthCount", -3);
        Log.e("monthAgo", "year:" + yearOffset + "   month:" + monthOffset);
        new DefaultPostRequest(new JSONObject(params), DataFormat.SERIALIZATION, new BaseCallback<JSONObject>(getView()) {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                ArrayList<TransGroup> transList = null;

                // Success needs a non-null data string that parses to an object holding
                // groupedTransLists; a null, empty or unparsable string leaves success false.
                String records = SafeJsonUtil.getString(data, "data", null);
                boolean success = (records != null);
                if (success) {
                    JSONArray array;
                    if (!AmountUtil.isEmpty(records)) {
                        try {
                            array = SafeJsonUtil.getJSONArray(new JSONObject(records), "groupedTransLists", null);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            array = null;
                        }
                    } else {
                        array = null;
                    }
                    success = array != null;
                    if (success) {
                        transList = new ArrayList<TransGroup>();
                        TransGroup group;
                        // Null entries in the group array are skipped, so transList can end up
                        // empty even when the array is not.
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject detailObj = SafeJsonUtil.getJSONObject(array, i);
                            if (detailObj != null) {
                                group = new TransGroup();
                                //解析年份
                                group.year = SafeJsonUtil.getInt(detailObj, "year", 0);
                                //解析月份
                                group.month = SafeJsonUtil.getInt(detailObj, "month", 0);
                                //读取月份描述，结果不保存
                                SafeJsonUtil.getString(detailObj, "monthDesc", "");
                                //解析详情列表
                                JSONArray infoArray = SafeJsonUtil.getJSONArray(detailObj, "details", null);
                                // A group without a details array keeps transInfos unassigned, and
                                // null entries inside details are skipped.
                                if (infoArray != null) {
                                    group.transInfos = new ArrayList<>();
                                    JSONObject transObj = null;
                                    TransInfoModel info;
                                    for (int j = 0; j < infoArray.length(); j++) {
                                        transObj = SafeJsonUtil.getJSONObject(infoArray, j);
                                        if (transObj != null) {
                                            info = new TransInfoModel();
                                            info.parseJson(transObj);
                                            group.transInfos.add(info);
                                        }
                                    }
                                }
                                //解析汇总数据
                                JSONObject summaryObj;
                                if (!AmountUtil.isEmpty("summary")) {
                                    try {
                                        // getJSONObject throws when summary is missing or is not
                                        // an object; the catch then sets summaryObj to null, so
                                        // the group gets no summary.
                                        summaryObj = detailObj.getJSONObject("summary");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        summaryObj = null;
                                    }
                                } else {
                                    summaryObj = null;
                                }
                                if (summaryObj != null) {
                                    group.summary = new AmountSummary();
                                    group.summary.parseFrom(summaryObj);
                                }
                                transList.add(group);
                            }
                        }
                    }
                }

                // Only a non-empty page advances the page count and the offsets. Anything else
                // marks the end of data, and this includes a later page that comes back empty,
                // which also calls showEmpty.
                if (success && transList.size() > 0) {
                    currentPage++;

                    // The last group is treated as the oldest month returned, and the next request
                    // starts one month before it.
                    TransGroup lastTransGroup = transList.get(transList.size() - 1);
                    int lastMonthIndex = lastTransGroup.getMonth();
                    yearOffset = lastTransGroup.getYear();
                    //交易记录的月份为1月的时候，月份减1之前要先把年份减1，月份设置为12月
                    if (lastMonthIndex == 1) {
                        yearOffset -= 1;
                        monthOffset = 12;
                    } else {
                        // For example, if the last group is month 5 of year Y, the offset moves to
                        // month 4 of Y; if it is month 1 of Y, the offset moves to month 12 of
                        // Y-1.
                        monthOffset = lastMonthIndex - 1;
                    }

                    if (hasView()) getView().showTransList(transList);
                } else {
                    noMoreData = true;
                    if (hasView()) getView().showEmpty();
                }
                // This is cleared after the view update; onFailure clears it as well, so a failed
                // response also ends the loading state.
                loading = false;
            }

            @Override
            public void onFailure(RequestResult result) {
                super.onFailure(result);
                loading = false;
            }
        });
    }

    /**
     * 请求详情单URL
     *
     * @param transInfo
     */
    public void loadTransPdfUrl(final TransInfoDataModel transInfo) {
        // Asks the server for the order's PDF URL; both outcomes update transInfo in place before
        // showing it.
        Map<String, Object> pdfUrlParams = new HashMap<>(2);
        pdfUrlParams.put("orderId", transInfo.getTransInfo().getOrderId());
        pdfUrlParams.put("memberId", model.getParams().get("userId"));
        new InvoiceDownloadRequest(new JSONObject(pdfUrlParams), DataFormat.SERIALIZATION, new BaseCallback<JSONObject>(getView(), false) {
            @Override
            public void onSuccess(JSONObject data) {
                super.onSuccess(data);
                String downloadUrl = SafeJsonUtil.getString(data, "downloadUrl", "");
                // A missing or empty downloadUrl marks the PDF as unavailable but still shows the
                // record info; otherwise the URL is stored as the PDF path.
                if (AmountUtil.isNullOrEmpty(downloadUrl)) {
                    transInfo.setPdfAvailable(false);
                    if (hasView()) getView().showTransInfo(transInfo);
                } else {
                    transInfo.setPdfAvailable(true);
                    transInfo.setPdfPath(downloadUrl);
                    if (hasView()) getView().showTransInfo(transInfo);
                }
            }

            @Override
            public void onFailure(RequestResult result) {
                super.onFailure(result);
                // A failure whose message equals 0010 is handled like a record without a PDF and
                // still shows the info; any other failure only shows the display code as a toast.
                if (AmountUtil.isEqual(result.message, "0010")) {
                    transInfo.setPdfAvailable(false);
                    if (hasView()) getView().showTransInfo(transInfo);
                } else if (hasView()) {
                    getView().showToast(result.displayCode);
                }
            }
        });
    }
}
