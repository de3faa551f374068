/*
 * Static helpers over the private "app" preferences file, plus two shared values: the application
 * context and the server clock offset. context must be set before any preference call, since
 * prefs() reads it; the main activity sets it at the start of onCreate. Writes use apply(), so
 * later reads in this process already see them while the disk write finishes in the background.
 */
package app.client.tv.util;

import android.content.Context;
import android.content.SharedPreferences;

public class AppUtils {
    public static Context context;
    // Server clock minus local clock, in milliseconds.
    public static long timeOffset = 0;

    private static SharedPreferences prefs() {
        return context.getSharedPreferences("app", Context.MODE_PRIVATE);
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    /**
     * Each page has its own file named "page" plus its ID, such as "page3" for ID 3, so clearing
     * one leaves the "app" file alone.
     */
    public static void clearPage(int pageId) {
        context.getSharedPreferences("page" + pageId, Context.MODE_PRIVATE).edit().clear().apply();
    }

    public static void clearAll() {
        prefs().edit().clear().apply();
    }
}
