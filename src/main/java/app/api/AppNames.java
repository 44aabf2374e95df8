/*
 * Snapshot of AppConfig.appName taken when this interface first initializes.
 */
package app.api;

public interface AppNames {
    public static final String appName = AppConfig.appName;
}
