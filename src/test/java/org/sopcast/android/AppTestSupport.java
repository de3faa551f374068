/*
 * Base for the Robolectric tests. Before each test it resets the static sign-in, update-check and
 * display flags and clears the OkGo cache; after each test it stops any server that was started.
 * serve() points the main server URL at an HTTP server over a temporary folder, so files a test
 * writes there become server answers. start() builds the main activity through its normal
 * lifecycle, and waitFor lets asynchronous answers reach the main looper.
 */
package org.sopcast.android;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lzy.okgo.cache.CacheManager;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.client.core.auth.AuthStore;
import app.client.core.auth.SessionHolder;
import app.client.tv.AppConfig;
import app.ui.fragments.UserFragment;
import standin.ServiceServer;

// The app started as a user starts it, and the service stand-in on a free port.
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestSupport {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    public HttpServer server;

    @Before
    public void resetStatics() {
        AuthStore.authInfo = null;
        SessionHolder.session = null;
        SopCast.manualUpdateCheck = false;
        AppConfig.isTvMode = true;
        AppConfig.showServicePeriod = true;
        // Empties OkGo's stored cache so that no entries from an earlier test remain.
        CacheManager.INSTANCE.clear();
    }

    @After
    public void stopServer() {
        if (server != null)
            server.stop(0);
    }

    // Serves the test's folder as the main server.
    public File serve() throws Exception {
        server = ServiceServer.start(folder.getRoot(), 0);
        // Port 0 lets the system pick a port, so the real one is read back; only index 0 changes,
        // so the stored SERVER index must be 0 for requests to reach it.
        AppConfig.serverUrls[0] = "http://127.0.0.1:" + server.getAddress().getPort();
        return folder.getRoot();
    }

    public static SopCast start() {
        return Robolectric.setupActivity(SopCast.class);
    }

    public static UserFragment userPage(SopCast activity) {
        return (UserFragment) activity.fragmentPager.fragments.get(0);
    }

    // Runs the main looper until the condition holds: answers come from other threads.
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Polls up to 1000 times at 10 ms, about ten seconds, idling the main looper each round so
        // posted callbacks run; the final assert fails the test if the condition never held.
        for (int k = 0; k < 1000 && !condition.getAsBoolean(); k++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }
}
