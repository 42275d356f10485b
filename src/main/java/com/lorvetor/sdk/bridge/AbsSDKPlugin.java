/*
 * Holds the state that every channel plugin shares and all SDK server traffic, and leaves the
 * channel-specific steps abstract. login and pay store the game's listener first, then call the
 * abstract channel method. The subclass reports back through the notify helpers, which reach the
 * listeners on the UI thread. Order and account-deletion requests run on fresh worker threads, and
 * each of them reads the volatile current user once. The user that setCurrentUser stores is the
 * one that later orders and deletions send, and isLogin reflects it.
 */
package com.lorvetor.sdk.bridge;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.util.Log;
import android.widget.Toast;

import com.lorvetor.sdk.api.OnAccountDeleteListener;
import com.lorvetor.sdk.api.OnAccountSwitchListener;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Base of every channel plugin. XwSDK hands each game call to the plugin, and the plugin reports
 * back through the notify helpers, which reach the game's listeners on the UI thread.
 * <p>
 * The settings are the application's meta-data: XW_SDK_PARAMS (the channel's JSON params),
 * XW_ORIENTATION (1 = portrait) and XW_SERVER_URL (the SDK server). The SDK server takes form
 * posts and answers JSON with "success" and "msg" beside the fields of each call.
 */
public abstract class AbsSDKPlugin {

    private static final String TAG = "XwSDK";

    /**
     * Static, so it outlives any one plugin instance and can be set before XwSDK creates the
     * plugin.
     */
    private static OnAccountSwitchListener sOnAccountSwitchListener;

    private final Context mContext;
    /**
     * getSDKParams, getOrientation and post read this on each call; no setting is copied into a
     * field.
     */
    private final Bundle mMetaData;
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    // The game's activities, the current one last.
    private final List<Activity> mActivities = new CopyOnWriteArrayList<>();
    private OnLogoutListener mOnSdkLogoutListener;
    private OnAccountDeleteListener mOnAccountDeleteListener;
    /**
     * mOnLoginListener, mOnPayListener and mPayInfo hold only the latest call's values, so a
     * second login or pay before the first one reports replaces them.
     */
    private OnLoginListener mOnLoginListener;
    private OnPayListener mOnPayListener;
    private PayInfo mPayInfo;
    /**
     * Read by worker threads, hence volatile. Each worker copies it to a local once, so the whole
     * request uses one user.
     */
    private volatile UserInfo mCurrentUser;
    /**
     * Set only by a successful tokenVerify and sent as infoJson with each order. It is null until
     * then, and post leaves a null out of the form.
     */
    private volatile String mInfoJson;

