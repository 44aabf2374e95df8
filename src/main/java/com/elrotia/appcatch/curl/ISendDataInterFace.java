package com.elrotia.appcatch.curl;

import com.elrotia.appcatch.protobuf.PerformanceInfo;

import java.util.List;

/**
 * 上报数据的获取方式
 */

public interface ISendDataInterFace {
   /**
    * 给我数据
    * @return list
    */
   List<PerformanceInfo.Allinfos> gaveMeData();
}
