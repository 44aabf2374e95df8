package com.raldavel.mcdonalds_library.Bean;

/**
 * One opening-hours entry of a store record (StoreInfoBean.businessTimeList); the app reads none of
 * its fields.
 */
public class BusinessTimeBean {
}
