// Stand-in for the RTC SDK's auth info.
package com.alivc.rtc;

import java.util.Arrays;

public class AliRtcAuthInfo {
    public String mAppid;
    public String mToken;
    public String mNonce;
    public String mConferenceId;
    public String mUserId;
    public long mTimestamp;
    public String[] mGslb;
    public String[] mAgent;

    @Override
    public String toString() {
        return "AliRtcAuthInfo{appid=" + mAppid + ", conferenceId=" + mConferenceId + ", userId=" + mUserId
                + ", timestamp=" + mTimestamp + ", gslb=" + Arrays.toString(mGslb) + ", agent=" + Arrays.toString(mAgent) + "}";
    }
}
