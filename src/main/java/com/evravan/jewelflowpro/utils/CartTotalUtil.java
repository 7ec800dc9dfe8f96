package com.evravan.jewelflowpro.utils;

import org.json.JSONObject;

/**
 * Stores the cart totals a server reply carries (the "cart_total" object, with the same keys as
 * Cart/CartCount) in SingletonClass, where badges and toolbars read them.
 */
public class CartTotalUtil {

    public static void setCartTotalData(JSONObject cartTotal) {
        SingletonClass.getinstance().shortlistCount = Integer.parseInt(cartTotal.optString("shortlist_count", "0"));
        setCartTotalData(cartTotal.optString("count", "0"), cartTotal.optString("total_weight", "0.00"));
    }

    public static void setCartTotalData(String count, String totalWt) {
        SingletonClass.getinstance().cartCount = Integer.parseInt(count);
        SingletonClass.getinstance().totalWt = totalWt;
    }
}
