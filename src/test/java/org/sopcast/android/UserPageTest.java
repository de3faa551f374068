/*
 * Drives the user page of the SopCast activity under Robolectric. It covers signing in with an
 * account file in the layout ServiceServer reads, choosing the login or account page from the
 * stored login code, showing account fields, logging out and D-pad keys. Tests set static state
 * before calling start() so the page it builds sees that state: AuthStore.authInfo,
 * SessionHolder.session, the AppConfig flags and the stored code. Page 0 of the user pager is the
 * login form and page 1 is the account page.
 */
package org.sopcast.android;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lzy.okgo.cache.CacheManager;

import java.nio.file.Files;
import java.nio.file.Path;

import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.sopcast.android.beans.AuthInfo;

import app.account.ui.AccountFragment;
import app.account.ui.LoginFragment;
import app.client.core.auth.AuthStore;
import app.client.core.auth.SessionHolder;
import app.client.tv.AppConfig;
import app.client.tv.ViewIds;
import app.client.tv.util.AppUtils;
import app.ui.fragments.UserFragment;

public class UserPageTest extends AppTestSupport {
    /**
     * One hour in milliseconds, the unit of EndTime and System.currentTimeMillis.
     */
    static final long HOUR = 3600_000L;
    /**
     * The %d receives EndTime, and Gson reads the unquoted names and single-quoted strings
     * leniently.
     */
    static final String ACCOUNT = "{service:{name:'Gold',reseller:'Shop',telephone:'555-1',website:'tv.example'},"
            + "user:{user_name:'alice@tv',user_status:1,EndTime:%d}}";

    /**
     * Gives AppUtils the Robolectric application as its context before putInt, then stores the
     * code the tests expect to pick the user page.
     */
    static void storeLoginCode(int code) {
        AppUtils.context = RuntimeEnvironment.getApplication();
        AppUtils.putInt(ViewIds.loginCodeKey, code);
    }

    /**
     * endTime may be an Integer or a Long, since %d formats either one.
     */
    static AuthInfo account(Object endTime) {
        return new Gson().fromJson(String.format(ACCOUNT, endTime), AuthInfo.class);
    }

