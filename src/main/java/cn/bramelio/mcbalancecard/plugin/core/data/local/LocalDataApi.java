/*
 * Singleton that reads, writes and removes a single integer setting stored under the key
 * APP_DEFAULT_LIGHT through SPStaticUtils.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.local;

import cn.bramelio.mcbalancecard.plugin.utils.SPStaticUtils;

public class LocalDataApi {

    /**
     * The holder class is initialised only on the first getInstance call, and JVM class
     * initialisation makes that creation happen once across threads.
     */
    public static  class  SingletonHolder {
        private static final LocalDataApi instance = new LocalDataApi();
    }

    private LocalDataApi(){

    }

    public static LocalDataApi getInstance() {
        return SingletonHolder.instance;
    }

    public int getAppDefaultLight() {
        return SPStaticUtils.getInt("APP_DEFAULT_LIGHT");
    }

    public void setAppDefaultLight(int mode) {
        SPStaticUtils.put("APP_DEFAULT_LIGHT",mode);
    }

    public void removeAppDefaultLight() {
        SPStaticUtils.remove("APP_DEFAULT_LIGHT");
    }
}
