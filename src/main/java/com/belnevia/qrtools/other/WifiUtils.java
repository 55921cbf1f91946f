package com.belnevia.qrtools.other;

public class WifiUtils {

    /**
     * Reads text like "S:home;P:pw;", taking the value after "S:" up to the next ';'. "home" in
     * this case.
     */
    public static String getSsid(String text) {
        String res = text.substring(text.indexOf("S:"));
        res = res.substring(2, res.indexOf(";"));
        return res;
    }

    public static String getPassword(String text) {
        // An open network's code may carry no password field: its password is empty.
        if (!text.contains("P:")) {
            return "";
        }
        String res = text.substring(text.indexOf("P:"));
        res = res.substring(2, res.indexOf(";"));
        return res;
    }
}
