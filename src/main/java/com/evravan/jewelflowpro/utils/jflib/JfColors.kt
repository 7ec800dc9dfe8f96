package com.evravan.jewelflowpro.utils.jflib

import android.graphics.Color
import androidx.core.graphics.ColorUtils
import com.evravan.jewelflowpro.utils.JfLogger
import com.evravan.jewelflowpro.utils.SingletonClass
import kotlin.math.roundToInt

/**
 * Theme colours by name: JfColors.get("key") from Java, JfColors["key"] from Kotlin. They come
 * from the server's colour settings (slug to code), stored in SingletonClass.settings. A code is
 * "#rrggbb" / "#aarrggbb" or an RGB string such as "255,255,255", "rgb(255,255,255)" or
 * "rgba(255,255,255,0.5)"; a missing or unreadable one gives black.
 */
object JfColors {

    @JvmStatic
    operator fun get(key: String): Int {
        val code = SingletonClass.getinstance().settings[key]
        if (code == null) {
            JfLogger.logD("JfColors", "no colour for $key")
            return Color.BLACK
        }
        return getColorFromRgbStr(code)
    }

    @JvmStatic
    fun get(key: String, alpha: Float): Int {
        return ColorUtils.setAlphaComponent(get(key), (alpha * 255).roundToInt())
    }

    @JvmStatic
    fun getColorFromRgbStr(code: String?): Int {
        try {
            val text = code!!.trim()
            if (text.startsWith("#")) {
                return Color.parseColor(text)
            }
            val parts = text.replace(Regex("[^0-9.,]"), "").split(",")
            var color = Color.rgb(parts[0].toInt(), parts[1].toInt(), parts[2].toInt())
            if (parts.size > 3) {
                val alpha = parts[3].toFloat()
                color = ColorUtils.setAlphaComponent(color, (if (alpha <= 1) alpha * 255 else alpha).roundToInt())
            }
            return color
        } catch (e: RuntimeException) {
            JfLogger.logD("JfColors", "bad colour $code")
            return Color.BLACK
        }
    }
}
