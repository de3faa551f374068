/*
 * Process-wide slot for the session string from a successful sign-in.
 */
package app.client.core.auth;

public class SessionHolder {
    public static String session;
}
