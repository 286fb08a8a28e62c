package ixteMex.utils;

public class Util {

    /**
     * Dotted quad of an IPv4 address held little-endian in an int (as WifiInfo gives it).
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }
}
