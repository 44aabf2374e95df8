/*
 * Shows one offer's QR code, image, short description and validity window, and keeps the code
 * fresh. The offer arrives as a parcelable argument built by setBundle. onViewCreated fills the
 * static views, requests a code at once and starts a handler loop that asks again every
 * refresh_time until onDetach. The refresh button also asks on demand. Each request goes through
 * the offers module with the signed-in profile, and the reply passes through
 * processOfferBarCodeData to an error dialog or to setBarCode, which draws the bitmap with a
 * generator class named in app config.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.interfaces.IBarCode;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.OfferBarCodeData;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DealsQRcodeFragment extends McDBaseFragment implements View.OnClickListener {

    private ImageView mOfferImage;
    private ImageView mQrCode;
    private McDTextView mRandomCode;
    private McDTextView mRefreshCode;
    private McDTextView mDescription;
    private McDTextView mExpired;
    /**
     * Host cast in onAttach; offerFailure uses it for the foreground check and to build the
     * dialog.
     */
    private McDBaseActivity mActivity;
    /**
     * Schedules refreshCodeIn5Min; it is created with the looper of the thread that builds the
     * fragment.
     */
    private Handler mHandler = new Handler();
    private OfferInfo mOfferInfo;
    /**
     * Context taken from the SDK when the fragment is built, not from the host; here it only
     * supplies the validity-text format string.
     */
    private Context mContext = McDonalds.getContext();
    /**
     * Request list passed to selectCrmToRedeem; getBarCodeData rebuilds it on every call.
     */
    private List<OfferInfo> mOfferInfos;

    /**
     * Refresh period in milliseconds: 300,000 ms is 5 minutes.
     */
    private static final int refresh_time = 300_000;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a McDBaseActivity; any other activity makes this cast throw
        // ClassCastException.
        mActivity = (McDBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_counter_qrcode, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mOfferInfos = new ArrayList<>();
        // The key must match setBundle; the argument is required, since the lines below read
        // mOfferInfo without a null check.
        mOfferInfo = getArguments().getParcelable("Offer_info");
        mOfferImage = (ImageView) view.findViewById(R.id.product_image);
        mQrCode = (ImageView) view.findViewById(R.id.qr_code);
        mRandomCode = (McDTextView) view.findViewById(R.id.random_code);
        mRefreshCode = (McDTextView) view.findViewById(R.id.refresh_code);
        mRefreshCode.setOnClickListener(this);
        mDescription = (McDTextView) view.findViewById(R.id.product_description);
        mExpired = (McDTextView) view.findViewById(R.id.product_expired);
        setProductImage(mOfferImage, mOfferInfo.getImageBaseName());
        getBarCodeData();
        // Clearing first keeps a single refresh chain if the view is built again while the
        // fragment stays attached, because the runnable reposts itself on each run.
        mHandler.removeCallbacks(refreshCodeIn5Min);
        mHandler.postDelayed(refreshCodeIn5Min, refresh_time);
        String shortDescription = mOfferInfo.getShortDescription();
        // A null or empty description hides the view entirely, so it takes no space.
        if (TextUtils.isEmpty(shortDescription)) {
            mDescription.setVisibility(View.GONE);
        } else {
            mDescription.setVisibility(View.VISIBLE);
            mDescription.setText(shortDescription);
        }
        // Keeps only the text before the first space and then turns every dash into a dot, so a
        // "year-month-day time" value shows as "year.month.day".
        String[] strings = mOfferInfo.getLocalValidFrom().split(" ");
        String validFrom = strings[0];
        strings = mOfferInfo.getLocalValidThru().split(" ");
        String validThru = strings[0];
        validFrom = validFrom.replace("-", ".");
        validThru = validThru.replace("-", ".");
        // The format string takes three arguments in this order: the useful-day text, the start
        // date, the end date.
        String expired = String.format(mContext.getString(R.string.deals_offer_use_time), mOfferInfo.getUsefulDayTime(), validFrom, validThru);
        mExpired.setText(expired);
    }

    /**
     * Builds the arguments onViewCreated reads; a null offer leaves the key out, so the fragment
     * would receive no offer.
     */
    public static Bundle setBundle(OfferInfo offerInfo) {
        Bundle bundle = new Bundle();
        if (null != offerInfo) {
            bundle.putParcelable("Offer_info", offerInfo);
        }
        return bundle;
    }

    /**
     * Fetches a new code and then reposts itself, which gives one request every refresh_time until
     * onDetach removes it.
     */
    private Runnable refreshCodeIn5Min = new Runnable() {
        @Override
        public void run() {
            getBarCodeData();
            mHandler.postDelayed(refreshCodeIn5Min, refresh_time);
        }
    };

    @Override
    public void onDetach() {
        super.onDetach();
        // Ends the refresh loop so no request fires after the fragment leaves its host.
        mHandler.removeCallbacks(refreshCodeIn5Min);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.refresh_code:
                getBarCodeData();
                break;
        }
        // Every click is reported to the analytics helper, after the refresh if there was one.
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    private void getBarCodeData() {
        // Clearing before adding makes each request carry exactly the current offer, however many
        // times this has run.
        mOfferInfos.clear();
        mOfferInfos.add(mOfferInfo);
        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        final OffersModule offersModule = (OffersModule) ModuleManager.getModule("Offers");
        //try to get the store number from the order if possible, otherwise 0
        int storeNumber = 0;
        Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
        if (currentOrder != null) {
            String storeId = currentOrder.getStoreId();
            if (storeId != null) {
                try {
                    // A non-numeric store id throws here and is swallowed, so storeNumber stays 0.
                    storeNumber = Integer.parseInt(storeId);
                } catch (NumberFormatException nfe) {
                }
            }
        }

        // With no signed-in profile no request is sent, and the code already on screen stays.
        if (customerModule != null && customerModule.getCurrentProfile() != null) {
            offersModule.selectCrmToRedeem(customerModule.getCurrentProfile(), mOfferInfos, storeNumber, new AsyncListener<OfferBarCodeData>() {
                @Override
                public void onResponse(final OfferBarCodeData response, final AsyncToken token, final AsyncException error) {
                    handleBarCodeResponse(response, token, error);
                }

                public void handleBarCodeResponse(OfferBarCodeData response, AsyncToken token, AsyncException error) {
                    processOfferBarCodeData(response, error);
                }
            });
        }
    }

    private void processOfferBarCodeData(final OfferBarCodeData response, final AsyncException error) {
        // Replies that arrive after the activity is gone are dropped.
        if (isActivityAlive()) {
            // The error and the response are checked separately, so if both are present the dialog
            // shows and the code is still drawn.
            if (error != null) {
                AppDialogUtils.stopAllActivityIndicators();
                offerFailure(error.getLocalizedMessage());
            }

            if (response != null) {
                setBarCode(response);
            }
        }
    }

    /**
     * @param productImage image view to load the product image into
     * @param imageBaseName Image name
     */
    public void setProductImage(final ImageView productImage,
                                String imageBaseName) {
        // Loads the image through Glide with the SDK context, showing the default image while
        // loading and on failure, with no animation; imageBaseName goes straight to load.
        Glide.with(McDonalds.getContext())
                .load(imageBaseName)
                .error(R.drawable.default_image)
                .dontAnimate()
                .placeholder(R.drawable.default_image)
                .into(productImage);
    }

    private void offerFailure(String stringText) {
        // The dialog appears only while the host is in the foreground; otherwise the error message
        // is not shown.
        if (mActivity.isActivityForeground()) {
            View dialogView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
            // One-button dialog whose button only hides the alert.
            AppDialogUtils.showDialog(mActivity, dialogView, R.drawable.popup1, stringText, null, mActivity.getString(R.string.location_iknow), new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    AppDialogUtils.hideAlertDialog();
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    private void setBarCode(OfferBarCodeData barCodeData) {

        BaseActivity activity = (BaseActivity) getActivity();
        // A detached or background host drops the response; the next timer run or tap fetches
        // again.
        if (activity != null && activity.isActivityForeground()) {
            generateBarCode(activity, barCodeData);
        }
    }

    public void generateBarCode(BaseActivity baseActivity, OfferBarCodeData barCodeData) {
        try {
            // With no barcode content nothing on screen changes, not even the random code text.
            if (null != barCodeData.getBarCodeContent()) {
                String randomCodeStr = barCodeData.getRandomCode();
                mRandomCode.setText(randomCodeStr);
                char[] randomCodeChar = randomCodeStr.toCharArray();
                String contentDescString = getString(R.string.acs_barcore_redeem);
                for (char charNum : randomCodeChar) {
                    contentDescString += " " + charNum;
                }

                // The generator class name comes from app config and the size from server config,
                // and both size values pass through dPToPixels before drawing.
                String barCodeHandlerName = BuildAppConfig.getSharedInstance().getLocalizedStringForKey("BarcodeGenerator.connector");
                int barcodeWidth = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_width");
                int barcodeHeight = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_height");
                int barcodeNewWidth = AppCoreUtils.dPToPixels(barcodeWidth);
                int barcodeNewHeight = AppCoreUtils.dPToPixels(barcodeHeight);
                // Built from its class name, so the configured class must implement IBarCode; a
                // wrong name or type ends in the catch below.
                IBarCode barCode = (IBarCode) AppCoreUtils.getClassInstance(barCodeHandlerName);
                Bitmap bitmap = barCode.generateBarcode(barCodeData.getBarCodeContent(), barcodeNewWidth, barcodeNewHeight);
                // A null bitmap leaves the previous image in place.
                if (bitmap != null) {
                    Resources res = McDonalds.getContext().getResources();
                    mQrCode.setImageDrawable(new BitmapDrawable(res, bitmap));
                }
            }
        } catch (Exception e) {
            // Any failure from the config lookup to the drawing shows one error notification, and
            // only if the activity is still alive.
            if (isActivityAlive()) {
                baseActivity.showErrorNotification(R.string.error_deals_cant_generate_barcode, false, true);
            }
        }
    }
}
