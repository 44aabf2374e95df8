package app.update;

import com.elrotia.library.model.RewardGuideOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.utils.SharedPreferenceUtil;

import org.jetbrains.annotations.NotNull;

import app.api.AppConfig;

/**
 * Newcomer guide of the rewards tab: saved for the guide page, which reads "reward_guide_info".
 * No data, or an error, removes the stored guide.
 */
public class ChannelCallback implements APICallback<RewardGuideOutput> {

    /**
     * A present answer replaces the stored guide under reward_guide_info; a null answer deletes
     * it.
     */
    @Override
    public void onNext(RewardGuideOutput data) {
        if (data != null) {
            SharedPreferenceUtil.setSharedPreferenceData(AppConfig.context, "reward_guide_info", data);
        } else {
            SharedPreferenceUtil.remove(AppConfig.context, "reward_guide_info");
        }
    }

    @Override
    public void onError(@NotNull APIException e) {
        // Removing the guide on failure means no guide from an earlier answer stays stored.
        SharedPreferenceUtil.remove(AppConfig.context, "reward_guide_info");
    }
}
