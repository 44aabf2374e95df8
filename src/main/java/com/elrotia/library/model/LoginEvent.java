/*
 * Carries an event name and a jump link. The no-argument constructor leaves both null.
 */
package com.elrotia.library.model;

/**
 * <pre>
 *     desc   : 登录事件
 * </pre>
 */
public class LoginEvent {

    public String eventName;
    public String jumpLink;

    public LoginEvent(String eventName, String jumpLink) {
        this.eventName = eventName;
        this.jumpLink = jumpLink;
    }

    public LoginEvent() {

    }

}