    public AbsSDKPlugin(Context context) {
        mContext = context;
        try {
            mMetaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    public abstract void onApplicationCreate(Application app);

    public abstract void onUSDKInit();

    /**
     * Lifecycle hooks do nothing by default; a channel overrides only the ones it needs.
     */
    public void onCreate(Activity activity) {
    }

    public void onStart(Activity activity) {
    }

    public void onResume(Activity activity) {
    }

    public void onRestart(Activity activity) {
    }

    public void onBackPressed(Activity activity) {
    }

    public void onNewIntent(Activity activity, Intent intent) {
    }

    public void onPause(Activity activity) {
    }

    public void onStop(Activity activity) {
    }

    public void onDestroy(Activity activity) {
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }

    public abstract void onRoleCreate(RoleInfo roleInfo);

    public abstract void onEnterGame(RoleInfo roleInfo);

    public abstract void onRoleInfoChange(RoleInfo roleInfo);

    /**
     * Starts the channel's own login. The two-argument login has already stored the listener, and
     * the subclass reports to it through notifyLoginSuccess or notifyLoginFailed.
     */
    public abstract void login(Activity activity);

    public abstract void logout(Activity activity);

    /**
     * The channel's own data for the SDK server's order, as JSON text, or null.
     */
    public abstract String createPayInfoJson(PayInfo payInfo);

    /**
     * Pays the order whose channel data is payInfo.getServerPayData(), none when the SDK server
     * refused it.
     */
    public abstract void pay(Activity activity, PayInfo payInfo);

    public abstract void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener);

    public abstract boolean isDeleteAccountSupport(Activity activity);

    public abstract boolean isSwitchAccountSupport(Activity activity);

    public abstract void switchAccount(Activity activity);

    /**
     * XwSDK calls this as each game activity is created or resumed (alive) and destroyed.
     */
    public void trackActivity(Activity activity, boolean alive) {
        // Removing first keeps each activity in the list at most once and moves a live one to the
        // end, so the list follows the order of last creation or resume.
        mActivities.remove(activity);
        if (alive) {
            mActivities.add(activity);
        }
    }

    public void setOnSdkLogoutListener(OnLogoutListener onSdkLogoutListener) {
        mOnSdkLogoutListener = onSdkLogoutListener;
    }

    public void setOnAccountDeleteListener(OnAccountDeleteListener onAccountDeleteListener) {
        mOnAccountDeleteListener = onAccountDeleteListener;
    }

    public static void setOnAccountSwitchListener(OnAccountSwitchListener onAccountSwitchListener) {
        sOnAccountSwitchListener = onAccountSwitchListener;
    }

    public void login(Activity activity, OnLoginListener onLoginListener) {
        // Stored before the channel call, because a channel may report synchronously on the UI
        // thread and notifyLoginSuccess reads this field.
        mOnLoginListener = onLoginListener;
        login(activity);
    }

    /**
     * Asks the SDK server for an order, then hands the payment to the channel on the UI thread.
     */
    public void pay(final Activity activity, final PayInfo payInfo, OnPayListener onPayListener) {
        mOnPayListener = onPayListener;
        mPayInfo = payInfo;
        // The order request is network I/O, so it runs on a new thread; Android does not allow
        // network calls on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // serverPayData is set before the hop to the UI thread, so the channel's pay
                // always finds it set: null when there was no user or the server refused the
                // order.
                payInfo.setServerPayData(createOrder(payInfo));
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Calls the two-argument abstract pay, not this method.
                        pay(activity, payInfo);
                    }
                });
            }
        }).start();
    }

    // The channel data of the SDK server's order, or null when there is no user or no order.
    private String createOrder(PayInfo payInfo) {
        UserInfo user = mCurrentUser;
        // With no logged-in user, no request is made and the channel's pay gets null.
        if (user == null) {
            return null;
        }
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userId", user.getUserId());
        params.put("token", user.getToken());
        params.put("price", payInfo.getPrice());
        params.put("orderId", payInfo.getOrderId());
        params.put("serverId", payInfo.getServerId());
        params.put("serverName", payInfo.getServerName());
        params.put("roleId", payInfo.getRoleId());
        params.put("roleName", payInfo.getRoleName());
        params.put("roleLevel", payInfo.getRoleLevel());
        params.put("ext", payInfo.getExt());
        // createPayInfoJson runs on this worker thread, and post drops a null result from the
        // form.
        params.put("channelData", createPayInfoJson(payInfo));
        params.put("infoJson", mInfoJson);
        try {
            JSONObject reply = post("/pay/order", params);
            debug("order->" + reply);
            // A missing success counts as false. A true success without a payData object throws
            // JSONException, which the catch below turns into null.
            return reply.optBoolean("success") ? reply.getJSONObject("payData").toString() : null;
        } catch (IOException | JSONException e) {
            debug("order catch->" + e);
            return null;
        }
    }

    /**
     * Deletes the current user on the SDK server. The account delete listener gets the result on
     * the UI thread.
     */
    public void deleteAccount(final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null message marks success: each failure branch sets one, and the success
                // branch leaves it null.
                String message = null;
                UserInfo user = mCurrentUser;
                // Support is checked before login, so a channel without support reports that even
                // when no user is logged in.
                if (!isDeleteAccountSupport(activity)) {
                    message = "渠道不支持注销账号";
                } else if (user == null) {
                    message = "未登录";
                } else {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("userId", user.getUserId());
                    params.put("token", user.getToken());
                    try {
                        JSONObject reply = post("/user/delete", params);
                        if (reply.optBoolean("success")) {
                            // Clearing the user makes isLogin false, and later orders then skip
                            // the request and return null.
                            setCurrentUser(null);
                        } else {
                            // The server's msg becomes the failure text. optString gives an empty
                            // string when msg is absent, which is non-null and so still counts as
                            // failure.
                            message = reply.optString("msg");
                        }
                    } catch (IOException | JSONException e) {
                        message = "操作失败（" + e + "）";
                    }
                }
                final Bundle data = new Bundle();
                // On success the bundle holds message as null.
                data.putString("message", message);
                final boolean success = message == null;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The listener is read when the result arrives, so one set during the
                        // request is still used; with none set, the result is dropped.
                        if (mOnAccountDeleteListener == null) {
                            return;
                        }
                        if (success) {
                            mOnAccountDeleteListener.onSuccess(data);
                        } else {
                            mOnAccountDeleteListener.onFailed(data);
                        }
                    }
                });
            }
        }).start();
    }

    protected void debug(String message) {
        Log.d(TAG, message);
    }

    protected String getSDKParams() {
        return mMetaData.getString("XW_SDK_PARAMS");
    }

    protected int getOrientation() {
        // getInt returns 0 when XW_ORIENTATION is missing, which does not mean portrait.
        return mMetaData.getInt("XW_ORIENTATION");
    }

    /**
     * Runs at once on the UI thread, else posts to it.
     */
    protected void runOnUiThread(Runnable runnable) {
        // On the main thread the runnable runs before this method returns, so listener calls from
        // UI-thread code are synchronous. From other threads it runs later, in queue order.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            mUiHandler.post(runnable);
        }
    }

    protected void showMsg(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Uses the context given to the constructor, so a toast needs no live activity.
                Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    protected Activity getCurrentActivity() {
        // The most recently created or resumed activity that is still alive, or null when none is
        // tracked.
        int size = mActivities.size();
        return size == 0 ? null : mActivities.get(size - 1);
    }

    protected void finishAllActivitys() {
        // Iterating a CopyOnWriteArrayList walks a snapshot, so an onDestroy that calls
        // trackActivity and removes from the list cannot disturb this loop.
        for (Activity activity : mActivities) {
            activity.finish();
        }
        mActivities.clear();
    }

    protected void killProcess() {
        Process.killProcess(Process.myPid());
    }

    protected boolean isLogin() {
        return mCurrentUser != null;
    }

    protected void setCurrentUser(UserInfo userInfo) {
        mCurrentUser = userInfo;
    }

    /**
     * The channel's user data from the last login check, sent with each order.
     */
    protected void setInfoJson(String infoJson) {
        mInfoJson = infoJson;
    }

    protected UserInfo createUsdkUserInfo(TokenVerifyResponse response) {
        return new UserInfo(response.userId, response.token);
    }

    /**
     * Checks the channel's session id on the SDK server. Runs the request on the calling thread.
     */
    protected TokenVerifyResponse tokenVerify(Activity activity, String sid, Hashtable<String, Object> params)
            throws IOException, JSONException {
        // Copies into a HashMap so the caller's Hashtable stays untouched. A sid key supplied by
        // the caller is overwritten by the sid argument.
        Map<String, Object> form = new HashMap<String, Object>(params);
        form.put("sid", sid);
        TokenVerifyResponse response = new TokenVerifyResponse(post("/user/verify", form));
        // infoJson changes only on success, so a failed check keeps the previous login's data for
        // later orders.
        if (response.isSuccess()) {
            setInfoJson(response.uSdkExt);
        }
        return response;
    }

    protected void notifyLoginSuccess(final UserInfo userInfo) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                data.putString("key_user_id", userInfo.getUserId());
                data.putString("key_token", userInfo.getToken());
                mOnLoginListener.onLoginSuccess(data);
            }
        });
    }

    protected void notifyLoginFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnLoginListener.onLoginFailed(message);
            }
        });
    }

    protected void notifyPaySuccess() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Bundle data = new Bundle();
                // Reads mPayInfo when the runnable runs, so it reports the order id of the latest
                // pay call.
                data.putString("key_order_id", mPayInfo.getOrderId());
                mOnPayListener.onPaySuccess(data);
            }
        });
    }

    protected void notifyPayFailed(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mOnPayListener.onPayFailed(message);
            }
        });
    }

    protected OnLogoutListener getOnSdkLogoutListener() {
        return mOnSdkLogoutListener;
    }

    protected static OnAccountSwitchListener getOnAccountSwitchListener() {
        return sOnAccountSwitchListener;
    }

    // Posts the non-null params as a form to the SDK server and reads its JSON reply.
    private JSONObject post(String path, Map<String, Object> params) throws IOException, JSONException {
        // Entries with null values are skipped, and keys and values are URL-encoded. For example,
        // userId xw1, price 600 and ext null give userId=xw1&price=600, in whatever order the
        // HashMap yields them.
        StringBuilder form = new StringBuilder();
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                form.append(form.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
            }
        }
        URL url = new URL(mMetaData.getString("XW_SERVER_URL") + path);
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            // The connect and each read give up after 10 s with an IOException.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.toString().getBytes("UTF-8"));
            }
            // A non-2xx status makes getInputStream throw IOException, so server errors reach the
            // callers' catch blocks. The \A delimiter reads the whole body as one token.
            try (InputStream in = connection.getInputStream()) {
                return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
            }
        } finally {
            // disconnect runs even when writing or reading throws.
            connection.disconnect();
        }
    }

    /**
     * The SDK server's answer to a login check.
     */
    public static class TokenVerifyResponse {

        private final boolean success;
        private final String respMsg;
        private final String userId;
        private final String token;
        /**
         * The channel's user data as JSON text, with the channel account id as "uid".
         */
        public final String uSdkExt;

        /**
         * optString and optBoolean do not throw here: missing fields become false or the empty
         * string, so a reply without ext gives an empty uSdkExt, not null.
         */
        TokenVerifyResponse(JSONObject reply) {
            success = reply.optBoolean("success");
            respMsg = reply.optString("msg");
            userId = reply.optString("userId");
            token = reply.optString("token");
            uSdkExt = reply.optString("ext");
        }

        public boolean isSuccess() {
            return success;
        }

        public String getRespMsg() {
            return respMsg;
        }
    }
}
