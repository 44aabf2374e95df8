/*
 * The likes of one product, as parsed from the answer.
 */
package com.ralnotra.sdk.connectors.middleware.response;

/**
 * The likes of a product: its code, how many like it, whether the customer does.
 */
public class MWLikeOrUnlike {

    private String productCode;
    /**
     * Boxed, so a missing count stays null and is not mistaken for zero; getLikes turns it into
     * text, e.g. 12 into "12".
     */
    private Integer likes;
    private boolean liked;

    public String getProductCode() {
        return productCode;
    }

    public String getLikes() {
        return likes == null ? null : String.valueOf(likes);
    }

    public boolean isLiked() {
        return liked;
    }
}
