/*
 * Takes SMS Retriever broadcasts and passes either the extracted OTP digits or a timeout to a
 * single listener. The listener is kept in the companion object, so one registered through any
 * instance reaches the instance the system creates for each broadcast. initOTPListener must be
 * called before the broadcast arrives, or successful messages are dropped and timeouts ignored.
 */
package com.evravan.jewelflowpro.utils.helper_classes

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.google.android.gms.auth.api.phone.SmsRetriever
import com.google.android.gms.common.api.CommonStatusCodes
import com.google.android.gms.common.api.Status
import com.evravan.jewelflowpro.utils.JfLogger
import com.evravan.jewelflowpro.utils.SingletonClass
import com.evravan.jewelflowpro.utils.TextUtil

class OtpReceiver : BroadcastReceiver() {

    companion object {
        /**
         * Static and never cleared here; a later initOTPListener call replaces it.
         */
        private var otpReceiver: OTPReceiveListener? = null
    }

    interface OTPReceiveListener {
        fun onOTPReceived(otp: String)
        fun onOTPTimeOut()
    }

    fun initOTPListener(receiver: OTPReceiveListener) {
        otpReceiver = receiver
    }

    override fun onReceive(context: Context, intent: Intent) {
        if (SmsRetriever.SMS_RETRIEVED_ACTION == intent.action) {
            val extras = intent.extras!!
            val status = extras[SmsRetriever.EXTRA_STATUS] as Status
            // Status codes other than success and timeout are ignored.
            when (status.statusCode) {
                CommonStatusCodes.SUCCESS -> {
                    val message = extras[SmsRetriever.EXTRA_SMS_MESSAGE] as String
                    JfLogger.logD("OTP_Message", "SMS received")
                    // Parsing needs the "sms_otp_app_name" setting, so without it the message is
                    // skipped.
                    if (otpReceiver != null && SingletonClass.getinstance().settings?.containsKey("sms_otp_app_name")!!) {
                        try {
                            // Strip the "<#>  <app name>: Your verification code is" prefix and take the first line
                            val start = "<#>  " + SingletonClass.getinstance().settings?.get("sms_otp_app_name")?.trim()
                            // For example, with app name "Shop" the text "<#>  Shop: Your
                            // verification code is 123456" leaves " 123456" as the first line. If
                            // the prefix does not match, the whole first line is passed to
                            // getNumericString.
                            val otpMsg = message.replace("$start: Your verification code is", "")
                                .split("\n".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                            val otp = TextUtil.getNumericString(otpMsg[0])
                            otpReceiver!!.onOTPReceived(otp!!)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
                CommonStatusCodes.TIMEOUT -> {
                    otpReceiver?.onOTPTimeOut()
                }
            }
        }
    }
}
