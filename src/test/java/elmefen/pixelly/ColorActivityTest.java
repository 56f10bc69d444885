package elmefen.pixelly;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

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
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.view.DrawIngView;
import elmefen.pixelly.view.view_new.ColorSelectCircleView;
import elmefen.pixelly.widget.activity.ColorActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

/**
 * The colouring screen, opened with the intent the library's adapter builds. The picture square_1
 * (16x16) has a white frame (no number), a ring of colour 1, a field of colour 2 and a 4x4 centre
 * of colour 3 (x, y 6..9); expected colours are read from the pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ColorActivityTest {
    private static final String ID = "square_1";
    private Application app;
    private Bitmap picture;
    private ActivityController<ColorActivity> controller;
    private ColorActivity activity;
    private DrawIngView div;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void picksColoursPaintsByTapAndDragMarksWrongCellsSavesAndLeaves() throws Exception {
        // cake_1 (16x16) has rows of one colour: y=9 colour 4, y=10 and 11 colour 5 (x 2..13).
        String cake = "cake_1";
        catalogue(cake, 0);
        open(cake);
        // The palette shows the picture's own colours, one swatch each.
        Set<Integer> shown = new HashSet<>();
        RecyclerView palette = activity.findViewById(R.id.rv_color);
        for (int i = 0; i < palette.getChildCount(); i++) {
            View swatch = palette.getChildAt(i).findViewById(R.id.view_csv);
            shown.add(render(swatch).getPixel(swatch.getWidth() * 27 / 100, swatch.getWidth() / 2));
        }
        assertEquals(pictureColours(), shown);

        zoomIn();

        palette.getChildAt(4).performClick(); // colour 5
        int c5 = picture.getPixel(5, 10);
        tap(5, 10);
        assertColour(c5, 5, 10);
        tap(7, 9); // a colour 4 cell: a wrong mark
        drag(5, 10, 11); // long press on (5,11), then along the row to (10,11)
        drag(2, 4, 9); // colour 4 cells: each keeps its wrong mark
        // The swatch's ring shows the share of colour 5 painted: 7 cells.
        assertEquals(360 * 7 / count(c5), (int) ((ColorSelectCircleView) palette.getChildAt(4).findViewById(R.id.view_csv)).getAngle());

        activity.findViewById(R.id.fl_home).performClick();
        assertTrue(Host.runUntil(activity::isFinishing, 3000));
        Map<String, Long> expected = new HashMap<>();
        expected.put("x5y10", (long) c5);
        for (int x = 5; x <= 10; x++) {
            expected.put("x" + x + "y11", (long) c5);
        }
        for (int x : new int[]{2, 3, 4, 7}) {
            expected.put("x" + x + "y9", (long) (c5 & 0xFFFFFF | 0x8F000000));
        }
        assertEquals(expected, saved(cake));
        assertEquals(7, SpUtil.getInt("pixels_number", 0));
        // The library's percentage rule counts the 7 of the picture's numbered cells.
        byte[] bytes = ImageJiami.getImageBytesArray(app, cake, true);
        assertEquals(7 * 100 / numbered(), PressentUtil.getInstance().checkColorPercentage(bytes, cake));
        assertEquals(1, DbManager.getInstance(app).getImageBeanByName(cake).getIsDrawed());
    }

    @Test
    public void zoomsByPinchAndButtonAndPansWithoutPainting() throws Exception {
        catalogue(ID, 0);
        open(ID);
        float whole = field("mCurrentEnlarge");
        zoomIn();
        // Once a cell is painted, the top right button switches between the whole picture and
        // the zoomed view (before, it offers another picture).
        tap(5, 4);
        float zoomed = field("mCurrentEnlarge");
        float zoomedX = field("mSurplusWidth");
        View button = activity.findViewById(R.id.iv_zoom);
        button.performClick(); // back to the whole picture
        assertTrue(Host.runUntil(() -> field("mCurrentEnlarge") == whole, 3000));
        button.performClick(); // and again to where it was
        Host.run(500);
        assertEquals(zoomed, field("mCurrentEnlarge"), 0.01f);
        assertEquals(zoomedX, field("mSurplusWidth"), 0.01f);

        button.performClick();
        assertTrue(Host.runUntil(() -> field("mCurrentEnlarge") == whole, 3000));
        Host.run(300);
        // Two fingers spread from 200 to 300 px around the view's centre: cells grow by 1.5
        // and the picture point under the fingers stays there.
        float cx = div.getWidth() / 2f, cy = div.getHeight() / 2f;
        float under = (cx - field("mSurplusWidth")) / field("mCurrentEnlarge");
        pinch(cx, cy, 200, 300);
        assertEquals(whole * 1.5f, field("mCurrentEnlarge"), 0.5f);
        assertEquals(under, (cx - field("mSurplusWidth")) / field("mCurrentEnlarge"), 0.05f);

        // One finger without the long press pans.
        float x0 = field("mSurplusWidth"), y0 = field("mSurplusHeight");
        float[] p = point(7, 7);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_MOVE, p[0] - 40, p[1] - 20);
        touch(MotionEvent.ACTION_MOVE, p[0] - 100, p[1] - 50);
        touch(MotionEvent.ACTION_UP, p[0] - 100, p[1] - 50);
        Host.run(300);
        assertEquals(x0 - 100, field("mSurplusWidth"), 0.5f);
        assertEquals(y0 - 50, field("mSurplusHeight"), 0.5f);
        activity.findViewById(R.id.fl_home).performClick();
        assertTrue(Host.runUntil(activity::isFinishing, 3000));
        assertEquals(Collections.singleton("x5y4"), saved(ID).keySet());
    }

    @Test
    public void reopensWhereItWasLeft() throws Exception {
        catalogue(ID, 0);
        open(ID);
        zoomIn();
        RecyclerView palette = activity.findViewById(R.id.rv_color);
        palette.getChildAt(1).performClick();
        tap(5, 4);
        float[] p = point(7, 7);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_MOVE, p[0] + 40, p[1] + 30);
        touch(MotionEvent.ACTION_MOVE, p[0] + 80, p[1] + 60);
        touch(MotionEvent.ACTION_UP, p[0] + 80, p[1] + 60);
        Host.run(300);
        float[] view = {field("mSurplusWidth"), field("mSurplusHeight"), field("mCurrentEnlarge")};
        // The system takes the screen away (the app goes to the background and is ended).
        controller.pause().saveInstanceState(new Bundle()).stop().destroy();

        open(ID);
        assertEquals(view[0], field("mSurplusWidth"), 0.01f);
        assertEquals(view[1], field("mSurplusHeight"), 0.01f);
        assertEquals(view[2], field("mCurrentEnlarge"), 0.01f);
        assertFalse(SpUtil.getBoolean("user_leave_hint", true));
        int c2 = picture.getPixel(5, 4);
        assertColour(c2, 5, 4);
        palette = activity.findViewById(R.id.rv_color);
        palette.getChildAt(1).performClick();
        Host.run(300);
        assertEquals(360 / count(c2), (int) ((ColorSelectCircleView) palette.getChildAt(1).findViewById(R.id.view_csv)).getAngle());
    }

    @Test
    public void hintBombMagicAndShield() throws Exception {
        catalogue(ID, 0);
        open(ID);
        zoomIn();
        // The hint brings the first cell of colour 1 still to paint, (2,2), into view.
        assertTrue(point(2, 2)[0] < 0);
        activity.findViewById(R.id.rl_prompt).performClick();
        assertTrue(Host.runUntil(() -> point(2, 2)[0] > 0 && point(2, 2)[1] > 0, 3000));
        Host.run(500);
        float[] hint = point(2, 2);
        assertTrue(hint[0] < div.getWidth() && hint[1] < div.getHeight());

        activity.findViewById(R.id.rl_blast).performClick();
        tap(7, 7); // the bomb fills 37 cells around (7,7), each with its own colour
        assertEquals(99, SpUtil.getInt("blast_count", 0));
        activity.findViewById(R.id.rl_paint).performClick();
        tap(4, 3); // the magic brush fills the whole connected field of colour 2
        assertEquals(99, SpUtil.getInt("magic_count", 0));

        RecyclerView palette = activity.findViewById(R.id.rv_color);
        palette.getChildAt(0).performClick(); // colour 1
        activity.findViewById(R.id.rl_sheild).performClick();
        assertEquals(99, SpUtil.getInt("sheild_count", 0));
        tap(4, 4); // shielded colour 1 leaves no wrong mark on a colour 2 cell

        activity.findViewById(R.id.fl_home).performClick();
        assertTrue(Host.runUntil(activity::isFinishing, 3000));
        // Bomb and brush filled every cell of colours 2 and 3 with its own colour, and only those.
        Map<String, Long> expected = new HashMap<>();
        int c1 = picture.getPixel(2, 2);
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                int c = picture.getPixel(x, y);
                if (c != -1 && c != c1) {
                    expected.put("x" + x + "y" + y, (long) c);
                }
            }
        }
        assertEquals(expected, saved(ID));
    }

    @Test
    public void toolRefillDialogSellsToolsForCoins() throws Exception {
        catalogue(ID, 0);
        SpUtil.putInt("blast_count", 0);
        SpUtil.putInt("sheild_count", 0);
        DbManager.getInstance(app).addCoinNumber("coin", 45 - 300); // the first row starts at 300
        open(ID);
        zoomIn();

        activity.findViewById(R.id.rl_blast).performClick();
        Host.run(100);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("45", ((TextView) dialog.findViewById(R.id.tv_coins)).getText().toString());
        dialog.findViewById(R.id.ll_coins_buy).performClick();
        assertEquals(2, SpUtil.getInt("blast_count", 0));
        assertCoins(25);

        // Shields bought after that arm the shield, not the bomb: the next tap paints one cell.
        RecyclerView palette = activity.findViewById(R.id.rv_color);
        palette.getChildAt(1).performClick();
        activity.findViewById(R.id.rl_sheild).performClick();
        Host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_coins_buy).performClick();
        assertEquals(2, SpUtil.getInt("sheild_count", 0));
        assertCoins(5);
        tap(5, 4);
        assertEquals(2, SpUtil.getInt("blast_count", 0));
        activity.findViewById(R.id.fl_home).performClick();
        assertTrue(Host.runUntil(activity::isFinishing, 3000));
        assertEquals(1, saved(ID).size());
    }

    @Test
    public void toolRefillDialogRefusesWithTooFewCoinsOrNoVideo() throws Exception {
        catalogue(ID, 0);
        SpUtil.putInt("magic_count", 0);
        DbManager.getInstance(app).addCoinNumber("coin", 15 - 300);
        open(ID);
        zoomIn();
        View magic = activity.findViewById(R.id.rl_paint);
        magic.performClick();
        Host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_watch_video).performClick();
        assertEquals(app.getString(R.string.dialog_no_video_ad), ShadowToast.getTextOfLatestToast());
        magic.performClick();
        Host.run(100);
        ShadowDialog.getLatestDialog().findViewById(R.id.ll_coins_buy).performClick();
        assertEquals("Lack of gold coin", ShadowToast.getTextOfLatestToast());
        assertEquals(0, SpUtil.getInt("magic_count", -1));
        assertCoins(15);
        tap(4, 3); // no magic brush: an ordinary tap of colour 1, a wrong mark on one cell
        activity.findViewById(R.id.fl_home).performClick();
        assertTrue(Host.runUntil(activity::isFinishing, 3000));
        assertEquals(1, saved(ID).size());
    }

    @Test
    public void lockedPictureIsUnlockedWithCoins() throws Exception {
        catalogue(ID, 30);
        DbManager.getInstance(app).addCoinNumber("coin", 0); // 300, as the home screen makes it
        open(ID);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_buy_parent).getVisibility());
        assertEquals("30", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        // The left button offers the subscriptions, which the store stand-in leaves unpaid.
        assertEquals("Subscribe", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        activity.findViewById(R.id.ll_buy_left).performClick();
        Host.run(300);
        Dialog plans = ShadowDialog.getLatestDialog();
        TextView price = plans.findViewById(R.id.tv_price);
        assertTrue(price.getText().toString().contains("$79.99"));
        plans.findViewById(R.id.weekchecktext).performClick();
        assertTrue(price.getText().toString().contains("$4.99"));
        plans.findViewById(R.id.btn_month).performClick();
        Host.run(300);
        assertFalse(plans.isShowing());
        assertLocked(300);
        zoomIn(); // the first touch zooms, the next one is refused
        tap(7, 7);
        assertEquals("Please unlock it before coloring !!", ShadowToast.getTextOfLatestToast());

        activity.findViewById(R.id.ll_buy_right).performClick();
        assertCoins(270);
        assertFalse(DbManager.getInstance(app).isLocked(ID));
        assertEquals(View.GONE, activity.findViewById(R.id.rl_buy_parent).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_bottom).getVisibility());
        tap(7, 7);
        activity.findViewById(R.id.fl_home).performClick();
        assertTrue(Host.runUntil(activity::isFinishing, 3000));
        assertEquals(1, saved(ID).size());
    }

    @Test
    public void lockedPictureStaysLockedWithoutCoinsVideoOrSubscription() throws Exception {
        // Dearer than the coins: the right button offers the subscription trial, which the
        // store stand-in refuses.
        catalogue(ID, 30);
        DbManager.getInstance(app).addCoinNumber("coin", 10 - 300);
        open(ID);
        assertEquals("30", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        assertEquals("Free trial", ((TextView) activity.findViewById(R.id.tv_right)).getText().toString());
        activity.findViewById(R.id.ll_buy_right).performClick();
        Host.run(300);
        assertLocked(10);
        zoomIn();
        tap(7, 7);
        assertEquals("Please unlock it before coloring !!", ShadowToast.getTextOfLatestToast());
        activity.findViewById(R.id.fl_home).performClick();
        assertTrue(Host.runUntil(activity::isFinishing, 3000));
        assertFalse(new File(Constant.FILE_LOCATION + ID + ".txt").exists());

        // A cheap picture offers a video (none here) and, without the coins, the trial.
        catalogue("heart_1", 15);
        open("heart_1");
        assertEquals("Free trial", ((TextView) activity.findViewById(R.id.tv_left)).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tv_loading).getVisibility());
        assertFalse(activity.findViewById(R.id.ll_buy_right).isClickable());
        activity.findViewById(R.id.ll_buy_left).performClick();
        Host.run(300);
        assertLocked(10);
    }

    private void assertLocked(int coins) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_buy_parent).getVisibility());
        assertTrue(DbManager.getInstance(app).isLocked(activity.getIntent().getStringExtra("id")));
        assertEquals(0, SpUtil.getInt("subscribe_type", 0));
        assertCoins(coins);
    }

    /** The balance reads back through DbManager, and the stored value is not the plain number. */
    private void assertCoins(int coins) {
        assertEquals(coins, CoinNumberUtil.getInstance().getCoinNumber(app));
        try (Cursor c = DbManager.getInstance(app).getHelper().getReadableDatabase()
                .rawQuery("select coin_number from coin_table where coin=?", new String[]{"coin"})) {
            assertTrue(c.moveToFirst());
            assertNotEquals(String.valueOf(coins), c.getString(0));
        }
    }

    /** The picture's catalogue rows, as the splash imports them. */
    private void catalogue(String name, int price) {
        DbManager db = DbManager.getInstance(app);
        db.getHelper().getWritableDatabase().execSQL("insert into image_db_table(image_name,image_category,image_price,"
                + "image_extend1,image_isnew) values(?,?,?,?,?)", new Object[]{name, "For Beginners", price, 49000, 0});
        db.insertLevelData(name, "For Beginners");
    }

    /** Opens the picture with the intent the library's adapter builds, and waits for its counts. */
    private void open(String id) throws Exception {
        byte[] bytes = ImageJiami.getImageBytesArray(app, id, true);
        picture = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        Intent intent = new Intent(app, ColorActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("bitmap", bytes);
        controller = Robolectric.buildActivity(ColorActivity.class, intent).setup();
        activity = controller.get();
        div = activity.findViewById(R.id.div);
        Field ready = DrawIngView.class.getDeclaredField("mInitFinsih");
        ready.setAccessible(true);
        assertTrue(Host.runUntil(() -> {
            try {
                return ready.getBoolean(div);
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }, 5000));
        Host.run(500);
    }

    private float field(String name) {
        try {
            Field f = DrawIngView.class.getDeclaredField(name);
            f.setAccessible(true);
            return ((Number) f.get(div)).floatValue();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The first touch only zooms in, step by step up to the largest cell size. */
    private void zoomIn() throws Exception {
        tap(7, 7);
        int largest = app.getResources().getDimensionPixelSize(R.dimen.block_size);
        assertTrue(Host.runUntil(() -> field("mCurrentEnlarge") > largest - 1, 3000));
        Host.run(100);
    }

    /** The centre of cell (x, y) in the drawing view, from its offset and cell size. */
    private float[] point(int x, int y) {
        float size = field("mCurrentEnlarge");
        return new float[]{field("mSurplusWidth") + (x + 0.5f) * size, field("mSurplusHeight") + (y + 0.5f) * size};
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        div.dispatchTouchEvent(event);
        event.recycle();
    }

    private void tap(int x, int y) {
        float[] p = point(x, y);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        Host.run(300);
    }

    /** A long press on (fromX, y), then a move along row y to toX. */
    private void drag(int fromX, int toX, int y) {
        float[] p = point(fromX, y);
        touch(MotionEvent.ACTION_DOWN, p[0], p[1]);
        Host.run(300);
        for (int x = fromX + 1; x <= toX; x++) {
            p = point(x, y);
            touch(MotionEvent.ACTION_MOVE, p[0], p[1]);
        }
        touch(MotionEvent.ACTION_UP, p[0], p[1]);
        Host.run(300);
    }

    private void pinch(float cx, float cy, float from, float to) {
        long t = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        MotionEvent.PointerCoords[][] at = new MotionEvent.PointerCoords[2][2];
        float[] half = {from / 2, to / 2};
        for (int s = 0; s < 2; s++) {
            for (int i = 0; i < 2; i++) {
                at[s][i] = new MotionEvent.PointerCoords();
                at[s][i].x = cx + (i == 0 ? -half[s] : half[s]);
                at[s][i].y = cy;
            }
        }
        div.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, props, at[0], 0, 0, 1, 1, 0, 0, 0, 0));
        div.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, at[0], 0, 0, 1, 1, 0, 0, 0, 0));
        div.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2, props, at[1], 0, 0, 1, 1, 0, 0, 0, 0));
        div.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT),
                2, props, at[1], 0, 0, 1, 1, 0, 0, 0, 0));
        div.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, props, at[1], 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** The screen shows cell (x, y) in the given colour (the overlay's filtering shades it a bit). */
    private void assertColour(int colour, int x, int y) {
        float[] p = point(x, y);
        int shown = render(div).getPixel((int) p[0], (int) p[1]);
        for (int shift = 0; shift < 32; shift += 8) {
            assertEquals(Integer.toHexString(shown), (colour >> shift) & 0xFF, (shown >> shift) & 0xFF, 24);
        }
    }

    private static Bitmap render(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** The colours of the picture's numbered cells: neither white nor transparent. */
    private Set<Integer> pictureColours() {
        Set<Integer> colours = new HashSet<>();
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int c = picture.getPixel(x, y);
                if (c != -1 && (c >>> 24) != 0) {
                    colours.add(c);
                }
            }
        }
        return colours;
    }

    private int count(int colour) {
        int n = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                n += picture.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }

    private int numbered() {
        int n = 0;
        for (int colour : pictureColours()) {
            n += count(colour);
        }
        return n;
    }

    /** The progress file as SaveData writes it: one "x<X>y<Y>_<colour>" line per change, the last one wins. */
    private static Map<String, Long> saved(String id) throws Exception {
        Map<String, Long> cells = new HashMap<>();
        Pattern line = Pattern.compile("(x\\d+y\\d+)_(-?\\d+)");
        for (String s : Files.readAllLines(new File(Constant.FILE_LOCATION + id + ".txt").toPath())) {
            Matcher m = line.matcher(s);
            assertTrue(s, m.matches());
            cells.put(m.group(1), Long.parseLong(m.group(2)));
        }
        return cells;
    }
}
