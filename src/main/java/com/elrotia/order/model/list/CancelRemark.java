/*
 * Model and row view for the free-text cancel remark. bindData shows the item's remark and copies
 * every edit back into item.remark. It caps the text at 50 characters with a prompt toast and
 * keeps a counter up to date whose text before the first slash is grey. An InputFilter rejects any
 * inserted text that matches its character-range pattern. Holders are recycled, so the current
 * watcher lives in a holder field and is swapped on each bind.
 */
package com.elrotia.order.model.list;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.ui.view.McdEditTextView;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.order.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CancelRemark implements ICancelModel{
    /**
     * Written by the row's watcher on every edit; bindData reads its length for the counter, so it
     * must be non-null before binding.
     */
    public String remark;

    @Override
    public int getType() {
        // Row type 2, distinct from the 0 and 1 returned by CancelTitle and CancelReason.
        return 2;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public McdEditTextView mEtRemark;
        public TextView mTvCount;
        /**
         * Watcher added by the latest bind, kept so the next bind can detach it.
         */
        private TextWatcher mRemarkWatcher;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mEtRemark = itemView.findViewById(R.id.et_remark);
            mTvCount = itemView.findViewById(R.id.tv_count);
        }

        /**
         * Each bind removes the TextWatcher of the previous bind before adding a new one, so a
         * recycled holder only runs the watcher of its current item.
         */
        public void bindData(CancelRemark item) {
            final Context context = itemView.getContext();
            if (mRemarkWatcher != null) {
                // Detaching before setText stops the previous item's watcher from copying this
                // item's text into the old item's remark.
                mEtRemark.removeTextChangedListener(mRemarkWatcher);
            }
            mEtRemark.setText(item.remark);
            // setFilters replaces every filter already on the view with mInputFilter alone, so the
            // 50-character cap comes from the watcher below, not from a length filter.
            mEtRemark.setFilters(new InputFilter[]{mInputFilter});
            mRemarkWatcher = new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {

                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Text longer than 50 characters, for example 60 pasted characters, shows the
                    // toast and is cut to its first 50. The setText call re-enters this watcher
                    // with 50 characters, which takes the else branch; this branch then stores the
                    // same text again.
                    if (s.toString().length() > 50) {
                        DialogUtil.showShortCenterPromptToast(context, R.string.order_max_count);
                        mEtRemark.setText(mEtRemark.getText().subSequence(0, 50));
                        item.remark = mEtRemark.getText().toString();
                        // Places the cursor after the 50th character, at the end of the trimmed
                        // text.
                        mEtRemark.setSelection(50);
                        mTvCount.setText(getColorText(context, context.getString(R.string.order_count, String.valueOf(50))));
                    } else {
                        item.remark = s.toString();
                        mTvCount.setText(getColorText(context, context.getString(R.string.order_count, String.valueOf(s.length()))));
                    }
                }
            };
            // Added only after setText, so filling in the item's own text does not fire it; the
            // counter is then set once from item.remark.
            mEtRemark.addTextChangedListener(mRemarkWatcher);
            mTvCount.setText(getColorText(context, context.getString(R.string.order_count, String.valueOf(item.remark.length()))));
        }

        private SpannableString getColorText(Context context, String source) {
            SpannableString spannableString = new SpannableString(source);
            // Only the text before the first slash gets the grey span; for a counter such as
            // "12/50" that is "12".
            int index = source.indexOf("/");
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(context.getResources().getColor(R.color.lib_black_999));
            spannableString.setSpan(colorSpan, 0, index, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            return spannableString;
        }

        public InputFilter mInputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                Pattern pattern = Pattern.compile("[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|"
                        + "[\ud83e\udc00-\ud83e\udfff]|[\u2600-\u27ff]",
                        Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
                // Searches the inserted source text for any match. One match drops the whole
                // insertion by returning an empty string, while returning null keeps the input as
                // typed.
                Matcher emojiMatcher = pattern.matcher(source);
                if (emojiMatcher.find()) {
                    return "";
                }
                return null;
            }
        };
    }
}
