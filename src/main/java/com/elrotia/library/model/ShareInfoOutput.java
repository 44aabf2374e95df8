/*
 * Share callback result: a share type code plus store details held in a StoreInfoOutput.
 */
package com.elrotia.library.model;

import com.elrotia.library.model.store.StoreInfoOutput;

/**
 * <pre>
 *     desc   : 分享信息回调接口
 * </pre>
 */
public class ShareInfoOutput {

    public static final int RED_PACKET = 17;

    public int type; // 分享类型

    public StoreInfoOutput data;
}
