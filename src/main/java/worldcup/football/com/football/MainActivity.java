/*
 * Shows either a countdown or a web view, chosen by the "home_page" value read from the Firebase
 * Realtime Database node "FootballApp". onCreate inflates the layout, loads a banner ad, starts a
 * CountDownTimer that writes days, hours, minutes and seconds into four text views, and launches a
 * background task that fetches a page with Jsoup and loads one of its div elements into the web
 * view as HTML. The database listener and updateFirebase both use the same rule to toggle which
 * layout is visible, and onDestroy cancels the timer.
 */
package worldcup.football.com.football;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.format.Time;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

import worldcup.football.com.football.listener.FirebaseInterface;

public class MainActivity extends AppCompatActivity implements FirebaseInterface {
    private TextView days;
    private TextView hours;
    private TextView minutes;
    private TextView seconds;
    private int mDisplaySeconds;
    private int mDisplayMinutes;
    private int mDisplayHours;
    private int mDisplayDays;
    private WebView mWebView;
    /**
     * The two containers are shown one at a time: each branch that makes one VISIBLE sets the
     * other to GONE.
     */
    private RelativeLayout countDownLayout, webViewLayout;
    /**
     * These start as empty strings and are overwritten by each snapshot or updateFirebase call;
     * getValue returns null when a child is absent.
     */
    private String homePage = "", webUrl = "";
    Time conferenceTime = new Time(Time.getCurrentTimezone());
    int hour = 14, minute = 29, second = 0;
    int monthDay = 12, month = 5, year;
    Long milliseconds, startTime, diff;
    CountDownTimer mCountDownTimer;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // All setup steps sit in one try, so an exception in any step is logged and every later
        // step is skipped.
        try{
            super.onCreate(savedInstanceState);
            setContentView(R.layout.activity_main);
            MobileAds.initialize(this,
                    "ca-app-pub-XXXXXXXXXXXXXXXX~XXXXXXXXXX");
            mAdView = findViewById(R.id.adView);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);
            days = findViewById(R.id.days);
            hours = findViewById(R.id.hours);
            minutes = findViewById(R.id.minutes);
            seconds = findViewById(R.id.seconds);
            mWebView = findViewById(R.id.webView);
            countDownLayout = findViewById(R.id.countDownTimer);
            webViewLayout = findViewById(R.id.webContainer);
            // The countdown is shown by default until the first database snapshot decides
            // otherwise.
            countDownLayout.setVisibility(View.VISIBLE);
            webViewLayout.setVisibility(View.GONE);
            // The timer and the fetch start before the listener is registered, so both run
            // whichever layout the database later selects.
            startCountdown();
            new AsyncTaskRunner().execute();

            FirebaseDatabase database = FirebaseDatabase.getInstance();
            DatabaseReference myRef = database.getReference("FootballApp");

