package cn.robotpen.pen.utils;

/**
 * Stand-in for the pen SDK's helpers; only reverseMac is used.
 */
public class Utils {

    /** Reverses the byte order of a MAC address, e.g. "01:02:03" becomes "03:02:01". */
    public static String reverseMac(String mac) {
        if (mac == null) {
            return null;
        }
        String[] parts = mac.split(":");
        StringBuilder builder = new StringBuilder();
        for (int i = parts.length - 1; i >= 0; i--) {
            builder.append(parts[i]);
            if (i > 0) {
                builder.append(':');
            }
        }
        return builder.toString();
    }
}
