// Stand-in for the RTC SDK's engine: an in-memory engine with no media. It keeps every setting it
// is given, joins a channel whose auth names a channel and a user, and lets a host or a test
// drive the remote side (remoteUserOnLine, remoteUserOffLine, the kept listener and notify).
package com.alivc.rtc;

import android.content.Context;
import android.text.TextUtils;

import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

public class AliRtcEngine {
    public enum AliRtcAudioTrack {
        AliRtcAudioTrackNo, AliRtcAudioTrackMic;

        public int getValue() {
            return ordinal();
        }
    }

    public enum AliRtcVideoTrack {
        AliRtcVideoTrackNo, AliRtcVideoTrackCamera, AliRtcVideoTrackScreen, AliRtcVideoTrackBoth;

        public int getValue() {
            return ordinal();
        }
    }

    public enum AliRtcNetworkQuality {
        AliRtcNetworkExcellent, AliRtcNetworkGood, AliRtcNetworkPoor, AliRtcNetworkBad, AliRtcNetworkDown;

        public int getValue() {
            return ordinal();
        }
    }

    public enum AliRtcLogLevel {
        AliRtcLogLevelDebug, AliRtcLogLevelInfo, AliRtcLogLevelWarn, AliRtcLogLevelError, AliRtcLogLevelNone;

        public int getValue() {
            return ordinal();
        }
    }

    public enum AliRtcRenderMirrorMode {
        AliRtcRenderMirrorModeOnlyFront, AliRtcRenderMirrorModeAllMirror, AliRtcRenderMirrorModeAllNoMirror;

        public int getValue() {
            return ordinal();
        }
    }

    /** Ids 1 to 7 in order, 0 the default. */
    public enum AliRtcVideoProfile {
        AliRTCSDK_Video_Profile_Default, AliRTCSDK_Video_Profile_180_320P_15, AliRTCSDK_Video_Profile_180_320P_30,
        AliRTCSDK_Video_Profile_360_640P_15, AliRTCSDK_Video_Profile_360_640P_30, AliRTCSDK_Video_Profile_720_1280P_15,
        AliRTCSDK_Video_Profile_720_1280P_30, AliRTCSDK_Video_Profile_Max;

        public int getId() {
            return ordinal();
        }
    }

    public static class AliRtcTextureInfo {
        public AliRtcRenderMirrorMode mirrorMode = AliRtcRenderMirrorMode.AliRtcRenderMirrorModeOnlyFront;
    }

    /** A remote user: the tracks it publishes and how this side takes them. */
    static class RemoteUser {
        AliRtcAudioTrack audioTrack = AliRtcAudioTrack.AliRtcAudioTrackNo;
        AliRtcVideoTrack videoTrack = AliRtcVideoTrack.AliRtcVideoTrackNo;
        boolean online, audioEnabled, cameraEnabled, cameraHigh, screenEnabled, audioPlayingMuted;
    }

    private static AliRtcEngine mInstance;
    private static int h5CompatibleMode;

    final Context context;
    final String extras;
    AliRtcEngineEventListener listener;
    AliRtcEngineNotify notify;
    AliRtcAuthInfo authInfo;
    boolean autoPublish = true, autoSubscribe = true, audioOnly, cameraPublish = true, audioPublish = true, simulcast;
    boolean inCall, previewing, cameraMuted, micMuted, speakerphone, frontCamera = true, audioCapturing, audioPlaying;
    float zoom = 1, focusX, focusY, exposureX, exposureY;
    AliRtcVideoProfile videoProfile = AliRtcVideoProfile.AliRTCSDK_Video_Profile_Default;
    AliRtcLogLevel logLevel = AliRtcLogLevel.AliRtcLogLevelInfo;
    ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile channelProfile = ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile.AliRTCSDK_Communication;
    ALI_RTC_INTERFACE.AliRTCSDK_Client_Role clientRole = ALI_RTC_INTERFACE.AliRTCSDK_Client_Role.AliRTCSDK_Interactive;
    final Map<String, RemoteUser> remoteUsers = new LinkedHashMap<>();
    /** Texture id to the user whose video it shows (null until set). */
    final Map<Integer, String> textures = new HashMap<>();
    private int lastTexture;

    private AliRtcEngine(Context context, String extras) {
        this.context = context;
        this.extras = extras;
    }

