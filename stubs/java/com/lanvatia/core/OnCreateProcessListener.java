// Stand-in for the speech evaluation SDK's engine creation callback.
package com.lanvatia.core;

import com.lanvatia.cube.util.constant.ErrorCode;

public interface OnCreateProcessListener {
    void onCompletion(int resultCode, Engine engine);

    void onError(int errorCode, ErrorCode.ErrorMsg errorMsg);
}
