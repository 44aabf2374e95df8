package com.elrotia.library.event;

/**
 * <pre>
 *     desc   : common app 公共事件
 * </pre>
 */
public interface BaseEvent {

}
