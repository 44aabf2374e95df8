/*
 * Holds one promotion attached to an order (name, numeric type and id, two descriptions, the
 * promoted order products and a flag) and passes it between Android components as a Parcelable.
 * The parcel constructor must read fields in the same order that writeToParcel writes them.
 * Equality and hash code depend only on the id.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.ralnotra.sdk.modules.AppModel;

import java.util.ArrayList;
import java.util.List;

public class OrderPromotion extends AppModel implements Parcelable {
	private String mName;
	private Integer mType;
	private Integer mId;
	private String mLongDescription;
	private String mShortDescription;
	private List<PromotionOrderProduct> mPromotionOrderProducts;
	private boolean isWOTDProduct;

	public OrderPromotion() {
	}

	/**
	 * Reads in the order writeToParcel wrote: name, type, id, long description, short description,
	 * then the product list. Changing either side alone shifts every later field. readValue
	 * returns a written null Integer as null.
	 */
	protected OrderPromotion(Parcel in) {
		mName = in.readString();
		mType = (Integer) in.readValue(Integer.class.getClassLoader());
		mId = (Integer) in.readValue(Integer.class.getClassLoader());
		mLongDescription = in.readString();
		mShortDescription = in.readString();
		// readList fills an existing list, so a fresh list is created first, and a parcel with no
		// products gives an empty list.
		mPromotionOrderProducts = new ArrayList<>();
		in.readList(mPromotionOrderProducts, PromotionOrderProduct.class.getClassLoader());
	}

	public static final Creator<OrderPromotion> CREATOR = new Creator<OrderPromotion>() {
		@Override
		public OrderPromotion createFromParcel(Parcel in) {
			return new OrderPromotion(in);
		}

		@Override
		public OrderPromotion[] newArray(int size) {
			return new OrderPromotion[size];
		}
	};

	public int getType() {
		return mType;
	}

	public void setType(int orderType) {
		this.mType = orderType;
	}

	public String getName() {
		return mName;
	}

	public void setName(String mName) {
		this.mName = mName;
	}

	public int getId() {
		return mId;
	}

	public void setId(int mId) {
		this.mId = mId;
	}

	public String getShortDescription() {
		return mShortDescription;
	}

	public void setShortDescription(String mShortDescription) {
		this.mShortDescription = mShortDescription;
	}

	public String getLongDescription() {
		return mLongDescription;
	}

	public void setLongDescription(String mLongDescription) {
		this.mLongDescription = mLongDescription;
	}

	public List<PromotionOrderProduct> getPromotionOrderProducts() {
		return mPromotionOrderProducts;
	}

	public void setPromotionOrderProducts(List<PromotionOrderProduct> mPromotionOrderProducts) {
		this.mPromotionOrderProducts = mPromotionOrderProducts;
	}


	@Override
	public void writeToParcel(Parcel parcel, int i) {
		parcel.writeString(mName);
		parcel.writeValue(mType);
		parcel.writeValue(mId);
		parcel.writeString(mLongDescription);
		parcel.writeString(mShortDescription);
		parcel.writeList(mPromotionOrderProducts);


	}

	@Override
	public int describeContents() {
		// Zero means the parcel carries no special contents such as file descriptors.
		return 0;
	}

	@Override
	public boolean equals(Object obj) {
		// Promotions with the same id are equal even if their names or products differ; for
		// example, two promotions with id 7 match.
		if(null != obj && obj instanceof OrderPromotion){
			return ((OrderPromotion) obj).getId()== getId();
		}
		return super.equals(obj);
	}

	@Override
	public int hashCode() {
		// Matches equals by using the id itself, so id 7 hashes to 7; a null id hashes to 0.
		return mId != null ? mId : 0;
	}

	public boolean isWOTDProduct() {
		return isWOTDProduct;
	}

	public void setWOTDProduct(boolean WOTDProduct) {
		isWOTDProduct = WOTDProduct;
	}
}
