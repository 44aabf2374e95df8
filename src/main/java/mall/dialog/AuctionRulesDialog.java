/*
 * A bottom-sheet dialog shows an auction's rules as HTML and requires the user to tick an
 * agreement box before signing up. Confirming sends a sign-up request with the product, store and
 * activity ids given to the constructor. The subscriber for that request is stored on the
 * RulesPresenter's model, so a repeated confirm cancels the one still running. The dialog acts as
 * the presenter's SignUpView. onSignUpResult records the outcome on the Rule and, on success,
 * passes a SignUpEntity to the caller's consumer and closes the dialog.
 */
package mall.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.mall.R;
import com.elrotia.mall.activity.MallSaleDetailActivity;
import com.elrotia.mall.model.Rule;
import com.elrotia.mall.model.SignUpInput;
import com.elrotia.mall.model.SignUpOutput;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.api.AppConfig;
import app.mall.api.AuctionApi;
import app.core.mall.data.AuctionModel;
import app.mall.api.SignUpCallback;
import app.list.item.SignUpEntity;
import app.auction.RulesPresenter;
import app.core.mall.presenter.SignUpListener;
import app.mall.view.SignUpView;
import io.reactivex.functions.Consumer;

import java.util.HashMap;

import org.jetbrains.annotations.Nullable;

public class AuctionRulesDialog extends Dialog implements View.OnClickListener, SignUpView {
    public CheckBox agreeCheckBox;
    public MallSaleDetailActivity activity;
    public Button closeButton;
    public Context context;
    public Button confirmButton;
    public Rule rule;
    public TextView titleText;
    public TextView remindText;
    public TextView rulesText;
    public RulesPresenter presenter;
    /**
     * Receives the SignUpEntity built in onSignUpResult. It is stored raw, although the
     * constructor takes a Consumer of SignUpEntity.
     */
    public Consumer resultConsumer;
    public String productId;
    public String skuId;
    public String storeId;
    public String channelCode;
    public String activityId;