    /** Makes the engine, or returns the one that exists until destroy(). */
    public static synchronized AliRtcEngine getInstance(Context context, String extras) {
        if (mInstance == null) {
            mInstance = new AliRtcEngine(context, extras);
        }
        return mInstance;
    }

    public void destroy() {
        synchronized (AliRtcEngine.class) {
            if (mInstance == this) {
                mInstance = null;
            }
        }
        inCall = false;
        remoteUsers.clear();
    }

    public void release() {
        listener = null;
        notify = null;
    }

    public String getSdkVersion() {
        // Unlike the real engine, which reports the version of the SDK it runs, this always
        // returns the same fixed string.
        return "stand-in 1.0";
    }

    public void setRtcEngineEventListener(AliRtcEngineEventListener listener) {
        this.listener = listener;
    }

    public void setRtcEngineNotify(AliRtcEngineNotify notify) {
        this.notify = notify;
    }

    public static void setH5CompatibleMode(int mode) {
        h5CompatibleMode = mode;
    }

    public static int getH5CompatibleMode() {
        return h5CompatibleMode;
    }

    public int setAutoPublish(boolean autoPublish, boolean autoSubscribe) {
        this.autoPublish = autoPublish;
        this.autoSubscribe = autoSubscribe;
        return 0;
    }

    public boolean isAutoPublish() {
        return autoPublish;
    }

    public boolean isAutoSubscribe() {
        return autoSubscribe;
    }

    public int setAudioOnlyMode(boolean audioOnly) {
        this.audioOnly = audioOnly;
        return 0;
    }

    public boolean isAudioOnly() {
        return audioOnly;
    }

    /** In the call when the auth names a channel and a user; otherwise the join fails with 1. */
    public void joinChannel(AliRtcAuthInfo authInfo, String userName) {
        this.authInfo = authInfo;
        inCall = !TextUtils.isEmpty(authInfo.mConferenceId) && !TextUtils.isEmpty(authInfo.mUserId);
        // Unlike the real SDK, which checks the token with its servers and reports the join later,
        // this ignores userName and the token, nonce, timestamp, gslb and agent fields, and calls
        // onJoinChannelResult at once on the calling thread.
        listener.onJoinChannelResult(inCall ? 0 : 1);
    }

    public void leaveChannel() {
        inCall = false;
        remoteUsers.clear();
        listener.onLeaveChannelResult(0);
    }

    public boolean isInCall() {
        return inCall;
    }

    public void publish() {
        listener.onPublishResult(inCall ? 0 : 1, inCall ? "published" : "not in a channel");
    }

    public void subscribe(String uid) {
        RemoteUser user = isUserOnline(uid) ? remoteUsers.get(uid) : new RemoteUser();
        listener.onSubscribeResult(uid, user.online ? 0 : 1, user.videoTrack, user.audioTrack);
    }

    /** The remote side: a user comes online publishing its mic, camera and screen. */
    public void remoteUserOnLine(String uid) {
        RemoteUser user = remoteUser(uid);
        user.online = true;
        user.audioTrack = AliRtcAudioTrack.AliRtcAudioTrackMic;
        user.videoTrack = AliRtcVideoTrack.AliRtcVideoTrackBoth;
        notify.onRemoteUserOnLineNotify(uid);
        notify.onRemoteTrackAvailableNotify(uid, user.audioTrack, user.videoTrack);
    }

    public void remoteUserOffLine(String uid) {
        remoteUsers.remove(uid);
        notify.onRemoteUserOffLineNotify(uid);
    }

    public String[] getOnlineRemoteUsers() {
        return remoteUsers.keySet().stream().filter(this::isUserOnline).toArray(String[]::new);
    }

    public boolean isUserOnline(String uid) {
        RemoteUser user = remoteUsers.get(uid);
        return user != null && user.online;
    }

    private RemoteUser remoteUser(String uid) {
        return remoteUsers.computeIfAbsent(uid, key -> new RemoteUser());
    }

    public void configRemoteAudio(String uid, boolean enable) {
        remoteUser(uid).audioEnabled = enable;
    }

    public void configRemoteCameraTrack(String uid, boolean enable, boolean isHigh) {
        remoteUser(uid).cameraEnabled = enable;
        remoteUser(uid).cameraHigh = isHigh;
    }

