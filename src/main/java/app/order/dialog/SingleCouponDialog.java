/*
 * Works in one of two modes, set by setData or setPointsData, each of which clears the other's
 * fields; the mode decides what a row tap and the confirm button do. In coupon mode, a tap goes to
 * onCouponClick, which applies or toggles by type, and confirm reports every coupon with its final
 * selectType. In points mode, a tap goes to onPointsCouponClick, which keeps at most one row
 * picked in pointsIndex, and confirm exchanges that row. Rows are built one per product in order,
 * so pointsIndex indexes both the adapter and exchangeCoupons.
 */
package app.order.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.order.R;
import com.elrotia.order.adapter.SingleCouponAdapter;
import com.elrotia.order.model.coupon.CouponListModel;
import com.elrotia.order.model.coupon.IDialogModel;
import com.elrotia.order.model.coupon.PointsCouponModel;
import com.elrotia.order.model.order.NonProductCouponItem;
import com.elrotia.order.model.order.NonProductCouponOutput;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of the order's non-product coupons: order (30) and delivery (50) coupons apply on
 * tap, cash coupons (70) are picked several at a time and applied on confirm, later coupons (80)
 * are only shown. It also lists the points-exchange coupons, one of which is exchanged on confirm.
 */
public class SingleCouponDialog extends Dialog {

    public static final int TYPE_ORDER = 30;
    public static final int TYPE_DELIVERY = 50;
    public static final int TYPE_CASH = 70;
    public static final int TYPE_LATER = 80;

    public TextView titleView;
    public TextView tipsView;
    public TextView confirmView;
    public RecyclerView listView;
    public SingleCouponAdapter adapter;
    public List<NonProductCouponItem> coupons;
    public int type;
    public SingleCouponSelectListener selectListener;
    public List<NonProductCouponOutput.Points.ExchangeCoupon> exchangeCoupons;
    public PointsExchangeListener pointsListener;
    /**
     * -1 means no exchange coupon is picked.
     */
    public int pointsIndex = -1;

    public SingleCouponDialog(Context context) {
        super(context, R.style.order_Dialog);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_v_single_coupon_dialog, null);
        setContentView(view);
        Window window = getWindow();
        if (window != null) {
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        titleView = view.findViewById(R.id.tv_title);
        tipsView = view.findViewById(R.id.tv_tips);
        confirmView = view.findViewById(R.id.tv_confirm);
        listView = view.findViewById(R.id.rv_list);
        listView.setLayoutManager(new LinearLayoutManager(context));
        adapter = new SingleCouponAdapter(context);
        listView.setAdapter(adapter);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        adapter.setItemClickListener(new CouponListModel.OnItemClickListener() {
            @Override
            public void onItemClick(int position) {
                onCouponClick(position);
            }
        });
        adapter.setPointsClickListener(new PointsCouponModel.PointsClickListener() {
            @Override
            public void onPointsClick(int position, boolean selectCount) {
                onPointsCouponClick(position);
            }
        });
        confirmView.setOnClickListener(v -> onConfirm());
    }

    public void setData(List<NonProductCouponItem> coupons, int type, int usableNumber, SingleCouponSelectListener listener) {
        this.coupons = coupons;
        this.type = type;
        this.selectListener = listener;
        // Clearing the points fields sends onConfirm down the coupon path.
        this.exchangeCoupons = null;
        this.pointsListener = null;
        titleView.setText(type == TYPE_DELIVERY ? R.string.order_delivery_coupon_title
                : type == TYPE_ORDER ? R.string.order_order_coupon_title
                : type == TYPE_CASH ? R.string.order_cash_coupon : R.string.order_coupon_title);
        // A negative count hides the tip; 0 shows it with zero usable.
        if (usableNumber >= 0) {
            tipsView.setVisibility(View.VISIBLE);
            tipsView.setText(getContext().getString(R.string.order_coupon_can_use, usableNumber));
        } else {
            tipsView.setVisibility(View.GONE);
        }
        // Only cash coupons are applied on confirm, so only they show the button.
        confirmView.setVisibility(type == TYPE_CASH ? View.VISIBLE : View.GONE);
        List<IDialogModel> models = new ArrayList<>();
        if (coupons != null) {
            for (NonProductCouponItem item : coupons) {
                // Null coupons get no row, so when nulls are present a row's position can differ
                // from its index in coupons; clicks read the row's own item.
                if (item != null) {
                    models.add(new CouponListModel(item, type));
                }
            }
        }
        adapter.setData(models);
    }

