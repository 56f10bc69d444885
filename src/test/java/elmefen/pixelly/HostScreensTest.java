/*
 * Robolectric tests that start screens directly with the extras they read, drive them with
 * synthetic touches and clicks, and check what they start, save and show. Each test begins with
 * Host.freshProcess, so singletons, the local broadcast bus and files left by earlier tests in the
 * same JVM do not leak in. openGuide, cellCentre and touch work together to tap exact picture
 * cells on the guide's drawing view. saveProgress and downloadPicture seed colouring progress and
 * pictures on disk before a screen reads them. Time moves either in real time through Host.run and
 * Host.runUntil, where background threads must meet main-thread posts, or by idling the main
 * looper directly, where a test needs exact timing such as a long press or a countdown.
 */
package elmefen.pixelly;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.TextView;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import com.synotix.ui.BSPvtePlcyManager;
import stubserver.StubServer;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DBHelper;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.MissionBean;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.UserLevelUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.view.DrawIngView;
import elmefen.pixelly.widget.activity.BeginnerGuideActivity;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.FinishPaintingActivity;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.PrefectColoringActivity;
import elmefen.pixelly.widget.activity.ResultActivity;
import elmefen.pixelly.widget.activity.SettingActivity;
import elmefen.pixelly.widget.activity.TestActivity;
import elmefen.pixelly.widget.fragment.PersonalCenterFragment;
import elmefen.pixelly.widget.service.CountdownService;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The screens that nothing in the app starts, started by the host with the extras their code
 * reads. ShareActivity is in ShareScreenTest: the share folder is a constant fixed by the first
 * test of a JVM, and FileProvider only serves the current one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HostScreensTest {
    /**
     * Picture id sent as the guide's "id" extra; the same string keys the guide's picture bytes
     * and its saved progress in SaveData.
     */
    private static final String GUIDE = "Beginner_Guide";
    /**
     * Set anew in setUp, because each test gets a new application and new data folders.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        // Must run before anything here touches DbManager, SpUtil or UserLevelUtil, otherwise
        // those singletons would still hold the previous test's application and database.
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    private BeginnerGuideActivity openGuide() {
        // The guide's picture goes in twice: its id, and its bytes from ImageJiami, which the
        // screen decodes itself.
        Intent intent = new Intent(app, BeginnerGuideActivity.class)
                .putExtra("id", GUIDE)
                .putExtra("bitmap", ImageJiami.getBeginnerGuide(app, GUIDE));
        BeginnerGuideActivity guide = Robolectric.buildActivity(BeginnerGuideActivity.class, intent).setup().get();
        RecyclerView palette = guide.findViewById(R.id.rv_color);
        // Waits until the palette has three items, because later steps fetch view holders by
        // adapter position and those are null until the items are laid out; the extra 500 ms lets
        // the remaining main-thread posts run.
        assertTrue(Host.runUntil(() -> palette.getChildCount() == 3, 5000));
        Host.run(500);
        return guide;
    }

    /** Screen point of a cell's centre: the guide shows the picture centred at 2/5 of block_size a cell. */
    private static float[] cellCentre(DrawIngView div, Bitmap picture, int x, int y) {
        // getDimensionPixelSize gives an int, and dividing by 5f keeps the fraction. For example,
        // a block_size of 50 px gives 20 px cells; a 10-cell-wide picture in a 360 px wide view
        // then starts at (360 - 200) / 2 = 80, and cell x = 3 is centred at 80 + 3.5 * 20 = 150.
        float cell = div.getResources().getDimensionPixelSize(R.dimen.block_size) * 2 / 5f;
        return new float[]{(div.getWidth() - cell * picture.getWidth()) / 2 + (x + 0.5f) * cell,
                (div.getHeight() - cell * picture.getHeight()) / 2 + (y + 0.5f) * cell};
    }

    private static void touch(View view, int action, float[] at) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, with no meta state; the event is recycled after
        // dispatch because obtain takes it from a shared pool.
        MotionEvent event = MotionEvent.obtain(now, now, action, at[0], at[1], 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void beginnerGuideNeedsOnlyTheColoursThatGuideTxtLeavesOpen() throws Exception {
        BeginnerGuideActivity guide = openGuide();
        DrawIngView div = guide.findViewById(R.id.div);
        RecyclerView palette = guide.findViewById(R.id.rv_color);
        byte[] png = ImageJiami.getBeginnerGuide(app, GUIDE);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        HashMap<String, Long> prefilled = new HashMap<>();
        // guide.txt holds whitespace-separated entries of the form key_colour, where the key reads
        // like "x3y4" and the colour is a signed ARGB int. Long.valueOf accepts the minus sign,
        // and intValue below turns it back into the pixel's int.
        for (String line : new String(readAsset("guide.txt")).split("\\s+")) {
            prefilled.put(line.split("_")[0], Long.valueOf(line.split("_")[1]));
        }
        // colour number 2 is the one guide.txt does not fill
        palette.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_item).performClick();
        Host.run(200);
        int fill = 0;
        int painted = 0;
        for (int y = 0; y < picture.getHeight(); y++) {
            for (int x = 0; x < picture.getWidth(); x++) {
                int pixel = picture.getPixel(x, y);
                // -1 is opaque white (0xFFFFFFFF), a cell with no number, so it is never tapped.
                if (pixel == -1) {
                    continue;
                }
                if (prefilled.containsKey("x" + x + "y" + y)) {
                    assertEquals(pixel, prefilled.get("x" + x + "y" + y).intValue());
                    continue;
                }
                // The first cell that is not pre-filled fixes the expected colour, and every later
                // open cell must match it; a second open colour fails here, before any tap could
                // be ignored by the view.
                fill = fill == 0 ? pixel : fill;
                assertEquals("guide.txt leaves one colour open", fill, pixel);
                float[] at = cellCentre(div, picture, x, y);
                touch(div, MotionEvent.ACTION_DOWN, at);
                touch(div, MotionEvent.ACTION_UP, at);
                // 20 ms of real time after each tap lets the view's main-thread work for that cell
                // run before the next tap.
                Host.run(20);
                painted++;
            }
        }
        assertTrue(painted > 0);
        // Completing the picture finishes the guide and starts FinishPaintingActivity, carrying
        // the beginner flag, the id and the picture bytes.
        assertTrue("the guide completes", Host.runUntil(() -> guide.isFinishing(), 8000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(FinishPaintingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("isBeginner", false));
        assertEquals(GUIDE, next.getStringExtra("id"));
        assertNotNull(next.getByteArrayExtra("bitmap"));
        // The read defaults to true, so false proves the guide itself wrote the flag off.
        assertFalse(SpUtil.getBoolean("beginner_guide", true));
        // the saved progress holds the pre-filled cells and the painted ones
        HashMap<String, Long> saved = new SaveData(GUIDE).loadUserData();
        // Each painted cell adds exactly one saved entry to the pre-filled ones, so a cell saved
        // twice or a tap that misses would change the count.
        assertEquals(prefilled.size() + painted, saved.size());
    }

    private byte[] readAsset(String name) throws Exception {
        // try-with-resources closes the asset stream even when reading fails.
        try (java.io.InputStream in = app.getAssets().open(name)) {
            return in.readAllBytes();
        }
    }

    @Test
    public void beginnerGuideSkipAndVibrationSwitchOfTheSettings() {
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        byte[] png = ImageJiami.getBeginnerGuide(app, GUIDE);
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        // a long press on a cell of the selected colour (number 1) starts drag painting, which
        // vibrates when the switch is on
        BeginnerGuideActivity guide = openGuide();
        DrawIngView div = guide.findViewById(R.id.div);
        // A long press is a down and an up with 300 ms of looper time between them, idled directly
        // rather than in real time so that the view's long-press timer surely fires; cell (1, 2)
        // holds colour number 1.
        touch(div, MotionEvent.ACTION_DOWN, cellCentre(div, picture, 1, 2));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(div, MotionEvent.ACTION_UP, cellCentre(div, picture, 1, 2));
        assertEquals("on by default", 40, shadowOf(vibrator).getMilliseconds());

        // SettingActivity and the guide share SpUtil's store, so clicking rb_shake here changes
        // what the next guide reads.
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.rb_shake).performClick();
        assertFalse(SpUtil.getBoolean("vibration", true));
        // Clears the recorded vibration, so the 0 asserted below can only mean the second guide
        // did not vibrate.
        ShadowVibrator.reset();

        guide = openGuide();
        div = guide.findViewById(R.id.div);
        touch(div, MotionEvent.ACTION_DOWN, cellCentre(div, picture, 1, 2));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        touch(div, MotionEvent.ACTION_UP, cellCentre(div, picture, 1, 2));
        assertEquals("the guide reads the switch SettingActivity writes", 0, shadowOf(vibrator).getMilliseconds());

        // skip: the guide flag is cleared and the home screen opens in its place
        SpUtil.putBoolean("beginner_guide", true);
        shadowOf(app).clearNextStartedActivities();
        guide.findViewById(R.id.tv_skip).performClick();
        assertFalse(SpUtil.getBoolean("beginner_guide", true));
        assertEquals(MainActivityX.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    /** Saves each given cell with its own colour as the picture's progress, as DrawIngView does. */
    static int saveProgress(String name, Bitmap picture, int upTo) throws Exception {
        // Scans row by row and stops once upTo cells are collected, skipping transparent and white
        // cells. For downloadPicture's 4x3 grid with no limit, that gives 2 + 2 + 1 = 5 cells.
        List<DrawIngData> dots = new ArrayList<>();
        for (int y = 0; y < picture.getHeight() && dots.size() < upTo; y++) {
            for (int x = 0; x < picture.getWidth() && dots.size() < upTo; x++) {
                int pixel = picture.getPixel(x, y);
                if (Color.alpha(pixel) != 0 && pixel != Color.WHITE) {
                    dots.add(new DrawIngData(x, y, pixel));
                }
            }
        }
        // Stored under the picture's name, the key the screens use to load its progress.
        new SaveData(name).pushUserData(dots);
        return dots.size();
    }

    /**
     * A downloaded picture (the daily packages' form: encrypted by ImageJiami) with transparent,
     * white and two numbered colours.
     */
    private static Bitmap downloadPicture(String name) throws Exception {
        // 4 columns and 3 rows; setPixels below reads the array row by row, with a stride of 4.
        Bitmap picture = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
        int[] cells = {0, Color.WHITE, Color.RED, Color.RED,
                0, Color.WHITE, Color.BLUE, Color.RED,
                0, 0, Color.BLUE, Color.WHITE};
        picture.setPixels(cells, 0, 4, 0, 0, 4, 3);
        // The folder may not exist in a fresh data directory, so it is made before the PNG is
        // written.
        new File(DailyUpdateManager.DOWNLOAD_PATH_UNZIP).mkdirs();
        String path = DailyUpdateManager.DOWNLOAD_PATH_UNZIP + name + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ImageJiami.aesEncrypt(path);
        return picture;
    }

    @Test
    public void wrongLevelsGridOpensColouringBelowAHundredPercentAndTheResultAtAHundred() throws Exception {
        // DBHelper.onCreate makes wrong_level_table; nothing in the app fills it
        SQLiteDatabase db = DbManager.getInstance(app).getHelper().getWritableDatabase();
        // Three wrong levels are inserted in order: edge_1 fully coloured, apple_1 with five
        // cells, and apple_2 untouched, which the grid is expected to show locked.
        for (String name : new String[]{"edge_1", "apple_1", "apple_2"}) {
            db.execSQL("insert into wrong_level_table(wrong_level_image) values(?)", new Object[]{name});
        }
        SpUtil.putInt("wrong_level_number", 1);
        // Makes the user level 3, which the result screen later shows as "level:3".
        UserLevelUtil.getInstance().addUserLevel(3);
        // all numbered cells of edge_1 coloured (its transparent and white cells have no number)
        saveProgress("edge_1", downloadPicture("edge_1"), Integer.MAX_VALUE);
        // Five coloured cells keep apple_1 below 100 percent, so tapping it opens ColorActivity
        // rather than the result.
        saveProgress("apple_1", ImageJiami.loadPictureBitmap("apple_1", true), 5);

        PrefectColoringActivity grid = Robolectric.buildActivity(PrefectColoringActivity.class).setup().get();
        TextView proportion = grid.findViewById(R.id.tv_proportion);
        RecyclerView levels = grid.findViewById(R.id.rv_level);
        assertTrue(Host.runUntil(() -> levels.getChildCount() == 3, 5000));
        assertEquals("1/3", proportion.getText().toString());
        View locked = levels.findViewHolderForAdapterPosition(2).itemView;
        assertEquals(View.VISIBLE, locked.findViewById(R.id.iv_lock).getVisibility());
        assertEquals(View.GONE, locked.findViewById(R.id.iv_wrong).getVisibility());

        View edge = levels.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_wrong);
        // Two clicks in quick succession must start only one screen; the second falls inside the
        // click window.
        edge.performClick();
        edge.performClick();
        Intent result = shadowOf(app).getNextStartedActivity();
        assertEquals(ResultActivity.class.getName(), result.getComponent().getClassName());
        assertEquals("a double tap opens one screen", null, shadowOf(app).getNextStartedActivity());
        View apple = levels.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_wrong);
        apple.performClick();
        Intent colour = shadowOf(app).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), colour.getComponent().getClassName());
        assertEquals("apple_1", colour.getStringExtra("id"));
        // Waits out the click window, so that the same row answers a click again.
        SystemClock.sleep(1000);
        edge.performClick();
        assertEquals("after the click window", ResultActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // the result screen shows the user level and continues with the next wrong level
        ResultActivity done = Robolectric.buildActivity(ResultActivity.class, result).setup().get();
        assertEquals("level:3", ((TextView) done.findViewById(R.id.tv_level)).getText().toString());
        done.findViewById(R.id.fl_continue).performClick();
        assertTrue(Host.runUntil(done::isFinishing, 5000));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(ColorActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("apple_1", next.getStringExtra("id"));
        assertNotNull(next.getByteArrayExtra("bitmap"));
    }

    @Test
    public void versionSixDatabaseGetsTheMissionWrongLevelAndUserLevelTables() throws Exception {
        // the version-6 schema: today's tables but the three that version 7 adds
        SQLiteDatabase old = new DBHelper(app).getWritableDatabase();
        for (String table : new String[]{"mission_table", "wrong_level_table", "user_level_table"}) {
            old.execSQL("drop table " + table);
        }
        old.execSQL("insert into coin_table(coin_number,coin) values(?,?)", new Object[]{250, "coin"});
        old.setVersion(6);
        old.close();

        PrefectColoringActivity grid = Robolectric.buildActivity(PrefectColoringActivity.class).setup().get();
        TextView proportion = grid.findViewById(R.id.tv_proportion);
        // "0/0" shows that the upgrade made an empty wrong_level_table.
        assertTrue(Host.runUntil(() -> "0/0".contentEquals(proportion.getText()), 5000));
        assertEquals(0, UserLevelUtil.getInstance().getLevelNumber());
        DbManager.getInstance(app).insertMissionData(new MissionBean(10, 1, 0));
        assertEquals(1, DbManager.getInstance(app).getMissionDataList().size());
        // The coin row was written under version 6, so reading back 250 proves the upgrade did not
        // recreate coin_table.
        assertEquals("the upgrade keeps the data", 250L, (long) DbManager.getInstance(app).getCoinNumber("coin").get(0));
    }

    private MainActivityX openHome() {
        MainActivityX home = Robolectric.buildActivity(MainActivityX.class).setup().get();
        // One second of real time lets the home screen's background loading reach the main thread.
        Host.run(1000);
        return home;
    }

    @Test
    public void testActivityFromThePersonalCentreShowsTheMonthOfTheNetworkTime() throws Exception {
        MainActivityX home = openHome();
        home.findViewById(R.id.mywork_layout).performClick();
        Host.run(500);
        PersonalCenterFragment centre = null;
        // Keeps the last PersonalCenterFragment found; if there is none, centre stays null and the
        // click below throws.
        for (androidx.fragment.app.Fragment f : home.getSupportFragmentManager().getFragments()) {
            centre = f instanceof PersonalCenterFragment ? (PersonalCenterFragment) f : centre;
        }
        shadowOf(app).clearNextStartedActivities();
        centre.getContentView().findViewById(R.id.ll_top).performClick();
        Intent daily = shadowOf(app).getNextStartedActivity();
        assertEquals(TestActivity.class.getName(), daily.getComponent().getClassName());

        // no time server and no month saved yet: the screen says so
        TestActivity offline = Robolectric.buildActivity(TestActivity.class, daily).setup().get();
        assertTrue(Host.runUntil(() -> "network anomaly !".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", ((TextView) offline.findViewById(R.id.tv_years)).getText().toString());

        // Started directly rather than through Host.startServer, so a port held by another run
        // fails at once instead of being waited for.
        StubServer server = StubServer.start();
        Calendar now = Calendar.getInstance(TimeZone.getTimeZone("GMT"));
        // Calendar.MONTH counts from 0, hence the + 1; the month is not zero-padded, so March
        // reads "<year>-3".
        String month = now.get(Calendar.YEAR) + "-" + (now.get(Calendar.MONTH) + 1);
        try {
            TestActivity online = Robolectric.buildActivity(TestActivity.class, daily).setup().get();
            TextView years = online.findViewById(R.id.tv_years);
            assertTrue(Host.runUntil(() -> years.getText().length() > 0, 10000));
            assertEquals(month, years.getText().toString());
            // After the fetch, the database holds one daily entry for each day of the current
            // month, and today's day of the month is saved as before_today.
            assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), DbManager.getInstance(app).getDailyDateFromMonthList(month).size());
            assertEquals(now.get(Calendar.DAY_OF_MONTH), SpUtil.getInt("before_today", 0));
            assertEquals("300", ((TextView) online.findViewById(R.id.tv_daily_coins)).getText().toString());
        } finally {
            // Stopped in finally, so a failed assertion still frees the port for later tests and
            // runs.
            server.stop();
        }
        // offline again: the saved month is shown
        TestActivity saved = Robolectric.buildActivity(TestActivity.class, daily).setup().get();
        TextView years = saved.findViewById(R.id.tv_years);
        assertTrue(Host.runUntil(() -> years.getText().length() > 0, 10000));
        assertEquals(month, years.getText().toString());
    }

    @Test
    public void netChangeReceiverOfTheLibrarySkipsTheFirstBroadcastThenReloadsTicksAndDownloads() throws Exception {
        openHome();
        List<String> local = new ArrayList<>();
        // Records each local broadcast of the two actions, to see whether the network receiver
        // sends them.
        android.content.BroadcastReceiver record = new android.content.BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                local.add(intent.getAction());
            }
        };
        android.content.IntentFilter filter = new android.content.IntentFilter(BSPvtePlcyManager.MESSAGE_RELOAD);
        filter.addAction("com.sandbox.coloring.numbercoloring.game.com.free.TIME_TICKER");
        LocalBroadcastManager.getInstance(app).registerReceiver(record, filter);
        // the catalogue is there, few pictures are left to come, and the time server was not reached
        DbManager.getInstance(app).getHelper().getWritableDatabase()
                .execSQL("insert into image_db_table(image_name,image_category,image_price) values(?,?,?)",
                        new Object[]{"cat_1", "Animals", 0});
        // With this value and the catalogue row above, the manager finds pictures still to come
        // when the network returns.
        SpUtil.putInt("need_reinsert_xxxxxxxxxxxxxxx", 1);
        // Marks the manager as waiting, so the network receiver acts on the broadcasts below.
        DailyUpdateManager.getInstance().waitingForNet();

        // The first connectivity broadcast is expected to be skipped: nothing is sent on the local
        // bus and the daily zip id still reads 1.
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        Host.run(500);
        assertEquals("the first broadcast is skipped", 0, local.size());
        assertEquals(1, SpUtil.getInt(DailyUpdateManager.HAS_DOWNLOADED_DAILY_ZIPID, 1));

        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
        // The second broadcast starts the reload: the zip id moving to 2 and heart_13 appearing in
        // the database show that the next daily package was taken in.
        assertTrue(Host.runUntil(() -> SpUtil.getInt(DailyUpdateManager.HAS_DOWNLOADED_DAILY_ZIPID, 1) == 2, 10000));
        assertTrue(local.contains(BSPvtePlcyManager.MESSAGE_RELOAD));
        assertTrue(local.contains("com.sandbox.coloring.numbercoloring.game.com.free.TIME_TICKER"));
        assertNotNull("the next daily package is in", DbManager.getInstance(app).getImageBeanByName("heart_13"));
    }

    @Test
    public void countdownServiceCountsDownInChainedMinutesUntilDestroyed() {
        // Only created, not started; onBind is called directly to get the binder that drives the
        // countdown.
        ServiceController<CountdownService> controller = Robolectric.buildService(CountdownService.class).create();
        CountdownService.MyBinder binder = (CountdownService.MyBinder) controller.get().onBind(new Intent(app, CountdownService.class));
        ShadowLooper main = shadowOf(android.os.Looper.getMainLooper());
        // A zero duration counts nothing, so the time stays 0 even after two seconds.
        binder.startC(0);
        main.idleFor(Duration.ofSeconds(2));
        assertEquals("nothing to count", 0, binder.getTime());
        // 3000 ms reads as 3 seconds at once and as 2 after one second; the further three seconds
        // let this countdown run out before the next begins.
        binder.startC(3000);
        main.idle();
        assertEquals(3, binder.getTime());
        main.idleFor(Duration.ofMillis(1000));
        assertEquals(2, binder.getTime());
        main.idleFor(Duration.ofSeconds(3));
        // past a minute: the part under a whole number of 60 runs first, then the minutes one by one
        binder.startC(120030);
        main.idleFor(Duration.ofMillis(100));
        assertEquals(60, binder.getTime());
        main.idleFor(Duration.ofSeconds(60));
        assertEquals("the second minute", 60, binder.getTime());
        main.idleFor(Duration.ofMillis(1000));
        assertEquals(59, binder.getTime());
        // Destroying the service stops the ticks, so five more seconds leave the count at 59.
        controller.destroy();
        main.idleFor(Duration.ofSeconds(5));
        assertEquals("stopped with the service", 59, binder.getTime());
    }
}
