/*
 * Offers two ways to use a deal. Redeeming at the restaurant opens DealsRedemptionFragment with
 * the same offer and store ids, and adding to an order hands the offer id to ProductHelper. While
 * the view exists, the fragment also listens for order-change notifications and opens the basket
 * when the host is in the foreground. The host must be a DealsActivity, which is held from attach
 * to detach and performs the fragment swap.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.offer.activity.DealsActivity;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.sdk.services.notifications.NotificationCenter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class DealsRedemptionGateFragment extends McDBaseFragment {

    private DealsActivity mActivity;
    private BroadcastReceiver mBasketChangeBroadcastReceiver;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Any host other than DealsActivity makes this cast throw; onDetach clears the reference.
        mActivity = (DealsActivity)activity;

    }

    @Override
    public void onDetach() {
        mActivity = null;
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_deals_redemption_gate, container, false);
        Bundle bundle = getArguments();
        // The offer id defaults to "0", but the store id has no default and may be null; the
        // redemption screen reads a null store id as "0".
        final String offerId = bundle.getString("OFFER_ID", "0");
        final String storeId = bundle.getString("STORE_ID");

        FrameLayout redeemAtRestaurant = (FrameLayout) rootView.findViewById(R.id.deal_redeem_at_restaurant);

        FrameLayout addToOrder = (FrameLayout) rootView.findViewById(R.id.deal_add_to_order);

        redeemAtRestaurant.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                bundle.putString("OFFER_ID", offerId);
                bundle.putString("STORE_ID", storeId);

                DealsRedemptionFragment fragment = new DealsRedemptionFragment();
                fragment.setArguments(bundle);
                // Replaces this screen with the redemption one under the tag
                // "DEALS_REDEMPTION_FRAGMENT", with slide animations for enter, exit, pop enter
                // and pop exit.
                mActivity.replaceFragment(fragment, "DEALS_REDEMPTION_FRAGMENT",
                        R.anim.slide_in_right,R.anim.slide_out_left,
                        R.anim.slide_in_left,R.anim.slide_out_right);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        addToOrder.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                ProductHelper.checkFulfillmentAndAddToOrder((McDBaseActivity) getActivity(), offerId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        // Registered in onCreateView and removed in onDestroy; an observer from an earlier view of
        // this fragment is removed first so only one stays registered.
        if(mBasketChangeBroadcastReceiver != null) {
            NotificationCenter.getSharedInstance().removeObserver(mBasketChangeBroadcastReceiver);
        }
        // addObserver returns the observer, which is kept so it can be removed later.
        mBasketChangeBroadcastReceiver = NotificationCenter.getSharedInstance().addObserver("com.ralnotra.apps.notification.ORDER_CHANGED_NOTIFICATION", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The basket opens only while the host is in the foreground; otherwise the
                // notification has no effect.
                if(((McDBaseActivity)getActivity()).isActivityForeground()){
                    ((McDBaseActivity)getActivity()).showBasket();
                }
            }
        });

        return rootView;
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Null when onCreateView never ran, so there is nothing to remove.
        if(mBasketChangeBroadcastReceiver != null) {
            NotificationCenter.getSharedInstance().removeObserver(mBasketChangeBroadcastReceiver);
        }
    }

}
