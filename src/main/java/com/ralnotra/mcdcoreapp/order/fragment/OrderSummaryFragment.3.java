package com.ralnotra.mcdcoreapp.order.fragment;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.analytics.AnalyticsHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppCoreUtils;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.home.adapter.PaymentAdapter;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.PriceUtil;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.MRecyclerView;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.connectors.middleware.MWException;
import com.ralnotra.sdk.modules.models.AddressType;
import com.ralnotra.sdk.modules.models.CustomerAddress;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.PaymentMethod;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import java.util.ArrayList;
import java.util.List;

public class OrderSummaryFragment extends McDBaseFragment implements View.OnClickListener,
		McDBaseActivityExtended.OrderSummaryListener, DatePicker.DatePickerStatusListener, OrderSummaryView {

	protected McDBaseActivity mActivity;
	private boolean isSupport = false;

	protected boolean isSelect = false;
	protected McDTextView mPayButton;
	protected ImageView mPayButtonArrow;
	/**
	 * The balance is kept as a string and handed unchanged to the payment adapter.
	 */
	protected String mBalance="0";
	private View offerView = null;

	private void totalizeDelivery() {
		AsyncListener deliveryChargeLookedUp = new AsyncListener() {
			@Override
			public void onResponse(Object o, AsyncToken token, AsyncException e) {
				OrderResponse orderResponse = (OrderResponse) o;
				onDeliveryChargeLookedUp(orderResponse, token, e);
			}

			public void onDeliveryChargeLookedUp(final OrderResponse orderResponse, AsyncToken token, AsyncException e) {
				processOrderResponse(orderResponse, e);
			}
		};
		DeliveryHelper.totalizeDelivery((McDBaseActivity)getActivity(), deliveryChargeLookedUp);
	}


	protected void totalizePickup(){
		AppDialogUtils.startActivityIndicator(getActivity(), "Making totalize api call...");
		OrderHelper.totalizePickUp(new AsyncListener() {
			@Override
			public void onResponse(Object o, AsyncToken token, AsyncException e) {
				OrderResponse orderResponse = (OrderResponse) o;
				onPickUpTotalize(orderResponse, token, e);
			}

			public void onPickUpTotalize(final OrderResponse orderResponse, AsyncToken token, AsyncException e) {
				// The indicator is stopped only when the activity is still alive. If the screen
				// has gone, the response is dropped.
				if (isActivityAlive()) {
					AppDialogUtils.stopActivityIndicator();
					processOrderResponse(orderResponse, e);
				}
			}
		});
	}

	/**
	 * Response handler shared by pickup and delivery totalize. Order of checks matters: a null
	 * response with an error ends in a plain message dialog, error code -1121 is checked before
	 * any unavailable-item handling, and unavailable products or offers take priority over a
	 * generic failure whether or not an error came back.
	 */
	protected void processOrderResponse(OrderResponse orderResponse, AsyncException error) {
		if(!isActivityAlive())
			return;

		if (isSelect == false)
		{
			this.btnPaySelect(R.color.text_pay_no_select,false);
		}else
		{
			this.btnPaySelect(R.color.mcd_yellow, true);
		}

		if (orderResponse == null && error != null)
		{
			String errormsg="";
			errormsg=error.getLocalizedMessage();
			View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
			AppDialogUtils.showDialog(mActivity,signView, R.drawable.popup1, errormsg, null, getString(R.string.location_iknow), new View.OnClickListener() {
				@Override
				@SensorsDataInstrumented
				public void onClick(View v) {
					AppDialogUtils.hideAlertDialog();
					SensorsDataAutoTrackHelper.trackViewOnClick(v);
				}
			});
			return;
		}
		if (error == null) {
			if(orderResponse != null) {
				List<Integer> productIds = OrderHelper.getUnavailableProducts(orderResponse);
				List<Integer> offerIds = OrderHelper.getUnavailableOffers(orderResponse);
				if (productIds.isEmpty() && offerIds.isEmpty()) {
					continueWithOrdering(orderResponse);
				} else {
					handleOOSError(productIds, offerIds, orderResponse);
				}
			} else {
				showType3Error(null);
			}
		} else {
			// Code -1121 always shows the closed-restaurant dialog, even when the response also
			// lists unavailable items.
			if (error.getErrorCode() == -1121) {
				showType2Error();
				return;
			}
			if (orderResponse != null)
			{
				List<Integer> productIds = OrderHelper.getUnavailableProducts(orderResponse);
				List<Integer> offerIds = OrderHelper.getUnavailableOffers(orderResponse);
				if (productIds.isEmpty() && offerIds.isEmpty()) {
					// With an error but nothing unavailable, response code -8028 goes to the offer
					// dialog built from the first offer in the current order; any other code goes
					// to the generic dialog that shows the error code.
					if (orderResponse.getErrorCode() == -8028) {
						showType4Error();
					} else {
						showType3Error(error);
					}
				} else {
					handleOOSError(productIds, offerIds, orderResponse);
				}
			}
			else
			{
				showType3Error(error);
			}
		}
	}

	protected void continueWithOrdering(OrderResponse orderResponse) {
		mOrderResponse = orderResponse;
		final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		// The totalize result is stored on the shared current order before the price check, so it
		// stays there even if the user backs out of the price-change dialog.
		currentOrder.setTotalizeResult(mOrderResponse);
		double totalPrice = 0;
		if (mOrderResponse.getTotalValue()!=null) {
			totalPrice = mOrderResponse.getTotalDue();
		}
		// The server's total due is compared with the locally computed total after
		// PriceUtil.format, so both sides must be rounded the same way. Any difference, even one
		// cent, shows the price-change dialog instead of continuing straight away.
		if (totalPrice == PriceUtil.format(totalValue(currentOrder))) {
			// For delivery, the flow continues only when a payment method is chosen; with no
			// method, nothing happens here. Pickup never needs a method at this point.
			if(mPaymentMethod!=null&&OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
				OrderingManager.getInstance().prepareCheckInWithPaymentMethod(mPaymentMethod);
				handleContinueButtonClick();
			}else if (!OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
				handleDefaultFlowOnCheckInPrepare();
			}
		} else {
			OrderHelper.showPriceChangeDialog(mActivity, new OrderHelper.PriceChangeCallback() {
				@Override
				public void onPay() {
					if(mPaymentMethod!=null&&OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
						OrderingManager.getInstance().prepareCheckInWithPaymentMethod(mPaymentMethod);
						handleContinueButtonClick();
					}else if (!OrderingManager.getInstance().getCurrentOrder().isDelivery()) {
						handleDefaultFlowOnCheckInPrepare();
					}
				}

				@Override
				public void onBackMenu() {
					popOrderSummaryFragment();
				}
			});
		}

	}

	/**
	 * Offers are handled first. When any offer is unavailable, only the offers are removed from
	 * the order, and the unavailable products stay in it. Products are removed only when no offer
	 * is unavailable.
	 */
	protected void handleOOSError(List<Integer> productIds, List<Integer> offerIds, OrderResponse orderResponse) {
		final Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		List<OrderProduct> products = OrderHelper.findUnavailableProducts(productIds, currentOrder);
		List<OrderOffer> offers = findUnavailableOffers(offerIds, currentOrder);

		if (!ListUtils.isEmpty(offers)) {
			// The code is read before the offers are removed because it depends only on the
			// response. -1036 shows the combined item-name dialog; any other code shows that
			// code's localized message.
			int errorCode = getErrorCode(orderResponse);
			String message = MWException.fromErrorCode(errorCode).getLocalizedMessage();
			for (OrderOffer offer : offers) {
				currentOrder.removeOffer(offer);
			}
			if (errorCode == -1036) {
				showType1Error(products, offers, orderResponse);
			} else {
				showOfferError(null, message, orderResponse);
			}
		} else if (!ListUtils.isEmpty(products)){
			for (OrderProduct product : products) {
				currentOrder.removeProductExact(product);
			}
			showType1Error(products, offers, orderResponse);
		}
	}

	/**
	 * Joins product long names and then offer names with a full-width comma, e.g. "A，B，C". A
	 * product with no product model adds no name but still counts for a separator.
	 */
	protected void showType1Error(List<OrderProduct> products, List<OrderOffer> offers, OrderResponse orderResponse) {
		boolean needAddDot = false;
		StringBuilder builder = new StringBuilder();
		for (OrderProduct product : products) {
			if (needAddDot) {
				builder.append("，");
				needAddDot = true;
			} else {
				needAddDot = true;
			}
			if (product.getProduct() != null) {
				builder.append(product.getProduct().getLongName());
			}
		}

		for (OrderOffer offer : offers) {
			if (needAddDot) {
				builder.append("，");
				needAddDot = true;
			} else {
				needAddDot = true;
			}
			builder.append(offer.getCrmOffer().getName());
		}

		showTypeError(null, builder.toString(), orderResponse);
	}

	private void showType4Error() {
		List<OrderOffer> offer = (List<OrderOffer>) OrderingManager.getInstance().getCurrentOrder().getOffers();
		OfferInfo offerInfo = offer.get(0).getCrmOffer();
		showTypeError(offer.get(0), offerInfo.getName(), null);
	}

	protected void showTypeError(final OrderOffer orderOffer, String name, final OrderResponse orderResponse) {
		View.OnClickListener continueListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				AppDialogUtils.hideAlertDialog();
				addProductAndOfferToBasket();
				setPrice();

				// Removing items may have emptied the order; in that case leave the summary
				// instead of paying for nothing.
				if (OrderingManager.getInstance().getCurrentOrder().isEmpty()) {
					popOrderSummaryFragment();
				} else {
					// With a response, the normal totalize continuation runs again; without one,
					// the offer passed in is dropped and order data is fetched again.
					if (orderResponse != null) {
						continueWithOrdering(orderResponse);
					} else {
						continueToPay(orderOffer);
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		View.OnClickListener backMenuListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				AppDialogUtils.hideAlertDialog();
				popOrderSummaryFragment();
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		String title = getString(R.string.oos_items_placeholder, name);

		int icon = R.drawable.popup1;
		String posBtnString = mActivity.getString(R.string.oos_add_more_items_label);
		String negBtnString = mActivity.getString(R.string.oos_continue_payment_label);
		View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
		AppDialogUtils.showDialog(mActivity, signView, icon, mActivity.getString(R.string.oos_prompt_label), title,
				posBtnString, backMenuListener, negBtnString, continueListener,
				true, true).setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				// Dismissing the dialog by any means leaves the summary when the cart falls below
				// the minimum item count.
				if (!hasMinItemsInCart())
					popOrderSummaryFragment();
			}
		});
	}

	private void showOfferError(final OrderOffer orderOffer, String name, final OrderResponse orderResponse) {
		View.OnClickListener continueListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				AppDialogUtils.hideAlertDialog();

				// The activity may be finishing by the time the user taps, so the basket and
				// fragment stack are touched only while it is alive.
				if (getActivity() != null && !getActivity().isFinishing()) {
					addProductAndOfferToBasket();
					setPrice();

					if (OrderingManager.getInstance().getCurrentOrder().isEmpty()) {
						getActivity().getSupportFragmentManager().popBackStack();
					} else {
						if (orderResponse != null) {
							continueWithOrdering(orderResponse);
						} else {
							continueToPay(orderOffer);
						}
					}
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		View.OnClickListener backMenuListener = new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View view) {
				AppDialogUtils.hideAlertDialog();
				if (getActivity() != null && !getActivity().isFinishing()) {
					getActivity().getSupportFragmentManager().popBackStack();
				}
				SensorsDataAutoTrackHelper.trackViewOnClick(view);
			}
		};

		String title = getString(R.string.oos_prompt_out_stock, name);

		int icon = R.drawable.popup1;
		String posBtnString = mActivity.getString(R.string.oos_add_more_items_label);
		String negBtnString = mActivity.getString(R.string.oos_continue_payment_label);
		View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_title_cn, null, false);
		AppDialogUtils.showDialog(mActivity, signView, icon, title, null,
				posBtnString, backMenuListener, negBtnString, continueListener,
				true, true);
	}

	/**
	 * Removes the offer both from the order and from its row view before the price is recomputed.
	 * The fetch runs only when clearBasketBackMenuSelf returns true, and only when the network is
	 * available; otherwise the standard network dialog is shown.
	 */
	protected void continueToPay(OrderOffer orderOffer) {
		if (orderOffer != null) {
			OrderingManager.getInstance().removeOrderOffer(orderOffer);
			mProductLayout.removeView(offerView);
		}
		setPrice();
		if(clearBasketBackMenuSelf()) {
			if (AppCoreUtils.isNetworkAvailable()) {
				fetchOrderData();
			} else {
				AppDialogUtils.showStardardNetWorkDialog(mActivity);
			}
		}
	}

	private void showType2Error() {
		String errormsg = getString(R.string.restaurant_closed);
		View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
		AppDialogUtils.showDialog(mActivity,signView,R.drawable.popup1, errormsg, null, getString(R.string.location_allow_ok), new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AppDialogUtils.hideAlertDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	private void showType3Error(AsyncException error) {
		String errormsg;
		if (error != null) {
			errormsg = getString(R.string.err_msg_type_3_with_param, error.getErrorCode());
			if (error.getErrorCode() == -1121) {
				AnalyticsHelper.getAnalyticsHelper().trackEventForJICE("tc_wlfm1121");
			}
		} else {
			errormsg=getString(R.string.err_msg_type_3);
		}
		View signView = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
		AppDialogUtils.showDialog(mActivity, signView, R.drawable.popup1, errormsg, null, getString(R.string.location_allow_ok), new View.OnClickListener() {
			@Override
			@SensorsDataInstrumented
			public void onClick(View v) {
				AppDialogUtils.hideAlertDialog();
				SensorsDataAutoTrackHelper.trackViewOnClick(v);
			}
		});
	}

	/**
	 * Matches each unavailable id against the offer's ECP id compared as a string, so 123 matches
	 * "123". Null ids and offers without a CRM offer or ECP id are skipped. Only the first
	 * matching offer per id is taken, so a duplicate id adds the same offer twice.
	 */
	private List<OrderOffer> findUnavailableOffers(List<Integer> offerIds, Order currentOrder) {
		ArrayList<OrderOffer> unavailableOffers = new ArrayList<>();
		for (Integer offerId : offerIds) {
			if (offerId == null) {
				continue;
			}
			for (OrderOffer offer : currentOrder.getOffers()) {
				if (offer.getCrmOffer() != null &&
						offer.getCrmOffer().getEcpOfferId() != null &&
						offer.getCrmOffer().getEcpOfferId().equals(offerId.toString())) {
					unavailableOffers.add(offer);
					break;
				}
			}
		}
		return unavailableOffers;
	}

	// Restriction code of the first out-of-stock promotion product found, -8015 otherwise.
	private int getErrorCode(OrderResponse orderResponse) {
		List<Integer> outOfStockProductIds = orderResponse.getPromotionsProductOutOfStock();
		SparseIntArray errorProductCodes = orderResponse.getOtherRestrictedProducts();

		if (errorProductCodes != null && errorProductCodes.size() > 0 && !ListUtils.isEmpty(outOfStockProductIds)) {
			for (Integer code : outOfStockProductIds) {
				if (code == null) {
					continue;
				}
				for (int i = 0; i < errorProductCodes.size(); i++) {
					int ecpProductId = errorProductCodes.keyAt(i);
					// Integer.equals with an int autoboxes the key, so this compares values rather
					// than references.
					if (code.equals(ecpProductId)) {
						return errorProductCodes.valueAt(i);
					}
				}
			}
		}
		return -8015;
	}

	private void refreshPaymentAfterSelectStore() {
		availablePaymentMethod = getAllAvailablePaymentMethod();
		refreshPaymentMethodAndPayButton();
	}

	private void refreshPaymentMethodAndPayButton() {
		paymentAdapter.setData(availablePaymentMethod, mBalance, mErrorCode);
		mPaymentMethod = paymentAdapter.getSelectedPaymentMethod();
		refreshPayButtonUI();
	}

	private void refreshPayButtonUI() {
		// The pay button is active only when an adapter row is selected (position -1 means none)
		// and isSupport is true.
		if (paymentAdapter.getSelectedPosition() == -1 || !isSupport) {
			isSelect = false;
		} else {
			isSelect = true;
		}
		if (isSelect == true)
		{
			btnPaySelect(R.color.mcd_yellow, true);
		} else
		{
			btnPaySelect(R.color.text_pay_no_select,false);
		}
	}

	private void disablePayButton() {
		mPayButton.setTextColor(getResources().getColor(R.color.text_color_button_grey));
		Drawable drawable = mActivity.getResources().getDrawable(R.drawable.btn_right_arrow_card);
		// mutate() keeps the alpha of 50 out of 255 on this drawable alone, so other users of the
		// same resource keep full opacity.
		drawable.mutate().setAlpha(50);
		mPayButtonArrow.setImageDrawable(drawable);
		goPaymentLayout.setBackgroundResource(R.drawable.bg_yellow_hint_radius_19);
	}

	private void enablePayButton() {
		mPayButton.setTextColor(getResources().getColor(R.color.mcd_black));
		mPayButtonArrow.setImageResource(R.drawable.btn_right_arrow_card);
		goPaymentLayout.setBackgroundResource(R.drawable.bg_yellow_round_radius_19);
	}

	private List<PaymentMethod> availablePaymentMethod;
	protected PaymentAdapter paymentAdapter;
	protected MRecyclerView paymentMethodRv;
	protected List<OrderProduct> mProducts;
	protected LinearLayout mProductLayout;
	protected boolean isDelivery;
	protected LinearLayout goPaymentLayout;
	private McDTextView mDeliveryAddressTxt, mDeliveryNameTxt, mDeliveryPhoneTxt;
	private CustomerAddress mCustomerAddress;
	protected OrderResponse mOrderResponse;
	protected PaymentMethod mPaymentMethod;
	protected String mErrorCode;
	protected List<OrderOffer> mOffers;
	protected LinearLayoutManager layoutManager;

	/**
	 * Order of steps: the offers and products lists must be read from the current order before the
	 * basket rows are built and the price is set. The adapter must exist and be attached before
	 * refreshPaymentMethodAndPayButton reads its selection.
	 */
	private void setData() {
		getOffers();
		mOffers = (List<OrderOffer>) OrderingManager.getInstance().getCurrentOrder().getOffers();
		mProducts = (List<OrderProduct>) OrderingManager.getInstance().getCurrentOrder().getProducts();
		addProductAndOfferToBasket();
		OrderingManager.getInstance().getCurrentOrder().setDeliveryAddress(mCustomerAddress);
		setPrice();
		paymentAdapter = new PaymentAdapter(getActivity(), availablePaymentMethod);
		layoutManager = new LinearLayoutManager(getContext());
		layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		paymentMethodRv.setLayoutManager(layoutManager);
		paymentMethodRv.setAdapter(paymentAdapter);
		refreshPaymentMethodAndPayButton();
		paymentAdapter.setOnParentMenuItemClickListener(new PaymentAdapter.OnMenuItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				paymentAdapter.setSelectedIndex(position);
				paymentAdapter.notifyDataSetChanged();
				// The method is taken from this fragment's list by position, so the list must
				// still match the adapter's data.
				mPaymentMethod = availablePaymentMethod.get(position);
				//设置PaymentMethodFullDisplayName
				getChoosePaymentMethodFullDisplayName();
				refreshPayButtonUI();
				setWebank();
			}
		});
	}

	private void setAddress() {
		// Address lines are shown only for an address in use. Otherwise the name and phone are
		// hidden, but the address text is left as it was.
		if (mCustomerAddress != null && mCustomerAddress.getAddressType() != AddressType.UNUSED) {
			String[] userInfo = mActivity.getCustomerAddress(mCustomerAddress);
			// The address is fields 0 and 1 followed by field 2, or by field 6 when field 2 is
			// empty. Field 4 is the phone; fields 3 and 5 fill the name format.
			String address = userInfo[0].concat(userInfo[1]);
			address = !TextUtils.isEmpty(userInfo[2]) ? address.concat(userInfo[2])
					: address.concat(userInfo[6]);

			mDeliveryAddressTxt.setText(address);
			mDeliveryPhoneTxt.setText(userInfo[4]);
			mDeliveryNameTxt.setText(String.format(mActivity.getString(R.string.delivery_name_gerder), userInfo[3], userInfo[5]));
			mDeliveryPhoneTxt.setVisibility(View.VISIBLE);
			mDeliveryNameTxt.setVisibility(View.VISIBLE);
		} else {
			mDeliveryPhoneTxt.setVisibility(View.GONE);
			mDeliveryNameTxt.setVisibility(View.GONE);
		}
	}
}
