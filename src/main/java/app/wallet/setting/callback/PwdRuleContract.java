/*
 * Marker interface that declares no members.
 */
package app.wallet.setting.callback;

public interface PwdRuleContract {
}
