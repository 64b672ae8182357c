/*
 * Bridges the Unity side of the app to Android device facilities: proxy settings,
 * installed-package checks, launching another package, channel metadata, camera and microphone
 * permission state, music-stream volume and the API level. Instance methods work through the
 * Activity captured by the first getInstance call, while the static popup and rating-page methods
 * use UnityPlayer.currentActivity instead. Popups report the user's choice through
 * UnitySendMessage to the NativePlugins object's OnSystemCallback with a numeric string code.
 * Several queries fall back to a neutral value such as an empty string, false or 0 when a lookup
 * fails.
 */
package com.cyvorio.common.device;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;

import com.unity3d.player.UnityPlayer;

import java.util.List;

public class Platform
{
    /**
     * Set once by the constructor; every instance method reads packages, services and permissions
     * through it.
     */
    private  Activity mActivity;
    private static String TAG = "Platform";

    /**
     * Lazily created singleton; not synchronized, so concurrent first calls could each construct
     * one.
     */
    private static Platform mPlatform = null;

    private Platform(Activity activity)
    {
        mActivity = activity;
    }
    

    /**
     * Only the first call's activity is kept; later calls return the existing instance and ignore
     * their argument.
     */
    public static Platform getInstance(Activity activity)
    {
        if ( mPlatform == null)
        {
            mPlatform = new Platform(activity);
        }
        
        return mPlatform;
    }
    
    public String GetURLConnection()
    {
        String proxyHost = android.net.Proxy.getDefaultHost();
        if ( proxyHost != null)
        {
            int port      = android.net.Proxy.getDefaultPort();
            return "http://"+proxyHost + ":" + port;
        }
        
        return "";
    }
    
    public  String GetFriendApp()
    {
        return FriendAppAnalyzeHelper.getInstance(mActivity).getFriendAppInfo();
    }

