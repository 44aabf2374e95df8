/*
 * Serializable page launch parameters: module name, animation flag, module params as one string,
 * and an internal key.
 */
package com.elrotia.library.rn.model;

import java.io.Serializable;

public class RNPageParameter implements Serializable {
    public String rctModuleName;   // rn页面名字
    public boolean rctNeedAnimation;    // 跳转时是否需要动画,true->否
    public String rctModuleParams;  // 参数列表
    public String rctModule;    // rn内部controller管理用key
}
