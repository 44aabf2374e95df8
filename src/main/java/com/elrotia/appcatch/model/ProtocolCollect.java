/*
 * Plain holder of five public strings, each null until assigned.
 */
package com.elrotia.appcatch.model;

public class ProtocolCollect {
    public String protocolType;
    public String protocolScheme;
    public String protocolHost;
    public String protocolPath;
    public String fromUrl;
}
