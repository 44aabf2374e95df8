/*
 * Backs an order details screen as one list: row 0 is a header, then one row per OrderProduct,
 * then mUnknownItemsCount placeholder rows with a fixed "unknown item" title. The header shows
 * either the order date, for the recent-orders case, or the favorite name, plus an optional
 * warning and a favorite toggle with a nickname editor. Flags set through the adapter's setters
 * are read when the header is bound; the reset and show-saved flags are one-shot and cleared
 * during that bind. Favorite and nickname changes go out through ItemListener, whose callbacks are
 * called without a null check, so the listener must be set before the header is used.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.common.util.DateUtil;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcduikit.widget.McDEditText;
import com.ralnotra.mcduikit.widget.McDScrollView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class OrderDetailsListAdapter extends
        RecyclerView.Adapter<OrderDetailsListAdapter.OrderDetailsListItemViewHolder> {

    /**
     * View types returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int ITEM_TOP = 0;
    private static final int ITEM_PRODUCTS = 1;
    private static final int ITEM_UNKNOWN_PRODUCT = 2;
    /**
     * Length of "<br/>", which is 5 characters; it must match HTML_LINE_BREAK for the trailing-tag
     * trim to cut exactly the tag.
     */
    private static final int HTML_LINE_BREAK_LENGTH = 5;
    private static final String HTML_LINE_BREAK = "<br/>";

    protected static final String METHOD_NOT_USED = "Un-used Method";
    protected static final String TAG = "OrderDetail";

    private List<OrderProduct> mOrderProducts;
    private ItemListener mItemListener;
    private Activity mActivity;
    /**
     * Empty means no warning; bindHeader shows the warning layout only for a non-empty message.
     */
    private String mErrorText = "";
    /**
     * One-shot request to clear the favorite state, consumed and reset to false by the next header
     * bind.
     */
    private boolean mIsFavoriteComponentsReset = false;
    /**
     * Number of placeholder rows appended after the real products.
     */
    private int mUnknownItemsCount = 0;


    /**
     * One-shot request to show a saved favorite, cleared by bindHeader before it acts on it.
     */
    private boolean mShowAsFavorite;
    /**
     * When true, unchecking the toggle with a non-empty name asks for confirmation before removal.
     */
    private boolean mFavoriteCompleted;

    /**
     * Chooses the header mode: order date when true, favorite name when false.
     */
    private boolean mFromRecentOrdersScreen;
    private String mStrDate;
    /**
     * Current nickname; updated by the setters, the nickname editor and resetFavorite, and read
     * when the header is bound.
     */
    private String mFavName;

    public OrderDetailsListAdapter(Activity context, List<OrderProduct> orderProducts,
                                   int unknownItemsCount) {
        mOrderProducts = orderProducts;
        mActivity = context;
        mUnknownItemsCount = unknownItemsCount;
    }

    /**
     * Stored only; it takes effect the next time the header row is bound.
     */
    public void setIsFavoriteComponentsReset(boolean reset) {
        mIsFavoriteComponentsReset = reset;
    }

    public void setShowAsFavorite(boolean showAsFavorite) {
        mShowAsFavorite = showAsFavorite;
    }

    public void setFavoriteCompleted(boolean completed) {
        mFavoriteCompleted = completed;
    }

    public void setOrderInfoDetails(boolean fromRecentOrdersScreen, String strDate, String favName) {
        mFromRecentOrdersScreen = fromRecentOrdersScreen;
        mStrDate = strDate;
        mFavName = favName;
    }

    public void updateFavName(String name) {
        mFavName = name;
    }

    /**
     * The message is read by bindHeader, so the header must be rebound for it to appear.
     */
    public void showError(String message) {
        mErrorText = message;
    }

    public void setProductItemListener(ItemListener listener) {
        mItemListener = listener;
    }

    @Override
    public void onBindViewHolder(OrderDetailsListItemViewHolder holder, final int position) {

        if (holder instanceof ProductViewHolder) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // Row 0 is the header, so product rows are shifted by one: position 3 binds product
            // index 2. Unknown rows need no bind because their text is set when created.
            productViewHolder.bindProduct(position - 1);

        } else if (holder instanceof TopViewHolder) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            topViewHolder.bindHeader();
        }
    }

    @Override
    public OrderDetailsListItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(mActivity);
        OrderDetailsListItemViewHolder orderDetailsListItemViewHolder;

        switch (viewType) {
            case ITEM_TOP:
                orderDetailsListItemViewHolder = new TopViewHolder(
                        inflater.inflate(R.layout.order_details_top_info_layout, viewGroup, false));
                break;
            case ITEM_PRODUCTS:
                orderDetailsListItemViewHolder = new ProductViewHolder(
                        inflater.inflate(R.layout.order_details_product_item, viewGroup, false));
                break;
            default:
                // Unknown rows reuse the product item layout and differ only in the fixed title
                // set by their holder.
                orderDetailsListItemViewHolder = new UnknownItemViewHolder(
                        inflater.inflate(R.layout.order_details_product_item, viewGroup, false));
                break;
        }

        return orderDetailsListItemViewHolder;
    }

    @Override
    public int getItemCount() {
        // One header plus products plus placeholders: 3 products and 2 unknown items give 6 rows.
        return mOrderProducts.size() + 1 + mUnknownItemsCount;
    }

    @Override
    public int getItemViewType(int position) {
        int viewType = ITEM_PRODUCTS;
        if (position == 0) {
            viewType = ITEM_TOP;
        } else if (position > mOrderProducts.size()) {
            viewType = ITEM_UNKNOWN_PRODUCT;
        }
        return viewType;
    }

    /**
     * Removes one trailing "<br/>", so "Extra cheese<br/>" becomes "Extra cheese"; a string
     * without that ending is returned unchanged.
     */
    private String getCustomizationsString(OrderProduct product) {
        String customizeString = ProductHelper.getCustomizationsString(product, false);
        if (customizeString.endsWith(HTML_LINE_BREAK)) { // trim the HTML new line tag from the end.
            customizeString = customizeString.substring(0, customizeString.length()
                    - HTML_LINE_BREAK_LENGTH);
        }
        return customizeString;
    }

    /**
     * Common base so the adapter can be typed over all three holder kinds.
     */
    class OrderDetailsListItemViewHolder extends RecyclerView.ViewHolder {
        public OrderDetailsListItemViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Acts as its own click listener for the favorite toggle; all header state it touches lives in
     * the outer adapter's fields.
     */
    private class TopViewHolder extends OrderDetailsListItemViewHolder implements View.OnClickListener {

        private McDTextView dateText;
        private McDTextView favoriteNameText;
        private McDTextView errorText;
        private LinearLayout warningLayout;
        private ToggleButton favoriteToggle;

        protected McDScrollView detailsScroll;
        protected RelativeLayout favoriteHolder;
        protected McDEditText nicknameEdit;
        protected ImageView nicknameClear;

        public TopViewHolder(View itemView) {
            super(itemView);
            dateText = itemView.findViewById(R.id.txt_order_date);
            favoriteNameText = itemView.findViewById(R.id.txt_order_favorite_name);
            errorText = itemView.findViewById(R.id.mcd_error_text);
            warningLayout = itemView.findViewById(R.id.layout_order_warning);
            favoriteToggle = itemView.findViewById(R.id.favourite_product);
            detailsScroll = itemView.findViewById(R.id.product_details_scroll);
            favoriteHolder = itemView.findViewById(R.id.order_favourite_holder);
            nicknameEdit = itemView.findViewById(R.id.nickname);
            nicknameClear = itemView.findViewById(R.id.nickname_clear);

            // On gaining focus the input background is applied and the clear icon is shown only
            // when there is text.
            nicknameEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        ViewGroup parent = (ViewGroup) nicknameEdit.getParent();
                        parent.setBackgroundResource(R.drawable.input_bg);
                        setClearVisible(AppCoreUtils.isEmpty(nicknameEdit.getText()));
                    }
                }
            });

            setupEditorAction();

            // Setting empty text also fires NickNameWatcher, which clears mFavName and reports the
            // empty name to the listener.
            nicknameClear.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    nicknameEdit.setText("");
                    setClearVisible(true);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            // A tap re-enables editing only when the field is empty, so a saved, disabled nickname
            // stays read-only.
            nicknameEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (AppCoreUtils.isEmpty(nicknameEdit.getText())) {
                        nicknameEdit.setCursorVisible(true);
                        nicknameEdit.setEnabled(true);
                        nicknameEdit.requestFocus();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            nicknameEdit.addTextChangedListener(new NickNameWatcher());

            // Clicks run analytics and onFavoriteToggled, while the checked-change listener
            // reports every state change, including those made by setChecked in this holder.
            favoriteToggle.setOnClickListener(this);
            favoriteToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @SensorsDataInstrumented
                public void onCheckedChanged(CompoundButton v, boolean isChecked) {
                    mItemListener.onFavoriteButtonStatusChanged(isChecked);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }

        /**
         * Passing true makes the icon invisible and false makes it visible; callers pass "text is
         * empty", so the icon shows only when there is text.
         */
        public void setClearVisible(boolean isVisible) {
            nicknameClear.setVisibility(isVisible ? View.INVISIBLE : View.VISIBLE);
        }

        private void setupEditorAction() {
            nicknameEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Either a hardware Enter key event or the IME Done action commits the
                    // nickname; other actions return false and keep default handling.
                    if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
                            || actionId == EditorInfo.IME_ACTION_DONE) {
                        AppCoreUtils.hideKeyboard(mActivity);
                        nicknameEdit.setCursorVisible(false);
                        setClearVisible(true);
                        // The trimmed text is stored before the listener and analytics read it, so
                        // both see the same value.
                        mFavName = v.getText().toString().trim();
                        mItemListener.onNickNameChanged(mFavName);
                        AnalyticsHelper.getAnalyticsHelper().trackEvent(mActivity.getString(R.string.user_interaction),mActivity.getString(R.string.recent_orders_item_screen),mActivity.getString(R.string.tap),mFavName);
                        return true;
                    }

                    return false;
                }
            });
        }

        /**
         * Rebuilds the header from adapter state on every bind; the two one-shot flags run in
         * order, so if both are set, reset clears mFavName first and showSavedFavorite then does
         * nothing.
         */
        public void bindHeader() {
            if (mFromRecentOrdersScreen) {
                dateText.setVisibility(View.VISIBLE);
                StringBuilder sb = new StringBuilder();
                sb.append(mActivity.getResources().getString(R.string.account_order_prefix));
                sb.append(" ");
                // Header date reads as the order prefix string, a space, then the date formatted
                // from mStrDate.
                sb.append(DateUtil.getFormattedTimeForOrders(mStrDate));
                dateText.setText(sb.toString());
                favoriteNameText.setVisibility(View.GONE);
            } else {
                favoriteNameText.setVisibility(View.VISIBLE);
                favoriteNameText.setText(mFavName);
                dateText.setVisibility(View.GONE);
                // In favorite mode the toggle is forced on, which fires
                // onFavoriteButtonStatusChanged(true) if it was off.
                favoriteToggle.setChecked(true);
            }

            if (!TextUtils.isEmpty(mErrorText)) {
                warningLayout.setVisibility(View.VISIBLE);
                errorText.setText(mErrorText);
            }

            if (mIsFavoriteComponentsReset) {
                mIsFavoriteComponentsReset = false;
                resetFavorite();
            }

            if (mShowAsFavorite) {
                // Clears the adapter-level one-shot flag so later binds do not show the saved
                // favorite again.
                setShowAsFavorite(false);
                showSavedFavorite();
            }
        }

        /**
         * Runs after the tap has already flipped the toggle. Checked opens the nickname editor
         * with the keyboard. Unchecked hides the editor when there is no name, asks for
         * confirmation when the favorite is completed, and otherwise resets the favorite.
         */
        private void onFavoriteToggled() {
            if (favoriteToggle.isChecked()) {
                favoriteHolder.setVisibility(View.VISIBLE);
                nicknameEdit.setEnabled(true);
                nicknameEdit.setCursorVisible(true);
                ViewGroup parent = (ViewGroup) nicknameEdit.getParent();
                parent.setBackgroundResource(R.drawable.input_bg);
                nicknameEdit.requestFocus();
                AppCoreUtils.showKeyboard(mActivity);

            } else {

                if (AppCoreUtils.isEmpty(mFavName)) {
                    favoriteHolder.setVisibility(View.GONE);
                    AppCoreUtils.hideKeyboard(mActivity);

                } else if (mFavoriteCompleted) {

                    AppDialogUtils.showDialog(mActivity, R.string.common_empty_text,
                            R.string.pdp_remove_favorite_prompt, R.string.common_yes, new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // The listener is told about the removal before the toggle is
                                    // set; the toggle is already unchecked here, so that call
                                    // fires no change event.
                                    mItemListener.onRemoveFavoriteOkClicked();
                                    // Confirming removal leaves the toggle unchecked.
                                    favoriteToggle.setChecked(false);
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            },
                            R.string.common_no, new DialogInterface.OnClickListener() {
                                @Override
                                @SensorsDataInstrumented
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    // Re-checking fires onCheckedChanged(true), so the listener
                                    // sees the favorite restored.
                                    favoriteToggle.setChecked(true);
                                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                                }
                            }
                    );
                } else {
                    resetFavorite();
                }
            }
        }

        /**
         * Clearing the editor text also fires NickNameWatcher, so the listener receives an empty
         * nickname.
         */
        public void resetFavorite() {
            favoriteToggle.setChecked(false);
            mFavName = "";
            nicknameEdit.setText("");
            favoriteNameText.setText(mFavName);
            nicknameEdit.setEnabled(true);
            favoriteHolder.setVisibility(View.GONE);
        }

        /**
         * Shows the stored name as read-only with the clear icon hidden; an empty name leaves the
         * header untouched.
         */
        private void showSavedFavorite() {
            if (!AppCoreUtils.isEmpty(mFavName)) {
                favoriteToggle.setChecked(true);
                nicknameEdit.setText(mFavName);
                nicknameEdit.setEnabled(false);
                favoriteHolder.setVisibility(View.VISIBLE);
                setClearVisible(true);
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View view) {
            if(view.getId() == R.id.favourite_product)
            {
                // The toggle flips before its click listener runs, so isChecked already holds the
                // state after the tap.
                String labels = favoriteToggle.isChecked()? mActivity.getResources().getString(R.string.un_favorite_text_ios) :  mActivity.getResources().getString(R.string.favorite_text_ios);
                AnalyticsHelper.getAnalyticsHelper().trackEvent(mActivity.getString(R.string.user_interaction),mActivity.getString(R.string.recent_orders_item_screen),mActivity.getString(R.string.tap),labels);
                onFavoriteToggled();

            }
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
        }

        private class NickNameWatcher implements TextWatcher {

            /**
             * Both values are read from app config once, when the watcher is created, and reused
             * for every edit.
             */
            Boolean validationEnabled;
            String validationRule;

            public NickNameWatcher() {
                super();
                validationEnabled = (Boolean) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.order.nickname.validationEnabled");
                validationRule = (String) BuildAppConfig.getSharedInstance().getValueForKey("user_interface_build.order.nickname.validationRule");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Log.i(TAG, METHOD_NOT_USED);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.i(TAG, METHOD_NOT_USED);
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Validation runs before the text is read, so any change it makes to the editable
                // is included in the stored name.
                AppCoreUtils.validateFavouriteText(editable, validationEnabled, validationRule);
                mFavName = editable.toString().trim();
                // Fires on every change, typed or set in code, keeping mFavName and the listener
                // in step with the field.
                mItemListener.onNickNameChanged(mFavName);
                setClearVisible(AppCoreUtils.isEmpty(editable));
            }
        }
    }

    private class ProductViewHolder extends OrderDetailsListItemViewHolder {

        private McDTextView titleText;
        private McDTextView subTitleText;

        public ProductViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.item_title);
            subTitleText = itemView.findViewById(R.id.item_sub_title);
        }

        /**
         * Index is already shifted past the header; an empty or null product list leaves the row
         * as inflated.
         */
        public void bindProduct(int position) {

            if (mOrderProducts != null && !mOrderProducts.isEmpty()) {

                OrderProduct product = mOrderProducts.get(position);

                String qty = "";
                if (product.getQuantity() > 1) {
                    // Only quantities above 1 get a prefix such as "3 "; trim removes the leading
                    // space when there is no prefix, so a single item shows just its long name.
                    qty = "" + product.getQuantity() + " ";
                }
                titleText.setText(qty.concat(" " + product.getProduct().getLongName()).trim());

                // fromHtml turns the remaining "<br/>" tags between customizations into line
                // breaks.
                Spanned spannedCustomizeString =
                        Html.fromHtml(getCustomizationsString(product));
                // A product with customizations shows them in the subtitle.
                if (!AppCoreUtils.isEmpty(spannedCustomizeString)) {
                    subTitleText.setText(spannedCustomizeString);
                    subTitleText.setVisibility(View.VISIBLE);
                } else {
                    // The subtitle is hidden when there are no customizations.
                    subTitleText.setVisibility(View.GONE);
                }
            }
        }
    }

    private class UnknownItemViewHolder extends OrderDetailsListItemViewHolder {

        /**
         * The title is fixed at creation, which is why onBindViewHolder never binds these rows.
         */
        public UnknownItemViewHolder(View itemView) {
            super(itemView);

            McDTextView titleText = itemView.findViewById(R.id.item_title);
            titleText.setText(R.string.order_unknown_menu_item);
        }
    }

    /**
     * Callbacks from the header row to the hosting screen about favorite toggle state, nickname
     * edits and confirmed favorite removal.
     */
    public interface ItemListener {

        void onFavoriteButtonStatusChanged(boolean isFavorite);
        void onNickNameChanged(String name);
        void onRemoveFavoriteOkClicked();

    }
}
