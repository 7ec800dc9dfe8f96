package com.evravan.jewelflowpro.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.evravan.jewelflowpro.Constants;

/**
 * SharedPreferences in two files: "jewelflow" holds the login and user data (cleared on logout),
 * "jewelflow_global" holds the server, folder and company code, which outlive a logout.
 */
public class PrefManager {

    public static final String KEY_COMPANY_CODE = "key_company_code";
    private static final String PREF_NAME = "jewelflow";
    private static final String GLOBAL_PREF_NAME = "jewelflow_global";

    public static SharedPreferences getSp(Context ctx) {
        return ctx.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private static SharedPreferences getGlobalSp(Context ctx) {
        return ctx.getSharedPreferences(GLOBAL_PREF_NAME, Context.MODE_PRIVATE);
    }

    public static String getLoginData(Context ctx, String key) {
        return getSp(ctx).getString(key, "");
    }

    public static String getUserId(Context ctx) {
        return getSp(ctx).getString("user_id", "");
    }

    /**
     * Written by the push handlers; "simple" means no push is waiting for the in-app popup.
     */
    public static String getPushMode(Context ctx) {
        return getSp(ctx).getString("push_mode", "simple");
    }

    public static String getViewStyle(Context ctx, String defaultStyle) {
        return getSp(ctx).getString("view_style", defaultStyle);
    }

    public static void setViewStyle(Context ctx, String style) {
        getSp(ctx).edit().putString("view_style", style).apply();
    }

    public static void saveFeedBackorderid(Context ctx, String key, String orderId) {
        getSp(ctx).edit().putString(key, orderId).apply();
    }

    public static void saveFeedBackvoucherid(Context ctx, String key, String voucherId) {
        getSp(ctx).edit().putString(key, voucherId).apply();
    }

    /**
     * Drops the consumer-mode switch of the previous user, so a new login starts with it off.
     */
    public static void deletePersonalCData(Context ctx) {
        getSp(ctx).edit().remove("status_stcm").apply();
    }

    /**
     * Clears the "guide seen" flags that ProductViewActivity and ProductCartActivity keep.
     */
    public static void enableGuideAgain(Context ctx) {
        ctx.getSharedPreferences("jewelflowSettings", Context.MODE_PRIVATE).edit().clear().apply();
    }

    /**
     * Forgets the stored login (the language choice stays) and resets the user in the singleton.
     */
    public static void logoutUser(Context ctx) {
        SharedPreferences sp = getSp(ctx);
        String language = sp.getString("language", "");
        sp.edit().clear().putString("language", language).apply();
        SingletonClass s = SingletonClass.getinstance();
        s.loginFlag = "0";
        s.userId = "";
        s.userType = "";
        s.session_id = "";
        s.session_name = "";
        s.in_cart_id_list_design.clear();
        s.in_cart_id_list_inventory.clear();
        s.in_wishList_id_list_design.clear();
        s.in_wishList_id_list_inventory.clear();
    }

    /**
     * "Y" (inactive) logs the user out, "E" (expired) keeps the login; both return false.
     */
    public static boolean ChangeUserStatus(Context ctx, String status) {
        if (status.equalsIgnoreCase("Y")) {
            logoutUser(ctx);
            return false;
        }
        return !status.equalsIgnoreCase("E");
    }

    public static void storeServerUrl(Context ctx, String server, String folder) {
        getGlobalSp(ctx).edit().putString("firebase_server", server).putString("firebase_folder", folder).apply();
    }

    public static String getFirebaseServerUrl(Context ctx) {
        return getGlobalSp(ctx).getString("firebase_server", "");
    }

    public static String getFirebaseFolderUrl(Context ctx) {
        return getGlobalSp(ctx).getString("firebase_folder", "");
    }

    public static void saveGlobalData(Context ctx, String server, String folder, String companyCode) {
        getGlobalSp(ctx).edit()
                .putString("key_server", server)
                .putString("key_folder", folder)
                .putString(KEY_COMPANY_CODE, companyCode)
                .apply();
    }

    /**
     * Without a saved value the build's own server, folder and company code apply.
     */
    public static String getGlobalData(Context ctx, String key) {
        String defaultValue = "";
        if (key.equals("key_server")) {
            defaultValue = Constants.SERVER;
        } else if (key.equals("key_folder")) {
            defaultValue = Constants.FOLDER;
        } else if (key.equals(KEY_COMPANY_CODE)) {
            defaultValue = Constants.company_code;
        }
        return getGlobalSp(ctx).getString(key, defaultValue);
    }

    public static void resetGlobalData(Context ctx) {
        getGlobalSp(ctx).edit().remove("key_server").remove("key_folder").remove(KEY_COMPANY_CODE).apply();
    }
}
