/*
 * Member and token fields shared by wallet requests, turned into a map of request parameters.
 */
package pay.api.model;

import java.util.HashMap;

/**
 * What every request into the wallet carries: the wallet member (username) and the member's wallet
 * token (psp).
 */
public class BaseRequest {

    public String username;
    public String psp;

    /**
     * The request's fields under the names the wallet services read: the member goes as both
     * memberId and userId.
     */
    public HashMap<String, String> toMap() {
        // A null field is stored as a null value; for example, a null username gives null memberId
        // and userId.
        HashMap<String, String> map = new HashMap<>();
        map.put("memberId", username);
        map.put("userId", username);
        map.put("token", psp);
        return map;
    }
}
