/*
 * Turns the JSON result of a speech evaluation into fields of a VoxResult: a color grade per
 * detail entry, an overall score and per-phone score list for cn_word_score, and a comma-joined
 * appraisal string. Each setLanvaTiaResult overload runs one setWordsScore variant and then
 * setAudioScores on the same result object, so the two steps fill different fields of one
 * VoxResult. Both variants use the same bands: a score of 80 or more grades 1, 55 to 79 grades 0,
 * and below 55 grades 2. Callers must set voxResult.mVoxType first, because the key read from each
 * detail and the rescoring path both depend on it.
 */
package com.lanvatia;

import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 处理语音评测返回参数，处理每个字的评分
 */
public class ChiVoiceScoreUtil {

    public static final int SUBJECT_TYPE_CHINESE = 1;     // 1：中文评测
    public static final int SUBJECT_TYPE_ENGLISH = 2;     // 2：英文评测


    /**
     * Path used by LanvatiaEvalService for Chinese types: the grades come out as a digit string
     * with one digit per detail.
     */
    public static void setLanvaTiaResult(JSONObject resultJson, VoxResult voxResult) {
        setWordsScore(resultJson, voxResult);//设置每个字的颜色标注分数
        setAudioScores(resultJson, voxResult);
    }

    /**
     * Path for the other types, with the question text as sentence: the grades come out as JSON
     * array text with one object per detail.
     */
    public static void setLanvaTiaResult(String sentence, JSONObject resultJson, VoxResult voxResult) {
        setWordsScore(sentence, resultJson, voxResult);//设置每个字的颜色标注分数
        setAudioScores(resultJson, voxResult);
    }


