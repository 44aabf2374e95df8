/*
 * Renders a free or coupon item row in the order list. The title gets a coupon icon drawn inline
 * before the name, and below it come the amount, the real price, and a struck-through original
 * price shown only when it differs. Each combo food is listed as its own small text line. Binding
 * reads the fields this model inherits from ItemModel and rebuilds the child views each time, so a
 * recycled holder never keeps rows from an earlier item. MyImageSpan keeps the inline icon
 * centered on the text line.
 */
package com.elrotia.order.model.order;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.order.R;

import app.util.MapBuilder;

public class FreeItemModel extends ItemModel implements IBaseModel {
    @Override
    public int getType() {
        // Fixed type code for this model; other models here return their own constants.
        return 12;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public TextView mCount;
        public LinearLayout mContent;
        public TextView mPrice;
        public TextView mRealPrice;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            mTitle = itemView.findViewById(R.id.tv_name);
            mContent = itemView.findViewById(R.id.ll_product);
            mPrice = itemView.findViewById(R.id.tv_price);
            mRealPrice = itemView.findViewById(R.id.tv_real_price);
            mCount = itemView.findViewById(R.id.tv_coupon_count);
        }

        /**
         * Builds one grey line per combo food, with text size 12 in sp (the unit of
         * setTextSize(float)). The text is formatted from the food's quantity and name.
         */
        private TextView getTextView(Context context, ComboItem item) {
            TextView textView = new TextView(context);
            textView.setText(context.getString(R.string.order_amount_item, item.quantity, item.name));
            textView.setTextColor(context.getResources().getColor(R.color.lib_black_999));
            textView.setTextSize(12);
            return textView;
        }

        private SpannableString getTitle(Context context, String name) {
            // The ImageSpan covers index 0 to 1, so the icon replaces the first character of the
            // concatenated string.
            SpannableString stringSpan = new SpannableString(MapBuilder.concat(" ", name));
            Drawable drawContext = context.getDrawable(R.drawable.order_icon_coupon);
            // An ImageSpan draws its drawable within its bounds, so they are set to the drawable's
            // intrinsic minimum size. MyImageSpan.getSize then reports bounds.right as the span
            // width.
            drawContext.setBounds(0, 0, drawContext.getMinimumWidth(), drawContext.getMinimumHeight());
            MyImageSpan imageSpan = new MyImageSpan(drawContext);
            stringSpan.setSpan(imageSpan, 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
            return stringSpan;
        }

        public void bindData(FreeItemModel data) {
            Context context = itemView.getContext();

            mTitle.setText(getTitle(context, data.name));
            mCount.setText(context.getString(R.string.order_amount,
                    data.amount));


            MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{data.realSubtotal},
                    context, mRealPrice);

            // The original price is hidden when it is empty or equal to the real price. Otherwise
            // it is shown with strike-through next to the real price.
            if (TextUtils.isEmpty(data.subtotal)) {
                mPrice.setVisibility(View.GONE);
            } else if(data.subtotal.equals(data.realSubtotal)) {
                mPrice.setVisibility(View.GONE);
            } else {
                mPrice.setVisibility(View.VISIBLE);
                MapBuilder.setFormattedText(context, R.string.order_price, new Object[]{data.subtotal},
                        context, mPrice);
                mPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);

            }

            // Cleared before every bind because the holder is recycled; without this, food lines
            // from an earlier item would pile up.
            mContent.removeAllViews();
            if (ExtendUtil.isListNull(data.foods)) {
                mContent.setVisibility(View.GONE);
            } else {
                mContent.setVisibility(View.VISIBLE);
                for (ComboItem c : data.foods) {
                    // Null entries in the food list are skipped, not rendered.
                    if (c == null) {
                        continue;
                    }

                    mContent.addView(getTextView(context, c));
                }
            }


        }
    }

    /**
     * ImageSpan that centers its drawable vertically within the line, both when drawing and when
     * reporting line metrics.
     */
    public static class MyImageSpan extends ImageSpan {
        public MyImageSpan(Drawable d) {
            super(d);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
            Drawable drawable = getDrawable();
            canvas.save();
            // Vertical offset that centers the drawable between top and bottom. Example: top 0,
            // bottom 40 and a drawable 24 tall give (40 - 0 - 24) / 2 + 0 = 8.
            int transY = (bottom - top - drawable.getBounds().bottom) / 2 + top;
            canvas.translate(x, transY); //绘制图片位置
            drawable.draw(canvas);
            canvas.restore();
        }

        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
            Drawable drawable = getDrawable();
            Rect rect = drawable.getBounds();
            // fm is null when only the width is asked for, so the metrics are changed only when
            // present.
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int drHeight = rect.bottom - rect.top;

                // Centers the line box on the drawable's midpoint, spanning a quarter of the font
                // height each way. Example: drawable 24, font 40 gives top = 12 - 10 = 2 and
                // bottom = 22, so ascent = -22 and descent = 2.
                int top = drHeight / 2 - fontHeight / 4;
                int bottom = drHeight / 2 + fontHeight / 4;

                fm.ascent = -bottom;
                fm.top = -bottom;
                fm.bottom = top;
                fm.descent = top;
            }
            // Width of the span; the bounds start at 0, so right equals the drawable width.
            return rect.right;
        }

    }
}
