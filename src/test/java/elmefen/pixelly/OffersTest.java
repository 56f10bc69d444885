package elmefen.pixelly;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.view.DrawIngView;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.MainActivityX;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The ad offers with the ad stand-in, which never has an ad: what each offer shows then, and that
 * no reward comes without an ad. (The tool dialog's video and the locked picture's video button
 * are in ColorActivityTest.)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class OffersTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    /** Opens a free picture of the catalogue with the intent the library's adapters build. */
    private ColorActivity colour(String id) {
        DbManager.getInstance(app).getHelper().getWritableDatabase().execSQL(
                "insert into image_db_table(image_name,image_category,image_price) values(?,?,?)", new Object[]{id, "Fruits", 0});
        Intent intent = new Intent(app, ColorActivity.class).putExtra("id", id)
                .putExtra("bitmap", ImageJiami.getImageBytesArray(app, id, true));
        ColorActivity activity = Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
        Host.run(1500);
        return activity;
    }

    private static boolean drawsNothing(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                if (Color.alpha(bitmap.getPixel(x, y)) != 0) {
                    return false;
                }
            }
        }
        return true;
    }

    /** A long press on a numbered cell, at the size DrawIngView first shows the picture. */
    private static void longPressPicture(DrawIngView div, Bitmap picture) {
        float cell = Math.min(div.getHeight() / (picture.getHeight() * 1.5f), div.getWidth() / picture.getWidth());
        cell = (int) (cell > div.getResources().getDimensionPixelSize(R.dimen.block_size) / 3f ? 50 : cell);
        int x = picture.getWidth() / 2;
        int y = 0;
        while (picture.getPixel(x, y) == Color.WHITE) {
            y++;
        }
        float px = (div.getWidth() - cell * picture.getWidth()) / 2 + (x + 0.5f) * cell;
        float py = (div.getHeight() - cell * picture.getHeight()) / 2 + (y + 0.5f) * cell;
        long now = SystemClock.uptimeMillis();
        div.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, px, py, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        div.dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, px, py, 0));
        Host.run(100);
    }

    @Test
    public void colouringScreenWithoutAdsHasNoBannerAndTheVideoForCoinsFindsNone() {
        ColorActivity activity = colour("apple_1");
        int coins = CoinNumberUtil.getInstance().getCoinNumber(app);

        // video for coins: the bubble is never filled in, and a tap on its place finds no video
        activity.onWindowFocusChanged(true);
        View bubble = activity.findViewById(R.id.playVedioWithGold);
        assertTrue(drawsNothing(bubble));
        bubble.performClick();
        assertEquals(app.getString(R.string.dialog_no_video_ad), ShadowToast.getTextOfLatestToast());

        // first touch: no banner, so no remove-ads button; the subscription promo shows instead
        longPressPicture(activity.findViewById(R.id.div), ImageJiami.loadPictureBitmap("apple_1", true));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_ads).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fl_parent_banner).getVisibility());
        assertEquals("no reward without an ad", coins, CoinNumberUtil.getInstance().getCoinNumber(app));
    }

    @Test
    public void backOnTheHomeScreenGoesThroughTheExitPrompt() {
        MainActivityX home = Robolectric.buildActivity(MainActivityX.class).setup().get();
        Host.run(500);
        home.onBackPressed();
        assertTrue("no exit ad: leaving goes ahead", home.isFinishing());
    }
}
