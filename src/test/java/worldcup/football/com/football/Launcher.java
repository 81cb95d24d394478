/*
 * Shared helpers for FootballAppTest plus a runnable test. write puts both values into the stub
 * database and idles the main looper so listeners have run. start builds MainActivity with its
 * background downloads held, runs them, then idles so their results reach the screen. run prints
 * what the screen holds for the given properties.
 */
package worldcup.football.com.football;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.firebase.database.FirebaseDatabase;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The app's start, with Robolectric as Android: writes -Dhome_page and -Dweb_url into the "FootballApp"
 * node as the database console would, starts the app and prints what the screen holds. Run by the
 * README's start command; the plain test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    /** Starts MainActivity as Android does (the manifest's application already runs) and waits for its page download. */
    static MainActivity start() {
        PausedExecutorService downloads = new PausedExecutorService();
        // AsyncTask work queues here instead of on background threads; this must be set before
        // setup starts the download.
        ShadowPausedAsyncTask.overrideExecutor(downloads);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Runs the queued download on this thread; the idle then delivers its main-thread result
        // and any posted database callbacks.
        downloads.runAll();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    static void write(String homePage, String webUrl) {
        // Replaces the whole node, so keys other than these two are dropped; Map.of throws
        // NullPointerException on a null argument, so neither may be null.
        FirebaseDatabase.getInstance().getReference("FootballApp")
                .setValue(Map.of("home_page", homePage, "web_url", webUrl));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void run() {
        write(System.getProperty("home_page", "timer"), System.getProperty("web_url", ""));
        MainActivity activity = start();
        boolean timer = activity.findViewById(R.id.countDownTimer).getVisibility() == View.VISIBLE;
        System.out.println("shown: " + (timer ? "countDownTimer" : "webContainer"));
        System.out.println("countdown: " + text(activity, R.id.days) + " days, " + text(activity, R.id.hours) + " hours, "
                + text(activity, R.id.minutes) + " minutes, " + text(activity, R.id.seconds) + " seconds");
        WebView webView = activity.findViewById(R.id.webView);
        System.out.println("web view HTML: " + shadowOf(webView).getLastLoadData().data);
    }
}
