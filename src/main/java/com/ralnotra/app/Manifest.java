/*
 * Holds custom permission names as string constants; three sit under the com.ralnotra.gma.cn
 * package and MAPS_RECEIVE under com.ralnotra.app.
 */
package com.ralnotra.app;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.ralnotra.gma.cn.permission.C2D_MESSAGE";
    public static final String JPUSH_MESSAGE = "com.ralnotra.gma.cn.permission.JPUSH_MESSAGE";
    public static final String MAPS_RECEIVE = "com.ralnotra.app.permission.MAPS_RECEIVE";
    public static final String MIPUSH_RECEIVE = "com.ralnotra.gma.cn.permission.MIPUSH_RECEIVE";
  }
}
