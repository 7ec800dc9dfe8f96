/*
 * Sets up process-wide services when the app starts and watches the lifecycle of every activity.
 * onCreate creates the shared SingletonClass and configures OneSignal push handling. If chat mode
 * is "freshchat", it also sets up Freshchat with the OneSignal push token. When Firebase is not
 * configured and a connection exists, it loads currencies and countries from the server. The
 * lifecycle callbacks save SingletonClass as Gson JSON on every pause and restore it before an
 * activity is built if its settings are missing, restarting at SplashActivity when nothing was
 * saved. They also count started activities, track the current activity, and may schedule
 * PushAlertActivity 800 ms after a resume.
 */
package com.evravan.jewelflowpro

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.multidex.MultiDex
import com.android.volley.VolleyError
import com.freshchat.consumer.sdk.Freshchat
import com.freshchat.consumer.sdk.FreshchatConfig
import com.google.gson.Gson
import com.onesignal.OSDeviceState
import com.onesignal.OneSignal
import com.evravan.jewelflowpro.common.models.Currency
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_account.RegistrationActivity
import com.evravan.jewelflowpro.feature_checkoutfav.CheckoutFavourite
import com.evravan.jewelflowpro.feature_other.DeepLinkActivity
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity
import com.evravan.jewelflowpro.feature_push_notification.PushNotificationOpenedHandler
import com.evravan.jewelflowpro.feature_push_notification.PushNotificationWillShowInFg
import com.evravan.jewelflowpro.feature_splash.SplashActivity
import com.evravan.jewelflowpro.utils.JfLogger
import com.evravan.jewelflowpro.utils.PrefManager
import com.evravan.jewelflowpro.utils.SingletonClass
import com.evravan.jewelflowpro.utils.ViewUtil
import com.evravan.jewelflowpro.utils.helper_classes.AppSignatureHelper
import com.evravan.jewelflowpro.utils.helper_classes.FreshchatCustomImageLoader
import com.evravan.jewelflowpro.utils.jflib.JfServer
import com.evravan.jewelflowpro.utils.net.ConnectionDetector
import com.evravan.jewelflowpro.utils.net.NetworkCommunication
import org.json.JSONArray
import org.json.JSONException

class GlobalApplication : Application() {

    /**
     * Assigned only in onCreate when Firebase is not configured; fetchCurrency and fetchCountries
     * dereference it with !! and are called only after that assignment.
     */
    private var net: NetworkCommunication? = null
    /**
     * The preference file and key below are shared by onActivityPaused, which writes the snapshot,
     * and reloadSettingFromSp, which reads it, so both must stay identical.
     */
    private val singletonClassSpPrefName: String = "SingletonClass"
    private val keySingletonClassData: String = "classData"

    companion object {
        /**
         * Incremented in onActivityStarted and decremented in onActivityStopped, so it holds the
         * number of activities currently started; zero means none is on screen.
         */
        @JvmField
        var totalActiveActivity = 0
        /**
         * Set true when SplashActivity resumes and reset to false when recovery finds no saved
         * snapshot and restarts at the splash screen.
         */
        @JvmField
        var isAppRunning = false
    }

    /**
     * The handler is created lazily on the main looper; runnable keeps the pending
     * PushAlertActivity launch so a later resume can cancel it before posting a new one.
     */
    private var handler: Handler? = null
    private var runnable: Runnable? = null

    var currentActivity: Activity? = null

    override fun onCreate() {
        super.onCreate()
        // The singleton must exist before fetchCurrency writes currencies into it and before
        // lifecycle callbacks check or serialize it.
        SingletonClass.initinstance()
        AppSignatureHelper(this).getAppSignatures()
        // The first level sets verbose logcat output, and the second sets no visual on-screen log
        // alerts.
        OneSignal.setLogLevel(OneSignal.LOG_LEVEL.VERBOSE, OneSignal.LOG_LEVEL.NONE)
        OneSignal.initWithContext(applicationContext)
        OneSignal.setAppId("YOUR_ONESIGNAL_APP_ID")
        OneSignal.setNotificationOpenedHandler(PushNotificationOpenedHandler(applicationContext))
        OneSignal.setNotificationWillShowInForegroundHandler(
                PushNotificationWillShowInFg(
                        applicationContext
                )
        )
        // Notifications are unsubscribed when the user disables them, in-app messages keep
        // flowing, and location is not shared with OneSignal.
        OneSignal.unsubscribeWhenNotificationsAreDisabled(true)
        OneSignal.pauseInAppMessages(false)
        OneSignal.setLocationShared(false)
        if (Constants.chat_mode == "freshchat") {
            val fcConfig = FreshchatConfig("", "")
            fcConfig.isCameraCaptureEnabled = true
            fcConfig.isGallerySelectionEnabled = true

            // The push token is forwarded to Freshchat only if OneSignal already has one; when it
            // is null, no token is registered at this point.
            val status: OSDeviceState = OneSignal.getDeviceState()!!
            if (status.getPushToken() != null) {
                Freshchat.getInstance(applicationContext).setPushRegistrationToken(OneSignal.getDeviceState()!!.pushToken)
            }

            // The image loader is set before init so Freshchat uses it from the start.
            Freshchat.setImageLoader(FreshchatCustomImageLoader(baseContext))
            Freshchat.getInstance(applicationContext).init(fcConfig)
        }

        // Currencies and countries are fetched here only when Firebase is not configured and a
        // connection is detected; otherwise this startup request is skipped.
        if (!Constants.isFireBaseConfigured) {
            net = NetworkCommunication(applicationContext)
            val connectionDetector = ConnectionDetector(applicationContext)
            connectionDetector.isConnectingToInternet
            if (connectionDetector.isConnectingToInternet) {
                fetchCurrency()
                fetchCountries()
            }
        }

        //this will be called every activity
        registerActivityLifecycleCallbacks(object : ActivityLifecycleCallbacks {
            // onActivityPreCreated is delivered only on API 29 (Q) and later, while
            // onActivityCreated handles older versions below 29, so recovery runs once per
            // activity before its own onCreate can read settings.
            override fun onActivityPreCreated(activity: Activity, savedInstanceState: Bundle?) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    JfLogger.logD("SINGLETON", "Setting recovery called from onActivityPreCreated")
                    reloadSettingFromSp(activity)
                }
            }

            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
                ViewUtil.init().setActivityOrientation(activity)
                if (Build.VERSION.SDK_INT < 29) {
                    JfLogger.logD("SINGLETON", "Setting recovery called from onActivityCreated")
                    reloadSettingFromSp(activity)
                }
                // The activity becomes current even if recovery just finished it; it is cleared
                // again in onActivityDestroyed.
                currentActivity = activity
            }

