/*
 * Static entry point that forwards every game call to a single plugin instance, so
 * onApplicationCreate must run before any other call. Only setOnAccountSwitchListener works
 * earlier, because it stores its listener statically on AbsSDKPlugin. The activity lifecycle calls
 * also keep the plugin's activity list in step: create and resume put an activity at the end of
 * the list, and destroy removes it.
 */
package com.lorvetor.sdk.api;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.plugin.JiuYouSDKPlugin;

/**
 * What a game calls. Each call goes to the channel plugin that onApplicationCreate makes; the
 * game's listeners are called on the UI thread.
 */
public class XwSDK {

    /**
     * Replaced on each onApplicationCreate; logout and delete listeners set on the old instance
     * are not carried over.
     */
    private static AbsSDKPlugin sPlugin;

    /**
     * The game's Application calls this from its onCreate.
     */
    public static void onApplicationCreate(Application app) {
        // The plugin reads the application's meta-data in its constructor, so the settings must be
        // in place before this call.
        sPlugin = new JiuYouSDKPlugin(app);
        sPlugin.onApplicationCreate(app);
        // onUSDKInit always follows onApplicationCreate immediately, on the caller's thread.
        sPlugin.onUSDKInit();
    }

    public static void setOnSdkLogoutListener(OnLogoutListener onLogoutListener) {
        sPlugin.setOnSdkLogoutListener(onLogoutListener);
    }

    public static void setOnAccountDeleteListener(OnAccountDeleteListener onAccountDeleteListener) {
        sPlugin.setOnAccountDeleteListener(onAccountDeleteListener);
    }

    /**
     * Set by a game that handles account switches started from the channel side.
     */
    public static void setOnAccountSwitchListener(OnAccountSwitchListener onAccountSwitchListener) {
        AbsSDKPlugin.setOnAccountSwitchListener(onAccountSwitchListener);
    }

    public static void login(Activity activity, OnLoginListener onLoginListener) {
        sPlugin.login(activity, onLoginListener);
    }

    public static void logout(Activity activity) {
        sPlugin.logout(activity);
    }

    public static void pay(Activity activity, PayInfo payInfo, OnPayListener onPayListener) {
        sPlugin.pay(activity, payInfo, onPayListener);
    }

    public static void exitSdk(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        sPlugin.exit(activity, roleInfo, onExitListener);
    }

    public static void onRoleCreate(RoleInfo roleInfo) {
        sPlugin.onRoleCreate(roleInfo);
    }

    public static void onEnterGame(RoleInfo roleInfo) {
        sPlugin.onEnterGame(roleInfo);
    }

    public static void onRoleInfoChange(RoleInfo roleInfo) {
        sPlugin.onRoleInfoChange(roleInfo);
    }

    public static void deleteAccount(Activity activity) {
        sPlugin.deleteAccount(activity);
    }

    public static void onCreate(Activity activity) {
        // Tracking comes before the plugin's own onCreate, so getCurrentActivity already returns
        // this activity inside that hook.
        sPlugin.trackActivity(activity, true);
        sPlugin.onCreate(activity);
    }

    public static void onStart(Activity activity) {
        sPlugin.onStart(activity);
    }

    public static void onResume(Activity activity) {
        // Re-adding on resume moves the activity to the end of the list. For example, with A and
        // then B created, resuming A makes A current again.
        sPlugin.trackActivity(activity, true);
        sPlugin.onResume(activity);
    }

    public static void onRestart(Activity activity) {
        sPlugin.onRestart(activity);
    }

    public static void onBackPressed(Activity activity) {
        sPlugin.onBackPressed(activity);
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        sPlugin.onNewIntent(activity, intent);
    }

    public static void onPause(Activity activity) {
        sPlugin.onPause(activity);
    }

    public static void onStop(Activity activity) {
        sPlugin.onStop(activity);
    }

    public static void onDestroy(Activity activity) {
        // Removed before the plugin's onDestroy, so inside that hook getCurrentActivity no longer
        // returns this activity.
        sPlugin.trackActivity(activity, false);
        sPlugin.onDestroy(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        sPlugin.onActivityResult(activity, requestCode, resultCode, data);
    }
}
