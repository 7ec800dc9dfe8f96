package com.evravan.jewelflowpro.utils.helper_classes;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Keeps a quantity field within the product's order limits: at least the minimum order
 * quantity and, when hasMax, at most max (the available stock). A product already in the cart
 * may also be set to 0. An empty field is allowed while typing, as is a smaller number that
 * further digits could still bring within the limits.
 */
public class ProductQtyInputFilter implements InputFilter {

    private final int min;
    private final int max;
    private final boolean hasMax;
    private boolean inCart;

    public ProductQtyInputFilter(int min) {
        this(min, Integer.MAX_VALUE, false);
    }

    public ProductQtyInputFilter(int min, int max, boolean hasMax) {
        this.min = min;
        this.max = max;
        this.hasMax = hasMax;
    }

    public void updateInCartStatus(boolean inCart) {
        this.inCart = inCart;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString() + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        try {
            int qty = Integer.parseInt(result);
            boolean aboveMin = qty >= min || (inCart && qty == 0) || canReachMin(qty);
            if (aboveMin && (!hasMax || qty <= max)) {
                return null;
            }
        } catch (NumberFormatException e) {
            // not a whole number
        }
        return "";
    }

    private boolean canReachMin(int qty) {
        if (qty <= 0) {
            return false;
        }
        long limit = hasMax ? max : Integer.MAX_VALUE;
        long low = qty;
        long high = qty;
        while (low <= limit) {
            low = low * 10;
            high = high * 10 + 9;
            if (high >= min && low <= limit) {
                return true;
            }
        }
        return false;
    }
}
