/*
 * Launches the app the way the launcher does and checks the home screen's tabs: the library's rows
 * and weekly banner, the journey cards, the personal centre's works and collection pages, the
 * privacy consent, and the end-of-day notification. Each test gets a fresh process and server.
 * openHome builds a home controller from the intent the splash starts and records it, so that
 * close can take every opened home to destroyed from whatever state the test left it in. view()
 * polls the fragment tree for a view, and row() scrolls a list until the holder exists. Stored
 * results are checked through database queries (SplashTest.column) and preference values.
 */
package elmefen.pixelly;

import android.app.Application;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.MoreActivity;
import elmefen.pixelly.widget.activity.ThemeActivity;
import elmefen.pixelly.widget.fragment.CategoryFragment;
import elmefen.pixelly.widget.fragment.CollectionFragment;
import elmefen.pixelly.widget.fragment.CompleteFragment;
import elmefen.pixelly.widget.fragment.JourneyFragment;
import stubserver.StubServer;

import static elmefen.pixelly.SplashTest.column;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * MainActivityX as the splash opens it: the library, journey and personal-centre tabs, the
 * privacy consent, and the day's end while the app is open or closed.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class HomeTabsTest {
    private Application app;
    private StubServer server;
    /**
     * The latest home opened, which the tests pause, stop or destroy to start the app again.
     */
    private ActivityController<MainActivityX> home;
    /**
     * Every home opened in the test, kept so that close can end each one.
     */
    private final List<ActivityController<MainActivityX>> homes = new ArrayList<>();

    @Before
    public void fresh() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
        server = Host.startServer();
    }

    @After
    public void close() {
        // the screens go, so that what the app leaves running (the banner's timer) touches no window
        for (ActivityController<MainActivityX> opened : homes) {
            // The state is read once, and each step follows from it: a paused home is STARTED, so
            // it is only stopped and destroyed, and one the test already destroyed is left as it
            // is.
            Lifecycle.State state = opened.get().getLifecycle().getCurrentState();
            if (state == Lifecycle.State.RESUMED) {
                opened.pause();
            }
            if (state.isAtLeast(Lifecycle.State.STARTED)) {
                opened.stop();
            }
            if (state != Lifecycle.State.DESTROYED) {
                opened.destroy();
            }
        }
        // Null when the server failed to start in fresh.
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void libraryShowsCategoryRowsNewRowAndWeeklyBanner() {
        MainActivityX main = openHome();
        RecyclerView rows = view(main, CategoryFragment.class, R.id.rv_list);
        // Rows 1 and 2 are the banner and the NEW row, and categories start at 3, so more than
        // three items means categories are shown.
        assertTrue(Host.runUntil(() -> rows.getAdapter().getItemCount() > 3, 10_000));

        // the banner shows the stand-in's current week, selected in its gallery
        assertTrue(Host.runUntil(() -> "Cozy Home".equals(text(row(rows, 1), R.id.tv_title)), 10_000));
        // the NEW row: its six pictures and the countdown to the next day
        View newRow = row(rows, 2);
        assertEquals("New Images", text(newRow, R.id.category_name));
        assertTrue(Host.runUntil(() -> text(newRow, R.id.tv_new_time).length() > 0, 3_000));
        assertEquals(6, ((RecyclerView) newRow.findViewById(R.id.pixlez_content_recycle)).getAdapter().getItemCount());
        // The remaining time is stored in milliseconds. The countdown "HH:MM:SS" is turned into
        // seconds ("05:30:10" gives 19810), which must lie within the last minute at or below the
        // stored value.
        long remain = SpUtil.getLong("daily_check_remain_time", 0) / 1000;
        String[] hms = text(newRow, R.id.tv_new_time).split(":");
        long shown = Long.parseLong(hms[0]) * 3600 + Long.parseLong(hms[1]) * 60 + Long.parseLong(hms[2]);
        assertTrue(shown + " of " + remain, shown <= remain && shown > remain - 60);

        // then one row a category, in the order of Constant.CATEGORY_NAME
        List<String> expected = new ArrayList<>();
        // Expected rows are the names in Constant.CATEGORY_NAME order, keeping only those some
        // stored image belongs to.
        HashSet<String> stored = new HashSet<>(column("select image_category from image_db_table"));
        for (String category : Constant.CATEGORY_NAME) {
            if (stored.contains(category)) {
                expected.add(category);
            }
        }
        List<String> shownRows = new ArrayList<>();
        for (int i = 3; i < rows.getAdapter().getItemCount(); i++) {
            shownRows.add(text(row(rows, i), R.id.category_name));
        }
        assertEquals(expected, shownRows);

        // "more" on a row opens its category, on the banner the weekly sets
        row(rows, 3).findViewById(R.id.for_more).performClick();
        // getNextStartedActivity removes the intent it returns, so the banner's start below is
        // read on its own.
        Intent more = shadowOf(app).getNextStartedActivity();
        assertEquals(MoreActivity.class.getName(), more.getComponent().getClassName());
        assertEquals(expected.get(0), more.getStringExtra("key_select_category_name"));
        row(rows, 1).findViewById(R.id.for_more).performClick();
        assertEquals("Topics", shadowOf(app).getNextStartedActivity().getStringExtra("key_select_category_name"));
    }

    @Test
    public void weeklyBannerGalleryMovesBetweenWeeks() {
        // first start: the stand-in's current week is stored
        openHome();
        // Ends the first home so that the next launch starts with the week stored by this one.
        home.pause().stop().destroy();

        // next start: the current week and config.json's week; the gallery steps on every 7 s
        // and turns back at its end
        RecyclerView rows = view(openHome(), CategoryFragment.class, R.id.rv_list);
        assertTrue(Host.runUntil(() -> rows.getAdapter().getItemCount() > 3, 10_000));
        // Each title is awaited in turn for up to 10 s, so the order matters: forward a step, then
        // back at the gallery's end.
        for (String week : new String[]{"Cozy Home", "Spring Picnic", "Cozy Home"}) {
            assertTrue(week, Host.runUntil(() -> week.equals(text(row(rows, 1), R.id.tv_title)), 10_000));
        }
    }

    @Test
    public void journeyTabShowsJourneyJsonCards() {
        MainActivityX main = openHome();
        main.findViewById(R.id.journey_layout).performClick();
        RecyclerView cards = view(main, JourneyFragment.class, R.id.rv_list);
        assertTrue(Host.runUntil(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 2, 10_000));
        assertEquals("Seaside Trip", text(row(cards, 0), R.id.tv_title));
        assertEquals("Coming soon", text(row(cards, 1), R.id.tv_title));

        row(cards, 0).findViewById(R.id.card_view).performClick();
        Intent theme = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeActivity.class.getName(), theme.getComponent().getClassName());
        assertEquals(10, theme.getParcelableArrayListExtra("journey_data").size());
        row(cards, 1).findViewById(R.id.card_view).performClick();
        // The toast text begins with a space.
        assertEquals(" Coming soon !", ShadowToast.getTextOfLatestToast());

        // journey.json goes in once: a next start adds nothing
        assertEquals(10, column("select _id from image_level_table where image_name=?", "journey").size());
        home.pause().stop().destroy();
        openHome();
        assertEquals("[Seaside Trip]", column("select journey_name from journey_table").toString());
        assertEquals(10, column("select _id from journey_data_table").size());
        assertEquals(10, column("select _id from image_level_table where image_name=?", "journey").size());
    }

    @Test
    public void personalCentreSwitchesBetweenWorksAndCollection() throws Exception {
        // a picture begun earlier: its progress file, one filled cell
        new File(Constant.FILE_LOCATION).mkdirs();
        try (FileWriter dots = new FileWriter(Constant.FILE_LOCATION + "apple_1.txt")) {
            dots.write("x0y0_-16777216\r\n");
        }
        MainActivityX main = openHome();
        // Marked complete only after the home has opened.
        DbManager.getInstance(app).upCompleteData("apple_1", "1");
        main.findViewById(R.id.mywork_layout).performClick();
        RecyclerView works = view(main, CompleteFragment.class, R.id.rv_list);
        assertTrue(Host.runUntil(() -> works.getAdapter() != null && works.getAdapter().getItemCount() == 1, 10_000));
        assertEquals(View.GONE, view(main, CompleteFragment.class, R.id.ll_none).getVisibility());
        // the finished work's completed mark has opaque pixels that are not white, so it shows on the white cell
        ImageView done = row(works, 0).findViewById(R.id.iv_complete);
        assertEquals(View.VISIBLE, done.getVisibility());
        // The mark's drawable is drawn into a 48 × 48 bitmap. A pixel whose top byte (alpha) is
        // 0xff and whose RGB is not 0xffffff counts as showing on white.
        Bitmap mark = Bitmap.createBitmap(48, 48, Bitmap.Config.ARGB_8888);
        Drawable markArt = done.getDrawable();
        markArt.setBounds(0, 0, 48, 48);
        markArt.draw(new Canvas(mark));
        int[] px = new int[48 * 48];
        mark.getPixels(px, 0, 48, 0, 0, 48, 48);
        assertTrue("the completed mark shows on a white cell",
                Arrays.stream(px).anyMatch(p -> p >>> 24 == 0xff && (p & 0xffffff) != 0xffffff));

        ViewPager pages = main.findViewById(R.id.viewpager);
        TextView worksTab = main.findViewById(R.id.tv_my_works);
        TextView collectionTab = main.findViewById(R.id.tv_my_collection);
        main.findViewById(R.id.ll_my_collection).performClick();
        Host.run(300);
        assertEquals(1, pages.getCurrentItem());
        // The picked tab's text turns dark grey and the other light grey.
        assertEquals(main.getColor(R.color.color_333333), collectionTab.getCurrentTextColor());
        assertEquals(main.getColor(R.color.color_999999), worksTab.getCurrentTextColor());
        // nothing collected yet: the collection page shows its hint
        assertTrue(Host.runUntil(() -> view(main, CollectionFragment.class, R.id.tv_none).getVisibility() == View.VISIBLE, 5_000));

        main.findViewById(R.id.ll_my_works).performClick();
        // Going back to works is checked without advancing the clock.
        assertEquals(0, pages.getCurrentItem());
        assertEquals(main.getColor(R.color.color_333333), worksTab.getCurrentTextColor());
    }

    @Test
    public void privacyConsentIsAskedOnceAndStored() {
        openHome();
        // The consent is the latest dialog right after the first launch.
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        consent.findViewById(R.id.btn_check).performClick();
        assertFalse(consent.isShowing());
        assertEquals(1, SpUtil.getInt("pvt_pcy_isagree", 0));
        assertEquals(1, SpUtil.getInt("has_checked_pvt_pcy", 0));

        home.pause().stop().destroy();
        // A second launch must show no new dialog: the count of dialogs ever shown stays the same.
        int shown = ShadowDialog.getShownDialogs().size();
        openHome();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void dayEndNotifiesOnlyWhileTheAppIsClosed() {
        MainActivityX main = openHome();
        RecyclerView rows = view(main, CategoryFragment.class, R.id.rv_list);
        assertTrue(Host.runUntil(() -> rows.getAdapter().getItemCount() > 3, 10_000));
        TextView countdown = row(rows, 2).findViewById(R.id.tv_new_time);
        NotificationManager notifications = app.getSystemService(NotificationManager.class);

        // the NEW countdown runs out while the app is on screen: no notification
        home.pause();
        // Pausing keeps the app on screen but not in front; idling the stored remaining time plus
        // 2 s runs the countdown past zero.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpUtil.getLong("daily_check_remain_time", 0) + 2000));
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, SpUtil.getInt("alarm_has_new_data", 0));

        // back on screen the next day's countdown starts; it runs out with the app closed
        home.resume();
        // The fixed-width "HH:MM:SS" text compares correctly as a string, so anything above
        // "00:01:00" means a fresh countdown has begun.
        assertTrue(Host.runUntil(() -> countdown.getText().toString().compareTo("00:01:00") > 0, 10_000));
        // Stopped as well as paused, the app counts as closed, so the next run-out must post one
        // notification titled with the app's name.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SpUtil.getLong("daily_check_remain_time", 0) + 2000));
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(app.getString(R.string._app_name),
                shadowOf(shadowOf(notifications).getAllNotifications().get(0)).getContentTitle().toString());
    }

    /** Starts the app as the launcher does and opens the home screen the splash asks for. */
    private MainActivityX openHome() {
        // The splash must ask for the home screen; setup() then runs create, start and resume.
        Intent next = SplashTest.launch(app);
        assertEquals(MainActivityX.class.getName(), next.getComponent().getClassName());
        home = Robolectric.buildActivity(MainActivityX.class, next).setup();
        homes.add(home);
        return home.get();
    }

    /** The view of that id in the tab's fragment, once the fragment has built it. */
    private static <T extends View> T view(MainActivityX main, Class<? extends Fragment> tab, int id) {
        // Carries the found view out of the polling lambda.
        List<T> found = new ArrayList<>();
        assertTrue(Host.runUntil(() -> {
            // the personal centre's pages sit in its child fragment manager
            List<Fragment> fragments = new ArrayList<>(main.getSupportFragmentManager().getFragments());
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment.isAdded()) {
                    fragments.addAll(fragment.getChildFragmentManager().getFragments());
                }
                if (tab.isInstance(fragment) && fragment.getView() != null && fragment.getView().findViewById(id) != null) {
                    found.add(fragment.getView().findViewById(id));
                    return true;
                }
            }
            return false;
        }, 10_000));
        return found.get(0);
    }

    /** The item view at position, scrolled into sight. */
    private static View row(RecyclerView list, int position) {
        list.scrollToPosition(position);
        RecyclerView.ViewHolder holder = null;
        // Up to 50 tries of 40 ms each, about 2 s of clock, for the scrolled-to holder to be
        // bound.
        for (int i = 0; i < 50 && holder == null; i++) {
            Host.run(40);
            holder = list.findViewHolderForAdapterPosition(position);
        }
        assertNotNull("no item " + position, holder);
        return holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
