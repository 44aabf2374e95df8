/*
 * Adds nothing to BaseReq; AccQueryReq is built on it.
 */
package cn.bramelio.mcbalancecard.plugin.api.model;

public class BaseRemoteApiReq extends BaseReq {
}