    public void setPointsData(String title, List<NonProductCouponOutput.Points.ExchangeCoupon> products, PointsExchangeListener listener) {
        this.exchangeCoupons = products;
        this.pointsListener = listener;
        // Clearing coupons makes onCouponClick ignore taps, since the rows are now points models.
        this.coupons = null;
        this.selectListener = null;
        this.pointsIndex = -1;
        titleView.setText(title);
        tipsView.setVisibility(View.GONE);
        confirmView.setVisibility(View.VISIBLE);
        confirmView.setText(R.string.order_points_exchange_confirm);
        // Stays disabled until onPointsCouponClick finds a picked row.
        confirmView.setEnabled(false);
        List<IDialogModel> models = new ArrayList<>();
        // products must not be null here, because it is read without a check.
        for (NonProductCouponOutput.Points.ExchangeCoupon coupon : products) {
            PointsCouponModel model = new PointsCouponModel();
            model.convertData(coupon);
            models.add(model);
        }
        adapter.setData(models);
    }

    public final void onCouponClick(int position) {
        // Also guards the cast below: in points mode coupons is null and the rows are not
        // CouponListModel.
        if (coupons == null || position < 0 || position >= adapter.getData().size()) {
            return;
        }
        NonProductCouponItem item = ((CouponListModel) adapter.getData().get(position)).getMData();
        if (type == TYPE_LATER) {
            return;
        }
        if (type == TYPE_CASH) {
            // several cash coupons can be picked; they are applied together on confirm
            item.isSelected = !item.isSelected;
            // selectType mirrors the flag: 1 when picked, 0 otherwise.
            item.selectType = item.isSelected ? 1 : 0;
            adapter.notifyItemChanged(position);
            if (selectListener != null) {
                selectListener.onCouponSelected(item, item.isSelected, position);
            }
            return;
        }
        // Order and delivery coupons close the dialog on tap and report the opposite of the
        // current flag, so tapping the applied coupon asks to remove it. The flag itself is left
        // for the listener to change.
        dismiss();
        if (selectListener != null) {
            selectListener.onCouponSelected(item, !item.isSelected, position);
        }
    }

    /** One exchange coupon at a time: the last tapped one stays picked. */
    public final void onPointsCouponClick(int position) {
        List<IDialogModel> models = adapter.getData();
        for (int i = 0; i < models.size(); i++) {
            PointsCouponModel model = (PointsCouponModel) models.get(i);
            if (model.getDataModel() == null) {
                continue;
            }
            if (i == position) {
                // The tapped row's own flag, as it stands when the click arrives, decides: picked
                // keeps this index, and not picked clears it.
                pointsIndex = model.getDataModel().isSelected() ? i : -1;
            } else if (model.getDataModel().isSelected()) {
                // Any other picked row is unpicked and redrawn, so at most one stays picked.
                model.getDataModel().setSelected(false);
                adapter.notifyItemChanged(i);
            }
            model.setSelectCounts(pointsIndex >= 0 ? 1 : 0);
        }
        // E.g. with row 1 picked, a tap that leaves row 3 picked clears row 1, sets pointsIndex to
        // 3 and enables confirm.
        confirmView.setEnabled(pointsIndex >= 0);
    }

    public final void onConfirm() {
        if (pointsListener != null) {
            // Without a valid pick, the dialog stays open and nothing is exchanged; the coupon
            // path below is never taken in points mode.
            if (pointsIndex >= 0 && exchangeCoupons != null && pointsIndex < exchangeCoupons.size()) {
                dismiss();
                pointsListener.onExchange(exchangeCoupons.get(pointsIndex));
            }
            return;
        }
        dismiss();
        if (selectListener != null && coupons != null) {
            // Every non-null coupon is reported, not only the picked ones; the listener tells them
            // apart by selectType.
            ArrayList<NonProductCouponItem> picked = new ArrayList<>();
            for (NonProductCouponItem item : coupons) {
                if (item != null) {
                    item.selectType = item.isSelected ? 1 : 0;
                    picked.add(item);
                }
            }
            selectListener.onCouponsConfirmed(picked);
        }
    }

    public interface SingleCouponSelectListener {
        /**
         * selected is the state the coupon is asked to take, and index is its row position.
         */
        void onCouponSelected(NonProductCouponItem selectedItem, boolean selected, int index);

        void onCouponsConfirmed(ArrayList<NonProductCouponItem> coupons);
    }

    public interface PointsExchangeListener {
        void onExchange(NonProductCouponOutput.Points.ExchangeCoupon exchangeCoupon);
    }
}
