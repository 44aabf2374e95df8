/*
 * Mutable holder for one request's timing and result figures, with public fields and matching
 * getters and setters that read and write the same fields, so direct field access and the
 * accessors are interchangeable. Numeric fields start at zero and responseHeader and serverIp at
 * null, so an unset value reads back as 0 or null and cannot be told apart from a measured zero.
 */
package com.elrotia.appcatch.model;

public class CurlTimeMode {

    public String responseHeader;
    public int speedUpLoad;
    public int speedDownLoad;
    /**
     * Timing fields are int, so a fractional source value has to be truncated or rounded before it
     * can be stored.
     */
    public int totalTime;//全过程的总时间
    public int nameLookUpTime;// DNS时间
    public int connectTime;// 建联时间
    public int preTransferTime;// 发起到http开始前
    public int startTransferTime;// 发起到http结束后
    /**
     * redirectCount and httpCode are long while the other numbers are int, so their accessors take
     * and return long.
     */
    public long redirectCount;// 重定向次数
    public int redirectTime;// 重定向时间
    public int sslHandshakeTime;// 握手时间
    public int code;//状态码
    public long httpCode;//状态码
    public int dataSize;//字节数
    public String serverIp;

    public String getResponseHeader() {
        return responseHeader;
    }

    public void setResponseHeader(String responseHeader) {
        this.responseHeader = responseHeader;
    }

    public int getSpeedUpLoad() {
        return speedUpLoad;
    }

    public void setSpeedUpLoad(int speedUpLoad) {
        this.speedUpLoad = speedUpLoad;
    }

    public int getSpeedDownLoad() {
        return speedDownLoad;
    }

    public void setSpeedDownLoad(int speedDownLoad) {
        this.speedDownLoad = speedDownLoad;
    }

    public int getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(int totalTime) {
        this.totalTime = totalTime;
    }

    public int getNameLookUpTime() {
        return nameLookUpTime;
    }

    public void setNameLookUpTime(int nameLookUpTime) {
        this.nameLookUpTime = nameLookUpTime;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public int getPreTransferTime() {
        return preTransferTime;
    }

    public void setPreTransferTime(int preTransferTime) {
        this.preTransferTime = preTransferTime;
    }

    public int getStartTransferTime() {
        return startTransferTime;
    }

    public void setStartTransferTime(int startTransferTime) {
        this.startTransferTime = startTransferTime;
    }

    public long getRedirectCount() {
        return redirectCount;
    }

    public void setRedirectCount(long redirectCount) {
        this.redirectCount = redirectCount;
    }

    public int getRedirectTime() {
        return redirectTime;
    }

    public void setRedirectTime(int redirectTime) {
        this.redirectTime = redirectTime;
    }

    public int getSslHandshakeTime() {
        return sslHandshakeTime;
    }

    public void setSslHandshakeTime(int sslHandshakeTime) {
        this.sslHandshakeTime = sslHandshakeTime;
    }

    public int getCode() {
        return code;
    }

    /**
     * setCode touches only code, never httpCode, so keeping the two status fields consistent is up
     * to the caller.
     */
    public void setCode(int code) {
        this.code = code;
    }

    public int getDataSize() {
        return dataSize;
    }

    public void setDataSize(int dataSize) {
        this.dataSize = dataSize;
    }

    public String getServerIp() {
        return serverIp;
    }

    public void setServerIp(String serverIp) {
        this.serverIp = serverIp;
    }


    /**
     * Returns the long httpCode; assigning it to an int needs an explicit cast, which keeps only
     * the low 32 bits.
     */
    public long getHttpCode() {
        return httpCode;
    }

    public void setHttpCode(long httpCode) {
        this.httpCode = httpCode;
    }
}
