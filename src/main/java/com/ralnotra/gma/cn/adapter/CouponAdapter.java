/*
 * RecyclerView adapter and view holder that render home-screen coupon cards and open the product
 * menu when a card is tapped. setCoupons replaces the list and refreshes every row. Each bind
 * shows the first CouponsInfo of a CouponNewItem and reports an exposure event once per item,
 * guarded by the item's isExposed flag. It then sizes the card for the single or multi-coupon
 * layout and fills the title, count text, trade dates and a tag row that drops tags once they
 * would overflow. A tap reports a click event and goes through bindInfo to addCouponToCart, which
 * builds the request map for the menu component.
 */
package com.ralnotra.gma.cn.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.elrotia.library.model.detail.ProductCartCoupon;
import com.elrotia.library.track.AppTrackUtil;
import com.elrotia.library.ui.view.McdImage;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.ralnotra.gma.cn.R;
import com.ralnotra.gma.cn.model.home.CouponNewItem;
import com.ralnotra.gma.cn.model.home.CouponTag;
import com.ralnotra.gma.cn.model.home.CouponsInfo;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import app.router.UrlRouter;
import app.util.MapBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import kotlin.text.StringsKt;

public class CouponAdapter extends RecyclerView.Adapter {

    public Context context;
    /**
     * Set through setCoupons. getItemCount treats null or empty as zero rows, but getItem calls
     * size() directly and so expects a non-null list.
     */
    public List<CouponNewItem> coupons;

    public CouponAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps a reference to the caller's list rather than a copy and redraws all rows. Later
     * changes to that list are seen by the adapter but not redrawn until another notify call.
     */
    public void setCoupons(List<CouponNewItem> coupons) {
        this.coupons = coupons;
        notifyDataSetChanged();
    }

    /**
     * Returns null for positions outside the list, so bind returns early instead of throwing.
     */
    public CouponNewItem getItem(int position) {
        if (position >= 0 && position < coupons.size()) {
            return coupons.get(position);
        }

        return null;
    }

    @Override
    public int getItemCount() {
        if (ExtendUtil.isListNull(coupons)) {
            return 0;
        }
        return coupons.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolder(parent);
    }

    @NonNull
    public CouponViewHolder createViewHolder(@NonNull ViewGroup viewGroup) {
        // Inflating against the parent with attachToRoot false gives the row the parent's layout
        // params and leaves attaching it to RecyclerView.
        View view = LayoutInflater.from(context).inflate(2131558559, viewGroup, false);
        return new CouponViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolder is what creates every holder RecyclerView hands
        // back to this adapter.
        onBindViewHolder((CouponViewHolder) holder, position);
    }

