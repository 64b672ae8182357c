/*
 * Fans record and replay events out to registered listeners in the order they were added. The
 * record and replay listeners are kept in separate lists, so each kind only receives its own
 * events.
 */
package com.lanvatia;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 评测数据监听
 */
public class VoxEvalObserver {
    private List<VoxEvalRecordListener> mRecordListeners;
    private List<VoxEvalReplayListener> mReplayListeners;

    public VoxEvalObserver() {
        mRecordListeners = new ArrayList<>();
        mReplayListeners = new ArrayList<>();
    }

    public void addRecordListener(VoxEvalRecordListener listener) {
        // contains uses equals, so a listener added twice is stored once and notified once per
        // event.
        if (!mRecordListeners.contains(listener)) {
            mRecordListeners.add(listener);
        }
    }

    public void removeRecordListener(VoxEvalRecordListener listener) {
        // Removing a listener that was never added does nothing.
        mRecordListeners.remove(listener);
    }

    public void addReplayListener(VoxEvalReplayListener listener) {
        if (!mReplayListeners.contains(listener)) {
            mReplayListeners.add(listener);
        }
    }

    public void removeReplayListener(VoxEvalReplayListener listener) {
        mReplayListeners.remove(listener);
    }

    public void notifyRecordError(int status) {
        for (int i = 0; i < mRecordListeners.size(); i++) {
            mRecordListeners.get(i).onError(status);
        }
    }

    public void notifyRecordStart() {
        for (int i = 0; i < mRecordListeners.size(); i++) {
            mRecordListeners.get(i).onStart();
        }
    }

    public void notifyRecordResult(int resultCode, boolean isFast, String colorStr, VoxResult voxResult, JSONObject descJson) {
        for (int i = 0; i < mRecordListeners.size(); i++) {
            mRecordListeners.get(i).onResult(resultCode, isFast, colorStr, voxResult, descJson);
        }
    }

    /**
     * Record listeners receive null for both the VoxResult and the JSON arguments.
     */
    public void notifyRecordResult(int resultCode, boolean isFast, String colorStr) {
        notifyRecordResult(resultCode, isFast, colorStr, null, null);
    }

    public void notifyReplayError(int status) {
        for (int i = 0; i < mReplayListeners.size(); i++) {
            mReplayListeners.get(i).onError(status);
        }
    }

    public void notifyReplayStart() {
        for (int i = 0; i < mReplayListeners.size(); i++) {
            mReplayListeners.get(i).onStart();
        }
    }

    public void notifyReplayFinish() {
        for (int i = 0; i < mReplayListeners.size(); i++) {
            mReplayListeners.get(i).onFinish();
        }
    }
}
