/*
 * Builds view backgrounds as GradientDrawable shapes, layered where a line or an arrow is needed.
 * makeFullBorder is the rounded, stroked base that the border, pill and drop-down shapes reuse,
 * with dp sizes turned into pixels through ViewUtil.
 */
package com.evravan.jewelflowpro.utils;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

/**
 * Backgrounds drawn in code from the theme colours (JfColors). Sizes are in pixels.
 */
public class DrawableUtil {

    private static DrawableUtil instance;

    public static DrawableUtil init() {
        if (instance == null) {
            instance = new DrawableUtil();
        }
        return instance;
    }

    public Drawable makeFullBorder(Context ctx, int borderColor, int bgColor, int radius, int borderWidth) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(bgColor);
        drawable.setCornerRadius(radius);
        drawable.setStroke(borderWidth, borderColor);
        return drawable;
    }

    public Drawable makeBorder2Dp(Context ctx, int borderColor, int bgColor) {
        // The same 2-dp value serves as both corner radius and stroke width.
        int twoDp = ViewUtil.init().getPixelsInDP(ctx, 2);
        return makeFullBorder(ctx, borderColor, bgColor, twoDp, twoDp);
    }

    public Drawable createPillBgDrawable(Context ctx, int bgColor, int borderColor) {
        // A 50-dp radius rounds the ends fully on any view up to 100 dp tall, since
        // GradientDrawable caps the radius at half the shorter side; the border is 1 dp wide.
        return makeFullBorder(ctx, borderColor, bgColor, ViewUtil.init().getPixelsInDP(ctx, 50), ViewUtil.init().getPixelsInDP(ctx, 1));
    }

    /**
     * A background of bgColor with a line of lineHeight px along the bottom edge.
     */
    public Drawable createBottomBorderDrawable(Context ctx, int bgColor, int lineColor, int lineHeight) {
        GradientDrawable line = new GradientDrawable();
        line.setColor(lineColor);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(bgColor);
        // Layer 0, the line colour, fills the whole bounds; layer 1, drawn on top, stops
        // lineHeight px short of the bottom. With lineHeight 3 on a 40-px view, the background
        // covers 0 to 37 and the line shows from 37 to 40.
        LayerDrawable layers = new LayerDrawable(new Drawable[]{line, bg});
        layers.setLayerInset(1, 0, 0, 0, lineHeight);
        return layers;
    }

    /**
     * A bordered field with a down arrow at its right end, for spinners.
     */
    public Drawable createDropDownDrawable(Context ctx, int bgColor, int borderColor, int arrowColor) {
        final int dp = ViewUtil.init().getPixelsInDP(ctx, 1);
        // mutate gives this arrow its own state, so the tint does not change other drawables
        // loaded from the same resource.
        final Drawable arrow = DrawableCompat.wrap(ContextCompat.getDrawable(ctx, android.R.drawable.arrow_down_float).mutate());
        DrawableCompat.setTint(arrow, arrowColor);
        return new LayerDrawable(new Drawable[]{makeFullBorder(ctx, borderColor, bgColor, 4 * dp, dp), arrow}) {
            @Override
            protected void onBoundsChange(Rect bounds) {
                // super runs first because LayerDrawable sizes every layer to the full bounds; the
                // arrow is then shrunk to a 24-dp square, 8 dp in from the right edge and centred
                // vertically, so on a 48-dp-tall field its top sits 12 dp down.
                super.onBoundsChange(bounds);
                int size = 24 * dp;
                int top = bounds.top + (bounds.height() - size) / 2;
                arrow.setBounds(bounds.right - size - 8 * dp, top, bounds.right - 8 * dp, top + size);
            }
        };
    }

    /**
     * The cart / wishlist mark on a product cell: the icon tinted with color.
     */
    public Drawable createCartWishListBadge(Context ctx, int iconRes, int color) {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(ctx, iconRes).mutate());
        DrawableCompat.setTint(icon, color);
        return icon;
    }
}
