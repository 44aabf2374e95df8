/*
 * Updates the order detail page from a list holding a banner model and a QR model. It reads the
 * banner at index 0 and the QR at index 1, matching the order BannerQrCombiner builds. It edits
 * the presenter's shared detailItems list in place. It may insert a warm-service row or a banner
 * row with a divider before the shop title. It may insert the QR row after the status row, with a
 * divider. The view is told to refresh only when one of those changes took place.
 */
package app.order.list;

import android.text.TextUtils;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.order.model.detail.BannerModel;
import com.elrotia.order.model.detail.IBaseDetail;
import com.elrotia.order.model.detail.OrderDetailOutput;
import com.elrotia.order.model.detail.QrModel;
import com.elrotia.order.model.order.DividerModel;
import com.elrotia.order.model.order.WarmServiceModel;

import java.util.List;
import java.util.Objects;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DetailResultCallback implements APICallback {
    public final OrderDetailPresenter presenter;
    public final OrderDetailOutput detailOutput;

    // Constructor

    public DetailResultCallback(OrderDetailPresenter presenter, OrderDetailOutput detailOutput) {
        this.presenter = presenter;
        this.detailOutput = detailOutput;
    }

    // APICallback implementation

    @Override
    public void onError(@NotNull APIException e) {

    }

    @Override
    public void onNext(@Nullable Object o) {
        // Index 1 is read later without a size check, so a non-empty list must hold both entries.
        List<IBaseDetail> models = (List<IBaseDetail>) o;

        if (presenter.view == null || models == null || models.isEmpty()) {
            return;
        }

        boolean isMove = false;
        boolean needChange = false;
        int topIndex = 0;
        int qrIndex = 0;
        BannerModel bannerModel = (BannerModel) models.get(0);
        // Banner data counts only when there is no loyalty reward and the banner's data list is
        // non-empty. Warm-service data needs only a non-null warm service output.
        boolean hasBannerData = detailOutput.loyaltyReward == null && bannerModel != null && bannerModel.getData() != null && !bannerModel.getData().isEmpty();
        boolean hasWarmData = bannerModel != null && bannerModel.getWarmServiceOutput() != null;

        // A sourceFrom of "1" skips the whole banner and warm-service block. In that case
        // needChange stays false.
        if ((hasBannerData || hasWarmData) && !Objects.equals("1", presenter.sourceFrom)) {
            needChange = true;
            // With no statusModel, topIndex stays 0 and any new row goes to the head of the list.
            // With a redEnvelopeModel present, nothing is inserted.
            if (presenter.statusModel != null) {
                if (presenter.redEnvelopeModel == null) {
                    presenter.statusModel.isBottom = true;
                    presenter.shopTitleModel.isTop = true;

                    // The element just after the status row is swapped for a fresh DividerModel.
                    // topIndex then moves to the shop title, so the new row lands before it. For
                    // example, [status, X, shopTitle] becomes [status, divider, warm, divider,
                    // shopTitle].
                    topIndex = presenter.detailItems.indexOf(presenter.statusModel) + 1;
                    presenter.detailItems.remove(topIndex);
                    presenter.detailItems.add(topIndex, new DividerModel());

                    topIndex = presenter.detailItems.indexOf(presenter.shopTitleModel);
                }
                else {
                    needChange = false;
                }
            }
            // 判断是否需要添加保温服务或落地页Banner
            if (needChange && detailOutput.redpack == null && !presenter.detailItems.contains(presenter.bannerModel) && !presenter.detailItems.contains(presenter.warmServiceModel)) {
                DividerModel midDivider = new DividerModel();
                // Warm service wins when both kinds of data exist. In that case the banner is not
                // shown.
                if (hasWarmData) {
                    if (presenter.warmServiceModel == null) {
                        presenter.warmServiceModel = new WarmServiceModel();
                    }
                    presenter.warmServiceModel.setViewType(1);
                    presenter.warmServiceModel.setData(bannerModel.getWarmServiceOutput());
                    presenter.detailItems.add(topIndex, presenter.warmServiceModel);
                } else {
                    presenter.bannerModel = bannerModel;
                    presenter.detailItems.add(topIndex, presenter.bannerModel);
                }
                presenter.detailItems.add(topIndex + 1, midDivider);
            }
        }

        // 加工二维码
        QrModel qrModel = (QrModel) models.get(1);
        // A QR row needs both the code and the description image, and at least three rows already
        // in the list.
        if (qrModel != null && !TextUtils.isEmpty(qrModel.getQrcode())
                && !TextUtils.isEmpty(qrModel.getQrCodeDescImg()) && presenter.detailItems.size() > 2) {
            // This adds the QR row only if it is not already in the list, and never when
            // orderStatusTitleType is 2.
            if ((presenter.qrModel == null || !presenter.detailItems.contains(presenter.qrModel)) && detailOutput.orderStatusTitleType != 2) {
                // Placement order: right after the status row, else before the warm-service row,
                // else before the banner. If none of these is in the list, qrIndex stays 0 and the
                // QR row goes to the head.
                if (presenter.statusModel != null && presenter.detailItems.contains(presenter.statusModel)) {
                    qrIndex = presenter.detailItems.indexOf(presenter.statusModel) + 1;
                    qrModel.setHasTop(true);
                    presenter.statusModel.isBottom = false;
                    if (presenter.lineDividerModel != null) {
                        presenter.detailItems.remove(presenter.lineDividerModel);
                        if (presenter.shopTitleModel != null && presenter.detailItems.contains(presenter.shopTitleModel)) {
                            presenter.shopTitleModel.isTop = true;
                        }
                    }
                } else if (presenter.warmServiceModel != null && presenter.detailItems.contains(presenter.warmServiceModel)) {
                    qrIndex = presenter.detailItems.indexOf(presenter.warmServiceModel);
                } else if (presenter.bannerModel != null && presenter.detailItems.contains(presenter.bannerModel)) {
                    qrIndex = presenter.detailItems.indexOf(presenter.bannerModel);
                }
                qrModel.setStoreCode(presenter.storeCode);
                presenter.qrModel = qrModel;
                presenter.detailItems.add(qrIndex, presenter.qrModel);
                int qrCodePosition = presenter.detailItems.indexOf(presenter.qrModel);
                // The divider is added only if the row after the QR is not already a divider. This
                // avoids two dividers in a row.
                if(!((presenter.detailItems.size() > qrCodePosition + 1 ? presenter.detailItems.get(qrCodePosition + 1) : null) instanceof DividerModel)){
                    presenter.detailItems.add(qrIndex + 1, new DividerModel());
                }
                isMove = true;
            }
        }

        if (needChange || isMove) {
            presenter.view.onDataUpdated(presenter.detailItems);
        }
    }
}
