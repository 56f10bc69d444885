/*
 * Checks when the finish screen shows its rating prompt and where each answer leads, using the
 * levels in the remote rate_ctrl setting. The prompt helper opens FinishPaintingActivity at a
 * stored level, waits for its entrance animation to end, then returns the newest dialog. The tests
 * compare dialogs by identity: getting back the same dialog as before means no new prompt came.
 * One test swaps rate_ctrl for a variant with a dislike path and five stars, and its finally block
 * puts the old value back.
 */
package elmefen.pixelly;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.synotix.ui.BSRateManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;


import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.widget.activity.FinishPaintingActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rating prompts the finish screen offers at the levels the remote setting rate_ctrl names
 * ({times=3,10,30}{times_hate=20}{star=4}).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RatingTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * The store page expected from the rate buttons, built from the running package name so it
     * matches whatever id the build uses.
     */
    private final Uri store = Uri.parse("https://play.google.com/store/apps/details?id=" + app.getPackageName());

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        // The finish screen's star strip pulses without end: frames come only as Host.run
        // advances the clock.
        ShadowChoreographer.setPaused(true);
    }

    @Test
    public void laterWaitsAndRateOpensTheStore() {
        // Level 3 is the first entry of times=3,10,30, so the like/love prompt appears, with the
        // later and rate labels of the default setting.
        Dialog like = prompt(3, R.id.ll_love_rate);
        assertEquals(app.getString(R.string.rate_later), text(like, R.id.tv_no));
        assertEquals(app.getString(R.string.rate_rate), text(like, R.id.tv_love_it));
        // Under the default setting the ll_hate_rate row carries the later label: it closes the
        // prompt and starts no activity.
        like.findViewById(R.id.ll_hate_rate).performClick();
        assertFalse(like.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        // The same dialog comes back, so nothing new was shown: after later, level 3 does not ask
        // again.
        assertEquals(like, prompt(3, R.id.ll_love_rate));

        // Level 10 is the next entry of times, so the prompt returns, and its love row starts an
        // ACTION_VIEW intent for the store page.
        Dialog again = prompt(10, R.id.ll_love_rate);
        again.findViewById(R.id.ll_love_rate).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(store, intent.getData());
    }

    @Test
    public void dislikeMailsFeedbackThenFiveStarsDecide() throws Exception {
        // remoteSetting returns the value it replaced; the finally block restores it so later
        // tests see the default rate_ctrl again.
        String setting = Host.remoteSetting("rate_ctrl", "{exe=1}{times=3,10,30}{times_hate=20}{type=2}{star=4}");
        try {
            dislikeThenStars();
        } finally {
            Host.remoteSetting("rate_ctrl", setting);
        }
    }

    private void dislikeThenStars() {
        Dialog like = prompt(3, R.id.ll_love_rate);
        // With this setting the left label reads no instead of later, and the hate icon is shown.
        assertEquals(app.getString(R.string.rate_no), text(like, R.id.tv_no));
        assertEquals(View.VISIBLE, like.findViewById(R.id.iv_hate_rate).getVisibility());
        like.findViewById(R.id.ll_hate_rate).performClick();
        // Disliking starts a mailto intent and stores RATE_BAD under RATE_TYPE, which changes the
        // later checks.
        assertEquals(Uri.parse("mailto:service@mail.example"), shadowOf(app).getNextStartedActivity().getData());
        assertEquals(BSRateManager.RATE_BAD, SpUtil.getInt(BSRateManager.RATE_TYPE, 0));
        // After a bad rating only times_hate asks again, and with the five stars.
        assertEquals(like, prompt(10, R.id.ll_love_rate));

        // Level 20 matches times_hate, so the star variant opens, found by iv_star_1. Two stars is
        // below star=4, so after the 600 ms delay a mail is sent to the support address instead of
        // opening the store.
        prompt(20, R.id.iv_star_1).findViewById(R.id.iv_star_2).performClick();
        Host.run(600);
        Intent mail = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse("mailto:support@games.example"), mail.getData());

        // Five stars meets star=4 (5 >= 4), so the same level now leads to the store page.
        prompt(20, R.id.iv_star_1).findViewById(R.id.iv_star_5).performClick();
        Host.run(600);
        assertEquals(store, shadowOf(app).getNextStartedActivity().getData());
    }

    /**
     * The finish screen at the given level; the dialog it shows once its entrance animation is
     * over, found by one of its views (the last shown dialog if none comes).
     */
    private Dialog prompt(int level, int viewId) {
        // Taken before the activity starts, so the method can tell whether this screen added a
        // dialog of its own.
        Dialog before = ShadowDialog.getLatestDialog();
        // Written before the activity is built, because the prompt decision reads the stored
        // level, not an intent extra.
        SpUtil.putInt("level", level);
        Intent intent = new Intent(app, FinishPaintingActivity.class)
                .putExtra("id", "cat_1")
                .putExtra("bitmap", ImageJiami.getImageBytesArray(app, "cat_1", true));
        FinishPaintingActivity finish = Robolectric.buildActivity(FinishPaintingActivity.class, intent).setup().get();
        View delete = finish.findViewById(R.id.iv_delete);
        // The delete button becomes visible at full scale only when the entrance animation ends.
        // The wait allows up to 15000 ms of paused clock and fails the test if that never happens.
        assertTrue(Host.runUntil(() -> delete.getVisibility() == View.VISIBLE && delete.getScaleX() == 1f, 15000));
        // The prompt comes after the animation, so another 500 ms runs before looking for a new
        // dialog.
        Host.run(500);
        Dialog latest = ShadowDialog.getLatestDialog();
        // No new dialog: the earlier one goes back to the caller, whose equality check then proves
        // no prompt was shown.
        if (latest == before) {
            return before;
        }
        assertTrue(latest.isShowing());
        // The view id tells the like/love layout (ll_love_rate) apart from the star layout
        // (iv_star_1).
        assertTrue(latest.findViewById(viewId) != null);
        return latest;
    }

    private static String text(Dialog dialog, int id) {
        // The view must be a TextView; any other type makes the cast throw.
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
