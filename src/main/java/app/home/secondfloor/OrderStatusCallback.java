/*
 * Turns the order status response into a list of status row models, stores them on the presenter's
 * index model and then tells the view. A null response, or one whose entries are all null or have
 * no type, clears the status model instead. When there is no index model, no index list or no card
 * list, nothing happens at all.
 */
package app.home.secondfloor;

import android.text.TextUtils;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.ExtendUtil;
import com.ralnotra.gma.cn.model.home.OrderInfo;
import com.ralnotra.gma.cn.view.OrderStatusView;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class OrderStatusCallback implements APICallback<OrderInfo[]> {
    public final HomeSecondPresenter owner;

    public OrderStatusCallback(HomeSecondPresenter owner) {
        this.owner = owner;
    }

    @Override
    public void onNext(OrderInfo[] data) {
        if (data == null) {
            owner.clearStatusModel();
        } else {
            // This returns without clearing, so any earlier status model stays in place when there
            // is no index list to attach to.
            if (owner.indexModel == null || ExtendUtil.isListNull(owner.indexModel.getList())) {
                return;
            }
            if (owner.cards == null) return;
            ArrayList<OrderStatusView.ItemModel> list = new ArrayList<>();
            for (OrderInfo info : data) {
                if (info == null || TextUtils.isEmpty(info.type)) {
                    continue;
                }
                // Every row gets the same position, the current size of the index list. With a
                // list of 4 entries, each row's position is 4.
                int position =
                        owner.indexModel == null ? 0 : owner.indexModel.getList().size();
                OrderStatusView.ItemModel itemModel =
                        new OrderStatusView.ItemModel(info.leftTopText, info.leftBottomText, info.rightText, info.rightTip, info.url, position
                                , info.leftTopUrl, info.type);

                list.add(itemModel);
            }



            if (list.isEmpty()) {
                owner.clearStatusModel();
            } else {
                owner.indexModel.setStatusModel(new OrderStatusView.DataModel(list));

                if (owner.view != null) {
                    owner.view.onStatusLoad();
                }
            }
        }
    }

    @Override
    public void onError(@NotNull APIException e) {
        // do nothing
    }
}
