/*
 * Joins a Wi-Fi network from an SSID, a password and a security type, then shows a toast saying
 * whether the request was accepted. On newer systems that means the suggestion status; on older
 * ones, an added and enabled network id.
 */
package com.belnevia.qrtools.utils;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.net.wifi.WifiNetworkSuggestion;
import android.os.Build;

import java.util.Collections;

public class WifiAdmin {

    /**
     * type is "wpa" for a network with a password and "" for an open one. Android 10 and later
     * only accept a network suggestion from apps; older ones add and enable the network.
     */
    public static void linkWifi(Context context, String ssid, String password, String type) {
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        boolean success;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            WifiNetworkSuggestion.Builder builder = new WifiNetworkSuggestion.Builder().setSsid(ssid);
            // Any type other than "wpa" builds an open-network suggestion, and the password is
            // ignored.
            if (type.equals("wpa")) {
                builder.setWpa2Passphrase(password);
            }
            success = wifiManager.addNetworkSuggestions(Collections.singletonList(builder.build()))
                    == WifiManager.STATUS_NETWORK_SUGGESTIONS_SUCCESS;
        } else {
            wifiManager.setWifiEnabled(true);
            WifiConfiguration config = new WifiConfiguration();
            // The older API needs the SSID and the passphrase in double quotes, so MyNet becomes
            // "MyNet".
            config.SSID = "\"" + ssid + "\"";
            if (type.equals("wpa")) {
                config.preSharedKey = "\"" + password + "\"";
            } else {
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
            }
            int networkId = wifiManager.addNetwork(config);
            // addNetwork returns -1 on failure; the true passed to enableNetwork also disables the
            // other configured networks so this one is tried.
            success = networkId != -1 && wifiManager.enableNetwork(networkId, true);
        }
        BelneviaUtils.showToast(context, success ? "正在连接" + ssid : "连接失败");
    }
}
