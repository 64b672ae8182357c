/*
 * Drives the speech evaluation engine for a Unity host and reports results to listeners. setConfig
 * stores credentials and the online flag; initEngine extracts the provision file, then creates the
 * engine on a worker thread and reports the outcome to Unity; startRecord launches one evaluation
 * and hands the result to the caller's listener and to every listener on the shared observer.
 * mStatus gates the cycle: startRecord runs only from IDLE, and the launch callbacks, stopRecord
 * and the replay callbacks return it to IDLE. The RecordFile from the last result is kept so that
 * startReplay can play it back. setConfig has to come before initEngine, whose engine startRecord
 * then uses.
 */
package com.lanvatia;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.lanvatia.core.CoreService;
import com.lanvatia.core.CoreType;
import com.lanvatia.core.Engine;
import com.lanvatia.core.OnCreateProcessListener;
import com.lanvatia.core.OnLaunchProcessListener;
import com.lanvatia.cube.NativeResource;
import com.lanvatia.cube.output.JsonResult;
import com.lanvatia.cube.output.RecordFile;
import com.lanvatia.cube.param.CoreCreateParam;
import com.lanvatia.cube.param.CoreLaunchParam;
import com.lanvatia.cube.pattern.Rank;
import com.lanvatia.cube.util.FileHelper;
import com.lanvatia.cube.util.constant.ErrorCode;
import com.lanvatia.media.AudioFormat;
import com.lanvatia.media.OnReplayListener;
import com.cyvorio.common.device.MD5Util;
import com.unity3d.player.UnityPlayer;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is normally reached through getInstance, but the public constructor allows more;
 * every instance shares the static configuration fields and has its own observer and engine
 * reference.
 */
public class LanvatiaEvalService implements IVoxService {
    private static final String TAG = "LanvatiaEvalService";
    /**
     * 评测服务单例
     */
    private static LanvatiaEvalService mInstance = null;
    /**
     * 核心服务
     */
    private CoreService mCoreService;
    /**
     * 评测数据监听Observer
     */
    private VoxEvalObserver mEvalObserver = new VoxEvalObserver();


    /**
     * Set to RECORDING or REPLAYING when an action starts, and back to IDLE by the callbacks and
     * by stopRecord.
     */
    private Status mStatus;
    /**
     * 评测引擎执行中标识
     */
    private boolean mIsRecording;
    /**
     * 是否正在播放录音
     */
    private boolean mIsReplaying;
    private Context mContext;
    /**
     * 上次录音结果
     */
    private RecordFile mRecordFile;
    /**
     * 评测类型
     */
    private VoxType mVoxType;

    /**
     * 短文问题
     */
    private String mShortQuestion;

    /**
     * Null until the engine-create callback runs on the worker thread; release sets it back to
     * null.
     */
    private Engine mEngine;

    /**
     * Static, so values from setConfig are shared by every instance; initConfig substitutes
     * defaults for any left null.
     */
    private static String appKey;
    private static String secretKey;
    private static String userId;
    private static String downloadFilePath;
    private static String resdirectory;
    private static boolean debugEnable;
    private int redoTime;
    /**
     * Chooses the server parameters in initCore and is passed to every CoreLaunchParam that
     * startRecord builds.
     */
    private boolean mIsOnline;

    /**
     * Creates the shared instance on first use and returns that same instance afterwards.
     */
    public static LanvatiaEvalService getInstance() {
        if (mInstance == null) {
            mInstance = new LanvatiaEvalService();
        }
        return mInstance;
    }

    public LanvatiaEvalService() {
        mCoreService = CoreService.getInstance();
        mStatus = Status.IDLE;
    }

    /**
     * The credential fields reach AIConfig only when initEngine runs initConfig, whereas mIsOnline
     * is read directly by initCore and by each startRecord.
     */
    public void setConfig(boolean isOnline, String inAppKey, String inSecretKey, String uid, boolean inDebugEnable,
                          String inDownloadFilePath, String inResdirectory) {
        appKey = inAppKey;
        secretKey = inSecretKey;
        userId = uid;
        debugEnable = inDebugEnable;
        downloadFilePath = inDownloadFilePath;
        resdirectory = inResdirectory;
        mIsOnline = isOnline;
    }

