/*
 * Password login screen that reads a phone number and password, checks them and hands them to the
 * inherited login call. onCreate first consumes any pending deeplink flag, then looks up views and
 * wires listeners in initView, and only then fills the fields from saved credentials, so the text
 * watchers set up there react to that prefill. Submitting requires both fields to be non-empty and
 * the phone to match an 11-digit pattern. Failures show inline error views or a toast, which the
 * field watchers hide again on the next edit. The eye icon toggles the password between plain and
 * masked text.
 */
package com.ralnotra.mcdcoreapp.account.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.offer.util.DealCacheManager;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDTextInputLayout;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.services.data.LocalDataManager;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class LoginWithPsdActivity extends SocialRegLoginHelperActivity implements View.OnClickListener {

    McDTextView mToolbarTitle;
    private EditText term_link;
    /**
     * False while the password is masked; the eye listener flips it after each toggle.
     */
    private boolean mbDisplayFlg = false;
    private ImageView img_eye;
    private ScrollView scroll_view;
    private McDTextView mForgotPassword;
    private McDEditText m_Password;
    private McDTextInputLayout mEmailPhoneInputLayout;
    private LinearLayout mEmailPhoneError;
    private McDTextView login_text;
    private McDTextView login_text_description;
    /**
     * Read by enableDisableSave to decide whether a phone number, checked against mPhoneLength
     * digits, can count as a valid login id.
     */
    private boolean mIsMobileEmailLoginAllowed;
    private int mPhoneLength;
    private ImageButton joinImgBtn;
    private RelativeLayout joinLayout;
    private McDTextView forgotPsd;
    private McDTextView save;
    private LinearLayout view_container;
    private ImageView img_back;
    private McDTextView login_title;
    private McDTextView login_with_psd;
    /**
     * Static, so these belong to the class rather than to one screen instance; initView overwrites
     * them with this screen's views each time it runs.
     */
    protected static McDTextView errorText;
    protected static ImageView imageError;
    private McDTextInputLayout email_phone_hint;
    private McDTextView errorphoneText;
    private ImageView imagephoneError;
    /**
     * Static copy of the trimmed login id, written by submit on every attempt.
     */
    protected static String phone;
    private McDTextView mSave;
    private LinearLayout container_social_login;
    private ImageView wechat_login;
    private ImageView qq_login;
    private ImageView weibo_login;
    private McDTextView description;

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_login_with_psd;
    }

    @Override
    protected int getFragmentContainerId() {
        return 0;
    }


    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.LOGIN;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_with_psd);
        // The deeplink flag is consumed before any views exist. populateLoginInfo must follow
        // initView because it writes into the fields and the join layout found there.
        handleDeeplinkAction();
        initView();
        populateLoginInfo();
    }



    private void initView(){
        login_text = (McDTextView)findViewById(R.id.login_text);
        login_text_description = (McDTextView)findViewById(R.id.login_text_description);

        container_social_login = (LinearLayout)findViewById(R.id.container_social_login);


        view_container = (LinearLayout)findViewById(R.id.view_container);
        // mEmailPhone is inherited, not declared here; this assignment gives it this layout's
        // login field.
        mEmailPhone = (McDEditText)findViewById(R.id.email_phone);
        m_Password = (McDEditText)findViewById(R.id.mPassword);
        mSave = (McDTextView)findViewById(R.id.save);
        wechat_login = (ImageView)findViewById(R.id.wechat_login);

        weibo_login = (ImageView)findViewById(R.id.weibo_login);

        qq_login = (ImageView)findViewById(R.id.qq_login);

        scroll_view = (ScrollView)findViewById(R.id.scroll_view);

        joinImgBtn = (ImageButton) findViewById(R.id.join_imgBtn);

        img_eye = (ImageView) findViewById(R.id.image_eye);
        forgotPsd = (McDTextView)findViewById(R.id.forget_password);
        forgotPsd.setOnClickListener(this);

        joinLayout = (RelativeLayout)findViewById(R.id.join_layout);
        joinLayout.setOnClickListener(this);

        // Finds the same view as mSave above. This reference carries the click listener, while
        // mSave supplies the text used in accessibility descriptions.
        save = (McDTextView)findViewById(R.id.save);
        save.setOnClickListener(this);

        img_back = (ImageView)findViewById(R.id.img_back);

        img_back.setOnClickListener(this);

        login_title = (McDTextView)findViewById(R.id.login_title);

        login_title.setOnClickListener(this);

        login_with_psd = (McDTextView)findViewById(R.id.login_with_psd);
        login_with_psd.setOnClickListener(this);


        imageError = (ImageView) findViewById(R.id.input_Error);
        imagephoneError = (ImageView) findViewById(R.id.input_phone_Error);

        errorText = (McDTextView) findViewById(R.id.error_text);
        errorphoneText = (McDTextView) findViewById(R.id.error_number_text);

        // Any edit to the login id hides the phone-format error that submit may have shown.
        mEmailPhone.addTextChangedListener(new TextWatcher(){
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s,int start,int before,int count){
                imagephoneError.setVisibility(View.GONE);
                errorphoneText.setVisibility(View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        m_Password.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Each password edit, including the setText in populateLoginInfo, swaps in the
                // black join-button image, reveals the eye icon, clears the password error and
                // sets the eye's click listener again. Until the first edit, the eye has no
                // listener from this class.
                joinImgBtn.setImageDrawable(getResources().getDrawable(R.drawable.collect_button_black));
                img_eye.setVisibility(View.VISIBLE);
                imageError.setVisibility(View.GONE);
                errorText.setVisibility(View.GONE);
                PasswordListener();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    /**
     * Replaces the eye icon's click listener. Because mbDisplayFlg is a field, registering the
     * listener again keeps the current shown or hidden state.
     */
    private void PasswordListener() {
        img_eye.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Example: starting masked with mbDisplayFlg false, a tap shows the text and sets
                // the active icon, then flips the flag to true so the next tap masks it again.
                if (mbDisplayFlg == false) {
                    // show password
                    m_Password.setTransformationMethod(HideReturnsTransformationMethod
                            .getInstance());

                    img_eye.setImageDrawable(getResources().getDrawable(R.drawable.tab_2_active));

                } else {
                    // hide password
                    m_Password.setTransformationMethod(PasswordTransformationMethod
                            .getInstance());
                    img_eye.setImageDrawable(getResources().getDrawable(R.drawable.tab_2_inactive));
                }
                mbDisplayFlg = !mbDisplayFlg;
                // Requests a redraw so the new transformation appears at once.
                m_Password.postInvalidate();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);

            }
        });
    }

    private void handleDeeplinkAction() {
        // Sets the post-login destination to HOME and clears the flag, so a later opening of this
        // screen does not repeat it.
        if (AccountHelper.getIsActionFromDeeplink()) {
            AccountHelper.setPostLoginActivity(AppCoreConstants.ActivityType.HOME);
            AccountHelper.setIsActionFromDeeplink(false);
        }
    }



    private void populateLoginInfo() {
        int socialNetworkId = LocalDataManager.getSharedInstance().getPrefSavedSocialNetworkId();
        String emailOrPhone = LocalDataManager.getSharedInstance().getPrefSavedLogin();
        String password = LocalDataManager.getSharedInstance().getPrefSavedLoginPass();
        // Prefill happens only when both a saved login and a saved password exist and the saved
        // social network id is negative; an id of zero or more skips it.
        if (emailOrPhone != null && password != null && socialNetworkId < 0) {
            mEmailPhone.setText(emailOrPhone);
            m_Password.setText(password);
            // enableDisableSave only updates the join layout's accessibility description;
            // clickability is turned on separately on the next line.
            enableDisableSave();
            joinLayout.setClickable(true);
        }

        if (AppCoreConstants.isNavigationFromResetPassword()) {
            CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                // The ERROR_MESSAGE extra is used as a format string with the current profile's
                // email substituted. If the screen was opened without extras no message appears,
                // but the flag is still cleared below, so the notice shows at most once.
                String errorMessage = String.format(bundle.getString("ERROR_MESSAGE"), customerModule.getCurrentProfile().getEmailAddress());
                showErrorNotification(errorMessage, false, true);
            }

            AppCoreConstants.setIsNavigationFromResetPassword(false);
        }
    }

    private void enableDisableSave() {

        boolean validEmailPhone = false;
        boolean validPassword = false;
        boolean bEmailPhone;


        if (!AppCoreUtils.isEmpty(mEmailPhone.getText())
                && !AppCoreUtils.isEmpty(m_Password.getText())) {
            validPassword = true;
        }
        if (validPassword && AccountHelper.isEmailValid(mEmailPhone.getText().toString())) {
            validEmailPhone = true;
        } else if (mIsMobileEmailLoginAllowed && validPassword) {
            validEmailPhone = AppCoreUtils.isValidPhone(AppCoreUtils.getTrimmedText(mEmailPhone), mPhoneLength);

        }
        if (validEmailPhone) {
            validPassword = true;
        }
        bEmailPhone = validEmailPhone;
        if (bEmailPhone && validPassword) {
            joinLayout.setContentDescription(mSave.getText() + " " + getString(R.string.acs_button));
        } else {
            joinLayout.setContentDescription(mSave.getText() + " " + getString(R.string.acs_button_disabled));
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int id = v.getId();
        // The join layout, the Save text and the join image button all submit; the
        // InterruptedException declared by submit is only printed.
        if ((id == R.id.join_layout) || (id == R.id.save) || (id == R.id.join_imgBtn)) {
            try {
                submit();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        else if(id==R.id.img_back)
        {
            finish();
        }
        else if(id==R.id.forget_password)
        {
            launchActivityWithAnimation(new Intent(this, TemporaryPasswordActivity.class));
        }
        else if(id==R.id.login_with_psd)
        {

            // Tapping this title only reveals the eye icon. A tap on login_title, which also has
            // this listener, matches no branch and is only tracked.
            img_eye.setVisibility(View.VISIBLE);
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void submit() throws InterruptedException {
        // validate
        phone = mEmailPhone.getText().toString().trim();
        // The login id was trimmed into the static phone field just above, so both values are
        // trimmed before validation.
        String password = m_Password.getText().toString().trim();
        if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)){
            // Accepts exactly 11 digits starting with 1 and then 3, 5 or 8: "13812345678" passes,
            // while "12812345678" fails at the second digit and shows the inline phone error.
            if(!phone.matches("[1][358]\\d{9}")){
                imagephoneError.setVisibility(View.VISIBLE);
                errorphoneText.setVisibility(View.VISIBLE);

            }else {
                login(AppCoreUtils.getTrimmedText(phone), password);
                // The barcode deal cache is cleared on each accepted submit, after the login call.
                DealCacheManager.getInstance().clearBarCodeDataCache();
            }
        }else
        {
            // Shown when either trimmed field is empty, so input made only of spaces counts as
            // empty.
            Toast.makeText(this,"不能为空",Toast.LENGTH_SHORT).show();
        }


    }

    @Override
    protected void onStop() {
        super.onStop();
        // The screen stays on the back stack while covered, so input and returned results are
        // kept.
    }
}
