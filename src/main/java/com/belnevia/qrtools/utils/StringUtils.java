/*
 * A case-insensitive substring test that lowercases under Locale.ROOT, so the result does not
 * change with the device language, and a digits-only check.
 */
package com.belnevia.qrtools.utils;

import java.util.Locale;

public class StringUtils {

    public static boolean containsIgnoreCase(String text, String part) {
        return text.toLowerCase(Locale.ROOT).contains(part.toLowerCase(Locale.ROOT));
    }

    //非空且全是数字
    public static boolean allIsDigital(String text) {
        return text.matches("[0-9]+");
    }
}
