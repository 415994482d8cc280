/*
 * Robolectric tests for the exit screen's grid of promoted apps and its two buttons. Each test
 * builds a fresh SYLAZA_Exit against a local MockWebServer. loadedGrid polls with Host.waitFor
 * until the grid has an adapter before reading it. The tests cover a good reply that includes this
 * app's own package, a body that is not JSON, an HTTP 500, and a device with no network.
 */
package sylaza.face.ageapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

/**
 * The remote list is served by a MockWebServer that the JVM's proxy settings point at, so no
 * request leaves this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class ExitTest {
    /**
     * A new server per test, started in serveList and shut down in stopServer.
     */
    private MockWebServer server;

    @Before
    public void serveList() throws Exception {
        server = new MockWebServer();
        server.start();
        // @Before runs ahead of each test, so the proxy is in place before any activity starts its
        // request.
        System.setProperty("http.proxyHost", server.getHostName());
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    @After
    public void stopServer() throws Exception {
        // Clearing the properties keeps later tests in the same JVM from sending requests to a
        // server that has been shut down.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.shutdown();
    }

    private static ListAdapter loadedGrid(SYLAZA_Exit exit) throws Exception {
        final GridView grid = exit.findViewById(R.id.gridView);
        // The grid has no adapter until the list has been handled, so reading it earlier would
        // give null.
        Host.waitFor(() -> grid.getAdapter() != null);
        return grid.getAdapter();
    }

    @Test
    public void gridShowsAppsNotInstalledAndYesClosesTheApp() throws Exception {
        // The reply holds package_label entries under data.posts: the first is this app's own
        // package, the second another app.
        server.enqueue(new MockResponse().setBody(
                "{\"data\":{\"posts\":[\"sylaza.face.ageapp_Face Age\",\"com.other.app_Other App\"]}}"));
        SYLAZA_Exit exit = Robolectric.buildActivity(SYLAZA_Exit.class).setup().get();
        ListAdapter grid = loadedGrid(exit);
        // takeRequest proves that the request went through the mock server, and its request line
        // carries this app's package as the package parameter of getappads.php.
        assertTrue(server.takeRequest().getRequestLine().contains("getappads.php?package=sylaza.face.ageapp"));
        // Of the two entries only the other app remains, so the entry for this app's own package
        // is left out.
        assertEquals(1, grid.getCount());

        View cell = grid.getView(0, null, exit.findViewById(R.id.gridView));
        assertEquals("Other App", ((TextView) cell.findViewById(R.id.tvappname)).getText().toString());
        cell.performClick();
        Intent store = shadowOf(exit).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.other.app", store.getDataString());

        // ivok is the yes button, and it must finish the activity.
        exit.findViewById(R.id.ivok).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void brokenOrFailedReplyLeavesTheGridEmptyAndNoGoesBack() throws Exception {
        // The two replies are used in order, one per pass of the loop. Each must still end with an
        // adapter set, because loadedGrid waits for one, but the adapter must be empty.
        server.enqueue(new MockResponse().setBody("not json"));
        server.enqueue(new MockResponse().setResponseCode(500));
        for (int i = 0; i < 2; i++) {
            SYLAZA_Exit exit = Robolectric.buildActivity(SYLAZA_Exit.class).setup().get();
            assertEquals(0, loadedGrid(exit).getCount());
            // ivcancel, the no button, must finish the exit screen as well.
            exit.findViewById(R.id.ivcancel).performClick();
            assertTrue(exit.isFinishing());
        }
    }

    @Test
    public void withoutNetworkNothingIsRequested() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the screen treat the device as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        SYLAZA_Exit exit = Robolectric.buildActivity(SYLAZA_Exit.class).setup().get();
        // The ad container rrad is hidden and a toast asks for a connection, and a request count
        // of zero shows that nothing reached the server.
        assertEquals(View.GONE, exit.findViewById(R.id.rrad).getVisibility());
        assertEquals("Please connect to Internet", ShadowToast.getTextOfLatestToast());
        assertEquals(0, server.getRequestCount());
    }
}