    /**
     * Scans every installed package for the exact name and stops at the first match; an empty or
     * null list gives false.
     */
    public boolean isWeixinAvilable()
    {
        List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(0);
        if (packages != null)
        {
            for (int i = 0; i < packages.size(); i++)
            {
                String pname = packages.get(i).packageName;
                if (pname.equals("com.tencent.mm"))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Same scan as isWeixinAvilable, for the package that OpenBoxStudent launches.
     */
    public boolean HasInstallBoxStudent()
    {
        boolean isInstall = false;
        List<PackageInfo> packages = mActivity.getPackageManager().getInstalledPackages(0);
        if (packages != null)
        {
            for (int i = 0; i < packages.size(); i++)
            {
                String pname = packages.get(i).packageName;
                if (pname.equals("com.cyvorio.rc.student"))
                {
                    isInstall = true;
                    break;
                }
            }
        }
        return isInstall;
    }

    public boolean OpenBoxStudent()
    {
        // Any exception thrown while resolving or starting the launch intent is logged and
        // reported as false, so callers need not check installation first.
        try
        {
            PackageManager pm  = mActivity.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage("com.cyvorio.rc.student");
            mActivity.startActivity(intent);
        } catch (Exception e)
        {
            Log.e("OpenBoxStudent", "startActivity fail, exception = " + e.getMessage() );
            return false;
        }
        return true;
    }

    public void TelPhone( String phoneNum )
    {
        // The call intent is built but never started
        Uri uri = Uri.parse( "tel:"+phoneNum );
        Intent intent = new Intent(Intent.ACTION_CALL,uri);
    }

    public  String GetChannel()
    {
        try
        {
            // Reads the CHANNEL entry from this app's own meta-data by finding its package among
            // all installed applications.
            List<ApplicationInfo> applications = mActivity.getPackageManager().getInstalledApplications(PackageManager.GET_META_DATA);

            for (ApplicationInfo appInfo : applications)
            {
                if (appInfo.packageName.equals(mActivity.getPackageName()) )
                {
                    Log.d(TAG, "app=" + appInfo.packageName + ", channel=" + appInfo.metaData.getString("CHANNEL"));
                    return appInfo.metaData.getString("CHANNEL");
                }
            }
        }
        catch (Exception e)
        {
            Log.d(TAG, e.toString());
        }

        return "";
    }

    @TargetApi(Build.VERSION_CODES.M)
    public int GetCameraAuth( )
    {
        // 0 means usable: it is kept when the permission is granted, on API levels below 23 where
        // no runtime check exists, and when the check throws; only an explicit denial gives -1.
        int ret = 0;

        try
        {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
            {
                int checkPermissionCamera = this.mActivity.checkSelfPermission(Manifest.permission.CAMERA);

                if (checkPermissionCamera == PackageManager.PERMISSION_DENIED)
                {
                    ret = -1;
                }
            }
        }
        catch (Exception e)
        {

        }

        return ret;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public int GetMicAuth()
    {
        // Same encoding as GetCameraAuth: -1 only on explicit denial, otherwise 0.
        int ret = 0;

        try
        {
            if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.M)
            {
                int checkPermissionMic = this.mActivity.checkSelfPermission(Manifest.permission.RECORD_AUDIO);

                if (checkPermissionMic == PackageManager.PERMISSION_DENIED)
                {
                    ret = -1;
                }
            }
        }
        catch (Exception e)
        {

        }

        return ret;
    }

    private static String gameObjectName = "NativePlugins";

    // Back key closes the dialog and reports every possible button callback to Unity
    private static DialogInterface.OnKeyListener KeyListener = new DialogInterface.OnKeyListener() {
        @Override
        public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if( keyCode==KeyEvent.KEYCODE_BACK) {
                Log.d(TAG, "AndroidPopUp");
                UnityPlayer.UnitySendMessage( gameObjectName, "OnSystemCallback", "2");
                UnityPlayer.UnitySendMessage( gameObjectName, "OnSystemCallback", "4");
                UnityPlayer.UnitySendMessage( gameObjectName, "OnSystemCallback", "5");
                dialog.dismiss();
            }
            return false;
        }
    };


    /**
     * Single-button popup; its button and the back key both report code 5.
     */
    public static void ShowMessagePopup( String title, String msg, String button)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder( new ContextThemeWrapper ( UnityPlayer.currentActivity, GetTheme()));
        dialog.setTitle(title);
        dialog.setMessage(msg);
        dialog.setPositiveButton(button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick: 5");
                UnityPlayer.UnitySendMessage( gameObjectName, "OnSystemCallback", "5");
            }
        });
        dialog.setOnKeyListener( KeyListener );
        dialog.setCancelable(false);
        dialog.show();
    }


    /**
     * Two-button popup: the positive button reports 3, the negative 4.
     */
    public static void ShowDialogPopup( String title, String msg, String ok, String cancel)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder( new ContextThemeWrapper ( UnityPlayer.currentActivity, GetTheme()));
        dialog.setTitle( title );
        dialog.setMessage( msg );
        dialog.setPositiveButton( ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick: 3");
                UnityPlayer.UnitySendMessage( gameObjectName, "OnSystemCallback", "3" );
            }
        });
        dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick: 4");
                UnityPlayer.UnitySendMessage( gameObjectName, "OnSystemCallback", "4" );
            }
        });

        dialog.setOnKeyListener( KeyListener );
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Three-button popup: positive reports 0, neutral 1, negative 2.
     */
    public static void ShowRatePopup( String title, String msg, String ok, String later, String cancel)
    {
        AlertDialog.Builder dialog = new AlertDialog.Builder( new ContextThemeWrapper ( UnityPlayer.currentActivity, GetTheme()));
        dialog.setTitle( title );
        dialog.setMessage(msg);
        dialog.setPositiveButton(ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick: 0");
                UnityPlayer.UnitySendMessage(gameObjectName, "OnSystemCallback", "0");
            }
        });
        dialog.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick: 2");
                UnityPlayer.UnitySendMessage(gameObjectName, "OnSystemCallback", "2");
            }
        });
        dialog.setNeutralButton(later, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Log.d(TAG, "onClick: 1");
                UnityPlayer.UnitySendMessage( gameObjectName, "OnSystemCallback", "1");
            }
        });
        dialog.setOnKeyListener( KeyListener );
        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Holo dialog theme below API 21, Material light dialog theme from API 21 on.
     */
    @SuppressLint("InlinedApi")
    private static int GetTheme()
    {
        int hTheme = android.R.style.Theme_Holo_Dialog;
        if( Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP ) {
            hTheme = android.R.style.Theme_Material_Light_Dialog;
        }
        return hTheme;
    }

    /**
     * Opens the given URI with ACTION_VIEW on the current Unity activity.
     */
    public static void OpenAppRatingPage( String location ) {
        Uri uri = Uri.parse(location);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        UnityPlayer.currentActivity.startActivity(intent);
    }

    /**
     * Returns -1 without an audio service, 1 when the music stream's maximum or current volume is
     * zero or less, 2 when current/max is below 0.001, else 0.
     */
    public  int GetMute()
    {
        AudioManager audioManager = (AudioManager)mActivity.getSystemService(Context.AUDIO_SERVICE);

        if( audioManager != null )
        {
            int maxVolumeCount = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            int nCurrentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

            Log.d(TAG, "GetMute: max " + maxVolumeCount + " current " + nCurrentVolume);
            if( maxVolumeCount <= 0 || nCurrentVolume <= 0 )
            {
                return 1;
            }

            // For example max 15 and current 1 gives 0.067, so 0 is returned; max 2000 and current
            // 1 gives 0.0005, so 2 is returned.
            if( nCurrentVolume/(float)maxVolumeCount<0.001F )
            {
                return 2;
            }

            return 0;
        }

        return -1;
    }

    public int GetSystemVersion()
    {
        return android.os.Build.VERSION.SDK_INT;
    }

    public String ReceiveFromU3D(String code)
    {
        return "";
    }
}
