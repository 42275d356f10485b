/*
 * Hosts the game page in a WebView and forwards each lifecycle event to a JsHelper, which the page
 * also calls through JavaScript. Replies travel back as javascript: URLs loaded through
 * jsCallback, and reload restarts the page. Create, start, resume, restart, new intent and
 * activity results reach JsHelper after super. Back, pause, stop and destroy reach it before
 * super, while the activity is still in its earlier state.
 */
package com.solmetix.h5game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.webkit.WebView;

/**
 * Shows the H5 game (the GAME_URL meta-data) in a WebView whose page reaches the SDK through the
 * JavaScript object "JsHelper".
 */
public class H5GameActivity extends Activity {

    private WebView mWebView;
    private JsHelper mJsHelper;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        setContentView(mWebView);
        // The interface is registered before loadUrl, so JsHelper is present on the page from its
        // first load.
        mJsHelper = new JsHelper(this);
        mWebView.addJavascriptInterface(mJsHelper, "JsHelper");
        // JsHelper.onCreate runs before the page starts loading.
        mJsHelper.onCreate(this);
        try {
            mWebView.loadUrl(getPackageManager().getApplicationInfo(getPackageName(),
                    PackageManager.GET_META_DATA).metaData.getString("GAME_URL"));
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Loads a "javascript:" URL, from any thread.
     */
    public void jsCallback(final String url) {
        // WebView calls must run on the UI thread; Activity.runOnUiThread runs the code at once
        // when already there and posts it otherwise.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.loadUrl(url);
            }
        });
    }

    public void reload() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mWebView.reload();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        mJsHelper.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mJsHelper.onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        mJsHelper.onRestart(this);
    }

    @Override
    public void onBackPressed() {
        mJsHelper.onBackPressed(this);
        // JsHelper sees the back press before super, which finishes the activity by default.
        super.onBackPressed();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mJsHelper.onNewIntent(this, intent);
    }

    @Override
    protected void onPause() {
        mJsHelper.onPause(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        mJsHelper.onStop(this);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mJsHelper.onDestroy(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded after super with the same codes, unfiltered.
        mJsHelper.onActivityResult(this, requestCode, resultCode, data);
    }
}