            override fun onActivityStarted(activity: Activity) {
                totalActiveActivity++
            }

            override fun onActivityResumed(activity: Activity) {
                // Resuming the splash screen marks the app as running and never triggers the
                // popup.
                val noPush: Boolean = activity is SplashActivity
                if (noPush) {
                    isAppRunning = true
                }
                ViewUtil.init().adjustFontScale(activity)
                // flowPopup starts true and every check below can only turn it off. It turns off
                // when the push mode is "simple", or on splash, deep link, PushAlertActivity
                // itself (which would otherwise relaunch itself on resume) or CheckoutFavourite.
                // It also turns off when the "firstlogin" preference equals "1".
                var flowPopup = true
                if (PrefManager.getPushMode(applicationContext)
                        .equals("simple", ignoreCase = true)
                ) {
                    flowPopup = false
                }
                if (noPush) {
                    flowPopup = false
                }
                if (activity is DeepLinkActivity) {
                    flowPopup = false
                }
                if (activity is PushAlertActivity) {
                    flowPopup = false
                }
                if (activity is CheckoutFavourite) {
                    flowPopup = false
                }
                val db = PrefManager.getSp(applicationContext)
                if (db.getString("firstlogin", "0").equals("1", ignoreCase = true)) {
                    flowPopup = false
                }
                if (flowPopup) {
                    // For push modes "myc", "FEATURED_LOGIN" and "KAM_STATUS", the popup is also
                    // suppressed on login and registration screens. For example, mode "myc" on
                    // LoginActivity gives false, while the same mode on any other eligible
                    // activity keeps it true.
                    if (PrefManager.getPushMode(applicationContext).equals(
                            "myc",
                            ignoreCase = true
                        ) ||
                        PrefManager.getPushMode(applicationContext).equals(
                            "FEATURED_LOGIN",
                            ignoreCase = true
                        ) ||
                        PrefManager.getPushMode(applicationContext).equals(
                            "KAM_STATUS",
                            ignoreCase = true
                        )
                    ) {
                        // dont show
                        if (activity is LoginActivity || activity is RegistrationActivity) {
                            flowPopup = false
                        }
                        // then show only if activity is not login activity
                    }
                }
                // Any earlier pending launch is removed before posting, so several resumes within
                // 800 ms open PushAlertActivity only once; NEW_TASK is required because the start
                // comes from the application context.
                if (flowPopup) {
                    if (handler == null) {
                        handler = Handler(Looper.getMainLooper())
                    }
                    if (runnable != null) {
                        handler!!.removeCallbacks(runnable!!)
                    }
                    runnable = Runnable {
                        val intent = Intent(
                            applicationContext,
                            PushAlertActivity::class.java
                        )
                        intent.flags =
                            Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_NO_ANIMATION
                        startActivity(intent)
                    }
                    handler!!.postDelayed(runnable!!, 800) //show after 800 ms
                }
            }

            override fun onActivityPaused(activity: Activity) {
                // The whole singleton is snapshotted on every pause, and apply() writes it
                // asynchronously; this is the JSON that reloadSettingFromSp restores after the
                // process is recreated.
                val gson = Gson()
                val json: String = gson.toJson(SingletonClass.getinstance())
                val editor = getSharedPreferences(
                        singletonClassSpPrefName,
                        Context.MODE_PRIVATE
                ).edit()
                editor.putString(keySingletonClassData, json)
                editor.apply()
            }

            override fun onActivityStopped(activity: Activity) {
                totalActiveActivity--
            }

