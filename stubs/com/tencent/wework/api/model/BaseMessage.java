// Stand-in for the enterprise-messaging app's share SDK: the fields every message carries.
package com.tencent.wework.api.model;

public abstract class BaseMessage {
    public String appPkg;
    public String appName;
    public String appId;
    public String agentId;
}
