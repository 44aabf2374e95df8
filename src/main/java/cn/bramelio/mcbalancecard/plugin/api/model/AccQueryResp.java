/*
 * Account query response that adds nothing to the inherited remote fields.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class AccQueryResp extends BaseRemoteApiResp {

}