    @Override
    public void initEngine(Context context) {
        // A valid engine makes this a no-op, so repeated calls do not create a second engine.
        if (mEngine != null && mEngine.isValid()) {
            return;
        }
        unzip(context);
    }

    @Override
    public boolean isValid() {
        return mEngine != null && mEngine.isValid();
    }

    /**
     * 解压assets中的资源文件
     */
    private void unzip(final Context context) {
        Log.d(TAG, "unzip start");

        // The provision file is extracted only when AIConfig has no path recorded yet, and its
        // absolute path is stored there.
        if (TextUtils.isEmpty(AIConfig.getInstance().getProvisionFile())) {
            File file = FileHelper.extractProvisionOnce(context, "aiengine.provision");
            AIConfig.getInstance().setProvisionFile(file.getAbsolutePath());
        }

        // Engine creation runs off the caller's thread. Unity gets "OnLanvatiaInitComplete" with "1"
        // on success or "2" on failure.
        ExecutorService executorService = Executors.newSingleThreadExecutor();
        executorService.submit(new Runnable() {
            @Override
            public void run() {
                // 初始化用户AIConfig
                initConfig(context);
                initCore(context, new OnCreateProcessListener() {
                    @Override
                    public void onCompletion(int resultCode, Engine engine) {
                        // The engine is also published through LanvaTiaEngineHelper. A null activity
                        // is fine because that constructor ignores it.
                        mEngine = engine;
                        LanvaTiaEngineHelper.getLanvaTiaEngineHelper(null).setEngine(engine);
                        byte[] buff = new byte[1024];
                        AIEngineProxy.aiengineOpt(engine, AIEngineProxy.AIENGINE_OPT_GET_MODULES, buff, 1024);
                        Log.v(TAG, "lanvatia mEngine init success !!!");
                        UnityPlayer.UnitySendMessage("NativePlugins", "OnLanvatiaInitComplete", "1");
                    }

                    @Override
                    public void onError(int errorCode, ErrorCode.ErrorMsg errorMsg) {
                        // On failure mEngine keeps its previous value and Unity is told "2".
                        UnityPlayer.UnitySendMessage("NativePlugins", "OnLanvatiaInitComplete", "2");
                        Log.e(TAG, "lanvatia mEngine init fail !!!");
                    }
                });
            }
        }, true);
        // shutdown lets the submitted task finish and then ends the thread; it does not wait, so
        // "unzip ended" is logged before the engine exists.
        executorService.shutdown();
        Log.d(TAG, "unzip ended");
    }

    private void initConfig(Context context) {
        // 初始化用户AIConfig
        AIConfig aiConfig = AIConfig.getInstance();
        // Null settings fall back to built-in defaults, and the user id is salted and MD5-encoded
        // before it reaches AIConfig; a null userId encodes a fixed id instead.
        aiConfig.setAppKey(appKey != null ? appKey : "YOUR_APP_KEY");
        aiConfig.setSecretKey(secretKey != null ? secretKey : "YOUR_SECRET_KEY");
        aiConfig.setUserId(MD5Util.encode(userId != null ? userId + "YOUR_USER_ID_SALT" : "com.cyvorio.rc"));
        aiConfig.setDebugEnable(debugEnable);
        aiConfig.setAudioFormat(AudioFormat.wav);
        aiConfig.setDownloadFilePath(downloadFilePath != null ? downloadFilePath : "mnt/sdcard/com.cyvorio.rc.download");
        // The resource directory is always the app files directory plus /Resources, and the
        // resdirectory field is not read here.
        aiConfig.setResdirectory(FileHelper.getFilesDir(context).getAbsolutePath() + "/Resources");
    }

