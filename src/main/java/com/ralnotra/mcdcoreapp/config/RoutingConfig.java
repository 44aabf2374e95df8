/*
 * Keeps routing rules indexed by name in a lazily created singleton. loadRules replaces the whole
 * map from a RoutingRules batch, and getRoutingRule looks up one rule by name.
 */
package com.ralnotra.mcdcoreapp.config;

import android.support.annotation.NonNull;
import android.support.v4.util.ArrayMap;

import com.ralnotra.mcdcoreapp.config.routing.RoutingRule;
import com.ralnotra.mcdcoreapp.config.routing.RoutingRules;
import com.ralnotra.sdk.utils.ListUtils;

public class RoutingConfig {

    private static RoutingConfig mInstance;

    /**
     * Unlike the ConfigHelper singletons, this accessor is not synchronized and takes no context.
     */
    public static  @NonNull RoutingConfig getInstance() {
        if (mInstance == null) {
            mInstance = new RoutingConfig();
        }
        return mInstance;
    }

    private RoutingConfig() { }

    private final ArrayMap<String, RoutingRule> mRuleMap = new ArrayMap<String, RoutingRule>();

    public void loadRules(RoutingRules rules){
        // A null or empty batch is ignored, so previously loaded rules stay in place rather than
        // being cleared.
        if (rules == null || ListUtils.isEmpty(rules.getRules())) {
            return;
        }
        mRuleMap.clear();
        for (RoutingRule rule : rules.getRules()) {
            // Rules sharing a name overwrite each other, so the last one in the list wins.
            mRuleMap.put(rule.getName(), rule);
        }
    }

    public RoutingRule getRoutingRule(String ruleName) {
        return mRuleMap.get(ruleName);
    }

}
