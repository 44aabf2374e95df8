/*
 * Wraps one integer message count, which is 0 when not set.
 */
package com.ralnotra.gma.cn.model.home;

public class MessageCountModel {
    public int count;
}
