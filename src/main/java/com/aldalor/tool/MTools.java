/*
 * Stateless static helpers that tell whether a package is installed or running and that start it
 * or its apk installer. Each one reaches the system services through the Context it is given, and
 * both starts add FLAG_ACTIVITY_NEW_TASK so that a non-activity context can launch them.
 */
package com.aldalor.tool;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.io.File;
import java.util.List;

/**
 * Package helpers: installed, running, launch and install.
 */
public class MTools {

    public static boolean isInstalled(Context context, String pack) {
        try {
            // Only whether the lookup succeeds matters; an absent package throws
            // NameNotFoundException, which maps to false.
            context.getPackageManager().getPackageInfo(pack, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Whether the package is among the running processes. */
    public static boolean isRunning(Context context, String pack) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is treated as not running.
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo info : processes) {
                // The process name must equal the package exactly, so a process named "pkg:remote"
                // does not count for "pkg".
                if (info.processName.equals(pack)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Launches the installed app of the package. */
    public static void runPackge(Context context, String pack) {
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(pack);
        // There is no launch intent when the package has no launcher activity or is not installed;
        // in that case nothing starts.
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    /** Asks the system to install the apk at path. */
    public static void installApk(Context context, String path) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // A file Uri with the apk MIME type is what the system installer is given.
        intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
