/*
 * Creates the SDK plugin when the app starts, before any activity can call XwSDK.
 */
package com.solmetix.h5game;

import android.app.Application;

import com.lorvetor.sdk.api.XwSDK;

public class GameApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        XwSDK.onApplicationCreate(this);
    }
}
