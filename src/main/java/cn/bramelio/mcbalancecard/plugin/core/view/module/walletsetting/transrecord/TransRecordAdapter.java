/*
 * Flattens a list of month groups of transactions into one RecyclerView list in which each group
 * gives a title row followed by one row per transaction. setItems appends the groups and rebuilds
 * four position maps from all groups held. getItemCount, getItemViewType and onBindViewHolder then
 * read those maps to decide each row's kind and which group and transaction it shows. Title rows
 * show the month label and the group's recharge and consume totals; detail rows show text, a type
 * label and a signed amount, and pass clicks to the listener. clear empties the groups and the
 * maps together.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord;

import android.content.Context;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import cn.bramelio.mcbalancecard.plugin.R;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.TransInfoModel;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import app.util.AmountUtil;
import pay.api.enums.Language;
import pay.api.PaySettings;
import app.transrecord.model.AmountSummary;
import app.transrecord.model.RechargeType;
import app.transrecord.model.TransGroup;
import app.transrecord.model.TransStatus;

public class TransRecordAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Maps month numbers 1 to 12, as held in a group's month field, to the English names used for
     * titles outside the Chinese locale.
     */
    public static HashMap<Integer, String> monthNames = new HashMap<>(12);

    static {
        monthNames.put(1, "January");
        monthNames.put(2, "February");
        monthNames.put(3, "March");
        monthNames.put(4, "April");
        monthNames.put(5, "May");
        monthNames.put(6, "June");
        monthNames.put(7, "July");
        monthNames.put(8, "August");
        monthNames.put(9, "September");
        monthNames.put(10, "October");
        monthNames.put(11, "November");
        monthNames.put(12, "December");
    }

    public Context context;
    /**
     * All groups passed to setItems so far; a group's index here is also the index of its title
     * position in titleIndexes.
     */
    public ArrayList<TransGroup> items = new ArrayList<>();
    /**
     * Adapter positions of title rows, in group order.
     */
    public ArrayList<Integer> titleIndexes = new ArrayList<>();
    /**
     * Adapter positions of detail rows, in ascending order.
     */
    public ArrayList<Integer> detailIndexes = new ArrayList<>();
    /**
     * Maps a detail row position to the index of its group in items.
     */
    public SparseIntArray detailGroupIndex = new SparseIntArray();
    /**
     * Maps a detail row position to the index of its transaction within that group's transInfos.
     */
    public SparseIntArray detailItemIndex = new SparseIntArray();
    /**
     * Detail rows get a click handler only while this is non-null.
     */
    public OnItemClickListener listener;



    public TransRecordAdapter(Context context) {
        this.context = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Declares no method, so the click handler in onBindViewHolder casts the listener to
     * TransactionRecordFragment.TransInfoListener to reach onItemClick.
     */
    public interface OnItemClickListener {
    }

    /**
     * Groups and every position map are reset together; clearing only items would leave positions
     * pointing at groups that are gone.
     */
    public void clear() {
        items.clear();
        titleIndexes.clear();
        detailIndexes.clear();
        detailGroupIndex.clear();
        detailItemIndex.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One row per title plus one per detail, e.g. groups holding 2 and 1 transactions give 2
        // titles + 3 details = 5 rows.
        return titleIndexes.size() + detailIndexes.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Both lists are scanned linearly on each call; 1 is a title, 2 a detail, and 3, for a
        // position in neither list, becomes a MoreHolder in onCreateViewHolder.
        if (titleIndexes.contains(position)) {
            return 1;
        } else if (detailIndexes.contains(position)) {
            return 2;
        } else {
            return 3;
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
//        单据title
        if (holder instanceof TitleHolder) {
            // A title's index in titleIndexes equals its group's index in items, so indexOf
            // recovers the group.
            int index = titleIndexes.indexOf(position);
            TransGroup group = items.get(index);
            if (group != null) {
                TitleHolder th = (TitleHolder) holder;
                Calendar calendar = Calendar.getInstance();
                int currYear = calendar.get(Calendar.YEAR);
                // Calendar.MONTH is zero-based, so 1 is added to compare with the group's 1-to-12
                // month.
                int currMonth = calendar.get(Calendar.MONTH) + 1;
                int titleYear = group.year;
                int titleMonth = group.month;
                // A group for the current year and month gets the fixed current-month label
                // instead of a formatted date.
                if (titleYear == currYear && titleMonth == currMonth) {
                    th.yearMonthText.setText(R.string.trans_record_item_curr_month);
                } else {
                    StringBuilder sb = new StringBuilder();
                    if (PaySettings.getInstance().getLocale() == Language.ZH) {
//                        非进入与单据同月
                        th.yearMonthText.setText(sb.append(titleYear)
                                .append(context.getString(R.string.trans_record_item_year))
                                .append(titleMonth)
                                .append(context.getString(R.string.trans_record_item_month))
                                .toString());
                    } else {
                        // Outside the Chinese locale the label is the English month name, a space,
                        // then the year, e.g. month 3 gives "March" followed by the year.
                        th.yearMonthText.setText(sb.append(monthNames.get(titleMonth))
                                .append(" ").append(titleYear));
                    }
                }
                AmountSummary monthConsumeAmount = group.summary;
                long consumeAmount = monthConsumeAmount.consumeAmount;
                long rechargeAmount = monthConsumeAmount.rechargeAmount;
                // Each total is formatted in its own try so a failure on one still lets the other
                // show; on failure the error hint is appended to the view's existing text rather
                // than replacing it.
                try {
                    String rAmtDesc = AmountUtil.format(rechargeAmount);
                    th.rechargeAmountText.setText("¥" + rAmtDesc);
                } catch (Exception e) {
                    th.rechargeAmountText.append(context.getString(R.string.hint_amt_format_error));
                }
                try {
                    String cAmtDesc = AmountUtil.format(consumeAmount);
                    th.consumeAmountText.setText("¥" + cAmtDesc);
                } catch (Exception e) {
                    th.consumeAmountText.append(context.getString(R.string.hint_amt_format_error));
                }

            }
        } else
//            单据内容
            if (holder instanceof DetialsHolder) {
                // SparseIntArray.get returns 0 for a missing key, so both lookups rely on setItems
                // having mapped this position.
                int index = detailGroupIndex.get(position);
                int currIndex = detailItemIndex.get(position);
                TransGroup group = items.get(index);
                if (group != null) {
                    ArrayList<TransInfoModel> detailsList = group.transInfos;
                    final TransInfoModel detailsModel = detailsList.get(currIndex);
                    if (detailsModel != null) {
                        DetialsHolder dh = (DetialsHolder) holder;
                        dh.timeText.setText(detailsModel.getTransFlagText());
                        int type = detailsModel.getTransType();// 交易类型
                        int amountSign = detailsModel.getAmountSign();//金额正负 0 都没有，1增加，2减少
                        dh.flagText.setText(RechargeType.labelResOf(type));
                        long amt = detailsModel.getAmount();
                        try {
                            String amtDesc = AmountUtil.format(amt);
                            // Sign 1 puts "+" before the formatted amount, sign 2 puts "-", and
                            // any other value adds no sign.
                            dh.amountText.setText(
                                    (amountSign == 1 ? "+" : (amountSign == 2 ? "-" :
                                            "")) + amtDesc);
                        } catch (Exception e) {
                            e.printStackTrace();
                            dh.amountText.setText(context.getString(R.string.hint_amt_format_error));
                        }
                        // These checks run after the signed amount is set, so they override it:
                        // online or gift recharges not in SUCCESS status, and every
                        // RECHARGE_FAILED record, show "+0.00" whatever the stored amount.
                        if (type == RechargeType.BALANCE_RECHARGE_ONLINE.code || type
                                == RechargeType.BALANCE_RECHARGE_GIFT.code) {
//                    充值未成功时显示 +0.00
                            if (detailsModel.getStatus() != TransStatus.SUCCESS.code) {
                                dh.amountText.setText("+0.00");
                            }
                        } else if (type == RechargeType.RECHARGE_FAILED.code) {
//                    充值失败显示 +0.00

                            dh.amountText.setText("+0.00");
                        }

                        if (listener != null) {
                            dh.infoLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(View view) {
                                    ((TransactionRecordFragment.TransInfoListener) listener).onItemClick(detailsModel);
                                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                                }
                            });
                        }
                    }
                }
            } else if (holder instanceof MoreHolder) {
                MoreHolder moreHolder = (MoreHolder) holder;
            }
    }

    /**
     * Inflates with no parent, so the root layout parameters of the layout are not resolved
     * against the RecyclerView.
     */
    public final View inflateLayout(int res) {
        return View.inflate(context, res, null);
    }


    /**
     * New groups are appended to those already held, then every position map is rebuilt from the
     * full list, so a later page extends the earlier positions.
     */
    public void setItems(ArrayList<TransGroup> items) {
        this.items.addAll(items);

        ArrayList<TransGroup> groups = this.items;
        titleIndexes.clear();
        detailIndexes.clear();
        detailGroupIndex.clear();
        detailItemIndex.clear();
        for (int i = 0, len = groups.size(); i < len; i++) {
            TransGroup group = groups.get(i);
            // A null group gets neither a title nor detail rows.
            if (group != null) {
                // Each later title sits right after every row placed so far; with no
                // details yet, position i is used, which is contiguous only while all earlier
                // groups were empty.
                if (i == 0) {
                    titleIndexes.add(0);
                } else {
                    if (detailIndexes.size() > 0)
                        titleIndexes.add(titleIndexes.size() + detailIndexes.size());
                    else
                        titleIndexes.add(i);
                }
                ArrayList<TransInfoModel> transInfoModels = group.transInfos;
                // A group with no transactions keeps its title but adds no detail rows.
                if (transInfoModels == null || transInfoModels.size() <= 0) {
                    continue;
                }
                int detailsCount = transInfoModels.size();
                // Details start right below the title just added; e.g. a first group of 2
                // transactions puts its title at 0 and details at 1 and 2, and a second group of 1
                // then gets its title at 1 + 2 = 3 and its detail at 4.
                int currentGroupIndex = titleIndexes.get(titleIndexes.size() - 1);
                for (int j = 0; j < detailsCount; j++) {
                    if (j == 0) {
//                                应该是原数据的索引的后一个，所以需要+1
                        detailIndexes.add(currentGroupIndex + j + 1);
                        detailGroupIndex.put(currentGroupIndex + j + 1, i);
                        detailItemIndex.put(currentGroupIndex + j + 1, j);
                    } else {
                        // Each later detail sits one position after the previous detail.
                        int index = detailIndexes.get(detailIndexes.size() - 1);
                        int currentIndex = index + 1;
                        detailIndexes.add(currentIndex);
                        detailGroupIndex.put(currentIndex, i);
                        detailItemIndex.put(currentIndex, j);
                    }

                }
            }
        }

        // A full refresh is used because every position may have been recomputed.
        notifyDataSetChanged();
    }

    /**
     * Holds the month label and the recharge and consume total views of a title row.
     */
    public static class TitleHolder extends RecyclerView.ViewHolder {
        public TextView yearMonthText;
        public TextView rechargeAmountText;
        public TextView consumeAmountText;

        public TitleHolder(View itemView) {
            super(itemView);
            yearMonthText = itemView.findViewById(R.id.yearMonthTv);
            rechargeAmountText = itemView.findViewById(R.id.rechargeAmtTv);
            consumeAmountText = itemView.findViewById(R.id.consumeAmtTv);
        }
    }

    /**
     * Holds the text, type label, amount and clickable container of one transaction row.
     */
    public static class DetialsHolder extends RecyclerView.ViewHolder {
        public TextView timeText;
        public TextView flagText;
        public TextView amountText;
        public RelativeLayout infoLayout;

        public DetialsHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.timeTv);
            flagText = itemView.findViewById(R.id.transFlagTv);
            amountText = itemView.findViewById(R.id.transAmountTv);
            infoLayout = itemView.findViewById(R.id.transInfoLayout);
        }
    }

    /**
     * Holder for view type 3; it looks up moreTv but keeps no reference to it.
     */
    public static class MoreHolder extends RecyclerView.ViewHolder {

        public MoreHolder(View itemView) {
            super(itemView);
            TextView moreText = itemView.findViewById(R.id.moreTv);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 3 reuses the transaction row layout.
        if (viewType == 1) {
            return new TitleHolder(inflateLayout(R.layout.trans_record_item_title));
        } else if (viewType == 2) {
            return new DetialsHolder(inflateLayout(R.layout.trans_record_item_trans_info));
        } else {
            return new MoreHolder(inflateLayout(R.layout.trans_record_item_trans_info));
        }
    }


}
