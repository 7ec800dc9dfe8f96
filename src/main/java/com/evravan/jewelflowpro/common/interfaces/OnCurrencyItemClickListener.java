/*
 * Reports a picked Currency with its list position, currency text and locale.
 */
package com.evravan.jewelflowpro.common.interfaces;

import com.evravan.jewelflowpro.common.models.Currency;

public interface OnCurrencyItemClickListener {
    void onCurrencyItemClicked(Currency item, int position, String currency, String locale);
}
