/*
 * Collects a card verification code from the user. The confirm button stays disabled until the
 * trimmed input is longer than two characters. Confirming returns the trimmed text to the caller
 * with RESULT_OK and finishes the activity. An error message passed in the launching intent is
 * shown inline.
 */
package com.ralnotra.mcdcoreapp.order.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

/**
 * An activity to implement CVV logic
 */
public class CvvActivity extends BaseActivity implements TextWatcher {

    /**
     * Constant for Cvv_Min_length.
     */
    private static final int CVV_MIN_LENGTH = 0x02;

    /**
     * Logging TAG
     */
    private static final String TAG = CvvActivity.class.getSimpleName();

    private McDEditText mCVVField;
    private McDTextView mConfirm;

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_cvv;
    }

    @Override
    protected int getFragmentContainerId() {
        // No fragment is hosted; the layout holds the input field directly.
        return 0;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mCVVField = ((McDEditText) this.findViewById(R.id.cvv_input));
        mConfirm = ((McDTextView) this.findViewById(R.id.save));
        // Starts disabled so nothing can be confirmed before any text is typed.
        AppCoreUtils.disableButton(mConfirm);

        setToolBarTitle(R.string.order_cvv_toolbar_title, false);

        initListeners();

        setData();
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.CVV;
    }

    private void setData() {
        Intent intent = getIntent();
        if (intent != null) {
            String cvvError = intent.getStringExtra("ERROR_MESSAGE");
            // The error block keeps its layout state unless an ERROR_MESSAGE extra is present.
            if(cvvError != null) {
                showInlineError(cvvError);
            }
        }
    }

    private void showInlineError(String message) {
        LinearLayout errorBlock = (LinearLayout) findViewById(R.id.error_layout);
        McDTextView errorText = (McDTextView) findViewById(R.id.mcd_error_text);
        errorBlock.setVisibility(View.VISIBLE);
        errorText.setText(message);
    }

    private void initListeners() {
        this.mCVVField.requestFocus();
        this.mCVVField.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(final View view, final int keyCode, final KeyEvent keyEvent) {
                // Enter confirms on key down whenever the field is not empty, without the length
                // check that applies to the button, so a one-character entry can be submitted this
                // way.
                if ((null != keyEvent) && (keyEvent.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER) && (!AppCoreUtils.isEmpty(mCVVField.getText()))) {
                    confirmAction();
                    return true;
                }
                return false;
            }
        });
        this.mCVVField.addTextChangedListener(this);
        this.mConfirm.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId() == R.id.save) {
            confirmAction();
        } else {
            // Other views fall through to BaseActivity's click handler.
            super.onClick(v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void confirmAction() {
        // The trimmed input is returned under the extra key "phone", so the caller must read that
        // key.
        setResult(RESULT_OK, new Intent().putExtra("phone", AppCoreUtils.getTrimmedText(mCVVField)));
        finish();
    }

    @Override
    public void beforeTextChanged(final CharSequence charSequence, final int start, final int count, final int after) {
        Log.d(TAG, "Un-used Method");
    }

    @Override
    public void onTextChanged(final CharSequence charSequence, final int start, final int before, final int count) {
        Log.d(TAG, "Un-used Method");
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Example: "12" or " 12 " keeps the button disabled while "123" enables it, because only
        // trimmed lengths of three or more pass.
        if (AppCoreUtils.getTrimmedText(editable).length() > CVV_MIN_LENGTH) {
            AppCoreUtils.enableButton(mConfirm);
        } else {
            AppCoreUtils.disableButton(mConfirm);
        }
    }
}
