/*
 * A bottom-sheet dialog lets the user raise an auction bid above the current price, either in
 * fixed steps or by three quick increments, up to a ceiling, and then submit it. The caller must
 * call showAuction before the first show, because onCreate looks up the views and then calls
 * bindData with the stored auctionData. The bid state lives both in fields (currentBid, maxPrice,
 * stepPrice) and in the texts of numberText, currentText, rangeText and availableText. Several
 * checks reread those texts, so each change updates the field and its text together. One debounced
 * click listener handles every control and finishes each bid change by refreshing the button
 * states and the hint layout.
 */
package mall.dialog;

import android.app.Dialog;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.mall.R;
import com.elrotia.mall.activity.MallSaleDetailActivity;
import com.elrotia.mall.model.AuctionDialogOutput;
import com.elrotia.mall.model.AuctionPlaceInput;

import app.api.AppConfig;
import app.mall.api.AuctionApi;
import app.text.DebounceClickListener;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.List;

public class AuctionOfferDialog extends Dialog {
    public ImageView addButton;
    public Button closeButton;
    public TextView confirmButton;
    public TextView currentText;
    /**
     * The proposed bid shown in numberText. bindData starts it at the category 2 price, and the
     * step and quick buttons change it.
     */
    public int currentBid = 0;
    public TextView descText;
    public RelativeLayout descLayout;
    public boolean bidRecorded;
    /**
     * Default quick increments. bindData replaces all three only when quickPriceList has at least
     * three entries.
     */
    public int quickPrice1 = 1;
    public int quickPrice2 = 2;
    public int quickPrice3 = 5;
    /**
     * Ceiling for the bid, taken from category 1. availableText shows it with a trailing ".0"
     * removed.
     */
    public double maxPrice = 0.0d;
    /**
     * Amount one add or subtract click moves the bid, taken from category 3. When it is zero, the
     * quick buttons show "0".
     */
    public int stepPrice = 0;
    public Button quickButton1;
    public Button quickButton2;
    public Button quickButton3;
    public TextView titleText1;
    public TextView titleText2;
    public TextView titleText3;
    public TextView titleText5;
    public TextView availableText;
    public MallSaleDetailActivity activity;
    public boolean addDisabled;
    public ImageView subtractButton;
    public TextView rangeText;
    public boolean subtractDisabled;
    public TextView numberText;
    /**
     * Ceiling hint text. An empty value falls back to R.string.mall_out_text. isEmpty is called on
     * it directly, so showAuction must pass a non-null value.
     */
    public String outOfStockText;
    public String saleId;
    public String productId;
    public String skuId;
    public String storeId;
    public String channelCode;
    public String sessionId;
    public AuctionDialogOutput auctionData;
    public Consumer<Integer> resultConsumer;
    public TextView popDescText;
    /**
     * Debounced handler shared by every clickable view. The view id selects the branch, and each
     * branch returns early when its control is currently disabled or out of range.
     */
    public DebounceClickListener clickListener = new DebounceClickListener() {
        @Override
        public void onDebouncedClick(View v) {
            int viewId = v.getId();
            if (viewId == R.id.img_auction_add) {
                if (AuctionOfferDialog.this.addDisabled) {
                    return;
                }
                // Step up. For example, a bid of 100 with a step of 10 becomes 110.
                // refreshAddState then disables add if another step would pass maxPrice.
                AuctionOfferDialog.this.currentBid += AuctionOfferDialog.this.stepPrice;
                AuctionOfferDialog.this.numberText.setText(String.valueOf(AuctionOfferDialog.this.currentBid));
                AuctionOfferDialog.this.refreshAddState();
                // Subtract is re-enabled only once the bid is above the current price in
                // currentText. That text is always an int set by bindData, so parseDouble accepts
                // it.
                if (Double.parseDouble(AuctionOfferDialog.this.currentText.getText().toString()) < AuctionOfferDialog.this.currentBid) {
                    AuctionOfferDialog.this.subtractButton.setImageResource(R.drawable.mall_icon_auction_subtract);
                    AuctionOfferDialog.this.subtractDisabled = false;
                }
                AuctionOfferDialog.refreshQuickButtons(AuctionOfferDialog.this);
                AuctionOfferDialog.hideRecordedDesc(AuctionOfferDialog.this);
            }
            if (viewId == R.id.iv_mall_icon_auction_subtract) {
                if (AuctionOfferDialog.this.subtractDisabled) {
                    return;
                }
                // Step down, for example from 110 to 100 with a step of 10. refreshSubtractState
                // disables subtract once the bid is no longer above the current price.
                AuctionOfferDialog.this.currentBid -= AuctionOfferDialog.this.stepPrice;
                AuctionOfferDialog.this.numberText.setText(String.valueOf(AuctionOfferDialog.this.currentBid));
                AuctionOfferDialog.this.refreshSubtractState();
                // If one more step would still fit under maxPrice, add is re-enabled and the
                // ceiling hint is hidden and cleared. Visibility 0 is VISIBLE and 4 is INVISIBLE.
                if (AuctionOfferDialog.this.stepPrice + AuctionOfferDialog.this.currentBid <= AuctionOfferDialog.this.maxPrice) {
                    AuctionOfferDialog.this.addButton.setImageResource(R.drawable.mall_auction_add);
                    AuctionOfferDialog.this.addDisabled = false;
                    if (AuctionOfferDialog.this.descLayout.getVisibility() == 0) {
                        AuctionOfferDialog.this.descLayout.setVisibility(4);
                    }
                    AuctionOfferDialog.this.popDescText.setText("");
                }
                AuctionOfferDialog.refreshQuickButtons(AuctionOfferDialog.this);
                AuctionOfferDialog.hideRecordedDesc(AuctionOfferDialog.this);
            }
            if (viewId == R.id.bt_make1) {
                // The click is ignored when the bid plus this increment would exceed the ceiling
                // shown in availableText. For example, 480 plus 50 is more than 500.
                if (AuctionOfferDialog.isOutOfLimit(AuctionOfferDialog.this, AuctionOfferDialog.this.quickPrice1, AuctionOfferDialog.this.quickButton1)) {
                    return;
                }
                // addQuickPrice adds the value shown on the button. bindData set that text from
                // quickPrice1, or "0" when stepPrice is 0, in which case the bid does not change.
                AuctionOfferDialog.this.addQuickPrice(AuctionOfferDialog.this.quickButton1, AuctionOfferDialog.this.quickPrice1);
                AuctionOfferDialog.this.refreshAllStates();
                AuctionOfferDialog.hideRecordedDesc(AuctionOfferDialog.this);
            }
            if (viewId == R.id.bt_make2) {
                if (AuctionOfferDialog.isOutOfLimit(AuctionOfferDialog.this, AuctionOfferDialog.this.quickPrice2, AuctionOfferDialog.this.quickButton2)) {
                    return;
                }
                AuctionOfferDialog.this.addQuickPrice(AuctionOfferDialog.this.quickButton2, AuctionOfferDialog.this.quickPrice2);
                AuctionOfferDialog.this.refreshAllStates();
                AuctionOfferDialog.hideRecordedDesc(AuctionOfferDialog.this);
            }
            if (viewId == R.id.bt_make3) {
                if (AuctionOfferDialog.isOutOfLimit(AuctionOfferDialog.this, AuctionOfferDialog.this.quickPrice3, AuctionOfferDialog.this.quickButton3)) {
                    return;
                }
                AuctionOfferDialog.this.addQuickPrice(AuctionOfferDialog.this.quickButton3, AuctionOfferDialog.this.quickPrice3);
                AuctionOfferDialog.this.refreshAllStates();
                AuctionOfferDialog.hideRecordedDesc(AuctionOfferDialog.this);
            }
            if (viewId == R.id.bt_offer) {
                // While the user already leads the auction, confirm does nothing. bindData has
                // also restyled the button for that state.
                if (AuctionOfferDialog.this.auctionData.toBidOperation.lead) {
                    return;
                }
                // An unchanged bid that still equals the current price is not sent. Instead the
                // shared hint layout shows the "recorded" message, and bidRecorded lets
                // hideRecordedDesc hide it after the next change.
                if (NumberUtil.stringToDouble(AuctionOfferDialog.this.currentText.getText().toString()) == AuctionOfferDialog.this.currentBid) {
                    AuctionOfferDialog.this.descLayout.setVisibility(0);
                    AuctionOfferDialog.this.bidRecorded = true;
                    AuctionOfferDialog.this.popDescText.setText(AuctionOfferDialog.this.activity.getResources().getString(R.string.mall_auction_desc_record));
                } else {
                    // The loading dialog is shown before the request starts. The response is
                    // handled by AuctionInfoCallback.
                    AuctionOfferDialog.this.activity.showLoadingDialog("");
                    HashMap<String, String> headers = new HashMap<>();
                    // Fixed biz_from and biz_scenario header values are sent with the bid request.
                    headers.put("biz_from", "1002");
                    headers.put("biz_scenario", "300");
                    // The request body holds the ids stored by showAuction, the user's nickname
                    // and avatar URL from AppConfig, and the bid as a string.
                    io.reactivex.Observable call = HttpManager.Companion.getInstance().getService(AuctionApi.class).placeAuctionBid(new AuctionPlaceInput(AuctionOfferDialog.this.productId, AuctionOfferDialog.this.skuId, AuctionOfferDialog.this.saleId, AppConfig.getNickName(), AppConfig.getUserHeadUrl(), AuctionOfferDialog.this.storeId, AuctionOfferDialog.this.channelCode, String.valueOf(AuctionOfferDialog.this.currentBid), AuctionOfferDialog.this.sessionId), headers);
                    APISubscriber apiSubscriber = new APISubscriber<>(new AuctionInfoCallback(AuctionOfferDialog.this));
                    HttpManager.Companion.getInstance().toSubscribe(call, apiSubscriber);
                }
            }
            if (viewId == R.id.bt_dissmiss) {
                AuctionOfferDialog.this.dismiss();
            }
        }
    };

