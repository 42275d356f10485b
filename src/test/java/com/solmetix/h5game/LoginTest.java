/*
 * Logs in through the game page and checks the user it receives, then makes login fail three ways
 * (empty session id, unreachable server, failed SDK init) and waits for the toast each one shows.
 */
package com.solmetix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import cn.uc.gamesdk.UCGameSdk;

import java.net.ServerSocket;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends GameTest {

    @Test
    public void loginGivesPageTheServersUser() throws Exception {
        JSONObject user = loginOnPage();
        assertTrue(user.getString("userid").startsWith("xw"));
        assertEquals(32, user.getString("token").length());
    }

    @Test
    public void failuresShowToast() throws Exception {
        loginOnPage();
        // Event 4 is UCGameSdk's login success, and its argument is the session id; the expected
        // toast is the message SdkServer's verify returns for an empty sid.
        UCGameSdk.defaultSdk().fireEvent(4, "");
        waitFor(() -> "sid为空".equals(ShadowToast.getTextOfLatestToast()));

        // Port 0 takes a free port that is closed again at once, so nothing listens there and the
        // server URL set below refuses connections.
        int freePort;
        try (ServerSocket socket = new ServerSocket(0)) {
            freePort = socket.getLocalPort();
        }
        restartWith("XW_SERVER_URL", "http://127.0.0.1:" + freePort);
        page.login();
        waitFor(() -> "登录失败.".equals(ShadowToast.getTextOfLatestToast()));

        restartWith("XW_SDK_PARAMS", "{\"gameId\":0}");
        page.login();
        waitFor(() -> "渠道SDK初始化失败->desc:gameId is invalid".equals(ShadowToast.getTextOfLatestToast()));
    }
}
