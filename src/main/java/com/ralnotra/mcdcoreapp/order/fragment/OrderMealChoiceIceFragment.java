/*
 * Shows a product's detail view with three ice choices: remove, less and add. The product comes
 * from the fragment arguments, and its name and image go into a top section. The ice buttons pass
 * option numbers 0, 1 and 2 to selectIceOptions. The ice panel and the top section are inflated
 * with the inflater saved in onCreateView and added to containers found in initView, so
 * onViewCreated must call them in that order. After the image load starts, the image's position
 * and the same Glide request are handed to the host activity.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.graphics.drawable.Drawable;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.order.activity.OrderProductDetailsActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Product;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class OrderMealChoiceIceFragment extends OrderProductBaseFragment {
    protected LayoutInflater mInflater;
    /**
     * Application context taken at construction and used for the Glide loads.
     */
    private Context mAppContext;
    private FrameLayout mCustomizableLayout;
    private FrameLayout mShoppingLayout;
    protected LinearLayout mProductTopLayout;
    private Product mProduct;

    private static final int DIVIDER_TWO = 2;


    public OrderMealChoiceIceFragment() {
        mAppContext = McDonalds.getContext();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Sets the inherited mActivity. The host must be OrderProductDetailsActivity, because
        // onCreateView and the image callback call its methods.
        mActivity = (OrderProductDetailsActivity) getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept for the later inflations in addCustomFlavorView and addRecipeView.
        mInflater = inflater;
        mActivity.hideToolBarTitle();
        return mInflater.inflate(R.layout.fragment_simple_product_details, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The product must be in the arguments under "DATA_INDEX"; addRecipeView needs it to be
        // present.
        mProduct = getArguments().getParcelable("DATA_INDEX");
        initView(view);
        addCustomFlavorView();
        addRecipeView();
    }

    private void initView(View view) {
        mShoppingLayout = (FrameLayout) view.findViewById(R.id.layout_shopping_subtotal);
        // The subtotal section of the shared layout is hidden on this screen.
        mShoppingLayout.setVisibility(View.GONE);
        mCustomizableLayout = (FrameLayout) view.findViewById(R.id.customizable_flavor);
        mProductTopLayout = (LinearLayout) view.findViewById(R.id.product_details_top_view);
    }

    private void addCustomFlavorView() {
        // Inflating with the container as parent but attachToRoot false gives the panel that
        // parent's layout params; addView below attaches it.
        View
                mView
                = mInflater.inflate(R.layout.layout_customizable_flavor, mCustomizableLayout, false);
        McDTextView removeIce = (McDTextView) mView.findViewById(R.id.remove_ice);
        McDTextView lessIce = (McDTextView) mView.findViewById(R.id.less_ice);
        McDTextView addIce = (McDTextView) mView.findViewById(R.id.add_ice);
        removeIce.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // Option numbers follow the buttons: 0 for remove, 1 for less, 2 for add.
                selectIceOptions(0);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        lessIce.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                selectIceOptions(1);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        addIce.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                selectIceOptions(2);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mCustomizableLayout.addView(mView);
    }

    private void selectIceOptions(int iceOption) {
        if (mProduct == null) {
            return;
        }

    }


    private void addRecipeView() {
        View recipeView
                = mInflater.inflate(R.layout.product_detail_top_view, mProductTopLayout, false);
        ImageView imageView = (ImageView) recipeView.findViewById(R.id.product_image);
        McDTextView
                productDescription
                = (McDTextView) recipeView.findViewById(R.id.product_name);
        setProductNameAndDescription(productDescription, mProduct);
        // The carousel image's URL is preferred over the plain image URL. With neither, the image
        // view keeps what the layout gives it.
        if (mProduct.getCarouselImage() != null) {
            setProductImage(imageView, mProduct.getCarouselImage().getUrl());
        } else if (mProduct.getImageUrl() != null) {
            setProductImage(imageView, mProduct.getImageUrl());
        }
        mProductTopLayout.addView(recipeView);
    }

    public void setProductNameAndDescription(McDTextView mProductDescription, Product mProduct) {
        // Hidden when the product is missing or its long name is empty; otherwise the short name
        // is shown.
        if (mProduct == null || TextUtils.isEmpty(mProduct.getLongName())) {
            mProductDescription.setVisibility(View.GONE);
        } else {
            mProductDescription.setText(mProduct.getName());
        }
    }

    public void setProductImage(final ImageView mProductImage, String mImageUrl) {
        // The same default image serves as placeholder while loading and as the error image, with
        // animation turned off.
        final RequestBuilder<Drawable>
                requestBuilder
                = Glide.with(mAppContext).load(mImageUrl).error(R.drawable.default_image).dontAnimate().placeholder(R.drawable.default_image);
        requestBuilder.into(mProductImage);
        // Posting defers reading X and Y until the view has been laid out, when they hold its
        // position within its parent. The request builder is passed along with them.
        mProductImage.post(new Runnable() {
            @Override
            public void run() {
                mActivity.updateClone(new int[] {
                        (int) mProductImage.getX(), (int) mProductImage.getY()
                }, requestBuilder);
            }
        });
    }
}
