/*
 * Connects a Unity game to a channel SDK reached through WX_GameProxy. Each lifecycle callback
 * runs the superclass first and then the proxy method of the same name. Public methods start
 * login, logout, payments, exit and role-data upload, and results go back to the Unity object
 * "WXSDKReceiver" through UnityPlayer.UnitySendMessage. Login state is held in mUser, and the
 * channel id from manifest meta-data plus the Wi-Fi MAC are added to the login string.
 */
package com.talnolix.yjws;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.unity3d.player.UnityPlayer;
import com.wx.onekeysdk.proxy.PayCallBack;
import com.wx.onekeysdk.proxy.WXExitCallback;
import com.wx.onekeysdk.proxy.WXUser;
import com.wx.onekeysdk.proxy.WX_GameProxy;
import com.wx.onekeysdk.proxy.WX_UserListener;
import com.wx.onekeysdk.proxy.utils.MLog;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.conn.util.InetAddressUtils;
import org.json.JSONObject;

/**
 * Extends a class with the same simple name in another package; the bare name MainActivity in this
 * file refers to this subclass.
 */
public class MainActivity extends com.talnolix.jianghu.jiuyao.MainActivity {
    protected static final String TAG = "MainActivity";
    // 用户信息
    private WXUser mUser;
    // 关于登陆的回调集合
    private WX_UserListener mUserListener = new WX_UserListener() {

        @Override
        public void onLogout(Object customObject) {
            // A null mUser means no user is logged in.
            mUser = null;
            MLog.d(TAG, "已成功登出");
            UnityPlayer.UnitySendMessage("WXSDKReceiver","LogoutCallback","Logout");
        }

        @Override
        public void onLoginSuccess(WXUser user, Object customObject) {
            // Stored before the log line, because the log and the login string both read mUser.
            mUser = user;// 用户信息
                MLog.d(TAG, "渠道username: "+mUser.getChannelUserName()
                        + "\nv5_uid:"+mUser.getUserId()
                        +"\ntoken: "+mUser.getToken()
                        +"\n渠道用户id:: "+ mUser.getChannelUserId());
            String macAddress = GetMacAddress();
            // Unity receives six fields split by "|": userId, channelUserId, channelUserName,
            // token, channelId and MAC. The MAC is empty when not on Wi-Fi or when none is found.
            String loginData = mUser.getUserId()
                              + "|" + mUser.getChannelUserId()
                              + "|" + mUser.getChannelUserName()
                              + "|" + mUser.getToken()
                              + "|" + mChannelId + "|" + macAddress; 
            // Example: userId "u1", channelUserId "c9", name "bob", token "t", mChannelId 12 and
            // no Wi-Fi give "u1|c9|bob|t|12|", which ends with an empty MAC field.
            UnityPlayer.UnitySendMessage("WXSDKReceiver", "LoginSuccessCallback", loginData);
        }

        @Override
        public void onLoginFailed(String message, Object customObject) {
            MLog.d(TAG, "登陆失败");
            // Unity always gets the fixed text "failed"; the SDK's message is not passed on.
            UnityPlayer.UnitySendMessage("WXSDKReceiver","LoginFailCallback","failed");
        }
    };
    
    /**
     * Static, so it is shared by every instance; each doPay overwrites it, and a pay callback logs
     * whichever order was set last.
     */
    protected static String mGameOrder = "";
    private int mChannelId;
    
    
    // 初始化游戏
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Runs before the proxy calls below. The proxy is initialized for the application, then
        // for this activity, then the login listener is registered. mChannelId stays 0 until the
        // end of onCreate.
        super.onCreate(savedInstanceState);
        
        //设置屏幕常量
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        
        // application初始化
        WX_GameProxy.getInstance().applicationInit(this);

        // 游戏activity初始化
        WX_GameProxy.getInstance().onCreate(this);

        // 初始化
        WX_GameProxy.getInstance().setUserListener(this, mUserListener);
        
