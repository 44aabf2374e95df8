/*
 * Shows products in a height-capped RecyclerView with an info text and two buttons;
 * ChangeProductConfirmListener and ChangeProductLaterListener read its texts and flag. Unlike
 * ProductsDialog, eventName comes from a string resource in the constructor, so events are tagged
 * without a setter call. The SingleProductsCallback is held by those handlers, not by the dialog.
 */
package app.order.dialog;

import androidx.recyclerview.widget.RecyclerView;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.elrotia.appcatch.appEvent.EventUtil;
import com.elrotia.library.ui.view.MaxHeightRecyclerView;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;

public class SingleProductsDialog extends Dialog {

    public  TextView                infoView;
    public TextView                cancelView;
    public TextView                confirmView;
    public MaxHeightRecyclerView listView;
    public  Boolean                uploadOnDismiss = true;
    public String eventName = "";
    public String cancelText = "";
    public String confirmText = "";
    public SingleProductsDialog(@NonNull Context context) {
        super(context);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.order_v_dialog_single_products, null);
        setContentView(view);
        infoView = view.findViewById(R.id.tv_info);
        listView = view.findViewById(R.id.rv_list);
        cancelView = view.findViewById(R.id.tv_cancel);
        confirmView = view.findViewById(R.id.tv_confirm);
        // Passes the pixel size of 300 dip as the list's maximum height.
        listView.setViewMaxHeight(ExtendUtil.dip2px(getContext(), 300));
        eventName = getContext().getString(R.string.order_no_product_info);
        confirmText = getContext().getString(R.string.order_no_product_confirm);
        cancelText = getContext().getString(R.string.order_no_product_cancel);

    }

    @Override
    public void dismiss() {
        // A button handler sets this false before its own report, so a dismiss after a button tap
        // uploads nothing more.
        if (uploadOnDismiss) {
            reportEvent("_");
        }
        super.dismiss();
    }

    public final void reportEvent(String des) {
        EventUtil.INSTANCE.dialogEventUpload(getContext(), eventName, des);
    }

    @Override
    public void setTitle(int resId) {
        infoView.setText(resId);
    }

    public void setInfoText(CharSequence text) {
        infoView.setText(text);
    }

    public void setInfoVisibility(int visibility) {
        infoView.setVisibility(visibility);
    }

    public void setProductListAdapter(RecyclerView.Adapter<?> adapter) {
        listView.setAdapter(adapter);
    }

    public void setProductListLayoutManager(RecyclerView.LayoutManager layoutManager) {
        listView.setLayoutManager(layoutManager);
    }

    /**
     * The confirm handler calls onChange, and the other button's handler calls onCancel.
     */
    public interface SingleProductsCallback {
        void onCancel();
        void onChange();
    }
}
