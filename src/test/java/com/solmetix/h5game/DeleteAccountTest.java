/*
 * Checks deleting the account from the page. Success shows a toast and reloads the page once. A
 * missing login, or a user the server has already dropped, shows the failure text and leaves the
 * page alone.
 */
package com.solmetix.h5game;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class DeleteAccountTest extends GameTest {

    @Test
    public void deleteAccountReloadsPage() throws Exception {
        loginOnPage();
        page.deleteAccount();
        waitFor(() -> shadowOf(webView).getReloadInvocations() == 1);

        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failuresShowMessage() throws Exception {
        page.deleteAccount();
        waitFor(() -> "未登录".equals(ShadowToast.getTextOfLatestToast()));

        // The server forgets the user before the page asks.
        JSONObject user = loginOnPage();
        URL url = new URL(metaData().getString("XW_SERVER_URL") + "/user/delete");
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        connection.setDoOutput(true);
        // Deleting through the server directly leaves the plugin's user set, so the page's request
        // still reaches the server and gets its refusal message.
        connection.getOutputStream().write(("userId=" + user.getString("userid") + "&token=" + user.getString("token")).getBytes());
        assertEquals(200, connection.getResponseCode());
        page.deleteAccount();
        waitFor(() -> "账号校验失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, shadowOf(webView).getReloadInvocations());
    }
}
