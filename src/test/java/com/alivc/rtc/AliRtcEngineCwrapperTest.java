/*
 * Exercises the static AliRtcEngineCwrapper facade that Unity's native plugin calls. It checks
 * both the engine fields each call changes and the native notifications each call sends, which
 * ShadowAliRtcEngineCwrapper.calls records as strings of name and arguments. Every test starts
 * from an engine created on a plugin thread in setUp and ends by destroying it, so no state
 * carries over between tests. Checking notifications also clears them, so each check covers only
 * what happened since the previous one.
 */
package com.alivc.rtc;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.alivc.rtc.AliRtcEngine.AliRtcVideoProfile;
import com.alivc.rtc.AliRtcEngine.AliRtcVideoTrack;

import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.alirtcInterface.ALI_RTC_INTERFACE;

@RunWith(RobolectricTestRunner.class)
public class AliRtcEngineCwrapperTest {
    private static final AliRtcVideoTrack CAMERA = AliRtcVideoTrack.AliRtcVideoTrackCamera;
    /**
     * The engine created in setUp, read back to inspect the fields the wrapper sets.
     */
    private AliRtcEngine engine;

    /** Runs a call as Unity's plugin does, from its own thread, while the main looper runs. */
    private static <T> T fromPluginThread(Callable<T> call) throws Exception {
        // FutureTask captures the call's result or exception, so task.get can hand it to the test
        // thread, wrapping any exception in ExecutionException.
        FutureTask<T> task = new FutureTask<>(call);
        Thread thread = new Thread(task);
        thread.start();
        // Idling the main looper between 10 ms joins runs work the call posts to the main thread,
        // until the call's thread ends.
        while (thread.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            thread.join(10);
        }
        return task.get();
    }

    private static void assertNative(String... calls) {
        // Compares the whole list in order, so an unexpected extra notification fails; clearing
        // afterwards makes the next check start empty.
        assertEquals(Arrays.asList(calls), ShadowAliRtcEngineCwrapper.calls);
        ShadowAliRtcEngineCwrapper.calls.clear();
    }

    private static void join(String channel) {
        // Fixed auth with user u1 and timestamp 7; gslb and agent are JSON array strings that the
        // wrapper splits into arrays.
        AliRtcEngineCwrapper.joinChannel(new AliRtcCwrapperAuthInfo("app", "token", "nonce", channel, "u1", 7L,
                "[\"gslb1\",\"gslb2\"]", "[\"agent\"]"), "name");
    }

    @Before
    public void setUp() throws Exception {
        fromPluginThread(() -> {
            AliRtcEngineCwrapper.createEngine(RuntimeEnvironment.getApplication(), "extras");
            return null;
        });
        // getInstance(null, null) returns the engine that was already created rather than a new
        // one.
        engine = AliRtcEngine.getInstance(null, null);
        // Drops the notifications sent during creation, so each test sees only its own.
        ShadowAliRtcEngineCwrapper.calls.clear();
    }

    @After
    public void tearDown() {
        // Destroying after each test lets the next setUp create a fresh engine, since a second
        // createEngine keeps the existing one.
        AliRtcEngineCwrapper.destroyEngine();
    }

    @Test
    public void createEngineOnceAndDestroy() throws Exception {
        assertSame(RuntimeEnvironment.getApplication(), engine.context);
        assertEquals("extras", engine.extras);
        assertTrue(engine.listener != null && engine.notify != null);
        // A second create with other extras must leave the first engine and its extras in place.
        fromPluginThread(() -> {
            AliRtcEngineCwrapper.createEngine(RuntimeEnvironment.getApplication(), "other");
            return null;
        });
        assertSame(engine, AliRtcEngine.getInstance(null, null));
        assertEquals("extras", AliRtcEngine.getInstance(null, null).extras);
        assertEquals("stand-in 1.0", AliRtcEngineCwrapper.getSdkVersion());

        // With no engine, getters return null or false, setters return -1, and join sends no
        // notification.
        AliRtcEngineCwrapper.destroyEngine();
        assertNull(AliRtcEngineCwrapper.getSdkVersion());
        assertEquals(-1, AliRtcEngineCwrapper.setAutoPublish(true, true));
        assertFalse(AliRtcEngineCwrapper.isAutoPublish());
        assertNull(AliRtcEngineCwrapper.getOnlineRemoteUsers());
        join("room");
        assertNative();
    }

    @Test
    public void joinConvertsAuthAndLeaveStopsPreview() {
        join("room");
        assertNative("OnJoinChannelNotify 0");
        assertTrue(AliRtcEngineCwrapper.isInCall());
        // The auth fields are copied across and the JSON strings become arrays: two gslb entries
        // and one agent.
        assertEquals("room", engine.authInfo.mConferenceId);
        assertEquals(7L, engine.authInfo.mTimestamp);
        assertArrayEquals(new String[] {"gslb1", "gslb2"}, engine.authInfo.mGslb);
        assertArrayEquals(new String[] {"agent"}, engine.authInfo.mAgent);

        AliRtcEngineCwrapper.startPreview();
        // Leaving also ends the preview started just before, so the previewing flag reads false.
        AliRtcEngineCwrapper.leaveChannel();
        assertFalse(engine.previewing);
        assertFalse(AliRtcEngineCwrapper.isInCall());
        assertNative("OnLeaveChannelResult 0");

        // This join, with an empty conference id and unparsable gslb, notifies 1; bad gslb JSON
        // becomes an empty array, while an empty agent string becomes null.
        AliRtcEngineCwrapper.joinChannel(new AliRtcCwrapperAuthInfo("app", "token", "nonce", "", "u1", 7L,
                "not json", ""), "name");
        assertNative("OnJoinChannelNotify 1");
        assertEquals(0, engine.authInfo.mGslb.length);
        assertNull(engine.authInfo.mAgent);
    }