    private void initCore(Context context, OnCreateProcessListener createListener) {
        // Only creates when no engine is held; offline mode loads native resources for the
        // en_sent_score and en_word_score cores only.
        if (mEngine == null) {
            CoreCreateParam coreCreateParam;
            if (mIsOnline) {
                coreCreateParam = getOnlineEngineParam();
            } else {
                String resDir = FileHelper.getFilesDir(context).getAbsolutePath();

                Log.d(TAG, "resDir:" + resDir);
                List<NativeResource> resources = new ArrayList<NativeResource>(2);
                resources.add(new NativeResource(CoreType.en_sent_score));
                resources.add(new NativeResource(CoreType.en_word_score));
                coreCreateParam = new CoreCreateParam(
                        resources, false
                );
            }

            // cfgText is only logged; a JSONException leaves it null.
            String cfgText = null;
            try {
                cfgText = coreCreateParam.getCoreCreateParams();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Log.d(TAG, "new cfgText:" + cfgText);
            // The creation result arrives later through createListener, either onCompletion or
            // onError.
            mCoreService.initCore(context, coreCreateParam, createListener);
            Log.d("Chivoice:UserId", mCoreService.getSdkVersion());
        }
    }

    @Override
    public void startRecord(final Context context, final VoxType type, long maxRecordTime, String shortQuestion,
                            final VoxEvalRecordListener listener) {
        Log.v(TAG, "startRecord");
        // A call while recording or replaying returns at once, and the listener is not called at
        // all.
        if (mStatus != Status.IDLE) {
            return;
        }
        mStatus = Status.RECORDING;
        mIsRecording = true;
        mVoxType = type;
        mContext = context;
        redoTime = 0;
        mShortQuestion = shortQuestion;
        CoreLaunchParam coreLaunchParam = null;

        switch (type) {
            // Both English word and sentence types are launched with the en_sent_score core.
            case en_word_score:
            case en_sent_score:
                coreLaunchParam = new CoreLaunchParam(
                        mIsOnline,
                        CoreType.en_sent_score,
                        shortQuestion,
                        false
                );
                break;
            // cn_word_score and cn_pho_score are both launched as cn_word_score with the extra
            // boolean set to true.
            case cn_word_score:
                coreLaunchParam = new CoreLaunchParam(
                        mIsOnline,
                        CoreType.cn_word_score,
                        true,
                        shortQuestion,
                        false
                );
                break;
            case cn_sent_score:
                coreLaunchParam = new CoreLaunchParam(
                        mIsOnline,
                        CoreType.cn_sent_raw,
                        false,
                        shortQuestion,
                        false
                );
                // cn_sent_score runs the cn_sent_raw core with this named resource attached.
                coreLaunchParam.setRes("chn.snt.G4");
                break;
            case cn_pho_score:
                coreLaunchParam = new CoreLaunchParam(
                        mIsOnline,
                        CoreType.cn_word_score,
                        true,
                        shortQuestion,
                        false
                );
                break;
            case en_strn_exam:
                coreLaunchParam = new CoreLaunchParam(
                        mIsOnline,
                        CoreType.en_strn_exam,
                        shortQuestion,
                        false
                );
                break;
            case en_pred_score:
                coreLaunchParam = new CoreLaunchParam(
                        mIsOnline,
                        CoreType.en_pred_score,
                        shortQuestion,
                        false
                );
                break;
            case en_word_child:
            case en_sent_child:
                coreLaunchParam = new CoreLaunchParam(
                        mIsOnline,
                        mIsOnline?CoreType.en_sent_child:CoreType.en_sent_score,
                        shortQuestion,
                        false
                );

                break;
            default:
                coreLaunchParam = new CoreLaunchParam(
                        mIsOnline,
                        CoreType.cn_sent_raw,
                        false,
                        shortQuestion,
                        false
                );
                break;
        }

        // Every type is scored on the rank100 scale and requests an attached audio URL.
        coreLaunchParam.setRank(Rank.rank100);
        coreLaunchParam.getRequest().setAttachAudioUrl(true);

        mCoreService.recordStart(context, mEngine, maxRecordTime, coreLaunchParam,
                new OnLaunchProcessListener() {
                    @Override
                    public void onError(int status, ErrorCode.ErrorMsg errorMsg) {
                        // The caller's listener is told first and then the observer's listeners,
                        // and status returns to IDLE so that a new recording can start.
                        Log.e(TAG, "lanvatia record error, errorCode: " + status + ", text: " + errorMsg.getDescription());
                        if (listener != null) {
                            listener.onError(status);
                        }
                        getVoiceEvalObserver().notifyRecordError(status);
                        mIsRecording = false;
                        mStatus = Status.IDLE;
                    }

                    @Override
                    public void onRealTimeVolume(double vol) {
                    }

                    @Override
                    public void onBeforeLaunch(long errorCode) {
                        if (listener != null) {
                            listener.onStart();
                        }
                        getVoiceEvalObserver().notifyRecordStart();
                    }

                    @Override
                    public void onAfterLaunch(int resultCode, JsonResult jsonResult, RecordFile recordFile) {
                        Log.v(TAG, "resultCode->" + resultCode + " jsonResult->" + jsonResult + " recordFile->" + recordFile);
                        LanvatiaEvalService.this.onAfterLaunch(resultCode, jsonResult, recordFile, type, listener);
                        mIsRecording = false;
                        mStatus = Status.IDLE;
                    }
                });
    }

    @Override
    public void stopRecord() {
        mIsRecording = false;
        Log.v(TAG, "stopRecord");
        if (mEngine != null && mEngine.isRunning()) {
            mCoreService.recordStop(mEngine);
        }
        mStatus = Status.IDLE;
    }

    @Override
    public void startReplay(final Context context, final VoxEvalReplayListener listener) {
        // Nothing happens until a first result has stored mRecordFile.
        if (mRecordFile == null) {
            return;
        }
        mStatus = Status.REPLAYING;
        Log.v(TAG, "startReplay");
        File file = mRecordFile.getRecordFile();
        mCoreService.replayStart(context, file, new OnReplayListener() {
            @Override
            public void onBeforeReplay(long errorCode) {
                // mIsReplaying becomes true only once the engine reports that playback has
                // started.
                mIsReplaying = true;
                if (listener != null) {
                    listener.onStart();
                }
                getVoiceEvalObserver().notifyReplayStart();
            }

            @Override
            public void onError(int status, ErrorCode.ErrorMsg errorMsg) {
                mIsReplaying = false;
                if (listener != null) {
                    listener.onError(status);
                }
                getVoiceEvalObserver().notifyReplayError(status);
                mStatus = Status.IDLE;
            }

            @Override
            public void onAfterReplay(int resultCode) {
                mIsReplaying = false;
                if (listener != null) {
                    listener.onFinish();
                }
                getVoiceEvalObserver().notifyReplayFinish();
                mStatus = Status.IDLE;
            }
        });
    }

    @Override
    public void stopReplay() {
        // mStatus and mIsReplaying are left for the replay listener callbacks to reset.
        Log.v(TAG, "stopReplay");
        mCoreService.replayStop();
    }

    @Override
    public boolean isRecording() {
        return this.mIsRecording;
    }

    @Override
    public boolean isReplaying() {
        return mIsReplaying;
    }

    @Override
    public VoxEvalObserver getVoiceEvalObserver() {
        return mEvalObserver;
    }

    @Override
    public void release() {
        // Only a valid engine is destroyed. mEngine is cleared so that initEngine creates a new one;
        // the helper's copy is kept.
        if (isValid()) {
            mEngine.destory();
            mEngine = null;
        }
    }

    /**
     * Gives an empty string before any recording has produced a result.
     */
    public String getRecordFilePath() {
        return mRecordFile == null ? "" : mRecordFile.getRecordFile().getAbsolutePath();
    }

    /**
     * The raw result JSON text is passed on as colorStr together with a new, empty VoxResult, so
     * overall is 0 and the text is never blanked; if the text is not valid JSON, the describe
     * object is null. The result code passed on is always 0.
     */
    private void onAfterLaunch(int resultCode, JsonResult jsonResult,
                               RecordFile recordFile, VoxType type, VoxEvalRecordListener listener) {
        this.mRecordFile = recordFile;
        isChinese(type);
        try {
            notifyRecordResult(0, false, jsonResult.getJsonText(), new VoxResult(), new JSONObject(jsonResult.getJsonText()), listener);

        } catch (JSONException e) {
            notifyRecordResult(0, false, jsonResult.getJsonText(), new VoxResult(), null, listener);
        }
    }


    /**
     * Copies tokenId and the audio path, which is given a scheme prefix and an .mp3 suffix, and
     * then fills scores from the nested result object when it is present.
     */
    private VoxResult getLanvaTiaResult(JSONObject jsonObject, boolean isChinese) {
        VoxResult voxresult = new VoxResult();
        voxresult.mVoxType = mVoxType;
        voxresult.mRecordTokenId = jsonObject.optString("tokenId");
        String audioUrl = jsonObject.optString("audioUrl");
        voxresult.audioUrl = "http://" + audioUrl + ".mp3";
        JSONObject result = jsonObject.optJSONObject("result");
        if (result != null) {
            voxresult.result = result.toString();
            if (isChinese) {
                // Chinese types get the digit-string grades, while the others get the per-word
                // array matched against mShortQuestion.
                ChiVoiceScoreUtil.setLanvaTiaResult(result, voxresult);
                voxresult.overall = result.optInt("overall");
            } else {
                ChiVoiceScoreUtil.setLanvaTiaResult(mShortQuestion, result, voxresult);
                voxresult.overall = result.optInt("overall");
            }
        }
        return voxresult;
    }


    /**
     * True for the four cn_ types; every other type gives false.
     */
    private boolean isChinese(VoxType type) {
        boolean isChinese = false;
        switch (type) {
            case cn_word_score:
            case cn_sent_score:
            case cn_pho_score:
            case cn_sent_raw:
                isChinese = true;
                break;
            default:
                break;
        }
        return isChinese;
    }

    /**
     * An overall of 85 or more blanks colorStr before delivery, so 90 delivers "" while 84
     * delivers it unchanged. A listener that is also registered on the observer receives the
     * result twice.
     */
    private void notifyRecordResult(int resultCode, boolean isFast, String colorStr, VoxResult voxresult,
                                    JSONObject describeJson, VoxEvalRecordListener listener) {
        redoTime = 0;
        if (voxresult.overall >= 85) {
            colorStr = "";
        }
        if (listener != null) {
            listener.onResult(resultCode, isFast, colorStr, voxresult, describeJson);
        }
        getVoiceEvalObserver().notifyRecordResult(resultCode, isFast, colorStr, voxresult, describeJson);
    }

    /**
     * Delivers a result with no VoxResult or JSON, to the listener and to the observer alike.
     */
    private void notifyRecordResult(int resultCode, boolean isFast, String colorStr, VoxEvalRecordListener listener) {
        redoTime = 0;
        if (listener != null) {
            listener.onResult(resultCode, isFast, colorStr, null, null);
        }
        getVoiceEvalObserver().notifyRecordResult(resultCode, isFast, colorStr);
    }

    /**
     * 获取在线引擎的参数
     */
    private CoreCreateParam getOnlineEngineParam() {
        CoreCreateParam coreCreateParam = new CoreCreateParam
                ("ws://cloud.lanvatia.com:80"/*在线服务器*/, 20, 20, false);
        // Voice activity detection is turned off for the online engine.
        coreCreateParam.setVadEnable(false);
        return coreCreateParam;
    }

    enum Status {
        RECORDING, IDLE, REPLAYING
    }


}
