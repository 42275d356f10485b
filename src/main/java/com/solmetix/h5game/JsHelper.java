/*
 * Connects JavaScript in the game page to XwSDK. Methods marked @JavascriptInterface take calls
 * from the page, and most parse a JSON string into a PayInfo or RoleInfo before handing it to the
 * SDK. The SDK answers through the listener methods this class implements. Login and payment
 * success are turned into JSON and passed back to the activity's jsCallback as javascript: calls,
 * while failures and cancellation become toasts and logout reloads the activity. The lifecycle
 * methods forward Activity events to the matching XwSDK calls, so they take effect only when the
 * host activity calls them from its own callbacks.
 */
package com.solmetix.h5game;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lorvetor.sdk.api.OnAccountDeleteListener;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.OnLoginListener;
import com.lorvetor.sdk.api.OnLogoutListener;
import com.lorvetor.sdk.api.OnPayListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.api.XwSDK;

import org.json.JSONObject;

public class JsHelper implements OnLoginListener, OnLogoutListener, OnPayListener {

    /**
     * Shared by every path: it is the context for SDK calls, the target of toasts and reloads, and
     * the receiver of page callbacks. Listener methods check it for null before toasts or reloads,
     * but the notify helpers and bridge methods use it without a check.
     */
    private H5GameActivity mH5GameActivity;

