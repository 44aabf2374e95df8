/*
 * Holds the data for one Analytics.track call, built through ArgBuilder: event names with their
 * values, and custom dimensions keyed by index. Neither part is ever null after build, so track
 * can iterate both without checks.
 */
package com.ralnotra.sdk.services.analytics;

import android.util.SparseArray;

import java.util.Collections;
import java.util.Map;

/**
 * The arguments of a tracked event: the events by name with their value ("jice"), and the custom
 * dimensions by index.
 */
public class AnalyticsArgs {

    private final Map<String, ?> mJice;
    private final SparseArray<String> mCustom;

    private AnalyticsArgs(ArgBuilder builder) {
        // Missing parts become empty, so track sends nothing for no events and adds no dimensions
        // for no custom values.
        mJice = builder.mJice == null ? Collections.<String, Object>emptyMap() : builder.mJice;
        mCustom = builder.mCustom == null ? new SparseArray<String>() : builder.mCustom;
    }

    /**
     * Package-private: only Analytics reads the arguments.
     */
    Map<String, ?> getJice() {
        return mJice;
    }

    SparseArray<String> getCustom() {
        return mCustom;
    }

    /**
     * Each setter replaces the earlier value and returns the builder for chaining. build() can be
     * called more than once, and each result shares the maps given.
     */
    public static class ArgBuilder {
        private Map<String, ?> mJice;
        private SparseArray<String> mCustom;

        public ArgBuilder setJice(Map<String, ?> jice) {
            mJice = jice;
            return this;
        }

        public ArgBuilder setCustom(SparseArray<String> custom) {
            mCustom = custom;
            return this;
        }

        public AnalyticsArgs build() {
            return new AnalyticsArgs(this);
        }
    }
}
