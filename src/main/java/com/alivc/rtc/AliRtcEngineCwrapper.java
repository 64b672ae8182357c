/*
 * Bridges native code to the Java AliRtcEngine through static methods. Native code calls the
 * static methods, and each one forwards to a single shared engine instance. Engine callbacks
 * travel back through the native static methods declared here. createEngine must run first: it
 * builds the engine on the main looper and attaches both listeners. Until then, and after
 * destroyEngine, most methods skip the engine and return a fallback such as -1, false, null or
 * nothing. createEngine, muteLocalCamera, muteLocalMic and enableSpeakerphone block the caller
 * until the main thread has run their work; the three mute and speaker calls keep their results in
 * static fields.
 */
package com.alivc.rtc;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;

import org.json.JSONArray;
import org.json.JSONException;
import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;
import org.webrtc.alirtcInterface.AliParticipantInfo;
import org.webrtc.alirtcInterface.AliStatusInfo;
import org.webrtc.alirtcInterface.AliSubscriberInfo;
import org.webrtc.utils.AlivcLog;

/**
 * 用来封装C接口转发给C++层使用
 */
public class AliRtcEngineCwrapper {
    private static final String TAG = "AliRtcEngineCwrapper";
    /**
     * The one engine shared by every method. It is null until the main-thread task in createEngine
     * has run, and it is set back to null by destroyEngine.
     */
    private static AliRtcEngine mAliRtcEngine;
    /**
     * Kept across createEngine calls and replaced only by non-empty extras, so a later call with
     * null or empty extras reuses the last non-empty value.
     */
    private static String mExtras;

    /**
     * These three fields start at -1 and hold the last result returned on the main thread. When
     * the engine is null, the matching method returns the stored value, which is -1 only if that
     * call never ran against an engine.
     */
    private static int enableSpeakerphoneResult = -1;
    private static int muteLocalCameraResult = -1;
    private static int muteLocalMicResult = -1;

    /**
     * Each native method is implemented on the native side and is called only from the listener
     * objects below, which carry engine events back across JNI as plain ints and strings.
     */
    public native static void OnJoinChannelNotify(int result);                                    // 加入或离开频道回调
    public native static void OnLeaveChannelResult(int result);
    public native static void OnPublishNotify(int result);                                        // 发布
    public native static void OnSubscribeNotify(String userId, int audioTrack, int videoTrack);   // 订阅
    public native static void OnUpdateRoleNotify(int oldRole, int nowRole);                       // 更新角色
    public native static void OnOccurWarningNotify(int warn);                                     // 警告回调
    public native static void OnOccurErrorNotify(int error);                                      // 错误回调
    public native static void OnConnectionLostNotify();                                           // 连接丢失回调
    public native static void OnTryToReconnectNotify();                                           // 正在重连
    public native static void OnConnectionRecoveryNotify();                                       // 连接恢复
    public native static void OnRemoteUserOnLine(String userId);                                  // 用户上线
    public native static void onRemoteUserOffLine(String userId);                                 // 用户下线
    public native static void OnNetworkQualityChangedNotify(String userId, int value);            // 网络质量

    public native static void OnByeNotify(int error);

    public native static void OnFirstPacketSentNotify(int width, int height);                                          //本地首包数据发送成功回调
    public native static void OnFirstPacketReceivedNotify(int width, int height);                                      // 本地接收第一包音视频回调
    public native static void OnFirstRemoteVideoFrameDrawnNotify(String uid, int value);                               // 远端视频首帧显示回调


    /**
     * Tracks cross the boundary as the int from getValue(), audio first and then video.
     */
    public native static void nativeRemoteTrackAvailableNotify(String uid, int audioTrack, int videoTrack);
    public native static void nativeSubscribeChangedNotify(String uid, int audioTrack, int videoTrack);