        //获取渠道Id
        mChannelId = GetChannelId();
    }

    /**
     * This and the other lifecycle overrides below call super first and then the matching proxy
     * method with this activity.
     */
    @Override
    public void onStop() {
        super.onStop();
        WX_GameProxy.getInstance().onStop(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WX_GameProxy.getInstance().onDestroy(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        WX_GameProxy.getInstance().onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        WX_GameProxy.getInstance().onPause(this);
    }

    @Override
    public void onRestart() {
        super.onRestart();
        WX_GameProxy.getInstance().onRestart(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The proxy sees every activity result, after the superclass has handled it.
        WX_GameProxy.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        Log.i(TAG, "on Back Pressed ....");
        // super.onBackPressed is not called, so the back key does not finish the activity by
        // itself; doExit's callbacks decide what happens.
        doExit();
    }
    
    // 登陆接口
    public void WXLogin(){
        doLogin();
    }
    
    // 点充值
    public void WXCharge(String extData, String callbackUrl){
        doCharge(extData, callbackUrl);
    }
    
    // 点付费点
    public void WXPay(String extData, int price, String callbackUrl){
        Log.i(TAG, extData);
        // The price is multiplied by 100 before it reaches the SDK: a price of 6 is sent as 600.
        // Prices above about 21.4 million overflow int.
        doPay(extData, price*100, callbackUrl);
        Log.i(TAG, "pay start ...................");
    }
    
    // 注销
    public void WXLogout(){
        doLogout();
    }
    
    // 退出游戏
    public void WXExit(){
        doExit();
    }
//-------------------------------------SDK功能接口-----------------------
    // 登陆
    private void doLogin() {
        // The result arrives later through mUserListener's callbacks, not as a return value.
        WX_GameProxy.getInstance().login(this, "login");
    }
    
    // 获得channelId
    @SuppressLint("NewApi") public int GetChannelId(){
        // WX ONEKEY ID
        int channelId=0;
        // 获取 Meta 数据
        try {
            // Returns 0 if the package lookup fails or the meta-data or its key is missing.
            ApplicationInfo appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
            Object data = appInfo.metaData != null ? appInfo.metaData.get("WX_ONEKEY_CHANNEL_ID") : null;
            // toString before parseInt lets the value work whether the manifest stored it as a
            // number or a string. Only NameNotFoundException is caught, so a non-numeric value's
            // NumberFormatException reaches the caller.
            if(null != data)  channelId = Integer.parseInt(data.toString());
        } catch (PackageManager.NameNotFoundException e) {
             e.printStackTrace();
        }
        return channelId;
    }
    
    // 充值
    public void doCharge(String extData, String callbackUrl) {
        // A 17-digit timestamp down to the millisecond; two charges in the same millisecond get
        // the same order id.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String now = sdf.format(new Date());
        // Amount 0 is passed, and the order id uses the prefix "game:" with a colon, unlike
        // doPay's "game".
        WX_GameProxy.getInstance().startPay(this, 0, "game:" + now, extData, callbackUrl,  new PayCallBack() {

            @Override
            public void onPayCallback(int code, String message) {
                // Codes 0, -1 and -2 are only logged; every other code counts as failure, and only
                // that case notifies Unity.
                if (code == 0) {
                    Log.i("TAG", "支付成功");
                } else if (code == -1) {
                    Log.i("TAG", "支付取消");
                } else if (code == -2) {
                    Log.i("TAG", "支付进行");
                } else {
                    Log.i("TAG", "支付失败");
                    UnityPlayer.UnitySendMessage("WXSDKReceiver", "PayFailCallback", "purcharseFailed");
                }
                
            }
        });
    }
    // 付费点
    public void doPay(String extData, int money, String callbackUrl) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        String now = sdf.format(new Date());
        Log.i(TAG, "pay working ...................");
        // Saved before startPay so that the callback can log it.
        mGameOrder = "game"+now;
        WX_GameProxy.getInstance().startPay(this, money, mGameOrder,  extData, callbackUrl, new PayCallBack() {
            @Override
            public void onPayCallback(int code, String message) {
                
                if (code == 0) {
                    Log.i("TAG", "支付成功"+", gameOrder = "+mGameOrder);
                } else if (code == -1) {
                    Log.i("TAG", "支付取消");
                } else if (code == -2) {
                    Log.i("TAG", "支付进行"+", gameOrder = "+mGameOrder);
                } else {
                    // As in doCharge, only codes other than 0, -1 and -2 send PayFailCallback to
                    // Unity.
                    UnityPlayer.UnitySendMessage("WXSDKReceiver", "PayFailCallback", "purcharseFailed");
                    Log.i("TAG", "支付失败");
                }
            }
        });
        
        
    }

    // 注销登陆
    private void doLogout() {
        // Completion is reported through mUserListener.onLogout, which clears mUser and notifies
        // Unity.
        WX_GameProxy.getInstance().logout(this, "logout");
    }
    
    @SuppressLint("NewApi")
    public void FinishGame(){
           // The same teardown as onExit in doExit: release the proxy's application state, then
           // finish this activity.
           WX_GameProxy.getInstance().applicationDestroy(this);
           finish();
    }
    
    
    // 退出游戏
    private void doExit() {
        //跳出公司退出界面
        WX_GameProxy.getInstance().exit(this, new WXExitCallback() {
            @Override
            public void onNo3rdExiterProvide() {
                // Here the activity is not finished; Unity gets ExitGameCallback and handles the
                // exit itself.
                UnityPlayer.UnitySendMessage("WXSDKReceiver", "ExitGameCallback", "exitType:");
            }

            @SuppressLint("NewApi") @Override
            public void onExit() {
                Log.i(TAG, "跳出渠道退出界面");
                // MainActivity.this is needed because this code is inside the anonymous callback
                // class.
                WX_GameProxy.getInstance().applicationDestroy(MainActivity.this);
                finish();
            }
        });

    }
    
    
//----------------------------------------Mac地址工具--------------------------------
    public  String GetMacAddress() {
       ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
       NetworkInfo networkInfo = connectMgr.getActiveNetworkInfo();
       String macAddress = "";
       // A MAC is looked up only on Wi-Fi; otherwise, or when the interface or its hardware address
       // is not found, the result is an empty string.
       if (networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
           try {
               // When getLocalIpAddress returns null, InetAddress.getByName(null) gives the
               // loopback address, so the lookup finds the loopback interface instead.
               NetworkInterface ni = NetworkInterface.getByInetAddress(InetAddress.getByName(getLocalIpAddress()));
               byte[] hardwareAddress = ni != null ? ni.getHardwareAddress() : null;
               macAddress = hardwareAddress != null ? byte2hex(hardwareAddress) : "";
           } catch (SocketException e) {
               e.printStackTrace();
           } catch (UnknownHostException e) {
               e.printStackTrace();
           }
       }
       return macAddress;
    }
    
    public String getLocalIpAddress() {      
        try {
            // Returns the first non-loopback IPv4 address in enumeration order. A SocketException
            // is swallowed, and the method then returns null.
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en.hasMoreElements();) {
                NetworkInterface nif = en.nextElement();
                for (Enumeration<InetAddress> inet = nif.getInetAddresses(); inet.hasMoreElements();) {
                    InetAddress ip = inet.nextElement();
                    // Checking the textual form drops IPv6 addresses, whose host strings are not
                    // IPv4 dotted quads.
                    if (!ip.isLoopbackAddress() && InetAddressUtils.isIPv4Address(ip.getHostAddress())) {
                        return ip.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
        }
        return null;
    }
    
    public static String byte2hex(byte[] b) {
        StringBuffer hs = new StringBuffer(b.length);
        String stmp = "";
        int len = b.length;
        for (int n = 0; n < len; n++) {
        // Masking with 0xFF stops sign extension, so byte -1 becomes "ff" and not "ffffffff".
        stmp = Integer.toHexString(b[n] & 0xFF);
        // Single-digit values get a leading zero, so each byte gives exactly two lowercase hex
        // digits with no separators: {0x0A, (byte)0xFF} becomes "0aff", and an empty array gives
        // "".
        if (stmp.length() == 1)
        hs = hs.append("0").append(stmp);
        else
        hs = hs.append(stmp);
        }
        return String.valueOf(hs);
    }
//--------------------------------------统计上传数据----------------------------------
    public void WXSetExtData(String serverId,       //区服Id
                             String roleId,         //角色Id
                             String roleName,       //角色名
                             String roleLevel,      //角色等级
                             String zoneId,         //区服ID
                             String zoneName,  
                             String balance,        //金钱  
                             String vip,            //VIP等级
                             String partyName){     //帮派
        Map<String, String> datas = new HashMap<>();
        // serverId is stored under the key "_id", not "serverId".
        datas.put("_id", serverId);
        datas.put("roleId", roleId);            
        datas.put("roleName", roleName);                        
        datas.put("roleLevel", roleLevel);  
    
        datas.put("zoneId", zoneId);
        datas.put("zoneName",zoneName);
        datas.put("balance", balance);
        datas.put("vip", vip);
        datas.put("partyName", partyName);
        JSONObject json = new JSONObject(datas);
        // The SDK gets the map as one JSON string; key order follows HashMap iteration and is not
        // fixed.
        WX_GameProxy.getInstance().setExtData(this,json.toString());
    }

}
