package com.evravan.jewelflowpro.common.models;

import com.evravan.jewelflowpro.utils.SingletonClass;

public class Currency {
    public String id;
    public String currency;
    public String locale;
    public String rate;
    public String isDefault;

    // Converts an amount into the selected currency; unchanged while no currency list is loaded.
    public static double calculateAmount(double amount) {
        SingletonClass s = SingletonClass.getinstance();
        if (s.currencies == null || s.currencies.size() <= s.currencyIndexPosition) {
            return amount;
        }
        return amount * Double.parseDouble(s.currencies.get(s.currencyIndexPosition).rate);
    }
}
