/*
 * Stand-in for the channel's vendor SDK, which no registry serves. It answers the plugin's calls
 * with the SDK's events, sent on the main looper to each registered receiver's @Subscribe methods:
 * init 1 (or 2 for gameId 0), login 4 with a new session id, logout 13 (or 14 when not logged in),
 * exit 15, pay 8 alone (unpaid) unless a test's own setPaying(true) makes it 7 then 8. fireEvent
 * raises an event from the vendor side, such as 23, an account switch. getReceived tells what a
 * call was given.
 */
package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public class UCGameSdk {

    private static final UCGameSdk sDefault = new UCGameSdk();

    private final Set<SDKEventReceiver> mReceivers = new CopyOnWriteArraySet<>();
    private final Map<String, SDKParams> mReceived = new ConcurrentHashMap<>();
    private volatile boolean mInit;
    private volatile boolean mLogin;
    private volatile boolean mPaying;

    public static UCGameSdk defaultSdk() {
        return sDefault;
    }

    /**
     * Forgets receivers, init, login and the pay setting, as a new process would.
     */
    public void reset() {
        mReceivers.clear();
        mReceived.clear();
        mInit = false;
        mLogin = false;
        mPaying = false;
    }

    /**
     * For tests only: true makes each payment create its order (event 7) before the pay screen
     * closes (event 8).
     */
    public void setPaying(boolean paying) {
        mPaying = paying;
    }

    public SDKParams getReceived(String call) {
        return mReceived.get(call);
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.add(receiver);
    }

    public void unregisterSDKEventReceiver(SDKEventReceiver receiver) {
        mReceivers.remove(receiver);
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        mInit = ((ParamInfo) params.get("gameParams")).getGameId() != 0;
        if (mInit) {
            fireEvent(1);
        } else {
            fireEvent(2, "gameId is invalid");
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        mLogin = true;
        fireEvent(4, UUID.randomUUID().toString());
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        if (mLogin) {
            mLogin = false;
            fireEvent(13);
        } else {
            fireEvent(14);
        }
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        mReceived.put("pay", params);
        OrderInfo orderInfo = new OrderInfo((String) params.get("cpOrderId"), (String) params.get("amount"));
        if (mPaying) {
            fireEvent(7, orderInfo);
        }
        fireEvent(8, orderInfo);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        fireEvent(15);
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        mReceived.put("submitRoleData", params);
    }

    public void switchAccountCallback(Activity activity, SDKParams params)
            throws AliLackActivityException, AliNotInitException {
        check(activity);
        mReceived.put("switchAccountCallback", params);
    }

    /**
     * Calls each registered receiver's methods marked @Subscribe(event = event) with args, on
     * the main looper.
     */
    public void fireEvent(final int event, final Object... args) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                for (SDKEventReceiver receiver : mReceivers) {
                    for (Method method : receiver.getClass().getDeclaredMethods()) {
                        Subscribe subscribe = method.getAnnotation(Subscribe.class);
                        if (subscribe != null && subscribe.event() == event) {
                            method.setAccessible(true);
                            try {
                                method.invoke(receiver, args);
                            } catch (ReflectiveOperationException e) {
                                throw new IllegalStateException(e);
                            }
                        }
                    }
                }
            }
        });
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        if (activity == null) {
            throw new AliLackActivityException();
        }
        if (!mInit) {
            throw new AliNotInitException();
        }
    }
}
