/*
 * Fetches a text response by HTTP GET and returns it as a String, or null. fetch first decides
 * whether to route through the CMWAP gateway: with Wi-Fi off, it reads the preferred APN and turns
 * the proxy on only for the exact gateway settings. openConnection then rewrites the URL to the
 * gateway when needed, sends the real host in X-Online-Host and sets the timeouts. fetch reads the
 * body only on HTTP 200. proxyHost, proxyPort and relativePath are public and are overwritten on
 * each proxied call.
 */
package com.jallatro.pay2;

import com.jallatro.pay.PayManager;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.util.Log;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {

    public HttpFetcher(String url) {
        super();
        this.url = url;
    }

    /**
     * Set on each fetch before openConnection runs, and read twice inside it.
     */
    private boolean useWapProxy;
    public final int timeoutMillis = 15000;
    private boolean cancelled = false;

    private String url;
    public String proxyHost = "";
    public String proxyPort = "80";
    public String relativePath = "";

    Uri apnUri = Uri.parse("content://telephony/carriers/preferapn");

    /**
     * Returns a configured but unconnected GET connection, or null if building it throws.
     */
    private HttpURLConnection openConnection(String address) {
        HttpURLConnection hc = null;

        try {
            URL url = new URL(address);
            if (useWapProxy) {

                if (address.startsWith("http://")) {
                    address = address.substring("http://".length());
                }

                if (address.indexOf(":") >= 0) {
                    int idx = address.indexOf(":");
                    int idx2 = address.indexOf("/");
                    proxyHost = address.substring(0, idx);
                    proxyPort = address.substring(idx + 1, idx2);
                    relativePath = address.substring(idx2 + 1);
                } else {
                    // With no explicit port, proxyPort keeps its earlier value, which is "80"
                    // unless an earlier call replaced it.
                    int idx2 = address.indexOf("/");
                    proxyHost = address.substring(0, idx2);
                    relativePath = address.substring(idx2 + 1);
                }

                // go through the CMWAP gateway; the real host is passed in X-Online-Host
                url = new URL("http://10.0.0.172:80/" + relativePath);

            }

            hc = (HttpURLConnection) url.openConnection();

            hc.setConnectTimeout(timeoutMillis);
            hc.setReadTimeout(timeoutMillis);

            hc.setRequestMethod("GET");
            hc.setRequestProperty("Accept", "text/xml");
            hc.setRequestProperty("Accept-Language", "zh-CN");
            hc.setRequestProperty("Charset", "UTF-8");
            // The gateway forwards to this host:port. Without the header the request would reach
            // only 10.0.0.172.
            if (useWapProxy) {
                hc.setRequestProperty("X-Online-Host", proxyHost + ":"
                        + proxyPort);

            }

        } catch (Exception e) {
            e.printStackTrace();
            hc = null;
        }
        return hc;
    }

    public final String fetch() {
        String result = null;
        if (url.toLowerCase().startsWith("http://")) {
            WifiManager wm = (WifiManager) (PayManager.instance.activity
                    .getSystemService(Context.WIFI_SERVICE));
            useWapProxy = false;
            // With Wi-Fi on, the request goes direct and the APN is not checked.
            if (wm != null && wm.isWifiEnabled()) {

            } else {
                // Reads the row of the preferred APN from the telephony provider. Only its first
                // row is used.
                Cursor c = PayManager.instance.activity.getContentResolver().query(apnUri,
                        null, null, null, null);
                if (c.moveToFirst()) {
                    String proxy = c.getString(c.getColumnIndex("proxy"));
                    String apnC = c.getString(c.getColumnIndex("apn"));
                    String port = c.getString(c.getColumnIndex("port"));
                    String current = c.getString(c.getColumnIndex("current"));
                    if (proxy != null && current != null) {
                        if ((proxy.equals("10.0.0.172")
                                || proxy.equals("010.000.000.172"))
                                && port.equals("80") && apnC.equals("cmwap")
                                && current.equals("1")) {
                            useWapProxy = true;
                        }
                    }

                }

            }
            HttpURLConnection hc = openConnection(url);
            InputStream in = null;
            try {
                // If openConnection returned null, this call throws and is caught, so the result
                // stays null.
                if (hc.getResponseCode() == HttpURLConnection.HTTP_OK
                        && !cancelled) {
                    in = hc.getInputStream();
                    StringBuffer sb = new StringBuffer(500);
                    byte[] buffer = new byte[1024];
                    int count = 0;
                    while ((count = in.read(buffer)) > 0) {

                        // Each chunk is decoded on its own with the platform default charset.
                        String test = new String(buffer, 0, count);
                        sb.append(test);

                    }
                    result = sb.toString();
                    Log.i("Connect_response", result);
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return result;
    }

}
