/*
 * Wraps a ShareModel with a flag for hiding the title and image.
 */
package com.elrotia.library.rn.model;

import com.elrotia.library.model.sso.ShareModel;

public class RNShareRequest {
    public ShareModel shareModel;
    public boolean hiddenTitleAndImage;
}
