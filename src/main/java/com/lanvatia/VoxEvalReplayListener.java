/*
 * Callbacks for playback of the last recording: start, error, finish.
 */
package com.lanvatia;

/**
 * 录音回放监听接口
 */
public interface VoxEvalReplayListener {
    void onStart();

    void onError(int errorCode);

    void onFinish();
}
