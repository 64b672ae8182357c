// Stand-in for Unity's native plugin, the C++ side of AliRtcEngineCwrapper's native methods:
// a Robolectric shadow that prints each call with its arguments and keeps it in a list.
package com.alivc.rtc;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(AliRtcEngineCwrapper.class)
public class ShadowAliRtcEngineCwrapper {
    /** Each call as "name arg1 arg2 ...", in order; clear it before reading it in a test. */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    private static void call(String name, Object... args) {
        StringBuilder line = new StringBuilder(name);
        for (Object arg : args) {
            line.append(' ').append(arg);
        }
        System.out.println("native " + line);
        calls.add(line.toString());
    }

    @Implementation
    protected static void OnJoinChannelNotify(int result) {
        call("OnJoinChannelNotify", result);
    }

    @Implementation
    protected static void OnLeaveChannelResult(int result) {
        call("OnLeaveChannelResult", result);
    }

    @Implementation
    protected static void OnPublishNotify(int result) {
        call("OnPublishNotify", result);
    }

    @Implementation
    protected static void OnSubscribeNotify(String userId, int audioTrack, int videoTrack) {
        call("OnSubscribeNotify", userId, audioTrack, videoTrack);
    }

    @Implementation
    protected static void OnUpdateRoleNotify(int oldRole, int nowRole) {
        call("OnUpdateRoleNotify", oldRole, nowRole);
    }

    @Implementation
    protected static void OnOccurWarningNotify(int warn) {
        call("OnOccurWarningNotify", warn);
    }

    @Implementation
    protected static void OnOccurErrorNotify(int error) {
        call("OnOccurErrorNotify", error);
    }

    @Implementation
    protected static void OnConnectionLostNotify() {
        call("OnConnectionLostNotify");
    }

    @Implementation
    protected static void OnTryToReconnectNotify() {
        call("OnTryToReconnectNotify");
    }

    @Implementation
    protected static void OnConnectionRecoveryNotify() {
        call("OnConnectionRecoveryNotify");
    }

    @Implementation
    protected static void OnRemoteUserOnLine(String userId) {
        call("OnRemoteUserOnLine", userId);
    }

    @Implementation
    protected static void onRemoteUserOffLine(String userId) {
        call("onRemoteUserOffLine", userId);
    }

    @Implementation
    protected static void OnNetworkQualityChangedNotify(String userId, int value) {
        call("OnNetworkQualityChangedNotify", userId, value);
    }

    @Implementation
    protected static void OnByeNotify(int error) {
        call("OnByeNotify", error);
    }

    @Implementation
    protected static void OnFirstPacketSentNotify(int width, int height) {
        call("OnFirstPacketSentNotify", width, height);
    }

    @Implementation
    protected static void OnFirstPacketReceivedNotify(int width, int height) {
        call("OnFirstPacketReceivedNotify", width, height);
    }

    @Implementation
    protected static void OnFirstRemoteVideoFrameDrawnNotify(String uid, int value) {
        call("OnFirstRemoteVideoFrameDrawnNotify", uid, value);
    }

    @Implementation
    protected static void nativeRemoteTrackAvailableNotify(String uid, int audioTrack, int videoTrack) {
        call("nativeRemoteTrackAvailableNotify", uid, audioTrack, videoTrack);
    }

    @Implementation
    protected static void nativeSubscribeChangedNotify(String uid, int audioTrack, int videoTrack) {
        call("nativeSubscribeChangedNotify", uid, audioTrack, videoTrack);
    }
}
