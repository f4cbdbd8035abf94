/*
 * A static holder for one latitude and longitude pair; setPosition overwrites both, and readers
 * get the values set last.
 */
package cn.net.normezo.util;

/**
 * The last known position of the device (0/0 until a position is reported).
 */
public class PositionUtil {
    private static double lat;
    private static double lon;

    public static void setPosition(double latitude, double longitude) {
        lat = latitude;
        lon = longitude;
    }

    public static double getLat() {
        return lat;
    }

    public static double getLon() {
        return lon;
    }
}
