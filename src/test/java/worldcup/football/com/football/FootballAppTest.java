/*
 * Robolectric tests: each sets home_page and web_url in the in-memory "FootballApp" node through
 * Launcher and starts MainActivity. Then it checks which of the countdown and web container is
 * visible, what the countdown reads against Robolectric's clock, and what HTML the web view gets.
 * Idling the looper after writes and starts lets posted database callbacks and download results
 * reach the activity before the asserts.
 */
package worldcup.football.com.football;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static worldcup.football.com.football.Launcher.start;
import static worldcup.football.com.football.Launcher.text;
import static worldcup.football.com.football.Launcher.write;

import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;

import com.google.firebase.database.FirebaseDatabase;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import worldcup.football.com.football.application.ApplicationClass;

/** MainActivity reads Robolectric's clock, which the tests set. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "worldcup.football")
public class FootballAppTest {

    @Before
    public void timer() {
        // Each test starts from home_page "timer" and an empty web_url, whatever an earlier test
        // wrote.
        write("timer", "");
    }

    private static void assertShown(MainActivity activity, boolean timer) {
        // timer true means countdown VISIBLE and web container GONE; false, the reverse.
        assertEquals(timer ? View.VISIBLE : View.GONE, activity.findViewById(R.id.countDownTimer).getVisibility());
        assertEquals(timer ? View.GONE : View.VISIBLE, activity.findViewById(R.id.webContainer).getVisibility());
    }

    @Test
    public void launchShowsTheCountdown() {
        MainActivity activity = start();
        assertTrue(RuntimeEnvironment.getApplication() instanceof ApplicationClass);
        assertNotNull(activity.getSupportActionBar());
        assertShown(activity, true);
        assertTrue(ShadowLog.getLogsForTag("Exception iss").isEmpty());
    }

    private static long shownSeconds(MainActivity activity) {
        // For example, 1 day, 1 hour, 1 minute and 1 second fold back to 86400 + 3600 + 60 + 1 =
        // 90061.
        return Long.parseLong(text(activity, R.id.days)) * 86400 + Long.parseLong(text(activity, R.id.hours)) * 3600
                + Long.parseLong(text(activity, R.id.minutes)) * 60 + Long.parseLong(text(activity, R.id.seconds));
    }

    @Test
    public void countdownShowsTheTimeLeftEachSecondUntilTheEnd() throws Exception {
        long end = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss").parse("14.06.2018, 00:05:36").getTime();
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // 90061500 ms is 1 d 1 h 1 min 1.5 s before the end; the half second is dropped, so 90061
        // shows.
        SystemClock.setCurrentTimeMillis(end - 90061500);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(86400 + 3600 + 60 + 1, shownSeconds(controller.get()));
        // Idling advances the clock and runs the ticks, so five seconds later it shows 90056.
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(90056, shownSeconds(controller.get()));
        controller.destroy();
        // Once destroyed, the activity stops ticking, so the value stays at 90056.
        looper.idleFor(Duration.ofSeconds(5));
        assertEquals(90056, shownSeconds(controller.get()));
        // With 2.5 s left, 8 s of idling ends at 0, never below.
        SystemClock.setCurrentTimeMillis(end - 2500);
        MainActivity activity = start();
        looper.idleFor(Duration.ofSeconds(8));
        assertEquals(0, shownSeconds(activity));
        SystemClock.setCurrentTimeMillis(end + 1000);
        assertEquals(0, shownSeconds(start()));
    }

    @Test
    public void onlyExactlyTimerShowsTheCountdown() {
        MainActivity activity = start();
        // Matching is case-sensitive: "Timer" shows the web container.
        write("Timer", "");
        assertShown(activity, false);
        write("timer", "");
        assertShown(activity, true);
        // A deleted home_page also hides the countdown; idling runs the posted listener call.
        FirebaseDatabase.getInstance().getReference("FootballApp/home_page").setValue(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(activity, false);
    }

    @Test
    public void applicationKeepsTheLatestValues() {
        write("web", "http://example.org/");
        ApplicationClass application = (ApplicationClass) RuntimeEnvironment.getApplication();
        assertEquals("web", application.homePage);
        assertEquals("http://example.org/", application.webUrl);
    }

    @Test
    public void updateFirebaseHandsTheStoredValuesToMainActivity() {
        MainActivity activity = start();
        // A fresh ApplicationClass on the activity switches it to the web container at once,
        // though the database still holds "timer".
        new ApplicationClass(activity, activity).updateFirebase();
        assertShown(activity, false);
    }

    /** The HTML the web view gets when the page download reaches a server serving page, or nothing when page is null. */
    private static String webViewHtml(String page) throws Exception {
        // Port 0 picks a free loopback port.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            byte[] body = page.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        // Routes the app's HTTP download through this server as its proxy, so any URL it fetches
        // gets page.
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        server.start();
        // Stopping the server before the download makes the connection refused, so the handler
        // never runs.
        if (page == null) {
            server.stop(0);
        }
        try {
            WebView webView = start().findViewById(R.id.webView);
            // The HTML from the web view's last loadData call, as Robolectric's shadow records it.
            return shadowOf(webView).getLastLoadData().data;
        } finally {
            server.stop(0);
        }
    }

    @Test
    public void webViewGetsThePagesCountdownBlock() throws Exception {
        String block = "<div id=\"EventCountDownClock\">\n 12 days\n</div>";
        // Only the EventCountDownClock div, kept exactly, reaches the web view. A page without it
        // gives "", and a refused connection gives the exception's message.
        assertEquals(block, webViewHtml("<html><body><p>News</p>" + block + "<div>Ads</div></body></html>"));
        assertEquals("", webViewHtml("<html><body><p>News</p></body></html>"));
        assertEquals("Connection refused", webViewHtml(null));
    }
}