    @Test
    public void publishSettingsAndPublish() {
        assertEquals(0, AliRtcEngineCwrapper.setAutoPublish(false, true));
        assertFalse(AliRtcEngineCwrapper.isAutoPublish());
        assertTrue(AliRtcEngineCwrapper.isAutoSubscribe());
        assertEquals(0, AliRtcEngineCwrapper.setAudioOnlyMode(true));
        assertTrue(AliRtcEngineCwrapper.isAudioOnly());
        AliRtcEngineCwrapper.configLocalCameraPublish(false);
        AliRtcEngineCwrapper.configLocalAudioPublish(false);
        assertFalse(AliRtcEngineCwrapper.isLocalCameraPublishEnabled());
        assertFalse(AliRtcEngineCwrapper.isLocalAudioPublishEnabled());
        assertEquals(0, AliRtcEngineCwrapper.configLocalSimulcast(true, CAMERA));
        assertTrue(AliRtcEngineCwrapper.isLocalSimulcastEnabled());

        // Publishing before the join notifies 1 and publishing after it notifies 0, as the order
        // of the recorded list shows.
        AliRtcEngineCwrapper.publish();
        join("room");
        AliRtcEngineCwrapper.publish();
        assertNative("OnPublishNotify 1", "OnJoinChannelNotify 0", "OnPublishNotify 0");
    }

    @Test
    public void subscribeAndRemoteConfig() {
        join("room");
        // Brings u2 online and then clears its notifications, so only the two subscribe results
        // are checked.
        engine.remoteUserOnLine("u2");
        ShadowAliRtcEngineCwrapper.calls.clear();
        AliRtcEngineCwrapper.subscribe("u2");
        AliRtcEngineCwrapper.subscribe("nobody");
        // A known user is subscribed with 1 3; an unknown one still gets a notification, with 0 0.
        assertNative("nativeSubscribeChangedNotify u2 1 3", "nativeSubscribeChangedNotify nobody 0 0");

        AliRtcEngineCwrapper.configRemoteAudio("u2", true);
        AliRtcEngineCwrapper.configRemoteCameraTrack("u2", true, true);
        AliRtcEngineCwrapper.configRemoteScreenTrack("u2", true);
        assertEquals(0, AliRtcEngineCwrapper.muteRemoteAudioPlaying("u2", true));
        // Each remote setting is stored on that user's RemoteUser record, so all five flags read
        // true.
        AliRtcEngine.RemoteUser user = engine.remoteUsers.get("u2");
        assertTrue(user.audioEnabled && user.cameraEnabled && user.cameraHigh && user.screenEnabled
                && user.audioPlayingMuted);
    }

    @Test
    public void remoteUsersComeAndGo() {
        assertEquals("[]", AliRtcEngineCwrapper.getOnlineRemoteUsers());
        engine.remoteUserOnLine("u2");
        // Going online sends two notifications in order; the online list is a JSON array string,
        // [] when empty.
        assertNative("OnRemoteUserOnLine u2", "nativeRemoteTrackAvailableNotify u2 1 3");
        assertEquals("[\"u2\"]", AliRtcEngineCwrapper.getOnlineRemoteUsers());
        assertTrue(AliRtcEngineCwrapper.isUserOnline("u2"));

        engine.remoteUserOffLine("u2");
        assertNative("onRemoteUserOffLine u2");
        assertFalse(AliRtcEngineCwrapper.isUserOnline("u2"));
        assertEquals("[]", AliRtcEngineCwrapper.getOnlineRemoteUsers());
    }

    @Test
    public void localMediaAndCachedResults() throws Exception {
        assertEquals(0, AliRtcEngineCwrapper.startPreview());
        assertTrue(engine.previewing);
        assertEquals(0, AliRtcEngineCwrapper.stopPreview());
        assertFalse(engine.previewing);
        // Unlike the calls around them, these three run on a plugin thread while the main looper
        // is idled.
        assertEquals(0, (int) fromPluginThread(() -> AliRtcEngineCwrapper.muteLocalCamera(true, CAMERA)));
        assertEquals(0, (int) fromPluginThread(() -> AliRtcEngineCwrapper.muteLocalMic(true)));
        assertEquals(0, (int) fromPluginThread(() -> AliRtcEngineCwrapper.enableSpeakerphone(true)));
        assertTrue(engine.cameraMuted && engine.micMuted && engine.speakerphone);
        AliRtcEngineCwrapper.startAudioCapture();
        AliRtcEngineCwrapper.startAudioPlayer();
        assertTrue(engine.audioCapturing && engine.audioPlaying);
        AliRtcEngineCwrapper.stopAudioCapture();
        AliRtcEngineCwrapper.stopAudioPlayer();
        assertFalse(engine.audioCapturing || engine.audioPlaying);

        // After destroy, startPreview fails with -1, while the mute and speaker calls still return
        // 0.
        AliRtcEngineCwrapper.destroyEngine();
        assertEquals(-1, AliRtcEngineCwrapper.startPreview());
        assertEquals(0, AliRtcEngineCwrapper.muteLocalCamera(false, CAMERA));
        assertEquals(0, AliRtcEngineCwrapper.muteLocalMic(false));
        assertEquals(0, AliRtcEngineCwrapper.enableSpeakerphone(false));
    }

