// Stand-in for the Facebook SDK's FacebookSdk: the application context is the running app.
package com.facebook;

import android.content.Context;
import com.example.myapplication.app.ExtendedApp;

public final class FacebookSdk {
    private FacebookSdk() {}

    public static Context getApplicationContext() {
        return ExtendedApp.Companion.getApp();
    }
}
