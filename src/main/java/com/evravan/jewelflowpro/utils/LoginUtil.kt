/*
 * Signs a user in against the backend and loads the resulting account and app settings into shared
 * in-memory and stored state. login and loginAfterRegisterJewelKam each post a form to the Login
 * endpoint. They copy the fields of a successful JSON reply into SingletonClass, the companion
 * fields and SharedPreferences, then report one outcome code to an OnLoginCompleteListener. When
 * the only_kam settings are on, a successful login chains fetchSetting and then, if needed,
 * colorSetting, which merge more server key/value pairs into SingletonClass settings. A second
 * fetchSetting/colorSetting overload pair carries an error message through the same merge and
 * reports it as ACTION_EXPIRED. isUserNotExpiredWithAction turns an account status letter into a
 * dialog or a go-ahead, and small helpers read the device IPv4 address and convert Base64 text.
 */
package com.evravan.jewelflowpro.utils

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Log
import com.android.volley.Request
import com.android.volley.VolleyError
import com.facebook.FacebookSdk
import com.evravan.jewelflowpro.Constants
import com.evravan.jewelflowpro.common.interfaces.OnLoginCompleteListener
import com.evravan.jewelflowpro.feature_home.MainActivity
import com.evravan.jewelflowpro.utils.jflib.JfAlerts
import com.evravan.jewelflowpro.utils.jflib.JfServer
import com.evravan.jewelflowpro.utils.jflib.JfToast
import com.evravan.jewelflowpro.utils.net.NetworkCommunication
import java.net.NetworkInterface
import java.util.Collections
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Instances hold no fields of their own, so all state touched here lives in the companion, in
 * SingletonClass and in preferences, and any instance behaves the same.
 */
class LoginUtil {
    companion object {
        /**
         * Shared instance handed out by init; null until the first call.
         */
        private var instance: LoginUtil? = null

        /**
         * Returns the shared instance, creating it on first use; every later call returns that
         * same object.
         */
        @JvmStatic
        fun init(): LoginUtil {
            return when (instance) {
                null -> {
                    instance = LoginUtil()
                    instance as LoginUtil
                }
                else -> instance as LoginUtil
            }
        }

        /**
         * Profile of the last successful login, written by both onSuccess handlers and then copied
         * into SingletonClass; as companion fields they are shared by every LoginUtil and keep
         * their values between logins.
         */
        var name: String = ""
        var userId: String? = null
        var usertype: String = ""
        var mobileNo: String = ""
        /**
         * Holds the reply's password as sent, still Base64; loginAfterRegisterJewelKam decodes
         * this field when storing "pass", so it keeps whatever the last reply carrying a password
         * set.
         */
        var password: String = ""
    }

    /** Remembers the account a registration signed in with ("authuser") as the login name. */
    fun saveLoginAccount(ctx: Context, authUser: String) {
        // Uses the same "name" key that a successful login later overwrites with the typed mobile
        // number.
        PrefManager.getSp(ctx).edit().putString("name", authUser).apply()
    }

    fun getIPAddress(): String {
        try {
            // Collections.list turns the Enumeration into a list so a for loop can walk it;
            // interfaces are taken in the order the platform reports them.
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (intf in interfaces) {
                val addrs = Collections.list(intf.inetAddresses)
                for (addr in addrs) {
                    // Loopback addresses are skipped even when they are IPv4, so a device with no
                    // other network returns "".
                    if (!addr.isLoopbackAddress) {
                        val sAddr = addr.hostAddress
                        // IPv6 literals always contain ':', so a missing colon marks the address
                        // as IPv4; a null host address also fails this test.
                        val isIPv4 = sAddr != null && sAddr.indexOf(':') < 0

                        if (isIPv4)
                            return sAddr
                    }
                }
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
        return ""
    }

     /**
      * Maps a server status letter to whether the caller may go on. Returns false for a null
      * context, for "Y" after showing an inactive dialog that logs out on dismiss, and for "E"
      * while the stored user_expire flag is false; returns true for "N" and any other value.
      * Example: "E" with user_expire already true skips the expiry branch, falls to the final else
      * and returns true.
      */
     fun isUserNotExpiredWithAction(
        ctx: Context?,
        whereToGo: String,
        status: String,
        status_popup_txt: String?
    ): Boolean {
        var result = false
        if (ctx != null) {
            // The two literals differ, so this test is false and the dialog path below runs
            // whenever ctx is non-null.
            if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.sangam", ignoreCase = true)) {
                result = PrefManager.ChangeUserStatus(ctx, status)
            } else {
                // Reads the "jewelflow" preferences file directly; the user_expire flag checked
                // below lives there.
                val sp = ctx.getSharedPreferences("jewelflow", Context.MODE_PRIVATE)

                // True only when popup text is non-empty; passed to setMessage alongside that
                // text.
                val link =
                    if (!status_popup_txt.isNullOrEmpty()) true else false
                // The ignoreCase comparison matches "y" and "Y" alike; the same holds for "E" and
                // "N" below.
                if (status.equals("Y", ignoreCase = true)) {
                    JfAlerts.with(ctx)
                        .setTitle(true, "User Inactive")
                        .setMessage(link, status_popup_txt)
                        .setPrimaryButton(true, "DISMISS")
                        .setCancelable(false)
                        .setAlertType(2)
                        .setOnDismissListener { PrefManager.logoutUser(ctx) }
                        .show()
                } else if (status.equals("E", ignoreCase = true) && !sp.getBoolean("user_expire", false)) {
                    //show dialog once until the next login
                    val editor = sp.edit()
                    // The flag is saved before the dialog shows, so a repeated "E" check while it
                    // stays set never opens a second expiry dialog and instead returns true.
                    editor.putBoolean("user_expire", true)
                    editor.apply()

                    JfAlerts.with(ctx)
                        .setTitle(true, "User Expired")
                        .setMessage(link, status_popup_txt)
                        .setPrimaryButton(true, "DISMISS")
                        .setCancelable(false)
                        .setAlertType(2)
                        .setOnDismissListener {
                            // Only a whereToGo of "main" restarts at MainActivity; any other value
                            // just closes the dialog and leaves the user where they are.
                            if (whereToGo.equals("main", ignoreCase = true)) {
                                val main = Intent(ctx, MainActivity::class.java)
                                // CLEAR_TASK with NEW_TASK drops the existing back stack so
                                // MainActivity becomes the task root; NEW_TASK is also what allows
                                // starting from a non-Activity context.
                                main.flags =
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK
                                ctx.startActivity(main)
                            }
                        }
                        .show()
                } else if (status.equals("N", ignoreCase = true)) {
                    // Status "N" and any unrecognised status both let the caller continue.
                    result = true
                } else {
                    result = true
                }
            }
        }

        // Stays false for "Y" and first-time "E", since those branches only show dialogs and never
        // set it.
        return result

    }


    /**
     * Posts the login form and reports one outcome to listener: SUCCESS, ACTION_EXPIRED,
     * API_ERROR, API_CRASH or VOLLEY_ERROR. A success reply fills the companion fields,
     * SingletonClass and preferences before the listener is called, and in only_kam mode also
     * starts fetchSetting. ipaddress is sent exactly as given.
     */
    fun login(
        activity: Activity,
        mobile: String?,
        pass: String?,
        lat: String?,
        lon: String?,
        token: String?,
        model: String?,
        ipaddress: String?,
        androidId: String?,
        kam_loginType: String,
        company_code: String,
        listener: OnLoginCompleteListener
    ) {
        // The endpoint is Server + Folder + "Login", joined with no separator added between the
        // parts.
        val communication = NetworkCommunication(activity)
        // Preferences read here for a saved OTP and written later on success.
        val sp = PrefManager.getSp(activity)
        var url = communication.Server
        url += communication.Folder
        url += "Login"

        // Form fields sent with the POST; entries hold null whenever the caller passed null for
        // that argument.
        val map: HashMap<String, String?> = HashMap<String, String?>()
        map["mobile_no"] = mobile
        map["login_from"] = "android_mobile"
        map["lat"] = lat
        map["long"] = lon
        map["device_token"] = token
        map["device_model"] = model
        map["device_ip"] = ipaddress
        // Kotlin binds && tighter than ||, so this reads (only_kam present and "1" and
        // login_on_startup_online "yes") or the literal test; the literals differ, so the settings
        // part alone decides. A missing login_on_startup_online reads as null, and the nullable
        // equals treats that as no match.
        if (SingletonClass.getinstance().settings
                .containsKey("only_kam") && SingletonClass.getinstance().settings
                .get("only_kam")
                .equals("1", ignoreCase = true) && SingletonClass.getinstance().settings
                .get("login_on_startup_online").equals("yes", ignoreCase = true)
            || "com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam", ignoreCase = true)
        ) {
            // In this mode an admin sends its typed company code Base64-encoded; every other type
            // falls back to Constants.getCompanyCode().
            if (kam_loginType.equals("admin",ignoreCase = true)){
                map["company_code"] = encodeCodeInBase64(company_code) }
            else{
            map["company_code"] = Constants.getCompanyCode()
            }
        } else {
            map["company_code"] = Constants.getCompanyCode()
        }
        // Device id goes out as given, after the company code has been chosen.
        map["device_id"] = androidId
        map["version_no"] = "2022.8.0"
        map["build_no"] = "12"
        // In OTP mode a code already saved in preferences wins over the pass argument, and pass is
        // used only when the saved "otp" is empty. Example: saved otp "" with pass "4321" sends
        // otp=4321. Success later saves SingletonClass login_otp under "otp", which the next login
        // reuses.
        if (SingletonClass.getinstance().login_via_otp) {
            var otp = sp.getString("otp", "")
            if (otp!!.isEmpty()) map["otp"] = pass
            else map["otp"] = sp.getString("otp", "")
        } else {
            // Outside OTP mode pass goes out unchanged as the password field.
            map["password"] = pass
        }

        // Same test as above; in only_kam mode the raw, unencoded company_code goes out as
        // company_name together with the login type.
        if (SingletonClass.getinstance().settings
                .containsKey("only_kam") && SingletonClass.getinstance().settings
                .get("only_kam")
                .equals("1", ignoreCase = true) && SingletonClass.getinstance().settings
                .get("login_on_startup_online").equals("yes", ignoreCase = true)
            || "com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam", ignoreCase = true)
        ) {
            map["type"] = kam_loginType
            map["company_name"] = company_code

        }