    /**
     * Receives the engine's channel-level results and forwards them to the native notify methods.
     * The unpublish and unsubscribe results are only logged.
     */
    private static AliRtcEngineEventListener mEventListener = new AliRtcEngineEventListener() {
        @Override
        public void onJoinChannelResult(int errCode) {
            Log.d(TAG, "onJoinChannelResult" + errCode);
            OnJoinChannelNotify(errCode);
        }

        @Override
        public void onLeaveChannelResult(int errCode) {
            Log.d(TAG, "onLeaveChannelResult" + errCode);
            OnLeaveChannelResult(errCode);
        }

        @Override
        public void onPublishResult(int errCode, String msg) {
            // Only the code reaches native; msg is logged and then dropped.
            Log.d(TAG, "onPublishResult code = " + errCode + "message:" + msg);
            OnPublishNotify(errCode);
        }

        @Override
        public void onUnpublishResult(int errCode) {
            Log.d(TAG, "onUnpublishResult code = " + errCode);
        }

        // errCode is only logged here: the native side receives the uid and the subscribed track
        // values, not the result code.
        @Override
        public void onSubscribeResult(String uid, int errCode, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack) {
            Log.d(TAG, "onSubscribeResult s = " + uid);
            // The listener passes the video track before the audio track, but the native call
            // takes audio first, so the arguments are swapped here on purpose to match that order.
            nativeSubscribeChangedNotify(uid, aliRtcAudioTrack.getValue(), aliRtcVideoTrack.getValue());
        }

        @Override
        public void onUnsubscribeResult(int errCode, String uid) {
            Log.d(TAG, "onUnsubscribeResult s = " + uid);
        }

        @Override
        public void onNetworkQualityChanged(String uid, AliRtcEngine.AliRtcNetworkQuality aliRtcNetworkQuality) {
            // The quality enum is flattened to its int value before it goes to native.
            OnNetworkQualityChangedNotify(uid, aliRtcNetworkQuality.getValue());
        }

        @Override
        public void onUpdateRoleNotify(ALI_RTC_INTERFACE.AliRTCSDK_Client_Role oldRole, ALI_RTC_INTERFACE.AliRTCSDK_Client_Role newRole) {
            // Both roles are passed as their int values, old role first.
            OnUpdateRoleNotify(oldRole.getValue(), newRole.getValue());
        }

        @Override
        public void onOccurWarning(int warn) {
            Log.d(TAG, "onOccurWarning ");
            OnOccurWarningNotify(warn);

        }

        @Override
        public void onOccurError(int error) {
            Log.d(TAG, "onOccurError ");
            OnOccurErrorNotify(error);
        }

        @Override
        public void onConnectionLost() {
            Log.d(TAG, "onConnectionLost ");
            OnConnectionLostNotify();
        }

        @Override
        public void onTryToReconnect() {
            Log.d(TAG, "onTryToReconnect ");
            OnTryToReconnectNotify();
        }

        @Override
        public void onConnectionRecovery() {
            Log.d(TAG, "onConnectionRecovery ");
            OnConnectionRecoveryNotify();
        }

    };

