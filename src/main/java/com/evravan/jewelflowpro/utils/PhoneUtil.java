package com.evravan.jewelflowpro.utils;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

/**
 * Phone numbers checked against the rules of the country picked in the country code picker
 * (regionCode is its name code, e.g. "IN").
 */
public class PhoneUtil {

    public static boolean isValidTelephoneNumber(String number, String regionCode) {
        PhoneNumberUtil util = PhoneNumberUtil.getInstance();
        try {
            return util.isValidNumber(util.parse(number, regionCode));
        } catch (NumberParseException e) {
            return false;
        }
    }

    /**
     * The number without country code or leading trunk digits, e.g. "+91 98200 12345" gives
     * "9820012345".
     */
    public static String getValidNationalNumber(String number, String regionCode) {
        try {
            return String.valueOf(PhoneNumberUtil.getInstance().parse(number, regionCode).getNationalNumber());
        } catch (NumberParseException e) {
            return number;
        }
    }
}
