/*
 * Serializable splash entry: id, name, image, video flag, countdown length, target URL and its
 * date/time display rules.
 */
package com.ralnotra.gma.cn.model.splash;

import java.io.Serializable;
import java.util.List;

/**
 * 开启页数据
 */
public class SplashItem implements Serializable {
    public int id; //id
    public String name; //开屏名称
    public String image; //图片
    public int videoFlag;
    public int countDown;  //倒计时时长
    public String url;  //跳转链接
    public List<ShowTimeList> showTimeList; //展示规则
}
