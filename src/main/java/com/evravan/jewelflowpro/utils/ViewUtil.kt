/*
 * Builds and adjusts Android views in code: dp-to-pixel sizing, menu and image buttons, bold-name
 * message text views, cart badge counts, height expand and collapse animations, dimming of
 * disabled widgets, and choosing the screen orientation. Most builders size themselves through
 * getPixelsInDP, and createImgBtn reaches the shared instance through init() to ask
 * isLandScapeMode for its margin. Orientation, margins and badge colour depend on both the screen
 * size class and BuildConfig.APPLICATION_ID, so the same call behaves differently per build
 * variant.
 */
package com.evravan.jewelflowpro.utils

import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.LayerDrawable
import android.text.Layout
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.StaticLayout
import android.text.TextPaint
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.Transformation
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import com.evravan.jewelflowpro.BuildConfig
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.interfaces.CustomMenuItemClickListener
import com.evravan.jewelflowpro.common.interfaces.OnMenuIconClickListener
import com.evravan.jewelflowpro.utils.jflib.JfColors
import com.evravan.jewelflowpro.utils.jfview.JfBadgeView

class ViewUtil {

    /**
     * The result is truncated, not rounded, e.g. 35dp at density 2.75 is 96.25px and becomes 96; a
     * null context gives 0.
     */
    fun getPixelsInDP(context: Context?, dp: Int): Int {
        context?.let {
            return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp.toFloat(), it.resources.displayMetrics).toInt()
        } ?: return 0
    }

    fun getPixelsInDP(context: Context, dp: Float): Int {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).toInt()
    }

    /**
     * When the system font scale exceeds 1.0 it is forced to 1.0 and scaledDensity is set equal to
     * density, so sp then measures like dp, e.g. a scale of 1.3 at density 3 leaves scaledDensity
     * at 3; scales of 1.0 or less are left alone.
     */
    fun adjustFontScale(act: Activity) {
        val configuration = act.resources.configuration
        if (configuration.fontScale > 1.0f) {
            JfLogger.logD("font", "fontScale=" + configuration.fontScale)
            JfLogger.logD("font", "font too big. scale down...")
            configuration.fontScale = 1.0f
            val metrics = act.resources.displayMetrics
            val wm = act.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            wm.defaultDisplay.getMetrics(metrics)
            metrics.scaledDensity = configuration.fontScale * metrics.density
            act.baseContext.resources.updateConfiguration(configuration, metrics)
        }
    }

    private fun setTextSizeInSp(tv: TextView, sp: Int) {
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    fun setTextSizeInSp(et: EditText, sp: Int) {
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp.toFloat())
    }

    /**
     * Builds a 35dp square icon with an 8dp left margin and an opaque white tint (-0x1 is
     * 0xFFFFFFFF); removing the background drops the default button frame, and the listener
     * receives the button itself.
     */
    fun createMenuIcon(ctx: Context, resource: Int, listener: OnMenuIconClickListener?): ImageButton {
        val btn = ImageButton(ctx)
        val params = LinearLayout.LayoutParams(getPixelsInDP(ctx, 35), getPixelsInDP(ctx, 35))
        params.setMargins(getPixelsInDP(ctx, 8), 0, 0, 0)
        btn.layoutParams = params
        btn.setColorFilter(-0x1)
        btn.setImageResource(resource)
        btn.background = null
        if (listener != null) {
            btn.setOnClickListener { listener.menuIconClickListener(btn) }
        }
        return btn
    }

    /**
     * Only the camel-cased sender name is bold, because the span is set before the message is
     * appended as plain text, e.g. "jOHN doe", "Hi" and a date give "John Doe  Hi" with the date
     * on a second line.
     */
    fun createTextView(ctx: Context, sender_name: String, msg: String, date: String): TextView {
        val tv = TextView(ctx)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, getPixelsInDP(ctx, 8), 0, 0)
        tv.layoutParams = params

        tv.setPadding(0, 0, 0, 0)
        setTextSizeInSp(tv, 16)
        tv.setTextColor(ContextCompat.getColor(ctx, R.color.grey_80))
        val objToBold = SpannableStringBuilder(TextUtil.toCamelCase(sender_name))
        objToBold.setSpan(StyleSpan(Typeface.BOLD), 0, objToBold.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv.text = objToBold
        tv.append("  $msg\n$date")
        return tv
    }

    /**
     * Same layout as the dated overload, with no second line.
     */
    fun createTextView(ctx: Context, sender_name: String, msg: String): TextView {
        val tv = TextView(ctx)
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        params.setMargins(0, getPixelsInDP(ctx, 8), 0, 0)
        tv.layoutParams = params

        tv.setPadding(0, 0, 0, 0)
        setTextSizeInSp(tv, 16)
        tv.setTextColor(ContextCompat.getColor(ctx, R.color.grey_80))
        val objToBold = SpannableStringBuilder(TextUtil.toCamelCase(sender_name))
        objToBold.setSpan(StyleSpan(Typeface.BOLD), 0, objToBold.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        tv.text = objToBold
        tv.append("  $msg")
        return tv
    }

    /**
     * The icon is tinted with fg, keeps a 6dp inner padding and sits in a 35dp square whose right
     * margin is 8dp when isLandScapeMode holds and 6dp otherwise. The border drawable comes from
     * DrawableUtil, and a null listener makes clicks do nothing; every button gets the tag "sort".
     */
    fun createImgBtn(ctx: Activity, resId: Int, listener: CustomMenuItemClickListener?,
                     fg: Int, bg: Int, border: Int): ImageButton {
        val ib = ImageButton(ctx)
        ib.setImageResource(resId)
        ib.scaleType = ImageView.ScaleType.FIT_CENTER
        ib.setColorFilter(fg, PorterDuff.Mode.SRC_IN)
        ib.setPadding(getPixelsInDP(ctx, 6), getPixelsInDP(ctx, 6), getPixelsInDP(ctx, 6), getPixelsInDP(ctx, 6))
        val params = LinearLayout.LayoutParams(getPixelsInDP(ctx, 35), getPixelsInDP(ctx, 35))
        if (init().isLandScapeMode(ctx)) {
            params.rightMargin = getPixelsInDP(ctx, 8)
        } else {
            params.rightMargin = getPixelsInDP(ctx, 6)
        }
        ib.layoutParams = params
        ib.background = DrawableUtil.init().makeBorder2Dp(ctx, border, bg)
        ib.setOnClickListener { v ->
            listener?.CustomMenuItemClicked()
        }
        ib.setTag("sort")

        return ib
    }

    /**
     * A null icon does nothing. An existing JfBadgeView in the ic_badge layer is reused, so
     * repeated calls only update its count; mutate() runs before the layer swap so the change
     * stays on this drawable instead of its shared resource state.
     */
    fun setFsvCartBadgeCount(context: Context?, icon: LayerDrawable?, count: String?, iconFor: String?) {
        icon?.let {
            var badge: JfBadgeView? = null
            // Reuse drawable if possible
            val reuse = icon.findDrawableByLayerId(R.id.ic_badge)
            if (reuse != null && reuse is JfBadgeView) {
                badge = reuse
            } else {
                badge = JfBadgeView(context, iconFor)
            }
            badge.setCount(count)
            icon.mutate()
            icon.setDrawableByLayerId(R.id.ic_badge, badge)
        }
    }

    /**
     * Text that does not parse as an Int is caught and hides the badge, as do zero and negative
     * counts; 1 to 99 show as-is at 10sp, and anything above 99 shows "99+" at 9sp to fit. One
     * listed application ID gets a fixed green background, another the tab bar foreground colour,
     * and all others highlight_color, always with white text.
     */
    fun setBottomBarCartBadgeCount(icon: TextView, countStr: String) {
        var text: String = countStr
        try {
            val count = text.toInt()
            if (count > 0) {
                if (count > 99) {
                    text = "99+"
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9.0f)
                } else {
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10.0f)
                }
                if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.sangam", ignoreCase = true)) {
                    icon.background.setColorFilter(Color.parseColor("#008000"), PorterDuff.Mode.SRC_IN)
                } else if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.kalasha", ignoreCase = true)) {
                    icon.background.setColorFilter(JfColors["tab_bar_foreground_color"], PorterDuff.Mode.SRC_IN)
                } else if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.rohtakchain", ignoreCase = true)) {
                    icon.background.setColorFilter(JfColors["highlight_color"], PorterDuff.Mode.SRC_IN)
                } else {
                    icon.background.setColorFilter(JfColors["highlight_color"], PorterDuff.Mode.SRC_IN)
                }
                icon.setTextColor(-0x1)
                icon.text = text
                icon.visibility = View.VISIBLE
            } else {
                icon.visibility = View.GONE
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
            icon.visibility = View.GONE
        }
    }

    /**
     * The target height is measured at the parent's exact width with unbounded height, so the
     * parent must already be laid out and must be a View. The height then grows from 1px and ends
     * at WRAP_CONTENT so later content changes still resize the view. The duration is one
     * millisecond per dp, e.g. 300px at density 3 runs 100ms.
     */
    fun expand(v: View) {
        v.measure(View.MeasureSpec.makeMeasureSpec((v.parent as View).width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
        val targetHeight = v.measuredHeight

        // Set initial height before animating
        v.layoutParams.height = 1
        v.visibility = View.VISIBLE
        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                v.layoutParams.height = if (interpolatedTime == 1f)
                    ViewGroup.LayoutParams.WRAP_CONTENT
                else
                    (targetHeight * interpolatedTime).toInt()
                v.requestLayout()
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        a.duration = (targetHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(a)
    }

    /**
     * Shrinks from the current measured height; on the last frame the view is set GONE while its
     * layout height keeps the last shrunken value, which a later expand() overwrites. The duration
     * follows the same one-millisecond-per-dp rule as expand().
     */
    fun collapse(v: View) {
        val initialHeight = v.measuredHeight
        val a: Animation = object : Animation() {
            override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
                if (interpolatedTime == 1f) {
                    v.visibility = View.GONE
                } else {
                    v.layoutParams.height = initialHeight - (initialHeight * interpolatedTime).toInt()
                    v.requestLayout()
                }
            }

            override fun willChangeBounds(): Boolean {
                return true
            }
        }
        a.duration = (initialHeight / v.context.resources.displayMetrics.density).toInt().toLong()
        v.startAnimation(a)
    }

    /**
     * Disabled buttons drop to 0.4 alpha, while the other enableDisable helpers use 0.6.
     */
    fun enableDisableBtn(btn: Button, isEnable: Boolean) {
        btn.isEnabled = isEnable
        if (isEnable) btn.alpha = 1f
        else btn.alpha = 0.4f
    }

    fun enableDisableEt(et: EditText, isEnable: Boolean) {
        et.isEnabled = isEnable
        if (isEnable) et.alpha = 1f
        else et.alpha = 0.6f
    }

    fun enableDisableTv(et: TextView, isEnable: Boolean) {
        et.isEnabled = isEnable
        if (isEnable) et.alpha = 1f
        else et.alpha = 0.6f
    }

    fun enableDisableView(et: View, isEnable: Boolean) {
        et.isEnabled = isEnable
        if (isEnable) et.alpha = 1f
        else et.alpha = 0.6f
    }

    /**
     * Large and extra-large screens get user landscape, except for three listed application IDs,
     * which stay user portrait like all smaller screens; any exception is only logged and leaves
     * the orientation unchanged.
     */
    fun setActivityOrientation(ctx: Activity) {
        try {
            if (ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE
                    ||
                    ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE) {

                if (BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.pravinmotiwala", ignoreCase = true) ||
                        BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.rajdhanijewels", ignoreCase = true)
                        || BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.zorba", ignoreCase = true)) {
                    ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
                } else {
                    ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE
                }
            } else {
                ctx.requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
            }
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    // No-op
    fun setCursorColor(view: EditText?, color: Int) {
    }

    /**
     * Repeats the rule setActivityOrientation uses to choose landscape, so it reports the intended
     * layout from screen size and application ID, not the device's current rotation.
     */
    fun isLandScapeMode(ctx: Activity): Boolean {
        return (ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_LARGE ||
                ctx.resources.configuration.screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK == Configuration.SCREENLAYOUT_SIZE_XLARGE) &&
                !BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.rajdhanijewels", ignoreCase = true) &&
                !BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.pravinmotiwala", ignoreCase = true) &&
                !(BuildConfig.APPLICATION_ID.equals("com.evravan.jewelflowpro.zorba", ignoreCase = true))

    }

    /**
     * Lays the text out at 19 times the display density in pixels, single line spacing and no font
     * padding, and returns the wrapped height in pixels for the given pixel width.
     */
    fun getTextHeight(ctx: Context, txt: String?, width: Int): Int {

        val textPaint = TextPaint()
        textPaint.isAntiAlias = true
        textPaint.textSize = 19 * ctx.resources.displayMetrics.density
        textPaint.color = Color.BLACK
        val alignment = Layout.Alignment.ALIGN_NORMAL
        // get height of multiline string.
        val staticLayout = StaticLayout(txt, textPaint, width, alignment, 1.0f, 0.0f, false)
        return staticLayout.height
    }

    companion object {
        /**
         * Created on the first init() call and reused by every later call.
         */
        private var instance: ViewUtil? = null

        @JvmStatic
        fun init(): ViewUtil {
            if (instance == null) {
                instance = ViewUtil()
            }
            return instance!!
        }

    }

}