    /**
     * 设置每个字的颜色标注分数
     * |-details:[{
     * 起始位置 beginindex;
     * 结束位置 endindex;
     * 置信度 confidence;
     * 识别字符 char;
     * 扩展字段extends:[
     * 分数 score;
     * 建议 recommend;
     * 标签 features
     * ];
     * 发音信息 phone:[
     * {
     * 起始位置 bgindex;
     * 结束位置 edindex;
     * char:;
     * 置信度 confidence;
     * -音素评分扩展信息 extend:[
     * 分数 score;
     * 发音建议recommend;
     * 标签 features;
     * 热音提示 hot;
     * ]
     * </p>
     * }]
     * }]
     *
     */
    public static void setWordsScore(String sentence, JSONObject resultJson, VoxResult voxResult) {
        // A null argument, an empty sentence or a result without a details array returns early and
        // leaves colorNote as it was.
        if (resultJson == null || voxResult == null || sentence == null) {
            return;
        }

        if (TextUtils.isEmpty(sentence)) {
            return;
        }

        JSONArray details = resultJson.optJSONArray("details");
        if (details == null)
            return;
        JSONObject word = null;
        String ch = "";
        int fromIndex = 0;
        JSONArray resultArr = new JSONArray();
        // Only the sentence is lower-cased; the detail text is searched for exactly as returned.
        sentence = sentence.toLowerCase();
        for (int i = 0; i < details.length(); i++) {
            word = new JSONObject();
            JSONObject detailsObject = details.optJSONObject(i);
            try {
                // en_pred_score details carry their text under "text", and all other types under
                // "char"; a missing key gives an empty string.
                if (voxResult.mVoxType == IVoxService.VoxType.en_pred_score) {
                    ch = detailsObject.optString("text");
                } else {
                    ch = detailsObject.optString("char");
                }
                //index是截取字符在源字符中的开始位置
                int index = sentence.indexOf(ch, fromIndex);
                // The next search starts at the last character of this match: "cat" found at index
                // 4 gives fromIndex 6. A miss gives index -1 and so fromIndex ch.length() - 2.
                fromIndex = index + ch.length() - 1;
                word.put("word", ch);
                word.put("beginindex", detailsObject.optInt("beginindex"));
                word.put("endindex", detailsObject.optInt("endindex"));
                // A missing score reads as 0 and therefore grades 2.
                int score = detailsObject.optInt("score");
                int colorScore = 1;        //绿色
                // Worked example: scores 90, 60 and 40 grade 1, 0 and 2.
                if (score < 80) {
                    colorScore = 2;        //红色
                    if (score >= 55) {
                        colorScore = 0;        //黄色
                    }
                }
                word.put("score", colorScore);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            resultArr.put(word);
        }

        // Each entry holds word, beginindex, endindex and, under score, the grade in place of the
        // raw score.
        voxResult.colorNote = resultArr.toString();
    }


    /**
     * 设置每个字的颜色标注分数
     * |-details:[{
     * 起始位置 beginindex;
     * 结束位置 endindex;
     * 置信度 confidence;
     * 识别字符 char;
     * 扩展字段extends:[
     * 分数 score;
     * 建议 recommend;
     * 标签 features
     * ];
     * 发音信息 phone:[
     * {
     * 起始位置 bgindex;
     * 结束位置 edindex;
     * char:;
     * 置信度 confidence;
     * -音素评分扩展信息 extend:[
     * 分数 score;
     * 发音建议recommend;
     * 标签 features;
     * 热音提示 hot;
     * ]
     * </p>
     * }]
     * }]
     */
    public static void setWordsScore(JSONObject resultJson, VoxResult voxResult) {
        // Only null arguments return before the details lookup; a missing details array returns
        // after the rescoring step.
        if (resultJson == null || voxResult == null) {
            return;
        }

        JSONArray details = resultJson.optJSONArray("details");

        // For cn_word_score the details come from the copy of the result that VowelUtils
        // post-processes; if that throws anything, the raw details are used instead.
        if (voxResult.mVoxType == IVoxService.VoxType.cn_word_score) {
            try {
                //重新计算分数
                details = VowelUtils.getInstance().resultPostProcess(resultJson).optJSONArray("details");
            } catch (Exception e) {
                e.printStackTrace();
                details = resultJson.optJSONArray("details");
            }
        }
        if (details == null)
            return;
        String colorNote = "";
        for (int i = 0; i < details.length(); i++) {
            JSONObject detailsObject = details.optJSONObject(i);
            int colorScore = 1;        //绿色
            int score = detailsObject.optInt("score");
            if (score >= 80) {
            } else if (score >= 55) {
                colorScore = 0;        //黄色
            } else {
                colorScore = 2;        //红色
            }
            // Grades are appended in detail order, so scores 85, 60 and 30 give "102"; an empty
            // details array gives "".
            colorNote += colorScore;
        }

        // For cn_word_score the overall and pinyin scores come from the first detail only, if there
        // is one. getLanvaTiaResult later overwrites overall with result.overall.
        if (voxResult.mVoxType == IVoxService.VoxType.cn_word_score && details.length() > 0) {
            JSONObject word = details.optJSONObject(0);
            voxResult.overall = word.optInt("score");

            // pinYinScore is replaced only when the first detail has a phone array; each entry
            // becomes a KeyValuePair of its char and its score as text.
            JSONArray phoneScore = word.optJSONArray("phone");
            if (phoneScore != null) {
                Log.d("phoneScore", phoneScore.toString());

                voxResult.pinYinScore = new ArrayList<KeyValuePair>();
                for (int i = 0; i < phoneScore.length(); i++) {
                    JSONObject jsonObject = phoneScore.optJSONObject(i);
                    KeyValuePair keyValuePair = new KeyValuePair(jsonObject.optString("char"), jsonObject.optString("score"));
                    voxResult.pinYinScore.add(keyValuePair);
                }
            }
        }

        voxResult.colorNote = colorNote;
    }

    /**
     * 设置朗读短文的的相关字段
     */
    public static void setAudioScores(JSONObject scoreJson, VoxResult voxResult) {
        // appraise is left untouched when either argument is null, when details is missing or when
        // the result has no fluency key.
        if (scoreJson == null || voxResult == null) {
            return;
        }
        JSONArray details;
        details = scoreJson.optJSONArray("details");
        if (details == null)
            return;
        if (scoreJson.has("fluency")) {
            String fluency = null;
            // en_pred_score gives fluency as a plain value; other types nest it in an object, and
            // that object's overall field is used.
            if (voxResult.mVoxType == IVoxService.VoxType.en_pred_score) {
                fluency = scoreJson.optString("fluency");
            } else {
                fluency = scoreJson.optJSONObject("fluency").optString("overall");
            }
            // optString gives an empty string when overall is missing, so that slot of appraise is
            // then empty.
            String overall = scoreJson.optString("overall");
            int rightCount = 0;

            for (int i = 0; i < details.length(); i++) {
                JSONObject detailsObject = details.optJSONObject(i);
                int score = detailsObject.optInt("score");
                // A detail counts as right at a score of 20 or more, a much lower bar than the
                // color bands.
                if (score >= 20)
                    rightCount++;
            }
            // Integer percentage, truncated. 7 right out of 9 gives 77; no details give 0.
            String accuracy = "" + (details.length() == 0 ? 0 : rightCount * 100 / details.length());
            // appraise joins overall, accuracy and fluency with commas, for example "78,77,80".
            voxResult.appraise = overall + "," + accuracy + "," + fluency;
        }
    }
}
