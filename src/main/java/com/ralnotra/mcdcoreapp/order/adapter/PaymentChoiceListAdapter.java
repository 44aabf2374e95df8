/*
 * Shows payment methods as single-choice radio rows in a RecyclerView, with an icon for each
 * payment mode and, on WeBank rows, the current balance. The chosen row's index is kept in
 * mSelected, which starts at -1. It is preset to the method whose display name equals the WeChat
 * label, both in the constructor and in setData while nothing is chosen, and it changes when the
 * user checks a row. Each preset or user choice is reported to the listener with the chosen
 * PaymentMethod. setData replaces the list, the balance and the error code, then redraws every
 * row.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

/**
 * Payment Choice list adapter
 */

public class PaymentChoiceListAdapter extends RecyclerView.Adapter<PaymentChoiceListAdapter.PaymentChoiceVH> {

    /**
     * Receives the chosen method, whether it was preset by the WeChat name match or picked by a
     * tap.
     */
    public interface PaymentMethodSelectionListener {
        void onPaymentMethodSelected(PaymentMethod paymentMethod);
    }

    private List<PaymentMethod> mPaymentMethods;
    private Activity mActivity;
    /**
     * -1 means no row is chosen, and getSelectedPosition returns it as is.
     */
    private int mSelected = -1;
    private PaymentMethodSelectionListener mListener;
    private int defaultselectedIndex = -1;
    /**
     * The balance text and error code are used only by WeBank rows and are set through setData.
     */
    private String mBalance = "";
    private String mErrorCode = "";

    public PaymentChoiceListAdapter(List<PaymentMethod> paymentMethods, Activity context, PaymentMethodSelectionListener listener) {
        this.mPaymentMethods = paymentMethods;
        this.mActivity = context;
        this.mListener = listener;
        // Every method is checked, so when several match the WeChat label the last one wins and
        // the listener is called once per match. This all happens before the constructor returns.
        for (int i = 0; i < mPaymentMethods.size(); i++) {
            if (AccountHelper.getPaymentMethodDisplayName(mActivity, mPaymentMethods.get(i)).equals(mActivity.getString(R.string.use_wechat))) {
                mSelected = i;
                if (mListener != null) {
                    mListener.onPaymentMethodSelected(mPaymentMethods.get(mSelected));
                }
            }
        }
    }

    public void setData(List<PaymentMethod> data, String balance, String errorCode) {
        this.mPaymentMethods = data;
        // The preset runs only when nothing is chosen yet, so a user's choice is kept across a
        // data refresh.
        if (mSelected == -1) {
            for (int i = 0; i < mPaymentMethods.size(); i++) {
                if (AccountHelper.getPaymentMethodDisplayName(mActivity, mPaymentMethods.get(i)).equals(mActivity.getString(R.string.use_wechat))) {
                    mSelected = i;
                    if (mListener != null) {
                        mListener.onPaymentMethodSelected(mPaymentMethods.get(mSelected));
                    }
                }
            }
        }
        mErrorCode = errorCode;
        mBalance = balance;
        // All rows are redrawn, so the new balance, error code and any preset selection show up.
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return mSelected;
    }

    class PaymentChoiceVH extends RecyclerView.ViewHolder {
        McDTextView labelText;
        RadioButton checkBox;
        View rowGroup;
        ImageView paymentIcon;
        LinearLayout currentMoneyLayout;
        McDTextView currentMoneyText;
        McDTextView moneyLeftText;


        PaymentChoiceVH(View itemView) {
            super(itemView);
            labelText = (McDTextView) itemView.findViewById(R.id.payment_choice_row_label);
            checkBox = (RadioButton) itemView.findViewById(R.id.payment_choice_row_checkbox);
            rowGroup = itemView.findViewById(R.id.payment_choice_list_group);
            paymentIcon = (ImageView) itemView.findViewById(R.id.payment_icon);
            currentMoneyLayout = (LinearLayout) itemView.findViewById(R.id.ll_current_money);
            currentMoneyText = (McDTextView) itemView.findViewById(R.id.tv_current_money);
            moneyLeftText = (McDTextView) itemView.findViewById(R.id.tv_money_left);
        }
    }

