/*
 * Lets the user pick a reason for cancelling an order and submit it. Intent extras supply the
 * order id, token, page name and a serialized CancelOutput, and showCancelList turns its reasons
 * into adapter rows: a title row, the reasons, and a remark row present only while a reason that
 * needs a remark is selected. The confirm button requires a chosen reason code and then opens a
 * confirmation dialog, which calls submitCancel. On a confirmed result, a CancelEvent is posted on
 * EventBus and the screen closes. onNewIntent reloads all of this for a new order in the same
 * instance.
 */
package com.elrotia.order.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.InsetDrawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.event.order.CancelEvent;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.base.BaseActivity;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;
import com.elrotia.order.adapter.CancelAdapter;
import com.elrotia.order.model.list.CancelOutput;
import com.elrotia.order.model.list.CancelReason;
import com.elrotia.order.model.list.CancelRemark;
import com.elrotia.order.model.list.CancelSubmitInput;
import com.elrotia.order.model.list.CancelSubmitOutput;
import com.elrotia.order.model.list.CancelTitle;
import com.elrotia.order.model.list.ICancelModel;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.order.net.OrderApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import org.greenrobot.eventbus.EventBus;

public class OrderCancelActivity extends BaseActivity{

    /**
     * Extra keys for the order id, the calling page's name and the serialized CancelOutput.
     */
    public static String ORDER_ID = "ORDER_ID";
    public static String ACTIVITY_NAME = "ACTIVITY_NAME";
    public static String ORDER_LIST = "ORDER_LIST";

    public RecyclerView mRvList;
    public TextView mConfirm,mCancel;
    public CancelAdapter mAdapter;
    public String mOrderId,mToken,mActivityName;

    /**
     * 取消订单列表数据
     */
    public String mName,mCode;
    /**
     * Rows handed to the adapter: title, reasons and the optional remark row, all as ICancelModel.
     */
    public List<ICancelModel> mData = new ArrayList<>();
    public CancelOutput mOutput;
    public List<CancelReason> mList;
    /**
     * One remark row is reused for the life of the screen. The contains check before each add
     * keeps at most one copy in mData.
     */
    public CancelRemark mCancelRemark =new CancelRemark();

    public OrderApi mOrderService;

    @Override
    public int getContentLayout() {
        return R.layout.order_cancel_activity;
    }

    @Override
    public void getIntentData() {
        super.getIntentData();
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        // ORDER_LIST must carry a CancelOutput, because loadData reads cancelReasonList from it
        // without a null check.
        mOutput = (CancelOutput) getIntent().getSerializableExtra(ORDER_LIST);
        mToken= getIntent().getStringExtra("token");
        mActivityName = getIntent().getStringExtra(ACTIVITY_NAME);
    }

