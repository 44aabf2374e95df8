/*
 * Recharge response with no fields beyond those in BaseResp.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class ReChargeResp extends BaseResp {
}
