/*
 * Lists payment methods, marking the one at selectedIndex with a tick and showing an icon for each
 * payment mode. Rows in WeBank mode also show a balance panel. setData swaps in a new list and
 * restores the previous selection by matching display names, falling back to the use_wechat label.
 * Each row stores its position as its view tag; the adapter's own onClick reads that tag and
 * forwards it to the listener. setSelectedIndex only records the index, so the caller must refresh
 * the list to move the tick.
 */
package com.ralnotra.mcdcoreapp.home.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class PaymentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener,
        View.OnLongClickListener {

    private OnMenuItemClickListener mOnItemClickListener = null;
    private Context mContext;
    /**
     * Held by reference, not copied; it must be non-null by the time the adapter is laid out,
     * because getItemCount and onBindViewHolder call it directly.
     */
    List<PaymentMethod> mPaymentMethods;
    /**
     * -1 means nothing is selected; getSelectedPaymentMethod returns null in that case.
     */
    private int selectedIndex = -1;
    /**
     * Balance text shown in the WeBank row; replaced by setData.
     */
    private String mBalance = "";
    /**
     * Error code from setData; only "EA002" changes what the WeBank row shows.
     */
    private String mErrorCode = "";

    public PaymentAdapter(Context context, List<PaymentMethod> paymentMethods) {
        mContext = context;
        mPaymentMethods = paymentMethods;
    }

    /**
     * Keeps an existing selection by finding its display name in the new list. Otherwise it
     * preselects the last method whose display name matches the WeChat label.
     */
    public void setData(List<PaymentMethod> paymentMethods, String wechatBalanceBean, String errorCode) {
        // The old index refers to the old list, so the selected method's display name is captured
        // before the list is replaced.
        String selectedName = mPaymentMethods != null && selectedIndex >= 0 && selectedIndex < mPaymentMethods.size()
                ? AccountHelper.getPaymentMethodDisplayName(mContext, mPaymentMethods.get(selectedIndex)) : null;
        mPaymentMethods = paymentMethods;
        selectedIndex = -1;
        // The selectedName check in the loop condition skips the search when nothing was selected,
        // and break keeps the first match.
        for (int i = 0; selectedName != null && i < mPaymentMethods.size(); i++) {
            if (selectedName.equals(AccountHelper.getPaymentMethodDisplayName(mContext, mPaymentMethods.get(i)))) {
                selectedIndex = i;
                break;
            }
        }
        if (selectedIndex == -1) {
            for (int i = 0; i < mPaymentMethods.size(); i++) {
                if (AccountHelper.getPaymentMethodDisplayName(mContext,
                        mPaymentMethods.get(i)).equals(mContext.getString(R.string.use_wechat))) {
                    // There is no break, so with matches at indexes 1 and 3 the loop ends with
                    // selectedIndex at 3.
                    selectedIndex = i;
                }
            }
        }
        // Both values are stored before notifyDataSetChanged so the rebind uses them.
        mErrorCode = errorCode;
        mBalance = wechatBalanceBean;
        this.notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_payment_method_newer, parent, false);
        PostViewHolder postViewHolder = new PostViewHolder(view);
        // Every row shares the adapter as its click listener, and the row's position tag tells
        // rows apart.
        view.setOnClickListener(this);
        return postViewHolder;
    }

    /**
     * There is no range check and no redraw; a later getSelectedPaymentMethod needs the index to
     * be -1 or inside the current list.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    public PaymentMethod getSelectedPaymentMethod() {
        return selectedIndex != -1 ? mPaymentMethods.get(selectedIndex) : null;
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        PaymentMethod method = mPaymentMethods.get(position);

        String pmName = AccountHelper.getPaymentMethodDisplayName(mContext, method);

        ((PostViewHolder) holder).a.setText(pmName);

        if (selectedIndex == position) {
            ((PostViewHolder) holder).b.setImageResource(R.drawable.small_tick_selected);
        } else {
            ((PostViewHolder) holder).b.setImageResource(R.drawable.small_tick_holo);
        }

        if (method.getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {
            ((PostViewHolder) holder).d.setVisibility(View.GONE);
            ((PostViewHolder) holder).c.setImageResource(R.drawable.icon_alipayment);
        } else if (method.getPaymentMode() == PaymentMethod.PaymentMode.WeChat) {
            ((PostViewHolder) holder).d.setVisibility(View.GONE);
            ((PostViewHolder) holder).c.setImageResource(R.drawable.icon_wechat_payment);
        } else if (method.getPaymentMode() == PaymentMethod.PaymentMode.Cash) {
            ((PostViewHolder) holder).d.setVisibility(View.GONE);
            ((PostViewHolder) holder).c.setImageResource(R.drawable.icon_my_wallet);
        } else if (method.getPaymentMode() == PaymentMethod.PaymentMode.WeBank) {
            //fill balance
            ((PostViewHolder) holder).c.setImageResource(R.drawable.icon_my_wallet);
            ((PostViewHolder) holder).d.setVisibility(View.VISIBLE);

            // The login state decides the panel's visibility, overriding the VISIBLE set just
            // above.
            if (AccountHelper.isUserLoggedIn())
                ((PostViewHolder) holder).d.setVisibility(View.VISIBLE);
            else {
                ((PostViewHolder) holder).d.setVisibility(View.GONE);
            }
            ((PostViewHolder) holder).e.setText(mBalance);
            // This error code forces the panel visible and shows "0.00" instead of mBalance,
            // whatever the login state.
            if(mErrorCode != null && mErrorCode.equals("EA002")){
                ((PostViewHolder) holder).d.setVisibility(View.VISIBLE);
                ((PostViewHolder) holder).e.setText("0.00");
            }
        }

        // Read back and unboxed in onClick; it is refreshed on each bind because holders move
        // between positions.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return mPaymentMethods.size();
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Clicks are dropped silently until a listener is set, but the auto-track call below
            // still runs.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves a long press unconsumed.
        return false;
    }

    public void setOnParentMenuItemClickListener(OnMenuItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    public interface OnMenuItemClickListener {
        void onItemClick(View v, int n_position);
    }

    class PostViewHolder extends RecyclerView.ViewHolder {
        McDTextView a;
        ImageView b;
        ImageView c;
        LinearLayout d;
        McDTextView e;
        McDTextView f;

        public PostViewHolder(View itemView) {
            super(itemView);
            a = (McDTextView) itemView.findViewById(R.id.payment_method);
            b = (ImageView) itemView.findViewById(R.id.checked);
            c = (ImageView) itemView.findViewById(R.id.payment_icon);
            d = (LinearLayout) itemView.findViewById(R.id.ll_current_money);
            e = (McDTextView) itemView.findViewById(R.id.tv_current_money);
            f = (McDTextView) itemView.findViewById(R.id.tv_money_left);
        }
    }


}
