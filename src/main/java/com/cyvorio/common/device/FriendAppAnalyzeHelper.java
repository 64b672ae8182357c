package com.cyvorio.common.device;

import android.app.Activity;
import android.content.pm.PackageInfo;

import org.json.JSONArray;

public class FriendAppAnalyzeHelper
{
    private static final String MAKER_PREFIX = "com.cyvorio.";

    private static FriendAppAnalyzeHelper mHelper = null;

    private Activity mActivity;

    private FriendAppAnalyzeHelper(Activity activity)
    {
        mActivity = activity;
    }

    /**
     * Like Platform.getInstance: the first activity passed is kept.
     */
    public static FriendAppAnalyzeHelper getInstance(Activity activity)
    {
        if (mHelper == null)
        {
            mHelper = new FriendAppAnalyzeHelper(activity);
        }
        return mHelper;
    }

    /**
     * The maker's other installed apps, as a JSON array string of package names ("[]" when none).
     */
    public String getFriendAppInfo()
    {
        JSONArray friends = new JSONArray();
        for (PackageInfo info : mActivity.getPackageManager().getInstalledPackages(0))
        {
            if (info.packageName.startsWith(MAKER_PREFIX) && !info.packageName.equals(mActivity.getPackageName()))
            {
                friends.put(info.packageName);
            }
        }
        return friends.toString();
    }
}
