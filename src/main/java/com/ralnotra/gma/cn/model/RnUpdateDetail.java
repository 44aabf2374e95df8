/*
 * Holds a download URL and its MD5 checksum, both null until set.
 */
package com.ralnotra.gma.cn.model;

public class RnUpdateDetail {
    public String url = null;
    public String md5 = null;
}
