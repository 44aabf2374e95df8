/*
 * Wraps a single content string as a request payload.
 */
package com.elrotia.library.rn.model;

public class RNContentRequest {
    public String content;  // 直接文本显示
}
