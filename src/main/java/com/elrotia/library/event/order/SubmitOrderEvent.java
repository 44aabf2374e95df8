/*
 * BaseEvent that carries only a boolean result, set in the constructor and still publicly writable
 * afterwards.
 */
package com.elrotia.library.event.order;

import com.elrotia.library.event.BaseEvent;

/**
 * <pre>
 *     desc   : 提交订单通知
 * </pre>
 */
public class SubmitOrderEvent implements BaseEvent {

    public SubmitOrderEvent(boolean result){
        this.result = result;
    }

    public boolean result;

}
