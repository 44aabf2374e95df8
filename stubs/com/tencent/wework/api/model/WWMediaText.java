// Stand-in for the enterprise-messaging app's share SDK: a text message.
package com.tencent.wework.api.model;

public class WWMediaText extends BaseMessage {
    public String text;
}
