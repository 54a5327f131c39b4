/*
 * Base class for the Robolectric tests: before each test it starts a fresh ApiServer and seeds
 * base_url in the same prefs file AppSettings reads, so the app's requests go to it, and after
 * each test it stops the server. goOffline and await let subclasses drop the network and wait for
 * replies from background threads.
 */
package tellezo.moteapp;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import apistub.ApiServer;

/**
 * Starts the API stand-in on a free port and points the base URL setting at it.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTest {
    protected ApiServer server;
    protected Context context;
    protected SharedPreferences prefs;

    @Before
    public void startServer() throws Exception {
        // Each test gets a new server built from the same data file, so no state carries over
        // between tests.
        server = new ApiServer(0, "stubs/server/data.json");
        context = RuntimeEnvironment.getApplication();
        prefs = context.getSharedPreferences("moteapp", Context.MODE_PRIVATE);
        // Ends with a slash so a relative path joined to it, such as login, forms a complete URL.
        prefs.edit().putString("base_url", "http://127.0.0.1:" + server.port() + "/").commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected void goOffline() {
        // A null active network makes NetworkChecker.isConnected return false.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds, for at most five seconds. */
    protected void await(BooleanSupplier condition) throws InterruptedException {
        // 250 polls of 20 ms give the five-second limit, and each pass idles the main looper so
        // replies posted from background threads get delivered.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Checks once more after the loop, so a condition met on the last pass still passes.
        if (!condition.getAsBoolean()) throw new AssertionError("timed out");
    }
}