    static String text(View page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /**
     * Writes accounts/alice as the password line followed by the AuthInfo JSON, starts the app and
     * submits the form, without waiting for the result.
     */
    UserFragment signIn(String username, String password) throws Exception {
        Path accounts = Files.createDirectories(serve().toPath().resolve("accounts"));
        Files.write(accounts.resolve("alice"), ("secret\n" + String.format(ACCOUNT, 0)).getBytes());
        UserFragment user = userPage(start());
        user.loginFragment.usernameEdit.setText(username);
        user.loginFragment.passwordEdit.setText(password);
        user.loginFragment.getView().findViewById(R.id.login_submit).performClick();
        return user;
    }

    @Test
    public void menuRadiosShowTheirPages() {
        SopCast activity = start();
        ((RadioButton) activity.findViewById(R.id.menu_setting)).performClick();
        assertSame(activity.settingFragment, activity.fragmentPager.getCurrentFragment());
        activity.menuRadio.performClick();
        assertSame(userPage(activity), activity.fragmentPager.getCurrentFragment());
    }

    @Test
    public void signInShowsTheAccountAndARestartOpensOnIt() throws Exception {
        UserFragment user = signIn("alice", "secret");
        // Waits for page 1 instead of asserting right after the click, because signIn does not
        // wait.
        waitFor(() -> user.viewPager.getCurrentItem() == 1);
        assertEquals("alice", text(user.accountFragment.getView(), R.id.username));
        assertNotNull(SessionHolder.session);
        // A fresh start() with the stored state reopens on the account page.
        assertEquals(1, userPage(start()).viewPager.getCurrentItem());
    }

    @Test
    public void aWrongPasswordOrAnEmptyFieldStaysOnTheForm() throws Exception {
        LoginFragment login = signIn("alice", "wrong").loginFragment;
        waitFor(() -> login.messageView.length() > 0);
        // ServiceServer answers code -1 for a wrong password, and the test expects that code to be
        // stored.
        assertEquals(-1, AppUtils.getInt(ViewIds.loginCodeKey, 0));
        // The message is cleared so the next assertion sees only the text from the blank-username
        // submit, which is checked without waiting.
        login.messageView.setText("");
        login.usernameEdit.setText(" ");
        login.passwordEdit.setText("secret");
        login.getView().findViewById(R.id.login_submit).performClick();
        assertEquals(login.getString(R.string.login_failed), login.messageView.getText().toString());
        assertNull(AuthStore.authInfo);
    }

    @Test
    public void theStoredLoginCodePicksThePage() {
        // Pairs of {stored code, expected page}: codes 0 and -12 open the account page, and code
        // -1 opens the login form.
        int[][] codeAndPage = {{0, 1}, {-12, 1}, {-1, 0}};
        for (int[] c : codeAndPage) {
            storeLoginCode(c[0]);
            assertEquals(c[1], userPage(start()).viewPager.getCurrentItem());
        }
    }

    @Test
    public void theAccountPageShowsTheSignedInAccount() {
        // 50.5 hours ahead, expected to read as 2 days left.
        AuthStore.authInfo = account(System.currentTimeMillis() + 50 * HOUR + HOUR / 2);
        storeLoginCode(0);
        View page = userPage(start()).accountFragment.getView();
        String[] expected = {"Gold", "Shop", "alice", "Enabled", "2 days left", "555-1", "tv.example"};
        int[] ids = {R.id.service_name, R.id.reseller, R.id.username, R.id.user_status, R.id.expire_notice, R.id.phone, R.id.website};
        for (int k = 0; k < ids.length; k++)
            assertEquals(expected[k], text(page, ids[k]));
        // The expected date is EndTime formatted as yyyy-MM-dd in the default time zone.
        assertEquals(new java.text.SimpleDateFormat("yyyy-MM-dd").format(AuthStore.authInfo.user.EndTime), text(page, R.id.expire_time));
    }

    @Test
    public void statusAndTimeLeftRules() {
        AccountFragment account = userPage(start()).accountFragment;
        long now = System.currentTimeMillis();
        // In these cases, 5.5 hours ahead reads as 5 hours and a past end time reads as 0 hours.
        // EndTime 0 reads No limit, and service type 1 reads Demo service. Only status 0 is
        // expected in red.
        Object[][] cases = { // status, end time, service type, status text, red, end date or notice
                {0, now + 5 * HOUR + HOUR / 2, 0, "Disabled", true, "5 hours left"},
                {-1, now - 50 * HOUR, 0, "Registered", false, "0 hours left"},
                {7, 0L, 0, "Enabled", false, "No limit"},
                {1, now + 50 * HOUR, 1, "Enabled", false, "Demo service"}};
        for (Object[] c : cases) {
            AuthStore.authInfo = account(c[1]);
            AuthStore.authInfo.user.user_status = (Integer) c[0];
            AuthStore.authInfo.service.type = (Integer) c[2];
            // The same page is shown again after each case replaces AuthStore.authInfo.
            account.refreshAccountInfo();
            assertEquals(c[3], account.userStatusView.getText().toString());
            assertEquals(c[4], account.userStatusView.getCurrentTextColor() == Color.RED);
            // No limit is checked in the end-time view, and the other texts are checked in the
            // notice view.
            TextView shown = c[5].equals("No limit") ? account.expireTimeView : account.expireNoticeView;
            assertEquals(c[5], shown.getText().toString());
        }
    }

    @Test
    public void outsideTvModeTheLogoutButtonAndServicePeriodCanBeHidden() {
        // These flags are set before start() so the page is built with them.
        AppConfig.showServicePeriod = false;
        AppConfig.isTvMode = false;
        AccountFragment account = userPage(start()).accountFragment;
        assertEquals(View.GONE, account.servicePeriodPanel.getVisibility());
        // Even when asked to show it, the logout button stays hidden outside TV mode.
        account.updateLogoutVisibility(true);
        assertEquals(View.GONE, account.logoutButton.getVisibility());
        assertTrue(account.serviceNameView.isFocusable());
    }

    @Test
    public void logoutLeavesAnEmptyLoginForm() {
        AuthStore.authInfo = account(0);
        SessionHolder.session = "s";
        // A cached answer that logout is expected to clear.
        CacheManager.INSTANCE.entries.put("url", "answer");
        storeLoginCode(0);
        UserFragment user = userPage(start());
        user.loginFragment.usernameEdit.setText("alice");
        user.accountFragment.logoutButton.performClick();
        assertTrue(CacheManager.INSTANCE.entries.isEmpty());
        assertNull(SessionHolder.session);
        assertNull(AuthStore.authInfo);
        // getInt is expected to return its default, so no login code remains stored.
        assertEquals(-65535, AppUtils.getInt(ViewIds.loginCodeKey, -65535));
        assertEquals(0, user.viewPager.getCurrentItem());
        assertEquals("", user.loginFragment.usernameEdit.getText().toString());
    }

    @Test
    public void dpadOnTheAccountPage() {
        SopCast activity = start();
        ((RadioButton) activity.findViewById(R.id.menu_setting)).setChecked(true);
        AccountFragment account = userPage(activity).accountFragment;
        View logout = account.logoutButton;
        // Up, right and left on the logout button must be consumed. Afterwards the menu radio is
        // expected to be checked and focused.
        int[] swallowed = {KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_LEFT};
        for (int key : swallowed)
            assertTrue(logout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key)));
        assertTrue(activity.menuRadio.isChecked() && activity.menuRadio.isFocused());
        account.updateLogoutVisibility(false);
        assertEquals(View.GONE, logout.getVisibility());
        account.updateLogoutVisibility(true);
        assertEquals(View.VISIBLE, logout.getVisibility());
    }
}
