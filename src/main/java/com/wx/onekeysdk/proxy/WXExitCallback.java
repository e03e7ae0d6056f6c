package com.wx.onekeysdk.proxy;

public interface WXExitCallback {

    /** The channel has no exit screen: the game decides. */
    void onNo3rdExiterProvide();

    /** The player confirmed the channel's exit screen. */
    void onExit();
}
