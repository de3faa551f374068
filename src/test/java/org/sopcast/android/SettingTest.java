/*
 * Exercises the settings page through the started activity: rows that cycle and persist values,
 * focus arrows and left-key navigation, the about dialog, and the update flow against the local
 * server. serveUpdate writes a small APK file and an update.json that names the given version code
 * and points its url at that APK on the same server. Dialog and toast checks read the newest ones
 * shown, through Robolectric shadows.
 */
package org.sopcast.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import app.client.tv.update.UpdateManager;
import app.ui.fragments.SettingFragment;

public class SettingTest extends AppTestSupport {
    SopCast activity;

    SettingFragment settings() {
        // Starts a fresh activity on every call and clicks the settings menu button, so a second
        // call acts like a restart that re-reads stored settings.
        activity = start();
        ((RadioButton) activity.findViewById(R.id.menu_setting)).performClick();
        return activity.settingFragment;
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        return ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
    }

    void serveUpdate(int versionCode) throws Exception {
        File root = serve();
        Files.write(root.toPath().resolve("app.apk"), "apk bytes".getBytes());
        // Gson accepts the unquoted keys and single quotes; incompatibleVersion is absent, so it
        // parses as 0.
        Files.write(root.toPath().resolve("update.json"), String.format("{release:{versionName:'2.0',versionCode:%d,"
                + "changeLog:'Faster',url:'%s/app.apk'}}", versionCode, app.client.tv.AppConfig.serverUrls[0]).getBytes());
    }

    @Test
    public void rowsCycleAndSurviveARestart() {
        SettingFragment settings = settings();
        // One click each on auto-start and player, and two on server: from main to backup 1, then
        // to backup 2.
        View[] clicks = {settings.autoStartLayout, settings.serverLayout, settings.serverLayout, settings.playerLayout};
        for (View row : clicks)
            row.performClick();
        // The player click updates the static playerType straight away.
        assertEquals(1, SopCast.playerType);
        // A second start re-reads stored values, which is why the rows still show the chosen
        // settings.
        settings = settings();
        assertEquals("Power-on play: On", settings.autoStartText.getText().toString());
        assertEquals("Server: backup 2", settings.serverText.getText().toString());
        assertEquals("Player: exo", settings.playerText.getText().toString());
        assertEquals("Current version:1.0", settings.updateText.getText().toString());
        settings.serverLayout.performClick();
        // One more click wraps the server from backup 2 back to main.
        assertEquals("Server: main", settings.serverText.getText().toString());
    }

    @Test
    public void focusShowsTheArrowsAndLeftGoesToTheMenu() {
        SettingFragment settings = settings();
        settings.serverLayout.requestFocus();
        assertEquals(View.VISIBLE, settings.serverLeft.getVisibility());
        // Focus moving to another row hides the previous row's arrows.
        settings.playerLayout.requestFocus();
        assertEquals(View.INVISIBLE, settings.serverRight.getVisibility());
        // Left on a settings row is consumed and moves focus to the side menu.
        assertTrue(settings.playerLayout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        assertTrue(activity.menuView.hasFocus());
    }

    @Test
    public void aboutDialogOpensAndCloses() {
        settings().aboutUsLayout.performClick();
        assertEquals(activity.getString(R.string.about_us_text), message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button click dismisses through a posted message, so the looper must run before the
        // dialog reads as closed.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog().isShowing());
    }

    @Test
    public void aNewerVersionIsDownloadedAndInstalled() throws Exception {
        // Version code 2 is above the build's 1, so the update dialog appears.
        serveUpdate(2);
        settings().updateLayout.performClick();
        waitFor(() -> dialog() != null);
        // The message joins the release's versionName and changeLog.
        assertEquals("Latest version: 2.0\nFaster", message());
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The positive button downloads the APK into the cache folder and then starts an install
        // intent for it.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("content://provider.tvapp.example/apk/app.apk", install.getData().toString());
        // The cached file holds exactly the bytes the server served.
        assertEquals("apk bytes", new String(Files.readAllBytes(new File(activity.getCacheDir(), "app.apk").toPath())));
    }

    @Test
    public void nothingNewerOrNoServerSaysSoInAToast() throws Exception {
        // Version 1 equals the build code, so the click must count as a manual check for the
        // "latest" toast to appear.
        serveUpdate(1);
        settings().updateLayout.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals(activity.getString(R.string.update_latest), ShadowToast.getTextOfLatestToast());
        // With the server stopped the request fails, giving the failure toast and never an update
        // dialog.
        server.stop(0);
        activity.settingFragment.updateLayout.performClick();
        waitFor(() -> ShadowToast.shownToastCount() == 2);
        assertEquals(activity.getString(R.string.update_failed), ShadowToast.getTextOfLatestToast());
        assertNull(dialog());
    }

    @Test
    public void laterIsOfferedOnlyAboveTheIncompatibleVersion() throws Exception {
        serveUpdate(2);
        SettingFragment settings = settings();
        settings.updateLayout.performClick();
        waitFor(() -> dialog() != null);
        // Each row pairs incompatibleVersion with the expected "later" visibility: at 0 the build
        // code 1 is above it, so "later" shows; at 1 or 3 the build is at or below it, so "later"
        // is hidden.
        int[][] incompatibleAndLater = {{0, View.VISIBLE}, {1, View.GONE}, {3, View.GONE}};
        for (int[] c : incompatibleAndLater) {
            UpdateManager.updateInfo.incompatibleVersion = c[0];
            // Reopens the dialog with the edited updateInfo; dialog() then returns this newest
            // one.
            settings.showUpdateDialog();
            assertEquals(c[1], dialog().getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
        }
    }
}
