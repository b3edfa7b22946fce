package com.evteza.pakistantv;

import static java.nio.charset.StandardCharsets.UTF_8;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evteza.pakistantv.app.AppController;
import com.evteza.pakistantv.model.Channel;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BooleanSupplier;

/**
 * The app's jobs through MainActivity, against the channel server stand-in: stubs/ served on
 * 127.0.0.1:8765 by the JDK's HTTP server.
 */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    private static final String URL = "http://127.0.0.1:8765/channels.json";
    private static final String VARIANT_URL = "http://127.0.0.1:8765/variant.json";
    /**
     * This is the expected order in stubs/channels.json. Tests compare whole lists, so the order
     * matters.
     */
    private static final List<String> TITLES =
            asList("GEO News", "ARY News", "PTV Home", "Geo Entertainment", "Hum TV");

    private static HttpServer server;
    /** Body of /variant.json: stubs/channels.json with one field changed. */
    private static volatile String variant;
    /** While set, every request is answered 503. */
    private static volatile boolean down;
    /** While a test holds it, requests wait for it before they are answered. */
    private static final ReentrantLock answering = new ReentrantLock();

    @BeforeClass
    public static void startServer() throws IOException {
        // A backlog of 0 takes the system default. If the port is already in use, this throws and
        // every test in the class fails.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/", exchange -> {
            // Locking and at once unlocking does no work, but it blocks the server thread while a
            // test holds answering, which keeps a request in flight.
            answering.lock();
            answering.unlock();
            String path = exchange.getRequestURI().getPath();
            // Any other path is read from stubs under the working directory. The query string is
            // ignored, so "?uncached" still serves channels.json.
            byte[] body = path.equals("/variant.json") ? variant.getBytes(UTF_8)
                    : Files.readAllBytes(Paths.get("stubs", path));
            // With down set, the same valid body still follows the 503, so only the status marks
            // the failure.
            exchange.sendResponseHeaders(down ? 503 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void serverUp() {
        // The flag is static and outlives each test, so a test that failed while the server was
        // down would otherwise leak it.
        down = false;
    }

    /** MainActivity from the manifest's launcher intent, against the server that channels.url names. */
    static MainActivity launch() {
        return start().get();
    }

    private static ActivityController<MainActivity> start() {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        // setup() runs create, start, postCreate, resume and visible, so the activity is resumed
        // and visible before this returns.
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private static MainActivity launch(String url) {
        // The property stays set for the whole JVM, so a later launch() with no argument reuses
        // the last URL given.
        System.setProperty("channels.url", url);
        return launch();
    }

    private static MainActivity launchVariant(String field, String value) throws IOException {
        serveVariant(field, value);
        return launch();
    }

    private static void serveVariant(String field, String value) throws IOException {
        // Only a field written exactly as "field": "" is replaced. For example, ("launchMode",
        // "play") gives "launchMode": "play". Other spacing leaves the file unchanged.
        variant = new String(Files.readAllBytes(Paths.get("stubs", "channels.json")), UTF_8)
                .replace("\"" + field + "\": \"\"", "\"" + field + "\": \"" + value + "\"");
        System.setProperty("channels.url", VARIANT_URL);
    }

    /** Runs the main looper, 10 ms of its clock at a time, until done or 3 s have passed. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This runs at most 300 rounds of 10 ms, about 3 s. The sleep lets the HTTP threads work,
        // and idleFor runs what they posted to the main looper.
        for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        }
        // Asserting after the loop makes a timeout fail the test instead of returning quietly.
        assertTrue(done.getAsBoolean());
    }

    static ListView loaded(Activity activity) throws InterruptedException {
        ListView list = activity.findViewById(R.id.lv_channels);
        // An adapter that is still empty after about 3 s fails the test.
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // Reads the adapter's current items, so after filtering it lists only the matches.
            titles.add(((Channel) list.getItemAtPosition(i)).getTitle());
        }
        return titles;
    }

    private static boolean logged(String tag, String message) {
        // ShadowLog records each Log call's tag and message, which is how the ad stubs' calls are
        // seen.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(log -> log.msg.equals(message));
    }

    private static void idleAdDelay() {
        // Advances the main looper's clock 800 ms. The ad tests expect no ad logged before this
        // and one after.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
    }

    @Test
    public void launcherStartsMainActivityWithChannelList() {
        MainActivity activity = launch(URL);
        assertTrue(activity.findViewById(R.id.lv_channels).isShown());
        assertNotNull(MainActivity.typeface);
    }

    @Test
    public void loadShowsEveryChannelWithLogoOrLetter() throws InterruptedException {
        MainActivity activity = launch(URL);
        ListView list = loaded(activity);
        assertEquals(TITLES, titles(list));
        // The progress bar must be gone once rows are shown, and no dialog may be up.
        assertEquals(View.GONE, activity.findViewById(R.id.firstProgressBar).getVisibility());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // Expects row 0's logo to load into a BitmapDrawable. Row 1, "ARY News", shows the letter
        // "A" instead.
        ImageView logo = list.getChildAt(0).findViewById(R.id.iv_logo);
        waitFor(() -> logo.getDrawable() instanceof BitmapDrawable);
        assertEquals("A", ((TextView) list.getChildAt(1).findViewById(R.id.tv_logo)).getText().toString());
    }

    @Test
    public void serverDownShowsCachedListElseRetryLoads() throws InterruptedException {
        // The first launch loads the list. The second launch, against a server answering 503, must
        // still show the same titles.
        loaded(launch(URL));
        down = true;
        assertEquals(TITLES, titles(loaded(launch())));

        // The query string makes a URL not loaded before, so only the retry view may appear.
        MainActivity uncached = launch(URL + "?uncached");
        View retry = uncached.findViewById(R.id.rl_retry);
        waitFor(() -> retry.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, uncached.findViewById(R.id.lv_channels).getVisibility());

        down = false;
        // Once the server is back, the retry button must reload the list and hide the retry view.
        uncached.findViewById(R.id.bt_retry).performClick();
        assertEquals(TITLES, titles(loaded(uncached)));
        assertEquals(View.GONE, retry.getVisibility());
    }

    @Test
    public void searchFiltersByTitleAndTapOpensFilteredChannel() throws InterruptedException {
        MainActivity activity = launch(URL);
        ListView list = loaded(activity);
        EditText search = (EditText) activity.findViewById(R.id.et_search);

        // "geo" keeps "GEO News" and "Geo Entertainment", so matching ignores case.
        search.setText("geo");
        assertEquals(asList("GEO News", "Geo Entertainment"), titles(list));
        // Position 1 is now "Geo Entertainment", not "ARY News", so the click must use the
        // filtered items.
        shadowOf(list).performItemClick(1);
        Channel opened = (Channel) shadowOf(activity).getNextStartedActivity().getSerializableExtra("channel");
        assertEquals("Geo Entertainment", opened.getTitle());

        search.setText("");
        assertEquals(TITLES, titles(list));
    }

    private static void assertTapOnSecondRowOpens(String launchMode, Class<? extends Activity> screen)
            throws IOException, InterruptedException {
        MainActivity activity = launchVariant("launchMode", launchMode);
        shadowOf(loaded(activity)).performItemClick(1);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());

        // Builds the target from the very intent the click produced, which checks the "channel"
        // extra that DetailActivity reads.
        Activity shown = Robolectric.buildActivity(screen, intent).setup().get();
        assertEquals("ARY News", ((TextView) shown.findViewById(R.id.tv_title)).getText().toString());
    }

    @Test
    public void tapOpensDetailActivity() throws IOException, InterruptedException {
        // Replacing "" with "" leaves launchMode empty, as channels.json serves it.
        assertTapOnSecondRowOpens("", DetailActivity.class);
    }

    @Test
    public void tapInPlayModeOpensInfoActivity() throws IOException, InterruptedException {
        assertTapOnSecondRowOpens("play", InfoActivity.class);
    }

    @Test
    public void updateDialogOkOpensUpdateLink() throws IOException, InterruptedException {
        String link = "http://127.0.0.1:8765/update.apk";
        MainActivity activity = launchVariant("updateUrl", link);
        loaded(activity);

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.update_dialog_ok),
                dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // The button's click is handled through the main looper, so idle() runs it before the
        // started intent is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(link, view.getDataString());
    }

    @Test
    public void leavingBeforeUpdateArrivesDropsIt() throws IOException, InterruptedException {
        serveVariant("updateUrl", "http://127.0.0.1:8765/update.apk");
        List<Object> finished = new ArrayList<>();
        // Records each request the queue reports finished, so the test can wait until the held
        // request is done.
        AppController.getInstance().getRequestQueue().addRequestFinishedListener(finished::add);
        // Taking the lock before start keeps the server from answering until the activity is
        // destroyed.
        answering.lock();
        try {
            ActivityController<MainActivity> controller = start();
            // True once the server thread blocks on the lock, which shows the request has arrived.
            waitFor(answering::hasQueuedThreads);
            controller.pause().stop().destroy();
        } finally {
            // Unlocking in finally means a throw above cannot leave every later request waiting.
            answering.unlock();
        }
        waitFor(() -> !finished.isEmpty());
        // An update that arrives after the activity is gone must not open a dialog.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void startAppChoiceIsSavedAndShownAfterDelay() throws IOException, InterruptedException {
        MainActivity activity = launchVariant("adsChoice", "startapp");
        loaded(activity);
        assertEquals("startapp", activity.getSharedPreferences("AdsChoice", Context.MODE_PRIVATE)
                .getString("ads_choice", null));
        // No ad may show before the delay has passed.
        assertFalse(logged("StartAppAd", "showAd"));

        idleAdDelay();
        assertTrue(logged("StartAppAd", "showAd"));
        assertTrue(logged("StartAppAd", "loadAd"));
        // Only one ad service may be used per launch.
        assertFalse(logged("MobileCore", "showInterstitial"));
    }

    @Test
    public void otherAdChoiceShowsMobileCoreInterstitial() throws InterruptedException {
        // With adsChoice served as anything other than "startapp", MobileCore's interstitial is
        // expected after the delay.
        loaded(launch(URL));
        idleAdDelay();
        assertTrue(logged("MobileCore", "showInterstitial"));
        assertFalse(logged("StartAppAd", "showAd"));
    }
}
