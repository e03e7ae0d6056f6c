/*
 * Holds the four strings of a signed-in user, fixed at construction because there are no setters.
 * The getters return them unchanged, null included.
 */
package com.wx.onekeysdk.proxy;

/**
 * A user signed in through the SDK.
 */
public class WXUser {
    private String userId;
    private String channelUserId;
    private String channelUserName;
    private String token;

    public WXUser(String userId, String channelUserId, String channelUserName, String token) {
        this.userId = userId;
        this.channelUserId = channelUserId;
        this.channelUserName = channelUserName;
        this.token = token;
    }

    public String getUserId() {
        return userId;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public String getChannelUserName() {
        return channelUserName;
    }

    public String getToken() {
        return token;
    }
}
