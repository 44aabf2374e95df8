/*
 * Constants giving the relative paths of six JSON animation files in an "anim" folder. Each path
 * is joined with the platform file separator, so on Android one reads like anim/data.json.
 */
package app.api;

import java.io.File;

public interface AnimationPaths {
    public static final String dataPath = "anim" + File.separator + "data.json";
    public static final String hamburgerStartPath = "anim" + File.separator + "hamburger_start.json";
    public static final String hamburgerPullPath = "anim" + File.separator + "hamburger_pull.json";
    public static final String refreshMorePath = "anim" + File.separator + "refresh_more.json";
    public static final String userCompletePath = "anim" + File.separator + "user_complete.json";
    public static final String hamburgerLoadingPath = "anim" + File.separator + "hamburger_loading.json";
}
