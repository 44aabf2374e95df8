/*
 * Response type that adds nothing to the fields inherited from BaseResp.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class OpenOffLinePayResp extends BaseResp{

}
