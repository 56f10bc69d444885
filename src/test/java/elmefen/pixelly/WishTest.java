/*
 * Each test starts a StubServer and launches to the library, then drives WishActivity for a weekly
 * set opened either from the library banner or through topicsSet, which goes via MoreActivity's
 * topics page. The tests check the countdown taken from server time, buying a locked set with
 * coins or falling back to the coin shop, the wishing-bottle dialog's unlock, and progress plus a
 * one-time reward driven by database writes and a broadcast. Balances are set through CoinManager
 * to one coin below the price; adding one coin then makes the purchase exact. @After clears the
 * bucket property, stops the server and resets the process, so coins and locks do not carry over
 * between tests.
 */
package elmefen.pixelly;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.view.LibraryDownCountTextView;
import elmefen.pixelly.widget.activity.WishActivity;
import java.util.ArrayList;
import java.util.Arrays;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WishActivity, the weekly set, opened from the library's weekly banner and from MoreActivity's topics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class WishTest {
    /**
     * Supplies an empty folder to point the storage bucket property at, so fetching the set's
     * pictures fails.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private StubServer server;
    private Activity home;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        home = Host.launchToLibrary();
    }

    @After
    public void stop() throws Exception {
        // Also cleared here, so a failure before the test's own clear does not leave the bucket
        // pointing at the empty folder.
        System.clearProperty("firebase.storage.bucket");
        server.stop();
        Host.freshProcess();
    }

    @Test
    public void currentWeekFromBannerCountsDownByServerTime() throws Exception {
        AdapterView<?> banner = home.findViewById(R.id.gallery_flow);
        // the set's pictures can't be fetched
        System.setProperty("firebase.storage.bucket", tmp.newFolder().getPath());
        // Clicks the banner's selected item the way a tap does, with 0 as the id.
        banner.performItemClick(banner.getSelectedView(), banner.getSelectedItemPosition(), 0);
        assertTrue(Host.runUntil(() -> "download failed!".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // A failed download must not start WishActivity.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        System.clearProperty("firebase.storage.bucket");
        // Gives the failed attempt 400 ms before the banner is tapped again.
        Host.run(400);

        banner.performItemClick(banner.getSelectedView(), banner.getSelectedItemPosition(), 0);
        Intent intent = Host.nextStarted(10000);
        WeeklyBean week = intent.getParcelableExtra("weekly");
        // The banner passes -1 for countDown, not a remaining time; the visible countdown is
        // checked against the set's end time.
        assertEquals(-1, intent.getLongExtra("countDown", 0));
        Activity wish = Host.open(intent);
        View timeBar = wish.findViewById(R.id.ll_time);
        assertTrue(Host.runUntil(() -> timeBar.getVisibility() == View.VISIBLE, 5000));
        int days = ((LibraryDownCountTextView) wish.findViewById(R.id.tv_wish_time)).getTime()[0];
        // Whole days left are (endTime − now) / 86_400_000, truncated, so 2.5 days gives 2. One
        // day either way is allowed for truncation and clock differences.
        long expected = (week.getEndTime() - System.currentTimeMillis()) / 86400000L;
        assertTrue(days + " days, expected " + expected, Math.abs(days - expected) <= 1);
        assertEquals(View.VISIBLE, wish.findViewById(R.id.rl_wish_complete).getVisibility());
        assertEquals(View.GONE, wish.findViewById(R.id.rl_wish_buy).getVisibility());
        ProgressBar progress = wish.findViewById(R.id.progress_bar);
        assertEquals(week.getImg().length, progress.getMax());
        assertEquals(0, progress.getProgress());
        // The completion reward is 30% of unitprice × pictures, cast down to an int: 10 coins × 6
        // pictures gives 18.
        assertEquals("+" + (int) (week.getUnitprice() * week.getImg().length * 0.3), text(wish, R.id.tv_wish_complte_coins));
        RecyclerView grid = wish.findViewById(R.id.rv_wish);
        assertEquals(week.getImg().length, grid.getAdapter().getItemCount());

        // without the time server the countdown stays hidden
        server.stop();
        Activity offline = Host.open(intent);
        Host.run(1500);
        assertEquals(View.GONE, offline.findViewById(R.id.ll_time).getVisibility());
        server = StubServer.start();
    }

    @Test
    public void lockedSetBuysWithCoinsOrOpensCoinShop() throws Exception {
        // an intent without a set opens an empty screen
        Activity empty = Host.open(new Intent(home, WishActivity.class));
        // With no weekly extra, the grid's adapter is empty.
        assertEquals(0, ((RecyclerView) empty.findViewById(R.id.rv_wish)).getAdapter().getItemCount());

        Intent intent = topicsSet("Spring Picnic");
        WeeklyBean week = intent.getParcelableExtra("weekly");
        int price = week.getUnitprice() * week.getImg().length;
        // The balance is lowered to price − 1, so the first purchase is one coin short.
        CoinManager.consumeCoins(CoinNumberUtil.getInstance().getCoinNumber(home) - (price - 1));
        Activity wish = Host.open(intent);
        Host.run(500);
        assertEquals(View.VISIBLE, wish.findViewById(R.id.rl_wish_buy).getVisibility());
        assertEquals(View.GONE, wish.findViewById(R.id.rl_wish_complete).getVisibility());
        assertEquals(String.valueOf(price), text(wish, R.id.tv_buy_coins));
        wish.findViewById(R.id.ll_coins_buy).performClick();
        Host.run(300);
        assertEquals("The coins is not enough!", ShadowToast.getTextOfLatestToast());
        // When coins are short, the coin shop dialog opens and the set stays locked.
        assertTrue(coinShopShown());
        assertTrue(DbManager.getInstance(home).isWeekLock(week.getName()));

        // One more coin makes the balance exactly the price, so after the purchase it is 0.
        CoinManager.addCoins(1);
        wish = Host.open(intent);
        wish.findViewById(R.id.ll_coins_buy).performClick();
        Host.run(300);
        assertEquals("Successful purchase!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, CoinNumberUtil.getInstance().getCoinNumber(home));
        assertFalse(DbManager.getInstance(home).isWeekLock(week.getName()));
        assertEquals(View.GONE, wish.findViewById(R.id.rl_wish_buy).getVisibility());
        assertEquals(View.VISIBLE, wish.findViewById(R.id.rl_wish_complete).getVisibility());
    }

    @Test
    public void wishingBottleUnlocksWithCoinsOrSendsToShops() throws Exception {
        Intent intent = topicsSet("Spring Picnic");
        WeeklyBean week = intent.getParcelableExtra("weekly");
        int price = week.getUnitprice() * week.getImg().length;
        CoinManager.consumeCoins(CoinNumberUtil.getInstance().getCoinNumber(home) - (price - 1));
        Activity wish = Host.open(intent);
        Dialog bottle = bottle(wish);
        // The bottle shows the price next to the balance of price − 1, and the description counts
        // the set's pictures.
        assertEquals(String.valueOf(price), ((TextView) bottle.findViewById(R.id.tv_coins_buy)).getText().toString());
        assertEquals(String.valueOf(price - 1), ((TextView) bottle.findViewById(R.id.tv_coins)).getText().toString());
        assertEquals(week.getImg().length + " pictures", ((TextView) bottle.findViewById(R.id.tv_description)).getText().toString());
        bottle.findViewById(R.id.ll_coins_unlock).performClick();
        Host.run(300);
        assertTrue(coinShopShown());
        assertTrue(DbManager.getInstance(home).isWeekLock(week.getName()));
        // tv_go_store sets go_to_store and finishes the activity.
        bottle.findViewById(R.id.tv_go_store).performClick();
        assertTrue(SpUtil.getBoolean("go_to_store", false));
        assertTrue(wish.isFinishing());

        CoinManager.addCoins(1);
        wish = Host.open(intent);
        bottle = bottle(wish);
        bottle.findViewById(R.id.ll_coins_unlock).performClick();
        Host.run(300);
        // Unlocking through the bottle closes it, spends the whole balance and swaps the buy bar
        // for the completion bar.
        assertFalse(bottle.isShowing());
        assertEquals(0, CoinNumberUtil.getInstance().getCoinNumber(home));
        assertFalse(DbManager.getInstance(home).isWeekLock(week.getName()));
        assertEquals(View.GONE, wish.findViewById(R.id.rl_wish_buy).getVisibility());
        assertEquals(View.VISIBLE, wish.findViewById(R.id.rl_wish_complete).getVisibility());
    }

    /**
     * A set with a weekly name (as the weekly server names its sets): its progress follows the
     * colouring, and its completion reward is paid once (the collected flag is written under
     * the name it is read by).
     */
    @Test
    public void progressFollowsColouringAndRewardIsPaidOnce() throws Exception {
        Intent intent = topicsSet("Spring Picnic");
        WeeklyBean week = intent.getParcelableExtra("weekly");
        // The weekly name differs from the set name: the weekly_table row is inserted under the
        // weekly name, while the lock is written with 1 under the set name, so both keys are used.
        week.setWeeklyName("Picnic Week");
        intent.putExtra("weekly", week);
        DbManager db = DbManager.getInstance(home);
        db.getHelper().getWritableDatabase().execSQL("insert into weekly_table(weekly_name) values(?)", new Object[]{"Picnic Week"});
        db.undateWeekLock(week.getName(), 1);
        // The reward uses the same 30% rule as on the banner screen.
        int reward = (int) (week.getUnitprice() * week.getImg().length * 0.3);
        int coins = CoinNumberUtil.getInstance().getCoinNumber(home);
        Activity wish = Host.open(intent);
        ProgressBar progress = wish.findViewById(R.id.progress_bar);
        View collect = wish.findViewById(R.id.tv_collect);
        assertEquals(0, progress.getProgress());
        assertEquals(View.GONE, collect.getVisibility());

        // ColorActivity's completion of a picture: its name joins the set's finished list, then the news
        colour(week.getName(), Arrays.copyOf(week.getImg(), 1));
        assertTrue(Host.runUntil(() -> progress.getProgress() == 1, 3000));
        Host.run(200);
        // Then the whole list is reported; collect appears only once every picture is finished.
        colour(week.getName(), week.getImg());
        assertTrue(Host.runUntil(() -> collect.getVisibility() == View.VISIBLE, 3000));

        collect.performClick();
        // One tap adds the reward exactly once. Reopening shows no completion bar, and the
        // collected flag reads 1 under the weekly name.
        assertEquals(coins + reward, CoinNumberUtil.getInstance().getCoinNumber(home));
        assertEquals("+" + reward, text(wish, R.id.tv_gold));
        Activity again = Host.open(intent);
        assertEquals(View.GONE, again.findViewById(R.id.rl_wish_complete).getVisibility());
        assertEquals(1, db.isWeekCollect("Picnic Week"));
    }

    private void colour(String set, String[] finished) {
        // Writes the finished list for the set, then announces the last name in it through
        // BroadcastUtil. finished must not be empty, or the index is −1.
        DbManager.getInstance(home).updateWeekFinished(set, StringUtil.appendList(new ArrayList<>(Arrays.asList(finished))));
        BroadcastUtil.getInstance().updateSingleData(finished[finished.length - 1], home, false);
    }

    /** Taps the first picture of a locked set: the wishing-bottle dialog opens. */
    private static Dialog bottle(Activity wish) {
        RecyclerView grid = wish.findViewById(R.id.rv_wish);
        // Runs before and after the tap let the grid lay out its items and the dialog open.
        Host.run(300);
        grid.getChildAt(0).findViewById(R.id.iv_wish).performClick();
        Host.run(300);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // ll_coins_unlock is what tells the bottle apart from the other dialogs.
        assertTrue(dialog.isShowing() && dialog.findViewById(R.id.ll_coins_unlock) != null);
        return dialog;
    }

    private static boolean coinShopShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The coin shop is recognised by the rv_coins list in the newest dialog.
        return dialog.isShowing() && dialog.findViewById(R.id.rv_coins) != null;
    }

    /** The intent the topics page of MoreActivity ("more" on the library's weekly row) builds for the named set. */
    private Intent topicsSet(String name) throws Exception {
        // for_more opens MoreActivity; its topics list fills after it opens, so the card is polled
        // for with a 5000 limit.
        home.findViewById(R.id.for_more).performClick();
        Activity more = Host.open(Host.nextStarted(5000));
        RecyclerView weeks = more.findViewById(R.id.rv_week);
        View[] card = new View[1];
        // The card array keeps the match found inside the lambda.
        Host.runUntil(() -> (card[0] = child(weeks, name)) != null, 5000);
        card[0].findViewById(R.id.card_view).performClick();
        return Host.nextStarted(10000);
    }

    private static View child(RecyclerView list, String title) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.tv_title);
            // contentEquals compares with the CharSequence as it is; rows without tv_title are
            // skipped.
            if (t != null && title.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        // Only rows currently attached to the list are searched, so a title not yet laid out gives
        // null.
        return null;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }
}
