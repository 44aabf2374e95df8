/*
 * Holds only a gift's desc text; it has no setter and stays null unless the answer fills it.
 */
package com.ralnotra.sdk.sso.model;

import com.ralnotra.sdk.modules.AppModel;

/**
 * A gift of the member's account, as listed in the user info.
 */
public class GiftInfo extends AppModel {
    private String desc;

    public String getDesc() {
        return desc;
    }
}
