/*
 * onNext walks the answer from top to bottom. Each present value is written through AppConfig
 * setters, AppConfig's static fields, preference storage, or a mix of these, so both this run and
 * later starts see it. onError changes nothing.
 */
package app.update;

import android.content.Context;

import com.elrotia.library.model.AppConfigOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;

import org.jetbrains.annotations.NotNull;

import app.api.AppConfig;

/**
 * The app config fetched once the privacy terms are agreed: its values are stored where AppConfig
 * reads them (safe H5 hosts, the URL schemes H5 may open, the privacy terms' version and text, the
 * skin, the AR scan entry). Values missing from the answer keep what was stored before.
 */
public class AgreeSubscriber implements APICallback<AppConfigOutput> {
    public final Context context;

    public AgreeSubscriber(Context context) {
        this.context = context;
    }

    @Override
    public void onNext(AppConfigOutput data) {
        if (data == null) {
            return;
        }
        // Safe URLs sit outside config, so they are stored even when config is missing.
        if (data.getSafeUrl() != null) {
            AppConfig.setSafeUrls(data.getSafeUrl());
        }
        com.elrotia.library.model.AppConfig config = data.getConfig();
        // Without config, none of the values below are touched.
        if (config == null) {
            return;
        }
        if (config.getUrlScheme() != null) {
            AppConfig.setBridgeSchemeWhiteList(config.getUrlScheme());
        }
        if (config.getSkin() != null) {
            // The skin is kept in the static field for this run and in preferences for later
            // starts.
            AppConfig.skinConfig = config.getSkin();
            SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "skin_config", config.getSkin());
        }
        if (config.getPrivacypopVersion() != null) {
            // The privacy terms' version is stored in preferences only; no in-memory field is set.
            SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "new_mcdonalds_privacy_version", config.getPrivacypopVersion());
        }
        if (config.getPolicyInfo() != null) {
            // The policy is stored as its JSON encoding rather than as the object.
            SharedPreferenceUtil.setSharedPreferences(AppConfig.context, "privacy_content", JsonUtil.encode(config.getPolicyInfo()));
        }
        if (config.getScanFlag() != null) {
            // The scan flag is held in memory and also saved through setSharedPreferenceData, the
            // call that stores objects as well as strings.
            AppConfig.arScanModel = config.getScanFlag();
            SharedPreferenceUtil.setSharedPreferenceData(AppConfig.context, "ar_qrcode_model", config.getScanFlag());
        }
    }

    @Override
    public void onError(@NotNull APIException e) {
    }
}
