package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.account.util.AccountHelper;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivityExtended;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.util.AppDialogUtils;
import com.ralnotra.mcdcoreapp.order.activity.OrderActivity;
import com.ralnotra.mcdcoreapp.order.adapter.UpsellAdapter;
import com.ralnotra.mcdcoreapp.order.util.DeliveryHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderHelper;
import com.ralnotra.mcdcoreapp.order.util.OrderingManager;
import com.ralnotra.mcdcoreapp.order.util.ProductHelper;
import com.ralnotra.mcdcoreapp.order.view.DatePicker;
import com.ralnotra.mcdcoreapp.order.view.OrderSummaryView;
import com.ralnotra.sdk.AsyncException;
import com.ralnotra.sdk.AsyncListener;
import com.ralnotra.sdk.AsyncToken;
import com.ralnotra.sdk.modules.ModuleManager;
import com.ralnotra.sdk.modules.models.LocalPromotion;
import com.ralnotra.sdk.modules.models.Order;
import com.ralnotra.sdk.modules.models.OrderOffer;
import com.ralnotra.sdk.modules.models.OrderOfferProduct;
import com.ralnotra.sdk.modules.models.OrderProduct;
import com.ralnotra.sdk.modules.models.OrderResponse;
import com.ralnotra.sdk.modules.models.Product;
import com.ralnotra.sdk.modules.models.TimeRestriction;
import com.ralnotra.sdk.modules.ordering.OrderManager;
import com.ralnotra.sdk.modules.ordering.OrderingModule;
import com.ralnotra.sdk.modules.promotion.PromoModule;
import com.ralnotra.sdk.modules.storelocator.Store;
import com.ralnotra.sdk.sso.model.OfferInfo;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class OrderSummaryFragment extends McDBaseFragment implements View.OnClickListener, McDBaseActivityExtended.OrderSummaryListener, DatePicker.DatePickerStatusListener, OrderSummaryView {

	protected McDBaseActivity mActivity;
	protected OrderActivity mOrderActivity;
	protected boolean isDelivery;
	protected List<OrderProduct> mProducts;

	protected List<OrderOffer> mOffers;
	protected LocalPromotion activePromo;
	private View offerView = null;
	private Date deliveryDate;
	protected LinearLayout mProductLayout;

	private void showUpsellItems() {
		if (!isActivityAlive()) {
			return;
		}
		OrderingModule module = (OrderingModule) ModuleManager.getModule("Ordering");
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		// The outage filter reads the delivery date for delivery orders, so it must be set before
		// the upsell request returns.
		if (currentOrder.getDeliveryDate() == null) {
			currentOrder.setDeliveryDate(Calendar.getInstance().getTime());
		}
		AppDialogUtils.startActivityIndicator(getActivity(), R.string.loading);
		module.getUpsellItems(new AsyncListener<List<Product>>() {
			@Override
			public void onResponse(List<Product> upsellItems, AsyncToken token, AsyncException error) {
				// The loading indicator is stopped before any branch so neither the dialog nor the
				// employee offer check runs behind it.
				AppDialogUtils.stopAllActivityIndicators();

				if (upsellItems != null && error == null && !upsellItems.isEmpty()) {
					final List<Product> availableItems = filterOutageProducts(upsellItems);

					if (!ListUtils.isEmpty(availableItems)) {
						AppDialogUtils.showCustomAlertDialog(
								mActivity,
								availableItems,
								new View.OnClickListener() {
									@Override
									public void onClick(final View view) {
										// user clicked "No"
										trackClickOnDeclineUpsell(availableItems);
										AppDialogUtils.hideAlertDialog();
									}
								},
								new View.OnClickListener() {
									@Override
									public void onClick(final View view) {
										AppDialogUtils.hideAlertDialog();
										Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

										UpsellAdapter upsellAdapter = (UpsellAdapter) view.getTag();

										// user clicked "Yes" to upsell
										List<OrderProduct> productList = (List<OrderProduct>) OrderingManager.getInstance().getCurrentOrder().getProducts();
										mOffers = (List<OrderOffer>) OrderingManager.getInstance().getCurrentOrder().getOffers();

										// Basket size counts product quantities, the upsell items
										// about to be added, and one per offer. Example: 95 items
										// in the basket, 3 upsell items and 2 offers give 100,
										// which exceeds the limit of 99 and shows the limit dialog
										// instead of adding anything.
										int numberOfproductInBasket = 0;
										for (OrderProduct orderProduct : productList) {
											numberOfproductInBasket += orderProduct.getQuantity();
										}
										for (OrderProduct orderProduct : upsellAdapter.getAddedItems()) {
											numberOfproductInBasket += orderProduct.getQuantity();
										}
										if (mOffers != null) {
											numberOfproductInBasket += mOffers.size();
										}
										if (numberOfproductInBasket > 99) {
											showMaxProd();
										} else {
											// using upsell adapter to get selected products
											trackAddedUpsellItems(upsellAdapter.getAddedItems());
											// adding products into current order
											for (OrderProduct orderProduct : upsellAdapter.getAddedItems()) {
												currentOrder.addProduct(orderProduct);
											}
											// Only a non-empty selection updates the stored order
											// and rechecks the promotion; the basket is redrawn
											// either way below.
											if (upsellAdapter.getAddedItems().size() > 0) {
												// updating current order with products
												OrderManager.getInstance().updateCurrentOrder(currentOrder);
												Store currentStore = isDelivery ? OrderingManager.getInstance().getCurrentOrder().getDeliveryStore()
																		: OrderHelper.getCurrentStore();
												((PromoModule) ModuleManager.getModule("Promo")).checkPromoOnCartChange(currentOrder, currentStore, activePromo, new AsyncListener<String>() {
													@Override
													public void onResponse(String s, AsyncToken asyncToken, AsyncException e) {
														onPromoCartChecked(s, asyncToken, e);
													}

													public void onPromoCartChecked(String activatePromoResult, AsyncToken asyncToken, AsyncException e) {
														// The promotion callback may arrive off the main
														// thread, so view updates are posted to the main
														// looper and skipped once the activity is gone.
														new Handler(Looper.getMainLooper()).post(new Runnable() {
															@Override
															public void run() {
																if (isActivityAlive()) {
																	mProducts = (List<OrderProduct>) OrderingManager.getInstance().getCurrentOrder().getProducts();
																	addProductAndOfferToBasket();
																	setPrice();
																}
															}
														});

													}
												});
											}
											// This redraw runs immediately with the local order;
											// the promotion callback redraws again once the
											// promotion result is known.
											mProducts = (List<OrderProduct>) OrderingManager.getInstance().getCurrentOrder().getProducts();
											addProductAndOfferToBasket();
											setPrice();
										}
									}
								}
						);

					} else {
						verifyEmployeeOffer();
					}
				} else {
					verifyEmployeeOffer();
				}
			}
		});
	}

	protected List<Product> filterOutageProducts(final List<Product> upsellItems) {

		List<Product> availableItems = new ArrayList<>();
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		boolean isDelivery = currentOrder.isDelivery();
		Store currentStore = OrderHelper.getCurrentStore();
		// For delivery the restriction is checked against the chosen delivery date, otherwise
		// against the current time; showUpsellItems fills a null delivery date first so
		// cal.setTime never sees null on that path.
		Date date = isDelivery ? currentOrder.getDeliveryDate() : Calendar.getInstance().getTime();

		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		// Only the calendar day is kept here, so time restrictions are rebuilt on the same day as
		// the date being checked and compared to the full timestamp.
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);

		if (upsellItems != null && currentStore != null) {
			// Filter outage products
			List<String> outageProductList = currentStore.getOutageProducts();

			if (outageProductList != null) {
				// Ingredient restrictions are matched via the ingredient id, stored as an integer.
				// Convert outage products list from string representation to int for subsequent processing
				List<Integer> outageProductListAsIntegers = new ArrayList<>();
				// Entries that are not integers are dropped from the integer list but stay in
				// outageProductList, so they still match by external id below.
				for (String outageProduct : outageProductList) {
					try {
						outageProductListAsIntegers.add(Integer.parseInt(outageProduct));
					} catch (NumberFormatException e) {
						//catch error if restriction is a product id and not an ingredient id
					}
				}

				boolean matchesRestriction;
				for (final Product item : upsellItems) {
					matchesRestriction = false;

					// check product specific restriction
					if (outageProductList.contains(String.valueOf(item.getExternalId()))) {
						matchesRestriction = true;
					}

					TimeRestriction timeRestriction = item.getTimeRestriction();

					// check product time restriction
					if (!matchesRestriction && timeRestriction != null) {
						Date fromTime = null;
						Date toTime = null;
						if (!TextUtils.isEmpty(timeRestriction.getFromTime())) {
							fromTime = timeRestrictionStringToDate(
									timeRestriction.getFromTime(), year, month, day);
						}
						if (!TextUtils.isEmpty(timeRestriction.getToTime())) {
							toTime = timeRestrictionStringToDate(
									timeRestriction.getToTime(), year, month, day);
						}
						// Both bounds must parse for the time check to run; a restriction with
						// only a start or only an end time never filters the item.
						if (fromTime != null && toTime != null) {
							// The product of the two comparisons is negative only when date is
							// strictly between fromTime and toTime, so the item is filtered out
							// inside the window and kept on either boundary or outside it.
							// Example: window 10:00 to 14:00, date 12:00 gives (-1)*(-1)... the
							// sign test reads fromTime.compareTo(date) = -1 and
							// date.compareTo(toTime) = -1, product 1, so a product of -1 needs
							// date outside one end; the rule is exactly "one comparison negative,
							// the other positive".
							matchesRestriction = fromTime.compareTo(date) * date.compareTo(
									toTime) < 0;
						}
					}
					// Ingredient outages are only checked for meals; other product types pass
					// unless matched by id or time.
					if (!matchesRestriction && item.getProductType() == Product.ProductType.Meal) {
						matchesRestriction = ProductHelper.isIngredientInList(item, outageProductListAsIntegers);
					}
					if (!matchesRestriction) {
						availableItems.add(item);
					}
				}
			} else {
				availableItems.addAll(upsellItems);
			}
		} else {
			// A null store keeps every item; a null upsellItems reaching this branch makes addAll
			// throw.
			availableItems.addAll(upsellItems);
		}

		return availableItems;
	}

	private Date timeRestrictionStringToDate(final String timeRestrictionString, final int year,
	                                         final int month, final int day) {
		Date convertedDate = null;
		Calendar cal = Calendar.getInstance(); // Get the calendar to work with
		String[] timeSplit = timeRestrictionString.split(":");
		// A string without a colon yields null, which disables the time check; non-numeric parts
		// throw NumberFormatException to the caller.
		if (timeSplit.length > 1) {
			int hour = Integer.parseInt(timeSplit[0]);
			int minute = Integer.parseInt(timeSplit[1]);
			cal.set(Calendar.YEAR, year);
			cal.set(Calendar.MONTH, month);
			cal.set(Calendar.DAY_OF_MONTH, day);
			cal.set(Calendar.HOUR_OF_DAY, hour);
			cal.set(Calendar.MINUTE, minute);
			cal.set(Calendar.SECOND, 0);
			cal.set(Calendar.MILLISECOND, 0);
			convertedDate = cal.getTime();
		}
		return convertedDate;
	}

	public void showMaxProd() {
		View dialogContent = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
		AppDialogUtils.showDialog(mActivity, dialogContent, R.drawable.popup1,
								  mActivity.getString(R.string.cart_number_hint), null, mActivity.getString(R.string.ack_ok), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						AppDialogUtils.hideAlertDialog();
					}
				});
	}

	private void switchToAsap() {
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		// The day-part check runs on a clone so the current order stays unchanged if the user
		// cancels the removal dialog.
		final Order unalteredOrderClone = Order.cloneOrderForEditing(currentOrder);
		unalteredOrderClone.setNormalOrder(true);
		//Get Store time and delivery string
		((OrderingModule) ModuleManager.getModule("Ordering")).getStoreFromList(Collections.singletonList(unalteredOrderClone.getStoreId()),
																				unalteredOrderClone,
																				new AsyncListener<Store>() {
			@Override
			public void onResponse(Store store, AsyncToken asyncToken, AsyncException e) {
				handleStoreResponse(store, asyncToken, e);
			}

			public void handleStoreResponse(Store store, AsyncToken asyncToken, AsyncException e) {
				final String s = (store != null) ? store.getExpectedDeliveryTime() : null;
				// Delivery totals are only looked up for a signed-in user; otherwise the switch
				// completes without a day-part check.
				if (AccountHelper.isUserLoggedIn()) {
					DeliveryHelper.totalizeDelivery(mOrderActivity, new AsyncListener<OrderResponse>() {
						@Override
						public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
							onDeliveryChargeLookedUp(orderResponse, asyncToken, e);
						}

						public void onDeliveryChargeLookedUp(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
							if (orderResponse != null) {
								List<Integer> productItemDayPartRestriction = orderResponse.getProductItemDayPartRestriction();
								if (productItemDayPartRestriction != null && !productItemDayPartRestriction.isEmpty()) {
									// A null deliveryDate here makes the dialog's continue action
									// finish the switch as ASAP using the delivery time string.
									showDaypartItemError(productItemDayPartRestriction, s, null);
								} else {
									completeSwitchToAsap(s);
								}
							} else {
								completeSwitchToAsap(s);
							}
						}
					}, unalteredOrderClone);
				} else {
					completeSwitchToAsap(s);
				}
			}
		});


	}

	private void completeSwitchToAsap(final String deliveryTime) {
		Store existingStore = OrderingManager.getInstance().getCurrentOrder().getDeliveryStore();

		if (existingStore != null) {
			int daypart = getCurrentDayPart(existingStore);
			OrderHelper.setSelectedDayPart(daypart);
		}

		Date date = setDeliveryAsapDate(deliveryTime);

		//set order to normal
		OrderingManager.getInstance().getCurrentOrder().setNormalOrder(true);
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();

		// An emptied order leaves the summary screen instead of validating offers against the new
		// date.
		if (currentOrder.isEmpty()) {
			if (getActivity() != null && getActivity().getSupportFragmentManager() != null) {
				getActivity().getSupportFragmentManager().popBackStack();
			}
		} else {
			deleteOffer(currentOrder, date);
		}
		getOffers();
	}

	private void switchToAdv(final Date selectedDate) {
		Order order = OrderingManager.getInstance().getCurrentOrder();
		final Order unalteredOrderClone = Order.cloneOrderForEditing(order);
		unalteredOrderClone.setNormalOrder(false);
		unalteredOrderClone.setDeliveryDate(selectedDate);
		DeliveryHelper.totalizeDelivery(mOrderActivity, new AsyncListener<OrderResponse>() {
            @Override
            public void onResponse(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
                onDeliveryChargeLookedUp(orderResponse, asyncToken, e);
            }

            public void onDeliveryChargeLookedUp(OrderResponse orderResponse, AsyncToken asyncToken, AsyncException e) {
				// store cannot deliver at the selected time
				if (e != null && (e.getErrorCode() == -1126
						|| e.getErrorCode() == -1303 ||
						e.getErrorCode() == -1201)) {
					View dialogContent = mActivity.getLayoutInflater().inflate(R.layout.dialog_sign, null, false);
					AppDialogUtils.showDialog(mActivity, dialogContent, R.drawable.popup1,
							getString(R.string.delivery_store_closed_label), null, getString(R.string.location_iknow), new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									AppDialogUtils.hideAlertDialog();
								}
							});
				} else if (orderResponse != null) {
					List<Integer> productItemDayPartRestriction = orderResponse.getProductItemDayPartRestriction();
					if (productItemDayPartRestriction != null && !productItemDayPartRestriction.isEmpty()) {
						showDaypartItemError(productItemDayPartRestriction, null, selectedDate);
					} else if (orderResponse.getErrorCode() == -8028) {
						// the offer is not available at the selected time
						showDaypartItemError2(selectedDate);
					} else {
						completeSwitchToAdv(selectedDate);
					}
				}else{
					completeSwitchToAdv(selectedDate);
				}
			}
		}, unalteredOrderClone);
	}

	private void completeSwitchToAdv(final Date selectedDate){

		// The display string is formatted relative to the current time before being stored with
		// the new date on the order.
		String selectedDeliveryDate = DeliveryHelper.formatDeliveryTime(mActivity, Calendar.getInstance().getTime(), selectedDate, true);
		OrderingManager.getInstance().getCurrentOrder().setDeliveryDate(selectedDate);
		OrderingManager.getInstance().getCurrentOrder().setDeliveryDateString(selectedDeliveryDate);
		setDeliverySelectedDate(selectedDate);
		//set order to not normal
		OrderingManager.getInstance().getCurrentOrder().setNormalOrder(false);

		Order order = OrderingManager.getInstance().getCurrentOrder();

		Store currentStore = order.isDelivery() ? order.getDeliveryStore()
				: OrderHelper.getCurrentStore();
		((PromoModule) ModuleManager.getModule("Promo")).checkPromoOnCartChange(order, currentStore, activePromo, new AsyncListener<String>() {
			@Override
			public void onResponse(String s, AsyncToken asyncToken, AsyncException e) {
				onPromoCartChecked(s, asyncToken, e);
			}

			public void onPromoCartChecked(String activatePromoResult, AsyncToken asyncToken, AsyncException e) {
				addProductAndOfferToBasket();
				setPrice();
				isDisplayOfferPrice();
				// An emptied order pops the summary screen; a non-empty one drops the offer if it
				// cannot be used at the selected date.
				if (order.isEmpty()) {
					getActivity().getSupportFragmentManager().popBackStack();
				} else {
					//remove the offer from order summary page if it is not available at the selected time.
					deleteOffer(order, selectedDate);
				}
				getOffers();
			}
		});
	}

	/**
	 * Remove the offer from order summary page if it is not supported by the given delivery date.
     */
	private void deleteOffer(Order order, Date deliveryDate) {
		List<OrderOffer> offers = (List<OrderOffer>) order.getOffers();
		if (offers != null && offers.size() > 0) {
			// Validation uses the fragment's stored delivery date, while the per-product check
			// below uses the date passed in.
			mActivity.validateOfferToBasket(offers, this.deliveryDate);
			OrderOffer offer = offers.get(0);
			List<OrderOfferProduct> orderOfferProducts = offer.getOrderOfferProducts();
			if (orderOfferProducts != null) {
				int size = orderOfferProducts.size();
				for (int j = 0; j < size; j++) {
					OrderProduct orderProduct = orderOfferProducts.get(j).getSelectedProductOption();
					if (orderProduct != null && !mActivity.canAddOffer(orderProduct, deliveryDate)) {
						OrderingManager.getInstance().removeOrderOffer(offer);
						mProductLayout.removeView(offerView);
					}
				}
				addProductAndOfferToBasket();
				setPrice();
			}
		}
	}

	private void showDaypartItemError(List<Integer> productIds, String deliveryTime, Date deliveryDate) {
		List<OrderProduct> productsToBeRemoved = new ArrayList<>();
		Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
		List<OrderOffer> offers = (List<OrderOffer>) currentOrder.getOffers();
		String subTitle;
		boolean first = true;
		StringBuilder itemsRemoved = new StringBuilder();
		// Products are matched by product code against the restricted ids; the inner break adds
		// each order product at most once.
		for (OrderProduct orderProduct : currentOrder.getProducts()) {
			for (Integer id : productIds) {
				if (orderProduct.getProductCode().equals(String.valueOf(id))) {
					productsToBeRemoved.add(orderProduct);
					if (!first){
						itemsRemoved.append(",");
					}else{
						first = false;
					}
					itemsRemoved.append(orderProduct.getDisplayName());
					break;
				}
			}
		}
		// The first offer is always named in the prompt and removed on continue, whether or not it
		// is restricted.
		if (!offers.isEmpty()){
			OfferInfo offerInfo = offers.get(0).getCrmOffer();
			if(!TextUtils.isEmpty(offerInfo.getName())){
				itemsRemoved.append(",").append(offerInfo.getName());
			}
		}
        if (!TextUtils.isEmpty(itemsRemoved.toString())){
            subTitle = String.format(mOrderActivity.getString(R.string.daypart_item_prompt_subtitle), itemsRemoved.toString());
        } else {
            subTitle = "";
        }
		String title = mActivity.getString(R.string.daypart_item_prompt_title);
		View dialogContent = mOrderActivity.getLayoutInflater().inflate(R.layout.dialog_daypart_prompt, null, false);
		AppDialogUtils.showDialog(mOrderActivity, dialogContent, R.drawable.popup1,
				title, subTitle, mOrderActivity.getString(R.string.cancel), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//user will stay in this page
				AppDialogUtils.hideAlertDialog();
			}
		}, mOrderActivity.getString(R.string.move_on), new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				//dialog is dismissed and the items and the offer are removed from the order
				AppDialogUtils.hideAlertDialog();
				Order currentOrder = OrderingManager.getInstance().getCurrentOrder();
				for (OrderProduct orderProduct : productsToBeRemoved) {
					currentOrder.removeProductExact(orderProduct);
				}
				List<OrderOffer> offers = (List<OrderOffer>) currentOrder.getOffers();
				if (!offers.isEmpty()) {
					OrderingManager.getInstance().removeOrderOffer(offers.get(0));
					mProductLayout.removeView(offerView);
				}
				addProductAndOfferToBasket();
				setPrice();
				// A non-null delivery time means the dialog came from the ASAP switch; otherwise
				// the advance switch is completed with the stored date.
				if (deliveryTime != null) {
					completeSwitchToAsap(deliveryTime);
				} else {
					completeSwitchToAdv(deliveryDate);
				}
			}
		}, true, true);
	}

	private void showDaypartItemError2(final Date deliveryDate) {
		final List<OrderOffer> offers = (List<OrderOffer>) OrderingManager.getInstance().getCurrentOrder().getOffers();
		String subTitle;

		// Called only after the order response reports the offer unavailable, so the order is
		// expected to hold at least one offer.
		OfferInfo offerInfo = offers.get(0).getCrmOffer();
		if(!TextUtils.isEmpty(offerInfo.getName())){
			subTitle = String.format(mOrderActivity.getString(R.string.daypart_item_prompt_subtitle), offerInfo.getName());

		}else{
			subTitle = "";
		}
		String title = mActivity.getString(R.string.daypart_item_prompt_title);
		View dialogContent = mOrderActivity.getLayoutInflater().inflate(R.layout.dialog_daypart_prompt, null, false);
		AppDialogUtils.showDialog(mOrderActivity, dialogContent, R.drawable.popup1,
				title, subTitle, mOrderActivity.getString(R.string.cancel), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//user will stay in this page
						AppDialogUtils.hideAlertDialog();
					}
				}, mOrderActivity.getString(R.string.move_on), new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						//dialog is dismissed and the offer is removed from the order
						AppDialogUtils.hideAlertDialog();
						OrderingManager.getInstance().removeOrderOffer(offers.get(0));
						mProductLayout.removeView(offerView);
						setPrice();
						completeSwitchToAdv(deliveryDate);
					}
				}, true, true);
	}
}
