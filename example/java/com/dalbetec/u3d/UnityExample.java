// The start: does Unity's part and no more. It makes an activity, hands it to Unity's stand-in and
// calls the three parts as Unity does, printing what comes back. Run it with
// mvn -B test -Dtest=UnityExample (the test run leaves it out); it asserts nothing.
package com.dalbetec.u3d;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.alivc.rtc.AliRtcCwrapperAuthInfo;
import com.alivc.rtc.AliRtcEngine;
import com.alivc.rtc.AliRtcEngineCwrapper;
import com.cyvorio.common.device.Platform;
import com.lanvatia.IVoxService;
import com.lanvatia.LanvatiaEvalService;
import com.lanvatia.VoxEvalRecordListener;
import com.lanvatia.VoxEvalReplayListener;
import com.lanvatia.VoxResult;
import com.unity3d.player.UnityPlayer;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class UnityExample {
    @Test
    public void run() throws Exception {
        // Robolectric creates the activity and moves it through its start-up calls; get() returns
        // the resumed instance.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Set before any plugin call, so code that reads UnityPlayer.currentActivity finds this
        // activity.
        UnityPlayer.currentActivity = activity;

        // The instance keeps the first activity it is given, so later getInstance calls reuse that
        // activity.
        Platform platform = Platform.getInstance(activity);
        System.out.println("channel: " + platform.GetChannel());
        System.out.println("system version: " + platform.GetSystemVersion());
        System.out.println("mute: " + platform.GetMute());
        // ShowMessagePopup is static and shows an alert dialog; the next line reads it back
        // through Robolectric's record of the latest dialog.
        Platform.ShowMessagePopup("Welcome", "Ready to practise?", "OK");
        System.out.println("message popup showing: " + ShadowAlertDialog.getLatestDialog().isShowing());

        LanvatiaEvalService eval = LanvatiaEvalService.getInstance();
        // Configured before initEngine, as in every test of the service; the leading false selects
        // the offline path.
        eval.setConfig(false, "app key", "secret key", "player", false, null, null);
        eval.initEngine(activity);
        // Set-up finishes on another thread and is reported as a Unity message, so this polls
        // every 10 ms until any OnLanvatiaInitComplete message appears, whatever its code.
        while (UnityPlayer.sentMessages.stream().noneMatch(m -> m.contains("OnLanvatiaInitComplete"))) {
            Thread.sleep(10);
        }
        // Either onError or onResult counts this down, so the wait below ends on whichever comes
        // first.
        CountDownLatch result = new CountDownLatch(1);
        // The 10000 ms limit is not reached here: stopRecord after 300 ms ends the take and brings
        // the result.
        eval.startRecord(activity, IVoxService.VoxType.en_sent_score, 10000, "Nice to meet you",
                new VoxEvalRecordListener() {
                    public void onStart() {
                        System.out.println("record start");
                    }

                    public void onError(int errorCode) {
                        System.out.println("record error " + errorCode);
                        result.countDown();
                    }

                    public void onResult(int resultCode, boolean isFast, String colorStr, VoxResult voxresult,
                                         JSONObject describeJson) {
                        System.out.println("record result " + resultCode + ": " + describeJson);
                        result.countDown();
                    }
                });
        Thread.sleep(300);
        eval.stopRecord();
        // Waits at most five seconds and ignores the returned flag, so a missing result only ends
        // the wait.
        result.await(5, TimeUnit.SECONDS);
        CountDownLatch replayed = new CountDownLatch(1);
        // Plays back the file the recording just wrote; onError or onFinish releases the latch.
        eval.startReplay(activity, new VoxEvalReplayListener() {
            public void onStart() {
                System.out.println("replay start");
            }

            public void onError(int errorCode) {
                System.out.println("replay error " + errorCode);
                replayed.countDown();
            }

            public void onFinish() {
                System.out.println("replay finish");
                replayed.countDown();
            }
        });
        replayed.await(5, TimeUnit.SECONDS);

        // Unity's native plugin calls the wrapper from its own thread while the main looper runs.
        Thread plugin = new Thread(() -> {
            AliRtcEngineCwrapper.createEngine(activity, "{}");
            System.out.println("rtc sdk version: " + AliRtcEngineCwrapper.getSdkVersion());
            // The timestamp is in seconds; gslb and agent are JSON array strings, here with one
            // server and none.
            AliRtcEngineCwrapper.joinChannel(new AliRtcCwrapperAuthInfo("app", "token", "nonce", "class-1",
                    "player", System.currentTimeMillis() / 1000, "[\"gslb.local\"]", "[]"), "Player");
            // getInstance(null, null) returns the engine that createEngine made; bringing a remote
            // user online gives the subscribe below someone to find.
            AliRtcEngine.getInstance(null, null).remoteUserOnLine("teacher");
            AliRtcEngineCwrapper.subscribe("teacher");
            AliRtcEngineCwrapper.publish();
            System.out.println("online remote users: " + AliRtcEngineCwrapper.getOnlineRemoteUsers());
            AliRtcEngineCwrapper.leaveChannel();
            AliRtcEngineCwrapper.destroyEngine();
        });
        plugin.start();
        // Idling the main looper between 10 ms joins runs any work the wrapper posts there, until
        // the plugin thread ends.
        while (plugin.isAlive()) {
            shadowOf(Looper.getMainLooper()).idle();
            plugin.join(10);
        }
    }
}
