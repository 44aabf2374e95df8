/*
 * Holds the member id and token for plugin requests. There are no setters, so only subclasses or
 * classes in this package fill the protected fields.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

import java.util.HashMap;

/**
 * What every call into the plugin carries: the wallet member and the member's token.
 */
public class BaseReq {

    protected String memberId;
    protected String token;

    public String getMemberId() {
        return memberId;
    }

    public String getToken() {
        return token;
    }

    /**
     * The request fields under the names the services send: the member goes as both memberId and
     * userId.
     */
    public HashMap<String, String> toMap() {
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", memberId);
        // The same member id goes under both keys. A null memberId gives null values, which
        // HashMap accepts.
        map.put("userId", memberId);
        map.put("token", token);
        return map;
    }
}
