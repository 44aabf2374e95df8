/*
 * The order payment screen's view contract, which the presenter uses to push data and results. It
 * covers loading the payment model, refreshing adapter rows, product, time, tableware and payment
 * method changes, coupons and agreements, add-ons, store info, and submit success or failure.
 * Every member returns void except getTrackLocStoreInfo, which is how the view hands data back.
 */
package order.view;

import android.text.SpannableString;

import com.elrotia.library.model.notice.RightAgreement;
import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.order.model.order.AddonOutput;
import com.elrotia.order.model.order.BasePayload;
import com.elrotia.order.model.order.CouponItem;
import com.elrotia.order.model.order.IBaseModel;
import com.elrotia.order.model.order.IBaseProduct;
import com.elrotia.order.model.order.ItemModel;
import com.elrotia.order.model.order.NearStoreOutput;
import com.elrotia.order.model.order.NonProductCouponOutput;
import com.elrotia.order.model.order.OrderAddonOutput;
import com.elrotia.order.model.order.OrderOutput;
import com.elrotia.order.model.order.PaymentModel;
import com.elrotia.order.model.order.PromotionItem;
import com.elrotia.order.model.order.RightCardAgreement;
import com.elrotia.order.model.order.ValidationInfo;

import java.util.List;

import app.ui.loading.LoadingDialogView;

public interface OrderPaymentView extends LoadingDialogView {

    /**
     * One overload passes the item list with the model; the other passes only the model.
     */
    void onDataLoaded(List<IBaseModel> list, PaymentModel paymentModel);

    void onDataLoaded(PaymentModel paymentModel);

    void onDataError(String msg, int code);

    void notifyAdapter(int position);

    /**
     * The payload form of notifyAdapter lets a single row update in part instead of being redrawn
     * whole.
     */
    void notifyAdapter(int position, BasePayload basePayload);

    void updateCityCode();

    void refreshData(OrderOutput orderOutput, String first, String second, String third, String fourth, String fifth);

    void onProductChange(List<IBaseProduct> list, SpannableString spannableString, int value, String text);

    void onProductEmpty();

    void showDepositInfoDialog(String title, String message);

    void updateTableId(String tableId);

    void onTimeChange();

    void onTakeawayTimeChange();

    void onTablewareChange();

    void onTimeExpired();

    void closeCouponDialog();

    void onCouponError(ValidationInfo validationInfo, PromotionItem promotionItem);

    void onMethodChange(String code, String name, int type);

    /**
     * Removes count rows starting at position, for example position 3 and count 2 covers rows 3
     * and 4.
     */
    void onRemoveData(int position, int count);

    void onOrderCouponLoad(NonProductCouponOutput nonProductCouponOutput, CouponItem couponItem);

    void onDeliveryCouponLoad(NonProductCouponOutput nonProductCouponOutput, CouponItem couponItem);

    void onRightAgreement(RightAgreement rightAgreement);

    void onRightCardTerm(RightCardAgreement rightCardAgreement);

    /**
     * One overload gives only the order id; the other adds an extra string.
     */
    void onSubmitSuccess(String orderId);

    void onSubmitSuccess(String orderId, String extra);

    void onSubmitFail(String msg, int code);

    void onShowAddon(AddonOutput addonOutput);

    void onAddonDataGot(OrderAddonOutput orderAddonOutput);

    void onRecommendDataLoad(int position);

    void onUpdateStoreInfo(StoreInfoOutput storeInfoOutput);

    /**
     * The only member that returns a value: it gives the presenter the near-store info the view
     * holds for location tracking.
     */
    NearStoreOutput getTrackLocStoreInfo();

    void onRemark(String remark);

    /**
     * Passes the row position with its item, so the quantity dialog knows which product to change.
     */
    void showInputQuantityDialog(int position, ItemModel itemModel);
}