            // Firebase calls this once with the current data and again on each change under the
            // node, on the main thread, so it can touch views directly.
            myRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    homePage = dataSnapshot.child("home_page").getValue(String.class);
                    webUrl = dataSnapshot.child("web_url").getValue(String.class);
                    // Any value other than exactly "timer", including null when home_page is
                    // missing, shows the web view.
                    if ("timer".equals(homePage)) {
                        webViewLayout.setVisibility(View.GONE);
                        countDownLayout.setVisibility(View.VISIBLE);

                    } else {
                        webViewLayout.setVisibility(View.VISIBLE);
                        countDownLayout.setVisibility(View.GONE);
                    }
                    Log.e("TAG", "Value is: " + homePage);
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    Log.w("TAG", "Failed to read value.", error.toException());
                }
            });

        }catch (Exception e){
            Log.e("Exception iss","Exception iss"+e);
        }



    }

    /**
     * Applies values pushed through FirebaseInterface using the same rule as the database
     * listener; it changes view visibility, so it must run on the main thread.
     */
    @Override
    public void updateFirebase(String homePage, String webUrl) {
        this.homePage = homePage;
        this.webUrl = webUrl;
        if ("timer".equals(homePage)) {
            webViewLayout.setVisibility(View.GONE);
            countDownLayout.setVisibility(View.VISIBLE);

        } else {
            webViewLayout.setVisibility(View.VISIBLE);
            countDownLayout.setVisibility(View.GONE);
        }
        Log.e("Firebase info iss","Firebase Info"+homePage+"/"+webUrl);
    }

    /**
     * Computes the milliseconds left until a fixed end timestamp and drives a CountDownTimer with
     * that length and one-second ticks.
     */
    public void startCountdown(){
        SimpleDateFormat formatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss");
        // Non-lenient parsing rejects out-of-range fields instead of rolling them into the next
        // unit; the string is read in the device's default time zone.
        formatter.setLenient(false);

        String newTime = "14.06.2018, 00:05:36";// End aTime

        try {
            Date endDate  = formatter.parse(newTime);
            milliseconds = endDate.getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        startTime = System.currentTimeMillis();
        diff = milliseconds - startTime;



         // onTick runs on the main thread, which created the timer: once right after start and
         // then about every 1000 ms until diff has elapsed.
         mCountDownTimer = new CountDownTimer(diff, 1000) {

            public void onTick(long millisUntilFinished) {
                // Remaining seconds, split below into days, hours, minutes and seconds
                final Long remainingSeconds =
                        millisUntilFinished / 1000;

                // Example: 90061000 ms left gives 90061 s. 90061 / 86400 is 1 day, leaving 3661 s.
                // That is 1 hour, leaving 61 s, which is 1 minute and 1 second.
                String daysLeft = String.format("%d", remainingSeconds / 86400);
                days.setText(daysLeft);
                String hoursLeft = String.format("%d",
                        (remainingSeconds % 86400) / 3600);
                hours.setText(hoursLeft);

                String minutesLeft = String.format("%d",
                        ((remainingSeconds % 86400) % 3600 / 60));
                minutes.setText(minutesLeft);

                String secondsLeft = String.format("%d",
                        ((remainingSeconds % 86400) % 3600) % 60);

                seconds.setText(secondsLeft);
            }

            // Nothing happens when the time runs out; the text views keep the values from the last
            // tick.
            public void onFinish() {
            }
        }.start();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops further ticks from writing to views of a destroyed activity; the null
        // check covers onCreate failing before startCountdown ran.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Fetches the page off the main thread and hands the extracted HTML to the web view in
     * onPostExecute, which runs on the main thread.
     */
    private class AsyncTaskRunner extends AsyncTask<String, String, String> {

        private String resp;
        ProgressDialog progressDialog;

        @Override
        protected String doInBackground(String... params) {
            publishProgress("Sleeping..."); // Calls onProgressUpdate()
            try {
                String url = "http://www.eventcountdown.com/football-world-cup-countdown-clock.html#y_2018_m_6_d_14_h_0_mn_0_z_0_n_Russia%20Football%20World%20Cup%202018";
                // Connect to the web site
                Document document = Jsoup.connect(url).get();
                // Keeps only the div whose id is EventCountDownClock; toString gives its outer
                // HTML, or an empty string if nothing matched.
                Elements ele = document.select("div#EventCountDownClock");
                String finalString = ele.toString();
                Log.e("String iss","String iss"+finalString);
                resp = finalString;
            } catch (Exception e) {
                e.printStackTrace();
                // On failure the exception message becomes the result, so the web view shows that
                // text instead of the clock.
                resp = e.getMessage();
            }
            return resp;
        }

        @Override
        protected void onPostExecute(String result) {
            // execution of result of Long time consuming operation
            String mime = "text/html";

            // loadData treats the string as the page content itself, not as a URL to open.
            mWebView.loadData(result, mime, "UTF-8");

        }

    }
}