    @Override
    public void initContentView() {
        super.initContentView();
        mRvList = (RecyclerView) findViewById(R.id.rv_list);
        mRvList.setLayoutManager(new LinearLayoutManager(this));
        mAdapter = new CancelAdapter(this);
        mRvList.setAdapter(mAdapter);

        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mConfirm = findViewById(R.id.tv_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // mCode stays empty until a reason with a non-empty code is tapped, so confirming
                // with no selection only shows a toast.
                if(TextUtils.isEmpty(mCode)){
                    DialogUtil.showShortCenterPromptToast(OrderCancelActivity.this,R.string.order_cancel_toast);
                } else {
                    showCancelDialog();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCancel = findViewById(R.id.tv_cancel);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

    }

    @Override
    public void initData() {
        super.initData();
        // The service is created here and used later by submitCancel.
        mOrderService = HttpManager.Companion.getInstance().getService(OrderApi.class);
        // loadData needs mOutput from the intent and mAdapter from initContentView to be set
        // already.
        loadData();
    }

    private void loadData() {
        showCancelList(mOutput.cancelReasonList);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes the getIntent calls below read the new extras rather than the ones the
        // activity started with.
        setIntent(intent);
        // The token is read again here, so each order is submitted with its own token.
        mOrderId = getIntent().getStringExtra(ORDER_ID);
        mToken = getIntent().getStringExtra("token");
        mOutput = (CancelOutput) getIntent().getSerializableExtra(ORDER_LIST);
        mActivityName = getIntent().getStringExtra(ACTIVITY_NAME);
        // Rebuilding the list also clears the earlier order's selection and remark text.
        loadData();
    }

    /**
     * 确认取消提示框
     */
    private void showCancelDialog() {
        View view = View.inflate(this, R.layout.order_alert_dialog_cancel, null);
        final AlertDialog dialog =
                new AlertDialog.Builder(this).setView(view).setCancelable(true).create();
        TextView tvTitle = view.findViewById(R.id.tv_title);
        // The layout's title is hidden, so the dialog shows only the info text and its two
        // buttons.
        tvTitle.setVisibility(View.GONE);
        TextView tv = view.findViewById(R.id.tv_info);
        tv.setText(R.string.order_cancel_info);
        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The request runs asynchronously, so dismissing the dialog right after does not
                // stop it.
                submitCancel();
                dialog.dismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // A transparent background inset by 20dp on the left and right keeps the dialog clear of
        // the screen edges.
        InsetDrawable insetDrawable = new InsetDrawable(new ColorDrawable(Color.TRANSPARENT),
                ExtendUtil.dip2px(this,20), 0,
                ExtendUtil.dip2px(this,20), 0);
        dialog.getWindow().setBackgroundDrawable(insetDrawable);
        // If the activity is already finishing, the dialog is not shown, so no window is attached
        // to a screen that is going away.
        if (!OrderCancelActivity.this.isFinishing()) {
            dialog.show();
        }
    }

    /**
     * 显示取消订单菜单列表
     */
    private void showCancelList(List<CancelReason> list) {
        // On a null or empty list nothing changes: earlier rows, selection and remark stay as they
        // were.
        if (ExtendUtil.isListNull(list)){
            return;
        }
        mData.clear();
        // Clearing name and code means the user must choose again before confirming.
        mName = null;
        mCode = null;
        mList = list;
        mData.add(new CancelTitle());
        // Only the last reason is flagged isBottom. If that element is null, no reason gets the
        // flag.
        if(list.get(list.size()-1)!=null){
            list.get(list.size()-1).isBottom=true;
        }
        mData.addAll(list);
        // Remark text is reset for a new list while the same row object is kept.
        mCancelRemark.remark="";

        mAdapter.setOnItemClickListener(new CancelReason.OnItemClicklistener() {
            @Override
            public void onClick(String name, String code) {
                if(ExtendUtil.isListNull(mList)){
                    return;
                }
                // A tap whose code is empty leaves the current selection unchanged.
                if(TextUtils.isEmpty(code)){
                    return;
                }
                mName =name;
                mCode = code;
                for (CancelReason cancelReason : mList) {
                    if (cancelReason == null) {
                        continue;
                    }
                    // Selection is decided by code equality, so reasons that share a code are all
                    // marked selected.
                    cancelReason.selected = code.equals(cancelReason.code);
                    // Example: reasons A (no remark) and B (needs remark). Tapping B appends the
                    // remark row after the last reason, and tapping A removes it. Tapping B again
                    // appends the same row with whatever text it still holds.
                    if (cancelReason.needRemark && cancelReason.selected && !mData.contains(mCancelRemark)) {
                        mData.add(mCancelRemark);
                    } else if(!cancelReason.needRemark && cancelReason.selected){
                        mData.remove(mCancelRemark);
                    }
                }
                if (mAdapter!=null){
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        // The listener is installed before the data, so every row the adapter shows can report
        // taps.
        mAdapter.setData(mData);
    }

    /**
     * 取消订单
     */
    private void submitCancel() {
        HashMap<String,Object> map = new HashMap<>();
        // The analytics event records the calling page and the chosen reason's name, before the
        // request is sent.
        map.put("page_source",mActivityName);
        map.put("cancel_order_reason",mName);
        AppTrackUtil.track("cancelOrder",map);

        CancelSubmitInput input = new CancelSubmitInput();
        input.cancelReasonCode=mCode;
        // The remark is sent only while its row is shown, so text typed for an earlier remark
        // reason is dropped after switching to a reason that does not need one.
        if(mData.contains(mCancelRemark)){
            input.cancelRemark=mCancelRemark.remark;
        }
        // The token from the latest intent is sent with the request.
        input.token=mToken;
        HashMap<String,String> maps = new HashMap<>();
        // Fixed business parameters sent with every cancellation request.
        maps.put("biz_from", "1033");
        maps.put("biz_scenario", "202");
        Observable apiCall = mOrderService.submitCancellation(maps,mOrderId,  input);
        APISubscriber subscriber= new APISubscriber(
                new APICallback<CancelSubmitOutput>(){
                    @Override
                    public void onError(@NotNull APIException e) {
                        // On error the message is shown and the screen stays open, so the user can
                        // try again.
                        DialogUtil.showShortCenterPromptToast(OrderCancelActivity.this,e.getMessage());
                    }

                    @Override
                    public void onNext(CancelSubmitOutput output) {
                        if(output.confirmResult){
                            DialogUtil.showShortCenterPromptToast(OrderCancelActivity.this,getString(R.string.order_cancel_success));
                            // Subscribers to CancelEvent elsewhere are told the cancellation
                            // succeeded before this screen closes.
                            EventBus.getDefault().post(new CancelEvent());
                            finish();
                        } else {
                            // An unconfirmed result leaves the screen open with the current
                            // selection.
                            DialogUtil.showShortCenterPromptToast(OrderCancelActivity.this,getString(R.string.order_cancel_fail));
                        }
                    }
                });
        HttpManager.Companion.getInstance().toSubscribe(apiCall,subscriber);
    }
}
