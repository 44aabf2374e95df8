/*
 * Marker interface that declares no methods, for password callbacks.
 */
package app.wallet.setting.callback;

public interface PasswordCallback {
}
