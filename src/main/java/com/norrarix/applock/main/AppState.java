/*
 * Process-wide static state that the lock service, theme setup and screens share. It holds the
 * enabled and refresh flags, the last package seen, the list of locked packages, the theme choice
 * and lifecycle flags. Nothing synchronises these fields, and their values are lost when the
 * process dies.
 */
package com.norrarix.applock.main;

import java.util.ArrayList;

public class AppState {
    public static boolean shouldRefresh = false;
    public static boolean isEnabled = true;
    public static String lastPackage = "";
    /**
     * Starts as null, so it must be assigned before containsLockedPackage or removeLockedPackage
     * is called.
     */
    public static ArrayList<String> lockedPackages;
    public static boolean wifiLockArmed = true;
    public static boolean bluetoothLockArmed = true;
    public static int themeStyle;
    public static int themeIndex;
    public static boolean noRecentUsage = true;
    // Set on screen off; the next LockCheckTask run shuts the polling executor down.
    public static boolean serviceStopped = false;
    // True at start, so the first StartActivity checks the permissions.
    public static boolean permissionsNeeded = true;

    /**
     * A linear scan comparing names with equals. It returns false for an empty list or a null
     * packageName.
     */
    public static boolean containsLockedPackage(String packageName){
        boolean result = false;
        for (int i = 0; i < lockedPackages.size(); i++){
            if(lockedPackages.get(i).equals(packageName)){
                result = true;
                break;
            }
        }
        return result;
    }

    public static boolean removeLockedPackage(String packageName){
        boolean result = false;
        for (int i = 0; i < lockedPackages.size(); i++){
            if(lockedPackages.get(i).equals(packageName)){
                lockedPackages.remove(i);
                result = true;
            }
        }
        return result;
    }
}
