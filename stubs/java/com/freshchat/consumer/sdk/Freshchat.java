// Stand-in for the Freshchat chat SDK (com.freshchat.consumer.sdk), which no registry serves.
// The chat service is not reachable here: initialisation is accepted, the chat user is kept and
// showConversations opens nothing.
package com.freshchat.consumer.sdk;

import android.content.Context;

public class Freshchat {

    private static Freshchat instance;
    private FreshchatUser user = new FreshchatUser();

    public static synchronized Freshchat getInstance(Context context) {
        if (instance == null) {
            instance = new Freshchat();
        }
        return instance;
    }

    public static void setImageLoader(FreshchatImageLoader imageLoader) {
    }

    public static void showConversations(Context context) {
    }

    public void init(FreshchatConfig config) {
    }

    public void setPushRegistrationToken(String token) {
    }

    public FreshchatUser getUser() {
        return user;
    }

    public FreshchatUser setUser(FreshchatUser user) {
        this.user = user;
        return user;
    }
}
