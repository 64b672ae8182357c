// Stand-in for the speech evaluation SDK's recording callback.
package com.lanvatia.core;

import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.util.constant.ErrorCode;

public interface OnLaunchProcessListener {
    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);

    void onRealTimeVolume(double vol);

    void onBeforeLaunch(long errorCode);

    void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile);
}
