/*
 * Holds the app id as a compile-time constant; the private constructor blocks instantiation.
 */
package app.config.wechat;

/**
 * The app's registration with the messaging app (its pay and share SDK). The id is the project's
 * placeholder, as everywhere else in the tree.
 */
public class WechatConfig {

    public static final String APP_ID = "YOUR_WECHAT_APP_ID";

    private WechatConfig() {
    }
}
