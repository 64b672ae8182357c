/*
 * Callbacks for one recording: its start, an error code, or the result.
 */
package com.lanvatia;

import org.json.JSONObject;

public interface VoxEvalRecordListener {
    void onStart();

    void onError(int errorCode);

    void onResult(int resultCode, boolean isFast, String colorStr, VoxResult voxresult, JSONObject describeJson);
}
