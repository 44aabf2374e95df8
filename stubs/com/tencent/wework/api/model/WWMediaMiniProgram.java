// Stand-in for the enterprise-messaging app's share SDK: a mini-program card.
package com.tencent.wework.api.model;

public class WWMediaMiniProgram extends BaseMessage {
    public String schema;
    public String webpageUrl;
    public String username;
    public String description;
    public String path;
    public String title;
    public byte[] hdImageData;
}
