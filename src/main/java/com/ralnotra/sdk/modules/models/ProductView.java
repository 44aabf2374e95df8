/*
 * Holds one priced order line as a tree: the choices, components and customizations are themselves
 * ProductView objects, and the picked option sits in mChoiceSelection, so a line and all its
 * nested parts move as one object. It travels between Android components as a Parcelable. The
 * Parcel constructor and writeToParcel both pass the work to the inherited AppModel helpers, and
 * CREATOR is the hook the platform uses to rebuild it.
 */
package com.ralnotra.sdk.modules.models;

import android.os.Parcel;
import android.os.Parcelable;
import com.ralnotra.sdk.modules.AppModel;
import java.util.ArrayList;
import java.util.List;

/**
 * A line of an order as the backend priced it: the product code, quantity, unit and total price, its choices, components and customizations, and the promotion it belongs to.
 */
public class ProductView extends AppModel implements Parcelable {

    private Integer mProductCode;
    private int mQuantity;
    /**
     * Primitive, so an unset unit price reads as 0.0, whereas mTotalValue stays null until set.
     */
    private double mUnitPrice;
    private Double mTotalValue;
    private Integer mValidationErrorCode;
    private Integer mPromoQuantity;
    private String mAlias;
    private Integer mAction;
    /**
     * The promotion can list ProductView objects in its own product set, so references may loop
     * back to this line. Code walking the tree should not assume it ends.
     */
    private Promotion mPromotion;
    private ProductView mChoiceSelection;
    /**
     * Declared as ArrayList, unlike the List fields below, so its setter accepts only an
     * ArrayList.
     */
    private ArrayList<ProductView> mChoices;
    private List<ProductView> mComponents;
    private List<ProductView> mCustomizations;

    public ProductView() {
    }

    /**
     * Passes the same class object that writeToParcel passes. Keep the two class arguments equal
     * so reading and writing name the same type.
     */
    protected ProductView(Parcel in) {
        readFields(in, ProductView.class);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        writeFields(dest, ProductView.class);
    }

    @Override
    public int describeContents() {
        // 0 declares that the parcel holds no file descriptors.
        return 0;
    }

    /**
     * Android needs a public static field named exactly CREATOR on Parcelable classes. This one
     * rebuilds objects through the protected Parcel constructor.
     */
    public static final Creator<ProductView> CREATOR = new Creator<ProductView>() {
        @Override
        public ProductView createFromParcel(Parcel source) {
            return new ProductView(source);
        }

        @Override
        public ProductView[] newArray(int size) {
            return new ProductView[size];
        }
    };

    public Integer getProductCode() {
        return mProductCode;
    }

    public void setProductCode(Integer productCode) {
        mProductCode = productCode;
    }

    public int getQuantity() {
        return mQuantity;
    }

    public void setQuantity(int quantity) {
        mQuantity = quantity;
    }

    public double getUnitPrice() {
        return mUnitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        mUnitPrice = unitPrice;
    }

    public Double getTotalValue() {
        return mTotalValue;
    }

    public void setTotalValue(Double totalValue) {
        mTotalValue = totalValue;
    }

    public Integer getValidationErrorCode() {
        return mValidationErrorCode;
    }

    public void setValidationErrorCode(Integer validationErrorCode) {
        mValidationErrorCode = validationErrorCode;
    }

    public Integer getPromoQuantity() {
        return mPromoQuantity;
    }

    public void setPromoQuantity(Integer promoQuantity) {
        mPromoQuantity = promoQuantity;
    }

    public String getAlias() {
        return mAlias;
    }

    public void setAlias(String alias) {
        mAlias = alias;
    }

    public Integer getAction() {
        return mAction;
    }

    public void setAction(Integer action) {
        mAction = action;
    }

    public Promotion getPromotion() {
        return mPromotion;
    }

    public void setPromotion(Promotion promotion) {
        mPromotion = promotion;
    }

    public ProductView getChoiceSelection() {
        return mChoiceSelection;
    }

    public void setChoiceSelection(ProductView choiceSelection) {
        mChoiceSelection = choiceSelection;
    }

    public ArrayList<ProductView> getChoices() {
        return mChoices;
    }

    public void setChoices(ArrayList<ProductView> choices) {
        mChoices = choices;
    }

    public List<ProductView> getComponents() {
        return mComponents;
    }

    public void setComponents(List<ProductView> components) {
        mComponents = components;
    }

    public List<ProductView> getCustomizations() {
        return mCustomizations;
    }

    public void setCustomizations(List<ProductView> customizations) {
        mCustomizations = customizations;
    }
}
