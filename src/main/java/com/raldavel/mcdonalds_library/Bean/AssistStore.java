package com.raldavel.mcdonalds_library.Bean;

/**
 * An auxiliary store listed with a store record (StoreInfoBean.assistStore); the app reads none of
 * its fields.
 */
public class AssistStore {
}
