package com.lanvatia;

import android.content.Context;

/**
 * Evaluation service contract. Callbacks go to the listener passed in and also to everyone
 * registered on getVoiceEvalObserver.
 */
public interface IVoxService {
    String SERVICE_NAME = "vox_eval_srv";


    /**
     * Types without their own case in LanvatiaEvalService.startRecord, including cn_sent_raw, are
     * launched as cn_sent_raw.
     */
    enum VoxType {en_word_score, en_sent_score, cn_word_score, cn_sent_score, cn_pho_score, cn_sent_raw, en_strn_exam, en_pred_score, en_word_child, en_sent_child, A, B, C, E, G, H}

    /**
     * 设置评测参数
     *
     * @param appKey           chivox提供的appKey
     * @param secretKey        chivox提供的secretKey
     * @param userId           用户唯一标识
     * @param debugEnable      是否开启debug
     * @param downloadFilePath 下载文件的路径
     * @param resdirectory     资源目录
     */
    void setConfig(boolean isOnline, String appKey, String secretKey, String userId, boolean debugEnable, String downloadFilePath, String resdirectory);

    /**
     * Asynchronous. Completion is reported to Unity rather than to a listener, and the call does
     * nothing once isValid is true.
     */
    void initEngine(Context context);

    boolean isValid();

    /**
     * 开始语音录音
     *
     * @param maxRecordTime 录音超时时长
     */
    void startRecord(Context context, VoxType type, long maxRecordTime, String shortQuestion, VoxEvalRecordListener listener);

    /**
     * 停止语音录音
     */
    void stopRecord();

    /**
     * 开始播放录音
     */
    void startReplay(Context context, VoxEvalReplayListener listener);

    /**
     * 停止录音播放
     */
    void stopReplay();

    /**
     * 是否正在录音
     */
    boolean isRecording();

    /**
     * 是否正在播放
     */
    boolean isReplaying();

    /**
     * The same observer instance for the whole life of the service.
     */
    VoxEvalObserver getVoiceEvalObserver();

    /**
     * 释放资源
     */
    void release();
}
