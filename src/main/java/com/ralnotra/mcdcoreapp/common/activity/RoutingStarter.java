/*
 * Sends a launching intent to exactly one destination and then closes. onCreate hides the toolbar
 * and passes the intent to setupRouting, which acts on the first boolean flag it finds set. The
 * flag leads to one of four routes: the delivery menu or the pickup menu, each driven by a
 * HomeOrderPresenter; a lookup of one offer for the logged-in customer; or opening a URL. The
 * presenter built for a route is kept in mPresenter, so the confirm dialogs and onActivityResult
 * call back into the same instance. A result with request code 9125 and RESULT_OK runs addOffer,
 * which checks the order's temporary offer and either moves it into the order or shows an error.
 * Nearly every path ends in finish(), so this activity lasts only as long as the flow it started.
 */
package com.ralnotra.mcdcoreapp.common.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.internal.LinkedTreeMap;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.core.ActivityTracker;
import com.ralnotra.mcdcoreapp.home.presenter.HomeOrderPresenter;
import com.ralnotra.mcdcoreapp.home.view.HomeOrderView;
import com.ralnotra.mcdcoreapp.offer.model.OfferHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.RepositoryHelper;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.customer.CustomerModule;
import com.ralnotra.sdk.modules.customer.CustomerProfile;
import com.ralnotra.sdk.modules.models.OfferProductOption;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.services.analytics.AnalyticType;
import com.ralnotra.sdk.services.analytics.Analytics;
import com.ralnotra.sdk.services.analytics.AnalyticsArgs;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.sso.model.ProductSets;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class RoutingStarter extends BaseActivity {
    /**
     * Keys of the string extras that carry the target id. setupRouting reads them and writes the
     * id back over the matching boolean flag extra.
     */
    private static final String ROUTING_ZOOM_CAT_CAT_ID            = "categoryID";
    private static final String ROUTING_ZOOM_PLU_CAT_PLU_ID        = "categoryID_plu";
    private static final String ROUTING_OFFER_ID                   = "offerId";
    private static final String ROUTING_EXTERNAL_BROWSER_URL       = "external_browser_url";

    /**
     * Assigned only by goNativeWeb, goDeliveryMenu or goPickupMenu. onActivityResult and the
     * confirm-dialog buttons call into the instance held here.
     */
    private HomeOrderPresenter mPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Only the splash layout is shown while routing, under any dialogs.
        hideToolBar();

        setupRouting(getIntent());
    }

    @Override
    public AppCoreConstants.NavigationActivity getNavigationActivity() {
        return AppCoreConstants.NavigationActivity.ROUTING_STARTER;
    }

    @Override
    protected int getFragmentContainerId() {
        // Returns 0 because routing places no fragments of its own.
        return 0;
    }

    @Override
    protected int getContentPageLayoutId() {
        return R.layout.activity_splash_screen;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful delivery-address result goes back to the presenter so that it can continue
        // the delivery flow. The activity finishes afterwards whatever the result code.
        if (requestCode == AppCoreConstants.DELIVERY_LOADING_MENU) {
            if (resultCode == RESULT_OK) {
                mPresenter.startDeliveryAfterSetAddress(data);
            }
        } else if (requestCode == 9125) {
            if (resultCode == RESULT_OK) {
                addOffer();
                return;
            }
        }
        // Reached for any unhandled request code or unsuccessful result, so the routing activity
        // closes.
        finish();
    }

    /**
     * Flags are tested in a fixed order and only the first true one is acted on. For example, an
     * intent with both delivery_category and pickup_category set goes to delivery. The chosen
     * flag's boolean extra is replaced, under the same key, by the id string, so later readers of
     * this intent get the id instead of true. If no flag is set, no route is started.
     */
    private void setupRouting(Intent intent) {
        if (null != intent) {
            // Category routes take their id from categoryID. The _plu and open_product routes
            // below take theirs from categoryID_plu.
            if (intent.getBooleanExtra("delivery_category", false)) {
                intent.putExtra("delivery_category", intent.getStringExtra(ROUTING_ZOOM_CAT_CAT_ID));
                goDeliveryMenu();
            } else if (intent.getBooleanExtra("pickup_category", false)) {
                intent.putExtra("pickup_category", intent.getStringExtra(ROUTING_ZOOM_CAT_CAT_ID));
                goPickupMenu();
            } else if (intent.getBooleanExtra("delivery_category_plu", false)) {
                intent.putExtra("delivery_category_plu", intent.getStringExtra(ROUTING_ZOOM_PLU_CAT_PLU_ID));
                goDeliveryMenu();
            } else if (intent.getBooleanExtra("pickup_category_plu", false)) {
                intent.putExtra("pickup_category_plu", intent.getStringExtra(ROUTING_ZOOM_PLU_CAT_PLU_ID));
                goPickupMenu();
            } else if (intent.getBooleanExtra("delivery_open_product", false)) {
                intent.putExtra("delivery_open_product", intent.getStringExtra(ROUTING_ZOOM_PLU_CAT_PLU_ID));
                goDeliveryMenu();
            } else if (intent.getBooleanExtra("pickup_open_product", false)) {
                intent.putExtra("pickup_open_product", intent.getStringExtra(ROUTING_ZOOM_PLU_CAT_PLU_ID));
                goPickupMenu();
            } else if (intent.getBooleanExtra("direct_show_offer", false)) {
                showOffer(intent.getStringExtra(ROUTING_OFFER_ID));
            } else if (intent.getBooleanExtra("external_browser", false)) {
                String url = intent.getStringExtra(ROUTING_EXTERNAL_BROWSER_URL);
                goNativeWeb(url);
            }
        } else {
            // With no intent there is nothing to route, so the activity closes at once.
            finish();
        }
    }

    /**
     * Opening a URL needs none of the order-type dialogs, so every view callback is empty except
     * getBaseActivity. The completion listener finishes this activity once the presenter reports
     * that it is done.
     */
    private void goNativeWeb(String URL) {
        HomeOrderPresenter.CompleteListener completeListener = new HomeOrderPresenter.CompleteListener() {
            @Override
            public void onCompleted() {
                finish();
            }
        };

        mPresenter = new HomeOrderPresenter(new HomeOrderView() {

            @Override
            public void showDeliveryConfirmDialog(boolean isFirst) {
            }

            @Override
            public void showPickupConfirmDialog() {
            }

            @Override
            public void showDeliveryTypeChoice() {
            }

            @Override
            public BaseActivity getBaseActivity() {
                return RoutingStarter.this;
            }
        }, completeListener);

        mPresenter.onNativeWeb(URL);
    }

    /**
     * Only the delivery confirm callback is wired, to deliveryConfirmDialog. Unlike the pickup and
     * web routes, no completion listener is passed, so this route does not close through
     * onCompleted. setRouteDelivery(true) is called before onDeliverySelected so the flag is
     * already set when the selection is handled.
     */
    private void goDeliveryMenu() {
        mPresenter = new HomeOrderPresenter(new HomeOrderView() {

            @Override
            public void showDeliveryConfirmDialog(boolean isFirst) {
                deliveryConfirmDialog(isFirst);
            }

            @Override
            public void showPickupConfirmDialog() {
            }

            @Override
            public void showDeliveryTypeChoice() {
            }

            @Override
            public BaseActivity getBaseActivity() {
                return RoutingStarter.this;
            }
        });
        mPresenter.setRouteDelivery(true);
        mPresenter.onDeliverySelected();
    }

    /**
     * Asks before the order type is switched. Cancel only hides the dialog. Move on passes isFirst
     * back to the presenter through onDeliveryConfirmed and then hides the dialog. Both buttons
     * also report the click to SensorsData.
     */
    private void deliveryConfirmDialog(final boolean isFirst) {
        AppDialogUtils.showStandardTwoBtnDialog(this,
                getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false),
                false,
                getString(R.string.warning_switch_to_different_order_type),
                getString(R.string.move_on),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        mPresenter.onDeliveryConfirmed(isFirst);
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    /**
     * Works like the delivery route, but wires only the pickup confirm callback. It also passes a
     * completion listener that finishes this activity when the presenter reports completion.
     */
    private void goPickupMenu() {
        HomeOrderPresenter.CompleteListener completeListener = new HomeOrderPresenter.CompleteListener() {
            @Override
            public void onCompleted() {
                finish();
            }
        };

        mPresenter = new HomeOrderPresenter(new HomeOrderView() {
            @Override
            public void showDeliveryConfirmDialog(boolean isFirst) {
            }

            @Override
            public void showPickupConfirmDialog() {
                pickupConfirmDialog();
            }

            @Override
            public void showDeliveryTypeChoice() {
            }

            @Override
            public BaseActivity getBaseActivity() {
                return RoutingStarter.this;
            }
        }, completeListener);

        mPresenter.onPickupSelected();
    }

    /**
     * Uses the same two-button layout and warning text as the delivery dialog. The confirm button
     * calls onPickupConfirmed, which takes no argument.
     */
    private void pickupConfirmDialog() {
        AppDialogUtils.showStandardTwoBtnDialog(this,
                getLayoutInflater().inflate(R.layout.dialog_standard_twobutton, null, false),
                false,
                getString(R.string.warning_switch_to_different_order_type),
                getString(R.string.move_on),
                getString(R.string.cancel),
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                },
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        mPresenter.onPickupConfirmed();
                        AppDialogUtils.hideAlertDialog();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
    }

    /**
     * Needs a logged-in user and a non-null offer id; if either is missing, the not-logged-in
     * dialog is shown. A missing customer profile ends the activity without any dialog. Otherwise
     * the customer's offers are fetched asynchronously and searched for offerId.
     */
    private void showOffer(final String offerId) {
        if (!AccountHelper.isUserLoggedIn() || offerId == null) {
            showOfferNotLoggedInDialog();
            return;
        }

        final CustomerModule customerModule = (CustomerModule) ModuleManager.getModule("Customer");
        CustomerProfile customerProfile = customerModule.getCurrentProfile();
        if (customerProfile == null) {
            finish();
            return;
        }

        // The spinner covers the async lookup. handleOfferList stops it first, before any dialog
        // or detail screen is opened.
        AppDialogUtils.startActivityIndicator(this, "");
        // Fetches the customer's offers grouped under keys, passing the profile's mobile number
        // and social user id along with the profile.
        OfferHelper.getInstance().getOfferInfoForMemberCard(customerProfile,
                customerProfile.getMobileNumber(), // Customer's phone number
                customerProfile.getSocialUserID(), // Customer's social user ID
                new AsyncListener() {
                    @Override
                    public void onResponse(Object object, AsyncToken token, AsyncException exception) {
                        // The response object is treated as a map from group key to a list of
                        // offers.
                        handleOfferList((LinkedTreeMap<String, List<OfferInfo>>) object, token, exception);
                    }

                    public void handleOfferList(LinkedTreeMap<String, List<OfferInfo>> offerInfoListMap,
                                                AsyncToken token,
                                                AsyncException exception) {
                        AppDialogUtils.stopActivityIndicator();
                        // A null map shows the API-failure dialog. A non-null map with no matching
                        // offer shows the not-found dialog.
                        if (null != offerInfoListMap) {

                            Order order = OrderingManager.getInstance().getCurrentOrder();
                            // True only when a current order exists and it is a delivery order; no
                            // current order gives false.
                            boolean delivery = null != order && order.isDelivery();
                            for (String key : offerInfoListMap.keySet()) {
                                List<OfferInfo> offerList = offerInfoListMap.get(key);
                                if (null != offerList) {
                                    // All groups are searched in the map's iteration order, and
                                    // the first offer whose id equals offerId wins. Null offers
                                    // and offers with null ids are skipped.
                                    for (OfferInfo offer : offerList) {
                                        if (offer != null
                                            && offer.getOfferId() != null
                                            && offerId.equals(offer.getOfferId())) {
                                            // Opens the offer detail with the delivery flag and a
                                            // flag telling whether a menu screen is already on the
                                            // navigation stack. Returning here skips the not-found
                                            // dialog.
                                            launchOfferDetail(offer, delivery, isMenuInNavStack());
                                            return;
                                        }
                                    }
                                }
                            }
                            showOfferNotFoundDialog();
                        } else {
                            showOfferAPIFailDialog();
                        }
                    }
                });
    }

    /**
     * Both a tap on dialog_button and any other dismissal finish the activity. The API-failure and
     * not-found dialogs below behave the same way.
     */
    private void showOfferNotLoggedInDialog() {
        AppDialogUtils.showAlertDialogWithView(R.layout.dialog_show_offer_user_not_logged_in, this,
                new int[]{R.id.dialog_button}, new AppDialogUtils.AlertDialogWithViewClickListener() {
                    @Override
                    public void onClick(AlertDialog alertDialog, View view) {
                        finish();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
    }

    /**
     * Shown when the offer lookup returns a null map.
     */
    private void showOfferAPIFailDialog() {
        AppDialogUtils.showAlertDialogWithView(R.layout.dialog_show_offer_api_fail, this, new int[]{R.id.dialog_button},
                new AppDialogUtils.AlertDialogWithViewClickListener() {
                    @Override
                    public void onClick(AlertDialog alertDialog, View view) {
                        finish();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
    }

    /**
     * Shown when no offer in any group has the requested id.
     */
    private void showOfferNotFoundDialog() {
        AppDialogUtils.showAlertDialogWithView(R.layout.dialog_show_offer_not_found, this,
                new int[]{R.id.dialog_button}, new AppDialogUtils.AlertDialogWithViewClickListener() {
                    @Override
                    public void onClick(AlertDialog alertDialog, View view) {
                        finish();
                    }
                }, new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        finish();
                    }
                });
    }

    /**
     * Asks the app-wide activity tracker, so launchOfferDetail can tell whether a menu screen
     * already exists below this one.
     */
    private boolean isMenuInNavStack() {
        return ActivityTracker.getInstance().isMenuInNavStack();
    }

    /**
     * Only the first temporary offer is checked and added. If validation returns a message, an
     * error dialog is shown; its dismissal clears the temporary offers and finishes. The early
     * return keeps the final finish() from closing the activity while the dialog is up. If there
     * is no message, the order's existing offers are cleared before the offer is added, and then
     * the temporary list is emptied.
     */
    private void addOffer() {
        List<OrderOffer> tempOffers = OrderingManager.getInstance().getCurrentOrder().getTempOffers();
        if (!ListUtils.isEmpty(tempOffers)) {
            String lastError = validateOfferToBasket(tempOffers);
            if (!TextUtils.isEmpty(lastError)) {
                AppDialogUtils.showDialog(this,
                        getLayoutInflater().inflate(R.layout.dialog_sign, null, false), "", R.drawable.popup1, lastError,
                        null, getString(R.string.location_iknow), new View.OnClickListener() {
                            @Override
                            @SensorsDataInstrumented
                            public void onClick(View v) {
                                AppDialogUtils.hideAlertDialog();
                                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            }
                        }, true, true, "", null, new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialogInterface) {
                                OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
                                finish();
                            }
                        });
                return;
            } else {
                // Existing offers are cleared first, so the new offer replaces them instead of
                // being added next to them.
                OrderingManager.getInstance().getCurrentOrder().clearOffers();
                OrderingManager.getInstance().addOffer(tempOffers.get(0));
                OrderingManager.getInstance().getCurrentOrder().clearTempOffers();
            }
        }
        // Reached when there were no temporary offers or the offer was added.
        finish();
    }

    /**
     * Validates only element 0. addOffer calls this only after confirming the list is not empty.
     */
    private String validateOfferToBasket(List<OrderOffer> offerToBasket) {
        return verificationOffer(offerToBasket.get(0));
    }

    /**
     * Returns a user-facing error string, or an empty string when the offer may be added; callers
     * test the result with TextUtils.isEmpty. The first pass requires every product in every
     * product set to build into an order product that is neither out of stock nor unavailable. The
     * second pass requires every selected product option to pass both canAddOffer and the current
     * order's canAddProduct. The first failure returns at once.
     */
    private String verificationOffer(OrderOffer offer) {
        List<ProductSets> productSetsList = offer.getCrmOffer().getProductSetes();
        if (!ListUtils.isEmpty(productSetsList)) {
            for (ProductSets productSets : productSetsList) {
                List<OfferProductOption> itemList = productSets.getProducts();
                for (OfferProductOption crmChoiceGroupProduct : itemList) {
                    // The product code is parsed as an integer and its full recipe is built into
                    // an order product with quantity 1. A null result means no product could be
                    // built for that code.
                    OrderProduct orderProduct = OrderProduct.createProduct(RepositoryHelper.getRepositoryHelper()
                            .fetchFullRecipe(Integer.valueOf(crmChoiceGroupProduct.getProductCode())), 1);
                    if (orderProduct == null) {
                        // Before returning, the failure is tracked as an analytics event carrying
                        // the offer name (or an empty string when there is none) and a reason
                        // string.
                        HashMap<String, Object> hashMap = new HashMap<>();
                        hashMap.put("EVENT_NAME", "yhqbnsy_zdl");
                        hashMap.put("yhqmc", !TextUtils.isEmpty(offer.getCrmOffer().getName()) ? offer.getCrmOffer().getName() : "");
                        hashMap.put("bnsy_yy", getString(R.string.deals_offer_no_use_reason_catalog));
                        AnalyticsArgs analyticsArgs = new AnalyticsArgs.ArgBuilder()
                                .setJice(hashMap)
                                .build();
                        Analytics.track(AnalyticType.Event, analyticsArgs);
                        return getString(R.string.deals_offer_current_no_use);
                    } else if (orderProduct.isOutOfStock() || orderProduct.isUnavailable()) {
                        return getString(R.string.order_offer_error);
                    }
                }
            }
        }

        List<OrderOfferProduct> products = offer.getOrderOfferProducts();
        if (null != products) {
            int size = products.size();
            for (int i = 0; i < size; i++) {
                OrderOfferProduct offerProduct = products.get(i);
                OrderProduct product = offerProduct.getSelectedProductOption();
                if (product == null) { // order need select first
                    // An empty string reads as no error to the caller, so the remaining products
                    // are not checked.
                    return "";
                }
                // The menu-type check and the order's own check return the same
                // order_offer_error_time message.
                if (!canAddOffer(product)) {
                    return getString(R.string.order_offer_error_time);
                }
                if (!OrderingManager.getInstance().getCurrentOrder().canAddProduct(product)) {
                    return getString(R.string.order_offer_error_time);
                }
            }
        }
        return "";
    }

    /**
     * Returns true only when there is a current store, its current menu type id is not -1, and
     * that id survives intersection with the product's extended menu type ids. Example: menu type
     * 3 with product ids [1, 3] leaves [3], giving true; product ids [1, 2] leave [], giving
     * false. When the product has no id list, the intersection is skipped, the one id remains, and
     * the result is true.
     */
    private boolean canAddOffer(OrderProduct orderProduct) {
        boolean canAdd = false;

        Store currentStore = OrderHelper.getCurrentStore();
        if (currentStore != null) {
            int menuTypeID = OrderHelper.getCurrentMenuTypeID(currentStore);
            List<Integer> ids = new ArrayList<>();
            ids.add(menuTypeID);
            if (menuTypeID != -1) {
                List<Integer> prodIds = orderProduct.getProduct().getExtendedMenuTypeIDs();
                if (prodIds != null) {
                    ids.retainAll(prodIds);
                }
                if (!ListUtils.isEmpty(ids)) {
                    canAdd = true;
                }
            }
        }
        return canAdd;
    }
}