    /**
     * Returns "" for null or empty input, so setText never receives null.
     */
    public final String nonNullText(String str) {
        return !TextUtils.isEmpty(str) ? str : "";
    }

    /**
     * The activity is kept for resources, the loading dialog and string lookups.
     * requestWindowFeature(1) (FEATURE_NO_TITLE) must run before any content is set. The
     * transparent GradientDrawable lets the layout's own background shape show.
     */
    public AuctionOfferDialog(@NonNull MallSaleDetailActivity mallSaleDetailActivity, Consumer<Integer> resultCallback) {
        super(mallSaleDetailActivity);
        this.resultConsumer = resultCallback;
        this.activity = mallSaleDetailActivity;
        Window window = getWindow();
        requestWindowFeature(1);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0);
        window.setWindowAnimations(R.style.mall_dialogWindowAnim);
        window.setBackgroundDrawable(background);
    }

    /**
     * Static accessor for the bid data that showAuction stored.
     */
    public static AuctionDialogOutput getAuctionData(AuctionOfferDialog dialog) {
        return dialog.auctionData;
    }

    /**
     * Dims each quick button whose increment, added to the bid in numberText, would exceed
     * maxPrice.
     */
    public static void refreshQuickButtons(AuctionOfferDialog dialog) {
        dialog.updateQuickButtonAlpha(dialog.quickPrice1, dialog.quickButton1);
        dialog.updateQuickButtonAlpha(dialog.quickPrice2, dialog.quickButton2);
        dialog.updateQuickButtonAlpha(dialog.quickPrice3, dialog.quickButton3);
    }

    // Hides the "bid already recorded" hint once the bid changes
    public static void hideRecordedDesc(AuctionOfferDialog dialog) {
        // Hides the layout only when it is visible and a recorded-bid press has happened.
        if (dialog.descLayout.getVisibility() == 0 && dialog.bidRecorded) {
            dialog.descLayout.setVisibility(4);
        }
    }

    /**
     * Sizes the window to full screen width and 60 percent of screen height, anchored at the
     * bottom (gravity 80). For example, a height of 2000 px gives 1200 px. bindData dereferences
     * auctionData, so onCreate throws if showAuction has not stored it.
     */
    @Override // android.app.Dialog
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mall_popwindow_rule);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = AppConfig.screenWidth;
        params.height = Double.valueOf(AppConfig.screenHeight * 0.6d).intValue();
        params.alpha = 1.0f;
        params.dimAmount = 0.6f;
        getWindow().setAttributes(params);
        getWindow().setGravity(80);
        setCanceledOnTouchOutside(true);
        this.addButton = (ImageView) findViewById(R.id.img_auction_add);
        this.confirmButton = (TextView) findViewById(R.id.bt_offer);
        this.descText = (TextView) findViewById(R.id.tv_desc);
        this.subtractButton = (ImageView) findViewById(R.id.iv_mall_icon_auction_subtract);
        this.closeButton = (Button) findViewById(R.id.bt_dissmiss);
        this.numberText = (TextView) findViewById(R.id.tv_num);
        this.quickButton1 = (Button) findViewById(R.id.bt_make1);
        this.quickButton2 = (Button) findViewById(R.id.bt_make2);
        this.quickButton3 = (Button) findViewById(R.id.bt_make3);
        this.availableText = (TextView) findViewById(R.id.tv_available);
        this.currentText = (TextView) findViewById(R.id.tv_current);
        this.rangeText = (TextView) findViewById(R.id.tv_range);
        this.descLayout = (RelativeLayout) findViewById(R.id.rl_desc);
        this.titleText1 = (TextView) findViewById(R.id.tv__dialog_title1);
        this.titleText2 = (TextView) findViewById(R.id.tv_title2);
        this.titleText3 = (TextView) findViewById(R.id.tv_title3);
        this.titleText5 = (TextView) findViewById(R.id.tv_title5);
        this.popDescText = (TextView) findViewById(R.id.tv_pop_desc);
        this.addButton.setOnClickListener(this.clickListener);
        this.subtractButton.setOnClickListener(this.clickListener);
        this.closeButton.setOnClickListener(this.clickListener);
        this.confirmButton.setOnClickListener(this.clickListener);
        this.quickButton1.setOnClickListener(this.clickListener);
        this.quickButton2.setOnClickListener(this.clickListener);
        this.quickButton3.setOnClickListener(this.clickListener);
        AuctionDialogOutput actvityDetailInfo = this.auctionData;
        bindData(actvityDetailInfo);
    }

    /**
     * Stores the request ids and bid data, then shows the dialog. Dialog.onCreate runs only on the
     * first show, so a later call changes the ids used by the bid request but does not rebind the
     * views.
     */
    public void showAuction(String activityId, String productId, String skuId, String storeId, String sessionId, AuctionDialogOutput auctionData, String channelCode, String outOfStockText) {
        this.saleId = activityId;
        this.productId = productId;
        this.skuId = skuId;
        this.storeId = storeId;
        this.sessionId = sessionId;
        this.auctionData = auctionData;
        this.channelCode = channelCode;
        this.outOfStockText = outOfStockText;
        super.show();
    }

    /**
     * Reads the price categories: 1 is the ceiling, 2 is the starting bid and 3 is the step. For
     * example, values "500", "100" and "10" give maxPrice 500.0, currentBid 100 and stepPrice 10.
     * It then fills every text and sets the initial button states.
     */
    public final void bindData(AuctionDialogOutput data) {
        List<AuctionDialogOutput.PriceCategoryListDTO> priceList = data.priceCategoryList;
        if (!ExtendUtil.isListNull(priceList)) {
            for (int i = 0; i < priceList.size(); i++) {
                AuctionDialogOutput.PriceCategoryListDTO binder = priceList.get(i);
                if (binder.priceCategory.intValue() == 1) {
                    this.maxPrice = NumberUtil.stringToDouble(String.valueOf(binder.value));
                    this.titleText1.setText(nonNullText(binder.name));
                } else if (binder.priceCategory.intValue() == 2) {
                    this.currentBid = NumberUtil.stringToInteger(binder.value);
                    this.titleText2.setText(nonNullText(binder.name));
                } else if (binder.priceCategory.intValue() == 3) {
                    this.stepPrice = NumberUtil.stringToInteger(binder.value);
                    this.titleText3.setText(nonNullText(binder.name));
                }
            }
        }
        List<String> quickPrice = data.quickPriceList;
        // With fewer than three quick prices, the defaults 1, 2 and 5 stay.
        if (!quickPrice.isEmpty() && quickPrice.size() >= 3) {
            this.quickPrice1 = NumberUtil.stringToInteger(quickPrice.get(0));
            this.quickPrice2 = NumberUtil.stringToInteger(quickPrice.get(1));
            this.quickPrice3 = NumberUtil.stringToInteger(quickPrice.get(2));
        }
        this.titleText5.setText(nonNullText(data.quickText));
        // When stepPrice is 0, every quick button shows "0", so pressing it adds nothing to the
        // bid.
        this.quickButton1.setText(this.stepPrice != 0 ? new StringBuilder("").append(this.quickPrice1).toString() : "0");
        this.quickButton2.setText(this.stepPrice != 0 ? new StringBuilder("").append(this.quickPrice2).toString() : "0");
        this.quickButton3.setText(this.stepPrice != 0 ? new StringBuilder("").append(this.quickPrice3).toString() : "0");
        String quantityText = String.valueOf(this.maxPrice);
        // Drops the decimal part for display. For example, 500.0 becomes "500", while 500.5 has no
        // ".0" and stays "500.5".
        String realQuantityText = quantityText.contains(".0") ? quantityText.substring(0, quantityText.indexOf(".0")) : quantityText;
        this.availableText.setText(realQuantityText);
        // currentText and numberText both start at currentBid. refreshSubtractState therefore
        // disables subtract at first, because the bid is not yet above the current price.
        this.currentText.setText(String.valueOf(this.currentBid));
        this.rangeText.setText(String.valueOf(this.stepPrice));
        this.numberText.setText(String.valueOf(this.currentBid));
        this.descText.setText(!TextUtils.isEmpty(data.description) ? data.description : "");
        // The initial dim state compares the current price plus each button's shown increment
        // against maxPrice.
        refreshQuickButton(this.quickPrice1, this.quickButton1);
        refreshQuickButton(this.quickPrice2, this.quickButton2);
        refreshQuickButton(this.quickPrice3, this.quickButton3);
        // The ceiling hint can appear at once if the starting bid plus one step already exceeds
        // maxPrice.
        refreshAddState();
        refreshSubtractState();
        // When the user leads, the button shows leadText with the grey 999 text and the second
        // background. Otherwise it shows bidText with the 222 text.
        this.confirmButton.setText(data.toBidOperation.lead.booleanValue() ? data.toBidOperation.leadText : data.toBidOperation.bidText);
        this.confirmButton.setTextColor(!data.toBidOperation.lead ? this.activity.getResources().getColor(R.color.lib_gray_222) : this.activity.getResources().getColor(R.color.lib_black_999));
        this.confirmButton.setBackgroundDrawable(!data.toBidOperation.lead ? this.activity.getResources().getDrawable(R.drawable.mall_shape_shop_now_bg) : this.activity.getResources().getDrawable(R.drawable.mall_shape_shop_now_enable_bg));
    }

    /**
     * Dims the button to 0.3 alpha when maxPrice is not above the increment, or when the current
     * price plus the shown increment exceeds it. For example, with maxPrice 500, current 480 and
     * "50", the sum is 530, so the button is dimmed. This only changes the look; isOutOfLimit
     * gates the click itself.
     */
    public final void refreshQuickButton(int number, Button np) {
        if (this.maxPrice <= number || this.maxPrice < NumberUtil.stringToInteger(this.currentText.getText().toString()) + NumberUtil.stringToInteger(np.getText().toString())) {
            np.setAlpha(0.3f);
        } else {
            np.setAlpha(1.0f);
        }
    }

    /**
     * Disables add and shows the ceiling hint when the bid plus one step is over maxPrice. For
     * example, with a step of 10 and a max of 500, a bid of 495 triggers it but 490 does not. This
     * method never re-enables add; the subtract branch and refreshAllStates do that.
     */
    public final void refreshAddState() {
        if (NumberUtil.stringToDouble(this.numberText.getText().toString()) + this.stepPrice > this.maxPrice) {
            this.addButton.setImageResource(R.drawable.mall_auction_add_disabled);
            this.addDisabled = true;
            this.descLayout.setVisibility(0);
            this.popDescText.setText(this.outOfStockText.isEmpty() ? this.activity.getString(R.string.mall_out_text) : this.outOfStockText);
        }
    }

    /**
     * Disables subtract when the bid is not above the current price. Like refreshAddState, it only
     * ever disables.
     */
    public final void refreshSubtractState() {
        if (NumberUtil.stringToDouble(this.currentText.getText().toString()) >= this.currentBid) {
            this.subtractButton.setImageResource(R.drawable.mall_icon_subtract_disabled);
            this.subtractDisabled = true;
        }
    }

    /**
     * Adds the button's displayed value to the bid. Its alpha is set from the current price plus
     * the new bid, but the click handler calls refreshAllStates straight after, which recomputes
     * the alpha of every quick button.
     */
    public final void addQuickPrice(Button button, int i) {
        this.currentBid += NumberUtil.stringToInteger(button.getText().toString());
        this.numberText.setText(String.valueOf(this.currentBid));
        if (this.maxPrice < NumberUtil.stringToInteger(this.currentText.getText().toString()) + NumberUtil.stringToInteger(this.numberText.getText().toString())) {
            button.setAlpha(0.3f);
        } else {
            button.setAlpha(1.0f);
        }
    }

    /**
     * Recomputes both step buttons from the displayed texts. For example, with bid 120, step 10,
     * current 100 and ceiling 130: 110 is at least 100, so subtract is enabled; 130 reaches 130,
     * so add is disabled and the ceiling hint is shown.
     */
    public final void refreshAllStates() {
        double number = NumberUtil.stringToDouble(this.numberText.getText().toString());
        double currentPrice = NumberUtil.stringToDouble(this.currentText.getText().toString());
        double priceRange = NumberUtil.stringToDouble(this.rangeText.getText().toString());
        double maxPrice = NumberUtil.stringToDouble(this.availableText.getText().toString());
        if (number - priceRange < currentPrice) {
            this.subtractButton.setImageResource(R.drawable.mall_icon_subtract_disabled);
            this.subtractDisabled = true;
        } else {
            this.subtractButton.setImageResource(R.drawable.mall_icon_auction_subtract);
            this.subtractDisabled = false;
        }
        if (priceRange + number >= maxPrice) {
            this.addButton.setImageResource(R.drawable.mall_auction_add_disabled);
            this.addDisabled = true;
            this.descLayout.setVisibility(0);
            this.popDescText.setText(this.outOfStockText.isEmpty() ? this.activity.getString(R.string.mall_out_text) : this.outOfStockText);
        } else {
            this.addButton.setImageResource(R.drawable.mall_auction_add);
            this.addDisabled = false;
            this.descLayout.setVisibility(4);
        }
        updateQuickButtonAlpha(this.quickPrice1, this.quickButton1);
        updateQuickButtonAlpha(this.quickPrice2, this.quickButton2);
        updateQuickButtonAlpha(this.quickPrice3, this.quickButton3);
    }

    /**
     * Tells whether the bid in numberText plus this increment would exceed the ceiling text. True
     * makes the click handler ignore the quick button.
     */
    public static boolean isOutOfLimit(AuctionOfferDialog dialog, int price, Button button) {
        return NumberUtil.stringToDouble(dialog.numberText.getText().toString()) + ((double) price) > NumberUtil.stringToDouble(dialog.availableText.getText().toString());
    }

    /**
     * Sets a quick button's alpha from the proposed bid in numberText plus its increment. For
     * example, bid 450 plus 100 is above 500, giving 0.3.
     */
    public final void updateQuickButtonAlpha(int price, Button button) {
        if (this.maxPrice < NumberUtil.stringToInteger(this.numberText.getText().toString()) + price) {
            button.setAlpha(0.3f);
        } else {
            button.setAlpha(1.0f);
        }
    }
}
