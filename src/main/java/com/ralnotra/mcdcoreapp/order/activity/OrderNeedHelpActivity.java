/*
 * Shows an order code, received as the "ORDER_NUMBER_PASS" intent extra, on a help screen whose
 * toolbar title is set to empty.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.os.Bundle;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcduikit.widget.McDTextView;

public class OrderNeedHelpActivity extends BaseActivity {
    private String mOrderCode;
    private McDTextView mCodeHolder;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The order matters: setData writes mOrderCode into mCodeHolder, so fetchArgs and
        // initViews must run first or it would fail on a null view.
        fetchArgs();
        initViews();
        setData();


    }

    private void initViews() {
        setToolBarTitle(org.apache.commons.lang3.StringUtils.EMPTY,false);
        mCodeHolder = findViewById(R.id.order_code_value);

    }

    private void fetchArgs() {
        // With no extras, mOrderCode stays null.
        if(getIntent().getExtras()!=null)
            mOrderCode = getIntent().getStringExtra("ORDER_NUMBER_PASS");
    }

    private void setData() {

        // A code that AppCoreUtils.isEmpty rejects is shown as an empty string, so the view is
        // always written.
        if(!AppCoreUtils.isEmpty(mOrderCode))
            mCodeHolder.setText(mOrderCode);
        else
            mCodeHolder.setText(org.apache.commons.lang3.StringUtils.EMPTY);

    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_order_need_help;
    }

    @Override
    protected int getFragmentContainerId() {
        return R.id.container_layout;
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ORDER_NEED_HELP;
    }
}
