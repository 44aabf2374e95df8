/*
 * Wraps one int count as a request payload, with no checks on its value.
 */
package com.elrotia.library.rn.model;

public class PopStackRequest {
    // 要返回的层数
    public int popCount;
}
