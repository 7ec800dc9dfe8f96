/*
 * Turns numbers and numeric strings into display text using DecimalFormat. It produces
 * fixed-decimal quantities and grouped money amounts, with or without a currency prefix. String
 * inputs are cleaned by TextUtil.getNumericString and then parsed. Some money variants pass the
 * value through Currency.calculateAmount. The prefix is either a fixed rupee sign or the symbol
 * from getCurrencySymbol, which reads the selected SingletonClass currency. A parse or format
 * failure inside a method's try block gives "-". DecimalFormat(pattern) takes its separators from
 * the default locale, which setLanguageLocal in Common changes.
 */
package com.evravan.jewelflowpro.utils

import com.evravan.jewelflowpro.common.models.Currency
import java.text.DecimalFormat
import java.util.Locale

object JfNumberFormatter {
    @JvmStatic
    fun decimalFormat(input:String?,digitsAfterDecimal:String): String {
        var s = ""
        if (input != null && input.length > 0) {
            s = TextUtil.getNumericString(input.trim { it <= ' ' })
            try {
                s = if (digitsAfterDecimal.equals("0", ignoreCase = true)) {
                    DecimalFormat("#0").format(s.toDouble())
                } else if (digitsAfterDecimal.equals("1", ignoreCase = true)) {
                    DecimalFormat("#0.0").format(s.toDouble())
                } else if (digitsAfterDecimal.equals("2", ignoreCase = true)) {
                    DecimalFormat("#0.00").format(s.toDouble())
                } else if (digitsAfterDecimal.equals("3", ignoreCase = true)) {
                    DecimalFormat("#0.000").format(s.toDouble())
                } else if (digitsAfterDecimal.equals("4", ignoreCase = true)) {
                    DecimalFormat("#0.0000").format(s.toDouble())
                } else {
                    DecimalFormat("#0.000").format(s.toDouble())
                }
            } catch (pe: Exception) {
                pe.printStackTrace()
                s = "-"
            }
        }
        return s
    }

