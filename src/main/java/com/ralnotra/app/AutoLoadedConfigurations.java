/*
 * Holds a fixed set of named configuration documents in memory. It is one shared map from a
 * configuration name to a JSON text, filled once when the map is first requested. Callers reach it
 * only through getSharedInstance. That method creates the instance on the first call and returns
 * the same object afterwards, so every caller reads and writes one shared map. The private
 * constructor inserts three entries in a set order, and the map keeps insertion order, so
 * iteration yields them in that order. Nothing here parses the JSON; each value stays a plain
 * string until a caller reads and interprets it.
 */
package com.ralnotra.app;

import java.util.LinkedHashMap;

/**
 * Extending LinkedHashMap makes the configuration table itself the map, so callers get the whole
 * Map API: get, put, remove and iteration. A lookup such as
 * get("gma_api_config_cn_3.3_sie_aws_prod") returns that entry's JSON text, and a key that was
 * never inserted returns null, as with any HashMap. Iterating the keys yields the three names in
 * the order the constructor added them. Removing and re-adding a key moves it to the end.
 */
public class AutoLoadedConfigurations extends LinkedHashMap<String, String> {

    /**
     * Set by getSharedInstance and never reset in this class. It stays null until the first call,
     * then refers to the one map for as long as the class stays loaded.
     */
    private static AutoLoadedConfigurations sharedInstance;

    /**
     * Returns the shared map, building it on first use. The first call runs the private
     * constructor, which finishes all three put calls before the reference is stored, so the first
     * caller gets a map already holding every entry. Later calls skip construction and return the
     * same reference. A put or remove made by one caller therefore changes what every later caller
     * reads.
     */
    public static  AutoLoadedConfigurations getSharedInstance() {
        // This null check alone decides whether to build the map. Once the field has been
        // assigned, the branch is skipped on every later call and the constructor does not run
        // again.
        if ( sharedInstance == null){
            // The assignment runs only after the constructor has returned. At that point the map
            // holds its three entries, so a normal return from the constructor means the stored
            // map is already filled.
            sharedInstance = new AutoLoadedConfigurations();
        }
        // Hands back the live map itself rather than a copy, so edits made through the returned
        // reference are edits to the shared state.
        return sharedInstance;
    }

