package app.client.tv;

import app.client.tv.util.AppUtils;

public class AppConfig {
    public static boolean isTvMode = true;
    public static String usernameSuffix = "@tv";
    public static boolean showServicePeriod = true;
    public static boolean POWERON_PLAY = false;
    public static boolean SHOW_SERVER = true;
    public static int DEFAULT_PLAYER = 0;
    public static boolean SHOW_UDP = false;
    public static boolean SHOW_ABOUT_US = true;

    // Main server, backup 1 and backup 2, picked by the stored "SERVER" index of the settings page.
    public static String[] serverUrls = {"http://127.0.0.1:18080", "http://127.0.0.1:18081", "http://127.0.0.1:18082"};

    /**
     * The stored index must stay within 0-2. Any other value throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String serverUrl() {
        return serverUrls[AppUtils.getInt("SERVER", 0)];
    }
}
