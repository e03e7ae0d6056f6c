/*
 * Drives the game activity's public calls as Unity would, and checks two logs: messages sent to
 * Unity (tag "Unity") and calls received by the shared WX_GameProxy (tag "WX_GameProxy"). A fresh
 * activity is built before each test. The proxy singleton outlives the activity, so its signed-in
 * user and pay code are reset after each test. The tests cover login and logout, pay and top-up
 * orders with their result codes, exit and teardown, role data as JSON, and hex encoding.
 */
package com.talnolix.yjws;

import static com.talnolix.yjws.AppTest.logs;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.wx.onekeysdk.proxy.WXUser;
import com.wx.onekeysdk.proxy.WX_GameProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.List;

/**
 * Login, logout, pay, top-up, exit and role data: the game calls MainActivity's public methods and
 * reads what Unity gets.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private MainActivity game;

    /**
     * setup() takes the activity through onCreate and onResume before any game call is made.
     */
    @Before
    public void startGame() {
        game = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * The proxy is one static instance, so without this reset a user or pay code set by one test
     * would carry into the next.
     */
    @After
    public void resetStandIn() {
        WX_GameProxy.getInstance().setSignedInUser(null);
        WX_GameProxy.getInstance().setPayCode(WX_GameProxy.UNPAID);
    }

    /**
     * All messages sent to Unity so far in this test, oldest first.
     */
    private static List<String> unity() {
        return logs("Unity");
    }

    /**
     * The most recent proxy call; this throws if the proxy has logged nothing.
     */
    private static String lastSdkCall() {
        List<String> calls = logs("WX_GameProxy");
        return calls.get(calls.size() - 1);
    }

    @Test
    public void loginSendsTheSixFieldsOrFails() {
        // With no signed-in user, the proxy reports failure and Unity gets LoginFailCallback.
        game.WXLogin();
        assertEquals(List.of("WXSDKReceiver LoginFailCallback failed"), unity());

        // Once a user is set, the success message joins userId, channel user id, name, token,
        // channel id 1024 and the MAC with "|" between them. It is at index 1 because the failure
        // stays at index 0.
        WX_GameProxy.getInstance().setSignedInUser(new WXUser("u1", "c1", "name", "tok"));
        game.WXLogin();
        // Robolectric's network is not Wi-Fi, so the MAC field is empty.
        assertEquals("WXSDKReceiver LoginSuccessCallback u1|c1|name|tok|1024|", unity().get(1));

        // On Wi-Fi with no address found, the loopback interface has no hardware address: the MAC stays empty.
        MainActivity noAddress = Robolectric.buildActivity(NoAddressGame.class).setup().get();
        // Reports an active, connected Wi-Fi network to this activity's ConnectivityManager, which
        // sends WXLogin down the Wi-Fi branch.
        shadowOf(noAddress.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        noAddress.WXLogin();
        assertEquals("WXSDKReceiver LoginSuccessCallback u1|c1|name|tok|1024|", unity().get(2));
    }

    /**
     * A game activity whose getLocalIpAddress always returns null, so no local address is ever
     * found.
     */
    public static class NoAddressGame extends MainActivity {
        @Override
        public String getLocalIpAddress() {
            return null;
        }
    }

    @Test
    public void logoutTellsUnity() {
        // The proxy's logout calls back at once, so Unity hears LogoutCallback.
        game.WXLogout();
        assertEquals(List.of("WXSDKReceiver LogoutCallback Logout"), unity());
    }

    @Test
    public void payAndChargeStartPayAndReportFailure() {
        // The expected log shows WXPay sending 6 as money=600 with an order of "game" plus 17
        // digits, while WXCharge sends money=0 and "game:" plus 17 digits.
        game.WXPay("ext", 6, "http://cb");
        assertTrue(lastSdkCall(), lastSdkCall().matches("startPay money=600 order=game\\d{17} extData=ext callbackUrl=http://cb"));
        game.WXCharge("ext2", "http://cb2");
        assertTrue(lastSdkCall(), lastSdkCall().matches("startPay money=0 order=game:\\d{17} extData=ext2 callbackUrl=http://cb2"));
        // The proxy's default pay code is UNPAID, so both calls fail and Unity gets
        // PayFailCallback twice.
        assertEquals(List.of("WXSDKReceiver PayFailCallback purcharseFailed", "WXSDKReceiver PayFailCallback purcharseFailed"), unity());
    }

    @Test
    public void onlyCodesOtherThanPaidCancelledOrPendingFailThePurchase() {
        // Codes 0, -1 and -2 (paid, cancelled, pending) send Unity nothing from either call; code
        // -3 makes each of the two calls report a failure.
        for (int code : new int[] {0, -1, -2}) {
            WX_GameProxy.getInstance().setPayCode(code);
            game.WXPay("ext", 1, "cb");
            game.WXCharge("ext", "cb");
        }
        assertEquals(List.of(), unity());
        WX_GameProxy.getInstance().setPayCode(-3);
        game.WXPay("ext", 1, "cb");
        game.WXCharge("ext", "cb");
        assertEquals(2, unity().size());
    }

    @Test
    public void exitAsksUnityAndFinishGameTearsDown() {
        // The proxy offers no channel exit screen, so both the explicit exit and the back key ask
        // Unity with an empty exitType, and the activity stays open.
        game.WXExit();
        game.onBackPressed();
        assertEquals(List.of("WXSDKReceiver ExitGameCallback exitType:", "WXSDKReceiver ExitGameCallback exitType:"), unity());
        assertFalse(game.isFinishing());
        // FinishGame ends with the proxy's applicationDestroy and finishes the activity.
        game.FinishGame();
        assertEquals("applicationDestroy", lastSdkCall());
        assertTrue(game.isFinishing());
    }

    @Test
    public void roleDataGoesToTheSdkAsOneJsonObject() throws Exception {
        // The nine role fields reach the proxy as one JSON object with nine keys; the first
        // argument is stored as "_id", the fifth as "zoneId" and the last as "partyName".
        game.WXSetExtData("s1", "r1", "name", "10", "z1", "zone", "99", "3", "party");
        String call = lastSdkCall();
        assertTrue(call.startsWith("setExtData "));
        // Strips the "setExtData " prefix that the proxy logs, leaving only the JSON text.
        JSONObject json = new JSONObject(call.substring("setExtData ".length()));
        assertEquals(9, json.length());
        assertEquals("s1", json.getString("_id"));
        assertEquals("z1", json.getString("zoneId"));
        assertEquals("party", json.getString("partyName"));
    }

    @Test
    public void byte2hexGivesTwoLowercaseDigitsPerByte() {
        // Each byte becomes two lowercase hex digits with any leading zero kept, so 0x0A, 0xFF and
        // 0 give "0aff00".
        assertEquals("0aff00", MainActivity.byte2hex(new byte[] {0x0A, (byte) 0xFF, 0}));
    }
}
