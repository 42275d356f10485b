/*
 * Bridges the game-facing plugin API to the channel SDK (UCGameSdk): lifecycle hooks start its
 * init, and an annotated event receiver turns its asynchronous callbacks into plugin
 * notifications. Init state in mJYInitStatus gates login, which waits for init through a stored
 * OnEventChainListener; the SDK's login event then hands a sid to tokenCheck, which verifies it on
 * a worker thread and caches the account id. That cached id feeds createPayInfoJson, while pay
 * forwards server-signed order data and pairs two SDK events to report success. Account switches
 * start only from the SDK and are answered through notifyAccountSwitchResult, and exit ends by
 * killing the process.
 */
package com.lorvetor.sdk.plugin;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.lorvetor.sdk.api.OnEventChainListener;
import com.lorvetor.sdk.api.OnExitListener;
import com.lorvetor.sdk.api.PayInfo;
import com.lorvetor.sdk.api.RoleInfo;
import com.lorvetor.sdk.bridge.AbsSDKPlugin;
import com.lorvetor.sdk.bridge.UserInfo;

import java.util.Hashtable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 九游
 */
public class JiuYouSDKPlugin extends AbsSDKPlugin {

    /**
     * Init state machine, set by initChannelSDK (INIT_ING, or INIT_FAIL on exception) and by the
     * receiver's init success and failure handlers; only INIT_SUCCESS stops the next
     * initChannelSDK call from running init again.
     */
    private int mJYInitStatus = JYInitStatus.UN_INIT;
    /**
     * Waiter for the result of init; it is replaced on every initChannelSDK call, so onCreate
     * passes null and clears any earlier waiter, and only the most recent login is notified.
     */
    private OnEventChainListener mOnLoginEventChainListener;
    /**
     * Set by exit and called by onExitSucc just before the process is killed.
     */
    private OnExitListener mOnExitListener;
    /**
     * Read from the "gameId" key of the plugin's SDK params in onApplicationCreate; it stays 0 if
     * the params are empty, fail to parse, lack the key, or the process is not the main one.
     */
    private int mGameId;

    /**
     * Reset to false at the start of each pay and set true by onCreateOrderSucc; onPayUserExit
     * reports success only while it is true.
     */
    private boolean mIsReceiveJYOrderCallback;

    /**
     * Values held in mJYInitStatus; UN_INIT is the start value and, like INIT_FAIL, makes the next
     * initChannelSDK call run init again.
     */
    public interface JYInitStatus {

        int UN_INIT = -1;
        int INIT_ING = 0;
        int INIT_SUCCESS = 1;
        int INIT_FAIL = 2;
    }

    public JiuYouSDKPlugin(Context context) {
        super(context);
    }

