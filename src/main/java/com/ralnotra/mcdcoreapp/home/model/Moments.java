/*
 * Gson model for a "Moments" payload: the top object holds a MomentsDataModel with a logo url, a
 * version and a list of Moment entries. Each Moment combines a classification, background content
 * with its list of content urls, header and body text blocks, top and bottom buttons, and
 * targeting Criteria. The nested types are read-only holders whose getters return parsed values
 * unchanged.
 */
package com.ralnotra.mcdcoreapp.home.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Moments {

    @SerializedName("Moments")
    @Expose
    private MomentsDataModel momentsData;

    public MomentsDataModel getMomentsData() {
        return momentsData;
    }

    /**
     * Describes the card background. contentURLs is a list, so several urls can be given, and it
     * is null when the key is absent.
     */
    public class BackgroundContent {

        private String accessibilityText;
        private String contentRotation;
        private String contentType;
        private String subContentType;
        private List<ContentURL> contentURLs;

        public String getAccessibilityText() {
            return accessibilityText;
        }

        public String getContentRotation() {
            return contentRotation;
        }

        public String getContentType() {
            return contentType;
        }

        public String getSubContentType() {
            return subContentType;
        }

        public List<ContentURL> getContentURLs() {
            return contentURLs;
        }
    }

    /**
     * Version is a primitive int, so a missing "Version" key reads as 0, while logoUrl and moments
     * stay null instead.
     */
    public class MomentsDataModel {

        @SerializedName("logoUrl")
        private String logoUrl;
        @SerializedName("Version")
        @Expose
        private int version;
        @SerializedName("Moment")
        private List<Moment> moments;

        public List<Moment> getMoments() {
            return moments;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public int getVersion() {
            return version;
        }
    }

    public class ContentURL {

        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * Shared by a Moment's header and body. enableLogo is primitive, so it reads false when
     * absent.
     */
    public class HeaderBodyContent {

        private String accessibilityText;
        private String fontColor;
        private String text;
        private boolean enableLogo;

        public String getAccessibilityText() {
            return accessibilityText;
        }

        public String getFontColor() {
            return fontColor;
        }

        public String getText() {
            return text;
        }

        public boolean enableLogo() {
            return enableLogo;
        }
    }

    /**
     * Used for both the top and the bottom button. enabled is boxed, so an absent key gives null
     * rather than false, and unboxing it then throws a NullPointerException.
     */
    public class Button {

        private String accessibilityText;
        private String buttonLink;
        private Boolean enabled;
        private String text;
        private String fontColor;

        /**
         * With no SerializedName, Gson's default naming reads it from the key
         * "buttonbackgroundTypeId"; getBackgroundTypeId returns it, or 0 when absent.
         */
        private int buttonbackgroundTypeId;

        public String getAccessibilityText() {
            return accessibilityText;
        }

        public String getButtonLink() {
            return buttonLink;
        }

        public Boolean getEnabled() {
            return enabled;
        }

        public String getText() {
            return text;
        }

        public String getFontColor() {
            return fontColor;
        }

        public int getBackgroundTypeId() {
            return buttonbackgroundTypeId;
        }
    }

    /**
     * Any of the seven parts may be null when its key is missing. criteria holds the same Criteria
     * type that Promo uses.
     */
    public class Moment {

        private Classification classification;
        private BackgroundContent backgroundContent;
        private HeaderBodyContent header;
        private HeaderBodyContent body;
        private Button topButton;
        private Button bottomButton;
        private Criteria criteria;

        public Button getTopButton() {
            return topButton;
        }

        public BackgroundContent getBackgroundContent() {
            return backgroundContent;
        }

        public HeaderBodyContent getBody() {
            return body;
        }

        public Button getBottomButton() {
            return bottomButton;
        }

        public Classification getClassification() {
            return classification;
        }

        public Criteria getCriteria() {
            return criteria;
        }

        public HeaderBodyContent getHeader() {
            return header;
        }
    }


    /**
     * A name and a numeric id; the id reads 0 when absent.
     */
    public class Classification {

        private String name;
        private int id;

        public String getName() {
            return name;
        }

        public int getId() {
            return id;
        }
    }
}
