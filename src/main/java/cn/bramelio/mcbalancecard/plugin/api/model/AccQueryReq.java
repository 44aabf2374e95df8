/*
 * Request that carries only a member id and a token.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class AccQueryReq extends BaseRemoteApiReq {

    public AccQueryReq(String memberId, String token) {
        this.memberId = memberId;
        this.token = token;
    }
}
