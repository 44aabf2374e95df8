/*
 * Receives the result of an auction data request made for an AuctionOfferDialog. On success it
 * stores the result on the dialog and rebinds the dialog from it. On failure it shows a short
 * toast with the error message, or a default string when there is none.
 */
package mall.dialog;

import android.text.TextUtils;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.mall.R;
import com.elrotia.mall.model.AuctionDialogOutput;

import org.jetbrains.annotations.NotNull;

public class AuctionDialogCallback implements APICallback {
    public final AuctionOfferDialog dialog;

    public AuctionDialogCallback(AuctionOfferDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onNext(Object result) {
        // The cast throws ClassCastException if the result is not an AuctionDialogOutput.
        AuctionDialogOutput output = (AuctionDialogOutput) result;
        this.dialog.auctionData = output;
        // bindData receives what AuctionOfferDialog.getAuctionData returns for the dialog, so the
        // field is assigned before this call.
        this.dialog.bindData(AuctionOfferDialog.getAuctionData(this.dialog));
    }

    @Override
    public void onError(@NotNull APIException tr) {
        String errorMessage = TextUtils.isEmpty(tr.getMessage()) ? this.dialog.activity.getString(R.string.mall_default_exception_message) : tr.getMessage();
        DialogUtil.showShortPromptToast(this.dialog.activity, errorMessage);
    }
}
