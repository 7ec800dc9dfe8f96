/*
 * Cleans and reformats free-typed text: two helpers change letter case word by word, two strip a
 * string down to a number-like form with "0" as the fallback, and one checks that a string holds
 * only digits. Each function is stateless and works on its input alone.
 */
package com.evravan.jewelflowpro.utils

import java.util.Locale

/**
 * Utility class for string/text manipulations and validations.
 */
object TextUtil {

    //    This will convert every first character identical to upperCase & remaining lowercase
    @JvmStatic
    fun toCamelCase(init: String?): String {
        if (init == null) {
            return ""
        }
        val ret = StringBuilder(init.length)
        var cnt = 0
        for (word in init.split(" ".toRegex()).toTypedArray()) {
            if (word.isNotEmpty()) {
                cnt++
                if (cnt == 1) {
                    ret.append(word.substring(0, 1).uppercase(Locale.getDefault())).append(word.substring(1).lowercase(Locale.getDefault()))
                } else {
                    ret.append(" ").append(word.substring(0, 1).uppercase(Locale.getDefault())).append(word.substring(1).lowercase(Locale.getDefault()))
                }
            }
        }
        return ret.toString()
    }

    @JvmStatic
    fun getNumericString(text: String?): String {
        var text = text
        if (text == null || text.isEmpty()) {
            text = "0"
        } else {
            text = text.replace("[^0-9.]".toRegex(), "")
            if (text.isEmpty()) {
                text = "0"
            }
            if (text == ".") {
                text = "0"
            }
            if (text == "0.") {
                text = "0"
            }
        }
        return text
    }
    @JvmStatic
    fun getSingNumberString(text: String?): String {
        var text = text
        if (text == null || text.isEmpty()) {
            text = "0"
        } else {
            text = text.replace("[^0-9-]".toRegex(), "")
            if (text.isEmpty()) {
                text = "0"
            }
            if (text == ".") {
                text = "0"
            }
            if (text == "0.") {
                text = "0"
            }
        }
        return text
    }

    /**
     * Convert a word to TitleCase
     * @param input The word to convert
     * @return The TitleCased version of the passed word
     */
    @JvmStatic
    fun toTitleCase(input: String): String {
        val titleCase = StringBuilder()
        var nextTitleCase = true
        for (c in input.toCharArray()) {
            var curr = c
            if (Character.isSpaceChar(c)) {
                nextTitleCase = true
            } else if (nextTitleCase) {
                curr = Character.toTitleCase(c)
                nextTitleCase = false
            }
            titleCase.append(curr)
        }
        return titleCase.toString()
    }

    // check the string is numeric or not
    fun isNumericString(str: String?): Boolean {
        if (str == null) {
            return false
        }

        return str.all { it.isDigit() }
    }
}
