/*
 * Collects the app's build-wide settings as static fields: a server address and API folder path,
 * feature flags, style names, chat mode and service keys. Most are compile-time constants, but
 * company_code, status_bar_style, is_unified_project, demoMode and isFireBaseConfigured are
 * mutable statics that other code can reassign while the app runs. getCompanyCode derives an
 * encoded form of whatever company_code holds at the moment it is called.
 */
package com.evravan.jewelflowpro;

import android.graphics.Color;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

public class Constants {
    public static final String FOLDER = "online_api/v3/";
    public static final boolean HAS_MIXED_HOMESCREEN_STYLE = true;
    public static final boolean HAS_SPLASH_VIDEO = false;
    public static final String HOTLINE_APP_ID = "";
    public static final String HOTLINE_APP_KEY = "";
    public static final boolean HOTLINE_ENABLE = true;
    public static final String ONE_SIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    public static final String SERVER = "http://demo.example/";
    public static final boolean SHOW_GUIDE = false;
    public static final boolean has_custom_splash_bg = false;
    public static final boolean has_home_default = true;
    public static final boolean has_light_nav_fg_color = false;
    public static final boolean has_login_logo = true;
    public static final boolean has_nav_logo = true;
    public static final boolean has_progressive_cat = false;
    public static final boolean has_review_order = false;
    public static final boolean has_splash_bottom_logo = false;
    public static final boolean has_vc_nav_logo = false;
    public static final boolean has_video_call_banner = false;
    public static final boolean has_video_calling = false;
    public static final boolean order_has_light_tabbar = true;
    public static final boolean set_watermark = false;
    public static final boolean show_addToCart_bottom = false;
    public static final boolean show_empty_state_image = false;
    public static final boolean show_tabbar_badges = false;
    public static final boolean split_cart_shortlist = false;
    /**
     * Parsed once during class initialization; a six-digit hex string yields an opaque ARGB int,
     * so alpha is 0xFF.
     */
    public static final int SPLASH_BG = Color.parseColor("#ffffff");
    public static String company_code = "SAMPLESTORE";
    public static String status_bar_style = "dark";
    public static final String splash_loader_style = "dark";
    public static final String home_screen_category_expand = "no_accordion";
    public static final String chat_mode = "whatsapp";
    public static final String set_watermark_position = "above";
    public static boolean is_unified_project = true;
    public static boolean demoMode = false;
    public static boolean isFireBaseConfigured = true;

    public static String getCompanyCode() {
        // Flag 0 is Base64.DEFAULT, which ends the output with a newline that trim strips. The
        // 11-byte code gives ceil(11/3)*4 = 16 characters, the last one being '=' padding.
        return Base64.encodeToString(company_code.getBytes(StandardCharsets.UTF_8), 0).trim();
    }
}
