/*
 * Response type that adds nothing to the fields of BaseRemoteApiResp.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class AccUpResp extends BaseRemoteApiResp {
}