        // The literals differ, so random_user_id is not added.
        if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.ranka", ignoreCase = true)) {
            map["random_user_id"] = SingletonClass.getinstance().randomId
        }

        // Passed to JfServer.request as its timeout argument for this POST.
        val requestTimeout = 200000

        JfServer.request(
            activity,
            url,
            map,
            requestTimeout,
            Request.Method.POST,
            false,
            "Common",
            "Login",
            object : JfServer.onJfSResponse {
                // Nothing is shown or reported when the request starts.
                override fun onRequestStart(){}

                // Parse failures, or missing required keys such as user_id, mobile_no, email_id,
                // and error on the expired branch, throw JSONException and end in API_CRASH.
                override fun onSuccess(response: String) {
                    try {
                        val jobj = JSONObject(response)

                        // A full_name key marks a successful login; any reply without it is
                        // treated as expired or as an error below.
                        if (jobj.has("full_name")) {
                            // user_id and mobile_no are read without a has check, so both must be
                            // present once full_name is.
                            name = jobj.getString("full_name")
                            userId = jobj.getString("user_id")
                            mobileNo = jobj.getString("mobile_no")
                            if (jobj.has("password")) password = jobj.getString("password")
                            // When a reply has both, user_role is read last and overwrites
                            // user_type.
                            if (jobj.has("user_type")) usertype = jobj.getString("user_type")
                            if (jobj.has("user_role")) usertype = jobj.getString("user_role")
                            // Each optional key below updates its SingletonClass field only when
                            // present, so an absent key leaves the value from any earlier login in
                            // place.
                            if (jobj.has("user_role_name")) {
                                SingletonClass.getinstance()
                                    .userRole = jobj.getString("user_role_name")
                            }
                            if (jobj.has("referral_code")) {
                                SingletonClass.getinstance()
                                    .referralCode = jobj.getString("referral_code")
                            }
                            if (jobj.has("vc_presentor")) {
                                SingletonClass.getinstance()
                                    .vc_presentor = jobj.getString("vc_presentor")
                            }

                            if (jobj.has("minimum_order_wt")) {
                                SingletonClass.getinstance()
                                    .minimum_order_wt = jobj.getString("minimum_order_wt")
                            }
                            if (jobj.has("show_past_order")) {
                                SingletonClass.getinstance()
                                    .show_past_order = jobj.getString("show_past_order")
                            }
                            if (jobj.has("show_wastage")) {
                                SingletonClass.getinstance()
                                    .show_wastage = jobj.getString("show_wastage")
                            }
                            if (jobj.has("show_material")) {
                                SingletonClass.getinstance()
                                    .show_material = jobj.getString("show_material")
                            }
                            if (jobj.has("show_total_amt")) {
                                SingletonClass.getinstance()
                                    .show_total_amt = jobj.getString("show_total_amt")
                            }

                            // An empty vendor_id is skipped; a non-empty one is appended to
                            // selected_vendors_list without clearing the list first.
                            if (jobj.has("vendor_id")) {
                                val vendor_id = jobj.getString("vendor_id")
                                if (vendor_id.isNotEmpty()) {
                                    SingletonClass.getinstance()
                                        .selected_vendors_list.add(jobj.getString("vendor_id"))
                                }
                            }

                            if (jobj.has("is_cat_allocated")) {
                                SingletonClass.getinstance()
                                    .is_cat_allocated = jobj.getString("is_cat_allocated")
                            }
                            if (jobj.has("company_name")) {
                                SingletonClass.getinstance()
                                    .company_name = jobj.getString("company_name")
                            }

                            if (jobj.has("is_verified")) {
                                SingletonClass.getinstance()
                                    .is_verified_user = jobj.getString("is_verified")
                            }
                            // These flags become booleans: true only for "1", false for every
                            // other value.
                            if (jobj.has("allow_mycatalogue")) {
                                SingletonClass.getinstance().isAllowMyCatalogue =
                                    jobj.getString("allow_mycatalogue").equals("1", ignoreCase = true)
                            }
                            if (jobj.has("is_pos_sunmi")) {
                                SingletonClass.getinstance().is_pos_sunmi =
                                    jobj.getString("is_pos_sunmi").equals("1", ignoreCase = true)
                            }
                            if (jobj.has("show_estimate_slip")) {
                                SingletonClass.getinstance().show_estimate_slip =
                                    jobj.getString("show_estimate_slip").equals("1", ignoreCase = true)
                            }
                            // These two masters are stored in the shared settings map rather than
                            // in their own fields, next to keys merged by fetchSetting.
                            if (jobj.has("selected_design_status_master")) {
                                SingletonClass.getinstance().settings.put(
                                    "selected_design_status_master",
                                    jobj.getString("selected_design_status_master")
                                )
                            }
                            if (jobj.has("selected_inventory_status_master")) {
                                SingletonClass.getinstance().settings.put(
                                    "selected_inventory_status_master",
                                    jobj.getString("selected_inventory_status_master")
                                )
                            }
                            if (jobj.has("user_slab_id")) {
                                SingletonClass.getinstance()
                                    .user_slab_id = jobj.getString("user_slab_id")
                            }
                            if (jobj.has("user_invite_retailer")) {
                                SingletonClass.getinstance().user_invite_retailer =
                                    jobj.getString("user_invite_retailer")
                            }
                            if (jobj.has("dia_mark_up_per")) {
                                SingletonClass.getinstance()
                                    .dia_mark_up_per = jobj.getString("dia_mark_up_per")
                            }
                            if (jobj.has("labour_mark_up_per")) {
                                SingletonClass.getinstance()
                                    .labour_mark_up_per = jobj.getString("labour_mark_up_per")
                            }
                            if (jobj.has("mrp_mark_up_per")) {
                                SingletonClass.getinstance()
                                    .mrp_mark_up_per = jobj.getString("mrp_mark_up_per")
                            }
                            if (jobj.has("display_type")) {
                                SingletonClass.getinstance()
                                    .display_type = jobj.getString("display_type")
                            }
                            if (jobj.has("show_other_charges_details")) {
                                SingletonClass.getinstance().show_other_charges_details =
                                    jobj.getString("show_other_charges_details")
                            }
                            if (jobj.has("show_distributor_banner")) {
                                SingletonClass.getinstance().show_distributor_banner =
                                    jobj.getString("show_distributor_banner")
                            }
                            if (jobj.has("distributor_name")) {
                                SingletonClass.getinstance()
                                    .distributor_name = jobj.getString("distributor_name")
                            }
                            if (jobj.has("direct_retailer")) {
                                SingletonClass.getinstance()
                                    .direct_retailer = jobj.getString("direct_retailer")
                            }

                            if (jobj.has("show_lead")) {
                                SingletonClass.getinstance().show_lead =
                                    jobj.getString("show_lead").equals("1", ignoreCase = true)
                            }

                            if (jobj.has("show_watermark")) {
                                SingletonClass.getinstance().show_watermark =
                                    jobj.getString("show_watermark")
                            }

                            if (jobj.has("watermark_style")) {
                                SingletonClass.getinstance().watermark_style =
                                    jobj.getString("watermark_style")
                            }

                            if (jobj.has("user_expired")) {
                                SingletonClass.getinstance().userIsExpired =
                                    jobj.getString("user_expired")
                            }

                            // Each id list is cleared and refilled only when its array key is
                            // present; if absent, the list keeps earlier ids. Elements are read as
                            // strings, so numeric ids become their text.
                            if (jobj.has("in_cart_id_dm")) {
                                SingletonClass.getinstance().in_cart_id_list_design.clear()
                                val cart_id_array = jobj.getJSONArray("in_cart_id_dm")
                                for (i in 0 until cart_id_array.length()) {
                                    SingletonClass.getinstance()
                                        .in_cart_id_list_design
                                        .add(cart_id_array.getString(i))
                                }
                            }
                            // Inventory cart ids follow the same clear-then-refill rule as the
                            // design list above.
                            if (jobj.has("in_cart_id_im")) {
                                SingletonClass.getinstance().in_cart_id_list_inventory.clear()
                                val cart_id_array = jobj.getJSONArray("in_cart_id_im")
                                for (i in 0 until cart_id_array.length()) {
                                    SingletonClass.getinstance()
                                        .in_cart_id_list_inventory
                                        .add(cart_id_array.getString(i))
                                }
                            }
                            // The wishlist arrays refill their own lists and never touch the cart
                            // lists.
                            if (jobj.has("in_wishlist_id_dm")) {
                                SingletonClass.getinstance()
                                    .in_wishList_id_list_design.clear()
                                val cart_id_array = jobj.getJSONArray("in_wishlist_id_dm")
                                for (i in 0 until cart_id_array.length()) {
                                    SingletonClass.getinstance()
                                        .in_wishList_id_list_design
                                        .add(cart_id_array.getString(i))
                                }
                            }
                            if (jobj.has("in_wishlist_id_im")) {
                                SingletonClass.getinstance()
                                    .in_wishList_id_list_inventory.clear()
                                val cart_id_array = jobj.getJSONArray("in_wishlist_id_im")
                                for (i in 0 until cart_id_array.length()) {
                                    SingletonClass.getinstance()
                                        .in_wishList_id_list_inventory
                                        .add(cart_id_array.getString(i))
                                }
                            }


                            // Defaults to "0" when the reply has no first_login; it is stored only
                            // when the preference rule below allows it.
                            var firstLoginTime: String?
                            firstLoginTime = "0"
                            if (jobj.has("first_login")) {
                                firstLoginTime = jobj.getString("first_login")
                            }

                            var defaultkarat: String
                            var lengthpref: String
                            defaultkarat = ""
                            lengthpref = ""
                            // The literals differ, so defaultkarat and lengthpref stay empty.
                            if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.rohtakchain",ignoreCase = true)){
                                defaultkarat=""
                                lengthpref=""

                                if (jobj.has("karat")) {
                                    defaultkarat = jobj.getString("karat")
                                }
                                if (jobj.has("length_preference")) {
                                    lengthpref = jobj.getString("length_preference")
                                }
                            }


                            // email_id is read unguarded, so a success reply lacking it throws
                            // after the fields above were already set and reports API_CRASH.
                            SingletonClass.getinstance().userId = userId
                            SingletonClass.getinstance().userEmail = jobj.getString("email_id")
                            // Fixed defaults fill country code, city, show_design and
                            // show_inventory when the reply omits them.
                            SingletonClass.getinstance()
                                .userCountryCode =
                                    if (jobj.has("country_code")) jobj.getString(
                                        "country_code"
                                    ) else "+91"
                            SingletonClass.getinstance()
                                .userCity = if (jobj.has("city")) jobj.getString("city") else "Mumbai"
                            SingletonClass.getinstance()
                                .show_design =
                                    if (jobj.has("show_design")) jobj.getString("show_design") else "Yes"
                            SingletonClass.getinstance()
                                .show_inventory =
                                    if (jobj.has("show_inventory")) jobj.getString("show_inventory") else "Yes"
                            // Set to "1" on this success path alongside the user's identity
                            // fields.
                            SingletonClass.getinstance().loginFlag = "1"
                            SingletonClass.getinstance().userMobile = mobileNo
                            SingletonClass.getinstance().userId = userId
                            // The literals differ, so userPassword is the reply's Base64 password
                            // decoded by getPasswordCode, or empty when the reply has none.
                            if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.vkjewels", ignoreCase = true)) {
                                SingletonClass.getinstance().userPassword = pass
                            } else {
                                SingletonClass.getinstance()
                                    .userPassword =
                                        if (jobj.has("password")) getPasswordCode(
                                            jobj.getString("password")
                                        ) else ""
                            }

                            SingletonClass.getinstance().userFullName = name
                            SingletonClass.getinstance().userType = usertype
                            SingletonClass.getinstance()
                                .location_id = if (jobj.has("location_id")) jobj.getString("location_id") else "0"
                            // Called with the application context taken from FacebookSdk rather
                            // than with the activity.
                            FreshChatUtil.createUpdateHotlineUser(FacebookSdk.getApplicationContext())

                            // Mirrors the session into preferences; "name" receives the typed
                            // mobile number, not the full name, and overwrites what
                            // saveLoginAccount stored.
                            val editor = sp.edit()
                            if (editor != null) {
                                editor.putString("user_id", userId)
                                editor.putString("name", mobile)
                                // As above, the else side runs, so "pass" holds the decoded reply
                                // password or "".
                                if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.vkjewels", ignoreCase = true)) editor.putString(
                                    "pass",
                                    pass
                                )
                                else editor.putString("pass", if (jobj.has("password")) getPasswordCode(jobj.getString("password")) else "")
                                // Saves the OTP that the next login in OTP mode sends instead of
                                // its pass argument.
                                editor.putString(
                                    "otp",
                                    SingletonClass.getinstance().login_otp
                                )
                                editor.putString("0", "1")
                                editor.putString("usertype", usertype)
                                editor.putString(
                                    "is_vc_presentor",
                                    SingletonClass.getinstance().vc_presentor
                                )
                                editor.putString(
                                    "location_id",
                                    SingletonClass.getinstance().location_id
                                )
                                // client_type defaults to "1" and the app block fields default to
                                // "" when the reply omits them.
                                editor.putString(
                                    "client_type",
                                    if (jobj.has("client_type")) jobj.getString(
                                        "client_type"
                                    ) else "1"
                                )
                                editor.putString(
                                    "client_id",
                                    if (jobj.has("client_id")) jobj.getString("client_id") else ""
                                )
                                editor.putString(
                                    "app_block",
                                    if (jobj.has("show_app_block_status")) jobj.getString(
                                        "show_app_block_status"
                                    ) else ""
                                )
                                editor.putString(
                                    "app_block_title",
                                    if (jobj.has("app_block_title")) jobj.getString(
                                        "app_block_title"
                                    ) else ""
                                )
                                editor.putString(
                                    "app_block_subtitle",
                                    if (jobj.has("app_block_desc")) jobj.getString(
                                        "app_block_desc"
                                    ) else ""
                                )
                                // Defaults to "No" when the reply has no show_kam_based_on_user.
                                editor.putString(
                                    "kam_basedon_user",
                                    if (jobj.has("show_kam_based_on_user")) jobj.getString(
                                        "show_kam_based_on_user"
                                    ) else "No"
                                )
                                // firstlogin is saved only when the has_user_preferences setting
                                // is "1"; otherwise any earlier stored value stays.
                                if (SingletonClass.getinstance()
                                        .settings.get("has_user_preferences")
                                        .equals("1", ignoreCase = true)
                                ) {
                                    editor.putString("firstlogin", firstLoginTime)
                                }
                                if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.rohtakchain",ignoreCase = true)){
                                    editor.putString("firstlogin", firstLoginTime)
                                    editor.putString("defaultkarat", defaultkarat)
                                    editor.putString("lengthpref", lengthpref)
                                }
                                // In only_kam mode the login type and typed company code are kept;
                                // an admin also sets Constants.company_code.
                                if (SingletonClass.getinstance().settings
                                        .containsKey("only_kam") && SingletonClass.getinstance()
                                        .settings.get("only_kam")
                                        .equals("1", ignoreCase = true) && SingletonClass.getinstance()
                                        .settings
                                        .get("login_on_startup_online")
                                        .equals("yes", ignoreCase = true) ||
                                    "com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",ignoreCase = true)
                                ) {
                                    editor.putString("kam_typelogin", kam_loginType)
                                    editor.putString("kam_companycode", company_code)
                                    if (kam_loginType.equals("admin",ignoreCase = true)) {
                                        editor.putString("kam_companycode", company_code)
                                        Constants.company_code=company_code
                                    }
                                }
                                // commit writes synchronously, so these values are stored before
                                // the toast and listener below run.
                                editor.commit()
                            }

                            // The literals differ, so the welcome toast with the full name is
                            // always shown.
                            if (!"com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.vkjewels",ignoreCase = true)) {
                                JfToast.makeText(
                                    activity,
                                    "Welcome $name",
                                    1
                                )
                            }

                            Common.init().setUpWhichMaster(activity)

                            // In only_kam mode this issues the settings request; the SUCCESS call
                            // below does not depend on its result.
                            if (SingletonClass.getinstance().settings
                                    .containsKey("only_kam")
                                            && SingletonClass.getinstance().settings
                                        .get("only_kam").equals("1", ignoreCase = false)
                                    && SingletonClass.getinstance().settings
                                        .get("login_on_startup_online")
                                        .equals("yes", ignoreCase = true) ||
                                "com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",ignoreCase = true)
                            ) {
                                fetchSetting(activity,listener)
                            }

                            // The literals differ, so SUCCESS is reported here in every mode, and
                            // the SUCCESS inside colorSetting is not reached.
                            if (!"com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",ignoreCase = true)) {
                                listener.onComplete("SUCCESS", "")
                            }

                        } else if (jobj.has("action") && jobj.getString("action")
                                .equals("expired", ignoreCase = true)
                        ) {
                            // The error text comes from the reply's error key, which must be
                            // present on this branch.
                            listener.onComplete("ACTION_EXPIRED", jobj.getString("error"))

                        } else {
                            // Fallback message used when a failed reply carries no error key.
                            var errorMsg =
                                "Server error, Please try after some time"
                            if (jobj.has("error")) {
                                errorMsg = jobj.getString("error")
                            }

                            // The literals differ, so the failure is reported as API_ERROR right
                            // away.
                            if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",ignoreCase = true)) {
                                fetchSetting(activity,errorMsg, listener)
                            } else {
                                listener.onComplete("API_ERROR", errorMsg)
                            }
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                        // Only JSONException maps to API_CRASH here, with a fixed message rather
                        // than the parser's.
                        listener.onComplete("API_CRASH", "Something went wrong")
                    }
                }

                // Every Volley failure, including a timeout, maps to one fixed message.
                override fun onError(error: VolleyError) {
                    listener.onComplete(
                        "VOLLEY_ERROR", "oop! can't load your data, network too slow."
                    )
                }
            })


    }

    /**
     * Fetches app settings for Constants.getCompanyCode(), merges them into SingletonClass
     * settings, then derives the CDN folders and a few fields from the merged map. If
     * general_setting_and_color_setting_one_api is "No", it continues with colorSetting. A failed
     * request or parse leaves the listener uncalled.
     */
    internal fun  fetchSetting(activity: Activity, listener: OnLoginCompleteListener) {
        val communication = NetworkCommunication(activity)
        var url: String = communication.Server
        url = url + communication.Folder
        url = url + "Setting"
        val map: HashMap<String, String?> =
            HashMap<String, String?>()
        // The company code comes from Constants, which login may have just set for an admin.
        val companycode: String = Constants.getCompanyCode()
        map["company_code"] = companycode

        JfServer.request(
            activity,
            url,
            map,
            false,
            "LoginUtil",
            "Setting",
            object : JfServer.onJfSResponse {
                override fun onRequestStart() {

                }

                override fun onSuccess(response: String) {
                    try {
                        // Only the first object of the reply array is read; an empty array throws
                        // JSONException, which is only printed.
                        val jobj = JSONArray(response).getJSONObject(0)
                        var i = 0
                        val length = jobj.length()
                        // Copies every key of that object into settings as text: "" + value turns
                        // numbers into their decimal text and JSON null into "null". Example:
                        // {"default_sort":3} stores default_sort = "3", replacing any earlier
                        // value.
                        while (i < length) {
                            // names() is null only for an empty object, and then length is 0 and
                            // the loop body never runs.
                            if (jobj.names() != null) {
                                SingletonClass.getinstance().settings.put(jobj.names()!!
                                    .getString(i), "" + jobj[jobj.names()!!
                                    .getString(i)])
                            }
                            i++
                        }
                        // Bucket name and identity pool id are copied only when present; otherwise
                        // earlier values stay.
                        if (SingletonClass.getinstance()
                                .settings
                                .containsKey("screenshot_bucket_name")
                        ) {
                            SingletonClass.getinstance().BUCKET_NAME =
                                SingletonClass.getinstance().settings
                                    .get("screenshot_bucket_name")
                        }
                        if (SingletonClass.getinstance()
                                .settings
                                .containsKey("identity_pool_id")
                        ) {
                            SingletonClass.getinstance().AMAZON_POOL_ID =
                                SingletonClass.getinstance().settings
                                    .get("identity_pool_id")
                        }
                        // Set after the merge, so it overrides any is_new_account value the server
                        // sent.
                        SingletonClass.getinstance()
                            .settings
                            .put("is_new_account", "Yes")

                        // Each media folder is the cdn setting, trimmed of leading and trailing
                        // characters up to space, plus a fixed path. Example: cdn "base/ " gives
                        // "base/uploads/branding_image/android/". The !! needs cdn in settings;
                        // without it a NullPointerException is thrown, which the JSONException
                        // handler does not catch.
                        SingletonClass.getinstance().IMG_BRANDING_FOLDER =
                            SingletonClass.getinstance().settings.get("cdn")!!
                                .trim { it <= ' ' } + "uploads/branding_image/android/"
                        SingletonClass.getinstance().VIDEO_BRANDING_FOLDER =
                            SingletonClass.getinstance().settings.get("cdn")!!
                                .trim { it <= ' ' } + "uploads/branding_video/android/"
                        SingletonClass.getinstance().HOME_SCREEN_POPUP_FOLDER =
                            SingletonClass.getinstance().settings.get("cdn")!!
                                .trim { it <= ' ' } + "uploads/home_screen_popups_uploads/"
                        SingletonClass.getinstance().IMG_FEATURED_BRANDING_FOLDER =
                            SingletonClass.getinstance().settings.get("cdn")!!
                                .trim { it <= ' ' } + "uploads/branding_image/featured/"
                        SingletonClass.getinstance().IMG_SMALL_FOLDER =
                            SingletonClass.getinstance().settings.get("cdn")!!
                                .trim { it <= ' ' } + "uploads/design_uploads/small_image/"
                        SingletonClass.getinstance().IMG_THUMB_FOLDER =
                            SingletonClass.getinstance().settings.get("cdn")!!
                                .trim { it <= ' ' } + "uploads/design_uploads/thumb_image/"
                        SingletonClass.getinstance().IMG_LARGE_FOLDER =
                            SingletonClass.getinstance().settings.get("cdn")!!
                                .trim { it <= ' ' } + "uploads/design_uploads/large_image/"
                        SingletonClass.getinstance().IMG_ZOOM_FOLDER =
                            SingletonClass.getinstance().settings.get("cdn")!!
                                .trim { it <= ' ' } + "uploads/design_uploads/zoom_image/"
                        // defaultSort and the status bar style become null when settings lack
                        // those keys.
                        SingletonClass.getinstance()
                            .defaultSort = SingletonClass.getinstance().settings.get("default_sort")
                        Constants.status_bar_style =
                            SingletonClass.getinstance().settings
                                .get("app_statusbar_color_mode")

                        // Color settings are fetched only when the key exists and its value is
                        // "No" in any case; the literal test on the right is false.
                        if (SingletonClass.getinstance().settings
                                .containsKey("general_setting_and_color_setting_one_api") && (SingletonClass.getinstance()
                                .settings
                                .get("general_setting_and_color_setting_one_api").equals("No", ignoreCase = true) ||"com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",ignoreCase = true))) {
                            colorSetting(activity,listener)
                        }

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                }

                override fun onError(error: VolleyError) {

                }
            })
    }

    /**
     * Posts a Base64-encoded fixed company code to Color_setting and stores each slug/code pair of
     * the reply's data array in settings; a later pair overwrites an earlier one with the same
     * slug.
     */
    private fun colorSetting(activity: Activity,listener: OnLoginCompleteListener) {
        val communication = NetworkCommunication(activity)
        var url: String = communication.Server
        url = url + communication.Folder
        url = url + "Color_setting"
        val map: HashMap<String, String?> =
            HashMap<String, String?>()
        // The code is fixed rather than taken from Constants, so every caller gets the same color
        // set.
        map["company_code"] = encodeCodeInBase64("JEWELKAM")


        JfServer.request(activity, url, map, false, "LoginUtil", "Color_setting", object : JfServer.onJfSResponse{
            override fun onRequestStart() {

            }

            override fun onSuccess(response: String) {
                try {
                    // Logs the whole response at error level under the tag ResponseColor followed
                    // by a tab.
                    Log.e("ResponseColor\t","$response")
                    val jobj = JSONObject(response)
                    // The reply must be an object with a data array; anything else throws
                    // JSONException.
                    val result = jobj.getJSONArray("data")

                    for (i in 0 until result.length()){
                        SingletonClass.getinstance().settings.put(result.getJSONObject(i).getString("slug"),result.getJSONObject(i).getString("code"))
                    }
                    // The literals differ, so neither this SUCCESS nor the api_crash call below
                    // runs; login already reported SUCCESS.
                    if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",ignoreCase = true)) {
                        listener.onComplete("SUCCESS", "")
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",ignoreCase = true)) {
                        listener.onComplete("api_crash", e.toString())
                    }
                }
            }

            override fun onError(error: VolleyError) {
            }
        })
    }

     /**
      * Decodes Base64 text, reads the bytes as UTF-8 and trims characters up to space, such as a
      * trailing line break. Example: "QUJD" gives "ABC". Text that is not valid Base64 makes
      * Base64.decode throw IllegalArgumentException.
      */
     fun getPasswordCode(password: String?): String {
        val data: ByteArray = Base64.decode(password, Base64.DEFAULT)
        return String(data, Charsets.UTF_8).trim { it <= ' ' }
    }

    /**
     * Encodes the UTF-8 bytes as Base64; DEFAULT appends a line break, which the trim removes.
     * Example: "ABC" becomes "QUJD\n" and then "QUJD". Output long enough to wrap past 76
     * characters keeps its inner line breaks.
     */
    fun encodeCodeInBase64(company_code: String): String {
        val data = company_code.toByteArray()
        var base64: String = Base64.encodeToString(data, Base64.DEFAULT)
        base64 = base64.trim { it <= ' ' }
        return base64
    }


     /**
      * Same login request and reply handling as login, with these differences: device_ip comes
      * from getIPAddress, company_code is always Base64-encoded, type and company_name are not
      * sent, and activity may be null, which the settings calls assert with !!. Outcome codes to
      * listener are the same.
      */
     fun  loginAfterRegisterJewelKam(
        activity: Activity?,
        mobile: String,
        pass: String,
        lat: String,
        lon: String,
        token: String,
        model: String,
        androidId: String,
        kam_loginType: String,
        company_code: String,
        listener: OnLoginCompleteListener
    ){
        val communication = NetworkCommunication(activity)
        val sp = PrefManager.getSp(activity)
        var url = communication.Server
        url += communication.Folder
        url += "Login"

        val map: HashMap<String, String?> = HashMap<String, String?>()
        map["mobile_no"] = mobile
        map["login_from"] = "android_mobile"
        map["lat"] = lat
        map["long"] = lon
        map["device_token"] = token
        map["device_model"] = model
        // Reads the address at call time instead of taking it from the caller.
        map["device_ip"] = getIPAddress()
        // Encoded for every login type, unlike login, which encodes only for admin in only_kam
        // mode.
        map["company_code"] = encodeCodeInBase64(company_code)

        map["device_id"] = androidId
        map["version_no"] = "2022.8.0"
        map["build_no"] = "12"
        // Same OTP rule as login: a saved non-empty otp is sent in place of pass.
        if (SingletonClass.getinstance().login_via_otp) {
            var otp = sp.getString("otp", "")
            if (otp!!.isEmpty()) map["otp"] = pass
            else map["otp"] = sp.getString("otp", "")!!
        } else {
            map["password"] = pass
        }

        // Same timeout value as login, passed to the same request overload.
        val requestTimeout = 200000

        JfServer.request(activity, url, map, requestTimeout, Request.Method.POST, false, "Common", "Login", object :
            JfServer.onJfSResponse {
            override fun onRequestStart(){}

            override fun onSuccess(response: String) {
                try {
                    val jobj = JSONObject(response)

                    // full_name again marks success; the optional-key, list-refill and
                    // required-key rules match login's handler.
                    if (jobj.has("full_name")) {
                        name = jobj.getString("full_name")
                        userId = jobj.getString("user_id")
                        mobileNo = jobj.getString("mobile_no")
                        // password is replaced only when the reply carries it; the "pass"
                        // preference below decodes this companion value.
                        if (jobj.has("password")) password = jobj.getString("password")
                        if (jobj.has("user_type")) usertype = jobj.getString("user_type")
                        if (jobj.has("user_role")) usertype = jobj.getString("user_role")
                        if (jobj.has("user_role_name")) {
                            SingletonClass.getinstance()
                                .userRole = jobj.getString("user_role_name")
                        }
                        if (jobj.has("referral_code")) {
                            SingletonClass.getinstance()
                                .referralCode = jobj.getString("referral_code")
                        }
                        if (jobj.has("vc_presentor")) {
                            SingletonClass.getinstance()
                                .vc_presentor = jobj.getString("vc_presentor")
                        }

                        if (jobj.has("minimum_order_wt")) {
                            SingletonClass.getinstance()
                                .minimum_order_wt = jobj.getString("minimum_order_wt")
                        }
                        if (jobj.has("show_past_order")) {
                            SingletonClass.getinstance()
                                .show_past_order = jobj.getString("show_past_order")
                        }
                        if (jobj.has("show_wastage")) {
                            SingletonClass.getinstance()
                                .show_wastage = jobj.getString("show_wastage")
                        }
                        if (jobj.has("show_material")) {
                            SingletonClass.getinstance()
                                .show_material = jobj.getString("show_material")
                        }
                        if (jobj.has("show_total_amt")) {
                            SingletonClass.getinstance()
                                .show_total_amt = jobj.getString("show_total_amt")
                        }

                        // Non-empty vendor ids are appended without clearing, so repeated logins
                        // can add the same id again.
                        if (jobj.has("vendor_id")) {
                            val vendor_id = jobj.getString("vendor_id")
                            if (vendor_id.isNotEmpty()) {
                                SingletonClass.getinstance()
                                    .selected_vendors_list.add(jobj.getString("vendor_id"))
                            }
                        }

                        if (jobj.has("is_cat_allocated")) {
                            SingletonClass.getinstance()
                                .is_cat_allocated = jobj.getString("is_cat_allocated")
                        }
                        if (jobj.has("company_name")) {
                            SingletonClass.getinstance()
                                .company_name = jobj.getString("company_name")
                        }

                        if (jobj.has("is_verified")) {
                            SingletonClass.getinstance()
                                .is_verified_user = jobj.getString("is_verified")
                        }
                        if (jobj.has("allow_mycatalogue")) {
                            SingletonClass.getinstance().isAllowMyCatalogue =
                                jobj.getString("allow_mycatalogue").equals("1", ignoreCase = true)
                        }
                        if (jobj.has("is_pos_sunmi")) {
                            SingletonClass.getinstance().is_pos_sunmi =
                                jobj.getString("is_pos_sunmi").equals("1", ignoreCase = true)
                        }
                        if (jobj.has("show_estimate_slip")) {
                            SingletonClass.getinstance().show_estimate_slip =
                                jobj.getString("show_estimate_slip").equals("1", ignoreCase = true)
                        }
                        if (jobj.has("selected_design_status_master")) {
                            SingletonClass.getinstance().settings.put(
                                "selected_design_status_master",
                                jobj.getString("selected_design_status_master")
                            )
                        }
                        if (jobj.has("selected_inventory_status_master")) {
                            SingletonClass.getinstance().settings.put(
                                "selected_inventory_status_master",
                                jobj.getString("selected_inventory_status_master")
                            )
                        }
                        if (jobj.has("user_slab_id")) {
                            SingletonClass.getinstance()
                                .user_slab_id = jobj.getString("user_slab_id")
                        }
                        if (jobj.has("user_invite_retailer")) {
                            SingletonClass.getinstance().user_invite_retailer =
                                jobj.getString("user_invite_retailer")
                        }
                        if (jobj.has("dia_mark_up_per")) {
                            SingletonClass.getinstance()
                                .dia_mark_up_per = jobj.getString("dia_mark_up_per")
                        }
                        if (jobj.has("labour_mark_up_per")) {
                            SingletonClass.getinstance()
                                .labour_mark_up_per = jobj.getString("labour_mark_up_per")
                        }
                        if (jobj.has("mrp_mark_up_per")) {
                            SingletonClass.getinstance()
                                .mrp_mark_up_per = jobj.getString("mrp_mark_up_per")
                        }
                        if (jobj.has("display_type")) {
                            SingletonClass.getinstance()
                                .display_type = jobj.getString("display_type")
                        }
                        if (jobj.has("show_other_charges_details")) {
                            SingletonClass.getinstance().show_other_charges_details =
                                jobj.getString("show_other_charges_details")
                        }
                        if (jobj.has("show_distributor_banner")) {
                            SingletonClass.getinstance().show_distributor_banner =
                                jobj.getString("show_distributor_banner")
                        }
                        if (jobj.has("distributor_name")) {
                            SingletonClass.getinstance()
                                .distributor_name = jobj.getString("distributor_name")
                        }
                        if (jobj.has("direct_retailer")) {
                            SingletonClass.getinstance()
                                .direct_retailer = jobj.getString("direct_retailer")
                        }

                        if (jobj.has("show_lead")) {
                            SingletonClass.getinstance().show_lead =
                                jobj.getString("show_lead").equals("1", ignoreCase = true)
                        }

                        if (jobj.has("show_watermark")) {
                            SingletonClass.getinstance().show_watermark =
                                jobj.getString("show_watermark")
                        }

                        if (jobj.has("watermark_style")) {
                            SingletonClass.getinstance().watermark_style =
                                jobj.getString("watermark_style")
                        }

                        if (jobj.has("user_expired")) {
                            SingletonClass.getinstance().userIsExpired =
                                jobj.getString("user_expired")
                        }

                        if (jobj.has("in_cart_id_dm")) {
                            SingletonClass.getinstance().in_cart_id_list_design.clear()
                            val cart_id_array = jobj.getJSONArray("in_cart_id_dm")
                            for (i in 0 until cart_id_array.length()) {
                                SingletonClass.getinstance()
                                    .in_cart_id_list_design
                                    .add(cart_id_array.getString(i))
                            }
                        }
                        if (jobj.has("in_cart_id_im")) {
                            SingletonClass.getinstance().in_cart_id_list_inventory.clear()
                            val cart_id_array = jobj.getJSONArray("in_cart_id_im")
                            for (i in 0 until cart_id_array.length()) {
                                SingletonClass.getinstance()
                                    .in_cart_id_list_inventory
                                    .add(cart_id_array.getString(i))
                            }
                        }
                        if (jobj.has("in_wishlist_id_dm")) {
                            SingletonClass.getinstance()
                                .in_wishList_id_list_design.clear()
                            val cart_id_array = jobj.getJSONArray("in_wishlist_id_dm")
                            for (i in 0 until cart_id_array.length()) {
                                SingletonClass.getinstance()
                                    .in_wishList_id_list_design
                                    .add(cart_id_array.getString(i))
                            }
                        }
                        if (jobj.has("in_wishlist_id_im")) {
                            SingletonClass.getinstance()
                                .in_wishList_id_list_inventory.clear()
                            val cart_id_array = jobj.getJSONArray("in_wishlist_id_im")
                            for (i in 0 until cart_id_array.length()) {
                                SingletonClass.getinstance()
                                    .in_wishList_id_list_inventory
                                    .add(cart_id_array.getString(i))
                            }
                        }


                        var firstLoginTime: String?
                        firstLoginTime = "0"
                        if (jobj.has("first_login")) {
                            firstLoginTime = jobj.getString("first_login")
                        }

                        var defaultkarat: String
                        var lengthpref: String
                        defaultkarat = ""
                        lengthpref = ""
                        // The literals differ, so karat and length preference stay empty here too.
                        if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.rohtakchain", ignoreCase = true)){
                            defaultkarat=""
                            lengthpref=""

                            if (jobj.has("karat")) {
                                defaultkarat = jobj.getString("karat")
                            }
                            if (jobj.has("length_preference")) {
                                lengthpref = jobj.getString("length_preference")
                            }
                        }


                        SingletonClass.getinstance().userId = userId
                        // email_id is required here as well; a missing key ends in API_CRASH.
                        SingletonClass.getinstance().userEmail = jobj.getString("email_id")
                        SingletonClass.getinstance()
                            .userCountryCode =
                                if (jobj.has("country_code")) jobj.getString(
                                    "country_code"
                                ) else "+91"
                        SingletonClass.getinstance()
                            .userCity = if (jobj.has("city")) jobj.getString("city") else "Mumbai"
                        SingletonClass.getinstance()
                            .show_design = if (jobj.has("show_design")) jobj.getString("show_design") else "Yes"
                        SingletonClass.getinstance()
                            .show_inventory = if (jobj.has("show_inventory")) jobj.getString("show_inventory") else "Yes"
                        SingletonClass.getinstance().loginFlag = "1"
                        SingletonClass.getinstance().userMobile = mobileNo
                        SingletonClass.getinstance().userId = userId
                        // The literals differ, so userPassword decodes the reply's password when
                        // present, else is "".
                        if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.vkjewels", ignoreCase = true)) {
                            SingletonClass.getinstance().userPassword = pass
                        } else {
                            SingletonClass.getinstance()
                                .userPassword = if (jobj.has("password")) getPasswordCode(jobj.getString("password")) else ""
                        }

                        SingletonClass.getinstance().userFullName = name
                        SingletonClass.getinstance().userType = usertype
                        SingletonClass.getinstance()
                            .location_id = if (jobj.has("location_id")) jobj.getString("location_id") else "0"
                        FreshChatUtil.createUpdateHotlineUser(FacebookSdk.getApplicationContext())

                        val editor = sp.edit()
                        if (editor != null) {
                            editor.putString("user_id", userId)
                            // "name" again receives the typed mobile number.
                            editor.putString("name", mobile)
                            // Unlike login, "pass" decodes the companion password, so a reply
                            // without password stores the decoding of the previous value; an empty
                            // value decodes to "".
                            if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.vkjewels",ignoreCase = true)) editor.putString("pass", pass) else editor.putString("pass", getPasswordCode(password))
                            editor.putString("otp", SingletonClass.getinstance().login_otp)
                            editor.putString("0", "1")
                            editor.putString("usertype", usertype)
                            editor.putString("is_vc_presentor", SingletonClass.getinstance().vc_presentor)
                            editor.putString("location_id", SingletonClass.getinstance().location_id)
                            editor.putString("client_type", if (jobj.has("client_type")) jobj.getString("client_type") else "1")
                            editor.putString("client_id", if (jobj.has("client_id")) jobj.getString("client_id") else "")
                            editor.putString("app_block", if (jobj.has("show_app_block_status")) jobj.getString("show_app_block_status") else "")
                            editor.putString("app_block_title", if (jobj.has("app_block_title")) jobj.getString("app_block_title") else "")
                            editor.putString("app_block_subtitle", if (jobj.has("app_block_desc")) jobj.getString("app_block_desc") else "")
                            editor.putString("kam_basedon_user", if (jobj.has("show_kam_based_on_user")) jobj.getString("show_kam_based_on_user") else "No")
                            // Here has_user_preferences must be exactly "1" for firstlogin to be
                            // saved.
                            if (SingletonClass.getinstance().settings.get("has_user_preferences").equals("1", ignoreCase = false)) { editor.putString("firstlogin", firstLoginTime) }
                            if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.rohtakchain",ignoreCase = true)){
                                editor.putString("firstlogin", firstLoginTime)
                                editor.putString("defaultkarat", defaultkarat)
                                editor.putString("lengthpref", lengthpref)
                            }
                            // In only_kam mode the type and company code are stored and
                            // Constants.company_code is set for every login type, not only admin.
                            if (SingletonClass.getinstance().settings.containsKey("only_kam") && SingletonClass.getinstance().settings.get("only_kam").equals("1", ignoreCase = false) && SingletonClass.getinstance().settings.get("login_on_startup_online").equals("yes", ignoreCase = true) || "com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam", ignoreCase = true)) { editor.putString("kam_typelogin", kam_loginType)
                                editor.putString("kam_companycode", company_code)
                                editor.putString("kam_companycode", company_code)
                                Constants.company_code=company_code
                            }
                            // Synchronous write, finished before the toast and listener below.
                            editor.commit()
                        }

                        if (!"com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.vkjewels",ignoreCase = true)) {
                            JfToast.makeText(
                                activity,
                                "Welcome $name",
                                1
                            )
                        }

                        Common.init().setUpWhichMaster(activity)

                        // Same only_kam test as the stored-preference block, deciding whether
                        // settings are fetched.
                        if (SingletonClass.getinstance().settings
                                .containsKey("only_kam") && SingletonClass.getinstance().settings
                                .get("only_kam")
                                .equals("1", ignoreCase = false) && SingletonClass.getinstance().settings
                                .get("login_on_startup_online").equals("yes", ignoreCase = true)
                            || "com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam", ignoreCase = true)
                        ) {
                            // Both login types make the same fetchSetting call; activity!! throws
                            // if a null activity was passed.
                            if (kam_loginType.equals("admin",ignoreCase = true)){
                                fetchSetting(activity!!, listener) }
                            else{
                                fetchSetting(activity!!, listener)
                            }
                        }

                        // The literals differ, so SUCCESS is reported here without waiting for the
                        // settings fetch.
                        if (!"com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",ignoreCase = true)) {
                            listener.onComplete("SUCCESS", "")
                        }

                    } else if (jobj.has("action") && jobj.getString("action")
                            .equals("expired", ignoreCase = true)
                    ) {
                        // error must be present on the expired branch, as in login.
                        listener.onComplete("ACTION_EXPIRED", jobj.getString("error"))

                    } else {
                        var errorMsg = "Server error, Please try after some time"
                        if (jobj.has("error")) { errorMsg = jobj.getString("error") }

                        // The literals differ, so the failure is reported as API_ERROR.
                        if ("com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam",
                                ignoreCase = true)) { fetchSetting(activity!!,errorMsg, listener) } else { listener.onComplete("API_ERROR", errorMsg) }
                    }

                } catch (e: JSONException) {
                    e.printStackTrace()
                    listener.onComplete("API_CRASH", "Something went wrong")
                }
            }

            override fun onError(error: VolleyError) {
                // Same fixed network message as login for any Volley failure.
                listener.onComplete("VOLLEY_ERROR", "oop! can't load your data, network too slow.")
            }
        })
    }

    /**
     * Error-path counterpart of fetchSetting: same settings merge, then it hands errorMessage to
     * the colorSetting overload, which reports it as ACTION_EXPIRED. If the color step is skipped
     * or any step fails, the listener receives nothing.
     */
    internal fun fetchSetting(activity: Activity,errorMessage: String,listener: OnLoginCompleteListener){
        val communication = NetworkCommunication(activity)
        var url: String = communication.Server
        url = url + communication.Folder
        url = url + "Setting"
        val map: HashMap<String, String?> = HashMap<String, String?>()
        val companycode: String = Constants.getCompanyCode()
        map["company_code"] = companycode

        JfServer.request(activity, url, map, false, "Common", "Setting", object :
            JfServer.onJfSResponse {
            override fun onRequestStart() {

            }

            override fun onSuccess(response: String) {
                try {
                    // Only the first array element is merged, as in the other overload.
                    val jobj = JSONArray(response).getJSONObject(0)
                    var i = 0
                    val length = jobj.length()
                    // There is no names() null check here; for an empty object length is 0, so
                    // names() is never called.
                    while (i < length) {
                        SingletonClass.getinstance().settings.put(
                            jobj.names()!!.getString(i),
                            "" + jobj[jobj.names()!!.getString(i)]
                        )
                        i++
                    }
                    if (SingletonClass.getinstance()
                            .settings.containsKey("screenshot_bucket_name")
                    ) {
                        SingletonClass.getinstance().BUCKET_NAME =
                            SingletonClass.getinstance()
                                .settings.get("screenshot_bucket_name")
                    }
                    if (SingletonClass.getinstance()
                            .settings.containsKey("identity_pool_id")
                    ) {
                        SingletonClass.getinstance().AMAZON_POOL_ID =
                            SingletonClass.getinstance().settings
                                .get("identity_pool_id")
                    }
                    // Overrides any server value for is_new_account, as the other overload does.
                    SingletonClass.getinstance().settings.put("is_new_account", "Yes")
                    // trim() removes whitespace as Kotlin's isWhitespace defines it, slightly
                    // differently from the up-to-space predicate in the other overload; cdn is
                    // still required by the !!.
                    SingletonClass.getinstance().IMG_BRANDING_FOLDER =
                        SingletonClass.getinstance().settings.get("cdn")!!
                            .trim() + "uploads/branding_image/android/"
                    SingletonClass.getinstance().VIDEO_BRANDING_FOLDER =
                        SingletonClass.getinstance().settings.get("cdn")!!
                            .trim() + "uploads/branding_video/android/"
                    SingletonClass.getinstance().HOME_SCREEN_POPUP_FOLDER =
                        SingletonClass.getinstance().settings.get("cdn")!!
                            .trim() + "uploads/home_screen_popups_uploads/"
                    SingletonClass.getinstance().IMG_FEATURED_BRANDING_FOLDER =
                        SingletonClass.getinstance().settings.get("cdn")!!
                            .trim() + "uploads/branding_image/featured/"
                    SingletonClass.getinstance().IMG_SMALL_FOLDER =
                        SingletonClass.getinstance().settings.get("cdn")!!
                            .trim() + "uploads/design_uploads/small_image/"
                    SingletonClass.getinstance().IMG_THUMB_FOLDER =
                        SingletonClass.getinstance().settings.get("cdn")!!
                            .trim() + "uploads/design_uploads/thumb_image/"
                    SingletonClass.getinstance().IMG_LARGE_FOLDER =
                        SingletonClass.getinstance().settings.get("cdn")!!
                            .trim() + "uploads/design_uploads/large_image/"
                    SingletonClass.getinstance().IMG_ZOOM_FOLDER =
                        SingletonClass.getinstance().settings.get("cdn")!!
                            .trim() + "uploads/design_uploads/zoom_image/"
                    SingletonClass.getinstance().defaultSort =
                        SingletonClass.getinstance().settings.get("default_sort")
                    Constants.status_bar_style =
                        SingletonClass.getinstance()
                            .settings.get("app_statusbar_color_mode")

                    // Same condition as the other overload; only a "No" value leads on to the
                    // error-carrying colorSetting.
                    if (SingletonClass.getinstance()
                            .settings
                            .containsKey("general_setting_and_color_setting_one_api") && (SingletonClass.getinstance()
                            .settings
                            .get("general_setting_and_color_setting_one_api")
                            .equals("No", ignoreCase = true) || "com.evravan.jewelflowpro.rmprecious".equals("com.evravan.jewelflowpro.jewelkam", ignoreCase = true))
                    ) {
                        colorSetting(activity,errorMessage,listener)
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            override fun onError(error: VolleyError) {}
        })
    }


    /**
     * Merges the color slug/code pairs like the other colorSetting, then reports the saved
     * errorMessage to the listener as ACTION_EXPIRED. Network errors and parse failures produce no
     * listener call.
     */
    private fun colorSetting(activity: Activity,errorMessage: String,listener: OnLoginCompleteListener){
        val communication = NetworkCommunication(activity)
        var url: String = communication.Server
        url += communication.Folder
        url += "Color_setting"
        val map: HashMap<String, String?> = HashMap<String, String?>()
        // Same fixed code as the other colorSetting, Base64-encoded before sending.
        map["company_code"] = encodeCodeInBase64("JEWELKAM")

        JfServer.request(activity, url, map, false, "LoginUtil", "Color_setting", object : JfServer.onJfSResponse {
            override fun onRequestStart(){}
            override fun onError(error: VolleyError?) {}

            override fun onSuccess(response: String?) {
                try {
                    Log.e("ResponseColor\t","$response")
                    val jobj = JSONObject(response)
                    val result = jobj.getJSONArray("data")
                    for (i in 0 until result.length()) {
                        SingletonClass.getinstance().settings
                            .put(result.getJSONObject(i).getString("slug"), result.getJSONObject(i).getString("code"))
                    }
                    // Runs after all pairs are stored, so the listener sees the color settings in
                    // place along with the error text.
                    listener.onComplete("ACTION_EXPIRED", errorMessage)
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }
        })
    }

}
