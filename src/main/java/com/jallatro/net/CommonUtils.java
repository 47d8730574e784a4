/*
 * Static helpers for parsing, package lookups, asset reading, hashing and a shared progress
 * dialog. Parsing and lookup helpers return a fallback value instead of throwing. splitString and
 * replaceAllText scan by index, not with regular expressions. showProgress and dismissProgress
 * share one static dialog, which is reused until it is dismissed.
 */
package com.jallatro.net;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.InputStream;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.security.MessageDigest;
import java.util.Enumeration;
import java.util.Vector;

/**
 * CommonUtils -- common static utilities (parsing, IP detection,
 * asset reading, hashing, dialogs).
 */
public final class CommonUtils {
    /**
     * Shared by showProgress and dismissProgress, and null whenever no dialog is held.
     */
    static ProgressDialog progressDialog;

    /**
     * The int default is widened to float, and any parse failure, including null input, keeps it,
     * so parseFloatOr("x", 5) returns 5.0.
     */
    public static float parseFloatOr(String str, int defaultValue) {
        float value = defaultValue;
        try {
            value = Float.parseFloat(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static int getVersionCode(Context context) {
        int i = 0;
        try {
            i = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return i;
    }

    /**
     * Returns 0 for null, empty or non-numeric text as well as for "0", so callers cannot tell
     * these cases apart.
     */
    public static int parseIntOrZero(String str) {
        int i = 0;
        if (str != null) {
            try {
                i = Integer.parseInt(str);
            } catch (Exception e) {
            }
        }
        return i;
    }

    /**
     * Returns the first non-loopback address in enumeration order, which may be IPv4 or IPv6.
     * Returns null when there is none or the interfaces cannot be listed.
     */
    public static String getLocalIp() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                Enumeration enumIp = ((NetworkInterface) en.nextElement()).getInetAddresses();
                while (enumIp.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress) enumIp.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {
            Log.e("WifiPreference IpAddress", ex.toString());
        }
        return null;
    }

    /**
     * Reads the asset in one call sized by available() and decodes it as GB2312. Returns null on
     * any failure.
     */
    public static String readAssetText(Context context, String assetName) {
        String text = null;
        try {
            InputStream input = context.getAssets().open(assetName);
            byte[] buffer = new byte[input.available()];
            input.read(buffer);
            input.close();
            text = new String(buffer, "GB2312");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return text;
    }

    /**
     * Replaces each match from left to right. For "a-b-c" with "-" and "+", it appends "a+" and
     * then "b+", then the tail "c", giving "a+b+c".
     */
    public static String replaceAllText(String text, String target, String replacement) {
        if (text == null) {
            return "";
        }
        int index = text.indexOf(target, 0);
        int length = text.length();
        String result = "";
        int cursor = 0;
        while (index >= 0 && cursor < length) {
            result = (result + text.substring(cursor, index)) + replacement;
            cursor = index + target.length();
            index = text.indexOf(target, cursor);
        }
        // Copies the text after the last match. When the text ends with a match, cursor equals
        // length and nothing is added.
        if (cursor < length) {
            result = result + text.substring(cursor, length);
        }
        return result;
    }

    /**
     * Null, empty text, or text equal to the separator gives an empty Vector. Text without the
     * separator gives a Vector holding the text itself.
     */
    public static Vector splitString(String text, char separator) {
        Vector parts = new Vector();
        if (text != null && !text.equals("") && !text.equals(String.valueOf(separator))) {
            int index = text.indexOf(separator);
            if (index == -1) {
                parts.addElement(text);
            } else {
                int totalLength = text.length();
                int cursor = 0;
                // Each pass cuts cursor..index, and after the last separator index becomes the
                // text length. For "a,,b" this gives "a", "", "b". A trailing separator adds no
                // empty last part.
                while (cursor < totalLength) {
                    parts.addElement(text.substring(cursor, index));
                    cursor = index + 1;
                    index = text.indexOf(separator, cursor);
                    if (index == -1) {
                        index = totalLength;
                    }
                }
            }
        }
        return parts;
    }

    /** Maps the SIM operator code to 1, 2 or 3, or 0 when it matches none. */
    public static int getOperatorType(Context context) {
        String operatorCode = ((TelephonyManager) context.getSystemService("phone")).getSimOperator();
        if (operatorCode != null) {
            // The first group matches anywhere in the code, while results 2 and 3 need an exact
            // match.
            if (operatorCode.indexOf("46000") >= 0 || operatorCode.indexOf("46002") >= 0 || operatorCode.indexOf("46007") >= 0) {
                return 1;
            }
            if (operatorCode.equals("46001")) {
                return 2;
            }
            if (operatorCode.equals("46003")) {
                return 3;
            }
        }
        return 0; // Unknown
    }

    public static int getVersionCodeOf(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 16384).versionCode;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static String md5(String source) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        // Each char is narrowed to its low 8 bits before hashing.
        char[] chars = source.toCharArray();
        byte[] bytes = new byte[chars.length];
        for (int i = 0; i < chars.length; i++) {
            bytes[i] = (byte) chars[i];
        }
        byte[] digest = messageDigest.digest(bytes);
        StringBuffer sb = new StringBuffer();
        for (int i2 = 0; i2 < digest.length; i2++) {
            int hashChar = digest[i2] & 255;
            // Pads single-digit bytes, so 0x0a becomes "0a" and the 16-byte digest always gives 32
            // hex characters.
            if (hashChar < 16) {
                sb.append("0");
            }
            sb.append(Integer.toHexString(hashChar));
        }
        return sb.toString();
    }

    public static void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when the dialog was not showing, so the next showProgress builds a new
        // dialog with its own context.
        progressDialog = null;
    }

    public static String getVersionNameOf(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 16384).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static void showProgress(Context context, String message) {
        // An existing dialog is reused with the context it was built with. It is non-cancelable,
        // so it stays up until dismissProgress.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        progressDialog.setMessage(message);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }
}
