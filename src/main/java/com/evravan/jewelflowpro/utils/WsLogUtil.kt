/*
 * Shows and drives a floating log overlay service, but only when Common reports a debug build.
 * startFloatingWSLogView must run first. It starts the service, or on API 23+ asks for overlay
 * permission when it is missing. It also installs the shared listener that the overlay's list
 * items use to open links or share text. updateWSLogView and hideListWSLogView then send an
 * "action" extra ("updateData" or "hideList") to the running service by delivering another start
 * intent; each does nothing if the service is not running or overlay permission is missing.
 */
package com.evravan.jewelflowpro.utils

import android.app.Activity
import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.widget.Toast

import com.evravan.jewelflowpro.common.interfaces.OnWsLogListItemClickListener
import com.evravan.jewelflowpro.feature_wslog.WsLogcatFloatingViewService
import com.evravan.jewelflowpro.utils.jflib.JfToast

class WsLogUtil {
    companion object {
        /**
         * Created lazily by init and never reset, so every caller shares one instance.
         */
        private var instance: WsLogUtil? = null
        /**
         * Static so the overlay service can reach it without a reference to this class; each
         * startFloatingWSLogView call replaces it, and nothing here clears it.
         */
        @JvmField
        var onWsLogListItemClickListener: OnWsLogListItemClickListener? = null

        @JvmStatic
        fun init(): WsLogUtil {
            if (instance == null)
                instance = WsLogUtil()
            return instance!!
        }
    }

    fun startFloatingWSLogView(ctx: Activity) {
        if (!Common.init().isJewelflowDebugApp()) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            ctx.startService(Intent(ctx, WsLogcatFloatingViewService::class.java))
        } else {
            // Overlay permission is a runtime check only from API 23, which is why the older
            // branch starts the service without asking.
            if (!Settings.canDrawOverlays(ctx)) {
                val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ctx.packageName))
                // In this branch the service is not started, so startFloatingWSLogView has to be
                // called again once the permission is granted; the result for request code 2084
                // goes to ctx's onActivityResult.
                ctx.startActivityForResult(intent, 2084)
                JfToast.makeText(ctx, "You need System Alert Window Permission to do this", Toast.LENGTH_SHORT)
            } else {
                ctx.startService(Intent(ctx, WsLogcatFloatingViewService::class.java))
            }
        }
        // The listener is set even when the service was not started; it holds only the
        // application context.
        val appCtx = ctx.applicationContext
        onWsLogListItemClickListener = object : OnWsLogListItemClickListener {
            override fun onLinkClicked(link: String) {
                hideListWSLogView(appCtx)
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse(link))
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                val chooser = Intent.createChooser(intent, "Open Link")
                chooser.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // Starts only when some activity can handle the chooser; an unhandled link is
                // silently dropped.
                if (chooser.resolveActivity(appCtx.packageManager) != null) {
                    appCtx.startActivity(chooser)
                }
            }

            override fun onShareClicked(msg: String) {
                // Collapses the overlay list first so the opened app is not hidden behind it.
                hideListWSLogView(appCtx)
                try {
                    val sendIntent = Intent(Intent.ACTION_SEND)
                    var waNo = SingletonClass.getinstance().settings.get("push_no")
                    // A null or empty setting falls back to a fixed default number.
                    waNo = if (waNo.isNullOrEmpty()) "910000000000" else waNo
                    if (waNo.length >= 10) {
                        // For example, 9876543210 (exactly 10 digits) becomes 919876543210; longer
                        // numbers are kept as they are, and shorter ones reach the toast below.
                        waNo = if (waNo.length <= 10) "91$waNo" else waNo
                        // With the package fixed, startActivity throws when that app is absent,
                        // and the catch below turns this into the install message.
                        sendIntent.setPackage("com.whatsapp")
                        sendIntent.type = "text/plain"
                        sendIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                        sendIntent.putExtra("jid", "$waNo@s.whatsapp.net")
                        sendIntent.putExtra(Intent.EXTRA_TEXT, msg)
                        appCtx.startActivity(sendIntent)
                    } else
                        JfToast.makeText(appCtx, "Whats app Number not found", Toast.LENGTH_LONG)
                } catch (e: Exception) {
                    e.printStackTrace()
                    JfToast.makeText(appCtx, "Your device doesn't have the WhatsApp installed.Please Download WhatsApp to continue", Toast.LENGTH_LONG)
                }
            }
        }
    }


    fun updateWSLogView(ctx: Context) {
        if (!Common.init().isJewelflowDebugApp()) return
        // Sending the action to a service that is not running would start it, so the update is
        // skipped in that case.
        if (!isMyServiceRunning(WsLogcatFloatingViewService::class.java, ctx)) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val intent = Intent(ctx, WsLogcatFloatingViewService::class.java)
            intent.putExtra("action", "updateData")
            ctx.startService(intent)
        } else {
            if (!Settings.canDrawOverlays(ctx)) return
            val intent = Intent(ctx, WsLogcatFloatingViewService::class.java)
            intent.putExtra("action", "updateData")
            ctx.startService(intent)
        }
    }

    private fun hideListWSLogView(ctx: Context) {
        if (!Common.init().isJewelflowDebugApp()) return
        if (!isMyServiceRunning(WsLogcatFloatingViewService::class.java, ctx)) return
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            val intent = Intent(ctx, WsLogcatFloatingViewService::class.java)
            intent.putExtra("action", "hideList")
            ctx.startService(intent)
        } else {
            if (!Settings.canDrawOverlays(ctx)) return
            val intent = Intent(ctx, WsLogcatFloatingViewService::class.java)
            intent.putExtra("action", "hideList")
            ctx.startService(intent)
        }
    }

    /**
     * Matches by fully qualified class name; from API 26 getRunningServices lists only this app's
     * own services, which is enough because the checked service is in this app.
     */
    private fun isMyServiceRunning(serviceClass: Class<*>, ctx: Context): Boolean {
        val manager = ctx.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        for (service in manager.getRunningServices(Int.MAX_VALUE)) {
            if (serviceClass.name == service.service.className) {
                return true
            }
        }
        return false
    }
}
