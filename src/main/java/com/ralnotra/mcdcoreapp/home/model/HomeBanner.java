package com.ralnotra.mcdcoreapp.home.model;

/**
 * A home banner: a promotion (image, link, deep link and the days and hours it shows) of the
 * "promos" list.
 */
public class HomeBanner extends Promos {
}
