/*
 * Captures AppConfig.appId once, when this interface initializes; later reassignments don't show
 * here.
 */
package app.api;

public interface AppDefaults {
    public static final String appIdValue = AppConfig.appId;
    public static final String emptyValue = AppConfig.getEmptyValueStatic();
}
