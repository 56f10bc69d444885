/*
 * Tests MoreActivity, the library's "more" screen, against a server from Host.startServer, with
 * home opened on the library tab. Topics tests enter through topics(), which clicks the weekly
 * row's "more" and opens the started intent. The category test enters through a category row's
 * "more" button instead. The tests read tabs and pages through the pager adapter via page, find
 * rows by their shown text with child, and drive pull-to-load with pullUp and pullUntil, which
 * read the latest toast. Database state from DbManager and coins from CoinNumberUtil are compared
 * with what the screen shows.
 */
package elmefen.pixelly;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.WishActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** MoreActivity, the library's "more": the weekly topics page and one picture grid per category. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MoreTest {
    /**
     * May be null at teardown: topicsLoadOlderWeeksFromServer stops the server mid-test and clears
     * this field so stop does not stop it again.
     */
    private StubServer server;
    private Activity home;

    @Before
    public void start() throws Exception {
        server = Host.startServer();
        home = Host.launchToLibrary();
    }

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.stop();
        }
        // Runs on every teardown, including after the null-server case.
        Host.freshProcess();
    }

    @Test
    public void categoryMoreOpensItsTabAmongAll() throws Exception {
        // Only rows already laid out are searched, so "For Beginners" must be visible on the
        // library screen.
        View row = child(home.findViewById(R.id.rv_list), R.id.category_name, "For Beginners");
        row.findViewById(R.id.for_more).performClick();
        Activity more = Host.open(Host.nextStarted(5000));
        TabLayout tabs = more.findViewById(R.id.tab_layout);
        ViewPager pager = more.findViewById(R.id.category_pager);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        // Expected tab titles are the database categories with "NEW" shown as "New Images". The
        // remove assertion also fails if the database has no "NEW". Titles after the first are
        // compared as sets, so their order is not checked.
        Set<String> categories = new HashSet<>(DbManager.getInstance(home).getCategorys());
        assertTrue(categories.remove("NEW"));
        categories.add("New Images");
        assertEquals("Topics", titles.get(0));
        assertEquals(categories, new HashSet<>(titles.subList(1, titles.size())));
        // If the title is missing, indexOf gives -1 and the wait below fails.
        int page = titles.indexOf("For Beginners");
        // The pager moves to the chosen tab asynchronously, so the test waits up to 2000 ms.
        assertTrue(Host.runUntil(() -> pager.getCurrentItem() == page, 2000));
        assertEquals(page, tabs.getSelectedTabPosition());

        RecyclerView grid = page(pager, page).findViewById(R.id.rv_list);
        int pictures = DbManager.getInstance(home).getDataListByCategory("For Beginners", false).size();
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() == pictures + 1, 5000));
        Host.run(300);
        // a long press marks the picture as a favourite, a second one takes the mark off
        for (int collected : new int[]{1, 0}) {
            grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view).performLongClick();
            Host.run(300);
            assertEquals(collected, DbManager.getInstance(home).getCollectionList().size());
            // The collection badge is visible only while the picture is a favourite.
            assertEquals(collected == 1 ? View.VISIBLE : View.GONE,
                    grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.iv_collection).getVisibility());
        }
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.view).performClick();
        // A plain click opens ColorActivity with the picture's database name as id.
        Intent colour = Host.nextStarted(5000);
        assertEquals(ColorActivity.class.getName(), colour.getComponent().getClassName());
        assertEquals(DbManager.getInstance(home).getDataListByCategory("For Beginners", false).get(0).getName(),
                colour.getStringExtra("id"));
    }

    @Test
    public void topicsLoadOlderWeeksFromServer() throws Exception {
        Activity more = topics();
        View refresh = more.findViewById(R.id.refresh);
        RecyclerView weeks = more.findViewById(R.id.rv_week);
        // Count before any pull, so the increase below is measured from it.
        int shown = weeks.getAdapter().getItemCount();
        assertTrue(pullUntil(refresh, "Load Finished!"));
        assertEquals(shown + 2, weeks.getAdapter().getItemCount());
        // After one load of two weeks the stored start position reads 3; the 1 passed in is only
        // the default for an unset key.
        assertEquals(3, SpUtil.getInt("weekly_start_pos", 1));
        assertTrue(DbManager.getInstance(home).isWeekName("Night Sky"));
        assertTrue(DbManager.getInstance(home).isWeekName("Under the Sea"));
        Host.run(300);
        View night = child(weeks, R.id.tv_title, "Night Sky");
        // The loaded "Night Sky" week shows a price of 60 coins.
        assertEquals("60", ((TextView) night.findViewById(R.id.tv_coins_num)).getText().toString());

        // the loaded week opens as a past, locked set
        night.findViewById(R.id.card_view).performClick();
        // The week's card can take up to 10000 ms to start WishActivity; the weekly extra carries
        // the chosen week.
        Intent intent = Host.nextStarted(10000);
        WeeklyBean week = intent.getParcelableExtra("weekly");
        assertEquals("Night Sky", week.getWeeklyName());
        Activity wish = Host.open(intent);
        assertEquals(WishActivity.class, wish.getClass());
        // The buy bar and week time are visible, which is how a past, locked set shows.
        assertEquals(View.VISIBLE, wish.findViewById(R.id.rl_wish_buy).getVisibility());
        assertEquals(View.VISIBLE, wish.findViewById(R.id.tv_wish_week_time).getVisibility());

        // past the oldest week
        Host.run(300);
        assertTrue(pullUntil(refresh, "No more data!"));

        // server out of reach and no network
        server.stop();
        // Cleared so teardown skips stopping an already stopped server.
        server = null;
        // With no active network the pull reports a network anomaly instead of trying the server.
        shadowOf((ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.run(300);
        assertTrue(pullUntil(refresh, "network anomaly!"));
    }

    @Test
    public void finishedTopicPaysItsRewardOnce() throws Exception {
        DbManager db = DbManager.getInstance(home);
        WeeklyBean picnic = null;
        // Keeps the last week named "Spring Picnic"; if there is none, picnic stays null and the
        // next line throws.
        for (WeeklyBean week : db.getWeeklyaList(false)) {
            if ("Spring Picnic".equals(week.getName())) {
                picnic = week;
            }
        }
        // The lock flag and the finished-image list (names joined with "|") are written before
        // topics() opens the screen, so the card shows the collect button from the start.
        db.undateWeekLock(picnic.getName(), 1);
        db.updateWeekFinished(picnic.getName(), String.join("|", picnic.getImg()));
        int coins = CoinNumberUtil.getInstance().getCoinNumber(home);
        Activity more = topics();
        View card = child(more.findViewById(R.id.rv_week), R.id.tv_title, picnic.getName());
        View collect = card.findViewById(R.id.ll_collect);
        assertEquals(View.VISIBLE, collect.getVisibility());
        collect.performClick();
        // The reward is 0.3 × unit price × image count, truncated toward zero; unit price 15 with
        // 3 images is 13.5, paid as 13.
        int reward = (int) (0.3 * picnic.getUnitprice() * picnic.getImg().length);
        assertEquals(coins + reward, CoinNumberUtil.getInstance().getCoinNumber(home));
        // Collecting is recorded as 1, and the collect button hides so the reward cannot be taken
        // twice.
        assertEquals(1, db.isWeekCollect(picnic.getName()));
        assertEquals(View.GONE, collect.getVisibility());
        // The gold label shows the paid amount with a plus sign.
        assertEquals("+" + reward, ((TextView) more.findViewById(R.id.tv_gold)).getText().toString());
    }

    @Test
    public void crossPromotionEntryOpensItsStorePage() throws Exception {
        ViewPager pager = topics().findViewById(R.id.category_pager);
        // Page 1 is the first category page after "Topics".
        pager.setCurrentItem(1);
        Host.run(300);
        RecyclerView grid = page(pager, 1).findViewById(R.id.rv_list);
        // More than two items means the grid has loaded past its first entries.
        assertTrue(Host.runUntil(() -> grid.getAdapter().getItemCount() > 2, 5000));
        Host.run(300);
        View ad = grid.findViewHolderForAdapterPosition(1).itemView;
        // Position 1 on this page is a cross-promotion entry, marked by its visible ad icon.
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iv_icon_ad).getVisibility());
        ad.findViewById(R.id.view).performClick();
        Intent store = Host.nextStarted(3000);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The message argument prints the actual data string when the prefix check fails.
        assertTrue(store.getDataString(), store.getDataString().startsWith("https://play.google.com/store/apps/details?id=com.example.promo"));
    }

    /** "more" on the library's weekly row: MoreActivity on its topics page. */
    private Activity topics() throws Exception {
        // The first for_more found on home is the weekly row's; the assertion below confirms it
        // asks for "Topics".
        home.findViewById(R.id.for_more).performClick();
        Intent intent = Host.nextStarted(5000);
        assertEquals("Topics", intent.getStringExtra("key_select_category_name"));
        Activity more = Host.open(intent);
        // Lets MoreActivity create its pages before callers read them.
        Host.run(500);
        return more;
    }

    private static View page(ViewPager pager, int position) {
        // Asks the adapter for the fragment at that position; its view must already exist, or the
        // assertion fails.
        Fragment fragment = (Fragment) pager.getAdapter().instantiateItem(pager, position);
        assertNotNull(fragment.getView());
        return fragment.getView();
    }

    /**
     * Pulls up until the toast says text, as a user pulls again when a pull meets a refresh the
     * list is running (WeekFragment then drops it).
     */
    private static boolean pullUntil(View refresh, String text) {
        // At most five pulls with a 2000 ms wait each, so about 10 s before giving up with false.
        for (int i = 0; i < 5; i++) {
            pullUp(refresh);
            if (Host.runUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()), 2000)) {
                return true;
            }
        }
        return false;
    }

    private static void pullUp(View refresh) {
        long t = SystemClock.uptimeMillis();
        float x = refresh.getWidth() / 2f;
        // The gesture starts at 80% of the view's height and moves 200 px up in 50 ms steps; for a
        // 1000 px view it goes from y 800 to 600.
        float y = refresh.getHeight() * 0.8f;
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y - 200, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y - 200, 0));
    }

    /**
     * Searches only laid-out children and throws an AssertionError naming the text if none
     * matches. contentEquals lets the text compare against styled CharSequences too.
     */
    static View child(RecyclerView list, int id, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(id);
            if (t != null && text.contentEquals(t.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row shows " + text);
    }
}
