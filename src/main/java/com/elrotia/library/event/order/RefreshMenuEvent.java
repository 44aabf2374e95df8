/*
 * BaseEvent that carries only a boolean result, set in the constructor and still publicly writable
 * afterwards.
 */
package com.elrotia.library.event.order;

import com.elrotia.library.event.BaseEvent;

/**
 * <pre>
 *     desc   : 刷新菜单通知
 * </pre>
 */
public class RefreshMenuEvent implements BaseEvent{

    public RefreshMenuEvent(boolean result){
        this.result = result;
    }

    public boolean result;
}