    @Test
    public void camera() {
        assertEquals(0, AliRtcEngineCwrapper.switchCamera());
        // One switch sets frontCamera to false, so the engine starts on the front camera.
        assertFalse(engine.frontCamera);
        assertEquals(0, AliRtcEngineCwrapper.setCameraZoom(2f, false, true));
        assertEquals(2f, engine.zoom, 0);
        assertTrue(AliRtcEngineCwrapper.isCameraFocusPointSupported());
        assertTrue(AliRtcEngineCwrapper.isCameraExposurePointSupported());
        // Focus and exposure points are stored as given; each assert checks one coordinate of its
        // pair.
        assertEquals(0, AliRtcEngineCwrapper.setCameraFocusPoint(0.5f, 0.25f));
        assertEquals(0, AliRtcEngineCwrapper.setCameraExposurePoint(0.75f, 0.125f));
        assertEquals(0.25f, engine.focusY, 0);
        assertEquals(0.75f, engine.exposureX, 0);
    }

    @Test
    public void texturesAndVideoProfile() {
        int texture = AliRtcEngineCwrapper.generateTexture();
        assertEquals(0, AliRtcEngineCwrapper.setTexture(new AliRtcEngine.AliRtcTextureInfo(), texture, "u2"));
        assertEquals("u2", engine.textures.get(texture));
        AliRtcEngineCwrapper.removeTexture(texture);
        // After removeTexture the same id is unknown, and setTexture returns 1 instead of 0.
        assertEquals(1, AliRtcEngineCwrapper.setTexture(new AliRtcEngine.AliRtcTextureInfo(), texture, "u2"));

        AliRtcEngineCwrapper.setVideoProfile(AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_640P_30, CAMERA);
        assertEquals(AliRtcVideoProfile.AliRTCSDK_Video_Profile_360_640P_30, engine.videoProfile);
        // The Max profile is stored like any other profile.
        AliRtcEngineCwrapper.setVideoProfile(AliRtcVideoProfile.AliRTCSDK_Video_Profile_Max, CAMERA);
        assertEquals(AliRtcVideoProfile.AliRTCSDK_Video_Profile_Max, engine.videoProfile);
    }

    @Test
    public void settingsAndRoleChange() {
        AliRtcEngineCwrapper.setLogLevel(AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelWarn);
        assertEquals(AliRtcEngine.AliRtcLogLevel.AliRtcLogLevelWarn, engine.logLevel);
        AliRtcEngineCwrapper.setH5CompatibleMode(true);
        assertTrue(AliRtcEngineCwrapper.getH5CompatibleMode());
        AliRtcEngineCwrapper.setH5CompatibleMode(false);
        assertFalse(AliRtcEngineCwrapper.getH5CompatibleMode());

        // Profile value 1 maps to AliRTCSDK_Interactive_Live.
        assertEquals(0, AliRtcEngineCwrapper.setChannelProfile(1));
        assertEquals(ALI_RTC_INTERFACE.AliRTCSDK_Channel_Profile.AliRTCSDK_Interactive_Live, engine.channelProfile);
        // Setting a role before joining returns 0 and sends nothing; after the join, a change is
        // notified as 1 0.
        assertEquals(0, AliRtcEngineCwrapper.setClientRole(1));
        join("room");
        AliRtcEngineCwrapper.setClientRole(0);
        assertNative("OnJoinChannelNotify 0", "OnUpdateRoleNotify 1 0");
    }

    @Test
    public void engineEventsReachNativeSide() {
        // Each listener and notify callback is forwarded as one native notification, in call
        // order; AliRtcNetworkPoor is sent as 2.
        engine.listener.onNetworkQualityChanged("u2", AliRtcEngine.AliRtcNetworkQuality.AliRtcNetworkPoor);
        engine.listener.onOccurWarning(7);
        engine.listener.onOccurError(9);
        engine.listener.onConnectionLost();
        engine.listener.onTryToReconnect();
        engine.listener.onConnectionRecovery();
        engine.notify.onBye(1);
        assertNative("OnNetworkQualityChangedNotify u2 2", "OnOccurWarningNotify 7", "OnOccurErrorNotify 9",
                "OnConnectionLostNotify", "OnTryToReconnectNotify", "OnConnectionRecoveryNotify", "OnByeNotify 1");
    }
}
