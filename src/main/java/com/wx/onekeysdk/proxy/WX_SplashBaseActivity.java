/*
 * Shows a full-screen coloured view and, after SPLASH_TIME ms, calls onSplashStop. Subclasses
 * choose the colour and what happens next. The Handler is created in onCreate, so it posts to the
 * main thread's looper.
 */
package com.wx.onekeysdk.proxy;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

/**
 * Shows a full-screen view in getBackgroundColor() for SPLASH_TIME ms, then calls onSplashStop().
 */
public abstract class WX_SplashBaseActivity extends Activity {
    protected static final long SPLASH_TIME = 2000;

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        View splash = new View(this);
        splash.setBackgroundColor(getBackgroundColor());
        setContentView(splash);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                onSplashStop();
            }
        }, SPLASH_TIME);
    }

    public abstract int getBackgroundColor();

    public abstract void onSplashStop();
}
