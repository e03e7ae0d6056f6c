/*
 * Splash screen built on the SDK's splash base class. It keeps the screen on, takes its background
 * colour from the manifest meta-data key WX_SPLASH_COLOR, and when the base class reports the
 * splash has stopped it opens this package's MainActivity and finishes itself.
 */
package com.talnolix.yjws;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.view.WindowManager;

import com.wx.onekeysdk.proxy.WX_SplashBaseActivity;

public class WX_SplashActivity extends WX_SplashBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstance) {
        super.onCreate(savedInstance);
        //设置屏幕常量
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    @Override
    public int getBackgroundColor() {
        // Opaque white is used when there is no meta-data, the key is absent, the value is not a colour
        // or the lookup fails.
        int color = Color.WHITE; // 默认背景色
        try {
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            String colorString = appInfo.metaData != null ? appInfo.metaData.getString("WX_SPLASH_COLOR") : null;
            if (colorString != null) {
                // Color.parseColor accepts "#RRGGBB" or "#AARRGGBB" and some colour names;
                // "#FF0000" gives opaque red.
                color = Color.parseColor(colorString);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return color;
    }

    @Override
    public void onSplashStop() {
        Intent intent = new Intent(WX_SplashActivity.this,
        MainActivity.class);
        startActivity(intent);
        // Finishing removes the splash from the back stack, so pressing back in the game does not
        // return to it.
        finish();
    }
}
