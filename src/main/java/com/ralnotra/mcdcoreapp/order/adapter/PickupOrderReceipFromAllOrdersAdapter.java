/*
 * Shows a pickup order's receipt as one RecyclerView list with a customer-info row, a payment row,
 * one row per top-level product, and a summary row at the end. The constructor takes the order's
 * products, keeps only top-level ones, and collapses offer products that share a promo name, so
 * positions map onto the product list with a fixed offset of two. The summary row shows total,
 * ticket number and order time. Depending on processStatus and the order's tax invoice status, it
 * also shows survey and invoice actions, and its click handler branches on those same statuses.
 * setInvoiceStatusInProgress changes the shared order object that the summary row reads when it is
 * bound.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.adapter.RecentOrderStatus;
import com.ralnotra.mcdcoreapp.order.activity.InvoiceRequestActivity;
import com.ralnotra.mcdcoreapp.order.activity.PickupOrderReceiptActivity;
import com.ralnotra.mcdcoreapp.order.fragment.SurveyH5Fragment;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.CustomerOrder;
import com.ralnotra.sdk.modules.models.ExtendedDataPromoInfo;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderData;
import com.ralnotra.sdk.modules.models.ExtendedRecentOrderProduct;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.utils.DateUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

/**
 * Row layout is fixed: position 0 is the customer row, position 1 the payment row, the last
 * position the summary row, and everything between is a product from mItems.
 */
public class PickupOrderReceipFromAllOrdersAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    protected static final String TAG = "OrderReceipt";
    protected static final String METHOD_NOT_USED = "Un-used Method";
    /**
     * Counts the three non-product rows (customer, payment, summary) that getItemCount adds to the
     * product count.
     */
    private static final int ADDITIONAL_SUB_ITEMS = 3;
    /**
     * View type ids returned by getItemViewType and switched on in onCreateViewHolder; each must
     * stay distinct.
     */
    private static final int ADDR_USER_PHONE_ITEM_TYPE = 0;
    private static final int PAYMENT_TYPE = 1;
    private static final int PRODUCT_ITEM_TYPE = 2;
    private static final int SUBTOTAL_ITEM_TYPE = 3;
    /**
     * Top-level products after duplicate offers are removed; product row at adapter position p
     * shows mItems.get(p - 2).
     */
    private List<ExtendedRecentOrderProduct> mItems;
    private RecentOrderStatus mStatus;
    private McDBaseActivity mActivity;
    private LayoutInflater mInflater;
    /**
     * May be null, in which case the payment row keeps its no-selected-method text unless the
     * tender type overrides it.
     */
    private PaymentMethod.PaymentMode mMode;
    /**
     * Read by the summary row: -1 skips the status block, 2 and 3 select the two handled states,
     * and other values leave the status views as the layout or an earlier bind left them.
     */
    private int processStatus;

    /**
     * The order inside recentOrderStatus must have extended data with a product list, since it is
     * dereferenced here without null checks.
     */
    public PickupOrderReceipFromAllOrdersAdapter(McDBaseActivity mcDBaseActivity, RecentOrderStatus recentOrderStatus, int processStatus, PaymentMethod.PaymentMode mode) {
        mActivity = mcDBaseActivity;
        mMode = mode;
        mStatus = recentOrderStatus;
        this.processStatus = processStatus;
        mItems = new ArrayList<>();

        // Each wrapper holds one ExtendedRecentOrderProduct; only those are used here.
        List<ProductHelper.RecentOrderConvertWrapper> recentOrderConvertWrapperList = ProductHelper.getOrderProductsFromRecentOrder(recentOrderStatus.getCustomerOrder().getExtendedData().getExtendedRecentOrderProducts());
        for (ProductHelper.RecentOrderConvertWrapper wrapper : recentOrderConvertWrapperList) {
            ExtendedRecentOrderProduct product = wrapper.getExtendedRecentOrderProduct();
            // A parent id of -1 marks a top-level product; children are shown later through
            // getChildrenNames of their parent instead of as their own rows.
            if (product.getParentId() == -1) {
                // Do not show the child product because all the information of the child product
                // is presented in the mealProduct's name, price and quantity.
                mItems.add(product);
            }
        }

        //去重，对于有promos信息的产品只显示一个
        mItems = filterDuplicateOffers(mItems);

        // Kept for CnProductViewHolder, which inflates one meal row per child name.
        mInflater = mcDBaseActivity.getLayoutInflater();
    }

    /**
     * Dispatches on the holder class rather than the view type; product rows subtract the two
     * header rows to find their index in mItems.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CnProductViewHolder) {
            ((CnProductViewHolder) holder).bind(mItems.get(position - 2));
        } else if (holder instanceof BottomViewHolder) {
            ((BottomViewHolder) holder).bind();
        } else if (holder instanceof CustomerInfoViewHolder) {
            ((CustomerInfoViewHolder) holder).bind();
        } else if (holder instanceof PaymentViewHolder) {
            ((PaymentViewHolder) holder).bind();
        }
    }

    /**
     * An unknown view type leaves holder null; getItemViewType only ever returns the four handled
     * constants.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        LayoutInflater inflater = mActivity.getLayoutInflater();
        switch (viewType) {
            case PRODUCT_ITEM_TYPE:
                holder = new CnProductViewHolder(inflater.inflate(R.layout.order_receipt_cn_product, parent, false));
                break;
            case SUBTOTAL_ITEM_TYPE:
                holder = new BottomViewHolder(inflater.inflate(R.layout.order_pickup_receipt_payment_style_layout, parent, false));
                break;
            case ADDR_USER_PHONE_ITEM_TYPE:
                holder = new CustomerInfoViewHolder(inflater.inflate(R.layout.order_receipt_addr_username_phone_layout, parent, false));
                break;
            case PAYMENT_TYPE:
                holder = new PaymentViewHolder(inflater.inflate(R.layout.order_receipt_payment_layout, parent, false));
                break;
        }
        return holder;
    }

    /**
     * An order with no products still yields three rows, so the summary row sits at position 2
     * directly after the payment row.
     */
    @Override
    public int getItemCount() {
        return mItems.size() + ADDITIONAL_SUB_ITEMS;
    }

    /**
     * Example with three products: count is 6, so positions 0 and 1 are the headers, 2 to 4 are
     * products, and 5 is the summary row.
     */
    @Override
    public int getItemViewType(int position) {
        int type;
        if (position == 0) {
            type = ADDR_USER_PHONE_ITEM_TYPE;
        } else if (position == 1) {
            type = PAYMENT_TYPE;
        } else if (position == getItemCount() - 1) {
            type = SUBTOTAL_ITEM_TYPE;
        } else {
            type = PRODUCT_ITEM_TYPE;
        }
        return type;
    }

    /**
     * Keeps the first product for each promo name, taken from its first promo, and every product
     * without promos, preserving order. Example: A with promo X, B with promo X, C without promos
     * gives A, C.
     */
    private List<ExtendedRecentOrderProduct> filterDuplicateOffers(List<ExtendedRecentOrderProduct> items) {
        List<ExtendedRecentOrderProduct> list = new ArrayList<>();
        HashSet<String> offerIds = new HashSet<>();

        for (ExtendedRecentOrderProduct orderProduct : items) {
            List<ExtendedDataPromoInfo> promoInfos = orderProduct.getPromos();
            if (promoInfos != null && !promoInfos.isEmpty()) {
                String offerZhName = promoInfos.get(0).getZhName();
                // Promo names are compared as exact strings, and a null name is also a valid key
                // in the HashSet.
                if (!offerIds.contains(offerZhName)) {
                    offerIds.add(offerZhName);
                    list.add(orderProduct);
                }
            } else {
                //非offer，略过
                list.add(orderProduct);
            }
        }

        return list;
    }

    /**
     * Sets tax invoice status 2, which the summary row shows as pending and which makes its
     * invoice action open the in-progress dialog; the change appears only when that row is bound
     * again.
     */
    public void setInvoiceStatusInProgress() {
        if (mStatus != null && mStatus.getCustomerOrder() != null) {
            mStatus.getCustomerOrder().setTaxInvoiceStatus(2);
        }
    }

    /**
     * Shows one product: offers show the promo name with offer icon and total price, while plain
     * products show their name, their child item names and a price per unit.
     */
    private class CnProductViewHolder extends RecyclerView.ViewHolder {
        private McDTextView productNameText;
        private McDTextView priceText;
        private McDTextView quantityText;
        private McDTextView offerIcon;
        private View orderItemQty;
        private LinearLayout mealLayout;

        CnProductViewHolder(View itemView) {
            super(itemView);

            productNameText = (McDTextView) itemView.findViewById(R.id.txt_order_receipt_cn_product_name);
            priceText = (McDTextView) itemView.findViewById(R.id.txt_order_receipt_cn_product_price);
            quantityText = (McDTextView) itemView.findViewById(R.id.txt_order_receipt_cn_product_qty);
            offerIcon = (McDTextView) itemView.findViewById(R.id.offer_icon);
            orderItemQty = itemView.findViewById(R.id.order_item_qty);
            mealLayout = (LinearLayout) itemView.findViewById(R.id.product_meal_layout);
        }

        public void bind(ExtendedRecentOrderProduct extendedRecentOrderProduct) {
            List<ExtendedDataPromoInfo> promoInfos = extendedRecentOrderProduct.getPromos();
            // A product counts as an offer when it has at least one promo, the same test
            // filterDuplicateOffers uses.
            boolean isOffer = (promoInfos != null && !promoInfos.isEmpty());
            orderItemQty.setVisibility(isOffer ? View.VISIBLE : View.GONE);
            offerIcon.setVisibility(isOffer ? View.VISIBLE : View.GONE);

            // For offers only the first promo's name is shown, matching the key used for duplicate
            // removal.
            String name = isOffer ?
                    promoInfos.get(0).getZhName() :
                    extendedRecentOrderProduct.getProductName();

            productNameText.setText(name);

            // Handle meal info
            if (isOffer) {
                mealLayout.setVisibility(View.GONE);
            } else {
                // Read only for non-offer products and assumed non-null; an empty list hides the
                // meal block.
                List<String> childNames = extendedRecentOrderProduct.getChildrenNames();
                if (childNames.isEmpty()) {
                    mealLayout.setVisibility(View.GONE);
                } else {
                    mealLayout.setVisibility(View.VISIBLE);
                    // mealLayout is cleared before child rows are added, so a recycled holder
                    // that was already bound does not keep the views it had before.
                    mealLayout.removeAllViews();
                    for (String childName : childNames) {
                        // Inflated with mealLayout as parent but attached manually, so layout
                        // params come from mealLayout without adding twice.
                        LinearLayout mealItem = (LinearLayout) mInflater.inflate(
                                R.layout.layout_product_meal_item, mealLayout, false);
                        McDTextView mealItemName = (McDTextView) mealItem.findViewById(R.id.product_meal_item);
                        mealItemName.setText(childName);
                        mealLayout.addView(mealItem);
                    }
                }
            }

            // Handle Quantity
            int quantity = extendedRecentOrderProduct.getQuantity();
            String qty = String.valueOf(quantity);
            quantityText.setText(qty);

            //如果是offer的话,不计算平均值
            double accumulatedTotal = extendedRecentOrderProduct.getAccumulatedTotal();

            // Non-offer prices show per unit: accumulated total 30 with quantity 2 shows 15.
            // Offers show the accumulated total as is, and a quantity of 0 also leaves it
            // undivided to avoid dividing by zero.
            if (!isOffer) {
                if (quantity > 0) {
                    accumulatedTotal = accumulatedTotal / quantity;
                }
            }

            // The formatted price goes through spannableString, so its first character is shown
            // smaller.
            String formattedPrice = PriceUtil.numberFormat(OrderingManager.getInstance().getPriceFormat(accumulatedTotal));
            priceText.setText(spannableString(formattedPrice));
        }
    }

    /**
     * Shrinks the first character of the text to two thirds of the normal size; used for the
     * product prices and the subtotal.
     */
    private SpannableString spannableString(String messageTxt) {
        SpannableString txtSpannable = new SpannableString(messageTxt);
        RelativeSizeSpan relativeSizeSpanText = new RelativeSizeSpan(2.0f / 3);
        // The span covers index 0 to 1, so the text must hold at least one character.
        txtSpannable.setSpan(relativeSizeSpanText, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return txtSpannable;
    }

    /**
     * Shows the payment method label from mMode, with the order's tender type able to override it.
     */
    private class PaymentViewHolder extends RecyclerView.ViewHolder {
        private McDTextView descriptionText;

        PaymentViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            descriptionText = (McDTextView) itemView.findViewById(R.id.txt_order_receipt_payment_description);
        }

        /**
         * Modes other than ThirdPart, Cash and WeChat keep the no-selected-method text.
         */
        public void bind() {
            String paymentMethod = mActivity.getString(R.string.no_selected_paymethod);
            if (mMode != null) {
                if (mMode.equals(PaymentMethod.PaymentMode.ThirdPart)) {
                    paymentMethod = mActivity.getString(R.string.alipay);
                } else if (mMode.equals(PaymentMethod.PaymentMode.Cash)) {
                    paymentMethod = mActivity.getString(R.string.cash);
                } else if (mMode.equals(PaymentMethod.PaymentMode.WeChat)) {
                    paymentMethod = mActivity.getString(R.string.wechat);
                }
            }
            // Each link of the chain is checked so a partly filled order keeps the label chosen
            // from mMode.
            if (mStatus != null && mStatus.getCustomerOrder() != null && mStatus.getCustomerOrder().getExtendedData() != null) {
                String tenderType = mStatus.getCustomerOrder().getExtendedData().getTenderType();
                // Tender type "Undefined", in any case, replaces whatever the mode produced with
                // the undefined-method label.
                if (tenderType != null && tenderType.equalsIgnoreCase("Undefined")) {
                    paymentMethod = mActivity.getString(R.string.payment_method_undefined);
                }
            }
            descriptionText.setText(paymentMethod);
        }
    }

    private class CustomerInfoViewHolder extends RecyclerView.ViewHolder {
        private McDTextView storeNameText;
        private McDTextView hiddenText;

        CustomerInfoViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
        }

        /**
         * Reads the store name from the order's extended data and hides the second text view on
         * every bind.
         */
        public void bind() {
            ExtendedRecentOrderData extendedData = mStatus.getCustomerOrder().getExtendedData();
            storeNameText.setText(extendedData.getStoreName());

            hiddenText.setVisibility(View.GONE);
        }
    }

    /**
     * Summary row: total, ticket number and order time, plus survey and invoice actions that
     * depend on processStatus and tax invoice status. It is its own click listener for both
     * actions.
     */
    private class BottomViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private McDTextView subtotalText;
        private McDTextView ticketNoText;
        private View paymentNumberGroup;
        private McDTextView placeOrderTimeText;
        private McDTextView placeOrderStatusText;
        private LinearLayout surveyLayout;
        private View invoiceLayout;
        private McDTextView invoiceActionText;

        BottomViewHolder(View itemView) {
            super(itemView);
            initViews(itemView);
        }

        private void initViews(View itemView) {
            subtotalText = (McDTextView) itemView.findViewById(R.id.order_receipt_subtotal);
            ticketNoText = (McDTextView) itemView.findViewById(R.id.order_receipt_payment_ticket_no);
            paymentNumberGroup = itemView.findViewById(R.id.order_receipt_payment_number_group);

            placeOrderTimeText = (McDTextView) itemView.findViewById(R.id.order_receipt_place_order_time);
            placeOrderStatusText = (McDTextView) itemView.findViewById(R.id.order_receipt_place_order_status);

            surveyLayout = (LinearLayout) itemView.findViewById(R.id.survey_layout);
            View goToSurvey = itemView.findViewById(R.id.goto_survey);
            goToSurvey.setOnClickListener(this);

            // The tick view is shown once when the holder is built and is not changed in bind.
            View pickupTick = itemView.findViewById(R.id.pickup_tick);
            pickupTick.setVisibility(View.VISIBLE);

            invoiceLayout = itemView.findViewById(R.id.invoice_layout);
            invoiceActionText = (McDTextView) itemView.findViewById(R.id.invoice_layout_action);
            invoiceActionText.setOnClickListener(this);
        }

        /**
         * Status views are set only for processStatus 2 and 3; the total, ticket number and time
         * are set for every status.
         */
        public void bind() {
            if (processStatus != -1) {
                // Status 2 hides both the survey and invoice blocks; status 3 shows the survey and
                // decides the invoice block from the tax invoice status.
                if (processStatus == 2) {
                    // 即餐
                    placeOrderStatusText.setText(mActivity.getString(R.string.pickup_catering));
                    surveyLayout.setVisibility(View.GONE);
                    invoiceLayout.setVisibility(View.GONE);
                } else if (processStatus == 3) {
                    // 已完成
                    placeOrderStatusText.setText(mActivity.getString(R.string.pickup_completed));
                    surveyLayout.setVisibility(View.VISIBLE);
                    invoiceLayout.setVisibility(View.GONE);

                    //发票申请
                    if (mStatus.getCustomerOrder() != null) {
                        // Invoice block starts hidden and is shown only for a recognised tax
                        // status whose data is present.
                        CustomerOrder customerOrder = mStatus.getCustomerOrder();
                        int taxInvoiceStatus = customerOrder.getTaxInvoiceStatus();
                        // Tax status 0 offers a request only with a non-empty order id, 1 offers
                        // download only with a non-empty URL, 2 shows pending, 3 and 4 show the
                        // error text, and 5 or any other value leaves the block hidden.
                        if (taxInvoiceStatus == 0) {
                            //申请
                            String orderId = customerOrder.getOrderId();
                            if (orderId != null && !orderId.isEmpty()) {
                                invoiceLayout.setVisibility(View.VISIBLE);
                                invoiceActionText.setText(R.string.invoice_layout_action_not_issued);
                            }
                        } else if (taxInvoiceStatus == 1) {
                            //已开，下载
                            String url = customerOrder.getTaxInvoiceDownloadURL();
                            if (url != null && !url.isEmpty()) {
                                invoiceLayout.setVisibility(View.VISIBLE);
                                invoiceActionText.setText(R.string.invoice_layout_action_issued);
                            }
                        } else if (taxInvoiceStatus == 2) {
                            //进行中
                            invoiceLayout.setVisibility(View.VISIBLE);
                            invoiceActionText.setText(R.string.invoice_layout_action_pending);
                        } else if (taxInvoiceStatus == 3
                                || taxInvoiceStatus == 4) {
                            //人工服务
                            invoiceLayout.setVisibility(View.VISIBLE);
                            invoiceActionText.setText(R.string.invoice_layout_action_error);
                        } else if (taxInvoiceStatus == 5) {
                            //无效值
                            invoiceLayout.setVisibility(View.GONE);
                        }
                    }
                }
            }

            // Assumes the order and its extended data are present, unlike the guarded invoice
            // block above.
            ExtendedRecentOrderData extendedData = mStatus.getCustomerOrder().getExtendedData();
            // Gross total goes through the currency formatter before numberFormat, then the first
            // character is shrunk.
            String formattedPrice = PriceUtil.numberFormat(PriceUtil.getPriceWithCurrencyFormat(extendedData.getGrossTotal()));
            subtotalText.setText(spannableString(formattedPrice));

            ticketNoText.setText(mStatus.getCustomerOrder().getOrderNumber());
            // The payment number group is always hidden in this row.
            paymentNumberGroup.setVisibility(View.GONE);

            // The creation time is parsed in the given pattern and shown as year/month/day
            // hour:minute with an English locale; if parsing fails the time text keeps its
            // previous content.
            try {
                Date date = DateUtils.parseFromFormat(extendedData.getCreationTimeUTC(), "yyyy-MM-dd'T'HH:mm:ss.SSS", true);
                placeOrderTimeText.setText(DateUtils.formatDate(date, "yyyy/MM/dd HH:mm", Locale.ENGLISH));
            } catch (ParseException e) {
                // The order time text stays unchanged
            }
        }

        /**
         * Handles both the survey and invoice actions; the Sensors tracking call runs once on each
         * exit path, including the early return.
         */
        @SensorsDataInstrumented
        @Override
        public void onClick(View view) {
            if (view.getId() == R.id.goto_survey) {
                // Without a status or an order number there is nothing to build the survey address
                // from, so the click is only tracked.
                if (mStatus == null || TextUtils.isEmpty(mStatus.getCustomerOrder().getOrderNumber())) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The survey address built from the order's extended data and status is opened
                // inside the app.
                String url = SurveyH5Fragment.setArgument(mStatus.getCustomerOrder().getExtendedData(), mStatus, false);
                mActivity.launchNativeActivity(url, AppCoreConstants.NativeType.OTHER);
            } else if (view.getId() == R.id.invoice_layout_action) {
                // Branches on the same tax status values as bind, so each visible label leads to
                // its matching action.
                if (mStatus.getCustomerOrder() != null) {
                    CustomerOrder customerOrder = mStatus.getCustomerOrder();
                    int taxInvoiceStatus = customerOrder.getTaxInvoiceStatus();
                    // Status 0 opens the invoice request screen with the order id, order time and
                    // amount as extras, for a result with INVOICE_REQ_CODE.
                    if (taxInvoiceStatus == 0) {
                        //申请
                        String orderId = customerOrder.getOrderId();
                        // No order id means nothing is launched, matching bind, which shows the
                        // request action only with an order id.
                        if (orderId != null && !orderId.isEmpty()) {
                            Intent invoiceIntent = new Intent(mActivity, InvoiceRequestActivity.class);
                            invoiceIntent.putExtra("ORDER_ID", orderId);

                            //订单时间
                            ExtendedRecentOrderData recentOrderData = customerOrder.getExtendedData();
                            // ORDER_TIME is added only when the creation time exists and parses;
                            // the receiving screen must cope without it.
                            if (recentOrderData != null) {
                                if (recentOrderData.getCreationTimeUTC() != null) {
                                    try {
                                        Date date = DateUtils.parseFromFormat(recentOrderData.getCreationTimeUTC(), "yyyy-MM-dd'T'HH:mm:ss.SSS", true);
                                        invoiceIntent.putExtra("ORDER_TIME", DateUtils.formatDate(date, "yyyy/MM/dd HH:mm"));
                                    } catch (ParseException e) {
                                        // The order time is left out
                                    }
                                }
                            }

                            //订单金额
                            ExtendedRecentOrderData extendedData = mStatus.getCustomerOrder().getExtendedData();
                            if (extendedData != null) {
                                // Unlike the subtotal row, the amount is the raw gross total
                                // passed through numberFormat and then put into the yuan price
                                // string.
                                String grossTotal = PriceUtil.numberFormat(String.valueOf(extendedData.getGrossTotal()));
                                invoiceIntent.putExtra("ORDER_AMT",
                                        mActivity.getString(R.string.price_with_yuan, grossTotal));
                            }

                            // Launched for a result so the calling screen can learn about the
                            // request, for example to call setInvoiceStatusInProgress.
                            mActivity.launchActivityWithAnimation(invoiceIntent, PickupOrderReceiptActivity.INVOICE_REQ_CODE);
                        }

                    } else if (taxInvoiceStatus == 1) {
                        //已开，下载
                        String url = customerOrder.getTaxInvoiceDownloadURL();
                        // Status 1 hands the download URL to any app that can view it; an empty
                        // URL does nothing.
                        if (url != null && !url.isEmpty()) {
                            // Statuses 3 and 4 instead call the default service phone number, and
                            // status 2 shows a dialog closed by its OK button.
                            Intent viewInvoiceIntent = new Intent(Intent.ACTION_VIEW);
                            viewInvoiceIntent.setData(Uri.parse(url));
                            mActivity.startActivity(viewInvoiceIntent);
                        }
                    } else if (taxInvoiceStatus == 2) {
                        //进行中
                        AppDialogUtils.showAlertDialogWithView(R.layout.dialog_invoice_request_in_progress, mActivity,
                                new int[]{R.id.invoice_in_progress_ok}, new AppDialogUtils.AlertDialogWithViewClickListener() {
                                    @Override
                                    public void onClick(AlertDialog dialog, View clickView) {
                                        dialog.dismiss();
                                    }
                                });
                    } else if (taxInvoiceStatus == 3
                            || taxInvoiceStatus == 4) {
                        //人工服务
                        AppCoreUtils.makeCall(mActivity.getString(R.string.default_mcd_phone));
                    }
                }
            }
            // Reached after every branch except the survey early return, which tracks on its own
            // before returning.
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }
    }
}