    public void configRemoteScreenTrack(String uid, boolean enable) {
        remoteUser(uid).screenEnabled = enable;
    }

    public int muteRemoteAudioPlaying(String uid, boolean mute) {
        remoteUser(uid).audioPlayingMuted = mute;
        return 0;
    }

    public void configLocalCameraPublish(boolean enable) {
        cameraPublish = enable;
    }

    public boolean isLocalCameraPublishEnabled() {
        return cameraPublish;
    }

    public void configLocalAudioPublish(boolean enable) {
        audioPublish = enable;
    }

    public boolean isLocalAudioPublishEnabled() {
        return audioPublish;
    }

    public int configLocalSimulcast(boolean enable, AliRtcVideoTrack track) {
        // The track argument is ignored: one flag covers simulcast for every track, whereas the
        // real engine applies it to the named track.
        simulcast = enable;
        return 0;
    }

    public boolean isLocalSimulcastEnabled() {
        return simulcast;
    }

    public int startPreview() {
        previewing = true;
        return 0;
    }

    public int stopPreview() {
        previewing = false;
        return 0;
    }

    public boolean isCameraOn() {
        return previewing && !cameraMuted;
    }

    public int muteLocalCamera(boolean mute, AliRtcVideoTrack track) {
        // The track argument is ignored: a single flag mutes camera and screen alike, unlike the
        // real engine, which mutes only the named track.
        cameraMuted = mute;
        return 0;
    }

    public int muteLocalMic(boolean mute) {
        micMuted = mute;
        return 0;
    }

    public int enableSpeakerphone(boolean enable) {
        speakerphone = enable;
        return 0;
    }

    public void startAudioCapture() {
        audioCapturing = true;
    }

    public void stopAudioCapture() {
        audioCapturing = false;
    }

    public void startAudioPlayer() {
        audioPlaying = true;
    }

    public void stopAudioPlayer() {
        audioPlaying = false;
    }

    public int switchCamera() {
        frontCamera = !frontCamera;
        return 0;
    }

    public int setCameraZoom(float zoom, boolean flash, boolean autoFocus) {
        // Only the zoom is kept; the flash and autoFocus arguments are dropped, unlike the real
        // engine, which applies them to the camera.
        this.zoom = zoom;
        return 0;
    }

    public boolean isCameraSupportFocusPoint() {
        // Always true here whatever the device, unlike the real engine, which asks the camera
        // whether it supports a focus point.
        return true;
    }

    public boolean isCameraSupportExposurePoint() {
        // Always true here whatever the device, unlike the real engine, which asks the camera
        // whether it supports an exposure point.
        return true;
    }

    public int setCameraFocusPoint(float x, float y) {
        focusX = x;
        focusY = y;
        return 0;
    }

    public int setCameraExposurePoint(float x, float y) {
        exposureX = x;
        exposureY = y;
        return 0;
    }

    public int generateTexture() {
        textures.put(++lastTexture, null);
        return lastTexture;
    }

    /** 0 for a texture id this engine handed out and has not removed, 1 otherwise. */
    public int setTexture(AliRtcTextureInfo textureInfo, int textureId, String uid) {
        if (!textures.containsKey(textureId)) {
            return 1;
        }
        textures.put(textureId, uid);
        return 0;
    }

    public void removeTexture(int textureId) {
        textures.remove(textureId);
    }

    public void setVideoProfile(AliRtcVideoProfile profile, AliRtcVideoTrack track) {
        // The track argument is ignored, so one profile serves every track, whereas the real
        // engine sets the profile of the named track.
        videoProfile = profile;
    }

    public void setLogLevel(AliRtcLogLevel logLevel) {
        this.logLevel = logLevel;
    }

    public int setChannelProfile(ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile profile) {
        channelProfile = profile;
        return 0;
    }

    /** In a call the change is reported as onUpdateRoleNotify(old, new). */
    public int setClientRole(ALI_RTC_INTERFACE.AliRTCSDK_Client_Role role) {
        ALI_RTC_INTERFACE.AliRTCSDK_Client_Role oldRole = clientRole;
        clientRole = role;
        if (inCall) {
            listener.onUpdateRoleNotify(oldRole, role);
        }
        return 0;
    }
}
