package com.talnolix.jianghu.jiuyao;

import android.app.Activity;
import android.os.Bundle;

import com.dorrevik.util.CrashHandler;
import com.unity3d.player.UnityPlayer;

/**
 * The game activity's base: shows the Unity player and installs the crash reporter.
 */
public class MainActivity extends Activity {
    protected UnityPlayer mUnityPlayer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        CrashHandler.getInstance(getApplicationContext());
        mUnityPlayer = new UnityPlayer(this);
        setContentView(mUnityPlayer);
    }
}
