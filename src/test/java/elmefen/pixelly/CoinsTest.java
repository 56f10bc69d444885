/*
 * Tests the coin shop and the subscription screen through the real activities. lockedPicture runs
 * the splash until it starts the main screen, builds that screen, and then reopen builds
 * ColorActivity for mosaic_1 and waits for its buy panel. Host.freshProcess runs before each test.
 * After each purchase click, the tests check that the coin balance, the remove_ad flag,
 * store_one_time_only and subscribe_type are left as they were.
 */
package elmefen.pixelly;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.SplashActivity;
import elmefen.pixelly.widget.activity.SubscribeActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The coin shop of a locked 30-coin picture of the library, and the subscription screen. The
 * billing stand-in answers every purchase unpaid.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class CoinsTest {
    /**
     * A picture the catalogue keeps locked; lockedPicture asserts the lock before the tests rely
     * on it.
     */
    private static final String PICTURE = "mosaic_1";
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
    }

    @Test
    public void tooFewCoinsOpensTheShopWhichStaysUnpaid() {
        ColorActivity color = lockedPicture();
        // Spends all but 20 coins whatever the starting balance, for example 280 of 300.
        CoinManager.consumeCoins(CoinNumberUtil.getInstance().getCoinNumber(app) - 20);
        // A new screen is built so its labels come from the 20-coin balance: tv_have_coins then
        // reads 20 and tv_left the picture's price of 30.
        color = reopen();
        assertEquals("20", text(color, R.id.tv_have_coins));
        assertEquals("30", text(color, R.id.tv_left));

        color.findViewById(R.id.ll_buy_left).performClick();
        // Gives the click's dialog time to appear before getLatestDialog reads it.
        Host.run(300);
        Dialog shop = ShadowDialog.getLatestDialog();
        RecyclerView packs = shop.findViewById(R.id.rv_coins);
        assertEquals(3, packs.getAdapter().getItemCount());
        assertEquals(app.getString(R.string.coins_price_1), ((TextView) packs.getChildAt(0).findViewById(R.id.tv_buy)).getText().toString());
        assertEquals(View.VISIBLE, shop.findViewById(R.id.rl_only).getVisibility());
        // The first pack and then the one-time offer are clicked; since no payment completes, the
        // dialog stays open and no coins are credited.
        packs.getChildAt(0).findViewById(R.id.rl_parent).performClick();
        Host.run(300);
        shop.findViewById(R.id.rl_only).performClick();
        Host.run(300);
        assertTrue(shop.isShowing());
        assertEquals(20, CoinNumberUtil.getInstance().getCoinNumber(app));
        assertFalse(SpUtil.getBoolean("remove_ad", false));
        // The one-time purchase flag still reads as its default of 0.
        assertEquals(0, SpUtil.getLong("store_one_time_only", 0));
    }

    /** Nothing in the app reaches it (its one caller's button is hidden), so the host starts it. */
    @Test
    public void subscribeScreenListsThreePlansAndStaysUnpaid() {
        // setup() drives the activity through create, start and resume, so the grid is laid out
        // and getChildAt(0) exists.
        SubscribeActivity screen = Robolectric.buildActivity(SubscribeActivity.class, new Intent(app, SubscribeActivity.class)).setup().get();
        GridView plans = screen.findViewById(R.id.gv_unlock);
        assertEquals(3, plans.getAdapter().getCount());
        assertEquals(app.getString(R.string.unlock_price_1), ((TextView) plans.getChildAt(0).findViewById(R.id.tv_buy)).getText().toString());
        plans.getChildAt(0).findViewById(R.id.rl_parent).performClick();
        Host.run(300);
        // subscribe_type stays at its default of 0 and remove_ad stays unset after the plan click.
        assertEquals(0, SpUtil.getInt("subscribe_type", 0));
        assertFalse(SpUtil.getBoolean("remove_ad", false));
        screen.findViewById(R.id.iv_close).performClick();
        assertTrue(screen.isFinishing());
    }

    /**
     * The library loaded by the splash and shown by the main screen, and the colouring screen of
     * PICTURE as the library opens it.
     */
    private ColorActivity lockedPicture() {
        // Only the splash is built here; the main screen is then built from the intent the splash
        // started.
        Robolectric.buildActivity(SplashActivity.class).setup();
        Intent[] main = new Intent[1];
        // The one-element array lets the lambda hand the started intent out; the wait fails after
        // 20000 ms if the splash starts nothing.
        assertTrue(Host.runUntil(() -> (main[0] = shadowOf(app).getNextStartedActivity()) != null, 20000));
        Robolectric.buildActivity(MainActivityX.class, main[0]).setup();
        // Gives the main screen time to load the library before the lock is checked.
        Host.run(500);
        assertTrue(DbManager.getInstance(app).isLocked(PICTURE));
        return reopen();
    }

    private ColorActivity reopen() {
        // Carries the same extras the library passes, namely the picture id and its bytes from
        // ImageJiami.
        Intent intent = new Intent(app, ColorActivity.class)
                .putExtra("id", PICTURE)
                .putExtra("bitmap", ImageJiami.getImageBytesArray(app, PICTURE, true));
        ColorActivity color = Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
        View buy = color.findViewById(R.id.rl_buy_parent);
        // Waits up to 5000 ms for the buy panel, and fails if the picture comes up without it.
        assertTrue(Host.runUntil(() -> buy.getVisibility() == View.VISIBLE, 5000));
        return color;
    }

    private static String text(ColorActivity a, int id) {
        // Returns the label as a String, so it can be compared with assertEquals against plain
        // text.
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
