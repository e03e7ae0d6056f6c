/*
 * Runs the app's launcher splash and its game activity under Robolectric as the system would start
 * them, and checks what each one shows and reports. The launcher test finds the splash through the
 * package's launcher intent, reads its colour, lets its timer run, and starts the game from the
 * intent the splash sent. Before each test, logs are routed to standard output; GameTest also uses
 * the logs helper.
 */
package com.talnolix.yjws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorrevik.util.CrashHandler;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The splash and the game activity, started as the OS starts the app; what the app shows is printed. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Before
    public void printLog() {
        // Echoes every Log call made under Robolectric to the console, so the Log.i lines below
        // print what the app put on screen.
        ShadowLog.stream = System.out;
    }

    /**
     * True when the window's flags include FLAG_KEEP_SCREEN_ON; the mask ignores all other flag
     * bits.
     */
    static boolean keepsScreenOn(android.app.Activity activity) {
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0;
    }

    /**
     * Collects, in logging order, the messages written under one tag, for example every proxy call
     * recorded under "WX_GameProxy".
     */
    static List<String> logs(String tag) {
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            messages.add(item.msg);
        }
        return messages;
    }

    @Test
    public void launcherSplashHandsOverToTheGame() throws Exception {
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // Asks the package manager which activity answers a MAIN/LAUNCHER intent for this package;
        // exactly one must, and it must be a WX_SplashActivity.
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
        assertEquals(1, found.size());
        Class<? extends WX_SplashActivity> launcher = Class.forName(found.get(0).activityInfo.name).asSubclass(WX_SplashActivity.class);
        // setup() runs create, start and resume, so the splash view is in place before it is
        // inspected.
        WX_SplashActivity splash = Robolectric.buildActivity(launcher).setup().get();
        ViewGroup content = splash.findViewById(android.R.id.content);
        // The first content child is a plain view whose background is a ColorDrawable; its colour
        // is read back and must be 0xFF336699.
        int colour = ((ColorDrawable) content.getChildAt(0).getBackground()).getColor();
        Log.i("App", "up: " + splash.getClass().getName() + " in colour " + Integer.toHexString(colour));
        assertEquals(0xFF336699, colour);
        assertTrue(keepsScreenOn(splash));

        // Runs main-looper tasks due within three seconds, which is longer than a two-second
        // splash delay, so the delayed hand-over fires.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The splash must have started MainActivity and must be finishing itself.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // The game is built from the exact intent the splash sent, and then its content view class
        // and channel id are logged.
        MainActivity game = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        content = game.findViewById(android.R.id.content);
        Log.i("App", "up: " + game.getClass().getName() + " showing " + content.getChildAt(0).getClass().getName()
                + ", channel " + game.GetChannelId());
    }

    @Test
    public void withoutMetaDataTheSplashIsWhiteAndTheChannelIsZero() {
        // Reaches the package's mutable ApplicationInfo, so metadata changes are seen by
        // activities built afterwards.
        ApplicationInfo app = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).applicationInfo;
        app.metaData.putString("WX_SPLASH_COLOR", "#12345");
        // A malformed five-digit colour falls back to opaque white; get() without setup() leaves
        // onCreate unrun, so only getBackgroundColor is exercised.
        assertEquals(0xFFFFFFFF, Robolectric.buildActivity(WX_SplashActivity.class).get().getBackgroundColor());
        app.metaData = null;
        assertEquals(0xFFFFFFFF, Robolectric.buildActivity(WX_SplashActivity.class).get().getBackgroundColor());
        // With metadata removed, the splash colour is still white and the game's channel id is 0.
        assertEquals(0, Robolectric.buildActivity(MainActivity.class).setup().get().GetChannelId());
    }

    @Test
    public void gameActivityStartsTheSdkAndReportsItsLifecycle() {
        // setup() runs create, start and resume, which produce the first three expected proxy
        // calls.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity game = controller.get();
        ViewGroup content = game.findViewById(android.R.id.content);
        // After creation, the content is the Unity player and the process-wide default
        // uncaught-exception handler is a CrashHandler.
        assertTrue(content.getChildAt(0) instanceof UnityPlayer);
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
        assertTrue(keepsScreenOn(game));
        assertEquals(1024, game.GetChannelId());

        game.onActivityResult(7, 8, null);
        // Walks the rest of the lifecycle. The proxy has no onStart, so start() adds no entry, and
        // the activity result is logged between the first onResume and onPause.
        controller.pause().stop().restart().start().resume().pause().stop().destroy();
        assertEquals(List.of("applicationInit", "onCreate", "onResume", "onActivityResult 7 8", "onPause", "onStop",
                "onRestart", "onResume", "onPause", "onStop", "onDestroy"), logs("WX_GameProxy"));
    }
}