    @Override
    public void onApplicationCreate(Application app) {
        debug("onApplicationCreate");
        // Only the main process reads the params, so any other process of the app keeps mGameId at
        // 0.
        if (MainProcessUtil.isMainProcess(app)) {
            String sdkParams = getSDKParams();
            if (!TextUtils.isEmpty(sdkParams)) {
                try {
                    JSONObject obj = new JSONObject(sdkParams);
                    // optInt gives 0 when "gameId" is absent or cannot be read as a number.
                    mGameId = obj.optInt("gameId");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onUSDKInit() {
        debug("onUSDKInit");
    }

    @Override
    public void onCreate(Activity activity) {
        debug("onCreate");
        // Registering here, before initChannelSDK on the next line, lets the receiver's init
        // handlers update mJYInitStatus for the init that is about to start.
        UCGameSdk.defaultSdk().registerSDKEventReceiver(eventReceiver);
        // Runs init with no waiter; a later login either reuses the result or waits for it.
        initChannelSDK(activity, null);
    }

    @Override
    public void onResume(Activity activity) {
        debug("onResume");
    }

    @Override
    public void onPause(Activity activity) {
        debug("onPause");
    }

    @Override
    public void onDestroy(Activity activity) {
        debug("onDestroy");
    }

    private SDKEventReceiver eventReceiver = new SDKEventReceiver() {
        @Subscribe(event = 1)
        private void onInitSucc() {
            debug("九游SDK初始化成功");
            // Marks init as done, so later initChannelSDK calls answer their waiter at once
            // instead of calling initSdk again.
            mJYInitStatus = JYInitStatus.INIT_SUCCESS;
            // The waiter is non-null only when a login is waiting on this init; the init started
            // from onCreate has none.
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(true, "渠道SDK初始化成功");
            }
        }

        @Subscribe(event = 2)
        private void onInitFailed(String desc) {
            debug("九游SDK初始化失败->" + desc);
            // INIT_FAIL makes the next login try initSdk again.
            mJYInitStatus = JYInitStatus.INIT_FAIL;
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化失败->desc:" + desc);
            }
        }

        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            debug("九游SDK登录成功,sid:" + sid);
            // The sid is only a session token here; the user becomes current only after server
            // verification in tokenCheck.
            tokenCheck(sid);
        }

        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            debug("九游SDK登录失败,desc:" + desc);
            notifyLoginFailed("登录失败." + desc);
        }

        @Subscribe(event = 13)
        private void onLogoutSucc() {
            debug("九游SDK退出账号成功");
            // The game's logout listener is called on the UI thread with a null argument.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (getOnSdkLogoutListener() != null) {
                        getOnSdkLogoutListener().onLogout(null);
                    }
                }
            });
        }

        @Subscribe(event = 14)
        private void onLogoutFailed() {
            debug("九游SDK退出账号失败");
            showMsg("退出账号失败");
        }

        @Subscribe(event = 15)
        private void onExitSucc() {
            debug("九游SDK SDK退出");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // 注销SDK事件监听器，SDK退出后就不需要监听事件了
                    if (eventReceiver != null) {
                        UCGameSdk.defaultSdk().unregisterSDKEventReceiver(eventReceiver);
                    }

                    // Activities are finished and the game's exit listener is called before
                    // killProcess, because nothing after that call runs.
                    finishAllActivitys();

                    if (mOnExitListener != null) {
                        mOnExitListener.onSdkExit();
                    }

                    killProcess();
                }
            });
        }

        @Subscribe(event = 16)
        private void onExitCanceled() {
            debug("九游SDK 放弃退出，继续游戏");
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            if (orderInfo != null) {
                // The fields are only joined for the debug line, with no separator, e.g.
                // 'orderId':'A1''orderAmount':'6.00'.
                String orderId = String.format("'orderId':'%s'", orderInfo.getOrderId());
                String orderAmount = String.format("'orderAmount':'%s'", orderInfo.getOrderAmount());
                String payType = String.format("'payWay':'%s'", orderInfo.getPayWay());
                String payName = String.format("'payWayName':'%s'", orderInfo.getPayWayName());
                debug("九游SDK支付回调->success->callback orderInfo->" + (orderId + orderAmount + payType + payName));
            } else {
                debug("九游SDK支付回调->success->callback orderInfo is null");
            }

            //已收到九游SDK下单成功回调
            mIsReceiveJYOrderCallback = true;
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            if (orderInfo != null) {
                String orderId = String.format("'orderId':'%s'", orderInfo.getOrderId());
                String orderAmount = String.format("'orderAmount':'%s'", orderInfo.getOrderAmount());
                String payType = String.format("'payWay':'%s'", orderInfo.getPayWay());
                String payName = String.format("'payWayName':'%s'", orderInfo.getPayWayName());
                debug("九游SDK⽀付界⾯关闭->callback orderInfo->" + (orderId + orderAmount + payType + payName));
            } else {
                debug("九游SDK⽀付界⾯关闭->callback orderInfo is null");
            }
            // Success needs both events in the same pay attempt: an order created, then the
            // payment window closed. This event on its own reports nothing.
            if (mIsReceiveJYOrderCallback) {
                debug("同时收到九游下单成功回调和⽀付界⾯关闭回调");
                notifyPaySuccess();
            }
        }

        @Subscribe(event = 23)
        private void onAccountSwitchRequest(String sid) {
            debug("九游SDK->SDK侧发起的账号切换请求->sid:" + sid);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The current user and the cached account id are cleared before the new sid is
                    // verified, so createPayInfoJson returns null until tokenCheckAfterSwitch
                    // caches the new uid.
                    if (isLogin()) {
                        setCurrentUser(null);
                    }
                    mCacheAccountId = null;
                    // Verification runs only when the game has a switch listener, because the
                    // result is delivered through it; otherwise the channel SDK is told at once
                    // that the switch failed.
                    if (AbsSDKPlugin.getOnAccountSwitchListener() != null) {
                        debug("游戏设置了切换账号监听，开始token验证");
                        tokenCheckAfterSwitch(sid);
                    } else {
                        debug("游戏未设置切换账号监听");
                        showMsg("游戏未设置切换账号监听，请检查");
                        //收到切换账号请求，但游戏未监听，直接回调切换账号失败
                        notifyAccountSwitchResult(false, sid, null);
                    }
                }
            });
        }
    };

    @Override
    public void onRoleCreate(RoleInfo roleInfo) {
        debug("角色创建");
        // All three role hooks send the same data through submitRoleInfo, using the current
        // activity.
        submitRoleInfo(getCurrentActivity(), roleInfo);
    }

    @Override
    public void onEnterGame(RoleInfo roleInfo) {
        debug("进入游戏");
        submitRoleInfo(getCurrentActivity(), roleInfo);
    }

    @Override
    public void onRoleInfoChange(RoleInfo roleInfo) {
        debug("角色信息变化");
        submitRoleInfo(getCurrentActivity(), roleInfo);
    }

    @Override
    public void login(final Activity activity) {
        debug("login");
        // Login is chained behind init. If init already succeeded, the SDK login runs at once. If
        // init is running, the receiver fires this waiter later. Otherwise init is retried and
        // login follows its success event.
        initChannelSDK(activity, new OnEventChainListener() {
            @Override
            public void onExecute(boolean status, String message) {
                if (status) {
                    try {
                        // The result arrives later through onLoginSucc or onLoginFailed in the
                        // receiver.
                        UCGameSdk.defaultSdk().login(activity, null);
                    } catch (AliLackActivityException | AliNotInitException e) {
                        e.printStackTrace();
                        debug("九游SDK登录异常->" + e.getMessage());
                        notifyLoginFailed("[渠道]登录失败->" + e.getMessage());
                    }
                } else {
                    notifyLoginFailed(message);
                }
            }
        });
    }

    @Override
    public void logout(Activity activity) {
        debug("logout");
        try {
            // The outcome arrives through onLogoutSucc or onLogoutFailed; this method only handles
            // exceptions thrown by the call, shown as a message.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
            debug("九游SDK退出账号异常." + e.getMessage());
            showMsg("退出账号失败." + e.getMessage());
        }
    }

    /**
     * Channel account id, the "uid" from the verified token's uSdkExt. The token checks write it
     * on worker threads, and an SDK switch request clears it.
     */
    private String mCacheAccountId;

    @Override
    public String createPayInfoJson(PayInfo payInfo) {
        // E.g. a cached id "123" gives {"accountId":"123"}; with no cached id, or on a JSON error,
        // the method returns null.
        if (!TextUtils.isEmpty(mCacheAccountId)) {
            try {
                JSONObject obj = new JSONObject();
                obj.put("accountId", mCacheAccountId);
                return obj.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    public void pay(Activity activity, PayInfo payInfo) {
        debug("pay");

        // Cleared first, so an order-created event from an earlier pay cannot make this attempt
        // count as a success.
        mIsReceiveJYOrderCallback = false;

        String serverPayData = payInfo.getServerPayData();
        //如果服务器下单失败
        if (TextUtils.isEmpty(serverPayData)) {
            notifyPayFailed("server pay data is null");
            return;
        }

        try {
            JSONObject serverPayObj = new JSONObject(serverPayData);

            SDKParams sdkParams = new SDKParams();
            // Values are copied unchanged from the server JSON, and optString turns a missing key
            // into an empty string. Only signType is fixed here, as MD5, which the server's sign
            // has to match.
            sdkParams.put("callbackInfo", serverPayObj.optString("callbackInfo"));
            sdkParams.put("amount", serverPayObj.optString("amount"));
            sdkParams.put("notifyUrl", serverPayObj.optString("notifyUrl"));
            sdkParams.put("cpOrderId", serverPayObj.optString("cpOrderId"));
            sdkParams.put("accountId", serverPayObj.optString("accountId"));
            sdkParams.put("signType", "MD5");
            sdkParams.put("sign", serverPayObj.optString("sign"));

            debug("九游SDK支付参数->sdkParams->" + sdkParams.toString());

            // No result is returned here; the receiver's order-created and window-closed events
            // decide success.
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (JSONException | AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
            debug("九游SDK支付异常." + e.getMessage());
            // e.getMessage() may be null, in which case the message is just "支付失败.".
            String errorMsg = TextUtils.isEmpty(e.getMessage()) ? "支付失败." : "支付失败." + e.getMessage();
            notifyPayFailed(errorMsg);
        }
    }

    @Override
    public void exit(Activity activity, RoleInfo roleInfo, OnExitListener onExitListener) {
        debug("退出");
        try {
            // Stored before calling exit so that onExitSucc can reach it; if exit throws, the
            // listener stays stored but is not called.
            mOnExitListener = onExitListener;
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
            debug("九游SDK退出账号异常." + e.getMessage());
            showMsg("退出账号失败." + e.getMessage());
        }
    }

    @Override
    public boolean isDeleteAccountSupport(Activity activity) {
        // Returns true for any activity.
        return true;
    }

    @Override
    public boolean isSwitchAccountSupport(Activity activity) {
        // Returns true for any activity, although switching only happens when the SDK starts it.
        return true;
    }

    /**
     * Switching is driven by the SDK's account-switch event, so this call only logs.
     */
    @Override
    public void switchAccount(Activity activity) {
        //切换账号：九游为被动切换
        debug("switchAccount->渠道只支持被动切换账号，无需主动调用");
    }

    private void tokenCheck(final String sid) {
        // Verification runs on a new thread because tokenVerify is called synchronously; the
        // outcome goes to notifyLoginSuccess or notifyLoginFailed from that thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("sid", sid);
                    TokenVerifyResponse response = tokenVerify(getCurrentActivity(), sid, params);
                    if (response != null) {
                        if (response.isSuccess()) {
                            try {
                                // A bad uSdkExt does not fail the login: the info JSON is cleared,
                                // mCacheAccountId keeps its earlier value, and the user is still
                                // built from the response.
                                JSONObject uSdkExtObj = new JSONObject(response.uSdkExt);
                                String accountId = uSdkExtObj.optString("uid");
                                mCacheAccountId = accountId;
                                debug("get accountId->" + accountId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setInfoJson(null);
                                debug("get accountId catch->" + e.getMessage());
                            }
                            // The user is made current before listeners are told, so isLogin
                            // already sees it during their callbacks.
                            UserInfo userInfo = createUsdkUserInfo(response);
                            setCurrentUser(userInfo);
                            notifyLoginSuccess(userInfo);
                        } else {
                            // A server rejection passes its message on; a null response or any
                            // exception gives the fixed "登录失败.".
                            notifyLoginFailed(response.getRespMsg());
                        }
                    } else {
                        notifyLoginFailed("登录失败.");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    notifyLoginFailed("登录失败.");
                }
            }
        }).start();
    }

    /**
     * Runs the same verification as tokenCheck, but results go to the game's switch listener on
     * the UI thread. Each branch ends with notifyAccountSwitchResult, so the channel SDK gets an
     * answer for this sid in every outcome.
     */
    private void tokenCheckAfterSwitch(final String sid) {
        //登录校验
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Hashtable<String, Object> params = new Hashtable<String, Object>();
                    params.put("sid", sid);
                    TokenVerifyResponse response = tokenVerify(getCurrentActivity(), sid, params);
                    if (response != null) {
                        if (response.isSuccess()) {
                            try {
                                JSONObject uSdkExtObj = new JSONObject(response.uSdkExt);
                                String accountId = uSdkExtObj.optString("uid");
                                mCacheAccountId = accountId;
                                debug("get accountId->" + accountId);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                setInfoJson(null);
                                debug("get accountId catch->" + e.getMessage());
                            }
                            final UserInfo userInfo = createUsdkUserInfo(response);
                            setCurrentUser(userInfo);
                            debug("切换账号token验证成功->userId:" + userInfo.getUserId());
                            // On success the game's switch listener receives the user id and token
                            // under the keys key_user_id and key_token.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Bundle result = new Bundle();
                                    result.putString("key_user_id", userInfo.getUserId());
                                    result.putString("key_token", userInfo.getToken());
                                    debug("通知cp触发游戏内切换账号");
                                    getOnAccountSwitchListener().onSuccess(result);
                                    // Passes the newly cached account id; it is the earlier value
                                    // if uSdkExt did not parse.
                                    notifyAccountSwitchResult(true, sid, mCacheAccountId);
                                }
                            });
                        } else {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    debug("切换账号token验证失败->response.isSuccess is false->" + response.getRespMsg());
                                    Bundle result = new Bundle();
                                    // Failure bundles carry code -1 and a message, which falls
                                    // back to a fixed text when the server gave none.
                                    result.putInt("code", -1);//失败
                                    result.putString("message", !TextUtils.isEmpty(response.getRespMsg()) ? response.getRespMsg() : "切换账号失败。");
                                    getOnAccountSwitchListener().onFailed(result);
                                    //token验证失败，通知渠道切换账号失败
                                    notifyAccountSwitchResult(false, sid, null);
                                }
                            });
                        }
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                debug("切换账号token验证失败->response is null");
                                Bundle result = new Bundle();
                                result.putInt("code", -1);//失败
                                result.putString("message", "切换账号失败（response is null）。");
                                getOnAccountSwitchListener().onFailed(result);
                                //token验证失败，通知渠道切换账号失败
                                notifyAccountSwitchResult(false, sid, null);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // e is effectively final, so the UI runnable can read it; a null or
                            // empty message falls back to the fixed text.
                            String errorMsg = e.getMessage();
                            debug("切换账号token验证失败->catch->" + errorMsg);

                            Bundle result = new Bundle();
                            result.putInt("code", -1);//失败
                            result.putString("message", !TextUtils.isEmpty(errorMsg) ? errorMsg : "切换账号失败。");
                            getOnAccountSwitchListener().onFailed(result);
                            //token验证失败，通知渠道切换账号失败
                            notifyAccountSwitchResult(false, sid, null);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Tells the channel SDK whether the switch it asked for succeeded; exceptions are only logged,
     * so callers never see a failure.
     */
    private void notifyAccountSwitchResult(boolean success, String sid, String accountId) {
        debug("notifyAccountSwitchResult->success:" + success + ",sid:" + sid + ",accountId:" + accountId);
        try {
            SDKParams params = new SDKParams();
            params.put("success", success);
            params.put("sid", sid);
            //账号为空时传空字符串
            params.put("account_id", accountId != null ? accountId : "");
            // account_id is sent as an empty string when no id is known, e.g. on every failure
            // path.
            UCGameSdk.defaultSdk().switchAccountCallback(getCurrentActivity(), params);
        } catch (AliNotInitException e) {
            debug("notifyAccountSwitchResult->catch->" + e.getMessage());
        } catch (AliLackActivityException e) {
            debug("notifyAccountSwitchResult->catch->" + e.getMessage());
        }
    }

    /**
     * Empty fields become empty strings or 0. roleLevel must be a decimal integer string: "35"
     * gives 35L, while "35级" throws NumberFormatException, which is caught below, and nothing is
     * submitted. roleCTime is the current time in whole seconds, e.g. 12,345 ms gives 12.
     */
    private void submitRoleInfo(Activity activity, RoleInfo roleInfo) {
        try {
            SDKParams params = new SDKParams();
            params.put("roleId", !TextUtils.isEmpty(roleInfo.getRoleId()) ? roleInfo.getRoleId() : "");
            params.put("roleName", !TextUtils.isEmpty(roleInfo.getRoleName()) ? roleInfo.getRoleName() : "");
            params.put("roleLevel", !TextUtils.isEmpty(roleInfo.getRoleLevel()) ? Long.parseLong(roleInfo.getRoleLevel()) : 0L);
            //创建时间
            params.put("roleCTime", System.currentTimeMillis() / 1000);
            params.put("zoneId", !TextUtils.isEmpty(roleInfo.getServerId()) ? roleInfo.getServerId() : "");
            params.put("zoneName", !TextUtils.isEmpty(roleInfo.getServerName()) ? roleInfo.getServerName() : "");
            UCGameSdk.defaultSdk().submitRoleData(activity, params);
        } catch (NumberFormatException | AliLackActivityException | AliNotInitException e) {
            e.printStackTrace();
            debug("九游SDK提交角色信息异常->" + e.getMessage());
        }
    }

    /**
     * Dispatches on mJYInitStatus. INIT_SUCCESS answers the listener at once. INIT_ING only logs
     * and leaves the stored listener to be called by the receiver. UN_INIT or INIT_FAIL start a
     * new init.
     */
    private void initChannelSDK(Activity activity, OnEventChainListener eventChainListener) {
        mOnLoginEventChainListener = eventChainListener;
        if (mJYInitStatus == JYInitStatus.INIT_SUCCESS) {
            //已初始化成功
            if (eventChainListener != null) {
                eventChainListener.onExecute(true, "渠道SDK已初始化成功。");
            }
        } else if (mJYInitStatus == JYInitStatus.INIT_ING) {
            debug("渠道SDK正在初始化，请稍候");
        } else {
            //未初始化或者初始化失败，都再初始化一次
            initChannelSDK(activity);
        }
    }

    /**
     * Builds the init params: the game id from onApplicationCreate, portrait when getOrientation()
     * returns 1 and landscape for any other value, and a flag telling the SDK that the game has
     * already requested permissions.
     */
    private void initChannelSDK(Activity activity) {
        ParamInfo gpi = new ParamInfo();
        gpi.setGameId(mGameId);
        gpi.setOrientation(getOrientation() == 1 ? UCOrientation.PORTRAIT : UCOrientation.LANDSCAPE);
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gpi);
        sdkParams.put("game_had_request_permission", true);
        try {
            // Set before initSdk, so a login that arrives meanwhile waits instead of starting a
            // second init; an AliLackActivityException moves the state to INIT_FAIL and tells the
            // waiter.
            mJYInitStatus = JYInitStatus.INIT_ING;
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            debug("九游SDK初始化异常->" + e.getMessage());
            mJYInitStatus = JYInitStatus.INIT_FAIL;
            if (mOnLoginEventChainListener != null) {
                mOnLoginEventChainListener.onExecute(false, "渠道SDK初始化异常->" + e.getMessage());
            }
        }
    }
}
