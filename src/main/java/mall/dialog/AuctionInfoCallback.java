/*
 * Receives the result of a bid request made from an AuctionOfferDialog. On success it hides the
 * loading indicator, dismisses the dialog, passes the dialog's currentBid to its resultConsumer
 * and shows the server's message. On error it always hides the loading indicator and then branches
 * on the error code. One code keeps the dialog open, reloads its auction data and shows the error
 * text inside it. Three other codes close the dialog as a success would, but show the error
 * message instead.
 */
package mall.dialog;

import android.text.TextUtils;
import android.view.View;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.mall.R;
import com.elrotia.mall.model.AuctionDialogInfoOutput;

import app.mall.api.AuctionApi;

import app.util.MapBuilder;

import io.reactivex.Observable;

import java.util.HashMap;

import org.jetbrains.annotations.NotNull;

public class AuctionInfoCallback implements APICallback {
    public final AuctionOfferDialog dialog;

    public AuctionInfoCallback(AuctionOfferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onNext(Object result) {
        AuctionDialogInfoOutput auctionData = (AuctionDialogInfoOutput) result;
        // The loading indicator is hidden before the try block, so it clears even if a later step
        // throws.
        this.dialog.activity.hideLoadingDialog();
        // An exception from dismissing, the consumer or the toast is caught and printed, and the
        // steps after it in this block are skipped.
        try {
            this.dialog.dismiss();
            this.dialog.resultConsumer.accept(this.dialog.currentBid);
            DialogUtil.showShortPromptToast(this.dialog.activity, auctionData.getMsg());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(@NotNull APIException tr) {
        this.dialog.activity.hideLoadingDialog();
        // Each code is compared through its String.valueOf form; a code matching none of the
        // listed values leaves the dialog open with only the loading indicator hidden.
        if (TextUtils.equals(String.valueOf(tr.getMErrorCode()), "6000103")) {
            AuctionOfferDialog auctionOfferDialog = this.dialog;
            String str = auctionOfferDialog.saleId;
            String str2 = auctionOfferDialog.productId;
            String str3 = auctionOfferDialog.skuId;
            String str4 = auctionOfferDialog.storeId;
            HashMap build = MapBuilder.mapOfPairs("biz_from", "1004", "biz_scenario", "300");
            // The request reuses the dialog's sale, product, SKU, store, session and channel ids
            // together with the fixed biz_from and biz_scenario pairs. It runs asynchronously, so
            // AuctionDialogCallback rebinds the dialog later, after the lines below have already
            // run.
            Observable apiCall = HttpManager.Companion.getInstance().getService(AuctionApi.class).initAuctionPlace(str, str2, str3, str4, auctionOfferDialog.sessionId, auctionOfferDialog.channelCode, build);
            APISubscriber aPISubscriber = new APISubscriber<>(new AuctionDialogCallback(auctionOfferDialog));
            HttpManager.Companion.getInstance().toSubscribe(apiCall, aPISubscriber);
            auctionOfferDialog.refreshAllStates();
            auctionOfferDialog.refreshAllStates();
            auctionOfferDialog.refreshAllStates();
            // The dialog stays open in this branch: it is marked as recorded and its description
            // area shows the server message, or empty text when there is none.
            this.dialog.bidRecorded = true;
            this.dialog.descLayout.setVisibility(View.VISIBLE);
            this.dialog.popDescText.setText(TextUtils.isEmpty(tr.getMessage()) ? "" : tr.getMessage());
        } else if (TextUtils.equals("6000101", String.valueOf(tr.getMErrorCode())) || TextUtils.equals("6000104", String.valueOf(tr.getMErrorCode())) || TextUtils.equals("6000102", String.valueOf(tr.getMErrorCode()))) {
            try {
                // The consumer gets currentBid even though the request failed, and its exception
                // is caught separately so the dialog is still dismissed and the toast still shows.
                this.dialog.resultConsumer.accept(this.dialog.currentBid);
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.dialog.dismiss();
            String message = tr.getMessage();
            if (TextUtils.isEmpty(message)) {
                message = this.dialog.activity.getString(R.string.mall_default_exception_message);
            }
            DialogUtil.showShortPromptToast(this.dialog.activity, message);
        }
    }
}
