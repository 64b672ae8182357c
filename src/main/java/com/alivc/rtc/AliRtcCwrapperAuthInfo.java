/*
 * Holds the eight join parameters that the native plugin passes to
 * AliRtcEngineCwrapper.joinChannel; they are set once in the constructor and only read through
 * getters.
 */
package com.alivc.rtc;

/**
 * Auth info as the native plugin hands it to AliRtcEngineCwrapper.joinChannel. gslb and agent
 * are JSON array strings.
 */
public class AliRtcCwrapperAuthInfo {
    private String appid;
    private String token;
    private String nonce;
    private String conferenceId;
    private String userId;
    /**
     * A plain long; the tests and the example pass it in seconds.
     */
    private long timestamp;
    /**
     * Read through getmGslb, not getGslb; the wrapper parses this string and agent into string
     * arrays.
     */
    private String gslb;
    private String agent;

    public AliRtcCwrapperAuthInfo(String appid, String token, String nonce, String conferenceId, String userId,
                                  long timestamp, String gslb, String agent) {
        this.appid = appid;
        this.token = token;
        this.nonce = nonce;
        this.conferenceId = conferenceId;
        this.userId = userId;
        this.timestamp = timestamp;
        this.gslb = gslb;
        this.agent = agent;
    }

    public String getAppid() {
        return appid;
    }

    public String getToken() {
        return token;
    }

    public String getNonce() {
        return nonce;
    }

    public String getConferenceId() {
        return conferenceId;
    }

    public String getUserId() {
        return userId;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public String getmGslb() {
        return gslb;
    }

    public String getAgent() {
        return agent;
    }
}