    /**
     * The context is used for resources, for dp conversion and to build the presenter. The ids are
     * kept for the sign-up request. The window setup matches the bid dialog: no title and a
     * transparent background.
     */
    public AuctionRulesDialog(@NonNull Context context, Consumer<SignUpEntity> resultConsumer, Rule rule, MallSaleDetailActivity activity, String productId, String skuId, String storeId, String channelCode, String activityId) {
        super(context);
        this.context = context;
        this.resultConsumer = resultConsumer;
        this.rule = rule;
        this.activity = activity;
        this.productId = productId;
        this.skuId = skuId;
        this.storeId = storeId;
        this.channelCode = channelCode;
        this.activityId = activityId;
        Window window = getWindow();
        requestWindowFeature(1);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0);
        window.setWindowAnimations(R.style.mall_dialogWindowAnim);
        window.setBackgroundDrawable(background);
    }

    /**
     * The window height is 541 dp converted to pixels, so a density of 3 gives 1623 px. The box
     * starts unchecked, but refreshConfirmButton is not called here, so the confirm button looks
     * as the layout defines it until the first tap.
     */
    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_dialog_auction_rules);
        this.rulesText = (TextView) findViewById(R.id.tv_rules_detail);
        this.agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        this.titleText = (TextView) findViewById(R.id.tv_rules_title);
        this.remindText = (TextView) findViewById(R.id.tv_rules);
        this.closeButton = (Button) findViewById(R.id.left_btn);
        this.confirmButton = (Button) findViewById(R.id.right_btn);
        this.closeButton.setOnClickListener(this);
        this.confirmButton.setOnClickListener(this);
        this.agreeCheckBox.setOnClickListener(this);
        this.remindText.setOnClickListener(this);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = AppConfig.screenWidth;
        params.height = (int) (541.0f * this.context.getResources().getDisplayMetrics().density);
        params.alpha = 1.0f;
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().setGravity(80);
        setCanceledOnTouchOutside(true);
        this.presenter = new RulesPresenter(this.context, this);
        this.titleText.setText(this.rule.getTitle());
        this.remindText.setText(this.rule.getRemind());
        this.agreeCheckBox.setChecked(false);
        try {
            // On API 24 and above, fromHtml takes flags (63); older releases use the one-argument
            // form. Any exception is printed, and the dialog still opens without rule text.
            if (Build.VERSION.SDK_INT >= 24) {
                this.rulesText.setText(Html.fromHtml(this.rule.getRule(), 63));
            } else {
                this.rulesText.setText(Html.fromHtml(this.rule.getRule()));
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    @Override // android.view.View.OnClickListener
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        // A CheckBox toggles itself before onClick runs, so refreshConfirmButton reads the new
        // state. Setting the same value again changes nothing.
        if (viewId == R.id.checkbox) {
            refreshConfirmButton();
            this.agreeCheckBox.setChecked(this.agreeCheckBox.isChecked());
        } else if (viewId == R.id.tv_rules) {
            // Tapping the remind text toggles the box by hand, then restyles the confirm button.
            this.agreeCheckBox.setChecked(!this.agreeCheckBox.isChecked());
            refreshConfirmButton();
        } else if (viewId == R.id.left_btn) {
            dismiss();
        } else if (viewId == R.id.right_btn) {
            showLoadingDialog("");
            String nickName = AppConfig.getNickName();
            String headUrl = AppConfig.getUserHeadUrl();
            // The model belongs to the presenter, so its signUpSubscriber survives between taps.
            AuctionModel model = this.presenter.model;
            SignUpListener listener = new SignUpListener(this.presenter);
            // cancel a sign-up request that is still running
            if (model.signUpSubscriber != null && !model.signUpSubscriber.isDisposed()) {
                model.signUpSubscriber.dispose();
            }
            HashMap<String, String> headers = new HashMap<>();
            // Fixed biz_from and biz_scenario header values are sent with the sign-up request.
            headers.put("biz_from", "1005");
            headers.put("biz_scenario", "300");
            SignUpInput input = new SignUpInput(this.productId, this.skuId, nickName, headUrl, this.storeId, this.channelCode, this.activityId);
            io.reactivex.Observable call = HttpManager.Companion.getInstance().getService(AuctionApi.class).signUp(input, headers);
            // The new subscriber is stored on the model so that the next confirm can dispose it.
            model.signUpSubscriber = new APISubscriber<>(new SignUpCallback(listener));
            HttpManager.Companion.getInstance().toSubscribe(call, model.signUpSubscriber);
        }
        // Runs for every click, including the branches that dismiss the dialog or start the
        // request.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Ties the confirm button to the box. When checked, it gets the normal background and the 222
     * text and is enabled. When unchecked, it gets the other background and the 999 text and is
     * disabled.
     */
    public final void refreshConfirmButton() {
        if (this.agreeCheckBox.isChecked()) {
            this.confirmButton.setBackgroundResource(R.drawable.mall_shape_shop_now_bg);
            this.confirmButton.setTextColor(this.context.getResources().getColor(R.color.lib_gray_222));
            this.confirmButton.setEnabled(true);
            return;
        }
        this.confirmButton.setBackgroundResource(R.drawable.mall_shape_shop_now_enable_bg);
        this.confirmButton.setTextColor(this.context.getResources().getColor(R.color.lib_black_999));
        this.confirmButton.setEnabled(false);
    }

    @Override // app.mall.view.SignUpView
    public void onSignUpResult(@Nullable SignUpOutput output, @Nullable String errCode, @Nullable String errMsg) {
        // With no output, the rule is marked not signed up, the consumer is not called and the
        // dialog stays open.
        if (output == null) {
            this.rule.setHasSignUp(false);
            return;
        }
        this.rule.setHasSignUp(true);
        try {
            // Consumer.accept declares Exception, hence the try. dismiss runs even if the consumer
            // throws.
            this.resultConsumer.accept(new SignUpEntity(this.rule.getHasSignUp(), output.getMsg()));
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        dismiss();
    }

    @Override
    public void showLoadingDialog(String str) {
        // Loading state is shown on the owning activity rather than in this dialog.
        this.activity.showLoadingDialog(str);
    }

    @Override
    public void hideLoadingDialog() {
        this.activity.dismissProgressDialog();
    }
}
