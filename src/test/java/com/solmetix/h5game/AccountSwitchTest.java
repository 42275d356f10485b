/*
 * Checks an account switch that the vendor SDK starts. The plugin must verify the new sid, tell
 * the game's account switch listener, and answer the vendor through its switchAccountCallback.
 * Each test fires the vendor event, waits for that answer, then checks both sides.
 */
package com.solmetix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.lorvetor.sdk.api.OnAccountSwitchListener;
import com.lorvetor.sdk.api.XwSDK;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class AccountSwitchTest extends GameTest {

    private Bundle mSuccess;
    private Bundle mFailure;

    private SDKParams switchFromVendor(String sid) throws Exception {
        UCGameSdk.defaultSdk().fireEvent(23, sid);
        // The answer comes from a worker thread, so waitFor also idles the main looper while it
        // polls.
        waitFor(() -> UCGameSdk.defaultSdk().getReceived("switchAccountCallback") != null);
        return UCGameSdk.defaultSdk().getReceived("switchAccountCallback");
    }

    private void listen() {
        XwSDK.setOnAccountSwitchListener(new OnAccountSwitchListener() {
            @Override
            public void onSuccess(Bundle data) {
                mSuccess = data;
            }

            @Override
            public void onFailed(Bundle data) {
                mFailure = data;
            }
        });
    }

    @Test
    public void switchVerifiesNewUserForListenerAndVendor() throws Exception {
        listen();
        SDKParams callback = switchFromVendor("sid-new");

        assertEquals(true, callback.get("success"));
        assertEquals("sid-new", callback.get("sid"));
        // Vendor-side account ids start with jy, while the game's listener gets a user id starting
        // with xw and a 32-character token.
        assertTrue(((String) callback.get("account_id")).startsWith("jy"));
        assertTrue(mSuccess.getString("key_user_id").startsWith("xw"));
        assertEquals(32, mSuccess.getString("key_token").length());
    }

    @Test
    public void switchWithoutListenerFails() throws Exception {
        // No listener is set here, because GameTest clears it before each test.
        SDKParams callback = switchFromVendor("sid-new");

        assertEquals(false, callback.get("success"));
        assertEquals("", callback.get("account_id"));
        assertEquals("游戏未设置切换账号监听，请检查", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedSwitchReachesListener() throws Exception {
        listen();
        // An empty sid must fail on both sides, with code -1 and the message given.
        SDKParams callback = switchFromVendor("");

        assertEquals(false, callback.get("success"));
        assertNull(mSuccess);
        assertEquals(-1, mFailure.getInt("code"));
        assertEquals("sid为空", mFailure.getString("message"));
    }
}