    public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
        CouponNewItem item = getItem(position);
        holder.bind(item);
    }

    /**
     * Holds the card's child views, found once when the row is inflated and reused by every later
     * bind of that recycled row.
     */
    public static class CouponViewHolder extends RecyclerView.ViewHolder {

        public ImageView stripView;
        public ImageView checkIcon;
        public RelativeLayout container;
        public McdImage productImage;
        public TextView titleView;
        public LinearLayout tagsLayout;
        public TextView dateView;
        public TextView extraView;
        public TextView countView;
        public ImageView actionIcon;

        public CouponViewHolder(@NonNull View itemView) {
            super(itemView);

            stripView = itemView.findViewById(R.id.iv_strip);
            checkIcon = itemView.findViewById(R.id.cb_coupon_check);
            container = itemView.findViewById(R.id.ll_coupon);
            productImage = itemView.findViewById(R.id.iv_product_pic);
            titleView = itemView.findViewById(R.id.tv_coupon_title);
            tagsLayout = itemView.findViewById(R.id.ll_coupon_tags);
            dateView = itemView.findViewById(R.id.tv_coupon_time);
            extraView = itemView.findViewById(R.id.tv_coupon_shop);
            countView = itemView.findViewById(R.id.tv_coupon_left);
            actionIcon = itemView.findViewById(R.id.iv_cp_sp_optional);
        }

        /**
         * Returns without touching the views when the item is null or its coupon list is null or
         * empty.
         */
        public void bind(CouponNewItem couponItem) {
            if (couponItem == null) {
                return;
            }
            List<CouponsInfo> couponsInfoList = couponItem.coupons;
            if (couponsInfoList == null || couponsInfoList.size() == 0) {
                return;
            }
            // Only the first CouponsInfo is displayed, and any further entries in the list are
            // ignored.
            CouponsInfo couponsInfo = couponItem.coupons.get(0);

            // The flag lives on the model, not the holder, so rebinding the same item after
            // scrolling does not send couponExposure again.
            if (!couponItem.isExposed){
                couponItem.isExposed = true;
                final HashMap<String, Object> trackMap = new HashMap<>();
                trackMap.put("belong_page", "");
                trackMap.put("card_id", couponItem.id);
                trackMap.put("coupon_name", couponsInfo.getTitle());
                trackMap.put("coupon_type", couponsInfo.getOrderType().intValue() == 1?"":"");
                AppTrackUtil.track("couponExposure",trackMap);
            }
            Context context = itemView.getContext();
            // isOnly selects the larger single-card layout. In each branch, orderType 1 versus any
            // other value picks between two strip drawables.
            if (couponItem.isOnly) {
                if (couponsInfo.getOrderType().intValue() == 1) {
                    stripView.setImageDrawable(context.getDrawable(2131231000));
                } else {
                    stripView.setImageDrawable(context.getDrawable(2131230998));
                }

                /*
                 * the unique coupon's height is 114dp. left strip width is 10dp ,height is 114dp
                 * product's height and width is 100dp.
                 */
                RelativeLayout.LayoutParams stripLayoutParams = (RelativeLayout.LayoutParams) stripView.getLayoutParams();
                // Every size goes through ExtendUtil.getRatioHeight, so the numbers are design
                // values and the real pixels depend on that helper.
                stripLayoutParams.height = ExtendUtil.getRatioHeight(114);
                stripLayoutParams.width = ExtendUtil.getRatioHeight(10);

                RelativeLayout.LayoutParams productLayoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
                productLayoutParams.height = ExtendUtil.getRatioHeight(100);
                productLayoutParams.width = ExtendUtil.getRatioHeight(100);
                productLayoutParams.leftMargin = ExtendUtil.getRatioHeight(10);
                productLayoutParams.rightMargin = ExtendUtil.getRatioHeight(10);

                // The single card's container is 334 wide, against 264 in the other branch. This
                // matches the wider tag-row limit of 224 versus 164 chosen further down.
                RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                containerLayoutParams.height = ExtendUtil.getRatioHeight(114);
                containerLayoutParams.width = ExtendUtil.getRatioHeight(334);

                RelativeLayout.LayoutParams countLayoutParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();
                countLayoutParams.topMargin = ExtendUtil.getRatioHeight(66);
                // The one-argument setTextSize is in sp: 16 here and 14 for the multi-card layout.
                titleView.setTextSize(16);
            } else {

                /*
                 * the coupon's height is 112dp, left strip width is 10dp ,height is 112dp
                 * product's height and width is 90dp.
                 */
                if (couponsInfo.getOrderType().intValue() == 1) {
                    stripView.setImageDrawable(context.getDrawable(2131230999));
                } else {
                    stripView.setImageDrawable(context.getDrawable(2131230997));
                }

                RelativeLayout.LayoutParams stripLayoutParams = (RelativeLayout.LayoutParams) stripView.getLayoutParams();
                stripLayoutParams.height = ExtendUtil.getRatioHeight(112);
                stripLayoutParams.width = ExtendUtil.getRatioHeight(10);

                RelativeLayout.LayoutParams productLayoutParams = (RelativeLayout.LayoutParams) productImage.getLayoutParams();
                productLayoutParams.height = ExtendUtil.getRatioHeight(90);
                productLayoutParams.width = ExtendUtil.getRatioHeight(90);
                RelativeLayout.LayoutParams containerLayoutParams = (RelativeLayout.LayoutParams) container.getLayoutParams();
                containerLayoutParams.height = ExtendUtil.getRatioHeight(112);
                containerLayoutParams.width = ExtendUtil.getRatioHeight(264);

                RelativeLayout.LayoutParams countLayoutParams = (RelativeLayout.LayoutParams) countView.getLayoutParams();
                countLayoutParams.topMargin = ExtendUtil.getRatioHeight(64);
                titleView.setTextSize(14);
            }

            // change the layout params.
            RelativeLayout.LayoutParams checkLayoutParams = (RelativeLayout.LayoutParams) checkIcon
                    .getLayoutParams();
            // These sizes and margins are the same for both layouts, so they are applied after the
            // branch.
            checkLayoutParams.height = ExtendUtil.getRatioHeight(22);
            checkLayoutParams.width = ExtendUtil.getRatioHeight(22);
            checkLayoutParams.rightMargin = ExtendUtil.getRatioHeight(20);

            RelativeLayout.LayoutParams tagsPLayoutParams = (RelativeLayout.LayoutParams) tagsLayout
                    .getLayoutParams();
            tagsPLayoutParams.topMargin = ExtendUtil.getRatioHeight(20);

            RelativeLayout.LayoutParams titleLayoutParams = (RelativeLayout.LayoutParams) titleView
                    .getLayoutParams();
            titleLayoutParams.topMargin = ExtendUtil.getRatioHeight(40);

            RelativeLayout.LayoutParams dateLayoutParams = (RelativeLayout.LayoutParams) dateView
                    .getLayoutParams();
            dateLayoutParams.topMargin = ExtendUtil.getRatioHeight(85);

            RelativeLayout.LayoutParams selectionLayoutParams = (RelativeLayout.LayoutParams) actionIcon
                    .getLayoutParams();
            selectionLayoutParams.height = ExtendUtil.getRatioHeight(42);
            selectionLayoutParams.width = ExtendUtil.getRatioHeight(48);

            productImage.setImageUrl(couponsInfo.getImage());

            titleView.setText(couponsInfo.getTitle());
            // 不需要显示
            actionIcon.setVisibility(View.GONE);
            //Left count text
            CharSequence countText = couponsInfo.getCountText();
            // countTextBinds supplies the values for the numbered placeholders inside countText.
            ArrayList<String> countTextBinds = couponsInfo.getCountTextBinds();
            SpannableStringBuilder builder = null;
            if (!TextUtils.isEmpty(countText)) {
                builder = new SpannableStringBuilder(countText);
                if (countTextBinds != null && !countTextBinds.isEmpty()) {
                    int i = 0;
                    // For the i-th bind, the text searched is i followed by a closing brace, and
                    // only its first match is replaced. A null bind still advances i, so binds
                    // ["5", null, "9"] replace "1}" with 5, skip "2}" and replace "3}" with 9.
                    for (String str : countTextBinds) {
                        //占位符的序号从1开始
                        ++i;
                        if (str != null) {
                            String s = "" + i + "}";
                            // The search runs on the builder after earlier replacements, so a
                            // value inserted earlier that contains a later placeholder is replaced
                            // in turn.
                            int s1 = StringsKt.indexOf(builder, s, 0, false);
                            if (s1 >= 0) {
                                builder.replace(s1, s1 + s.length(), str);
                            }
                        }
                    }
                }
            }
            // The count line is hidden when countText is empty or the replacements leave nothing
            // to show.
            if ((builder == null) || TextUtils.isEmpty(builder)) {
                countView.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.VISIBLE);
                countView.setText(builder);
            }

            //Line2 time
            if (!TextUtils.isEmpty(couponsInfo.getTradeStartDate()) && !TextUtils.isEmpty(couponsInfo.getTradeEndDate())) {

                // Both dates must be present. Each dash becomes a dot before the dates are
                // formatted into the string resource, and if either date is missing the line is
                // cleared rather than left from a recycled row.
                dateView.setText(context.getString(2131886479, couponsInfo.getTradeStartDate().replace("-", "."), couponsInfo.getTradeEndDate().replace("-", ".")));
            } else {
                dateView.setText("");
            }

            extraView.setVisibility(View.GONE);

            boolean isUniqueCoupon = couponItem.isOnly;

            //tags
            tagsLayout.removeAllViews();
            // The tag row was emptied just above, so no tags from a previous item of this recycled
            // row remain. The right-card badge is added only when its type is not -1 and it has
            // text, and because it goes in first, its width counts against the row limit below.
            if ((couponsInfo.getRightCardType() != -1) && !TextUtils.isEmpty(couponsInfo.getRightCardTypeText())) {
                View rightCardLayout = LayoutInflater.from(context).inflate(2131558519, null);
                if (rightCardLayout != null) {
                    TextView cardTypeTextView = rightCardLayout.findViewById(R.id.tv_coupon_card_typ);
                    TextView cardNameTextView = rightCardLayout.findViewById(R.id.tv_coupon_card_nam);
                    // Without a card name, the type label gets a separate background and the name
                    // view is hidden. With a name, both labels show.
                    if (TextUtils.isEmpty(couponsInfo.getRightCardName())) {
                        cardTypeTextView.setBackground(ContextCompat.getDrawable(context, 2131230834));
                        cardTypeTextView.setText(couponsInfo.getRightCardTypeText());
                        cardNameTextView.setVisibility(View.GONE);
                    } else {
                        cardTypeTextView.setBackground(ContextCompat.getDrawable(context, 2131230831));
                        cardTypeTextView.setText(couponsInfo.getRightCardTypeText());
                        cardNameTextView.setVisibility(View.VISIBLE);
                        cardNameTextView.setText(couponsInfo.getRightCardName());
                    }
                    tagsLayout.addView(rightCardLayout);
                }
            }

            List<CouponTag> tags = couponsInfo.getTags();
            if (!ExtendUtil.isListNull(tags)) {
                int couponTagsLayoutWidth = 0;
                // Row limit in the same scaled units as the card: 224 for a single card, 164
                // otherwise.
                if (isUniqueCoupon) {
                    couponTagsLayoutWidth = ExtendUtil.getRatioHeight(224);
                } else {
                    couponTagsLayoutWidth = ExtendUtil.getRatioHeight(164);
                }
                for (CouponTag tag : tags) {
                    if (tag == null) {
                        continue;
                    }
                    // Types 2 and 3 become text labels. Every other type, including unknown ones,
                    // is loaded as an image from tag.image.
                    if (tag.type == 2 || tag.type == 3) {
                        //文本标签
                        TextView textView = new TextView(context);
                        textView.setText(tag.label);
                        textView.setTextSize(9);
                        textView.setTypeface(null, Typeface.BOLD);
                        textView.setBackground(context.getDrawable(2131230820));

                        try {
                            // The cast expects a GradientDrawable background. Any exception in
                            // this block, such as a ClassCastException or Color.parseColor failing
                            // on a missing or malformed color, is caught and the tag keeps the
                            // drawable's own look.
                            GradientDrawable gradientDrawable = (GradientDrawable) textView.getBackground();
                            // Type 3 is a filled tag with no stroke, filled with tag.color, or
                            // with the default color resource when tag.color is empty.
                            if (tag.type == 3) {
                                int tagTextBackgroundColor = ContextCompat.getColor(context, 2131100042);
                                if (!TextUtils.isEmpty(tag.color)) {
                                    tagTextBackgroundColor = Color.parseColor(tag.color);
                                }
                                gradientDrawable.setStroke(ExtendUtil.dip2px(context, 0), ContextCompat.getColor(context, android.R.color.transparent));
                                gradientDrawable.setColor(tagTextBackgroundColor);
                                textView.setTextColor(ContextCompat.getColor(context, 2131100092));
                            } else {
                                // Type 2 is an outlined tag: a 1dp stroke and the text both use
                                // tag.color, over a transparent fill.
                                int tagTextColor = Color.parseColor(tag.color);
                                // 设置层叠样式上面的规格
                                gradientDrawable.setStroke(ExtendUtil.dip2px(context, 1), tagTextColor);
                                //设置背景
                                gradientDrawable.setColor(ContextCompat.getColor(context, android.R.color.transparent));
                                textView.setTextColor(tagTextColor);
                            }
                        } catch (Exception e) {

                        }
                        textView.setEllipsize(TextUtils.TruncateAt.END);
                        textView.setSingleLine();
                        textView.setGravity(Gravity.CENTER);
                        textView.setPadding(ExtendUtil.dip2px(context, 5), 0, ExtendUtil.dip2px(context, 5), 0);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.rightMargin = ExtendUtil.dip2px(context, 3);
                        layoutParams.height = ExtendUtil.dip2px(context, 16);
                        textView.setLayoutParams(layoutParams);
                        // measure(0, 0) uses unspecified specs, which gives the tag's natural
                        // width. measureTagsWidth does the same for the row so far.
                        textView.measure(0, 0);
                        int textViewWidth = textView.getMeasuredWidth();
                        int width = measureTagsWidth();
                        // Example: a row of 120 plus a margin of 3 plus a tag of 45 gives 168.
                        // That passes the single-card limit of 224 but not 164, where the tag is
                        // skipped. The loop keeps going, so a later, narrower tag can still fit.
                        if ((width + layoutParams.rightMargin + textViewWidth) < couponTagsLayoutWidth) {
                            tagsLayout.addView(textView);
                        }

                    } else {
                        //网络图片加载
                        McdImage image = new McdImage(context);
                        image.setScaleImageUrl(tag.image);
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ExtendUtil.dip2px(context, 20));
                        layoutParams.rightMargin = ExtendUtil.dip2px(context, 3);
                        layoutParams.height = ExtendUtil.dip2px(context, 16);
                        image.setLayoutParams(layoutParams);
                        image.setLayoutParams(layoutParams);
                        image.measure(0, 0);
                        int width = measureTagsWidth();
                        // An image tag is added while the row width plus the image's getWidth()
                        // stays below the limit, and its right margin is not counted.
                        if ((width + image.getWidth()) < couponTagsLayoutWidth) {
                            tagsLayout.addView(image);
                        }
                    }
                }
            }
            // A new listener is set on each bind and captures this bind's couponItem and
            // couponsInfo, so a recycled row always acts on its current coupon.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    final HashMap<String, Object> trackMap = new HashMap<>();
                    trackMap.put("belong_page", "");
                    trackMap.put("card_id", couponItem.id);
                    trackMap.put("coupon_name", couponsInfo.getTitle());
                    trackMap.put("coupon_type", couponsInfo.getOrderType().intValue() == 1?"":"");
                    AppTrackUtil.track("couponClick",trackMap);



                    HashMap shopOrder = MapBuilder
                            .of("page_source", couponsInfo.getOrderType().intValue() == 1?"到店首页优惠券":"", "shoppingcart_entrance", "");
                    shopOrder.put("item_code", couponItem.id);
                    shopOrder.put("commodity_name", couponsInfo.getTitle());

                    // Passes the item's storeCode with the displayed coupon to this holder's
                    // addCouponToCart.
                    bindInfo(CouponViewHolder.this, couponItem.storeCode , couponsInfo);

                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Static wrapper that forwards its arguments unchanged to the given holder's
         * addCouponToCart.
         */
        public static void bindInfo(CouponViewHolder couponViewHolder, String storeCode, CouponsInfo couponsInfo) {
            couponViewHolder.addCouponToCart(storeCode, couponsInfo);
        }

        /**
         * 带上优惠券打开商品菜单页
         */
        public final void addCouponToCart(String storeCode, CouponsInfo couponsInfo) {
            // A null coupon opens nothing.
            if (couponsInfo == null) {
                return;
            }
            try {
                HashMap<String, Object> reqBody = new HashMap<>();
                // When showType is 102 there is no couponList entry. For any other value, the
                // coupon is sent as a one-element list encoded to a string by JsonUtil.encode.
                if (couponsInfo.getShowType().intValue() != 102) {
                    ArrayList<ProductCartCoupon> couponAssociateList = new ArrayList<>();
                    ProductCartCoupon productCartCoupon = new ProductCartCoupon();
                    productCartCoupon.setCode(couponsInfo.getCode());
                    productCartCoupon.setName(couponsInfo.getTitle());
                    productCartCoupon.setId(couponsInfo.getId());
                    productCartCoupon.setPromotionId(couponsInfo.getPromotionId());
                    couponAssociateList.add(productCartCoupon);
                    String couponAssociateStr = JsonUtil.encode(couponAssociateList);
                    reqBody.put("couponList", couponAssociateStr);
                }
                // The store code is included only for orderType 1, while orderType itself is
                // always sent as a string.
                if (couponsInfo.getOrderType().intValue() ==1){
                    reqBody.put("sc", storeCode);
                }
                reqBody.put("from_channel", "home");
                reqBody.put("orderType", String.valueOf(couponsInfo.getOrderType()));
                // Every value in the map is a string, and the map is passed to UrlRouter to open
                // the menu_list page of ComponentProduct.
                UrlRouter.startComponent(itemView.getContext(), "ComponentProduct", "menu_list", reqBody);
            } catch (RuntimeException exception) {
                LogUtil.e(CouponAdapter.class.getSimpleName(), exception.getMessage());
            }
        }

        /**
         * Re-measures the whole tag row with unspecified specs and returns its natural width,
         * including the tags already added in this bind. It is called once per candidate tag.
         */
        public final int measureTagsWidth() {
            tagsLayout.measure(0, 0);
            return tagsLayout.getMeasuredWidth();
        }
    }

}
