/*
 * Process-wide slot for the signed-in account's AuthInfo, written after a successful sign-in.
 */
package app.client.core.auth;

import org.sopcast.android.beans.AuthInfo;

public class AuthStore {
    public static AuthInfo authInfo;
}