    /**
     * Private, so the only way to get an instance in normal code is through getSharedInstance.
     * Each value is built by joining string literals with +. All parts are compile-time constants,
     * so Java folds each chain into a single string when compiling, not at run time. The order of
     * the three put calls fixes the iteration order. If a later put reused an existing key, the
     * new value would replace the old one, but LinkedHashMap would keep that key's first position.
     */
    private AutoLoadedConfigurations() {
        // Calls the no-argument LinkedHashMap constructor. That gives insertion order rather than
        // access order, a default capacity of 16 and a load factor of 0.75. The resize threshold
        // is 16 × 0.75 = 12, so the three entries fit without a resize.
        super();
        // First entry, under the key ending in sie_frankfurt. The postalCodeRegex literal has four
        // backslashes in the Java source; they become two in the string and one after JSON
        // decoding, giving ^\d{5}$. So "10115" matches, while "1011" and "101150" do not. The
        // entry lists two languages, en and zh, with zh as the default, and only payment IDs 4 and
        // 8. Middleware uses headerMarketId CN.MOBSIE. Catalog caching is 86400 seconds, which is
        // 24 hours, and the network settings are timeoutSecs 10 with retryCount 1.
        this.put("gma_api_config_cn_3.3_sie_frankfurt",
                "{\n" +
                "  \"requireActivation\": true,\n" +
                "  \"requireActivationSocial\": false,\n" +
                "  \"requireVerificationEmailChange\": true,\n" +
                "  \"notifyForUIAlertRendering\": false,\n" +
                "  \"requireLogoutEmailChange\": true,\n" +
                "  \"showShortDescription\": true,\n" +
                "  \"showBuildVersion\": false,\n" +
                "  \"longDescription\": \"CN: SIE Frankfurt\",\n" +
                "  \"shortDescription\": \"CN: SIE Frankfurt\",\n" +
                "  \"textValidation\": {\n" +
                "    \"postalCodeRegex\": \"^\\\\d{5}$\"\n" +
                "  },\n" +
                "  \"localization\": {\n" +
                "    \"availableLanguageNames\": [\n" +
                "      {\n" +
                "        \"language\": \"en\",\n" +
                "        \"languageName\": [\n" +
                "          \"en-CN\"\n" +
                "        ],\n" +
                "        \"vMob\": [\n" +
                "          \"PreferredLanguage_English\"\n" +
                "        ]\n" +
                "      },\n" +
                "      {\n" +
                "        \"language\": \"zh\",\n" +
                "        \"languageName\": [\n" +
                "          \"zh-CHS\"\n" +
                "        ],\n" +
                "        \"vMob\": [\n" +
                "          \"PreferredLanguage_Chinese\"\n" +
                "        ]\n" +
                "      }\n" +
                "    ],\n" +
                "    \"defaultNutritionLanguageName\": \"zh\",\n" +
                "    \"defaultLanguageName\": \"zh-CHS\",\n" +
                "    \"defaultCurrencyFormatLanguage\": \"zh-CHS\"\n" +
                "  },\n" +
                "  \"log\": {\n" +
                "    \"logsToConsole\": true,\n" +
                "    \"logLevel\": 1,\n" +
                "    \"error\": false,\n" +
                "    \"warning\": false,\n" +
                "    \"info\": false,\n" +
                "    \"debug\": false,\n" +
                "    \"ecperrors\": true,\n" +
                "    \"analytics\": false,\n" +
                "    \"network\": false\n" +
                "  },\n" +
                "  \"interface\": {\n" +
                "    \"nutritionalInfo\": {\n" +
                "      \"topImageJson\": \"http://www.brand.example/GMA/gma/us-prod/4.5/json/nutrition.json\",\n" +
                "      \"useMetricSystem\": false,\n" +
                "      \"energyUnit\": \"cal\",\n" +
                "      \"refreshCacheDayCount\": 7,\n" +
                "      \"showContainsLabelText\": true,\n" +
                "      \"showMayContainLabelText\": true,\n" +
                "      \"showAllergensInIngredients\":true\n" +
                "    },\n" +
                "    \"ordering\": {\n" +
                "      \"advertisablePromotionsEnabled\": false\n" +
                "    }\n" +
                "  },\n" +
                "  \"supportedPaymentMethods\": {\n" +
                "    \"paymentMethodIDs\": [\n" +
                "      4,\n" +
                "      8\n" +
                "    ],\n" +
                "    \"cash\": {\n" +
                "      \"expectedPaymentMethodID\": 4\n" +
                "    },\n" +
                "    \"thirdParty\": {\n" +
                "      \"expectedPaymentMethodID\": 8,\n" +
                "      \"displayName\": \"AliPay\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"modules\": {\n" +
                "    \"StoreLocator\": {\n" +
                "      \"connector\": \"AutoNavi\",\n" +
                "      \"defaultView\": 1,\n" +
                "      \"defaultSearchRadius\": 50000\n" +
                "    },\n" +
                "    \"Customer\": {\n" +
                "      \"connector\": \"Middleware\"\n" +
                "    },\n" +
                "    \"Offers\": {\n" +
                "      \"connector\": \"Middleware\",\n" +
                "      \"isApplyPromotionEnabled\": false,\n" +
                "      \"100PercentOfferConsideredZeroPriceOffer\": true,\n" +
                "      \"nearbySearchRadius\": 8047,\n" +
                "      \"newDealDay\": 7\n" +
                "    },\n" +
                "    \"Ordering\": {\n" +
                "      \"connector\": \"Middleware\",\n" +
                "      \"shouldAddTaxToTotal\": false,\n" +
                "      \"orderTotalHaveTax\": false,\n" +
                "      \"orderTotalHaveDiscount\": true,\n" +
                "      \"podsSupported\": [\n" +
                "        \"Pickup\"\n" +
                "      ],\n" +
                "      \"mainPods\": [\n" +
                "        \"FrontCounter\",\n" +
                "        \"Drivethru\",\n" +
                "        \"ColdKiosk\"\n" +
                "      ]\n" +
                "    },\n" +
                "    \"ArchCard\": {\n" +
                "      \"connector\": \"Middleware\"\n" +
                "    },\n" +
                "    \"Delivery\": {\n" +
                "      \"connector\": \"EasyAddress\",\n" +
                "      \"externalAddressProvider\": \"easyaddrui\",\n" +
                "      \"expectedTenderTypes\": [\n" +
                "        {\n" +
                "          \"paymentMethodId\": 4,\n" +
                "          \"tenderType\": 2\n" +
                "        },\n" +
                "        {\n" +
                "          \"paymentMethodId\": 8,\n" +
                "          \"tenderType\": 5\n" +
                "        },\n" +
                "        {\n" +
                "          \"paymentMethodId\": 10,\n" +
                "          \"tenderType\": 5\n" +
                "        }\n" +
                "      ],\n" +
                "      \"statusCodes\": [\n" +
                "        50,\n" +
                "        100,\n" +
                "        150,\n" +
                "        200,\n" +
                "        300,\n" +
                "        400\n" +
                "      ]\n" +
                "    },\n" +
                "    \"Nutrition\": {\n" +
                "      \"connector\": \"Middleware\"\n" +
                "    },\n" +
                "    \"Notification\": {\n" +
                "      \"connector\": \"google\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"connectors\": {\n" +
                "    \"Mock\": {\n" +
                "      \"storeLocator\": {\n" +
                "        \"stores\": \"mock/chicago.xml\"\n" +
                "      },\n" +
                "      \"nutritionInfo\": {\n" +
                "//        \"categories\": \"mock/all_categories.json\",\n" +
                "//        \"recipes\": \"mock/all_recipes.json\"\n" +
                "      }\n" +
                "    },\n" +
                "    \"ECP\": {\n" +
                "      \"marketId\": \"CN\"\n" +
                "    },\n" +
                "    \"Google\": {\n" +
                "      \"storeLocator\": {\n" +
                "        \"baseURL\": \"https://www.googleapis.com\",\n" +
                "        \"endPoint\": \"mapsengine/v1/tables\",\n" +
                "        \"tables\": \"YOUR_GOOGLE_TABLE_ID\",\n" +
                "        \"tables_qa\": \"YOUR_GOOGLE_TABLE_ID_QA\",\n" +
                "        \"tables_prod\": \"YOUR_GOOGLE_TABLE_ID_PROD\",\n" +
                "        \"tables_temp\": \"YOUR_GOOGLE_TABLE_ID_TEMP\",\n" +
                "        \"apiMethod\": \"features\",\n" +
                "        \"apiKey\": \"YOUR_GOOGLE_API_KEY\",\n" +
                "        \"gcm_sender_id\": \"YOUR_GCM_SENDER_ID\",\n" +
                "        \"mockFile\": \"mock/chicago_google.json\",\n" +
                "        \"current_environment\": \"tables_qa\"\n" +
                "      }\n" +
                "    },\n" +
                "    \"AutoNavi\": {\n" +
                "      \"storeLocator\": {\n" +
                "        \"baseURL\": \"http://yuntuapi.amap.com\",\n" +
                "        \"endPoint\": \"datasearch\",\n" +
                "        \"tables\": \"YOUR_AUTONAVI_TABLE_ID\",\n" +
                "        \"apiMethod\": \"around\",\n" +
                "        \"apiKey\": \"YOUR_AUTONAVI_API_KEY\",\n" +
                "        \"filters\": [\n" +
                "          \"DRIVETHRU\",\n" +
                "          \"GIFTCARDS\",\n" +
                "          \"INDOORPLAYGROUND\",\n" +
                "          \"MOBILEOFFERS\",\n" +
                "          \"MOBILEORDERS\",\n" +
                "          \"OUTDOORPLAYGROUND\",\n" +
                "          \"WIFI\"\n" +
                "        ],\n" +
                "        \"unusedFilters\": [\n" +
                "          \"ACCESSIBILITY\",\n" +
                "          \"ACTIVITYDAYSSUPERMARIO\",\n" +
                "          \"BABYCHANGING\",\n" +
                "          \"BIRTHDAYPARTIES\",\n" +
                "          \"BOOKSACTIVITY\",\n" +
                "          \"BREAKFAST\",\n" +
                "          \"BUSTRUCKPARKING\",\n" +
                "          \"CARSERVICE\",\n" +
                "          \"CHRISTMASACTIVITY\",\n" +
                "          \"CONTACTLESS\",\n" +
                "          \"DESSERTSKIOSKS\",\n" +
                "          \"KIOSKORDERING\",\n" +
                "          \"MCCAFE\",\n" +
                "          \"MCDELIVERYSERVICE\",\n" +
                "          \"NIGHTMENU\",\n" +
                "          \"OUTDOORSEATING\",\n" +
                "          \"PARTYROOM\",\n" +
                "          \"SELFORDERKIOSK\",\n" +
                "          \"TWENTYFOURHOURS\",\n" +
                "          \"WEBOFFERS\",\n" +
                "          \"WEBORDERING\"\n" +
                "        ]\n" +
                "      }\n" +
                "    },\n" +
                "    \"EasyAddress\": {\n" +
                "      \"key\": \"YOUR_EASYADDRESS_KEY\"\n" +
                "    },\n" +
                "    \"Middleware\": {\n" +
                "      \"mcd_apikey\": \"YOUR_MIDDLEWARE_UAT_API_KEY\",\n" +
                "      \"baseUrl\": \"https://eu-apiuat.middleware.example/v3/\",\n" +
                "      \"country\": \"CN\",\n" +
                "      \"headerMarketId\": \"CN.MOBSIE\",\n" +
                "      \"marketId\": \"CN\",\n" +
                "      \"application\": \"MOT\",\n" +
                "      \"eCP-marketId\": \"CN\",\n" +
                "      \"eCPVersion\": \"3.3\",\n" +
                "      \"eCPRequestTimeoutSeconds\": 30,\n" +
                "      \"languageName\": \"zh-CN\",\n" +
                "      \"versionId\": \"0.0.1.I\",\n" +
                "      \"language\": \"cn\",\n" +
                "      \"nutritionInfo\": {\n" +
                "        \"nutrientIds\": [\n" +
                "          17,\n" +
                "          2,\n" +
                "          23,\n" +
                "          11,\n" +
                "          22,\n" +
                "          9,\n" +
                "          10,\n" +
                "          21,\n" +
                "          4,\n" +
                "          29,\n" +
                "          6,\n" +
                "          7,\n" +
                "          12,\n" +
                "          13,\n" +
                "          14,\n" +
                "          15\n" +
                "        ],\n" +
                "        \"nutritionCategoryMapping\": \"http://www1.development.brand.example/GMA/gma/gma_5/dev/json/nutrition-categories-updated-aspect-ratio.json\",\n" +
                "        \"nutritionImageBaseUrl\": \"https://www.brand.example/content/dam/Brand/item/\"\n" +
                "      }\n" +
                "    },\n" +
                "    \"MWStoreLocator\": {\n" +
                "      \"storeLocator\": {\n" +
                "        \"mcd_apikey\": \"YOUR_STORE_LOCATOR_API_KEY\",\n" +
                "        \"baseUrl\": \"https://apiuat.middleware.example/v3/\",\n" +
                "        \"endpoint\": \"restaurant/location?filter=search\",\n" +
                "        \"marketId\": \"USGMA\",\n" +
                "        \"headerMarketId\": \"US.QA.MOB.TEST\",\n" +
                "        \"languageName\": \"en-US\",\n" +
                "        \"defaultResultSize\": 75,\n" +
                "        \"storeIdType\": \"NatlStrNumber\",\n" +
                "        \"openingHoursPOD\": \"LOBBY\",\n" +
                "        \"serverTimeZoneAbbreviation\": \"EST\",\n" +
                "        \"filters\": [\n" +
                "          \"DRIVETHRU\",\n" +
                "          \"GIFTCARDS\",\n" +
                "          \"INDOORPLAYGROUND\",\n" +
                "          \"MOBILEOFFERS\",\n" +
                "          \"MOBILEORDERS\",\n" +
                "          \"OUTDOORPLAYGROUND\",\n" +
                "          \"WIFI\"\n" +
                "        ],\n" +
                "        \"unusedFilters\": [\n" +
                "          \"ACCESSIBILITY\",\n" +
                "          \"ACTIVITYDAYSSUPERMARIO\",\n" +
                "          \"BABYCHANGING\",\n" +
                "          \"BIRTHDAYPARTIES\",\n" +
                "          \"BOOKSACTIVITY\",\n" +
                "          \"BREAKFAST\",\n" +
                "          \"BUSTRUCKPARKING\",\n" +
                "          \"CARSERVICE\",\n" +
                "          \"CHRISTMASACTIVITY\",\n" +
                "          \"CONTACTLESS\",\n" +
                "          \"DESSERTSKIOSKS\",\n" +
                "          \"KIOSKORDERING\",\n" +
                "          \"MCCAFE\",\n" +
                "          \"MCDELIVERYSERVICE\",\n" +
                "          \"NIGHTMENU\",\n" +
                "          \"OUTDOORSEATING\",\n" +
                "          \"PARTYROOM\",\n" +
                "          \"SELFORDERKIOSK\",\n" +
                "          \"TWENTYFOURHOURS\",\n" +
                "          \"WEBOFFERS\",\n" +
                "          \"WEBORDERING\"\n" +
                "        ]\n" +
                "      }\n" +
                "    },\n" +
                "    \"Middleware_Deals\": {\n" +
                "      \"mcd_apikey\": \"YOUR_DEALS_API_KEY\",\n" +
                "      \"baseUrl\": \"http://apidev-us.brand.example:9002/v3\",\n" +
                "      \"country\": \"US\",\n" +
                "      \"marketId\": \"US\",\n" +
                "      \"languageName\": \"en-US\",\n" +
                "      \"language\": \"en\",\n" +
                "      \"versionId\": \"2.75.14\",\n" +
                "      \"application\": \"MOT\",\n" +
                "      \"nutritionInfo\": {\n" +
                "        \"nutritionCategoryMapping\": \"http://www1.development.brand.example/GMA/gma/gma_5/dev/json/nutrition-categories-updated-aspect-ratio.json\",\n" +
                "        \"nutrientIds\": [\n" +
                "          17,\n" +
                "          2,\n" +
                "          23,\n" +
                "          11,\n" +
                "          22,\n" +
                "          9,\n" +
                "          10,\n" +
                "          21,\n" +
                "          4,\n" +
                "          29\n" +
                "        ]\n" +
                "      }\n" +
                "    }\n" +
                "  },\n" +
                "  \"forceUpdate\": {\n" +
                "    \"forceUpdateAPIKey\": \"YOUR_FORCE_UPDATE_API_KEY\",\n" +
                "    \"baseUrl\": \"https://cn.api.brand.example/v3\",\n" +
                "    \"forceUpdateEndPoint\": \"application/version\",\n" +
                "    \"queryArgs\": {\n" +
                "      \"clientApp\": \"GMA\",\n" +
                "      \"platform\": \"ANDROID\",\n" +
                "      \"areaOfWorld\": \"north\",\n" +
                "      \"country\": \"CN\"\n" +
                "    },\n" +
                "    \"forceUpdateToken\": \"\",\n" +
                "    \"forceUpdateDefaultAppStoreURL\": \"\"\n" +
                "  },\n" +
                "  \"analytics\": {\n" +
                "    \"Kochava\": {\n" +
                "      \"enabled\": true,\n" +
                "      \"appId\": \"YOUR_KOCHAVA_APP_ID\"\n" +
                "    }\n" +
                "  },\n" +
                "  \"SDKParameters\": {\n" +
                "    \"network\": {\n" +
                "      \"timeoutSecs\": 10,\n" +
                "      \"retryCount\": 1\n" +
                "    },\n" +
                "    \"Catalog\": {\n" +
                "      \"socialEnabled\": false,\n" +
                "      \"marketCatalogCacheTimeInSeconds\": 86400\n" +
                "    },\n" +
                "    \"clearAppParamsOnLogout\": false\n" +
                "  }\n" +
                "}\n");
        // Second entry, under the key ending in sie_aws_prod. Compared with the first entry, it
        // lists only zh and adds user_interface_build plus ssoParams, wallet, surveyParams and
        // sensorsAnalytics under interface. It supports payment IDs 4, 8, 10 and 19 and adds the
        // Configuration, Promo and Finalization modules; Finalization sets retryAttempts to 3.
        // Catalog caching drops to 3600 seconds, one hour, and timeoutSecs rises to 30. The entry
        // holds both supportedPaymentMethods and SupportedPaymentMethods. JSON keys are
        // case-sensitive, so these are two separate members.
        this.put("gma_api_config_cn_3.3_sie_aws_prod",
                "{\n" +
                        "  \"requireActivation\": true,\n" +
                        "  \"requireActivationSocial\": false,\n" +
                        "  \"requireVerificationEmailChange\": true,\n" +
                        "  \"notifyForUIAlertRendering\": false,\n" +
                        "  \"requireLogoutEmailChange\": true,\n" +
                        "  \"showShortDescription\": true,\n" +
                        "  \"showBuildVersion\": false,\n" +
                        "  \"longDescription\": \"AWS China PROD\",\n" +
                        "  \"shortDescription\": \"AWS China PROD\",\n" +
                        "  \"textValidation\": {\n" +
                        "    \"postalCodeRegex\": \"^\\\\d{5}$\"\n" +
                        "  },\n" +
                        "  \"localization\": {\n" +
                        "    \"availableLanguageNames\": [\n" +
                        "      {\n" +
                        "        \"language\": \"zh\",\n" +
                        "        \"languageName\": [\n" +
                        "          \"zh-CHS\"\n" +
                        "        ],\n" +
                        "        \"vMob\": [\n" +
                        "          \"PreferredLanguage_Chinese\"\n" +
                        "        ]\n" +
                        "      }\n" +
                        "    ],\n" +
                        "    \"defaultNutritionLanguageName\": \"zh\",\n" +
                        "    \"defaultLanguageName\": \"zh-CHS\",\n" +
                        "    \"defaultCurrencyFormatLanguage\": \"zh-CHS\"\n" +
                        "  },\n" +
                        "  \"log\": {\n" +
                        "    \"logsToConsole\": true,\n" +
                        "    \"logLevel\": 1,\n" +
                        "    \"error\": false,\n" +
                        "    \"warning\": false,\n" +
                        "    \"info\": false,\n" +
                        "    \"debug\": false,\n" +
                        "    \"ecperrors\": true,\n" +
                        "    \"analytics\": false,\n" +
                        "    \"network\": false\n" +
                        "  },\n" +
                        "  \"user_interface_build\": {\n" +
                        "    \"advancedDeliveryOffsetInMinutes\":30,\n" +

                        "    \"showSocialLogins\": true,\n" +
                        "    \"recruitment\": \"https://platform.moseeker.com/m/position?wechat_signature=YOUR_RECRUITMENT_SIGNATURE\"\n" +
                        "  },\n" +
                        "  \"interface\": {\n" +
                        "    \"nutritionalInfo\": {\n" +
                        "      \"topImageJson\": \"http://www.brand.example/GMA/gma/us-prod/4.5/json/nutrition.json\",\n" +
                        "      \"useMetricSystem\": false,\n" +
                        "      \"energyUnit\": \"cal\",\n" +
                        "      \"refreshCacheDayCount\": 7,\n" +
                        "      \"showContainsLabelText\": true,\n" +
                        "      \"showMayContainLabelText\": true,\n" +
                        "      \"showAllergensInIngredients\":true\n" +
                        "    },\n" +
                        "    \"ordering\": {\n" +
                        "      \"advertisablePromotionsEnabled\": false\n" +
                        "    },\n" +
                        "    \"ssoParams\": {\n" +
                        "      \"h5EndPoint\": \"https://ccportalcn.crm.brand-cn.example\",\n" +
                        "      \"CRMEndPoint\": \"https://ccinterfacecn.crm.brand-cn.example:8082/api/v1.0.0\",\n" +
                        "      \"endPoint\": \"https://iamcn.crm.brand-cn.example:8080\",\n" +
                        "      \"notifEndPoint\": \"https://ccinterfacecn.crm.brand-cn.example:8083/api/v1.0.0\",\n" +
                        "      \"appID\": \"YOUR_SSO_APP_ID\",\n" +
                        "      \"appSecret\": \"YOUR_SSO_APP_SECRET\",\n" +
                        "      \"redirectURI\": \"/callback.html\",\n" +
                        "      \"userInfoURI\": \":8081/UserCenter/PersonInfo\",\n" +
                        "      \"pointInfoURI\": \":8081/UserCenter/PointRecord\",\n" +
                        "      \"offerInfoURI\": \":8081/UserCenter/PointDot\",\n" +
                        "      \"pointRuleURI\": \"https://imgcn.crm.brand-cn.example/WebPageSrc/pointrule.html\",\n" +
                        "      \"msaURI\": \"usercenter/breakfastalarm\",\n" +
                        "      \"pointShopURI\": \":8081/PointMall/PointMall\",\n" +
                        "      \"pointRules\": \":8081/UserCenter/PointRules\",\n" +
                        "      \"notificationCtr\": \":8084/message/messagecenter\",\n" +
                        "      \"offerapplayStore\": \":8081/pointmall/shop\",\n" +
                        "      \"inviteFriendRules\": \"https://ccportalcn.crm.brand-cn.example:8084/invitefriends/campaignrules\",\n" +
                        "      \"inviteFriendHistory\": \":8084/invitefriends/records\",\n" +
                        "      \"inviteFriendsData\": \":8081/WebJsonSrc/invitefriends.json\",\n" +
                        "      \"exchangePhone\":\"https://imgcn.crm.brand-cn.example/WebPageSrc/agreement_phonechange.html\",\n" +
                        "      \"cancelAccount\":\"https://imgcn.crm.brand-cn.example/WebPageSrc/agreement_unregister.html\",\n" +
                        "      \"agreementUnregister\":\"https://imgcn.crm.brand-cn.example/WebPageSrc/agreement_unregister.html\"\n" +
                        "    },\n" +
                        "    \"wallet\" : {\n" +
                        "      \"homepage\" : \"https://wallet.miniapp.brand-cn.example/prod/cma_wallet_h5/\",\n" +
                        "      \"Card\" : \"https://wallet.miniapp.brand-cn.example/prod/cma_wallet_h5/Card\",\n" +
                        "      \"Order\" : \"https://wallet.miniapp.brand-cn.example/prod/cma_wallet_h5/Order\",\n" +
                        "      \"useHistory\" : \"https://wallet.miniapp.brand-cn.example/prod/cma_wallet_h5/useHistory\",\n" +
                        "      \"sendHistory\" : \"https://wallet.miniapp.brand-cn.example/prod/cma_wallet_h5/sendHistory\",\n" +
                        "      \"historyDetail\" : \"https://wallet.miniapp.brand-cn.example/prod/cma_wallet_h5/historyDetails\"\n" +
                        "    },\n" +
                        "    \"surveyParams\": {\n" +
                        "      \"endPoint\": \"https://survey.brand-cn.example/openapi/get_survey/\",\n" +
                        "      \"secretKey\": \"YOUR_SURVEY_SECRET_KEY\"\n" +
                        "    },\n" +
                        "    \"sensorsAnalytics\":{\n" +
                        "      \"serverUrl\": \"https://tracking.brand-cn.example/sa?project=CMA\"\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"supportedPaymentMethods\": {\n" +
                        "    \"paymentMethodIDs\": [\n" +
                        "      4,\n" +
                        "      8,\n" +
                        "      10,\n" +
                        "      19\n" +
                        "    ],\n" +
                        "    \"cash\": {\n" +
                        "      \"expectedPaymentMethodID\": 4\n" +
                        "    },\n" +
                        "    \"thirdParty\": {\n" +
                        "      \"expectedPaymentMethodID\": 8,\n" +
                        "      \"displayName\": \"AliPay\"\n" +
                        "    },\n" +
                        "    \"wechatPayment\":{\n" +
                        "      \"expectedPaymentMethodID\": 10,\n" +
                        "      \"displayName\": \"WeChat\"\n" +
                        "    },\n" +
                        "    \"webank\": {\n" +
                        "      \"expectedPaymentMethodID\": 19,\n" +
                        "      \"displayName\": \"WeBank\"\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"modules\": {\n" +
                        "    \"StoreLocator\": {\n" +
                        "      \"connector\": \"AutoNavi\",\n" +
                        "      \"defaultView\": 1,\n" +
                        "      \"defaultSearchRadius\": 50000\n" +
                        "    },\n" +
                        "    \"Customer\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Configuration\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Promo\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Offers\": {\n" +
                        "      \"connector\": \"Middleware\",\n" +
                        "      \"isApplyPromotionEnabled\": false,\n" +
                        "      \"100PercentOfferConsideredZeroPriceOffer\": true,\n" +
                        "      \"nearbySearchRadius\": 8047,\n" +
                        "      \"newDealDay\": 7\n" +
                        "    },\n" +
                        "    \"Ordering\": {\n" +
                        "      \"connector\": \"Middleware\",\n" +
                        "      \"shouldAddTaxToTotal\": false,\n" +
                        "      \"orderTotalHaveTax\": false,\n" +
                        "      \"orderTotalHaveDiscount\": true,\n" +
                        "      \"podsSupported\": [\n" +
                        "        \"Pickup\"\n" +
                        "      ],\n" +
                        "      \"mainPods\": [\n" +
                        "        \"FrontCounter\",\n" +
                        "        \"Drivethru\",\n" +
                        "        \"ColdKiosk\"\n" +
                        "      ]\n" +
                        "    },\n" +
                        "    \"ArchCard\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Delivery\": {\n" +
                        "      \"connector\": \"EasyAddress\",\n" +
                        "      \"externalAddressProvider\": \"easyaddrui\",\n" +
                        "      \"allowZeroPriceOrder\": true,\n" +
                        "      \"expectedTenderTypes\": [\n" +
                        "        {\n" +
                        "          \"paymentMethodId\": 4,\n" +
                        "          \"tenderType\": 2\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"paymentMethodId\": 8,\n" +
                        "          \"tenderType\": 5\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"paymentMethodId\": 10,\n" +
                        "          \"tenderType\": 5\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"paymentMethodId\": 19,\n" +
                        "          \"tenderType\": 5\n" +
                        "        }\n" +
                        "      ],\n" +
                        "      \"statusCodes\": [\n" +
                        "        50,\n" +
                        "        100,\n" +
                        "        150,\n" +
                        "        199,\n" +
                        "        200,\n" +
                        "        300,\n" +
                        "        400,\n" +
                        "        1000\n" +
                        "      ]\n" +
                        "    },\n" +
                        "    \"Nutrition\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Notification\": {\n" +
                        "      \"connector\": \"google\"\n" +
                        "    },\n" +
                        "    \"Finalization\": {\n" +
                        "      \"retryAttempts\": 3\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"connectors\": {\n" +
                        "    \"Mock\": {\n" +
                        "      \"storeLocator\": {\n" +
                        "        \"stores\": \"mock/chicago.xml\"\n" +
                        "      },\n" +
                        "      \"nutritionInfo\": {\n" +
                        "//        \"categories\": \"mock/all_categories.json\",\n" +
                        "//        \"recipes\": \"mock/all_recipes.json\"\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"ECP\": {\n" +
                        "      \"marketId\": \"CN\"\n" +
                        "    },\n" +
                        "    \"Google\": {\n" +
                        "      \"storeLocator\": {\n" +
                        "        \"baseURL\": \"https://www.googleapis.com\",\n" +
                        "        \"endPoint\": \"mapsengine/v1/tables\",\n" +
                        "        \"tables\": \"YOUR_GOOGLE_TABLE_ID\",\n" +
                        "        \"tables_qa\": \"YOUR_GOOGLE_TABLE_ID_QA\",\n" +
                        "        \"tables_prod\": \"YOUR_GOOGLE_TABLE_ID_PROD\",\n" +
                        "        \"tables_temp\": \"YOUR_GOOGLE_TABLE_ID_TEMP\",\n" +
                        "        \"apiMethod\": \"features\",\n" +
                        "        \"apiKey\": \"YOUR_GOOGLE_API_KEY\",\n" +
                        "        \"gcm_sender_id\": \"YOUR_GCM_SENDER_ID\",\n" +
                        "        \"mockFile\": \"mock/chicago_google.json\",\n" +
                        "        \"current_environment\": \"tables_qa\"\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"AutoNavi\": {\n" +
                        "      \"storeLocator\": {\n" +
                        "        \"baseURL\": \"https://yuntuapi.amap.com\",\n" +
                        "        \"endPoint\": \"datasearch\",\n" +
                        "        \"tables\": \"YOUR_AUTONAVI_TABLE_ID_PROD\",\n" +
                        "        \"apiMethod\": \"around\",\n" +
                        "        \"searchApiMethod\": \"local\",\n" +
                        "        \"apiKey\": \"YOUR_AUTONAVI_API_KEY\",\n" +
                        "        \"filters\": [\n" +
                        "          \"DRIVETHRU\",\n" +
                        "          \"GIFTCARDS\",\n" +
                        "          \"INDOORPLAYGROUND\",\n" +
                        "          \"MOBILEOFFERS\",\n" +
                        "          \"MOBILEORDERS\",\n" +
                        "          \"OUTDOORPLAYGROUND\",\n" +
                        "          \"WIFI\"\n" +
                        "        ],\n" +
                        "        \"unusedFilters\": [\n" +
                        "          \"ACCESSIBILITY\",\n" +
                        "          \"ACTIVITYDAYSSUPERMARIO\",\n" +
                        "          \"BABYCHANGING\",\n" +
                        "          \"BIRTHDAYPARTIES\",\n" +
                        "          \"BOOKSACTIVITY\",\n" +
                        "          \"BREAKFAST\",\n" +
                        "          \"BUSTRUCKPARKING\",\n" +
                        "          \"CARSERVICE\",\n" +
                        "          \"CHRISTMASACTIVITY\",\n" +
                        "          \"CONTACTLESS\",\n" +
                        "          \"DESSERTSKIOSKS\",\n" +
                        "          \"KIOSKORDERING\",\n" +
                        "          \"MCCAFE\",\n" +
                        "          \"MCDELIVERYSERVICE\",\n" +
                        "          \"NIGHTMENU\",\n" +
                        "          \"OUTDOORSEATING\",\n" +
                        "          \"PARTYROOM\",\n" +
                        "          \"SELFORDERKIOSK\",\n" +
                        "          \"TWENTYFOURHOURS\",\n" +
                        "          \"WEBOFFERS\",\n" +
                        "          \"WEBORDERING\"\n" +
                        "        ]\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"EasyAddress\": {\n" +
                        "      \"key\": \"YOUR_EASYADDRESS_KEY\"\n" +
                        "    },\n" +
                        "    \"Middleware\": {\n" +
                        "      \"mcd_apikey\": \"YOUR_MIDDLEWARE_API_KEY\",\n" +
                        "      \"baseUrl\": \"https://cnprod-api2.brand-cn.example/v3\",\n" +
                        "      \"country\": \"CN\",\n" +
                        "      \"headerMarketId\": \"CN\",\n" +
                        "      \"marketId\": \"CN\",\n" +
                        "      \"application\": \"MOT\",\n" +
                        "      \"eCP-marketId\": \"CN\",\n" +
                        "      \"eCPVersion\": \"3.3\",\n" +
                        "      \"eCPRequestTimeoutSeconds\": 30,\n" +
                        "      \"languageName\": \"zh-CN\",\n" +
                        "      \"versionId\": \"0.0.1.I\",\n" +
                        "      \"language\": \"cn\",\n" +
                        "      \"nutritionInfo\": {\n" +
                        "        \"nutrientIds\": [\n" +
                        "          17,\n" +
                        "          2,\n" +
                        "          23,\n" +
                        "          11,\n" +
                        "          22,\n" +
                        "          9,\n" +
                        "          10,\n" +
                        "          21,\n" +
                        "          4,\n" +
                        "          29,\n" +
                        "          6,\n" +
                        "          7,\n" +
                        "          12,\n" +
                        "          13,\n" +
                        "          14,\n" +
                        "          15\n" +
                        "        ],\n" +
                        "        \"nutritionCategoryMapping\": \"http://www1.development.brand.example/GMA/gma/gma_5/dev/json/nutrition-categories-updated-aspect-ratio.json\",\n" +
                        "        \"nutritionImageBaseUrl\": \"https://www.brand.example/content/dam/Brand/item/\"\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"MWStoreLocator\": {\n" +
                        "      \"storeLocator\": {\n" +
                        "        \"mcd_apikey\": \"YOUR_STORE_LOCATOR_API_KEY\",\n" +
                        "        \"baseUrl\": \"https://apiuat.middleware.example/v3/\",\n" +
                        "        \"endpoint\": \"restaurant/location?filter=search\",\n" +
                        "        \"marketId\": \"USGMA\",\n" +
                        "        \"headerMarketId\": \"US.QA.MOB.TEST\",\n" +
                        "        \"languageName\": \"zh-CN\",\n" +
                        "        \"defaultResultSize\": 75,\n" +
                        "        \"storeIdType\": \"NatlStrNumber\",\n" +
                        "        \"openingHoursPOD\": \"LOBBY\",\n" +
                        "        \"serverTimeZoneAbbreviation\": \"EST\",\n" +
                        "        \"filters\": [\n" +
                        "          \"DRIVETHRU\",\n" +
                        "          \"GIFTCARDS\",\n" +
                        "          \"INDOORPLAYGROUND\",\n" +
                        "          \"MOBILEOFFERS\",\n" +
                        "          \"MOBILEORDERS\",\n" +
                        "          \"OUTDOORPLAYGROUND\",\n" +
                        "          \"WIFI\"\n" +
                        "        ],\n" +
                        "        \"unusedFilters\": [\n" +
                        "          \"ACCESSIBILITY\",\n" +
                        "          \"ACTIVITYDAYSSUPERMARIO\",\n" +
                        "          \"BABYCHANGING\",\n" +
                        "          \"BIRTHDAYPARTIES\",\n" +
                        "          \"BOOKSACTIVITY\",\n" +
                        "          \"BREAKFAST\",\n" +
                        "          \"BUSTRUCKPARKING\",\n" +
                        "          \"CARSERVICE\",\n" +
                        "          \"CHRISTMASACTIVITY\",\n" +
                        "          \"CONTACTLESS\",\n" +
                        "          \"DESSERTSKIOSKS\",\n" +
                        "          \"KIOSKORDERING\",\n" +
                        "          \"MCCAFE\",\n" +
                        "          \"MCDELIVERYSERVICE\",\n" +
                        "          \"NIGHTMENU\",\n" +
                        "          \"OUTDOORSEATING\",\n" +
                        "          \"PARTYROOM\",\n" +
                        "          \"SELFORDERKIOSK\",\n" +
                        "          \"TWENTYFOURHOURS\",\n" +
                        "          \"WEBOFFERS\",\n" +
                        "          \"WEBORDERING\"\n" +
                        "        ]\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"Middleware_Deals\": {\n" +
                        "      \"mcd_apikey\": \"YOUR_DEALS_API_KEY\",\n" +
                        "      \"baseUrl\": \"http://apidev-us.brand.example:9002/v3\",\n" +
                        "      \"country\": \"US\",\n" +
                        "      \"marketId\": \"US\",\n" +
                        "      \"languageName\": \"zh-CN\",\n" +
                        "      \"language\": \"cn\",\n" +
                        "      \"versionId\": \"2.75.14\",\n" +
                        "      \"application\": \"MOT\",\n" +
                        "      \"nutritionInfo\": {\n" +
                        "        \"nutritionCategoryMapping\": \"http://www1.development.brand.example/GMA/gma/gma_5/dev/json/nutrition-categories-updated-aspect-ratio.json\",\n" +
                        "        \"nutrientIds\": [\n" +
                        "          17,\n" +
                        "          2,\n" +
                        "          23,\n" +
                        "          11,\n" +
                        "          22,\n" +
                        "          9,\n" +
                        "          10,\n" +
                        "          21,\n" +
                        "          4,\n" +
                        "          29\n" +
                        "        ]\n" +
                        "      }\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"forceUpdate\": {\n" +
                        "    \"forceUpdateAPIKey\": \"YOUR_MIDDLEWARE_API_KEY\",\n" +
                        "    \"baseUrl\": \"https://cnprod-api2.brand-cn.example/v3\",\n" +
                        "    \"forceUpdateEndPoint\": \"application/version\",\n" +
                        "    \"queryArgs\": {\n" +
                        "      \"forceUpdateToken\": \"\",\n" +
                        "      \"clientApp\": \"GMA\",\n" +
                        "      \"platform\": \"ANDROID\",\n" +
                        "      \"areaOfWorld\": \"north\",\n" +
                        "      \"country\": \"CN\"\n" +
                        "    },\n" +
                        "    \"headerArgs\": {\n" +
                        "      \"apiKey\": \"YOUR_MIDDLEWARE_API_KEY\",\n" +
                        "      \"marketId\": \"CN\",\n" +
                        "      \"nonce\": \"\",\n" +
                        "      \"content-type\": \"\"\n" +
                        "    },\n" +
                        "    \"forceUpdateToken\": \"\",\n" +
                        "    \"forceUpdateDefaultAppStoreURL\": \"\",\n" +
                        "    \"directBinaryDownload\": \"https://downloads.brand-cn.example/public/MS_Android.apk\"\n" +
                        "  },\n" +
                        "  \"analytics\": {\n" +
                        "    \"Jice\": {\n" +
                        "\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"SDKParameters\": {\n" +
                        "    \"network\": {\n" +
                        "      \"timeoutSecs\": 30,\n" +
                        "      \"retryCount\": 1\n" +
                        "    },\n" +
                        "    \"Catalog\": {\n" +
                        "      \"socialEnabled\": true,\n" +
                        "      \"marketCatalogCacheTimeInSeconds\": 3600\n" +
                        "    },\n" +
                        "    \"clearAppParamsOnLogout\": false,\n" +
                        "    \"Location\":{\n" +
                        "      \"raldavelTimeoutInSeconds\":{\n" +
                        "        \"cache\":300,\n" +
                        "        \"timeout\":5\n" +
                        "      }\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"delivery\": {\n" +
                        "    \"addressTypes\": [\n" +
                        "      1,\n" +
                        "      2,\n" +
                        "      3,\n" +
                        "      4,\n" +
                        "      5\n" +
                        "    ]\n" +
                        "  },\n" +
                        "  \"SupportedPaymentMethods\":{\n" +
                        "    \"paymentCatalogInformation\":[\n" +
                        "     /* {\n" +
                        "        \"RequiresPwd\":false,\n" +
                        "        \"PaymentSchemas\":[\n" +
                        "          {\n" +
                        "            \"Amount\":null,\n" +
                        "            \"NewPOSTenderId\":0,\n" +
                        "            \"TenderType\":2,\n" +
                        "            \"PaymentSchemaID\":7,\n" +
                        "            \"DisplayImageName\":null,\n" +
                        "            \"CVVLength\":3,\n" +
                        "            \"AllowCardUpdate\":false,\n" +
                        "            \"Name\":\"Cash\",\n" +
                        "            \"StaticData\":null,\n" +
                        "            \"RequiresCVV\":false,\n" +
                        "            \"AllowBalanceInquiry\":false\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"RegistrationType\":3,\n" +
                        "        \"DisplayImageName\":null,\n" +
                        "        \"CVVThresholdAmount\":0,\n" +
                        "        \"PaymentMode\":3,\n" +
                        "        \"PaymentType\":3,\n" +
                        "        \"StaticsData\":null,\n" +
                        "        \"AcceptsOneTimePayment\":false,\n" +
                        "        \"minTransactionAmount\":0,\n" +
                        "        \"thresholdAmount\":0,\n" +
                        "        \"PaymentMethodID\":4,\n" +
                        "        \"RegistrationReturnURL\":null,\n" +
                        "        \"IsValid\":true,\n" +
                        "        \"Rank\":0,\n" +
                        "        \"TenderTypeCodes\":[\n" +
                        "          2\n" +
                        "        ],\n" +
                        "        \"IsEnabled\":true,\n" +
                        "        \"PaymentReturnURL\":null\n" +
                        "      },*/\n" +
                        "      {\n" +
                        "        \"PaymentLabels\": [\n" +
                        "          {\n" +
                        "            \"LanguageID\": \"en-CN\"\n" +
                        "          },\n" +
                        "          {\n" +
                        "            \"LanguageID\": \"zh-CHS\"\n" +
                        "          },\n" +
                        "          {\n" +
                        "            \"LanguageID\": \"zh-CN\"\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"PaymentMethodID\": 19,\n" +
                        "        \"IsEnabled\": true,\n" +
                        "        \"DisplayImageName\": null,\n" +
                        "        \"IsValid\": true,\n" +
                        "        \"PaymentMode\": 1,\n" +
                        "        \"RegistrationType\": 4,\n" +
                        "        \"PaymentType\": 4,\n" +
                        "        \"RegistrationReturnURL\": null,\n" +
                        "        \"PaymentReturnURL\": null,\n" +
                        "        \"PaymentSchemas\": [\n" +
                        "          {\n" +
                        "            \"PaymentSchemaID\": 8,\n" +
                        "            \"Name\": \"ArchcardMobileArchcard\",\n" +
                        "            \"DisplayImageName\": \"ArchcardMobile\",\n" +
                        "            \"CVVLength\": 3,\n" +
                        "            \"RequiresCVV\": false,\n" +
                        "            \"AllowCardUpdate\": false,\n" +
                        "            \"AllowBalanceInquiry\": false,\n" +
                        "            \"TenderType\": 5,\n" +
                        "            \"NewPOSTenderId\": 0\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"AcceptsOneTimePayment\": false,\n" +
                        "        \"RequiresPwd\": false,\n" +
                        "        \"Rank\": 0,\n" +
                        "        \"minTransactionAmount\": 0.0,\n" +
                        "        \"thresholdAmount\": 0.0,\n" +
                        "        \"CVVThresholdAmount\": 0.0,\n" +
                        "        \"TenderTypeCodes\": [\n" +
                        "          5\n" +
                        "        ]\n" +
                        "      },\n" +
                        "      {\n" +
                        "        \"RequiresPwd\":false,\n" +
                        "        \"PaymentSchemas\":[\n" +
                        "          {\n" +
                        "            \"Amount\":null,\n" +
                        "            \"NewPOSTenderId\":10,\n" +
                        "            \"TenderType\":5,\n" +
                        "            \"PaymentSchemaID\":9,\n" +
                        "            \"DisplayImageName\":null,\n" +
                        "            \"CVVLength\":3,\n" +
                        "            \"AllowCardUpdate\":false,\n" +
                        "            \"Name\":\"Alipay\",\n" +
                        "            \"StaticData\":null,\n" +
                        "            \"RequiresCVV\":false,\n" +
                        "            \"AllowBalanceInquiry\":false\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"RegistrationType\":4,\n" +
                        "        \"DisplayImageName\":null,\n" +
                        "        \"CVVThresholdAmount\":0,\n" +
                        "        \"PaymentMode\":1,\n" +
                        "        \"PaymentType\":4,\n" +
                        "        \"StaticsData\":null,\n" +
                        "        \"AcceptsOneTimePayment\":false,\n" +
                        "        \"minTransactionAmount\":0,\n" +
                        "        \"thresholdAmount\":0,\n" +
                        "        \"PaymentMethodID\":8,\n" +
                        "        \"RegistrationReturnURL\":\"x\",\n" +
                        "        \"IsValid\":true,\n" +
                        "        \"Rank\":0,\n" +
                        "        \"TenderTypeCodes\":[\n" +
                        "          5\n" +
                        "        ],\n" +
                        "        \"IsEnabled\":true,\n" +
                        "        \"PaymentReturnURL\":null\n" +
                        "      },\n" +
                        "      {\n" +
                        "        \"RequiresPwd\":false,\n" +
                        "        \"PaymentSchemas\":[\n" +
                        "          {\n" +
                        "            \"Amount\":null,\n" +
                        "            \"NewPOSTenderId\":36,\n" +
                        "            \"TenderType\":5,\n" +
                        "            \"PaymentSchemaID\":11,\n" +
                        "            \"DisplayImageName\":null,\n" +
                        "            \"CVVLength\":0,\n" +
                        "            \"AllowCardUpdate\":false,\n" +
                        "            \"Name\":\"WeChat\",\n" +
                        "            \"StaticData\":null,\n" +
                        "            \"RequiresCVV\":false,\n" +
                        "            \"AllowBalanceInquiry\":false\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"RegistrationType\":4,\n" +
                        "        \"DisplayImageName\":null,\n" +
                        "        \"CVVThresholdAmount\":0,\n" +
                        "        \"PaymentMode\":1,\n" +
                        "        \"PaymentType\":4,\n" +
                        "        \"StaticsData\":null,\n" +
                        "        \"AcceptsOneTimePayment\":false,\n" +
                        "        \"minTransactionAmount\":0,\n" +
                        "        \"thresholdAmount\":0,\n" +
                        "        \"PaymentMethodID\":10,\n" +
                        "        \"RegistrationReturnURL\":null,\n" +
                        "        \"IsValid\":true,\n" +
                        "        \"Rank\":0,\n" +
                        "        \"TenderTypeCodes\":[\n" +
                        "          5\n" +
                        "        ],\n" +
                        "        \"IsEnabled\":true,\n" +
                        "        \"PaymentReturnURL\":null\n" +
                        "      }\n" +
                        "    ]\n" +
                        "  }\n" +
                        "}\n");
        // Third entry, under the key ending in sie_aws_staging. It mostly follows the second
        // entry's shape, but Middleware and forceUpdate point at a different base URL, with
        // headerMarketId CN.STG. Notification uses a different connector value, and a matching
        // block is added under connectors. The Configuration module and forceUpdate.headerArgs are
        // absent. All four paymentCatalogInformation objects are active, in the order 19, 4, 8,
        // 10. The tabs and long runs of spaces on some lines are whitespace between tokens and do
        // not change the parsed values.
        this.put("gma_api_config_cn_3.3_sie_aws_staging",
                "{\n" +
                        "  \"requireActivation\": true,\n" +
                        "  \"requireActivationSocial\": false,\n" +
                        "  \"requireVerificationEmailChange\": true,\n" +
                        "  \"notifyForUIAlertRendering\": false,\n" +
                        "  \"requireLogoutEmailChange\": true,\n" +
                        "  \"showShortDescription\": true,\n" +
                        "  \"showBuildVersion\": false,\n" +
                        "  \"longDescription\": \"AWS China Staging\",\n" +
                        "  \"shortDescription\": \"AWS China Staging\",\n" +
                        "  \"textValidation\": {\n" +
                        "    \"postalCodeRegex\": \"^\\\\d{5}$\"\n" +
                        "  },\n" +
                        "  \"localization\": {\n" +
                        "    \"availableLanguageNames\": [\n" +
                        "      {\n" +
                        "        \"language\": \"zh\",\n" +
                        "        \"languageName\": [\n" +
                        "          \"zh-CHS\"\n" +
                        "        ],\n" +
                        "        \"vMob\": [\n" +
                        "          \"PreferredLanguage_Chinese\"\n" +
                        "        ]\n" +
                        "      }\n" +
                        "    ],\n" +
                        "    \"defaultNutritionLanguageName\": \"zh\",\n" +
                        "    \"defaultLanguageName\": \"zh-CHS\",\n" +
                        "    \"defaultCurrencyFormatLanguage\": \"zh-CHS\"\n" +
                        "  },\n" +
                        "  \"log\": {\n" +
                        "    \"logsToConsole\": true,\n" +
                        "    \"logLevel\": 1,\n" +
                        "    \"error\": false,\n" +
                        "    \"warning\": false,\n" +
                        "    \"info\": false,\n" +
                        "    \"debug\": false,\n" +
                        "    \"ecperrors\": true,\n" +
                        "    \"analytics\": false,\n" +
                        "    \"network\": false\n" +
                        "  },\n" +
                        "  \"user_interface_build\": {\n" +
                        "    \"advancedDeliveryOffsetInMinutes\":30,\n" +
                        "    \"showSocialLogins\": true,\n" +
                        "    \"recruitment\": \"https://platform.moseeker.com/m/position?wechat_signature=YOUR_RECRUITMENT_SIGNATURE\"\n" +
                        "  },\n" +
                        "  \"interface\": {\n" +
                        "    \"nutritionalInfo\": {\n" +
                        "      \"topImageJson\": \"http://www.brand.example/GMA/gma/us-prod/4.5/json/nutrition.json\",\n" +
                        "      \"useMetricSystem\": false,\n" +
                        "      \"energyUnit\": \"cal\",\n" +
                        "      \"refreshCacheDayCount\": 7,\n" +
                        "      \"showContainsLabelText\": true,\n" +
                        "      \"showMayContainLabelText\": true,\n" +
                        "      \"showAllergensInIngredients\":true\n" +
                        "    },\n" +
                        "    \"ordering\": {\n" +
                        "      \"advertisablePromotionsEnabled\": false\n" +
                        "    },\n" +
                        "    \"ssoParams\": {\n" +
                        "      \"h5EndPoint\": \"https://ccportaluat.crm.brand-cn.example\",\n" +
                        "      \"CRMEndPoint\": \"https://ccinterfaceuat.crm.brand-cn.example:8082/api/v1.0.0\",\n" +
                        "      \"endPoint\": \"https://iamuat.crm.brand-cn.example:8080\",\n" +
                        "      \"notifEndPoint\": \"https://ccinterfaceuat.crm.brand-cn.example:8083/api/v1.0.0\",\n" +
                        "      \"appID\": \"YOUR_SSO_APP_ID_STAGING\",\n" +
                        "      \"appSecret\": \"YOUR_SSO_APP_SECRET_STAGING\",\n" +
                        "      \"redirectURI\": \"/callback.html\",\n" +
                        "      \"userInfoURI\": \":8081/UserCenter/PersonInfo\",\n" +
                        "      \"pointInfoURI\": \":8081/UserCenter/PointRecord\",\n" +
                        "      \"offerInfoURI\": \":8081/UserCenter/PointDot\",\n" +
                        "      \"pointRuleURI\": \"https://imguat.crm.brand-cn.example/WebPage/pointrule.html\",\n" +
                        "      \"msaURI\": \"usercenter/breakfastalarm\",\n" +
                        "      \"pointShopURI\": \":8081/PointMall/PointMall\",\n" +
                        "      \"pointRules\": \":8081/UserCenter/PointRules\",\n" +
                        "      \"notificationCtr\": \":8084/message/messagecenter\",\n" +
                        "      \"offerapplayStore\": \"/pointmall/shop\",\n" +
                        "      \"inviteFriendRules\": \"https://ccportaluat.crm.brand-cn.example:8084/invitefriends/campaignrules\",\n" +
                        "      \"inviteFriendHistory\": \":8084/invitefriends/records\",\n" +
                        "      \"inviteFriendsData\": \":8081/WebJsonSrc/invitefriends.json\",\n" +
                        "      \"exchangePhone\":\"https://imguat.crm.brand-cn.example/WebPage/agreement_phonechange.html\",\n" +
                        "      \"cancelAccount\":\"https://imguat.crm.brand-cn.example/WebPage/agreement_unregister.html\",\n" +
                        "      \"agreementUnregister\":\"https://imguat.crm.brand-cn.example/WebPage/agreement_unregister.html\"\n" +
                        "    },\n" +
                        "    \"wallet\" : {\n" +
                        "      \"homepage\" : \"https://wallet.vendor.example/cma_wallet_h5/\",\n" +
                        "      \"Card\" : \"https://wallet.vendor.example/cma_wallet_h5/Card\",\n" +
                        "      \"Order\" : \"https://wallet.vendor.example/cma_wallet_h5/Order\",\n" +
                        "      \"useHistory\" : \"https://wallet.vendor.example/cma_wallet_h5/useHistory\",\n" +
                        "      \"sendHistory\" : \"https://wallet.vendor.example/cma_wallet_h5/sendHistory\",\n" +
                        "      \"historyDetail\" : \"https://wallet.vendor.example/cma_wallet_h5/historyDetails\"\n" +
                        "    },\n" +
                        "    \"surveyParams\": {\n" +
                        "      \"endPoint\": \"http://survey-test.brand-cn.example/openapi/get_survey/\",\n" +
                        "      \"secretKey\": \"YOUR_SURVEY_SECRET_KEY\"\n" +
                        "    },\n" +
                        "    \"sensorsAnalytics\":{\n" +
                        "      \"serverUrl\": \"https://tracking.brand-cn.example/sa?project=default\"\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"supportedPaymentMethods\": {\n" +
                        "    \"paymentMethodIDs\": [\n" +
                        "      4,\n" +
                        "      8,\n" +
                        "\t  10,\n" +
                        "      19\n" +
                        "    ],\n" +
                        "    \"cash\": {\n" +
                        "      \"expectedPaymentMethodID\": 4\n" +
                        "    },\n" +
                        "    \"thirdParty\": {\n" +
                        "      \"expectedPaymentMethodID\": 8,\n" +
                        "      \"displayName\": \"AliPay\"\n" +
                        "    },\n" +
                        "\t\"wechatPayment\":{\n" +
                        "\t\t\"expectedPaymentMethodID\": 10,\n" +
                        "\t\t\"displayName\": \"WeChat\"\n" +
                        "\t},\n" +
                        "    \"webank\": {\n" +
                        "      \"expectedPaymentMethodID\": 19,\n" +
                        "      \"displayName\": \"WeBank\"\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"modules\": {\n" +
                        "    \"StoreLocator\": {\n" +
                        "      \"connector\": \"AutoNavi\",\n" +
                        "      \"defaultView\": 1,\n" +
                        "      \"defaultSearchRadius\": 50000\n" +
                        "    },\n" +
                        "    \"Customer\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Promo\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Offers\": {\n" +
                        "      \"connector\": \"Middleware\",\n" +
                        "      \"isApplyPromotionEnabled\": false,\n" +
                        "      \"100PercentOfferConsideredZeroPriceOffer\": true,\n" +
                        "      \"nearbySearchRadius\": 8047,\n" +
                        "      \"newDealDay\": 7\n" +
                        "    },\n" +
                        "    \"Ordering\": {\n" +
                        "      \"connector\": \"Middleware\",\n" +
                        "      \"shouldAddTaxToTotal\": false,\n" +
                        "      \"orderTotalHaveTax\": false,\n" +
                        "      \"orderTotalHaveDiscount\": true,\n" +
                        "      \"podsSupported\": [\n" +
                        "        \"Pickup\"\n" +
                        "      ],\n" +
                        "      \"mainPods\": [\n" +
                        "        \"FrontCounter\",\n" +
                        "        \"Drivethru\",\n" +
                        "        \"ColdKiosk\"\n" +
                        "      ]\n" +
                        "    },\n" +
                        "    \"ArchCard\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Delivery\": {\n" +
                        "      \"connector\": \"EasyAddress\",\n" +
                        "      \"externalAddressProvider\": \"easyaddrui\",\n" +
                        "      \"allowZeroPriceOrder\": true,\n" +
                        "      \"expectedTenderTypes\": [\n" +
                        "        {\n" +
                        "          \"paymentMethodId\": 4,\n" +
                        "          \"tenderType\": 2\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"paymentMethodId\": 8,\n" +
                        "          \"tenderType\": 5\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"paymentMethodId\": 10,\n" +
                        "          \"tenderType\": 5\n" +
                        "        },\n" +
                        "        {\n" +
                        "          \"paymentMethodId\": 19,\n" +
                        "          \"tenderType\": 5\n" +
                        "        }\n" +
                        "      ],\n" +
                        "      \"statusCodes\": [\n" +
                        "        50,\n" +
                        "        100,\n" +
                        "        150,\n" +
                        "        199,\n" +
                        "        200,\n" +
                        "        300,\n" +
                        "        400,\n" +
                        "        1000\n" +
                        "      ]\n" +
                        "    },\n" +
                        "    \"Nutrition\": {\n" +
                        "      \"connector\": \"Middleware\"\n" +
                        "    },\n" +
                        "    \"Notification\": {\n" +
                        "      \"connector\": \"baidu\"\n" +
                        "    },\n" +
                        "    \"Finalization\": {\n" +
                        "      \"retryAttempts\": 3\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"connectors\": {\n" +
                        "    \"Mock\": {\n" +
                        "      \"storeLocator\": {\n" +
                        "        \"stores\": \"mock/chicago.xml\"\n" +
                        "      },\n" +
                        "      \"nutritionInfo\": {\n" +
                        "//        \"categories\": \"mock/all_categories.json\",\n" +
                        "//        \"recipes\": \"mock/all_recipes.json\"\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"ECP\": {\n" +
                        "      \"marketId\": \"CN\"\n" +
                        "    },\n" +
                        "    \"Google\": {\n" +
                        "      \"storeLocator\": {\n" +
                        "        \"baseURL\": \"https://www.googleapis.com\",\n" +
                        "        \"endPoint\": \"mapsengine/v1/tables\",\n" +
                        "        \"tables\": \"YOUR_GOOGLE_TABLE_ID\",\n" +
                        "        \"tables_qa\": \"YOUR_GOOGLE_TABLE_ID_QA\",\n" +
                        "        \"tables_prod\": \"YOUR_GOOGLE_TABLE_ID_PROD\",\n" +
                        "        \"tables_temp\": \"YOUR_GOOGLE_TABLE_ID_TEMP\",\n" +
                        "        \"apiMethod\": \"features\",\n" +
                        "        \"apiKey\": \"YOUR_GOOGLE_API_KEY\",\n" +
                        "        \"gcm_sender_id\": \"YOUR_GCM_SENDER_ID\",\n" +
                        "        \"mockFile\": \"mock/chicago_google.json\",\n" +
                        "        \"current_environment\": \"tables_qa\"\n" +
                        "      }\n" +
                        "    },\n" +
                        "\t\"Baidu\": {\n" +
                        "      \"appId\": \"YOUR_BAIDU_APP_ID\",\n" +
                        "      \"apiKey\": \"YOUR_BAIDU_API_KEY\",\n" +
                        "      \"secret\": \"YOUR_BAIDU_SECRET\"\n" +
                        "    },\n" +
                        "    \"AutoNavi\": {\n" +
                        "      \"storeLocator\": {\n" +
                        "        \"baseURL\": \"https://yuntuapi.amap.com\",\n" +
                        "        \"endPoint\": \"datasearch\",\n" +
                        "        \"tables\": \"YOUR_AUTONAVI_TABLE_ID\",\n" +
                        "        \"apiMethod\": \"around\",\n" +
                        "        \"searchApiMethod\": \"local\",\n" +
                        "        \"apiKey\": \"YOUR_AUTONAVI_API_KEY\",\n" +
                        "        \"filters\": [\n" +
                        "          \"DRIVETHRU\",\n" +
                        "          \"GIFTCARDS\",\n" +
                        "          \"INDOORPLAYGROUND\",\n" +
                        "          \"MOBILEOFFERS\",\n" +
                        "          \"MOBILEORDERS\",\n" +
                        "          \"OUTDOORPLAYGROUND\",\n" +
                        "          \"WIFI\"\n" +
                        "        ],\n" +
                        "        \"unusedFilters\": [\n" +
                        "          \"ACCESSIBILITY\",\n" +
                        "          \"ACTIVITYDAYSSUPERMARIO\",\n" +
                        "          \"BABYCHANGING\",\n" +
                        "          \"BIRTHDAYPARTIES\",\n" +
                        "          \"BOOKSACTIVITY\",\n" +
                        "          \"BREAKFAST\",\n" +
                        "          \"BUSTRUCKPARKING\",\n" +
                        "          \"CARSERVICE\",\n" +
                        "          \"CHRISTMASACTIVITY\",\n" +
                        "          \"CONTACTLESS\",\n" +
                        "          \"DESSERTSKIOSKS\",\n" +
                        "          \"KIOSKORDERING\",\n" +
                        "          \"MCCAFE\",\n" +
                        "          \"MCDELIVERYSERVICE\",\n" +
                        "          \"NIGHTMENU\",\n" +
                        "          \"OUTDOORSEATING\",\n" +
                        "          \"PARTYROOM\",\n" +
                        "          \"SELFORDERKIOSK\",\n" +
                        "          \"TWENTYFOURHOURS\",\n" +
                        "          \"WEBOFFERS\",\n" +
                        "          \"WEBORDERING\"\n" +
                        "        ]\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"EasyAddress\": {\n" +
                        "      \"key\": \"YOUR_EASYADDRESS_KEY\"\n" +
                        "    },\n" +
                        "    \"Middleware\": {\n" +
                        "      \"mcd_apikey\": \"YOUR_MIDDLEWARE_API_KEY\",\n" +
                        "      \"baseUrl\": \"https://cnstg-api2.brand-cn.example/v3\",\n" +
                        "      \"country\": \"CN\",\n" +
                        "      \"headerMarketId\": \"CN.STG\",\n" +
                        "      \"marketId\": \"CN\",\n" +
                        "      \"application\": \"MOT\",\n" +
                        "      \"eCP-marketId\": \"CN\",\n" +
                        "      \"eCPVersion\": \"3.3\",\n" +
                        "      \"eCPRequestTimeoutSeconds\": 30,\n" +
                        "      \"languageName\": \"zh-CN\",\n" +
                        "      \"versionId\": \"0.0.1.I\",\n" +
                        "      \"language\": \"cn\",\n" +
                        "      \"nutritionInfo\": {\n" +
                        "        \"nutrientIds\": [\n" +
                        "          17,\n" +
                        "          2,\n" +
                        "          23,\n" +
                        "          11,\n" +
                        "          22,\n" +
                        "          9,\n" +
                        "          10,\n" +
                        "          21,\n" +
                        "          4,\n" +
                        "          29,\n" +
                        "          6,\n" +
                        "          7,\n" +
                        "          12,\n" +
                        "          13,\n" +
                        "          14,\n" +
                        "          15\n" +
                        "        ],\n" +
                        "        \"nutritionCategoryMapping\": \"http://www1.development.brand.example/GMA/gma/gma_5/dev/json/nutrition-categories-updated-aspect-ratio.json\",\n" +
                        "        \"nutritionImageBaseUrl\": \"https://www.brand.example/content/dam/Brand/item/\"\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"MWStoreLocator\": {\n" +
                        "      \"storeLocator\": {\n" +
                        "        \"mcd_apikey\": \"YOUR_STORE_LOCATOR_API_KEY\",\n" +
                        "        \"baseUrl\": \"https://apiuat.middleware.example/v3/\",\n" +
                        "        \"endpoint\": \"restaurant/location?filter=search\",\n" +
                        "        \"marketId\": \"USGMA\",\n" +
                        "        \"headerMarketId\": \"US.QA.MOB.TEST\",\n" +
                        "        \"languageName\": \"zh-CN\",\n" +
                        "        \"defaultResultSize\": 75,\n" +
                        "        \"storeIdType\": \"NatlStrNumber\",\n" +
                        "        \"openingHoursPOD\": \"LOBBY\",\n" +
                        "        \"serverTimeZoneAbbreviation\": \"EST\",\n" +
                        "        \"filters\": [\n" +
                        "          \"DRIVETHRU\",\n" +
                        "          \"GIFTCARDS\",\n" +
                        "          \"INDOORPLAYGROUND\",\n" +
                        "          \"MOBILEOFFERS\",\n" +
                        "          \"MOBILEORDERS\",\n" +
                        "          \"OUTDOORPLAYGROUND\",\n" +
                        "          \"WIFI\"\n" +
                        "        ],\n" +
                        "        \"unusedFilters\": [\n" +
                        "          \"ACCESSIBILITY\",\n" +
                        "          \"ACTIVITYDAYSSUPERMARIO\",\n" +
                        "          \"BABYCHANGING\",\n" +
                        "          \"BIRTHDAYPARTIES\",\n" +
                        "          \"BOOKSACTIVITY\",\n" +
                        "          \"BREAKFAST\",\n" +
                        "          \"BUSTRUCKPARKING\",\n" +
                        "          \"CARSERVICE\",\n" +
                        "          \"CHRISTMASACTIVITY\",\n" +
                        "          \"CONTACTLESS\",\n" +
                        "          \"DESSERTSKIOSKS\",\n" +
                        "          \"KIOSKORDERING\",\n" +
                        "          \"MCCAFE\",\n" +
                        "          \"MCDELIVERYSERVICE\",\n" +
                        "          \"NIGHTMENU\",\n" +
                        "          \"OUTDOORSEATING\",\n" +
                        "          \"PARTYROOM\",\n" +
                        "          \"SELFORDERKIOSK\",\n" +
                        "          \"TWENTYFOURHOURS\",\n" +
                        "          \"WEBOFFERS\",\n" +
                        "          \"WEBORDERING\"\n" +
                        "        ]\n" +
                        "      }\n" +
                        "    },\n" +
                        "    \"Middleware_Deals\": {\n" +
                        "      \"mcd_apikey\": \"YOUR_DEALS_API_KEY\",\n" +
                        "      \"baseUrl\": \"http://apidev-us.brand.example:9002/v3\",\n" +
                        "      \"country\": \"US\",\n" +
                        "      \"marketId\": \"US\",\n" +
                        "      \"languageName\": \"zh-CN\",\n" +
                        "      \"language\": \"zh\",\n" +
                        "      \"versionId\": \"2.75.14\",\n" +
                        "      \"application\": \"MOT\",\n" +
                        "      \"nutritionInfo\": {\n" +
                        "        \"nutritionCategoryMapping\": \"http://www1.development.brand.example/GMA/gma/gma_5/dev/json/nutrition-categories-updated-aspect-ratio.json\",\n" +
                        "        \"nutrientIds\": [\n" +
                        "          17,\n" +
                        "          2,\n" +
                        "          23,\n" +
                        "          11,\n" +
                        "          22,\n" +
                        "          9,\n" +
                        "          10,\n" +
                        "          21,\n" +
                        "          4,\n" +
                        "          29\n" +
                        "        ]\n" +
                        "      }\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"forceUpdate\": {\n" +
                        "    \"forceUpdateAPIKey\": \"YOUR_MIDDLEWARE_API_KEY\",\n" +
                        "    \"baseUrl\": \"https://cnstg-api2.brand-cn.example/v3\",\n" +
                        "    \"forceUpdateEndPoint\": \"application/version\",\n" +
                        "    \"queryArgs\": {\n" +
                        "      \"clientApp\": \"GMA\",\n" +
                        "      \"platform\": \"ANDROID\",\n" +
                        "      \"areaOfWorld\": \"north\",\n" +
                        "      \"country\": \"CN\"\n" +
                        "    },\n" +
                        "    \"forceUpdateToken\": \"\",\n" +
                        "    \"forceUpdateDefaultAppStoreURL\": \"\",\n" +
                        "    \"directBinaryDownload\": \"https://downloads.brand-cn.example/public/MS_Android.apk\"\n" +
                        "  },\n" +
                        "  \"analytics\": {\n" +
                        "    \"Jice\": {\n" +
                        "\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"SDKParameters\": {\n" +
                        "    \"network\": {\n" +
                        "      \"timeoutSecs\": 30,\n" +
                        "      \"retryCount\": 1\n" +
                        "    },\n" +
                        "    \"Catalog\": {\n" +
                        "      \"socialEnabled\": true,\n" +
                        "      \"marketCatalogCacheTimeInSeconds\": 3600\n" +
                        "    },\n" +
                        "    \"clearAppParamsOnLogout\": false,\n" +
                        "    \"Location\":{\n" +
                        "      \"raldavelTimeoutInSeconds\":{\n" +
                        "        \"cache\":300,\n" +
                        "        \"timeout\":5\n" +
                        "      }\n" +
                        "    }\n" +
                        "  },\n" +
                        "  \"delivery\": {\n" +
                        "    \"addressTypes\": [\n" +
                        "      1,\n" +
                        "      2,\n" +
                        "      3,\n" +
                        "      4,\n" +
                        "      5\n" +
                        "    ]\n" +
                        "  },\n" +
                        "  \"SupportedPaymentMethods\":{\n" +
                        "    \"paymentCatalogInformation\":[\n" +
                        "      {\n" +
                        "        \"PaymentLabels\": [                                              {\n" +
                        "          \"LanguageID\": \"en-CN\"\n" +
                        "        },\n" +
                        "          {\n" +
                        "            \"LanguageID\": \"zh-CHS\"\n" +
                        "          },\n" +
                        "          {\n" +
                        "            \"LanguageID\": \"zh-CN\"\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"PaymentMethodID\": 19,\n" +
                        "        \"IsEnabled\": true,\n" +
                        "        \"DisplayImageName\": null,\n" +
                        "        \"IsValid\": true,\n" +
                        "        \"PaymentMode\": 1,\n" +
                        "        \"RegistrationType\": 4,\n" +
                        "        \"PaymentType\": 4,\n" +
                        "        \"RegistrationReturnURL\": null,\n" +
                        "        \"PaymentReturnURL\": null,\n" +
                        "        \"PaymentSchemas\": [{\n" +
                        "          \"PaymentSchemaID\": 8,\n" +
                        "          \"Name\": \"ArchcardMobileArchcard\",\n" +
                        "          \"DisplayImageName\": \"ArchcardMobile\",\n" +
                        "          \"CVVLength\": 3,\n" +
                        "          \"RequiresCVV\": false,\n" +
                        "          \"AllowCardUpdate\": false,\n" +
                        "          \"AllowBalanceInquiry\": false,\n" +
                        "          \"TenderType\": 5,\n" +
                        "          \"NewPOSTenderId\": 0\n" +
                        "        }\n" +
                        "        ],\n" +
                        "        \"AcceptsOneTimePayment\": false,\n" +
                        "        \"RequiresPwd\": false,\n" +
                        "        \"Rank\": 0,\n" +
                        "        \"minTransactionAmount\": 0.0,\n" +
                        "        \"thresholdAmount\": 0.0,\n" +
                        "        \"CVVThresholdAmount\": 0.0,\n" +
                        "        \"TenderTypeCodes\": [5\n" +
                        "        ]\n" +
                        "      },\n" +
                        "      {\n" +
                        "        \"RequiresPwd\":false,\n" +
                        "        \"PaymentSchemas\":[\n" +
                        "          {\n" +
                        "            \"Amount\":null,\n" +
                        "            \"NewPOSTenderId\":0,\n" +
                        "            \"TenderType\":2,\n" +
                        "            \"PaymentSchemaID\":7,\n" +
                        "            \"DisplayImageName\":null,\n" +
                        "            \"CVVLength\":3,\n" +
                        "            \"AllowCardUpdate\":false,\n" +
                        "            \"Name\":\"Cash\",\n" +
                        "            \"StaticData\":null,\n" +
                        "            \"RequiresCVV\":false,\n" +
                        "            \"AllowBalanceInquiry\":false\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"RegistrationType\":3,\n" +
                        "        \"DisplayImageName\":null,\n" +
                        "        \"CVVThresholdAmount\":0,\n" +
                        "        \"PaymentMode\":3,\n" +
                        "        \"PaymentType\":3,\n" +
                        "        \"StaticsData\":null,\n" +
                        "        \"AcceptsOneTimePayment\":false,\n" +
                        "        \"minTransactionAmount\":0,\n" +
                        "        \"thresholdAmount\":0,\n" +
                        "        \"PaymentMethodID\":4,\n" +
                        "        \"RegistrationReturnURL\":null,\n" +
                        "        \"IsValid\":true,\n" +
                        "        \"Rank\":0,\n" +
                        "        \"TenderTypeCodes\":[\n" +
                        "          2\n" +
                        "        ],\n" +
                        "        \"IsEnabled\":true,\n" +
                        "        \"PaymentReturnURL\":null\n" +
                        "      },\n" +
                        "      {\n" +
                        "        \"RequiresPwd\":false,\n" +
                        "        \"PaymentSchemas\":[\n" +
                        "          {\n" +
                        "            \"Amount\":null,\n" +
                        "            \"NewPOSTenderId\":10,\n" +
                        "            \"TenderType\":5,\n" +
                        "            \"PaymentSchemaID\":9,\n" +
                        "            \"DisplayImageName\":null,\n" +
                        "            \"CVVLength\":3,\n" +
                        "            \"AllowCardUpdate\":false,\n" +
                        "            \"Name\":\"Alipay\",\n" +
                        "            \"StaticData\":null,\n" +
                        "            \"RequiresCVV\":false,\n" +
                        "            \"AllowBalanceInquiry\":false\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"RegistrationType\":4,\n" +
                        "        \"DisplayImageName\":null,\n" +
                        "        \"CVVThresholdAmount\":0,\n" +
                        "        \"PaymentMode\":1,\n" +
                        "        \"PaymentType\":4,\n" +
                        "        \"StaticsData\":null,\n" +
                        "        \"AcceptsOneTimePayment\":false,\n" +
                        "        \"minTransactionAmount\":0,\n" +
                        "        \"thresholdAmount\":0,\n" +
                        "        \"PaymentMethodID\":8,\n" +
                        "        \"RegistrationReturnURL\":\"x\",\n" +
                        "        \"IsValid\":true,\n" +
                        "        \"Rank\":0,\n" +
                        "        \"TenderTypeCodes\":[\n" +
                        "          5\n" +
                        "        ],\n" +
                        "        \"IsEnabled\":true,\n" +
                        "        \"PaymentReturnURL\":null\n" +
                        "      },\n" +
                        "      {\n" +
                        "        \"RequiresPwd\":false,\n" +
                        "        \"PaymentSchemas\":[\n" +
                        "          {\n" +
                        "            \"Amount\":null,\n" +
                        "            \"NewPOSTenderId\":36,\n" +
                        "            \"TenderType\":5,\n" +
                        "            \"PaymentSchemaID\":11,\n" +
                        "            \"DisplayImageName\":null,\n" +
                        "            \"CVVLength\":0,\n" +
                        "            \"AllowCardUpdate\":false,\n" +
                        "            \"Name\":\"WeChat\",\n" +
                        "            \"StaticData\":null,\n" +
                        "            \"RequiresCVV\":false,\n" +
                        "            \"AllowBalanceInquiry\":false\n" +
                        "          }\n" +
                        "        ],\n" +
                        "        \"RegistrationType\":4,\n" +
                        "        \"DisplayImageName\":null,\n" +
                        "        \"CVVThresholdAmount\":0,\n" +
                        "        \"PaymentMode\":1,\n" +
                        "        \"PaymentType\":4,\n" +
                        "        \"StaticsData\":null,\n" +
                        "        \"AcceptsOneTimePayment\":false,\n" +
                        "        \"minTransactionAmount\":0,\n" +
                        "        \"thresholdAmount\":0,\n" +
                        "        \"PaymentMethodID\":10,\n" +
                        "        \"RegistrationReturnURL\":null,\n" +
                        "        \"IsValid\":true,\n" +
                        "        \"Rank\":0,\n" +
                        "        \"TenderTypeCodes\":[\n" +
                        "          5\n" +
                        "        ],\n" +
                        "        \"IsEnabled\":true,\n" +
                        "        \"PaymentReturnURL\":null\n" +
                        "      }\n" +
                        "    ]\n" +
                        "  }\n" +
                        "}\n");

    }
}
