/*
 * Finds this process among the running app processes by its pid and reports whether its name
 * equals the package name. A process whose name carries a suffix such as :remote gives false, and
 * so does the case where no entry matches.
 */
package com.lorvetor.sdk.plugin;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

/**
 * Tells the app's main process, whose name is the package name, from its other processes.
 */
public class MainProcessUtil {

    public static boolean isMainProcess(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
            if (info.pid == Process.myPid()) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
