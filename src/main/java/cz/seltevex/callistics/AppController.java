/*
 * Holds process-wide mutable state as public static fields: sync, ad and premium flags, a
 * data-synced flag and a stored key string.
 */
package cz.seltevex.callistics;

public class AppController {

    public static boolean isSyncEnabled = false;
    public static String storedKey = "YOUR_API_KEY";
    public static boolean newDataSynced = false;
    public static boolean adsDisabled = false;
    public static boolean premiumUnlocked = false;
}
