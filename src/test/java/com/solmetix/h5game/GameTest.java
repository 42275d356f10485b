/*
 * Base of the Robolectric tests. Before each test it starts the SDK server on the port in
 * XW_SERVER_URL, clears the static account switch listener and builds a fresh H5GameActivity. The
 * helpers drive the page's JsHelper directly and wait on the main looper for replies that arrive
 * from worker threads.
 */
package com.solmetix.h5game;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import cn.uc.gamesdk.UCGameSdk;

import com.lorvetor.sdk.api.XwSDK;
import com.lorvetor.sdk.server.SdkServer;

import java.net.URI;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app as Android does (GameApplication, then H5GameActivity) with the SDK server
 * stand-in up, and reaches the JsHelper that the page would call.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {

    protected H5GameActivity activity;
    protected WebView webView;
    protected JsHelper page;

    @Before
    public void startGame() throws Exception {
        SdkServer.start(URI.create(metaData().getString("XW_SERVER_URL")).getPort());
        // The listener is static on AbsSDKPlugin, so without this a listener from an earlier test
        // would remain.
        XwSDK.setOnAccountSwitchListener(null);
        launch();
    }

    /** Forgets the vendor SDK's state, as a new process would, and launches H5GameActivity. */
    protected void launch() {
        UCGameSdk.defaultSdk().reset();
        // setup() runs create, start and resume, so the activity is tracked as current.
        activity = Robolectric.buildActivity(H5GameActivity.class).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The WebView is the content's only child, since H5GameActivity sets it as the content
        // view.
        webView = (WebView) content.getChildAt(0);
        page = (JsHelper) shadowOf(webView).getJavascriptInterface("JsHelper");
    }

    /** The application's meta-data, as the app reads it. */
    protected static Bundle metaData() {
        return shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.solmetix.h5game").applicationInfo.metaData;
    }

    /** Runs the main looper until the condition holds; SDK server calls run on other threads. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 500 rounds of idle plus a 20 ms sleep give about 10 s; after that, one last check fails
        // the test with "timed out".
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("timed out", condition.call());
    }

    /** Starts the app anew after a settings change. */
    protected void restartWith(String setting, String value) throws Exception {
        metaData().putString(setting, value);
        // onApplicationCreate builds a new plugin, so the restarted app goes through the same
        // startup as a fresh one.
        XwSDK.onApplicationCreate(RuntimeEnvironment.getApplication());
        launch();
    }

    /** Logs in from the page and returns the JSON the page got. */
    protected JSONObject loginOnPage() throws Exception {
        page.login();
        waitFor(() -> lastUrl().startsWith("javascript:onLoginSuccess('"));
        // Strips the wrapper to leave only the JSON: javascript:onLoginSuccess('{...}') becomes
        // {...}.
        return new JSONObject(lastUrl().replaceAll("^javascript:onLoginSuccess\\('|'\\)$", ""));
    }

    protected String lastUrl() {
        return shadowOf(webView).getLastLoadedUrl();
    }
}
