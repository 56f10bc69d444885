/*
 * Checks app rules by driving the screens and managers that use them, not by calling the rules
 * alone. A 4×3 imported PNG feeds the colour screen. A loopback HttpServer serves a chosen GMT
 * date to the daily check, with the JVM time zone moved away from GMT for that test. Daily JSON
 * files are written straight into the download folder for the splash import. The coin row is read
 * and overwritten through raw SQL. Each helper waits with Host.runUntil and fails the test if its
 * result never comes.
 */
package elmefen.pixelly;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;

import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyCheckResultListener;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.WeeklyDataManager;
import elmefen.pixelly.view.DrawIngView;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.SplashActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * Rules of the app, each through the code that calls it: the colour matrix and palette, the
 * server's GMT time, the sort orders and the stored coin value. (The colouring percentage and the
 * click throttling are in HostScreensTest's wrong-levels test.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RulesTest {
    /**
     * One-letter colour names keep the pixel array below laid out like the picture's rows.
     */
    private static final int T = Color.TRANSPARENT;
    private static final int W = Color.WHITE;
    private static final int R_ = Color.RED;
    private static final int B = Color.BLUE;
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // The application is fetched after Host.freshProcess so every test works with the current
        // one.
        app = RuntimeEnvironment.getApplication();
    }

    /** An imported picture (plain PNG in the import folder) with transparent, white and two colours. */
    private byte[] importPicture(String id) throws Exception {
        // The pixels go in row-major order: row 0 is T W R R, row 1 is T W B R, row 2 is T T B W.
        // Red first appears at cell 2 and blue at cell 6.
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        picture.setPixels(new int[]{T, W, R_, R_, T, W, B, R_, T, T, B, W}, 0, 4, 0, 0, 4, 3);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // PNG is lossless, so every pixel keeps its exact colour; the quality value has no effect
        // for PNG.
        picture.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The folder name is used exactly as the app expects it; the file is named id plus .png.
        File folder = new File(app.getFilesDir(), ".inpixcscngfimages");
        folder.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(folder, id + ".png"))) {
            out.write(png.toByteArray());
        }
        // The same bytes go into the bitmap extra, so the intent and the file describe one
        // picture.
        return png.toByteArray();
    }

    @Test
    public void paletteAndNumbersAreTheColouredCellsInReadingOrder() throws Exception {
        Intent intent = new Intent(app, ColorActivity.class).putExtra("id", "Config_palette")
                .putExtra("bitmap", importPicture("Config_palette"));
        ColorActivity activity = Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
        RecyclerView palette = activity.findViewById(R.id.rv_color);
        // The palette fills asynchronously; up to 5000 ms are allowed before the count is checked.
        assertTrue(Host.runUntil(() -> palette.getAdapter().getItemCount() > 0, 5000));
        assertEquals("transparent and white have no colour number", 2, palette.getAdapter().getItemCount());
        DrawIngView div = activity.findViewById(R.id.div);
        // Numbers follow reading order: red (first at cell 2) gets 1 and blue (first at cell 6)
        // gets 2. White and transparent (Color.TRANSPARENT is 0) get 0.
        assertEquals(1, div.getColorNumber(R_));
        assertEquals(2, div.getColorNumber(B));
        assertEquals(0, div.getColorNumber(W));
        assertEquals(0, div.getColorNumber(0));
    }

    /** Stands in for the time server on the setting's port, answering answer[0]. */
    private static HttpServer timeServer(String[] answer) throws Exception {
        // Binds to loopback on StubServer.settingPort() so the app's time request reaches it; a
        // backlog of 0 leaves the queue size to the system.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), StubServer.settingPort()), 0);
        // The handler reads answer[0] on every request, so a test can change the reply between
        // checks without restarting the server.
        server.createContext("/", exchange -> {
            byte[] body = answer[0].getBytes(StandardCharsets.UTF_8);
            // Only /time/now gets 200, any other path gets 404. An empty body sends length -1,
            // which tells HttpServer there is no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/time/now") ? 200 : 404,
                    body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    private static String check() {
        // A one-element array lets the callbacks record which of them ran; the wait fails if
        // neither runs within 10000 ms.
        String[] result = new String[1];
        DailyUpdateManager.getInstance().checkUpdate(RuntimeEnvironment.getApplication(), new DailyCheckResultListener() {
            @Override
            public void onCheckSuccess() {
                result[0] = "success";
            }

            @Override
            public void onNetError() {
                result[0] = "net error";
            }
        });
        assertTrue(Host.runUntil(() -> result[0] != null, 10000));
        return result[0];
    }

    private static List<WeeklyBean> latestWeek() {
        List<List<WeeklyBean>> result = new ArrayList<>();
        // Only weeklyData records a result. An error or null callback leaves the list empty, so
        // the wait times out and the test fails.
        WeeklyDataManager.getInstance().getWeeklyByTime(RuntimeEnvironment.getApplication(), 0, 0, new WeeklyDataManager.WeeklyDataListener() {
            @Override
            public void weeklyError() {
            }

            @Override
            public void weeklyData(List<WeeklyBean> list) {
                result.add(list);
            }

            @Override
            public void weeklyNull() {
            }
        });
        assertTrue(Host.runUntil(() -> !result.isEmpty(), 10000));
        return result.get(0);
    }

    @Test
    public void gmtTimeOfTheServerSetsTheDayTheMonthTheCountdownAndTheWeek() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        // Tokyo is nine hours ahead of GMT, so 29 Feb 23:59:30 GMT is already 1 Mar locally. The
        // February assertions below therefore show the app uses the GMT date.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Tokyo"));
        String[] answer = {"Thu, 29 Feb 2024 23:59:30 GMT"};
        HttpServer server = timeServer(answer);
        try {
            DailyUpdateManager daily = DailyUpdateManager.getInstance();
            assertEquals("success", check());
            // The month is stored without zero padding, as year-month.
            assertEquals("2024-2", SpUtil.getString("before_years", ""));
            assertEquals(29, SpUtil.getInt("before_today", 0));
            assertEquals("a leap February", 29, DbManager.getInstance(app).getDailyDateFromMonthList("2024-2").size());
            // 23:59:30 leaves 30 s to GMT midnight, which is 30000 ms.
            assertEquals("to the end of the GMT day", 30_000L, daily.getRemainingTime());

            // the week ends 1 s after or before the saved server time (1709251170 s in GMT)
            DbManager.getInstance(app).getHelper().getWritableDatabase().execSQL(
                    "insert into weekly_table(weekly_name,weekly_end,weekly_inserttime) values(?,?,?)", new Object[]{"w", 1709251171000L, 1});
            // An end of 1709251171000 ms is 1 s after the saved server time, so the week is still
            // current.
            assertEquals("still this week", "w", latestWeek().get(0).getName());
            DbManager.getInstance(app).getHelper().getWritableDatabase().execSQL("update weekly_table set weekly_end=?", new Object[]{1709251169000L});
            // Moving the end to 1 s before the saved time ends the week; the weekly server's reply
            // then arrives as an empty list through weeklyData.
            assertEquals("over: asks the weekly server (which has nothing here)", 0, latestWeek().size());

            // Ten seconds into 1 Mar GMT is a new day.
            answer[0] = "Fri, 01 Mar 2024 00:00:10 GMT";
            // Cleared first, so the 1 read below can only come from this check.
            SpUtil.putInt("alarm_has_new_data", 0);
            assertEquals("success", check());
            assertEquals("a new day flags new pictures", 1, SpUtil.getInt("alarm_has_new_data", 0));
            assertEquals(31, DbManager.getInstance(app).getDailyDateFromMonthList("2024-3").size());
            // 86400000 ms in a day minus the 10000 ms already gone gives 86390000.
            assertEquals(86_390_000L, daily.getRemainingTime());

            // An empty reply carries no date and is handled like a network failure, with the fixed
            // NET_ERROR_REMAINING_TIME.
            answer[0] = "";
            assertEquals("no time is no network", "net error", check());
            assertTrue(daily.isNoNet());
            assertEquals(DailyUpdateManager.NET_ERROR_REMAINING_TIME, daily.getRemainingTime());
        } finally {
            // Stopping the server and restoring the zone in finally keeps a failed assertion from
            // affecting later tests.
            server.stop(0);
            TimeZone.setDefault(zone);
        }
    }

    private static void dailyFile(String name, String... pictures) throws Exception {
        StringBuilder json = new StringBuilder("{\"daily\":[");
        for (String picture : pictures) {
            // The opening text {"daily":[ is 10 characters, so the first entry gets no comma and
            // each later one does.
            json.append(json.length() > 10 ? "," : "").append("{\"Name\":\"").append(picture)
                    .append("\",\"Category\":\"Zoo\",\"Price\":0}");
        }
        // The entry file name is appended straight to DOWNLOAD_PATH_UNZIP, and the folder is
        // created first because the fresh process may not have it.
        new File(DailyUpdateManager.DOWNLOAD_PATH_UNZIP).mkdirs();
        try (FileOutputStream out = new FileOutputStream(DailyUpdateManager.DOWNLOAD_PATH_UNZIP + name)) {
            out.write(json.append("]}").toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void downloadedDailyFilesGoInByNumberAndTheLibraryListsByRank() throws Exception {
        // package 10 sorts before package 2 as text; the import must take 2 first
        dailyFile("daily_0010.json", "zoo_c", "zoo_d");
        dailyFile("daily_002.json", "zoo_a", "zoo_b");
        SpUtil.putInt("current_position", 1000);
        // Starting the splash screen runs the import of the files written above.
        Robolectric.buildActivity(SplashActivity.class).setup();
        List<String> names = new ArrayList<>();
        assertTrue(Host.runUntil(() -> {
            // Cleared on every poll so a partly imported category is never appended to the
            // previous poll's names.
            names.clear();
            for (AllBean bean : DbManager.getInstance(app).getDataListByCategory("Zoo", false)) {
                names.add(bean.getName());
            }
            return names.size() == 4;
        }, 20000));
        // File 002 comes before 0010 by number, so its pictures rank first.
        assertEquals(Arrays.asList("zoo_a", "zoo_b", "zoo_c", "zoo_d"), names);
    }

    private String storedCoins() {
        // Reads the raw stored text of the coin row. moveToFirst is not checked, so a missing row
        // makes getString throw. try-with-resources closes the cursor.
        try (Cursor cursor = DbManager.getInstance(app).getHelper().getReadableDatabase()
                .rawQuery("select coin_number from coin_table where coin=?", new String[]{"coin"})) {
            cursor.moveToFirst();
            return cursor.getString(0);
        }
    }

    @Test
    public void coinValueIsStoredCipheredAndACorruptOneReadsAsNoCoins() {
        DbManager db = DbManager.getInstance(app);
        CoinManager.addCoins(50);
        // 300 starting coins plus the 50 added gives 350.
        assertEquals("a new player starts with 300", 350, CoinNumberUtil.getInstance().getCoinNumber(app));
        // The column does not hold the plain number, so the value is stored transformed.
        assertNotEquals("350", storedCoins());

        // Writing text that cannot be deciphered stands for a corrupted value.
        db.getHelper().getWritableDatabase().execSQL("update coin_table set coin_number=?", new Object[]{"not a cipher"});
        assertEquals(0, CoinNumberUtil.getInstance().getCoinNumber(app));
        CoinManager.addCoins(20);
        // 0 read from the corrupted value plus 20 gives 20, so the old 350 is not recovered.
        assertEquals("counting starts again from the value read", 20, CoinNumberUtil.getInstance().getCoinNumber(app));
    }
}