            override fun onActivitySaveInstanceState(
                activity: Activity,
                outState: Bundle
            ) {
            }

            override fun onActivityDestroyed(activity: Activity) {
                // Clears the reference only if the destroyed activity is still the recorded one,
                // so a newer activity created before this destruction stays current.
                if (currentActivity === activity) {
                    currentActivity = null
                }
            }
        })
    }

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        // MultiDex is installed in attachBaseContext, which runs before onCreate, so classes in
        // secondary dex files can load during startup.
        MultiDex.install(this)
    }

    // for Singletone Recovery
    private fun reloadSettingFromSp(activity: Activity) {
        // Splash and deep link screens build their own state, so they are excluded. Recovery runs
        // when the instance is null or its settings list is null or empty.
        if (activity !is SplashActivity && activity !is DeepLinkActivity) {
            if (SingletonClass.getinstance() == null || SingletonClass.getinstance().settings == null || SingletonClass.getinstance().settings.size == 0) {
                JfLogger.logD("SINGLETON", "SINGLETONE or Setting is empty, Recovering last state from Sp")
                val json = getSharedPreferences(
                        singletonClassSpPrefName,
                        Context.MODE_PRIVATE
                ).getString(keySingletonClassData, "")
                // A missing or empty snapshot means there is nothing to restore, so the task is
                // cleared, the app restarts at SplashActivity and the current activity is
                // finished.
                if (json != null && !json.equals("", ignoreCase = true)) {
                    val gson = Gson()
                    SingletonClass.setInstance(
                            gson.fromJson(
                                    json,
                                    SingletonClass::class.java
                            )
                    )
                } else {
                    isAppRunning = false
                    val intent = Intent(applicationContext, SplashActivity::class.java)
                    intent.flags =
                        Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
                    startActivity(intent)
                    activity.finish()
                }
            }
        }
    }

    private fun fetchCurrency() {
        // The endpoint is the server plus folder from NetworkCommunication followed by "Currency";
        // the company code comes from Constants.
        val url = net!!.Server + net!!.Folder + "Currency"
        val params: MutableMap<String, String?> = HashMap()
        params["userid"] = "countries"
        val compCode = Constants.getCompanyCode()
        params["company_code"] = compCode

        JfServer.requestOnCtx(applicationContext, url, params, "GlobalApplication", "Currency", object : JfServer.onJfSResponse {
            override fun onRequestStart() {}
            override fun onSuccess(result: String) {
                try {
                    val jsonArray = JSONArray(result)
                    // The list is replaced only for a non-empty array, so an empty response keeps
                    // the previous currencies. Each object needs id, currency, ios_locale, rate
                    // and default; a missing key throws JSONException, which is caught below and
                    // leaves the list partly filled.
                    if (jsonArray.length() > 0) {
                        SingletonClass.getinstance().currencies = ArrayList()
                        for (i in 0 until jsonArray.length()) {
                            val jsonObject = jsonArray.getJSONObject(i)
                            val currenciese = Currency()
                            currenciese.id = jsonObject.getString("id")
                            currenciese.currency = jsonObject.getString("currency")
                            currenciese.locale = jsonObject.getString("ios_locale")
                            currenciese.rate = jsonObject.getString("rate")
                            currenciese.isDefault = jsonObject.getString("default")
                            SingletonClass.getinstance().currencies.add(currenciese)
                        }
                        val preferences = getSharedPreferences("jewelflow_currency_data", Context.MODE_PRIVATE)
                        // The default is the first entry whose default is "1". For example,
                        // defaults "0","1","1" give index 1, and if none match the index stays 0.
                        // A saved "currency" preference overrides it and must parse as an integer.
                        var defaultIndex = 0
                        if (SingletonClass.getinstance().currencies != null) {
                            for(i in 0 until SingletonClass.getinstance().currencies.size) {
                                if (SingletonClass.getinstance().currencies.get(i).isDefault.equals("1", ignoreCase = true)) {
                                    defaultIndex = i
                                    break
                                }
                            }
                            val currency = preferences.getString("currency", "" + defaultIndex)
                            val currenctCurrency = currency!!.toInt()
                            SingletonClass.getinstance().currencyIndexPosition = currenctCurrency
                        }
                    }
                } catch (e: JSONException) {
                    e.printStackTrace()
                }
            }

            // Request errors are ignored, so currencies keep whatever the singleton already held.
            override fun onError(error: VolleyError) {}
        })

    }

    private fun fetchCountries() {
        // Requests the countries table with an empty id for the current company code.
        val url = net!!.Server + net!!.Folder + "UserRegistration/get_loc_data"
        val params: MutableMap<String, String?> = HashMap()
        params["table"] = "countries"
        params["id"] = ""
        val compCode = Constants.getCompanyCode()
        params["company_code"] = compCode
        JfServer.requestOnCtx(
            applicationContext,
            url,
            params,
            "GlobalApplication",
            "get_countries",
            object : JfServer.onJfSResponse {
                override fun onRequestStart() {}
                override fun onSuccess(result: String) {}
                override fun onError(error: VolleyError) {}
            }
        )
    }
}
