/*
 * Singleton built lazily by the holder-class idiom. Its only setting writes the static
 * IpLogUtils.configAllowLog flag, so the change applies to all logging at once.
 */
package cn.bramelio.mcbalancecard.plugin.api;

import cn.bramelio.mcbalancecard.plugin.log.IpLogUtils;

/**
 * 设置相关
 */

public class Settings {

    private Settings() {

    }

    public static Settings getInstance() {
        return SingleHolder.instance;
    }

    private static class SingleHolder {
        public static Settings instance = new Settings();
    }

    /**
     * 设置调试状态
     *
     * @param isDebug true 开debug false 关闭debug
     */
    public void setDebug(boolean isDebug) {
        IpLogUtils.configAllowLog = isDebug;
    }

}