    @JvmStatic
    fun decimalFormat(input: Double, digitsAfterDecimal: String): String {
        var s = ""
        try {
            s = if (digitsAfterDecimal.equals("0", ignoreCase = true)) {
                DecimalFormat("#0").format(input)
            } else if (digitsAfterDecimal.equals("1", ignoreCase = true)) {
                DecimalFormat("#0.0").format(input)
            } else if (digitsAfterDecimal.equals("2", ignoreCase = true)) {
                DecimalFormat("#0.00").format(input)
            } else if (digitsAfterDecimal.equals("3", ignoreCase = true)) {
                DecimalFormat("#0.000").format(input)
            } else if (digitsAfterDecimal.equals("4", ignoreCase = true)) {
                DecimalFormat("#0.0000").format(input)
            } else {
                DecimalFormat("#0.000").format(input)
            }
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }

    @JvmStatic
    fun convertAndFormatMoney(input: String?): String {
        var s = ""
        val numericString: String? = TextUtil.getNumericString(input)
        if (numericString != null && numericString.length > 0) {
            try {
                val fvalue = Math.rint(numericString.trim { it <= ' ' }.toDouble())
                // This pattern has no fraction digits, so the converted amount is rounded again.
                // DecimalFormat uses only the last grouping interval, so 1234567 shows as
                // 1,234,567.
                s = getCurrencySymbol() + " " + DecimalFormat("#,##,##,##,###").format(Currency.calculateAmount(fvalue))
            } catch (pe: Exception) {
                pe.printStackTrace()
                s = "-"
            }
        }
        return s
    }
    @JvmStatic
    fun convertAndFormatMoney(input: Double): String {
        var s = ""
        try {
            val fvalue = Math.rint(input)
            s = getCurrencySymbol() + " " + DecimalFormat("#,##,##,##,###").format(Currency.calculateAmount(fvalue))
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }
    @JvmStatic
    fun convertAndFormatMoneyNoRound(input: Double): String {
        var s = ""
        try {
            s = getCurrencySymbol() + " " + DecimalFormat("#,##,##,##,###.##").format(input)
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }
    @JvmStatic
    fun convertAndFormatMoneyNoRS(input: Double): String {
        var s = ""
        try {
            s = DecimalFormat("#,##,##,##,###.###").format(Currency.calculateAmount(input))
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }

    @JvmStatic
    fun formatMoneyInr(input: Double): String {
        var s = ""
        try {
            s = getCurrencySymbol() + " " + DecimalFormat("#,##,##,##,###").format(Math.rint(input))
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }
    @JvmStatic
    fun formatMoneyInr(strInput: String?): String {
        var s = ""
        try {
            val fltInput = TextUtil.getNumericString(strInput).toDouble()
            s = "\u20B9 " + DecimalFormat("#,##,##,##,###").format(Math.rint(fltInput))
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }
    @JvmStatic
    fun formatMoney(strInput: String?): String {
        var s = ""
        try {
            val fltInput = TextUtil.getNumericString(strInput).toDouble()
            s = DecimalFormat("#,##,##,##,###").format(Math.rint(fltInput))
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }
    @JvmStatic
    fun formatGtMoneyInr(strInput: String?): String {
        var s = ""
        try {
            val fltInput = TextUtil.getNumericString(strInput).toDouble()
            s = "\u20B9 " + DecimalFormat("#,##,##,##,###").format(Math.rint(fltInput))
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }
    @JvmStatic
    fun formatGtMoney(strInput: String?): String  {
        var s = ""
        try {
            val fltInput = TextUtil.getNumericString(strInput).toDouble()
            s = DecimalFormat("#,##,##,##,###").format(Math.rint(fltInput))
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }
    @JvmStatic
    fun formatTaxMoneyInr(strInput: String?): String {
        var s = ""
        try {
            val fltInput = TextUtil.getNumericString(strInput).toDouble()
            s = "\u20B9 " + DecimalFormat("#,##,##,##,###.##").format(fltInput)
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }
    @JvmStatic
    fun formatTaxMoney(strInput: String?): String {
        var s = ""
        try {
            val fltInput = TextUtil.getNumericString(strInput).toDouble()
            s = DecimalFormat("#,##,##,##,###.##").format(fltInput)
        } catch (pe: Exception) {
            pe.printStackTrace()
            s = "-"
        }
        return s
    }

    /**
     * Splits the selected currency's locale string in language_COUNTRY form and asks
     * java.util.Currency for the symbol in the default locale. An empty locale gives an empty
     * prefix. Any exception, such as an index out of range, a locale without "_" or an unsupported
     * country, leaves "₹".
     */
    private fun getCurrencySymbol(): String {
        var symbol = "₹"
        try {
            val currencyCountry: String
            currencyCountry =
                if (SingletonClass.getinstance().currencies.get(SingletonClass.getinstance().currencyIndexPosition).locale != null && SingletonClass.getinstance().currencies.get(
                        SingletonClass.getinstance().currencyIndexPosition
                    ).locale.length > 0
                ) {
                    val currencyCountryLang =
                        SingletonClass.getinstance().currencies.get(SingletonClass.getinstance().currencyIndexPosition).locale.split(
                            "_".toRegex()
                        ).toTypedArray()[0]
                    val currencyCountryLCode =
                        SingletonClass.getinstance().currencies.get(SingletonClass.getinstance().currencyIndexPosition).locale.split(
                            "_".toRegex()
                        ).toTypedArray()[1]
                    val currency = java.util.Currency.getInstance(Locale(currencyCountryLang, currencyCountryLCode))
                    currency.symbol

                } else {
                    ""
                }
            // The symbols "rs." and "us$" (in any case) are mapped to sign characters, and
            // anything else is used as it is.
            if (currencyCountry.equals("rs.", ignoreCase = true)) {
                symbol = "₹"
            } else if (currencyCountry.equals("us$", ignoreCase = true)) {
                symbol = "$"
            } else {
                symbol = currencyCountry
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return symbol
    }

}
