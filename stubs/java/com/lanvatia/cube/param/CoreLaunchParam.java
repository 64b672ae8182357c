// Stand-in for the speech evaluation SDK's recording parameters.
package com.lanvatia.cube.param;

import com.lanvatia.core.CoreType;
import com.lanvatia.cube.pattern.Rank;

import org.json.JSONException;
import org.json.JSONObject;

public class CoreLaunchParam {
    private final boolean online;
    private final Request request = new Request();

    public CoreLaunchParam(boolean online, CoreType coreType, String refText, boolean realTimeFeedback) {
        this(online, coreType, false, refText, realTimeFeedback);
    }

    public CoreLaunchParam(boolean online, CoreType coreType, boolean phoneOutput, String refText,
                           boolean realTimeFeedback) {
        this.online = online;
        request.coreType = coreType;
        request.phoneOutput = phoneOutput;
        request.refText = refText;
        request.realTimeFeedback = realTimeFeedback;
    }

    public boolean isOnline() {
        return online;
    }

    public void setRes(String res) {
        request.res = res;
    }

    public void setRank(Rank rank) {
        request.rank = rank;
    }

    public Request getRequest() {
        return request;
    }

    public static class Request {
        private CoreType coreType;
        private String refText;
        private boolean phoneOutput;
        private boolean realTimeFeedback;
        private String res;
        private Rank rank;
        private boolean attachAudioUrl;

        public void setAttachAudioUrl(boolean attachAudioUrl) {
            this.attachAudioUrl = attachAudioUrl;
        }

        public boolean isAttachAudioUrl() {
            return attachAudioUrl;
        }

        public CoreType getCoreType() {
            return coreType;
        }

        public String getRefText() {
            return refText;
        }

        public JSONObject toJson() throws JSONException {
            JSONObject json = new JSONObject();
            json.put("coreType", coreType.name());
            json.put("refText", refText);
            json.put("phoneOutput", phoneOutput);
            json.put("realTimeFeedback", realTimeFeedback);
            if (rank != null) {
                json.put("rank", rank.getValue());
            }
            if (res != null) {
                json.put("res", res);
            }
            json.put("attachAudioUrl", attachAudioUrl);
            return json;
        }
    }
}
