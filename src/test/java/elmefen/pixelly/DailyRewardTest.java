package elmefen.pixelly;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.fragment.DailyFragment;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The daily calendar tab. The stand-in server's time decides the day; a day's star tiers (1, 4, 6
 * stars: 10, 30, 50 coins) and the month tiers (a third of days x 3: 100 coins, ...) pay once.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class DailyRewardTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private DbManager db;
    private ActivityController<MainActivityX> controller;
    private View daily;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        db = DbManager.getInstance(app);
        // The star view pulses without end: frames come only as Host.run advances the clock.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void serverTimeDecidesTheDayAndNoNetworkFallsBack() throws Exception {
        openDaily();
        assertTrue(Host.runUntil(() -> "network anomaly !".equals(ShadowToast.getTextOfLatestToast()), 10000));
        assertEquals("", text(R.id.tv_years));

        SpUtil.putString("before_years", "2000-1");
        SpUtil.putInt("before_today", 5);
        StubServer server = StubServer.start();
        try {
            openDaily();
            assertTrue(Host.runUntil(() -> month().equals(text(R.id.tv_years)), 10000));
        } finally {
            server.stop();
        }
        assertEquals(month(), SpUtil.getString("before_years", ""));
        assertEquals(gmt().get(Calendar.DAY_OF_MONTH), SpUtil.getInt("before_today", 0));
        int days = gmt().getActualMaximum(Calendar.DAY_OF_MONTH);
        assertEquals(days, db.getDailyDateFromMonthList(month()).size());
        // the month's progress bar: three stars a day of the month; none yet today
        assertEquals(3 * days, ((ProgressBar) daily.findViewById(R.id.progress_bar_daily)).getMax());
        assertEquals("0", text(R.id.tv_star_num));

        // Offline, the last day the server gave is shown.
        openDaily();
        Host.run(1500);
        assertEquals(month(), text(R.id.tv_years));
    }

    @Test
    public void starTiersAndMonthTierPayOnce() throws Exception {
        StubServer server = StubServer.start();
        try {
            openDaily();
            assertTrue(Host.runUntil(() -> month().equals(text(R.id.tv_years)), 10000));
        } finally {
            server.stop();
        }
        String years = month();
        int today = SpUtil.getInt("before_today", 0);
        int third = gmt().getActualMaximum(Calendar.DAY_OF_MONTH); // of days x 3
        // Six stars today (six pictures finished); month progress one short of the first third.
        db.updateDailyDayStar(years, today, 6);
        db.updateDailyMonthProgress(years, third - 1);
        controller.pause().resume();
        int coins = CoinNumberUtil.getInstance().getCoinNumber(app);

        tapCoins();
        // the star tiers pay a second after the tap, and the coin overlay then pops in and hides
        Host.runUntil(() -> CoinNumberUtil.getInstance().getCoinNumber(app) == coins + 190
                && daily.findViewById(R.id.rl_gold).getVisibility() == View.GONE, 10000);
        assertEquals(coins + 10 + 30 + 50 + 100, CoinNumberUtil.getInstance().getCoinNumber(app));
        assertEquals(6, db.getDailyDateFromMonth(years, today).getDateDayReceive());
        assertEquals(third + 2, db.getDailyMissionByMonth(years).getDailyMissionMonthProgress());
        // the coin overlay has popped in and is hidden again
        assertEquals(View.GONE, daily.findViewById(R.id.rl_gold).getVisibility());
        assertEquals("+90", text(R.id.tv_gold));
        assertEquals("" + (coins + 190), text(R.id.tv_daily_coins));

        // Nothing more to claim today, and the month tier is not paid again on return.
        tapCoins();
        controller.pause().resume();
        Host.run(1500);
        assertEquals(coins + 190, CoinNumberUtil.getInstance().getCoinNumber(app));
    }

    /** The library's daily tab, in a new main screen. */
    private void openDaily() {
        controller = Robolectric.buildActivity(MainActivityX.class).setup();
        MainActivityX main = controller.get();
        Host.run(300);
        main.findViewById(R.id.daily_layout).performClick();
        Host.run(300);
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof DailyFragment) {
                daily = f.getView();
            }
        }
    }

    private String text(int id) {
        return ((TextView) daily.findViewById(id)).getText().toString();
    }

    /** Taps all over the star strip, once its coins are drawn. */
    private void tapCoins() {
        View stars = daily.findViewById(R.id.collect_star);
        stars.draw(new Canvas(Bitmap.createBitmap(stars.getWidth(), stars.getHeight(), Bitmap.Config.ARGB_8888)));
        for (int x = 4; x < stars.getWidth(); x += 8) {
            for (int y = 4; y < stars.getHeight(); y += 8) {
                long now = SystemClock.uptimeMillis();
                stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                stars.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, y, 0));
            }
        }
    }

    private static Calendar gmt() {
        return Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
    }

    /** The app's month key of the server's date, e.g. "2024-12". */
    private static String month() {
        Calendar c = gmt();
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1);
    }
}