    @Override
    public void onBindViewHolder(final PaymentChoiceVH holder, int position) {
        final PaymentMethod payMethod = mPaymentMethods.get(position);
        String labelStr = AccountHelper.getPaymentMethodDisplayName(mActivity, payMethod);
        holder.labelText.setText(labelStr);

        // The listener is detached before setChecked, so binding a row does not fire it.
        holder.checkBox.setOnCheckedChangeListener(null);
        // A row shows as checked only when its position equals mSelected, which keeps at most one
        // row checked.
        holder.checkBox.setChecked(mSelected == position);

        //set on click listeners
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @SensorsDataInstrumented
            @Override
            public void onCheckedChanged(CompoundButton buttonView, final boolean isChecked) {
                // Unchecking is ignored, and so is a holder no longer bound to an item. The
                // position is read when the event fires rather than taken from bind time.
                if (isChecked && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    final int previousSelected = mSelected;
                    mSelected = holder.getAdapterPosition();
                    // The old row is redrawn through a posted message, so the notify runs after
                    // this checked-change callback has returned. The rebind then shows that row
                    // unchecked.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            notifyItemChanged(previousSelected);
                        }
                    });
                    if (mListener != null) {
                        mListener.onPaymentMethodSelected(mPaymentMethods.get(mSelected));
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(buttonView);
            }
        });

        //whole row is clickable
        holder.rowGroup.setOnClickListener(new View.OnClickListener() {
            @SensorsDataInstrumented
            @Override
            public void onClick(View v) {
                // Checking the radio button fires the listener above. On a row that is already
                // checked nothing changes, so the listener does not fire again.
                holder.checkBox.setChecked(true);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Third-party, WeChat and cash rows each hide the balance area and set their own icon.
        if (payMethod.getPaymentMode() == PaymentMethod.PaymentMode.ThirdPart) {
            holder.currentMoneyLayout.setVisibility(View.GONE);
            holder.paymentIcon.setImageResource(R.drawable.icon_alipayment);
        } else if (payMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeChat) {
            holder.currentMoneyLayout.setVisibility(View.GONE);
            holder.paymentIcon.setImageResource(R.drawable.icon_wechat_payment);
        } else if (payMethod.getPaymentMode() == PaymentMethod.PaymentMode.Cash) {
            holder.currentMoneyLayout.setVisibility(View.GONE);
            holder.paymentIcon.setImageResource(R.drawable.icon_my_wallet);
        } else if (payMethod.getPaymentMode() == PaymentMethod.PaymentMode.WeBank) {
            // The balance area stays visible only for a logged-in user, and the balance text is
            // set either way.
            holder.paymentIcon.setImageResource(R.drawable.icon_my_wallet);
            holder.currentMoneyLayout.setVisibility(View.VISIBLE);
            if (AccountHelper.isUserLoggedIn()) {
                holder.currentMoneyLayout.setVisibility(View.VISIBLE);
            } else {
                holder.currentMoneyLayout.setVisibility(View.GONE);
            } holder.currentMoneyText.setText(mBalance);
            // Error code EA002 forces the area visible and shows 0.00, even for a logged-out user.
            if (mErrorCode != null && mErrorCode.equals("EA002")) {
                holder.currentMoneyLayout.setVisibility(View.VISIBLE);
                holder.currentMoneyText.setText("0.00");
            }
        }
    }

    @Override
    public PaymentChoiceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // The row is inflated without attaching it to the parent, because RecyclerView attaches it
        // itself.
        View v = mActivity.getLayoutInflater().inflate(R.layout.payment_choice_list_row, parent, false);
        PaymentChoiceVH paymentChoiceVH = new PaymentChoiceVH(v);
        return paymentChoiceVH;
    }

    @Override
    public int getItemCount() {
        // The list must be non-null, since the constructor and setData already iterate over it.
        return mPaymentMethods.size();
    }

}
