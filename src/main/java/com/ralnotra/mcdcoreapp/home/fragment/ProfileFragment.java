/*
 * Shows the signed-in user's profile screen with a greeting and an identification barcode.
 * onViewCreated first binds the views in initView and then calls setData. For a logged-in user,
 * setData fills in the greeting and asks the offers module for a code asynchronously. The response
 * flows through processOfferBarCodeData and setBarCode into generateBarCode, which draws a bitmap
 * into mBarcodeImage. Every step after the callback re-checks that the host activity is still
 * usable, because the reply can arrive after the screen is gone. The host must be a BaseActivity,
 * since errors and barcode generation cast getActivity() to it.
 */
package com.ralnotra.mcdcoreapp.home.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.interfaces.IBarCode;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.home.activity.AccountDetailActivity;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.OfferBarCodeData;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class ProfileFragment extends McDBaseFragment implements View.OnClickListener {

    private LinearLayout mViewContainer;
    private McDTextView mDiscountCoupon;
    private ScrollView mRootContainer;
    private RecyclerView mDiscountCardListview;
    private ImageView mBarcodeImage;
    private ImageView mImageView3;
    private McDTextView mPointCard;
    private ImageView mImgScan;
    private ImageView mImgChat;
    private McDTextView mMemberRank;
    private McDTextView mMineTitle;
    private RelativeLayout mMineContainer;
    private ImageView mMemberVip;
    private ImageView mToolVip;
    private ImageView mCoffeeVip;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_profile, container , false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView must run before setData, because setData and the barcode callback write into
        // mMineTitle and mBarcodeImage, which are assigned only in initView.
        initView(view);
        setData();
    }

    private void initView(View view) {
        mImgChat = (ImageView) view.findViewById(R.id.img_chat);
        // Several views are registered here, but onClick only acts on mine_title. Clicks on the
        // other views reach just the analytics call.
        mImgChat.setOnClickListener(this);

        mMineTitle = (McDTextView) view.findViewById(R.id.mine_title);
        mMineTitle.setOnClickListener(this);

        mImgScan = (ImageView) view.findViewById(R.id.img_scan);
        mImgScan.setOnClickListener(this);

        mMineContainer = (RelativeLayout) view.findViewById(R.id.mine_container);

        mMemberRank = (McDTextView) view.findViewById(R.id.member_rank);
        mMemberRank.setOnClickListener(this);

        mMemberVip = (ImageView) view.findViewById(R.id.member_vip);
        mMemberVip.setOnClickListener(this);

        mCoffeeVip = (ImageView) view.findViewById(R.id.coffee_vip);
        mCoffeeVip.setOnClickListener(this);

        mToolVip = (ImageView) view.findViewById(R.id.tool_vip);
        mToolVip.setOnClickListener(this);

        mViewContainer = (LinearLayout) view.findViewById(R.id.view_container);

        mDiscountCoupon = (McDTextView) view.findViewById(R.id.discount_coupon);
        mDiscountCoupon.setOnClickListener(this);

        mPointCard = (McDTextView) view.findViewById(R.id.point_card);
        mPointCard.setOnClickListener(this);


        mBarcodeImage = (ImageView) view.findViewById(R.id.barcode_image);

        mDiscountCardListview = (RecyclerView) view.findViewById(R.id.discount_card_listview);
        mDiscountCardListview.setAdapter(new RecyclerView.Adapter() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return null;
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            }

            @Override
            public int getItemCount() {
                return 0;
            }
        });
        mRootContainer = (ScrollView) view.findViewById(R.id.root_container);
    }

    private void setData() {
        if (AccountHelper.isUserLoggedIn()) {
            // The greeting is a fixed prefix joined with the user name by string concatenation, so
            // a null name shows as the text null.
            CustomerProfile customerProfile = ((CustomerModule) ModuleManager.getModule("Customer")).getCurrentProfile();
            mMineTitle.setText("您好,"+customerProfile.getUserName());
            // The barcode is requested only for logged-in users. Otherwise the greeting and
            // barcode image keep their layout defaults.
            getBarCodeData();
        }
    }

    private void getBarCodeData() {
        CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
        // The listener runs after this method has returned, so the fragment may already be
        // detached when it fires. processOfferBarCodeData handles that case.
        offersModule.getCustomerIdentificationCode(customerModule.getCurrentProfile(), 0, new AsyncListener() {
            @Override
            public void onResponse(Object o, AsyncToken asyncToken, AsyncException e) {
                // A null response passes the cast unchanged and is handled by the null check
                // further on.
                onOfferBarCodeResponse((OfferBarCodeData) o, asyncToken, e);
            }

            public void onOfferBarCodeResponse(OfferBarCodeData response,
                                               AsyncToken token, AsyncException exception) {

                processOfferBarCodeData(response, exception);
            }


        });
    }

    private void processOfferBarCodeData(OfferBarCodeData offerBarCode, AsyncException exception) {
        // The whole response is ignored unless isActivityAlive() is true, so a late reply touches
        // no views.
        if (isActivityAlive()) {
            // The error and data checks are independent, so a reply carrying both shows the error
            // and still draws the barcode.
            if (exception != null) {
                // Activity indicators are stopped before the notification appears. The cast means
                // a host that is not a BaseActivity throws here.
                AppDialogUtils.stopAllActivityIndicators();
                ((BaseActivity) getActivity())
                        .showErrorNotification(exception.getLocalizedMessage(), false, true);
            }

            if (offerBarCode != null) {
                setBarCode(offerBarCode);
            }
        }
    }

    private void setBarCode(OfferBarCodeData offerBarCode) {
        BaseActivity activity = (BaseActivity) getActivity();
        // getActivity() is null after detach, and drawing is skipped while the activity is in the
        // background. A skipped barcode is not retried anywhere in this class.
        if (activity != null && activity.isActivityForeground()) {
            generateBarCode(activity, offerBarCode);
        }
    }

    public void generateBarCode(BaseActivity baseActivity,
                                OfferBarCodeData offerBarCode) {

        try {
            if (offerBarCode.getBarCodeContent() != null) {
                char[] chars = offerBarCode.getRandomCode().toCharArray();
                String barCodeString = getString(R.string.acs_barcore_redeem);
                for (char s : chars) {
                    barCodeString += " " + s;
                }

                // The localized connector value is used as a class identifier, and an instance is
                // created by AppCoreUtils.getClassInstance and cast to IBarCode. The generator
                // implementation is therefore picked by configuration, not fixed in this code.
                String connectIdentifier = BuildAppConfig.getSharedInstance()
                        .getLocalizedStringForKey("BarcodeGenerator.connector");

                // Sizes come from server config in dp and are converted to pixels, so the bitmap
                // scales with screen density.
                final int widthDp = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_width");
               final int heightDp = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_height");
                final int barcodeWidth = AppCoreUtils.dPToPixels(widthDp);
                final int barcodeHeight = AppCoreUtils.dPToPixels(heightDp);
                IBarCode iBarCode = (IBarCode) AppCoreUtils.getClassInstance(connectIdentifier);
                Bitmap bitmap =
                        iBarCode.generateBarcode(offerBarCode.getBarCodeContent(), barcodeWidth, barcodeHeight);
                // A null bitmap leaves whatever image was shown before.
                if (bitmap != null) {
                    mBarcodeImage.setImageDrawable(new BitmapDrawable(McDonalds.getContext().getResources(), bitmap));
                }
            }
        } catch (Exception e) {
            if (isActivityAlive()) {
                baseActivity
                        .showErrorNotification(R.string.error_deals_cant_generate_barcode, false, true);
            }
        }
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.mine_title) {
            startActivity(new Intent(getActivity(), AccountDetailActivity.class));

        }
        // Tracking sits after the branch so that every click is reported, whether or not it
        // navigates.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
