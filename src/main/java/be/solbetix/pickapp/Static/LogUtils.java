/*
 * Two static logging hooks whose bodies discard the given message.
 */
package be.solbetix.pickapp.Static;

public class LogUtils {

    public static void debug(String message){
    }

    public static void debugBluetooth(String message){
    }
}