    /**
     * Receives participant-level notifications. Only user online and offline, track availability
     * and bye are forwarded to native; every other callback only logs.
     */
    private static AliRtcEngineNotify mEngineNotify = new AliRtcEngineNotify() {
        @Override
        public void onRemoteUserUnPublish(AliRtcEngine aliRtcEngine, String uid) {
            Log.d(TAG, "onRemoteUserUnPublish");
        }

        @Override
        public void onRemoteUserOnLineNotify(String uid) {
            Log.d(TAG, "onRemoteUserOnLineNotify");
            OnRemoteUserOnLine(uid);
        }

        @Override
        public void onRemoteUserOffLineNotify(String uid) {
            Log.d(TAG, "onRemoteUserOffLineNotify");
            onRemoteUserOffLine(uid);
        }

        @Override
        public void onRemoteTrackAvailableNotify(String uid, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {
            Log.d(TAG, "onRemoteTrackAvailableNotify");
            // The native call gets the audio track value and then the video track value, in the
            // same order as the parameters here.
            nativeRemoteTrackAvailableNotify(uid, aliRtcAudioTrack.getValue(), aliRtcVideoTrack.getValue());
        }

        @Override
        public void onSubscribeChangedNotify(String uid, AliRtcEngine.AliRtcAudioTrack aliRtcAudioTrack, AliRtcEngine.AliRtcVideoTrack aliRtcVideoTrack) {
            // Subscription changes are forwarded from onSubscribeResult in the event listener, not
            // from this callback, which only logs.
            Log.d(TAG, "onSubscribeChangedNotify");
        }

        @Override
        public void onParticipantSubscribeNotify(AliSubscriberInfo[] aliSubscriberInfo, int count) {
            Log.d(TAG, "onParticipantSubscribeNotify");
        }

        @Override
        public void onFirstFramereceived(String uid, String streamLabel, String trackLabel, int timeCost) {
            Log.d(TAG, "onFirstFramereceived");
        }

        @Override
        public void onFirstPacketSent(String uid, String streamLabel, String trackLabel, int timeCost) {
            Log.d(TAG, "onFirstPacketSent");
        }

        @Override
        public void onFirstPacketReceived(String uid, String streamLabel, String trackLabel, int timeCost) {
            Log.d(TAG, "onFirstPacketReceived");
        }

        @Override
        public void onParticipantUnsubscribeNotify(AliParticipantInfo[] aliParticipantInfo, int count) {
            Log.d(TAG, "onParticipantUnsubscribeNotify");
        }
        @Override
        public void onBye(int code) {
            Log.d(TAG, "onBye");
            OnByeNotify(code);
        }
        @Override
        public void onParticipantStatusNotify(AliStatusInfo[] aliStatusInfo, int count) {
            Log.d(TAG, "onParticipantStatusNotify");
        }
    };

    /**
     * Creates the shared engine once and waits for it. The engine is built on the main looper, so
     * the calling thread must not be the main thread: the posted task could run only after await
     * returns, and await returns only when that task counts down.
     */
    public static void createEngine(Context context, String extras) {
        AlivcLog.i(TAG, "AliRtcCreateEngine");
        // A second call while an engine exists is rejected. The new extras are ignored and nothing
        // is rebuilt.
        if (mAliRtcEngine != null) {
            AlivcLog.e(TAG, "AliRtcCreateEngine fail.");
            return;
        }

        if(!TextUtils.isEmpty(extras)){
            mExtras = extras;
        }

        // A count of one makes the call synchronous. await returns after the main-thread task has
        // built the engine and attached both listeners.
        CountDownLatch latch = new CountDownLatch(1);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"createEngine,isMainThread:"+(Looper.myLooper() == Looper.getMainLooper()));
                // The application context is used, so the engine does not hold on to the caller's
                // own context. mExtras is read inside the task, and it already holds the value
                // chosen above.
                mAliRtcEngine = AliRtcEngine.getInstance(context.getApplicationContext(), mExtras);
                // Both listeners are attached before the latch is released, so by the time
                // createEngine returns, events from the engine reach native.
                mAliRtcEngine.setRtcEngineEventListener(mEventListener);
                mAliRtcEngine.setRtcEngineNotify(mEngineNotify);
                latch.countDown();
            }
        });

        try {
            // If the waiting thread is interrupted, the stack trace is printed and createEngine
            // returns at once, possibly before the task has set mAliRtcEngine. Later calls then
            // take the null-engine fallbacks until the task runs.
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }


    }

    /**
     * Calls destroy and then release, and clears the reference so that later calls take the
     * fallback paths. Calling it with no engine does nothing.
     */
    public static void destroyEngine() {
        AlivcLog.i(TAG, "AliRtcDestroyEngine");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.destroy();
        mAliRtcEngine.release();
        mAliRtcEngine = null;
    }

    public static String getSdkVersion() {
        AlivcLog.i(TAG, "getSdkVersion");
        if(null == mAliRtcEngine) {
            // Returns null, not an empty string, when no engine exists.
            return null;
        }
        return mAliRtcEngine.getSdkVersion();
    }

    public static int setAutoPublish(boolean autoPublish, boolean autoSubscribe) {
        AlivcLog.i(TAG, "setAutoPublish");
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.setAutoPublish(autoPublish, autoSubscribe);
    }

    public static int setAudioOnlyMode(boolean audioOnly) {
        AlivcLog.i(TAG, "setAudioOnlyMode");
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.setAudioOnlyMode(audioOnly);
    }

    /**
     * Builds the engine's auth object from the wrapper's fields before joining. The gslb and agent
     * lists arrive as JSON array strings and are turned into String arrays. The join result comes
     * back later through onJoinChannelResult and OnJoinChannelNotify.
     */
    public static void joinChannel(AliRtcCwrapperAuthInfo authInfo, String name) {
        AliRtcAuthInfo authInfoNew = new AliRtcAuthInfo();
        authInfoNew.mAppid = authInfo.getAppid();
        authInfoNew.mToken = authInfo.getToken();
        authInfoNew.mNonce = authInfo.getNonce();
        authInfoNew.mConferenceId = authInfo.getConferenceId();
        authInfoNew.mUserId = authInfo.getUserId();
        authInfoNew.mTimestamp = authInfo.getTimestamp();
        // Starts as an empty list, so if parsing fails mGslb becomes an empty array rather than
        // null.
        ArrayList<String> gslb = new ArrayList<String>();
        try {
            gslb = jsonStringToArray(authInfo.getmGslb());
        }catch (JSONException e){
            e.printStackTrace();
        }
        // For example, a gslb string of ["a","b"] gives mGslb = {"a","b"}.
        authInfoNew.mGslb = gslb.toArray(new String[gslb.size()]);
        // mAgent is set only when the agent string is non-empty; otherwise it keeps whatever
        // default AliRtcAuthInfo gives it.
        if (!TextUtils.isEmpty(authInfo.getAgent())) {
            try {
                gslb = jsonStringToArray(authInfo.getAgent());
            }catch (JSONException e){
                e.printStackTrace();
            }
            authInfoNew.mAgent = gslb.toArray(new String[gslb.size()]);
        }
        AlivcLog.i(TAG, "joinChannel" + authInfoNew.toString() + "userName = " + name);
        // The auth object is built and logged even when no engine exists; only the join itself is
        // skipped.
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.joinChannel(authInfoNew, name);
    }

    /**
     * Parses a JSON array string and returns its elements in order, each read with getString. For
     * example, ["x","y"] gives [x, y] and [] gives an empty list. The JSONException from a string
     * that is not a JSON array is passed up to the caller.
     */
    private static ArrayList<String> jsonStringToArray(String str) throws JSONException {
        ArrayList<String> list = new ArrayList<String>();
        JSONArray jsonArray = new JSONArray(str);
        for (int i = 0; i < jsonArray.length(); i++) {
            list.add(jsonArray.getString(i));
        }
        return list;

    }

    /**
     * Stops the local preview before leaving. The outcome of leaving is reported through
     * onLeaveChannelResult.
     */
    public static void leaveChannel() {
        AlivcLog.i(TAG, "leaveChannel");
        if (mAliRtcEngine == null) {
            return;
        }
       mAliRtcEngine.stopPreview();
       mAliRtcEngine.leaveChannel();
    }

    /**
     * Returns the engine's texture id, or -1 with no engine. The thread id is logged so that the
     * thread used for texture calls can be traced against setTexture.
     */
    public static int generateTexture() {
        AlivcLog.i(TAG, "generateTexture");
        AlivcLog.i(TAG, "generateTexture GetCurrentTid is :" + Thread.currentThread().getId());
        if (mAliRtcEngine == null) {
            AlivcLog.i(TAG, "generateTexture fail,mAliRtcEngine == null");
            return -1;
        }
        // The value is passed through unchanged; any negative value from the engine reaches the
        // caller as is.
        int value =  mAliRtcEngine.generateTexture();
        AlivcLog.i(TAG, "generateTexture = " + value);
        return value;
    }

    public static void removeTexture(int textureId) {
        AlivcLog.i(TAG, "removeTexture");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.removeTexture(textureId);
    }

    /**
     * textureInfo.mirrorMode is read for the log before the engine check, so a null textureInfo
     * throws even when no engine exists.
     */
    public static int setTexture(AliRtcEngine.AliRtcTextureInfo textureInfo, int textureId, String uid) {
        AlivcLog.i(TAG, "setTexture,value:" + textureInfo.mirrorMode.getValue());
        AlivcLog.i(TAG, "setTexture getTid is :" + Thread.currentThread().getId());

        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.setTexture(textureInfo, textureId, uid);
    }

    public static int startPreview() {
        AlivcLog.i(TAG, "startPreview");
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.startPreview();
    }

    public static int stopPreview() {
        AlivcLog.i(TAG, "stopPreview");
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.stopPreview();
    }

    /**
     * Runs muteLocalCamera on the main looper and blocks until it returns, using the same latch
     * pattern as createEngine, so the caller must not be the main thread. track is dereferenced in
     * the log, so it must not be null.
     */
    public static int muteLocalCamera(boolean mute, AliRtcEngine.AliRtcVideoTrack track) {
        AlivcLog.i(TAG, "muteLocalCamera" + "mute:" + mute + "track:" + track.getValue());
        if(null == mAliRtcEngine) {
            return muteLocalCameraResult;
        }

        CountDownLatch latch = new CountDownLatch(1);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlivcLog.i(TAG,"muteLocalCamera,isMainThread:"+(Looper.myLooper() == Looper.getMainLooper()));
                // The result is written to a static field on the main thread and read by the
                // waiting thread after await. Concurrent callers share this one field.
                muteLocalCameraResult =  mAliRtcEngine.muteLocalCamera(mute,track);
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        // If the wait was interrupted, this may be the earlier stored result rather than the
        // result of this call.
        return muteLocalCameraResult;
    }

    /**
     * The outcome of publishing is reported asynchronously through onPublishResult and
     * OnPublishNotify.
     */
    public static void publish() {
        AlivcLog.i(TAG, "publish");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.publish();
    }

    /**
     * Does not pass the profile through as it is. Its id is mapped back to a constant by
     * chooseProfileById, so an id outside 1 to 7 sets the default profile.
     */
    public static void setVideoProfile(AliRtcEngine.AliRtcVideoProfile profile, AliRtcEngine.AliRtcVideoTrack track) {
        AlivcLog.i(TAG, "setVideoProfile" + "profile:" + profile.getId() + "track:" + track.getValue());
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.setVideoProfile(chooseProfileById(profile.getId()),track);

    }

    /**
     * Maps an int id to a profile: 1 and 2 give 180x320 at 15 and 30 fps, 3 and 4 give 360x640, 5
     * and 6 give 720x1280, and 7 gives Max. Any other id, such as 0 or 8, falls through to
     * Default. For example, id 4 gives AliRTCSDK_Video_Profile_360_640P_30.
     */
    private static AliRtcEngine.AliRtcVideoProfile chooseProfileById(int pId) {
        AliRtcEngine.AliRtcVideoProfile profile;
        switch (pId) {
            case 1:
                profile = AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_320P_15;
                break;
            case 2:
                profile = AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_180_320P_30;
                break;
            case 3:
                profile = AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_640P_15;
                break;
            case 4:
                profile = AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_640P_30;
                break;
            case 5:
                profile = AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_1280P_15;
                break;
            case 6:
                profile = AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_720_1280P_30;
                break;
            case 7:
                profile = AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_Max;
                break;
            default:
                profile = AliRtcEngine.AliRtcVideoProfile.AliRTCSDK_Video_Profile_Default;
        }
        return profile;
    }

    /**
     * Same main-thread, blocking pattern as muteLocalCamera, with its result kept in
     * muteLocalMicResult.
     */
    public static int muteLocalMic(boolean mute) {
        AlivcLog.i(TAG, "muteLocalMic:" + mute);
        if (null == mAliRtcEngine) {
            return muteLocalMicResult;
        }

        CountDownLatch latch = new CountDownLatch(1);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                AlivcLog.i(TAG,"muteLocalMic,isMainThread:"+(Looper.myLooper() == Looper.getMainLooper()));
                muteLocalMicResult = mAliRtcEngine.muteLocalMic(mute);
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return muteLocalMicResult;
    }

    /**
     * Returns -1 with no engine; otherwise it returns the engine's result for muting playback of
     * that uid.
     */
    public static int muteRemoteAudioPlaying(String uid, boolean mute) {
        AlivcLog.i(TAG, "muteRemoteAudioPlaying");
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.muteRemoteAudioPlaying(uid, mute);
    }

    /**
     * Subscription results come back asynchronously through onSubscribeResult, which forwards them
     * to nativeSubscribeChangedNotify.
     */
    public static void subscribe(String userId) {
        AlivcLog.i(TAG, "subscribe");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.subscribe(userId);
    }


    /**
     * These config methods return nothing, so native cannot tell a skipped call, made with no
     * engine, from a successful one. The matching is...Enabled getters return false in both the
     * no-engine case and the disabled case.
     */
    public static void configLocalCameraPublish(boolean enable) {
        AlivcLog.i(TAG, "configLocalCameraPublish");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.configLocalCameraPublish(enable);
    }

    public static boolean isLocalCameraPublishEnabled() {
        AlivcLog.i(TAG, "isLocalCameraPublishEnabled");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isLocalCameraPublishEnabled();
    }

    public static void configLocalAudioPublish(boolean enable) {
        AlivcLog.i(TAG, "configLocalAudioPublish");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.configLocalAudioPublish(enable);
    }

    public static boolean isLocalAudioPublishEnabled() {
        AlivcLog.i(TAG, "isLocalAudioPublishEnabled");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isLocalAudioPublishEnabled();
    }

    /**
     * Returns -1 with no engine; otherwise it returns the engine's result code.
     */
    public static int configLocalSimulcast(boolean enable, AliRtcEngine.AliRtcVideoTrack track) {
        AlivcLog.i(TAG, "configLocalSimulcast,enable:" + enable);
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.configLocalSimulcast(enable,track);
    }

    public static boolean isLocalSimulcastEnabled() {
        AlivcLog.i(TAG, "isLocalSimulcastEnabled");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isLocalSimulcastEnabled();
    }

    public static void configRemoteAudio(String userId, boolean enable) {
        AlivcLog.i(TAG, "configRemoteAudio");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.configRemoteAudio(userId, enable);
    }

    /**
     * isHigh is forwarded unchanged along with the enable flag.
     */
    public static void configRemoteCameraTrack(String userId, boolean enable, boolean isHigh) {
        AlivcLog.i(TAG, "configRemoteCameraTrack");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.configRemoteCameraTrack(userId, enable, isHigh);
    }

    public static void configRemoteScreenTrack(String userId, boolean enable) {
        AlivcLog.i(TAG, "configRemoteScreenTrack");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.configRemoteScreenTrack(userId, enable);
    }

    /**
     * Serializes the engine's online user ids as a JSON array string for native, for example
     * ["u1","u2"], or [] when none are online. Returns null when no engine exists, which differs
     * from the empty array.
     */
    public static String getOnlineRemoteUsers() {
        if(null == mAliRtcEngine) {
            return null;
        }
        JSONArray jsonArray = new JSONArray(Arrays.asList(mAliRtcEngine.getOnlineRemoteUsers()));
        AlivcLog.i(TAG, "getOnlineRemoteUsers = " + jsonArray.toString());
        return jsonArray.toString();
    }

    public static boolean isUserOnline(String userId) {
        AlivcLog.i(TAG, "isUserOnline");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isUserOnline(userId);
    }

    /**
     * Same main-thread, blocking pattern as muteLocalMic. With no engine it returns the stored
     * enableSpeakerphoneResult, which is -1 only if no earlier call reached an engine.
     */
    public static int enableSpeakerphone(boolean enable) {
        AlivcLog.i(TAG, "enableSpeakerphone:" + enable);
        if (null == mAliRtcEngine) {
            AlivcLog.i(TAG, "mAliRtcEngine is null return: -1");
            return enableSpeakerphoneResult;
        }

        CountDownLatch latch = new CountDownLatch(1);

        Handler mainHandler = new Handler(Looper.getMainLooper());
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                Log.e(TAG,"enableSpeakerphone"+enable+",isMainThread:"+(Looper.myLooper() == Looper.getMainLooper()));
                enableSpeakerphoneResult = mAliRtcEngine.enableSpeakerphone(enable);
                latch.countDown();
            }
        });

        try {
            latch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return enableSpeakerphoneResult;
    }

    /**
     * Each camera method below returns the engine's code, or -1 with no engine.
     */
    public static int switchCamera() {
        AlivcLog.i(TAG, "switchCamera");
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.switchCamera();
    }

    /**
     * zoom, flash and autoFocus are passed to the engine in one call, unchanged.
     */
    public static int setCameraZoom(float zoom, boolean flash, boolean autoFocus) {
        AlivcLog.i(TAG, "setCameraZoom,zoom:"+zoom+"flash:"+flash+"autoFocus:"+autoFocus);
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.setCameraZoom(zoom,flash,autoFocus);
    }

    /**
     * The capability query is named differently on the engine (isCameraSupportFocusPoint). It
     * returns false with no engine, which native cannot tell apart from a real lack of support.
     */
    public static boolean isCameraFocusPointSupported() {
        AlivcLog.i(TAG, "isCameraFocusPointSupported");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isCameraSupportFocusPoint();
    }

    public static boolean isCameraExposurePointSupported() {
        AlivcLog.i(TAG, "isCameraExposurePointSupported");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isCameraSupportExposurePoint();
    }

    /**
     * x and y are forwarded unchanged; any range check is left to the engine.
     */
    public static int setCameraFocusPoint(float x, float y) {
        AlivcLog.i(TAG, "setCameraFocusPoint:" + "x:" + x + "y:" + y);
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.setCameraFocusPoint(x,y);
    }

    public static int setCameraExposurePoint(float x, float y) {
        AlivcLog.i(TAG, "setCameraExposurePoint:" + "x:" + x + "y:" + y);
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.setCameraExposurePoint(x,y);
    }

    /**
     * These four audio methods return nothing and do nothing when no engine exists.
     */
    public static void startAudioCapture() {
        AlivcLog.i(TAG, "startAudioCapture");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.startAudioCapture();
    }

    public static void stopAudioCapture() {
        AlivcLog.i(TAG, "stopAudioCapture");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.stopAudioCapture();
    }

    public static void startAudioPlayer() {
        AlivcLog.i(TAG, "startAudioPlayer");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.startAudioPlayer();
    }

    public static void stopAudioPlayer() {
        AlivcLog.i(TAG, "stopAudioPlayer");
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.stopAudioPlayer();
    }

    /**
     * logLevel is dereferenced in the log before the engine check, so it must not be null.
     */
    public static void setLogLevel(AliRtcEngine.AliRtcLogLevel logLevel) {
        AlivcLog.i(TAG, "setLogLevel:" + logLevel.getValue());
        if (mAliRtcEngine == null) {
            return;
        }
        mAliRtcEngine.setLogLevel(logLevel);
    }


    /**
     * Private, and not called by any method in this class.
     */
    private static boolean isCameraOn() {
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isCameraOn();
    }

    public static boolean isInCall() {
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isInCall();
    }

    public static boolean isAutoPublish() {
        AlivcLog.i(TAG, "isAutoPublish");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isAutoPublish();
    }

    public static boolean isAutoSubscribe() {
        AlivcLog.i(TAG, "isAutoSubscribe");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isAutoSubscribe();
    }

    public static boolean isAudioOnly() {
        AlivcLog.i(TAG, "isAudioOnly");
        if (mAliRtcEngine == null) {
            return false;
        }
        return mAliRtcEngine.isAudioOnly();
    }

    /**
     * Calls a static engine method, so the mode can be set before createEngine and even with no
     * engine. true is sent as 1 and false as 0.
     */
    public static void setH5CompatibleMode(boolean isCompatibleMode) {
        AlivcLog.i(TAG, "setH5CompatibleMode");
        AliRtcEngine.setH5CompatibleMode(isCompatibleMode?1:0);
    }

    /**
     * Returns false whenever no engine exists, even after setH5CompatibleMode(true). With an
     * engine, it returns true only when the stored mode is 1.
     */
    public static boolean getH5CompatibleMode() {
        AlivcLog.i(TAG, "getH5CompatibleMode");
        if (mAliRtcEngine == null) {
            return false;
        }
        return AliRtcEngine.getH5CompatibleMode() == 1;
    }

    /**
     * The int from native is converted with fromNativeIndex before it is passed on, so native must
     * use the same indices as the enum.
     */
    public static int setChannelProfile(int value) {
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.setChannelProfile(ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile.fromNativeIndex(value));
    }

    /**
     * Same conversion as setChannelProfile, here using the client role enum. The role change is
     * reported back through onUpdateRoleNotify.
     */
    public static int setClientRole(int value) {
        if (mAliRtcEngine == null) {
            return -1;
        }
        return mAliRtcEngine.setClientRole(ALI_RTC_INTERFACE.AliRTCSDK_Client_Role.fromNativeIndex(value));
    }
}
