/*
 * Shows the redemption barcode for a deal chosen by offer id and refreshes it while visible. The
 * offer and store ids come from string arguments on first creation and from saved Integers after a
 * restore, and DealHelper looks up the deal; a missing deal pops back to the deals detail entry.
 * onStart fetches a code, choosing by the deal's punch count between a customer identification
 * code and a plain redemption. Each successful draw posts mGenerateBarCode on the image view to
 * fetch again after TIMER, and onStop removes that pending run. Request errors show a notification
 * and pop back to the detail page.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.interfaces.IBarCode;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.config.BuildAppConfig;
import com.ralnotra.mcdcoreapp.config.ServerConfig;
import com.ralnotra.mcdcoreapp.offer.model.DealsItem;
import com.ralnotra.mcdcoreapp.offer.util.DealHelper;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.models.OfferBarCodeData;
import com.ralnotra.sdk.modules.offers.OffersModule;
import com.ralnotra.sdk.services.configuration.AppParameters;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public class DealsRedemptionFragment extends McDBaseFragment {

    private static final String TAG = "DealsRedemption";
    private McDTextView mBarcodeDetails;
    private ImageView mBarcodeImage;
    /**
     * Offer id used to look up mDealsItem; onSaveInstanceState saves it across recreation.
     */
    private Integer mOfferId;
    /**
     * Store id sent with each code request; it is 0 when the argument is absent or null.
     */
    private Integer mCurrentStoreId;
    private DealsItem mDealsItem;
    /**
     * Delay in milliseconds before the code is fetched again: 15 * 60 * 1000 = 900,000 ms, or 15
     * minutes. It is static, so a value set by setExpiryTimeFromParameters carries over to every
     * later instance.
     */
    private static int TIMER = 15 * 60 * 1000;
    /**
     * Refresh task built in onAttach, posted on mBarcodeImage by generateBarCode and removed in
     * onStop.
     */
    private Runnable mGenerateBarCode;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        mGenerateBarCode = new Runnable() {
            @Override
            public void run() {
                // A background host skips the fetch, so no further refresh is posted until onStart
                // fetches again.
                if (getActivity() != null && ((BaseActivity) getActivity()).isActivityForeground()) {
                    AppDialogUtils.startActivityIndicator(getActivity(), R.string.deals_loading_barcode);
                    getBarCodeData();
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_deals_redemption, container, false);
        mBarcodeDetails = (McDTextView) rootView.findViewById(R.id.barcode_details);

        mBarcodeImage = (ImageView) rootView.findViewById(R.id.barcode_image);

        // Setup Done button
        handleDoneButton(rootView);

        McDTextView dealName = (McDTextView) rootView.findViewById(R.id.deal_name);
        // On first creation the ids are read as strings defaulting to "0" and parsed, so a
        // non-numeric string throws NumberFormatException here; after a restore the saved Integers
        // are used.
        if(savedInstanceState == null){
            Bundle bundle = getArguments();
            mOfferId = Integer.valueOf(bundle.getString("OFFER_ID", "0"));
            mCurrentStoreId = Integer.valueOf(bundle.getString("STORE_ID", "0"));
        } else {
            mOfferId = (Integer) savedInstanceState.getSerializable("OFFER_ID");
            mCurrentStoreId = (Integer) savedInstanceState.getSerializable("STORE_ID");
        }

        // A null deal or a deal with no name counts as an error: the notification shows and the
        // stack returns to the deals detail entry, while this view is still returned.
        mDealsItem = DealHelper.getDeals(mOfferId);
        if(null != mDealsItem && null != mDealsItem.getName()){
            dealName.setText(mDealsItem.getName());
        }else{
            ((BaseActivity) getActivity()).showErrorNotification(R.string.deals_redeem_error, false, true);
            navigateToDealsDetailPage();
        }

        return rootView;
    }

    private void handleDoneButton(View rootView) {
        McDTextView doneButton = (McDTextView) rootView.findViewById(R.id.done);
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                AnalyticsHelper.getAnalyticsHelper().trackEvent(getString(R.string.user_interaction),getString(R.string.deals_deals_qrscan_screen),
                        getString(R.string.tap),getString(R.string.done));
                // popBackStack only queues a pop, so the entry count is read once and that many
                // pops are queued, which empties the back stack after the Done tap is tracked.
                int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
                for(int i=0 ; i<count ; i++){
                    getActivity().getSupportFragmentManager().popBackStack();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, so coming back to the screen always asks for a new code; without
        // network nothing is requested and the user returns to the detail page.
        if (isNetworkAvailable()) {
            AppDialogUtils.startActivityIndicator(getActivity(), R.string.deals_loading_barcode);
            getBarCodeData();
        } else {
            navigateToDealsDetailPage();
        }
    }

    private void getBarCodeData() {

        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        // Raw list handed to selectToRedeem; it holds only the deal's offer object.
        final List offerInfoList = new ArrayList<>();

        if (mDealsItem != null) {
            offerInfoList.add(mDealsItem.getOfferObject());

            // The offers module arrives asynchronously, so the code request is made inside its
            // callback.
            McDonalds.getService().getModule("Offers", new AsyncListener<OffersModule>() {
                @Override
                public void onResponse(final OffersModule offersModule, final AsyncToken token, final AsyncException error) {
                    handleOffersModule(offersModule, token, error);
                }

                public void handleOffersModule(final OffersModule offersModule, final AsyncToken token, final AsyncException error) {
                    // A deal whose current punch count is below its total asks for a customer
                    // identification code at the store; once the count reaches the total, the
                    // offer itself is sent for redemption. For example, 3 of 5 punches asks for
                    // the identification code, and 5 of 5 redeems.
                    if(mDealsItem.getCurrentPunch() < mDealsItem.getTotalPunch()) {
                        offersModule.getCustomerIdentificationCode(customerModule.getCurrentProfile(), mCurrentStoreId, new AsyncListener<OfferBarCodeData>() {
                            @Override
                            public void onResponse(final OfferBarCodeData response, final AsyncToken token, final AsyncException error) {
                                handleBarCodeResponse(response, token, error);
                            }

                            public void handleBarCodeResponse(OfferBarCodeData response, AsyncToken token, AsyncException error) {
                                processOfferBarCodeData(response, error);
                            }
                        });
                    }else{
                        offersModule.selectToRedeem(customerModule.getCurrentProfile(), offerInfoList, mCurrentStoreId, new AsyncListener<OfferBarCodeData>() {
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
            });
        } else {
            // The caller started an activity indicator, so it has to be stopped here before
            // leaving.
            AppDialogUtils.stopAllActivityIndicators();
            ((BaseActivity) getActivity()).showErrorNotification(R.string.error_deals_redemption, false, true);
            navigateToDealsDetailPage();
        }
    }

    private void processOfferBarCodeData(OfferBarCodeData response, AsyncException error) {
        if(isActivityAlive()) {
            // An error shows its message and leaves the page, and a response stops the indicator
            // and draws the code; if both values are present, both branches run.
            if (error != null) {
                AppDialogUtils.stopAllActivityIndicators();
                ((BaseActivity) getActivity()).showErrorNotification(error.getLocalizedMessage(), false, true);
                navigateToDealsDetailPage();
            }

            if (response != null) {
                AppDialogUtils.stopAllActivityIndicators();
                setBarCode(response);
            }
        }
    }

    private void navigateToDealsDetailPage() {
        // Pops every entry above the one named "DEALS_DETAIL_FRAGMENT"; flag 0 leaves that entry
        // on top.
        getActivity().getSupportFragmentManager().popBackStack("DEALS_DETAIL_FRAGMENT", 0);
    }

    @Override
    public void onStop() {
        // Cancels a pending refresh so none fires while stopped; onStart asks for a new code on
        // return.
        if(mBarcodeImage != null)
            mBarcodeImage.removeCallbacks(mGenerateBarCode);
        super.onStop();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored as Serializable Integers, which onCreateView reads back without parsing.
        outState.putSerializable("OFFER_ID", mOfferId);
        outState.putSerializable("STORE_ID", mCurrentStoreId);
    }

    private void setBarCode(OfferBarCodeData barCodeData){

        BaseActivity activity = (BaseActivity) getActivity();
        // A detached or background host drops the response, and no refresh is posted, because
        // posting happens in generateBarCode.
        if (activity != null && activity.isActivityForeground()) {
            generateBarCode(activity, barCodeData);
        }
    }

    public void generateBarCode(BaseActivity activity, OfferBarCodeData barCodeData) {
        try {
            // Reads the timeout first; a parameter that does not parse as an int throws here and
            // goes to the catch, so nothing is drawn and no refresh is posted.
            setExpiryTimeFromParameters();
            if(null != barCodeData.getBarCodeContent()) {
                String randomCode = barCodeData.getRandomCode();
                mBarcodeDetails.setText(randomCode);
                // Builds the screen-reader text with each character as a separate word, so the
                // random code "123" becomes the prefix string followed by " 1 2 3" and is read
                // digit by digit.
                char[] randomCodeChar = randomCode.toCharArray();
                String contentDescString = getString(R.string.acs_barcore_redeem);
                for (char charNum : randomCodeChar) {
                    contentDescString += " " + charNum;
                }
                mBarcodeDetails.setContentDescription(contentDescString);
                DealHelper.trackAnalytics(mDealsItem.getOfferType(),mDealsItem.getName(),getString(R.string.deals_deals_screen),randomCode);

                // The generator class is named in app config and built by name, so it must
                // implement IBarCode; the sizes come from server config and pass through
                // dPToPixels.
                String barCodeHandlerName = BuildAppConfig.getSharedInstance().getLocalizedStringForKey("BarcodeGenerator.connector");
                int barcodeWidth  = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_width");
                int barcodeHeight = ServerConfig.getSharedInstance().getIntForKey("user_interface.deals.deal_barcode_height");
                int barcodeNewWidth = AppCoreUtils.dPToPixels(barcodeWidth);
                int barcodeNewHeight = AppCoreUtils.dPToPixels(barcodeHeight);
                IBarCode barCode = (IBarCode)AppCoreUtils.getClassInstance(barCodeHandlerName);
                Bitmap bitmap = barCode.generateBarcode(barCodeData.getBarCodeContent(), barcodeNewWidth, barcodeNewHeight);
                // A null bitmap keeps the previous image, but the refresh is still scheduled.
                if (bitmap != null){
                    Resources res = McDonalds.getContext().getResources();
                    mBarcodeImage.setImageDrawable(new BitmapDrawable(res, bitmap));
                }

                // The refresh timer starts after the barcode has been generated.
                mBarcodeImage.postDelayed(mGenerateBarCode, TIMER);
            }
        } catch (Exception e) {
            // Logs the exception and shows the generic barcode error without leaving the page.
            Log.e(TAG, e.getLocalizedMessage(), e);
            if(isActivityAlive()) {
                activity.showErrorNotification(R.string.error_deals_cant_generate_barcode, false, true);
            }
        }
    }

    /**
     * Reads barCodeScreenTimeout as milliseconds into the shared TIMER; zero or a negative value
     * keeps the current delay.
     */
    public static void setExpiryTimeFromParameters() {
        String expiryTimeString = AppParameters.getAppParameter("barCodeScreenTimeout");
        int expiryTime = Integer.parseInt(expiryTimeString);
        if(expiryTime >0) {
            TIMER= expiryTime;
        }
    }

}
