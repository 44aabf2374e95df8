package com.ralnotra.mcdcoreapp.order.util;

import com.ralnotra.mcdcoreapp.config.BuildAppConfig;

/**
 * for classes where we have to check the cost inclusive flag we call this to decide to use the {@link CostInclusiveFlagChecker} or
 * the {@link CostInclusiveNoFlagChecker}
 */
public class CostInclusiveCheckerImplementation {

    private static CostInclusiveChecker mCostInclusiveChecker;

    /**
     * The lazily created instance is kept for the process, so a later change to the build flag is
     * not picked up. This is not thread-safe.
     */
    public static CostInclusiveChecker getCostInclusiveCheckerImplementation() {
        if (mCostInclusiveChecker == null) {
            if (BuildAppConfig.getSharedInstance().getBooleanForKey("user_interface_build.cost_inclusive_parameter.enabled")) {
                mCostInclusiveChecker = new CostInclusiveFlagChecker();
            } else {
                mCostInclusiveChecker = new CostInclusiveNoFlagChecker();
            }
        }
        return mCostInclusiveChecker;
    }
}
