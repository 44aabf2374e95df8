// Stand-in for the enterprise-messaging app's share SDK: an image message (bytes or a file path).
package com.tencent.wework.api.model;

public class WWMediaImage extends BaseMessage {
    public byte[] fileData;
    public String filePath;
}
