// Stand-in for the enterprise-messaging app's share SDK (served only as a download, no registry
// artifact): the interface the share code calls. The client app can't be had on this host.
package com.tencent.wework.api;

import com.tencent.wework.api.model.BaseMessage;

public interface IWWAPI {
    boolean registerApp(String schema);

    boolean isWWAppInstalled();

    boolean sendMessage(BaseMessage message);

    boolean sendMessage(BaseMessage message, IWWAPIEventHandler handler);
}
