/*
 * Response wrapper holding the list of splash entries.
 */
package com.ralnotra.gma.cn.model.splash;

import java.util.List;

/**
 * 开启页 响数据
 */
public class SplashOutput {
    public List<SplashItem> list;
}
