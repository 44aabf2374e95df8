/*
 * Settings response with no fields beyond those inherited from BaseResp.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class OpenSettingResp extends BaseResp {
}
