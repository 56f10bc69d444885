/*
 * Tests the app's launch through SplashActivity against a StubServer. launch builds the launcher's
 * activity, waits for the screen it starts and tears it down. The tests then read the database
 * through column and the preferences through SpUtil. The first launch must import config.json's
 * daily and weekly pictures and store the server's HTTP date together with values derived from it.
 * A second launch keeps the rows and brings in daily package 1, and resetting the reinsert flag
 * imports again without duplicate level rows. A saved leave state reopens ColorActivity, and with
 * no network or no server the launch still reaches home with the offline time constants. @Before
 * gives each test a fresh process, and @After stops the server only when the test started one.
 */
package elmefen.pixelly;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;
import java.util.zip.ZipFile;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.SplashActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The start: SplashActivity's catalogue import, its network-time check and daily package through
 * the stand-ins, the warm start, the return to an unfinished drawing, and the start without
 * network or server.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {
    private Application app;
    /**
     * Stays null in tests without a server, such as withoutServerSplashStillOpensHome; stopServer
     * checks for that.
     */
    private StubServer server;

    @Before
    public void fresh() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void firstStartImportsCatalogueAndNetTimeThenOpensHome() throws Exception {
        server = Host.startServer();
        // launch returns the intent the splash started, and its component must be the home
        // activity.
        assertEquals(MainActivityX.class.getName(), launch().getComponent().getClassName());

        // The expected catalogue is read from the same config.json asset the app imports: every
        // daily Name plus the first weekly set's img entries.
        JsonObject config = JsonParser.parseReader(new InputStreamReader(app.getAssets().open("config.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        Set<String> pictures = new HashSet<>();
        for (JsonElement daily : config.getAsJsonArray("daily")) {
            pictures.add(daily.getAsJsonObject().get("Name").getAsString());
        }
        JsonObject week = config.getAsJsonArray("weekly").get(0).getAsJsonObject();
        List<String> weekImages = new ArrayList<>();
        for (JsonElement img : week.getAsJsonArray("img")) {
            weekImages.add(img.getAsString());
        }
        pictures.addAll(weekImages);
        // Both tables must hold exactly these names. The comparison is between sets, so order and
        // repeated rows are not checked here.
        assertEquals(pictures, new HashSet<>(column("select image_name from image_db_table")));
        assertEquals(pictures, new HashSet<>(column("select image_level from image_level_table")));
        // config.json's "modify" entry sets cat_1's price; the weekly set is stored with its pictures
        assertEquals("[10]", column("select image_price from image_db_table where image_name=?", "cat_1").toString());
        // The weekly row keeps its pictures joined with "|" in config order: images a, b and c
        // give "a|b|c", which the list prints as [a|b|c].
        assertEquals("[" + String.join("|", weekImages) + "]", column("select weekly_img from weekly_table where weekly_name=?",
                week.get("name").getAsString()).toString());
        // Exactly six pictures are flagged new after the first import.
        assertEquals(6, column("select image_name from image_db_table where image_isnew=?", "1").size());

        // the stand-in's time reached the app: stored, the day's countdown and the month's calendar made from it
        String netTime = SpUtil.getString("current_net_time");
        // The stored time is parsed as an HTTP date in GMT. Locale.US keeps the day and month
        // names in English whatever the default locale is.
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        long time = http.parse(netTime).getTime();
        // The server's clock and the test's may differ by up to two minutes.
        assertTrue(netTime, Math.abs(time - Instant.now().toEpochMilli()) < 120_000);
        assertEquals(netTime, SpUtil.getString("daily_check_last_updatetime"));
        // The countdown is what remains of the GMT day: a time 3,600,000 ms past midnight leaves
        // 86,400,000 − 3,600,000 = 82,800,000 ms.
        assertEquals(86_400_000L - time % 86_400_000L, SpUtil.getLong("daily_check_remain_time", 0));
        Calendar gmt = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
        gmt.setTimeInMillis(time);
        // Calendar months count from 0, hence the +1, and the key has no zero padding: month index
        // 2 is written as year-3.
        String month = gmt.get(Calendar.YEAR) + "-" + (gmt.get(Calendar.MONTH) + 1);
        assertEquals(month, SpUtil.getString("before_years"));
        assertEquals(gmt.get(Calendar.DAY_OF_MONTH), SpUtil.getInt("before_today", 0));
        // date_table must hold one row for each day of that month, 28 to 31 according to
        // getActualMaximum.
        assertEquals(gmt.getActualMaximum(Calendar.DAY_OF_MONTH),
                column("select date_day_number from date_table where date_from_that_years=?", month).size());
    }

    @Test
    public void nextStartKeepsCatalogueAndDownloadsDailyPackage() throws Exception {
        server = Host.startServer();
        launch();
        // The lowest image _id marks the first import; if it is unchanged after the second launch,
        // no row was deleted and inserted again.
        String firstRow = column("select min(_id) from image_db_table").get(0);

        assertEquals(MainActivityX.class.getName(), launch().getComponent().getClassName());
        // the warm path imports nothing again, and the few pictures left beyond the NEW window
        // bring in the next daily package from the Firebase stand-in; its pictures after the
        // first become the NEW ones
        assertEquals(firstRow, column("select min(_id) from image_db_table").get(0));
        // Names at index 1 to 6 of package 1 (subList's end is exclusive), six in all, are
        // expected as the new pictures; index 0 is left out.
        List<String> fresh = dailyPackage(1).subList(1, 7);
        // The download runs after launch returns, so the new set is polled with a 15_000 limit.
        assertTrue(Host.runUntil(() -> new HashSet<>(fresh).equals(
                new HashSet<>(column("select image_name from image_db_table where image_isnew=?", "1"))), 15_000));
        // The stored package id must read 2 once package 1 is in; importAgainAddsNoSecondLevelRow
        // waits for the same value.
        assertEquals(2, SpUtil.getInt(DailyUpdateManager.HAS_DOWNLOADED_DAILY_ZIPID, 0));
        for (String name : fresh) {
            // Each new picture needs its PNG under DOWNLOAD_PATH_UNZIP and exactly one level row,
            // so the query prints [name].
            assertTrue(name, new File(DailyUpdateManager.DOWNLOAD_PATH_UNZIP + name + ".png").isFile());
            assertEquals(name, "[" + name + "]", column("select image_level from image_level_table where image_level=?", name).toString());
        }

        // a start on the next day by the server's time: the library's day-change pass moves the
        // NEW row on to the package's next six
        SimpleDateFormat http = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
        http.setTimeZone(TimeZone.getTimeZone("GMT"));
        long last = http.parse(SpUtil.getString("daily_check_last_updatetime")).getTime();
        // Moving the stored last update back by 86_400_000 ms makes the next start see a day
        // change against the server's time.
        SpUtil.putString("daily_check_last_updatetime", http.format(new Date(last - 86_400_000L)));
        // The home screen is built from the intent launch returns and set up. alarm_has_new_data,
        // read with a default of 1, must then fall to 0.
        ActivityController<MainActivityX> home = Robolectric.buildActivity(MainActivityX.class, launch()).setup();
        assertTrue(Host.runUntil(() -> SpUtil.getInt("alarm_has_new_data", 1) == 0, 15_000));
        Set<String> today = new HashSet<>(column("select image_name from image_db_table where image_isnew=?", "1"));
        assertEquals(6, today.size());
        // The new six are package 1's names at index 7 to 12, the six after the previous set.
        assertEquals(new HashSet<>(dailyPackage(1).subList(7, 13)), today);
        // Torn down in lifecycle order: pause, stop, destroy.
        home.pause().stop().destroy();
    }

    @Test
    public void importAgainAddsNoSecondLevelRow() throws Exception {
        server = Host.startServer();
        launch();
        launch();
        // Waits for package 1 to be stored before counting, so levelRows includes its pictures.
        assertTrue(Host.runUntil(() -> SpUtil.getInt(DailyUpdateManager.HAS_DOWNLOADED_DAILY_ZIPID, 0) == 2, 15_000));
        int levelRows = column("select _id from image_level_table").size();

        // a new version asks for a fresh import: config.json and the downloaded package go in again
        SpUtil.putInt("need_reinsert_xxxxxxxxxxxxxxx", 0);
        launch();
        assertTrue(column("select image_name from image_db_table").containsAll(dailyPackage(1)));
        // Counts names with more than one level row; the result must be [0].
        assertEquals("[0]", column("select count(*) from (select image_level from image_level_table group by image_level having count(*) > 1)").toString());
        // only the package's first picture, which the download skipped, is new to the level table
        assertEquals(levelRows + 1, column("select _id from image_level_table").size());
    }

    @Test
    public void unfinishedDrawingReopensColorActivity() throws Exception {
        server = Host.startServer();
        launch();
        // what the colouring screen leaves when the app is closed while drawing
        SpUtil.putBoolean("user_leave_hint", true);
        // The leave state is the picture id followed by three numbers, separated by "|"; of these,
        // only the id is checked below.
        SpUtil.putString("user_leave_state", "apple_1|0.0|0.0|1.0");
        Intent next = launch();
        assertEquals(ColorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("apple_1", next.getStringExtra("id"));
        assertTrue(next.getBooleanExtra("beginnerGuide", false));
        byte[] png = next.getByteArrayExtra("bitmap");
        // The bitmap extra must begin with the PNG signature bytes 0x89, 'P', 'N', 'G'.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P', 'N', 'G'}, Arrays.copyOf(png, 4));

        // a picture that can't be read any more: home instead
        SpUtil.putString("user_leave_state", "no_such_picture|0.0|0.0|1.0");
        // An id with no readable picture behind it makes the splash open home instead of
        // ColorActivity.
        assertEquals(MainActivityX.class.getName(), launch().getComponent().getClassName());
    }

    @Test
    public void withoutNetworkSplashStillOpensHome() throws Exception {
        server = Host.startServer();
        // A null active network makes the connectivity manager report no network while the server
        // is still up.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        assertEquals(MainActivityX.class.getName(), launch().getComponent().getClassName());
        assertOfflineStart();
    }

    @Test
    public void withoutServerSplashStillOpensHome() {
        // No server is started here, so server stays null and stopServer skips it.
        assertEquals(MainActivityX.class.getName(), launch().getComponent().getClassName());
        assertOfflineStart();
    }

    private void assertOfflineStart() {
        // Offline, the stored time holds WAITING_FOR_RESETTIME_CODE and the countdown
        // NET_ERROR_REMAINING_TIME, yet the catalogue is still imported.
        assertEquals(DailyUpdateManager.WAITING_FOR_RESETTIME_CODE, SpUtil.getString("current_net_time"));
        assertEquals(DailyUpdateManager.NET_ERROR_REMAINING_TIME, SpUtil.getLong("daily_check_remain_time", 0));
        assertNotEquals(0, column("select _id from image_db_table").size());
    }

    /** Starts the app as the launcher does; returns the screen the splash opens, once it has finished. */
    private Intent launch() {
        return launch(app);
    }

    static Intent launch(Application app) {
        // The launcher intent comes from the package manager, so the manifest's launcher activity
        // must be SplashActivity.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        // setup runs create, start and resume. The splash then starts the next screen and
        // finishes, and nextStarted waits for that with a 20_000 limit.
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup();
        Intent next = Host.nextStarted(20_000);
        assertTrue(splash.get().isFinishing());
        // Tearing the splash down after each call means that repeated launches in one test each
        // run a new SplashActivity.
        splash.pause().stop().destroy();
        return next;
    }

    /** The picture names of the Firebase stand-in's daily package n, in order. */
    static List<String> dailyPackage(int n) throws Exception {
        // The path is relative to the working directory. "00" is prefixed to n as is: n = 1 gives
        // daily_001.zip, and n = 12 would give daily_0012.zip.
        try (ZipFile zip = new ZipFile("stubs/bucket/Dailyupdate/Inpix/daily_00" + n + ".zip")) {
            JsonObject json = JsonParser.parseReader(new InputStreamReader(
                    zip.getInputStream(zip.getEntry("daily_00" + n + ".json")), StandardCharsets.UTF_8)).getAsJsonObject();
            List<String> names = new ArrayList<>();
            for (JsonElement daily : json.getAsJsonArray("daily")) {
                names.add(daily.getAsJsonObject().get("Name").getAsString());
            }
            return names;
        }
    }

    static List<String> column(String sql, String... args) {
        List<String> values = new ArrayList<>();
        // args bind the ? markers in order. Only column 0 of each row is kept, as text, so counts
        // and ids come back as strings such as "0".
        try (Cursor c = DbManager.getInstance(RuntimeEnvironment.getApplication()).getHelper().getReadableDatabase().rawQuery(sql, args)) {
            while (c.moveToNext()) {
                values.add(c.getString(0));
            }
        }
        return values;
    }
}
