/*
 * A serializable value object filled from one evaluation result; every field is public and written
 * directly by ChiVoiceScoreUtil and LanvatiaEvalService. colorNote holds either a digit string or
 * JSON array text, depending on the scoring path. toString leaves out pinYinScore, mVoxType and
 * mSubject.
 */
package com.lanvatia;

import java.io.Serializable;
import java.util.List;

public class VoxResult implements Serializable {
    /**
     * 录音地址
     */
    public String audioUrl;
    /**
     * 评测结果
     */
    public String result;
    /**
     * 总分
     */
    public int overall;
    /**
     * 颜色标注
     */
    public String colorNote;
    /**
     * 拼音分数
     */
    public List<KeyValuePair> pinYinScore;
    /**
     * 评语
     */

    public String appraise;
    /**
     * 评测类型
     */
    public IVoxService.VoxType mVoxType;
    /**
     * 题目类型
     */
    public int mSubject;
    /**
     * 答案id-网络
     */
    public String mRecordTokenId;

    @Override
    public String toString() {
        return "VoxResult{" +
                "audioUrl='" + audioUrl + '\'' +
                ", result=" + result +
                ", overall=" + overall +
                ", colorNote=" + colorNote +
                ", appraise=" + appraise +
                ", recordId=" + mRecordTokenId +
                '}';
    }
}
