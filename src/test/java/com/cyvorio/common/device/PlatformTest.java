/*
 * Checks Platform's device queries and popups against a fresh Robolectric activity in each test.
 * Results are read from the shadowed package manager, permissions, audio manager and started
 * intents, and from the messages UnityPlayer records. setUp clears the static singletons of
 * Platform and FriendAppAnalyzeHelper by reflection before asking for a new Platform, because both
 * keep the first activity they are given. Popup tests press a button, idle the main looper so
 * posted callbacks run, and compare the codes sent to Unity.
 */
package com.cyvorio.common.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Looper;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class PlatformTest {
    private Activity activity;
    private Platform platform;

    @Before
    public void setUp() throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        UnityPlayer.currentActivity = activity;
        UnityPlayer.sentMessages.clear();
        // Unity hands its one activity to these singletons once; each test has an activity of its own.
        java.lang.reflect.Field platformField = Platform.class.getDeclaredField("mPlatform");
        java.lang.reflect.Field helperField = FriendAppAnalyzeHelper.class.getDeclaredField("mHelper");
        platformField.setAccessible(true);
        helperField.setAccessible(true);
        platformField.set(null, null);
        helperField.set(null, null);
        // With the field null, getInstance builds a new Platform bound to this activity; if the
        // field is renamed, getDeclaredField throws and every test fails in setUp.
        platform = Platform.getInstance(activity);
    }

    private void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        // Adds the package to Robolectric's package manager, so the installed-package list and
        // lookups by name can see it.
        shadowOf(activity.getPackageManager()).installPackage(info);
    }

    @Test
    public void urlConnectionFromProxy() {
        System.setProperty("http.proxyHost", "proxy.example");
        System.setProperty("http.proxyPort", "8080");
        assertEquals("http://proxy.example:8080", platform.GetURLConnection());
        // Clearing the properties restores the empty result and keeps them from leaking into other
        // tests in the same JVM.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        assertEquals("", platform.GetURLConnection());
    }

    @Test
    public void friendAppsAreTheMakersOtherApps() {
        // Only packages starting with com.cyvorio. count, and the app's own package is left out,
        // so just one of the two installs is listed.
        assertEquals("[]", platform.GetFriendApp());
        install("com.cyvorio.rc.student");
        install("com.tencent.mm");
        assertEquals("[\"com.cyvorio.rc.student\"]", platform.GetFriendApp());
    }

    @Test
    public void installedAppsAndOpenBoxStudent() {
        assertFalse(platform.isWeixinAvilable());
        assertFalse(platform.OpenBoxStudent());
        install("com.cyvorio.rc.student.beta");
        // The beta package does not count, so the check matches one exact package name, not a
        // prefix.
        assertFalse(platform.HasInstallBoxStudent());

        install("com.tencent.mm");
        install("com.cyvorio.rc.student");
        assertTrue(platform.isWeixinAvilable());
        assertTrue(platform.HasInstallBoxStudent());
        ComponentName main = new ComponentName("com.cyvorio.rc.student", "com.cyvorio.rc.student.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(main, launcher);
        // Opening succeeds only once the package has an activity answering the MAIN/LAUNCHER
        // filter; the started intent names that activity.
        assertTrue(platform.OpenBoxStudent());
        assertEquals(main, shadowOf(activity).getNextStartedActivity().getComponent());
    }

    @Test
    public void channelFromManifest() {
        // The value comes from the manifest the tests run with.
        assertEquals("official", platform.GetChannel());
    }

    @Test
    public void cameraAndMicAuth() {
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.RECORD_AUDIO);
        // 0 means granted and -1 means denied, checked with each permission flipped.
        assertEquals(0, platform.GetCameraAuth());
        assertEquals(-1, platform.GetMicAuth());
        shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        assertEquals(-1, platform.GetCameraAuth());
        assertEquals(0, platform.GetMicAuth());
    }

    /** Presses the button of the popup shown last and returns what Unity was sent. */
    private static String press(int button) {
        // Acts on the dialog shown last, so each press must directly follow its Show call.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        UnityPlayer.sentMessages.clear();
        // Button 0 sends a back key instead of a click, which cancels the dialog.
        if (button == 0) {
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        } else {
            dialog.getButton(button).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        // Drops the common Unity message prefix and joins the codes with commas, so the back key
        // on a message popup reads 2,4,5.
        return String.join(",", UnityPlayer.sentMessages).replace("NativePlugins OnSystemCallback ", "");
    }

    @Test
    public void popupsSendTheirButtonCodes() {
        Platform.ShowMessagePopup("Title", "Message", "Close");
        ShadowAlertDialog shown = shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog());
        assertEquals("Title", shown.getTitle());
        assertEquals("Message", shown.getMessage());
        assertEquals("Close", ((AlertDialog) ShadowAlertDialog.getLatestDialog())
                .getButton(AlertDialog.BUTTON_POSITIVE).getText());
        // The positive button of a message popup sends 5; backing out sends three codes in order.
        assertEquals("5", press(AlertDialog.BUTTON_POSITIVE));
        Platform.ShowMessagePopup("Title", "Message", "Close");
        assertEquals("2,4,5", press(0));

        Platform.ShowDialogPopup("Title", "Message", "Ok", "Cancel");
        assertEquals("3", press(AlertDialog.BUTTON_POSITIVE));
        Platform.ShowDialogPopup("Title", "Message", "Ok", "Cancel");
        assertEquals("4", press(AlertDialog.BUTTON_NEGATIVE));
        Platform.ShowRatePopup("Title", "Message", "Rate", "Later", "No");
        // Each rate popup button sends its own code: positive 0, neutral 1, negative 2.
        assertEquals("0", press(AlertDialog.BUTTON_POSITIVE));
        Platform.ShowRatePopup("Title", "Message", "Rate", "Later", "No");
        assertEquals("1", press(AlertDialog.BUTTON_NEUTRAL));
        Platform.ShowRatePopup("Title", "Message", "Rate", "Later", "No");
        assertEquals("2", press(AlertDialog.BUTTON_NEGATIVE));
    }

    @Test
    public void appRatingPageIsViewed() {
        Platform.OpenAppRatingPage("market://details?id=com.dalbetec.u3d");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // The page opens as an ACTION_VIEW intent carrying the given URI unchanged.
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.dalbetec.u3d", intent.getDataString());
    }

    @Test
    public void muteFollowsMusicVolume() {
        AudioManager audio = activity.getSystemService(AudioManager.class);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        // A music stream volume of 0 reports muted as 1, and volume 7 reports 0.
        assertEquals(1, platform.GetMute());
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        assertEquals(0, platform.GetMute());
    }

    @Test
    public void systemVersionIsRunningSdk() {
        assertEquals(35, platform.GetSystemVersion());
    }

    @Test
    public void telPhoneStartsNothingAndReceiveReturnsEmpty() {
        platform.TelPhone("123");
        // TelPhone starts no activity, so no intent is queued.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("", platform.ReceiveFromU3D("code"));
    }
}
