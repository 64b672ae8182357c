package com.lanvatia;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rescores word results from their phones.
 */
public class VowelUtils {

    private static final VowelUtils mInstance = new VowelUtils();

    public static VowelUtils getInstance() {
        return mInstance;
    }

    /**
     * Returns a copy of the result in which each detail with a phone array gets the rounded mean
     * of its phones' scores. Details without phones keep their score.
     */
    public JSONObject resultPostProcess(JSONObject result) throws JSONException {
        JSONObject copy = new JSONObject(result.toString());
        JSONArray details = copy.optJSONArray("details");
        for (int i = 0; details != null && i < details.length(); i++) {
            JSONObject detail = details.getJSONObject(i);
            JSONArray phones = detail.optJSONArray("phone");
            if (phones == null || phones.length() == 0) {
                continue;
            }
            double sum = 0;
            for (int j = 0; j < phones.length(); j++) {
                sum += phones.getJSONObject(j).optDouble("score", 0);
            }
            detail.put("score", Math.round(sum / phones.length()));
        }
        return copy;
    }
}
