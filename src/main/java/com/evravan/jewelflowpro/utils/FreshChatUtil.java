package com.evravan.jewelflowpro.utils;

import android.content.Context;

import com.evravan.jewelflowpro.Constants;
import com.freshchat.consumer.sdk.Freshchat;
import com.freshchat.consumer.sdk.FreshchatUser;

/**
 * Hands the logged-in user's details to the Freshchat chat, which GlobalApplication starts only
 * in the "freshchat" chat mode.
 */
public class FreshChatUtil {

    public static void createUpdateHotlineUser(Context ctx) {
        if (!Constants.chat_mode.equals("freshchat")) return;
        SingletonClass s = SingletonClass.getinstance();
        Freshchat freshchat = Freshchat.getInstance(ctx);
        FreshchatUser user = freshchat.getUser();
        user.setFirstName(s.userFullName);
        user.setEmail(s.userEmail);
        user.setPhone(s.userCountryCode, s.userMobile);
        freshchat.setUser(user);
    }
}
