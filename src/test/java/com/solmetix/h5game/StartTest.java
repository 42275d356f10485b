/*
 * Checks the game's start: the web view shows the manifest's GAME_URL with JavaScript on, the page
 * bridge exists, and the vendor SDK's init succeeded.
 */
package com.solmetix.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import org.junit.Test;

public class StartTest extends GameTest {

    @Test
    public void startShowsGamePageWithBridgeAndInitialisesVendorSdk() throws Exception {
        assertEquals(metaData().getString("GAME_URL"), lastUrl());
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertNotNull(page);
        // Throws AliNotInitException unless the plugin's init with the manifest's gameId succeeded.
        UCGameSdk.defaultSdk().submitRoleData(activity, new SDKParams());
    }
}
