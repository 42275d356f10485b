/*
 * Pays orders through the game page against UCGameSdk and SdkServer: a completed payment reports
 * its order id back to the page, an unpaid one reports nothing, and an order made before login or
 * with price 0 only shows a toast.
 */
package com.solmetix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayTest extends GameTest {

    private static final String ORDER = "{\"price\":%d,\"order_id\":\"G1001\",\"role_id\":\"r7\",\"role_name\":\"Ann\","
            + "\"role_level\":\"12\",\"server_id\":\"s1\",\"server_name\":\"One\",\"ext1\":\"e\"}";

    @Test
    public void paidOrderReachesPage() throws Exception {
        loginOnPage();
        UCGameSdk.defaultSdk().setPaying(true);
        page.pay(String.format(ORDER, 6));
        waitFor(() -> lastUrl().startsWith("javascript:onPaySuccess("));

        assertEquals("javascript:onPaySuccess('{\"orderid\":\"G1001\"}')", lastUrl());
        // These are SdkServer's payData fields as UCGameSdk's pay received them: amount is the
        // price 6 as text, callbackInfo is the game's order_id, and sign is the 32-digit MD5 hex
        // of the fields before it; accountId starts with "jy", like the uid that verify put in
        // ext.
        SDKParams sent = UCGameSdk.defaultSdk().getReceived("pay");
        assertEquals("G1001", sent.get("callbackInfo"));
        assertEquals("6", sent.get("amount"));
        // SdkServer builds notifyUrl from the request's Host header, so this equality holds only
        // while XW_SERVER_URL is a bare http origin with no path.
        assertEquals(metaData().getString("XW_SERVER_URL") + "/pay/notify", sent.get("notifyUrl"));
        assertTrue(((String) sent.get("cpOrderId")).startsWith("XW"));
        assertTrue(((String) sent.get("accountId")).startsWith("jy"));
        assertEquals("MD5", sent.get("signType"));
        assertEquals(32, ((String) sent.get("sign")).length());
    }

    @Test
    public void unpaidReportsNothing() throws Exception {
        loginOnPage();
        String loginUrl = lastUrl();
        page.pay(String.format(ORDER, 6));
        waitFor(() -> UCGameSdk.defaultSdk().getReceived("pay") != null);
        // Draining the main looper runs the event 8 that pay posted, so any report it caused would
        // already show before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(loginUrl, lastUrl());
        assertNull(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusedOrderShowsToast() throws Exception {
        page.pay(String.format(ORDER, 6));
        waitFor(() -> "server pay data is null".equals(ShadowToast.getTextOfLatestToast()));

        loginOnPage();
        ShadowToast.reset();
        // After login, price 0 fails SdkServer's price check, so UCGameSdk's pay is never called.
        page.pay(String.format(ORDER, 0));
        waitFor(() -> "server pay data is null".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(UCGameSdk.defaultSdk().getReceived("pay"));
    }
}
