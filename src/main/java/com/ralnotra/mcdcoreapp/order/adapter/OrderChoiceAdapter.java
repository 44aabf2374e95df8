/*
 * Shows the alternatives for one choice slot of an order product as a horizontal list of cards,
 * each with an image, a name, an optional price, a selection marker, a customize button and a
 * summary of the current customization. The constructor picks the choice ingredient by
 * mChoiceIndex and works out a reference minimum cost from the activity's temp order product.
 * Selection lives in mSelectedChoicePosition, and each bind styles cards from it.
 * setSelectedChoicePosition and updateUIForUserDrag restyle the on-screen holder directly, so
 * setRecyclerView must be called first. The customize button opens SimpleCustomizationFragment
 * only for the card whose product matches the order product's current selection for this slot.
 */
package com.ralnotra.mcdcoreapp.order.adapter;

import android.graphics.Matrix;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.util.DataPassUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcdcoreapp.order.fragment.OrderProductBaseFragment;
import com.ralnotra.mcdcoreapp.order.fragment.SimpleCustomizationFragment;
import com.ralnotra.mcdcoreapp.order.util.CardAdapterHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.mcdcoreapp.order.util.SubZeroAndDotUtils;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Choice;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class OrderChoiceAdapter extends RecyclerView.Adapter<OrderChoiceAdapter.ViewHolder> {
  /**
   * The constructor replaces this initial list with the caller's list reference, which getItems
   * hands back as is.
   */
  private List<Ingredient> mSortedChoiceIngredients = new ArrayList<>();
  private OrderProductDetailsActivity mActivity;
  private OrderProductBaseFragment olderFragment;
  /**
   * Index used both into the product's choices and into getRealChoices, so the two lists must line
   * up.
   */
  private int mChoiceIndex;
  private Ingredient mIngredient;
  private OrderProduct mOrderProduct;
  /**
   * Stays 0.0 unless setChoiceMinPrice finds a non-zero reference product code.
   */
  private double mMinCost;
  /**
   * Indexed by adapter position, so it must hold at least getItemCount entries.
   */
  private boolean[] mCanCustomize;
  /**
   * Defaults to 0, so the first card shows as selected until a caller sets the position.
   */
  private int mSelectedChoicePosition;
  private RecyclerView mRecyclerView;
  private CardAdapterHelper cardAdapterHelper = new CardAdapterHelper();

  public OrderChoiceAdapter(OrderProductDetailsActivity mActivity, OrderProductBaseFragment olderFragment,
                            int choiceIndex, List<Ingredient> sortedChoiceIngredients, OrderProduct orderProduct,
                            boolean[] mCanCustomize) {
    this.mSortedChoiceIngredients = sortedChoiceIngredients;
    this.mActivity = mActivity;
    this.olderFragment = olderFragment;
    this.mChoiceIndex = choiceIndex;
    this.mOrderProduct = orderProduct;
    // Throws if the product has no choice at choiceIndex.
    this.mIngredient = this.mOrderProduct.getProduct().getChoices().get(this.mChoiceIndex);
    this.mCanCustomize = mCanCustomize;
    // Must run after mActivity is assigned, because setChoiceMinPrice reads it.
    setChoiceMinPrice(choiceIndex);
  }

  @Override
  public OrderChoiceAdapter.ViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
    View choiceView = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_choice_item, parent, false);
    cardAdapterHelper.onCreateViewHolder(parent, choiceView);
    ViewHolder vh = new ViewHolder(choiceView);
    return vh;
  }
  @Override
  public void onBindViewHolder(final ViewHolder holder, final int position) {
    cardAdapterHelper.onBindViewHolder(holder.itemView, position, getItemCount());
    Product choiceProduct = mSortedChoiceIngredients.get(position).getProduct();
    // The tag holds the whole ingredient list, not this position's item.
    holder.itemLayout.setTag(this.mSortedChoiceIngredients);

    // Image source order: carousel image URL first, then the plain image URL, else the default
    // drawable.
    if (choiceProduct.getCarouselImage() != null)
    {
      String choiceImageUrl = choiceProduct.getCarouselImage().getUrl();
      this.setChoiceImage(choiceImageUrl,holder.image);
    } else if (choiceProduct.getImageUrl() != null)
    {
      String choiceImageUrl = choiceProduct.getImageUrl();
      this.setChoiceImage(choiceImageUrl,holder.image);
    } else {
      holder.image.setImageResource(R.drawable.default_image);
    }
    // Holders are recycled, so both branches reset the selected icon and the image scale;
    // unselected cards get the shrunken matrix from scaleDown instead of FIT_CENTER.
    if (mSelectedChoicePosition == position) {
      holder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
      holder.selectedIcon.setVisibility(View.VISIBLE);
      selectColorAndFont(holder);
    } else {
      scaleDown(holder.image);
      holder.selectedIcon.setVisibility(View.INVISIBLE);
    }

    // Prices appear only when the slot's ingredient is not cost-inclusive; each alternative is
    // priced for quantity 1 against mMinCost.
    if (mIngredient != null && !mIngredient.getCostInclusive()) {
      String choiceCost = ProductHelper.choiceCostText(
          mSortedChoiceIngredients.get(position).getCostInclusive(),
          mSortedChoiceIngredients.get(position), 1, mMinCost, true, true);

      if (!TextUtils.isEmpty(choiceCost)) {
        holder.nameText.setMaxEms(6);
        holder.priceText.setVisibility(View.VISIBLE);
        holder.priceAsText.setVisibility(View.VISIBLE);
        choiceCost = SubZeroAndDotUtils.subZeroAndDot(String.valueOf(choiceCost));
        // After reformatting, the first character goes to priceAsText and the rest to priceText;
        // for example "+5" splits into "+" and "5". The non-empty check above guards the substring
        // calls.
        String priceAs = choiceCost.substring(0, 1);
        String price = choiceCost.substring(1);
        holder.priceText.setText(OrderHelper.spannableString(16, 12, Typeface.BOLD, price));
        holder.priceAsText.setText(priceAs);
      } else {
        holder.priceText.setVisibility(View.GONE);
        holder.priceAsText.setVisibility(View.GONE);
      }

    } else {
      holder.priceText.setVisibility(View.GONE);
      holder.priceAsText.setVisibility(View.GONE);
    }

    holder.nameText.setText(choiceProduct.getLongName());
    // Only the selected card can show the button, and only when mCanCustomize allows it for that
    // position.
    if (position != mSelectedChoicePosition) {
      holder.customizeButton.setVisibility(View.INVISIBLE);
    } else {
      holder.customizeButton.setVisibility(mCanCustomize[position] ? View.VISIBLE : View.INVISIBLE);
    }
    // A new listener is made on every bind, so lastClickTime is kept per listener and clicks less
    // than 1000 ms apart are dropped.
    holder.customizeButton.setOnClickListener(new View.OnClickListener() {
      private long lastClickTime = 0;

      @Override
      @SensorsDataInstrumented
      public void onClick(View view) {
        // ignore repeated clicks within one second
        if (System.currentTimeMillis() - lastClickTime > 1000) {
          lastClickTime = System.currentTimeMillis();
          // Reads the holder's current position rather than the bound one, since the item may have
          // moved; NO_POSITION means the holder is leaving the list, and the click is still
          // reported to tracking.
          int position = holder.getAdapterPosition();
          if (position == RecyclerView.NO_POSITION) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
          }
          Ingredient child = mSortedChoiceIngredients.get(position);
          Product choiceProduct = child.getProduct();
          // The order product's current selection for this slot, which setOrderProduct can
          // replace.
          OrderProduct choiceOrderProduct = mOrderProduct.getRealChoices().get(mChoiceIndex).getSelection();
          //If customization button clicked for image shown in product detail
          if (choiceProduct.getExternalId().intValue() == choiceOrderProduct.getProduct().getExternalId().intValue()) {
            SimpleCustomizationFragment simpleCustomizationFragment = new SimpleCustomizationFragment();
            Bundle arguments = new Bundle();
            // The order product goes through DataPassUtils, and only the int key it returns is put
            // in the bundle.
            arguments.putInt("ORDER_PRODUCT", DataPassUtils.getInstance().putData(choiceOrderProduct));
            arguments.putBoolean("IS_FROM_MEAL",true);
            simpleCustomizationFragment.setArguments(arguments);
            mActivity.addFragment(simpleCustomizationFragment, olderFragment, null,
                    R.anim.slide_in_bottom, R.anim.slide_out_top, R.anim.slide_in_top, R.anim.slide_out_bottom);
          }
        }
        // Runs for every click, including repeats dropped by the one-second check.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
      }
    });

    // The customization summary shows only on the card matching the current selection; an empty
    // string hides it.
    OrderProduct choiceOrderProduct = mOrderProduct.getRealChoices().get(mChoiceIndex).getSelection();
    if (choiceProduct.getExternalId().intValue() == choiceOrderProduct.getProduct().getExternalId().intValue()) {
      String choiceCustomization = ProductHelper.getCustomizationString(choiceOrderProduct);
      if (choiceCustomization.isEmpty()) {
        holder.customizationText.setVisibility(View.GONE);
      } else {
        holder.customizationText.setText(choiceCustomization);
        holder.customizationText.setVisibility(View.VISIBLE);
      }
    } else {
      holder.customizationText.setVisibility(View.GONE);
    }
  }

  /**
   * Does not rebind anything; callers must notify the adapter for cards to reflect the new order
   * product.
   */
  public void setOrderProduct(OrderProduct newOrderProduct) {
    this.mOrderProduct = newOrderProduct;
  }

  @Override
  public int getItemCount() {
    return mSortedChoiceIngredients.size();
  }

  /**
   * Selected look: black name and price, bold font, and the price re-spanned and enlarged to 18
   * sp; the font is loaded from assets on every call.
   */
  private void selectColorAndFont(ViewHolder holder) {
    holder.nameText.setTextColor(McDonalds.getContext().getResources().getColor(R.color.text_color_black));
    Typeface font = Typeface.createFromAsset(McDonalds.getContext().getAssets(), "fonts/ARCHSANS_Bold.TTF");
    holder.priceAsText.setTypeface(font);
    holder.priceText.setTypeface(font);
    holder.priceAsText.setTextColor(
        McDonalds.getContext().getResources().getColor(R.color.text_color_black));
    holder.priceText.setTextColor(
        McDonalds.getContext().getResources().getColor(R.color.text_color_black));
    String priceText = holder.priceText.getText().toString();
    if (!TextUtils.isEmpty(priceText)) {
      holder.priceText.setText(OrderHelper.spannableString(18, 12, Typeface.BOLD, priceText));
      holder.priceAsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    }
  }

  /**
   * Reverse of selectColorAndFont: grey text, regular font, price back to 16 sp.
   */
  private void normalColorAndFont(ViewHolder holder) {
    holder.nameText.setTextColor(McDonalds.getContext().getResources().getColor(R.color.text_color_white_grey));
    Typeface fontNormal = Typeface.createFromAsset(McDonalds.getContext().getAssets(), "fonts/ARCHSANS_Regular.TTF");
    holder.priceAsText.setTypeface(fontNormal);
    holder.priceText.setTypeface(fontNormal);
    holder.priceAsText.setTextColor(
        McDonalds.getContext().getResources().getColor(R.color.text_color_white_grey));
    holder.priceText.setTextColor(
        McDonalds.getContext().getResources().getColor(R.color.text_color_white_grey));
    String priceText = holder.priceText.getText().toString();
    if (!TextUtils.isEmpty(priceText)) {
      holder.priceText.setText(OrderHelper.spannableString(16, 12, Typeface.BOLD, priceText));
      holder.priceAsText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
  }

  /**
   * Reads the choice from the activity's temp order product, not mOrderProduct; a reference code
   * of 0 means none, leaving mMinCost at 0.
   */
  private void setChoiceMinPrice(int choiceIndex) {
    if (mActivity != null) {
      int referenceCode = 0;
      if (!ListUtils.isEmpty(mActivity.getTempOrderProduct().getProduct().getChoices())) {
        referenceCode = mActivity.getTempOrderProduct().getProduct()
            .getChoices().get(choiceIndex).getReferencePriceProductCode();
      }
      if (referenceCode != 0) {
        mMinCost = PriceUtil.getReferenceProductPrice(referenceCode);
      }
    }
  }

  /**
   * The default image is used both while loading and on error, with animation turned off.
   */
  public void setChoiceImage(String url, ImageView imageView) {
    Glide.with(McDonalds.getContext()).load(url)
        .error(R.drawable.default_image).dontAnimate().placeholder(R.drawable.default_image).into(imageView);
  }

  public List<Ingredient> getItems() {
    return mSortedChoiceIngredients;
  }

  /**
   * Returns the full recipe's ingredients followed by its extras, or an empty list when the recipe
   * or both lists are null.
   */
  private List<Ingredient> getExtrasIngredients(Product product) {
    List<Ingredient> allIngredients = new ArrayList<>();
    Product recipe = RepositoryHelper.getRepositoryHelper().fetchFullRecipe(product.getExternalId().intValue());
    if (recipe != null) {
      List<Ingredient> ingredients = recipe.getIngredients();
      List<Ingredient> extras = recipe.getExtras();
      if (ingredients != null) {
        allIngredients.addAll(ingredients);
      }
      if (extras != null) {
        allIngredients.addAll(extras);
      }
    }
    return allIngredients;
  }

  /**
   * When the holder is on screen, it is styled at once and then notifyDataSetChanged rebinds every
   * card from the new position; otherwise only the field changes and cards update at their next
   * bind.
   */
  public void setSelectedChoicePosition(int position) {
    this.mSelectedChoicePosition = position;

    if (mRecyclerView != null) {
    ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(position);
    if (viewHolder != null) {
      viewHolder.customizeButton.setVisibility(mCanCustomize[position] ? View.VISIBLE : View.INVISIBLE);
      viewHolder.selectedIcon.setVisibility(View.VISIBLE);
      viewHolder.image.setScaleType(ImageView.ScaleType.FIT_CENTER);
      selectColorAndFont(viewHolder);
      notifyDataSetChanged();
    }
    }
  }

  /**
   * Clears the selected look from the on-screen holder without changing mSelectedChoicePosition,
   * so the next bind restores it.
   */
  public void updateUIForUserDrag(){
    if (mRecyclerView != null) {
      ViewHolder viewHolder = (ViewHolder) mRecyclerView.findViewHolderForLayoutPosition(mSelectedChoicePosition);
      if (viewHolder != null) {
        viewHolder.customizeButton.setVisibility(View.INVISIBLE);
        viewHolder.selectedIcon.setVisibility(View.INVISIBLE);
        scaleDown(viewHolder.image);
        normalColorAndFont(viewHolder);
      }
    }
  }

  /**
   * Shrinks the drawable to about 83% and centers it by shifting half the freed space; for a 120
   * px wide view, dx = 120 * (1 - 0.8333333) / 2, about 10 px. The layout params must have
   * explicit pixel sizes, since MATCH_PARENT or WRAP_CONTENT would give negative offsets.
   */
  private void scaleDown(ImageView imageView)
  {
    ViewGroup.LayoutParams params = imageView.getLayoutParams();
    Matrix matrix = new Matrix();
    float scaleValue = 0.8333333f;
    matrix.postScale(scaleValue,scaleValue);
    float dx = params.width * (1 - scaleValue) / 2;
    float dy = params.height * (1 - scaleValue) / 2;
    matrix.postTranslate(dx,dy);
    imageView.setImageMatrix(matrix);
    imageView.setScaleType(ImageView.ScaleType.MATRIX);
  }

  public void setRecyclerView(RecyclerView recyclerView) {
    this.mRecyclerView = recyclerView;
  }

  /**
   * Caches the card's child views once; the casts assume the types declared in order_choice_item.
   */
  class ViewHolder extends RecyclerView.ViewHolder {
    McDTextView nameText;
    ImageView image;
    McDTextView priceText;
    McDTextView priceAsText;
    LinearLayout itemLayout;
    McDTextView customizeButton;
    ImageView selectedIcon;
    McDTextView customizationText;

    public ViewHolder(View itemView) {
      super(itemView);
      nameText = (McDTextView) itemView.findViewById(R.id.choice_name);
      image = (ImageView) itemView.findViewById(R.id.choice_image);
      priceText = (McDTextView) itemView.findViewById(R.id.choice_price);
      priceAsText = (McDTextView) itemView.findViewById(R.id.choice_price_as);
      itemLayout = (LinearLayout) itemView.findViewById(R.id.choice_item_layout);
      customizeButton = (McDTextView) itemView.findViewById(R.id.product_detail_customize_btn);
      selectedIcon = (ImageView) itemView.findViewById(R.id.iv_selected);
      customizationText = (McDTextView) itemView.findViewById(R.id.product_customization);
    }

  }
}
