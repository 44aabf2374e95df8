package com.ralnotra.sdk.sso.model;

import java.util.List;

/**
 * The member's unread messages; the first is shown as a pop-up.
 */
public class UnReadMessageResponse extends CustomerDataResponse<List<UnreadMessageDetailInfo>> {
}
