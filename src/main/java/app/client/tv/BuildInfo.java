/*
 * Version constants that the update check compares with the server's release.
 */
package app.client.tv;

// As in AndroidManifest.xml.
public class BuildInfo {
    public static final String VERSION_NAME = "1.0";
    public static final int VERSION_CODE = 1;
}
