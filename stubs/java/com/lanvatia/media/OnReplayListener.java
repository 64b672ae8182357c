// Stand-in for the speech evaluation SDK's replay callback.
package com.lanvatia.media;

import com.lanvatia.cube.util.constant.ErrorCode;

public interface OnReplayListener {
    void onBeforeReplay(long errorCode);

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);

    void onAfterReplay(int resultCode);
}
