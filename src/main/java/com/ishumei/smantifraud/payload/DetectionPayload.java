/*
 * Holds the values of one detection request as public fields, each paired through @PayloadField
 * with a short key such as a1 or a156. Values reach the object either by direct field assignment
 * or through the setters, which store the given reference as is, without copying or checking it.
 * Boxed fields stay null until assigned, while the int and boolean fields start at 0 and false, so
 * for those an unset value looks the same as a real zero or false. Some setter names differ from
 * the field they assign; those are noted where they appear.
 */
package com.ishumei.smantifraud.payload;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class DetectionPayload {
    /**
     * Separate from sdkVersionValue under a19: setSdkVersion writes this field and
     * setSdkVersionValue writes the other, so the two may hold different values.
     */
    @PayloadField("a1")
    public String sdkVersion;

    /**
     * Assigned by setSessionToken; setAppId does not touch this field.
     */
    @PayloadField("a4")
    public String appId;

    /**
     * Assigned by setDeviceModelValue; setDeviceModel writes payloadType instead.
     */
    @PayloadField("a5")
    public String deviceModel;

    /**
     * Assigned by setOsVersion2, the only setter in this class that writes osVersion.
     */
    @PayloadField("a2")
    public String osVersion;

    @PayloadField("a6")
    public String locale;

    /**
     * Boxed, so it stays null until setTimestamp or a direct assignment gives it a value.
     */
    @PayloadField("a9")
    public Long timestamp;

    @PayloadField("a10")
    public String region;

    @PayloadField("a7")
    public String networkType;

    @PayloadField("a60")
    public String userAgent;

    /**
     * Map fields hold the caller's map itself, so entries the caller adds after assignment also
     * show in the payload.
     */
    @PayloadField("a64")
    public Map<String, Object> extraParams;

    @PayloadField("a63")
    public List<String> tags;

    @PayloadField("a53")
    public Map<String, Object> eventData;

    @PayloadField("a45")
    public String channel;

    @PayloadField("a125")
    public Map<String, Long> counters;

    @PayloadField("a33")
    public String pageUrl;

    @PayloadField("a71")
    public Long startTime;

    /**
     * endTime has only a private setter, so code outside this class sets it through the public
     * field.
     */
    @PayloadField("a65")
    public Long endTime;

    @PayloadField("a15")
    public String requestId;

    @PayloadField("a18")
    public Map<String, String> headers;

    @PayloadField("a19")
    public String sdkVersionValue;

    @PayloadField("a21")
    public String packageName;

    @PayloadField("a24")
    public String bundleId;

    @PayloadField("a29")
    public String fallbackKey;

    @PayloadField("a11")
    public String orientation;

    @PayloadField("a56")
    public String screenSize;

    @PayloadField("a57")
    public Integer densityLevel;

    @PayloadField("a62")
    public String carrier;

    @PayloadField("a31")
    public String buildTag;

    @PayloadField("a34")
    public Integer retryCount;

    @PayloadField("a36")
    public String cookieName;

    @PayloadField("a32")
    public Integer batteryLevel;

    @PayloadField("a46")
    public Map<String, String> settingsMap;

    @PayloadField("a50")
    public Map<String, String> flagsMap;

    @PayloadField("a37")
    public Integer pageIndex;

    @PayloadField("a38")
    public String referrer;

    @PayloadField("a44")
    public String contentType;

    @PayloadField("a39")
    public String hashValue;

    /**
     * Boxed Long, unlike the primitive int fields further down, so an unset elapsed time stays
     * null rather than 0.
     */
    @PayloadField("a40")
    public Long elapsedMs;

    @PayloadField("a110")
    public String ipAddress;

    @PayloadField("a134")
    public List<String> warnings;

    /**
     * Primitive int, so an unset width reads as 0; the same holds for height, port, flags, rank,
     * enabled, retries, offset, minCount, maxCount and depth.
     */
    @PayloadField("a133")
    public int width;

    @PayloadField("a126")
    public String hostName;

    @PayloadField("a129")
    public int height;

    @PayloadField("a130")
    public int port;

    @PayloadField("a131")
    public String protocol;

    @PayloadField("a132")
    public String path;

    @PayloadField("a127")
    public int flags;

    @PayloadField("a30")
    public String clientKey;

    @PayloadField("a66")
    public Map<String, String> optionsMap;

    /**
     * minLatency and maxLatency are set independently, and neither setter compares them, so a
     * minimum larger than the maximum is stored unchanged.
     */
    @PayloadField("a69")
    public Long minLatency;

    @PayloadField("a70")
    public Long maxLatency;

    @PayloadField("a68")
    public List<String> sampleIds;

    @PayloadField("a75")
    public Integer level;

    @PayloadField("a76")
    public String mimeType;

    @PayloadField("a72")
    public Map<String, Integer> scoreMap;

    @PayloadField("a74")
    public Integer sequence;

    @PayloadField("a48")
    public Long sizeLimit;

    @PayloadField("a73")
    public Integer mode;

    @PayloadField("a98")
    public String appVersion;

    @PayloadField("a109")
    public String title;

    @PayloadField("a105")
    public Map<String, Object> metaMap;

    @PayloadField("a85")
    public Set<String> keySet;

    /**
     * A list of maps: both the list and each inner map are held by reference, so changes to any of
     * them after assignment reach this payload.
     */
    @PayloadField("a156")
    public List<Map<String, Object>> records;

    @PayloadField("a142")
    public int rank;

    @PayloadField("a135")
    public int enabled;

    @PayloadField("a111")
    public String token;

    @PayloadField("a113")
    public int retries;

    @PayloadField("a114")
    public List<String> listA;

    @PayloadField("a115")
    public List<String> listB;

    @PayloadField("a116")
    public Map<String, Object> mapA;

    /**
     * Primitive boolean, so an object that never had setVerified called reads as false.
     */
    @PayloadField("a117")
    public boolean verified;

    @PayloadField("a120")
    public Map<String, Long> durations;

    @PayloadField("a121")
    public int offset;

    @PayloadField("a123")
    public Map<String, Integer> countsMap;

    @PayloadField("a124")
    public String zone;

    @PayloadField("a77")
    public Map<String, Object> attributes;

    @PayloadField("a83")
    public String cacheKey;

    /**
     * Element type Object, unlike keySet under a85 which holds only String.
     */
    @PayloadField("a78")
    public Set<Object> tagSet;

    @PayloadField("a79")
    public String version;

    @PayloadField("a80")
    public String signature;

    /**
     * Assigned by setDeviceModel as well as by direct assignment.
     */
    @PayloadField("a96")
    public String payloadType;

    @PayloadField("a93")
    public Integer priority;

    @PayloadField("a100")
    public String scheme;

    @PayloadField("a97")
    public String nonce;

    /**
     * Assigned by setAppId as well as by direct assignment.
     */
    @PayloadField("a99")
    public String encoding;

    @PayloadField("a108")
    public String host;

    @PayloadField("a101")
    public String fingerprint;

    @PayloadField("a102")
    public List<String> ids;

    @PayloadField("a103")
    public String action;

    @PayloadField("a107")
    public Map<String, Object> headerMap;

    @PayloadField("a86")
    public String deviceId;

    @PayloadField("a90")
    public Integer quality;

    @PayloadField("a92")
    public String country;

    @PayloadField("a88")
    public String userId;

    @PayloadField("a138")
    public Map<String, Integer> thresholds;

    /**
     * As with the latency pair, minCount and maxCount are not compared; both default to 0 when
     * never set.
     */
    @PayloadField("a139")
    public int minCount;

    @PayloadField("a140")
    public int maxCount;

    @PayloadField("a136")
    public String sourceName;

    @PayloadField("a141")
    public int depth;

    @PayloadField("a143")
    public String category;

    @PayloadField("a144")
    public String subcategory;

    @PayloadField("a153")
    public Map<String, String> extraA;

    @PayloadField("a154")
    public Map<String, String> extraB;
    
    /**
     * Private, so callable only from inside this class; other code assigns the public endTime
     * field directly.
     */
    private void setEndTime(Long endTime) {
    	this.endTime=endTime;
    }
    
  /**
   * Private like setEndTime; the map is stored by reference, not copied.
   */
  private void setOptionsMap(Map<String, String> optionsMap) {
        this.optionsMap = optionsMap;
    }
    
  /**
   * Private; the public packageName field under a21 is the only way to set it from outside.
   */
  private void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /**
     * The public setters are final, so a subclass cannot change which field each one writes. This
     * one sets the int retries under a113, which is separate from the Integer retryCount under
     * a34.
     */
    public final void setRetries(int value) {
        this.retries = value;
    }

    public final void setQuality(Integer quality) {
        this.quality = quality;
    }

    public final void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * Stores its argument in encoding under a99, not in appId under a4; appId is set by
     * setSessionToken.
     */
    public final void setAppId(String encoding) {
        this.encoding = encoding;
    }

    /**
     * Stores the caller's list itself; a null argument is accepted and leaves the field null.
     */
    public final void setIds(List<String> ids) {
        this.ids = ids;
    }

    public final void setHeaders(Map<String, String> headers) {
        this.headers = headers;
    }

    public final void setKeySet(Set<String> keySet) {
        this.keySet = keySet;
    }

    public final void setVerified(boolean value) {
        this.verified = value;
    }

    /**
     * Sets the int flags under a127, which is unrelated to the flagsMap map under a50.
     */
    public final void setFlags(int flags) {
        this.flags = flags;
    }

    public final void setBatteryLevel(Integer batteryLevel) {
        this.batteryLevel = batteryLevel;
    }

    public final void setSizeLimit(Long sizeLimit) {
        this.sizeLimit = sizeLimit;
    }

    public final void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public final void setSampleIds(List<String> sampleIds) {
        this.sampleIds = sampleIds;
    }

    public final void setFlagsMap(Map<String, String> flagsMap) {
        this.flagsMap = flagsMap;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setRetryCount(Integer retryCount) {
        this.retryCount = retryCount;
    }

    public final void setMinLatency(Long minLatency) {
        this.minLatency = minLatency;
    }

    /**
     * Stores its argument in payloadType under a96; deviceModel under a5 is set by
     * setDeviceModelValue.
     */
    public final void setDeviceModel(String payloadType) {
        this.payloadType = payloadType;
    }

    public final void setListA(List<String> listA) {
        this.listA = listA;
    }

    public final void setEventData(Map<String, Object> eventData) {
        this.eventData = eventData;
    }

    public final void setOffset(int offset) {
        this.offset = offset;
    }

    public final void setPriority(Integer priority) {
        this.priority = priority;
    }

    public final void setElapsedMs(Long elapsedMs) {
        this.elapsedMs = elapsedMs;
    }

    public final void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public final void setTags(List<String> tags) {
        this.tags = tags;
    }

    public final void setSettingsMap(Map<String, String> settingsMap) {
        this.settingsMap = settingsMap;
    }

    public final void setTagSet(Set<Object> tagSet) {
        this.tagSet = tagSet;
    }

    public final void setPort(int port) {
        this.port = port;
    }

    public final void setPageIndex(Integer pageIndex) {
        this.pageIndex = pageIndex;
    }

    public final void setMaxLatency(Long maxLatency) {
        this.maxLatency = maxLatency;
    }

    public final void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public final void setListB(List<String> listB) {
        this.listB = listB;
    }

    public final void setExtraParams(Map<String, Object> extraParams) {
        this.extraParams = extraParams;
    }

    public final void setEnabled(int value) {
        this.enabled = value;
    }

    public final void setMode(Integer mode) {
        this.mode = mode;
    }

    public final void setCountry(String country) {
        this.country = country;
    }

    /**
     * Keeps the caller's list, so later edits to the list or to its inner maps also change the
     * payload.
     */
    public final void setRecords(List<Map<String, Object>> records) {
        this.records = records;
    }

    public final void setAttributes(Map<String, Object> attributes) {
        this.attributes = attributes;
    }

    public final void setMinCount(int value) {
        this.minCount = value;
    }

    public final void setSequence(Integer sequence) {
        this.sequence = sequence;
    }

    public final void setUserId(String userId) {
        this.userId = userId;
    }

    public final void setMetaMap(Map<String, Object> metaMap) {
        this.metaMap = metaMap;
    }

    /**
     * width and height are set by separate calls, and either one left unset stays 0.
     */
    public final void setWidth(int width) {
        this.width = width;
    }

    public final void setDensityLevel(Integer densityLevel) {
        this.densityLevel = densityLevel;
    }

    public final void setStartTime(Long startTime) {
        this.startTime = startTime;
    }

    public final void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public final void setWarnings(List<String> warnings) {
        this.warnings = warnings;
    }

    public final void setScoreMap(Map<String, Integer> scoreMap) {
        this.scoreMap = scoreMap;
    }

    public final void setUserAgent(String userAgent) {
        this.userAgent = userAgent;
    }

    public final void setVersion(String version) {
        this.version = version;
    }

    public final void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public final void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public final void setCategory(String category) {
        this.category = category;
    }

    public final void setOrientation(String orientation) {
        this.orientation = orientation;
    }

    public final void setZone(String zone) {
        this.zone = zone;
    }

    public final void setAction(String action) {
        this.action = action;
    }

    public final void setRank(int rank) {
        this.rank = rank;
    }

    public final void setCacheKey(String cacheKey) {
        this.cacheKey = cacheKey;
    }

    public final void setMapA(Map<String, Object> mapA) {
        this.mapA = mapA;
    }

    public final void setDepth(int depth) {
        this.depth = depth;
    }

    public final void setSignature(String signature) {
        this.signature = signature;
    }

    public final void setDurations(Map<String, Long> durations) {
        this.durations = durations;
    }

    public final void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public final void setCountsMap(Map<String, Integer> countsMap) {
        this.countsMap = countsMap;
    }

    /**
     * Writes osVersion under a2; no other setter here assigns that field.
     */
    public final void setOsVersion2(String osVersion) {
        this.osVersion = osVersion;
    }

    public final void setCounters(Map<String, Long> counters) {
        this.counters = counters;
    }

    /**
     * Writes appId under a4, the only setter in this class that assigns it.
     */
    public final void setSessionToken(String value) {
        appId = value;
    }

    public final void setThresholds(Map<String, Integer> thresholds) {
        this.thresholds = thresholds;
    }

    /**
     * Writes deviceModel under a5, while setDeviceModel writes payloadType.
     */
    public final void setDeviceModelValue(String deviceModel) {
        this.deviceModel = deviceModel;
    }

    /**
     * Sets fallbackKey under a29 with no check, so a null or empty argument is stored as given.
     */
    public final void setFallbackKey(String value) {
        this.fallbackKey = value;
    }

    public final void setExtraA(Map<String, String> extraA) {
        this.extraA = extraA;
    }

    public final void setMaxCount(int maxCount) {
        this.maxCount = maxCount;
    }

    public final void setLevel(Integer level) {
        this.level = level;
    }

    public final void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public final void setHeaderMap(Map<String, Object> headerMap) {
        this.headerMap = headerMap;
    }

    public final void setChannel(String channel) {
        this.channel = channel;
    }

    public final void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public final void setCarrier(String carrier) {
        this.carrier = carrier;
    }

    public final void setNetworkType(String networkType) {
        this.networkType = networkType;
    }

    public final void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    /**
     * Writes sdkVersionValue under a19, leaving sdkVersion under a1 as it was, even though the
     * parameter is named sdkVersion.
     */
    public final void setSdkVersionValue(String sdkVersion) {
        this.sdkVersionValue = sdkVersion;
    }

    public final void setRegion(String region) {
        this.region = region;
    }

    public final void setCookieName(String cookieName) {
        this.cookieName = cookieName;
    }

    public final void setHashValue(String hashValue) {
        this.hashValue = hashValue;
    }

    public final void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public final void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
    }

    public final void setClientKey(String clientKey) {
        this.clientKey = clientKey;
    }

    public final void setBuildTag(String buildTag) {
        this.buildTag = buildTag;
    }

    public final void setLocale(String locale) {
        this.locale = locale;
    }

    public final void setExtraB(Map<String, String> extraB) {
        this.extraB = extraB;
    }

    /**
     * host under a108 and hostName under a126 are separate fields with separate setters, so
     * setting one leaves the other unchanged.
     */
    public final void setHost(String host) {
        this.host = host;
    }

    public final void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public final void setToken(String token) {
        this.token = token;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public final void setSubcategory(String subcategory) {
        this.subcategory = subcategory;
    }

    public final void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * path, protocol, port and hostName are each set on their own; nothing here combines them or
     * checks that they agree.
     */
    public final void setPath(String path) {
        this.path = path;
    }

    public final void setReferrer(String referrer) {
        this.referrer = referrer;
    }

    /**
     * Like every setter here, it stores the argument as given, so null clears the field.
     */
    public final void setProtocol(String protocol) {
        this.protocol = protocol;
    }

}