    public JsHelper(H5GameActivity h5GameActivity) {
        mH5GameActivity = h5GameActivity;
        // Registered at construction, so an SDK logout reloads the page whether it was started by
        // logout() or by the SDK itself.
        XwSDK.setOnSdkLogoutListener(this);
        // Receives the outcome of deleteAccount(), which passes no listener of its own.
        XwSDK.setOnAccountDeleteListener(new OnAccountDeleteListener() {

            @Override
            public void onSuccess(Bundle data) {
                if (mH5GameActivity != null) {
                    Toast.makeText(mH5GameActivity, "操作成功", Toast.LENGTH_SHORT).show();
                    mH5GameActivity.reload();
                }
            }

            @Override
            public void onFailed(Bundle data) {
                if (mH5GameActivity != null) {
                    // The default is used when data is null, and also when the bundle has no
                    // "message" entry or an empty one, because getString returns null for a
                    // missing key and TextUtils.isEmpty treats null as empty.
                    String message = "操作失败（unknown）";
                    if (data != null) {
                        message = data.getString("message");
                    }
                    if (TextUtils.isEmpty(message)) {
                        message = "操作失败（unknown）";
                    }
                    Toast.makeText(mH5GameActivity, message, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    // Escapes text for use inside a single-quoted JavaScript string literal.
    private static String escapeForJs(String text) {
        // Backslashes must be doubled before quotes are escaped, or the backslashes added before
        // quotes would be doubled again. For example, a'b\c becomes a'b\\c and then a\'b\\c.
        // Escapes already in JSON output, such as \", are doubled too, so after JavaScript reads
        // the literal the page receives the exact JSON text.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    private void notifyLoginSuccess(String userId, String token) {
        try {
            JSONObject jsonObject = new JSONObject();
            // JSONObject.put with a null value removes the key. If the bundle lacks a user id or
            // token, the JSON sent to the page simply omits that field.
            jsonObject.put("userid", userId);
            jsonObject.put("token", token);
            String result = escapeForJs(jsonObject.toString());
            // Any exception while building the JSON is only printed, and the page then receives no
            // onLoginSuccess call.
            mH5GameActivity.jsCallback("javascript:onLoginSuccess('" + result + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void notifyPaySuccess(String orderId) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("orderid", orderId);
            String result = escapeForJs(jsonObject.toString());
            mH5GameActivity.jsCallback("javascript:onPaySuccess('" + result + "')");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void login() {
        // Passes this class as the listener, so the result arrives in onLoginSuccess or
        // onLoginFailed.
        XwSDK.login(mH5GameActivity, this);
    }

    @JavascriptInterface
    public void logout() {
        XwSDK.logout(mH5GameActivity);
    }

    @JavascriptInterface
    public void pay(String json) {
        try {
            // Malformed JSON throws here and is caught below, so nothing reaches the SDK and the
            // page gets no reply.
            JSONObject jsonObject = new JSONObject(json);
            // optInt returns 0 when "price" is missing or not numeric, and coerces numeric
            // strings, so "600" becomes 600. Each optString below returns an empty string for a
            // missing key.
            int price = jsonObject.optInt("price");
            String orderId = jsonObject.optString("order_id");
            String roleId = jsonObject.optString("role_id");
            String roleName = jsonObject.optString("role_name");
            String roleLevel = jsonObject.optString("role_level");
            String serverId = jsonObject.optString("server_id");
            String serverName = jsonObject.optString("server_name");
            String ext1 = jsonObject.optString("ext1");

            PayInfo payInfo = new PayInfo();
            payInfo.setPrice(price);
            payInfo.setOrderId(orderId);
            payInfo.setServerId(serverId);
            payInfo.setServerName(serverName);
            payInfo.setRoleId(roleId);
            payInfo.setRoleName(roleName);
            payInfo.setRoleLevel(roleLevel);

            // The page's "ext1" field is what the SDK receives as the payment extension value.
            payInfo.setExt(ext1);

            // This class is the pay listener, so the outcome comes back through onPaySuccess,
            // onPayFailed or onPayCancel.
            XwSDK.pay(mH5GameActivity, payInfo, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void exit(String json) {
        try {
            // Builds the same five-field RoleInfo as the role-report methods below before asking
            // the SDK to exit.
            JSONObject jsonObject = new JSONObject(json);
            String roleId = jsonObject.optString("role_id");
            String roleName = jsonObject.optString("role_name");
            String roleLevel = jsonObject.optString("role_level");
            String serverId = jsonObject.optString("server_id");
            String serverName = jsonObject.optString("server_name");

            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(roleName);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setServerId(serverId);
            roleInfo.setServerName(serverName);

            XwSDK.exitSdk(mH5GameActivity, roleInfo, new OnExitListener() {

                @Override
                public void onSdkExit() {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onRoleCreate(String json) {
        try {
            // onRoleCreate, onEnterGame and onRoleInfoChange read the same five keys and differ
            // only in which XwSDK report they call. Missing keys become empty strings rather than
            // errors.
            JSONObject jsonObject = new JSONObject(json);
            String roleId = jsonObject.optString("role_id");
            String roleName = jsonObject.optString("role_name");
            String roleLevel = jsonObject.optString("role_level");
            String serverId = jsonObject.optString("server_id");
            String serverName = jsonObject.optString("server_name");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(roleName);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setServerId(serverId);
            roleInfo.setServerName(serverName);
            XwSDK.onRoleCreate(roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onEnterGame(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String roleId = jsonObject.optString("role_id");
            String roleName = jsonObject.optString("role_name");
            String roleLevel = jsonObject.optString("role_level");
            String serverId = jsonObject.optString("server_id");
            String serverName = jsonObject.optString("server_name");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(roleName);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setServerId(serverId);
            roleInfo.setServerName(serverName);
            XwSDK.onEnterGame(roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void onRoleInfoChange(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            String roleId = jsonObject.optString("role_id");
            String roleName = jsonObject.optString("role_name");
            String roleLevel = jsonObject.optString("role_level");
            String serverId = jsonObject.optString("server_id");
            String serverName = jsonObject.optString("server_name");
            RoleInfo roleInfo = new RoleInfo();
            roleInfo.setRoleId(roleId);
            roleInfo.setRoleName(roleName);
            roleInfo.setRoleLevel(roleLevel);
            roleInfo.setServerId(serverId);
            roleInfo.setServerName(serverName);
            XwSDK.onRoleInfoChange(roleInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @JavascriptInterface
    public void deleteAccount() {
        // The result is reported to the account-delete listener set in the constructor, which
        // toasts and reloads on success.
        XwSDK.deleteAccount(mH5GameActivity);
    }

    /**
     * This method and the ones below each make exactly one matching XwSDK call and add no logic.
     */
    public void onCreate(Activity activity) {
        XwSDK.onCreate(activity);
    }

    public void onStart(Activity activity) {
        XwSDK.onStart(activity);
    }

    public void onResume(Activity activity) {
        XwSDK.onResume(activity);
    }

    public void onRestart(Activity activity) {
        XwSDK.onRestart(activity);
    }

    public void onBackPressed(Activity activity) {
        XwSDK.onBackPressed(activity);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        XwSDK.onNewIntent(activity, intent);
    }

    public void onPause(Activity activity) {
        XwSDK.onPause(activity);
    }

    public void onStop(Activity activity) {
        XwSDK.onStop(activity);
    }

    public void onDestroy(Activity activity) {
        XwSDK.onDestroy(activity);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XwSDK.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onLoginFailed(String message) {
        // A null or empty failure message gives the user no feedback at all.
        if (mH5GameActivity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(mH5GameActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLoginSuccess(Bundle data) {
        // Reads the SDK's user id and token keys. A missing key yields null, which
        // notifyLoginSuccess leaves out of the JSON.
        notifyLoginSuccess(data.getString("key_user_id"), data.getString("key_token"));
    }

    @Override
    public void onLogout(Bundle data) {
        if (mH5GameActivity != null) {
            // Reloading restarts the page after logout instead of notifying it through a
            // JavaScript callback.
            mH5GameActivity.reload();
        }
    }

    @Override
    public void onPaySuccess(Bundle data) {
        // Only the order id from the SDK bundle is sent to the page's onPaySuccess.
        notifyPaySuccess(data.getString("key_order_id"));
    }

    @Override
    public void onPayFailed(String message) {
        if (mH5GameActivity != null && !TextUtils.isEmpty(message)) {
            Toast.makeText(mH5GameActivity, message, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onPayCancel() {
        // Unlike the failure case, cancellation always shows a fixed message when the activity is
        // present.
        if (mH5GameActivity != null) {
            Toast.makeText(mH5GameActivity, "支付取消", Toast.LENGTH_SHORT).show();
        }
    }

}
