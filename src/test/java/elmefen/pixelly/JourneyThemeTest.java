/*
 * Drives the journey flow on a 360x640dp xhdpi screen. Each test gets a fresh StubServer and a
 * home activity from Host.launch, and teardown stops both. The test goes from the journey tab's
 * card list into the screen the first card starts. There it checks that the unlock rows line up
 * with the long picture and that the scroll starts at its bottom. It then checks that only the
 * last item opens ColorActivity until a completion result for it unlocks the item before it. The
 * helpers started, draw and tap all take intents from the application's single started-activity
 * queue, so each call consumes what the previous step launched.
 */
package elmefen.pixelly;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.model.JourneyDrawBean;
import elmefen.pixelly.widget.activity.ColorActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The journey: ThemeActivity opened from a journey card, its long picture and its unlock list. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class JourneyThemeTest {
    /**
     * Created fresh in every start and stopped in every stop, so no test sees another's server.
     */
    private StubServer server;
    private Activity home;

    @Before
    public void start() throws Exception {
        server = StubServer.start();
        // Every screen in the test is reached by clicks starting from this activity.
        home = Host.launch();
    }

    @After
    public void stop() throws Exception {
        server.stop();
        Host.freshProcess();
    }

    @Test
    public void colouredItemUnlocksTheNextOne() throws Exception {
        home.findViewById(R.id.journey_layout).performClick();
        ViewPager tabs = home.findViewById(R.id.main_pager);
        // Lets the pager switch pages before page 1's fragment view is read.
        Host.run(500);
        // Page 1 is the page the journey click shows; instantiateItem hands back that page's
        // fragment so its list can be read.
        RecyclerView cards = ((Fragment) tabs.getAdapter().instantiateItem(tabs, 1)).getView().findViewById(R.id.rv_list);
        // Cards arrive asynchronously; the test needs at least two laid-out rows because it taps
        // both the first and the last.
        assertTrue(Host.runUntil(() -> cards.getChildCount() > 1, 5000));
        // the last card is the one still to come
        cards.findViewHolderForAdapterPosition(cards.getAdapter().getItemCount() - 1).itemView.findViewById(R.id.card_view).performClick();
        assertEquals(" Coming soon !", ShadowToast.getTextOfLatestToast());
        // Null here means the "coming soon" card launched nothing.
        assertNull(started());

        cards.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.card_view).performClick();
        // Waits up to 3000 ms for the first card's intent; its journey_data list is the one the
        // opened screen gets, so later indexes match its rows.
        Intent intent = Host.nextStarted(3000);
        ArrayList<JourneyDrawBean> items = intent.getParcelableArrayListExtra("journey_data");
        Activity theme = Host.open(intent);
        View loading = theme.findViewById(R.id.ll_loading);
        assertEquals(View.VISIBLE, loading.getVisibility());
        // The loading view stays visible until something draws the window, and in this test
        // nothing draws it unless draw is called.
        draw(theme.getWindow().getDecorView());
        assertTrue(Host.runUntil(() -> loading.getVisibility() == View.GONE, 5000));
        RecyclerView list = theme.findViewById(R.id.unlock_rv);
        assertEquals(items.size(), list.getAdapter().getItemCount());
        View picture = theme.findViewById(R.id.id_largetImageview);
        // one row of the list beside each tenth of the long picture
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Integer division runs first. With a 6400 px picture, each row is 640 px tall and the
            // row at position 3 has top 1920; leftover pixels below the tenth rows are dropped.
            assertEquals(picture.getHeight() / 10 * list.getChildAdapterPosition(row), row.getTop());
            assertEquals(picture.getHeight() / 10, row.getHeight());
        }
        // nothing unlocked yet: the journey starts at the bottom of the long picture
        View scroll = theme.findViewById(R.id.sv_theme);
        // A scrollY of picture height minus viewport height is the largest scroll, i.e. the bottom
        // end.
        assertEquals(picture.getHeight() - scroll.getHeight(), scroll.getScrollY());

        // At the start only the last item can be opened, so a tap on last - 1 starts nothing.
        int last = items.size() - 1;
        tap(list, last - 1);
        assertNull(started());
        tap(list, last);
        Intent colour = started();
        assertEquals(ColorActivity.class.getName(), colour.getComponent().getClassName());
        // The id extra carries the item's drawImg, and is_theme marks the colouring as part of a
        // theme.
        assertEquals(items.get(last).getDrawImg(), colour.getStringExtra("id"));
        assertTrue(colour.getBooleanExtra("is_theme", false));

        // ColorActivity's answer when the picture is complete
        shadowOf(theme).receiveResult(colour, 123, new Intent().putExtra("complete_name", items.get(last).getDrawImg()));
        // Gives the screen time to apply the result before the next taps.
        Host.run(500);
        tap(list, last);
        assertNull(started());
        tap(list, last - 1);
        assertEquals(items.get(last - 1).getDrawImg(), started().getStringExtra("id"));
    }

    private static Intent started() {
        // Pops one intent from the application's queue, returning null when nothing was started
        // since the last pop.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** What a frame does for the view: here nothing draws it unless the test does. */
    private static void draw(View view) {
        // The bitmap matches the view's current size; a view not yet laid out (zero width or
        // height) makes createBitmap throw.
        view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger on the picture of the row at position (drawn first, as a frame would be). */
    private static void tap(RecyclerView list, int position) {
        // Scrolling first makes the row exist: findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        list.scrollToPosition(position);
        Host.run(100);
        View row = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.unlock_view);
        draw(row);
        long t = SystemClock.uptimeMillis();
        float density = row.getResources().getDisplayMetrics().density;
        // Odd positions are hit left of centre and even ones right, by 16dp plus 10 px. At xhdpi
        // (density 2) that offset is 42 px, so a 720 px wide row is hit at x 318 for odd positions
        // and 402 for even ones.
        float x = row.getWidth() / 2f + (position % 2 == 1 ? -1 : 1) * (16 * density + 10);
        float y = row.getHeight() / 2f;
        // DOWN and UP share downTime t and are 50 ms apart, which is a tap rather than a long
        // press.
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        row.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets the click handler run and any launch reach the queue before started() is checked.
        Host.run(100);
    }
}
