/*
 * Models a stamp product: display texts, pod tags, an exchange point cost, an image, time and date
 * strings, and product and campaign ids. Gson fills it from snake_case keys, and callers can also
 * build or edit it through the constructors and setters. It is passed between Android components
 * as a Parcelable. The Parcel constructor must read fields in the order writeToParcel writes them.
 */
package com.ralnotra.sdk.sso.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.ralnotra.sdk.modules.AppModel;

import java.util.List;

public class StampProduct extends AppModel implements Parcelable
{
    @SerializedName("title")
    private String title;

    @SerializedName("description")
    private String description;

    @SerializedName("name")
    private String name;

    /**
     * The constructor, getter and setter all store and return this list by reference, so edits to
     * the list on either side show in this object.
     */
    @SerializedName("pod_tag")
    private List<String> podTag;

    /**
     * A plain int that reads 0 when the JSON key is absent.
     */
    @SerializedName("exchange_points")
    private int exchangePoints;

    @SerializedName("background_image")
    private String backgroundImage;

    @SerializedName("available_time")
    private String availableTime;

    @SerializedName("valid_date")
    private String validDate;

    @SerializedName("notice")
    private String notice;

    @SerializedName("product_id")
    private String productId;

    @SerializedName("campaign_id")
    private String campaignId;

    /**
     * No-arg constructor that Gson and callers can use to start with every field null or 0.
     */
    public StampProduct()
    {
    }

    /**
     * Sets only title, description, podTag, exchangePoints and productId. name, backgroundImage,
     * availableTime, validDate, notice and campaignId stay null until they are set.
     */
    public StampProduct(String title, String description, List<String> podTag, int exchangePoints,
                        String productId)
    {
        this.title = title;
        this.description = description;
        this.podTag = podTag;
        this.exchangePoints = exchangePoints;
        this.productId = productId;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public List<String> getPodTag()
    {
        return podTag;
    }

    public void setPodTag(List<String> podTag)
    {
        this.podTag = podTag;
    }

    public int getExchangePoints()
    {
        return exchangePoints;
    }

    public void setExchangePoints(int exchangePoints)
    {
        this.exchangePoints = exchangePoints;
    }

    public String getBackgroundImage()
    {
        return backgroundImage;
    }

    public void setBackgroundImage(String backgroundImage)
    {
        this.backgroundImage = backgroundImage;
    }

    public String getAvailableTime()
    {
        return availableTime;
    }

    public void setAvailableTime(String availableTime)
    {
        this.availableTime = availableTime;
    }

    public String getValidDate()
    {
        return validDate;
    }

    public void setValidDate(String validDate)
    {
        this.validDate = validDate;
    }

    public String getNotice()
    {
        return notice;
    }

    public void setNotice(String notice)
    {
        this.notice = notice;
    }

    public String getProductId()
    {
        return productId;
    }

    public void setProductId(String productId)
    {
        this.productId = productId;
    }

    public String getCampaignId()
    {
        return campaignId;
    }

    public void setCampaignId(String campaignId)
    {
        this.campaignId = campaignId;
    }

    /**
     * Reads fields in the order writeToParcel writes them. A list written as null by
     * writeStringList comes back as null from createStringArrayList, and null strings stay null.
     */
    public StampProduct(Parcel in)
    {
        title = in.readString();
        description = in.readString();
        name = in.readString();
        podTag = in.createStringArrayList();
        exchangePoints = in.readInt();
        backgroundImage = in.readString();
        availableTime = in.readString();
        validDate = in.readString();
        notice = in.readString();
        productId = in.readString();
        campaignId = in.readString();
    }

    /**
     * Required by Parcelable so that Android can recreate a StampProduct from a Parcel or allocate
     * a typed array of them.
     */
    public static final Parcelable.Creator<StampProduct> CREATOR
            = new Parcelable.Creator<StampProduct>() {
        public StampProduct createFromParcel(Parcel in) {
            return new StampProduct(in);
        }

        public StampProduct[] newArray(int size) {
            return new StampProduct[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are included, so no content flags are set.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eleven values are written, one per field. A new field must be added here and at the same
        // position in the Parcel constructor.
        dest.writeString(title);
        dest.writeString(description);
        dest.writeString(name);
        dest.writeStringList(podTag);
        dest.writeInt(exchangePoints);
        dest.writeString(backgroundImage);
        dest.writeString(availableTime);
        dest.writeString(validDate);
        dest.writeString(notice);
        dest.writeString(productId);
        dest.writeString(campaignId);
    }
}
