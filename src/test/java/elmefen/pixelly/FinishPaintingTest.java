/*
 * Drives the app from its launcher start to a finished picture and checks what the finish screen
 * then does: its replay, its progress and the day's star, the continue button, deleting with a
 * confirmation, the signature name, weekly-set records, and saving and sharing the video. Each
 * test starts a fresh process and the stub server, launches the app to get the home screen's
 * controller, then opens ColorActivity with the picture's bytes. It paints every cell but one, and
 * taps the last so that ColorActivity starts FinishPaintingActivity. The static helpers are shared
 * with FinishPhotoTest. tapCell and paintAllButLast read DrawIngView's private fields by name
 * through reflection, so they depend on those names.
 */
package elmefen.pixelly;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.OpenableColumns;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;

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
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.util.BitmapMatrixUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.view.ShareView;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.FinishPaintingActivity;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.WishActivity;
import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Finishing a picture: the last cell painted in ColorActivity opens FinishPaintingActivity, which
 * replays the picture, stores the day's star, saves the video, takes a signature, deletes the work
 * and goes on to the daily tab. The video is written where its readers look for it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FinishPaintingTest {
    /**
     * The picture used by every test here but the weekly one, and by FinishPhotoTest; the
     * work-file and completion checks look it up by this id.
     */
    static final String ID = "square_1";
    private StubServer server;
    private ActivityController<MainActivityX> main;
    /**
     * Taken when the test instance is built, which happens once per test.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void start() throws Exception {
        // Order matters: the process is reset first, then the server starts, and only then is the
        // app launched.
        Host.freshProcess();
        server = Host.startServer();
        main = startApp();
    }

    @After
    public void stop() {
        // Only the server is stopped here; the home controller is left in whatever state the test
        // left it.
        server.stop();
    }

    @Test
    public void theLastCellOpensTheFinishScreen() throws Exception {
        // The day's star count is read before painting, from the month and day kept in
        // preferences, so that the finish screen can be expected to add exactly one.
        DbManager db = DbManager.getInstance(app);
        String month = SpUtil.getString("before_years", "");
        int today = SpUtil.getInt("before_today", -1);
        int stars = db.getDailyDateFromMonth(month, today).getDateDayStar();
        ColorActivity color = openPicture(main, ID);
        int[] last = paintAllButLast(color);
        // With every cell but one painted, nothing may have been started and ColorActivity must
        // still be open: only the last cell ends the picture.
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(color.isFinishing());

        tapCell(color.findViewById(R.id.div), last[0], last[1]);
        // Waits up to 10 s for the start request and fails if none comes.
        Intent finish = Host.nextStarted(10000);
        assertEquals(FinishPaintingActivity.class.getName(), finish.getComponent().getClassName());
        assertEquals(ID, finish.getStringExtra("id"));
        assertTrue(finish.getBooleanExtra("updateProgress", false));
        // The finish screen gets the very bytes ColorActivity was opened with.
        assertArrayEquals(color.getIntent().getByteArrayExtra("bitmap"), finish.getByteArrayExtra("bitmap"));
        assertTrue(color.isFinishing());
        // The level preference is set off the test thread, so it is polled for up to 5 s before
        // the completion flag is checked.
        assertTrue(Host.runUntil(() -> SpUtil.getInt("level", 0) == 1, 5000));
        assertEquals(1, db.isComplete(ID));

        // setup() runs create, start and resume; the star is counted by the time it returns.
        Activity screen = Robolectric.buildActivity(FinishPaintingActivity.class, finish).setup().get();
        assertEquals(stars + 1, db.getDailyDateFromMonth(month, today).getDateDayStar());
        // cells() counts the picture's numbered cells; a picture with 60 of them must show
        // "60/100".
        assertEquals(cells(color) + "/100", text(screen, R.id.tv_progress_pixles));
        // Advances the clock 5 s so that the animation added last to the container has loaded its
        // composition.
        Host.run(5000);
        ViewGroup container = screen.findViewById(R.id.container);
        LottieAnimationView lottie = (LottieAnimationView) container.getChildAt(container.getChildCount() - 1);
        assertEquals(View.VISIBLE, lottie.getVisibility());
        assertNotNull(lottie.getComposition());
        ShareView replay = screen.findViewById(R.id.sv);
        assertTrue(replay.getVideoStatus());
        // Draws the replay into an ARGB bitmap the size of the view, so its pixels can be searched
        // for each palette colour.
        Bitmap shot = Bitmap.createBitmap(replay.getWidth(), replay.getHeight(), Bitmap.Config.ARGB_8888);
        replay.draw(new Canvas(shot));
        int[] pixels = new int[shot.getWidth() * shot.getHeight()];
        shot.getPixels(pixels, 0, shot.getWidth(), 0, 0, shot.getWidth(), shot.getHeight());
        // Each colour is a long, and the cast keeps its low 32 bits, the ARGB int that getPixels
        // returns.
        for (long c : BitmapMatrixUtil.getColor(picture(color))) {
            assertTrue("replay shows colour " + Long.toHexString(c), Arrays.stream(pixels).anyMatch(p -> p == (int) c));
        }
    }

    @Test
    public void continueGoesToTheDailyTab() throws Exception {
        Activity screen = finishPicture(main, ID);
        // The first click, made as soon as the screen is shown, must leave it open; after 3 s of
        // clock a second click closes it.
        View next = screen.findViewById(R.id.fl_continue);
        next.performClick();
        assertFalse(screen.isFinishing());
        Host.run(3000);
        next.performClick();
        assertTrue(screen.isFinishing());
        // Resuming the home screen is what acts on the request: it moves the pager to page 3 and
        // clears go_to_daily.
        main.resume();
        Host.run(500);
        assertEquals(3, ((ViewPager) main.get().findViewById(R.id.main_pager)).getCurrentItem());
        assertFalse(SpUtil.getBoolean("go_to_daily", true));
    }

    @Test
    public void deletingTheWorkForgetsItAfterConfirmation() throws Exception {
        Activity screen = finishPicture(main, ID);
        // Gives the screen 3 s so that the work's file is on disk before the delete is tried.
        Host.run(3000);
        assertTrue(FileUtil.isExist(ID));
        screen.findViewById(R.id.iv_delete).performClick();
        Host.run(200);
        // The confirmation dialog is found by its OK button; Cancel must keep the file and the
        // screen.
        dialogWith(R.id.tv_ok).findViewById(R.id.tv_cancel).performClick();
        assertTrue(FileUtil.isExist(ID));
        assertFalse(screen.isFinishing());

        screen.findViewById(R.id.iv_delete).performClick();
        Host.run(200);
        // OK removes the file, resets the completion flag to 0 and closes the screen.
        dialogWith(R.id.tv_ok).findViewById(R.id.tv_ok).performClick();
        assertFalse(FileUtil.isExist(ID));
        assertEquals(0, DbManager.getInstance(app).isComplete(ID));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theSignatureNameIsKeptAndAnEmptyOneRefused() throws Exception {
        Activity screen = finishPicture(main, ID);
        screen.findViewById(R.id.ll_enter_name).performClick();
        Host.run(200);
        Dialog dialog = dialogWith(R.id.et_enter);
        // Saving with the field left empty keeps the dialog open and stores no name.
        dialog.findViewById(R.id.tv_save).performClick();
        assertTrue(dialog.isShowing());
        assertEquals("", SpUtil.getString("save_user_name", ""));

        ((EditText) dialog.findViewById(R.id.et_enter)).setText("Ann");
        dialog.findViewById(R.id.tv_save).performClick();
        assertFalse(dialog.isShowing());
        assertEquals("Ann", SpUtil.getString("save_user_name", ""));
        assertEquals("Ann", text(screen, R.id.tv_save_name));
        // A second screen built from the same intent shows the stored name and fills it into the
        // dialog again, so the name outlives the screen that saved it.
        Activity again = Robolectric.buildActivity(FinishPaintingActivity.class, screen.getIntent()).setup().get();
        assertEquals("Ann", text(again, R.id.tv_save_name));
        again.findViewById(R.id.ll_enter_name).performClick();
        Host.run(200);
        assertEquals("Ann", ((EditText) dialogWith(R.id.et_enter).findViewById(R.id.et_enter)).getText().toString());
    }

    @Test
    public void aWeeklyPictureFinishedIsRecordedOnceForItsWeek() throws Exception {
        DbManager db = DbManager.getInstance(app);
        // The first weekly set in the list that the database returns for false.
        WeeklyBean week = db.getWeeklyaList(false).get(0);
        // The library's weekly header opens the set (CategoryAdapter.goWish) ...
        main.pause();
        Robolectric.buildActivity(WishActivity.class, new Intent(main.get(), WishActivity.class).putExtra("weekly", week)).setup();
        // Picks the set's picture whose decoded bitmap has the fewest bytes, which keeps the
        // cell-by-cell painting short.
        String id = Arrays.stream(week.getImg()).min(Comparator.comparingInt(img -> {
            byte[] b = ImageJiami.getImageBytesArray(app, img, true);
            return BitmapFactory.decodeByteArray(b, 0, b.length).getByteCount();
        })).get();
        // ... and a picture of it opens as WishAdapter.goColor opens it.
        byte[] bytes = ImageJiami.getImageBytesArray(app, id, true);
        ColorActivity color = Robolectric.buildActivity(ColorActivity.class, new Intent(app, ColorActivity.class)
                .putExtra("id", id).putExtra("bitmap", bytes).putExtra("week_name", week.getName()).putExtra("week", true)).setup().get();
        int[] last = paintAllButLast(color);
        tapCell(color.findViewById(R.id.div), last[0], last[1]);
        assertNotNull(Host.nextStarted(10000));
        // The week's record is written off the test thread; it is polled for, then must hold
        // exactly this one id.
        assertTrue(Host.runUntil(() -> db.getWeekFinished(week.getName()) != null, 5000));
        assertEquals(Arrays.asList(id), Arrays.asList(db.getWeekFinished(week.getName())));

        // Reopened finished from the set (WishAdapter), the screen keeps the record to one entry.
        Robolectric.buildActivity(FinishPaintingActivity.class, new Intent(app, FinishPaintingActivity.class)
                .putExtra("id", id).putExtra("week_name", week.getName()).putExtra("week", true).putExtra("bitmap", bytes)).setup();
        // Opening the finish screen again for the same finished picture must not add a second
        // entry.
        assertEquals(Arrays.asList(id), Arrays.asList(db.getWeekFinished(week.getName())));
    }

    /** The one video made is found where the save, the share and the next save look. */
    @Test
    public void theVideoIsMadeOnceAndSharedFromWhereItWasWritten() throws Exception {
        Activity screen = finishPicture(main, ID);
        // Lets the replay run 3 s before any save is tried.
        Host.run(3000);
        // The path under external storage that the save writes to and that the share and the next
        // save read from.
        File video = new File(Environment.getExternalStorageDirectory(), "saveimagevideo/" + ID + ".mp4");
        // With storage shown as removed, the save must fail with a toast and leave no file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        ShadowToast.reset();
        saveVideo(screen, R.id.iv_download);
        assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 5000));
        assertEquals("save failed", ShadowToast.getTextOfLatestToast());
        assertFalse(video.exists());

        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowToast.reset();
        saveVideo(screen, R.id.iv_download);
        // Making the video can take long under the emulated runtime, so the toast is awaited for
        // up to 300 s.
        assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 300000));
        assertEquals("save success", ShadowToast.getTextOfLatestToast());
        // An MP4 file opens with a box whose bytes 4 to 7 spell "ftyp"; reading 8 bytes checks
        // that a real video was written.
        byte[] head = new byte[8];
        try (FileInputStream in = new FileInputStream(video)) {
            assertEquals(8, in.read(head));
        }
        assertEquals("ftyp", new String(head, 4, 4, StandardCharsets.US_ASCII));
        // Some broadcast sent since the save must carry the file's URI as its data.
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Uri.fromFile(video).equals(i.getData())));
        long made = video.lastModified();

        saveVideo(screen, R.id.iv_share);
        Intent chooser = Host.nextStarted(2000);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the send intent; its stream URI is resolved through the content
        // resolver, and the reported size must equal the file's length.
        Uri stream = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        try (Cursor shared = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(shared.moveToFirst());
            assertEquals(video.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
        }

        // A new screen for the same picture, without updateProgress; its save must find the video
        // already made.
        Activity reopened = Robolectric.buildActivity(FinishPaintingActivity.class,
                new Intent(app, FinishPaintingActivity.class).putExtra("id", ID).putExtra("bitmap", screen.getIntent().getByteArrayExtra("bitmap"))).setup().get();
        Host.run(3000);
        ShadowToast.reset();
        saveVideo(reopened, R.id.iv_download);
        assertTrue(Host.runUntil(() -> ShadowToast.getLatestToast() != null, 10000));
        assertEquals("save success", ShadowToast.getTextOfLatestToast());
        // An unchanged modification time shows that the file was not written again, and no
        // progress dialog may be shown for the reopened screen.
        assertEquals(made, video.lastModified());
        assertFalse(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof android.app.ProgressDialog && d.getOwnerActivity() == reopened));
    }

    private void saveVideo(Activity screen, int button) {
        // Storage is granted first, so the click goes straight to the choice dialog rather than to
        // a permission request.
        shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        screen.findViewById(button).performClick();
        // In the dialog that opens, picks the video option over the photo one.
        dialogWith(R.id.rl_video).findViewById(R.id.rl_video).performClick();
    }

    /**
     * The program's start (Host.launch), keeping the home screen's controller to pause and resume
     * it as the screens above it come and go.
     */
    static ActivityController<MainActivityX> startApp() throws Exception {
        // The finish screen's star animation repeats without end: frames follow the clock that
        // Host.run advances instead of running all at once.
        ShadowChoreographer.setPaused(true);
        // External storage must be mounted before launch, since the tests save files under it.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        // Launches with the package's launcher intent and waits up to 30 s for the next start,
        // which must be the home screen.
        Host.open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        Intent next = Host.nextStarted(30000);
        assertEquals(MainActivityX.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivityX.class, next).setup();
    }

    /** Opens the picture as the library does (AllAdapter.goColor). */
    static ColorActivity openPicture(ActivityController<MainActivityX> main, String id) {
        // The picture's bytes are read through the home screen's context before it is paused, as
        // it would be when the painting screen covers it.
        byte[] bytes = ImageJiami.getImageBytesArray(main.get(), id, true);
        main.pause();
        Intent intent = new Intent(main.get(), ColorActivity.class).putExtra("id", id).putExtra("bitmap", bytes);
        return Robolectric.buildActivity(ColorActivity.class, intent).setup().get();
    }

    /** Paints the picture to its end and opens the screen ColorActivity then starts. */
    static Activity finishPicture(ActivityController<MainActivityX> main, String id) throws Exception {
        ColorActivity color = openPicture(main, id);
        int[] last = paintAllButLast(color);
        tapCell(color.findViewById(R.id.div), last[0], last[1]);
        // The finish screen is built from the intent ColorActivity started, so it gets the same
        // id, bitmap and updateProgress extras.
        return Robolectric.buildActivity(FinishPaintingActivity.class, Host.nextStarted(10000)).setup().get();
    }

    /**
     * Paints each numbered cell in its colour, picked from the palette, all but the last one,
     * which it returns as {column, row} with its colour picked.
     */
    static int[] paintAllButLast(ColorActivity color) {
        // The palette's order is the order of getColor, and the matrix holds each cell's colour
        // indexed as [column][row].
        View div = color.findViewById(R.id.div);
        RecyclerView palette = color.findViewById(R.id.rv_color);
        Bitmap picture = picture(color);
        List<Long> colors = BitmapMatrixUtil.getColor(picture);
        long[][] numbers = BitmapMatrixUtil.getMatrix(picture);
        // The cell counts are made on a worker thread once the picture is set.
        assertTrue(Host.runUntil(() -> (boolean) field(div, "mInitFinsih"), 10000));
        // Tapped once in the middle, with a second of clock after it, before any colour is picked.
        tap(div, div.getWidth() / 2f, div.getHeight() / 2f);
        Host.run(1000);
        // Holds the latest matching cell untapped: each match is tapped only when the next one is
        // found. Example with colours A and B, A at (0,0) and (1,0), B at (0,1) and (1,1): A taps
        // (0,0), then the held (1,0) after its scan; B taps (0,1) and returns {1,1} untapped with
        // B still picked.
        int[] last = null;
        for (int k = 0; k < colors.size(); k++) {
            palette.findViewHolderForAdapterPosition(k).itemView.performClick();
            // Lets the palette pick settle before any cell is tapped.
            Host.run(400);
            for (int c = 0; c < numbers.length; c++) {
                for (int r = 0; r < numbers[c].length; r++) {
                    if (numbers[c][r] == colors.get(k)) {
                        if (last != null) {
                            tapCell(div, last[0], last[1]);
                        }
                        last = new int[]{c, r};
                    }
                }
            }
            // Every colour but the last has its held cell tapped here; this assumes each palette
            // colour has at least one cell.
            if (k < colors.size() - 1) {
                tapCell(div, last[0], last[1]);
                last = null;
            }
        }
        Host.run(1000);
        return last;
    }

    static Bitmap picture(Activity color) {
        // Decodes the intent's bytes anew on each call.
        byte[] bytes = color.getIntent().getByteArrayExtra("bitmap");
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    static int cells(Activity color) {
        List<Long> colors = BitmapMatrixUtil.getColor(picture(color));
        // Counts matrix entries whose value is a palette colour; the picture is decoded twice,
        // once for the colours and once for the matrix.
        return (int) Arrays.stream(BitmapMatrixUtil.getMatrix(picture(color))).flatMapToLong(Arrays::stream).filter(colors::contains).count();
    }

    /** Taps the middle of a cell where DrawIngView draws it now. */
    static void tapCell(View div, int column, int row) {
        // The cell size and offsets are read at tap time, so any zoom or pan the view has applied
        // is followed. Example: an offset of 10, a size of 20 and column 3 give x = 10 + 3.5 × 20
        // = 80.
        float size = ((Number) field(div, "mCurrentEnlarge")).floatValue();
        tap(div, ((Number) field(div, "mSurplusWidth")).floatValue() + (column + 0.5f) * size,
                ((Number) field(div, "mSurplusHeight")).floatValue() + (row + 0.5f) * size);
    }

    /** A field of DrawIngView: where it draws the cells, and whether it has counted them. */
    private static Object field(View view, String name) {
        try {
            // getDeclaredField looks only at the view's own runtime class, not its superclasses; a
            // missing name fails the test with an AssertionError.
            Field f = view.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(view);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    static void tap(View view, float x, float y) {
        // Down and up share the same down time and point, with the up 30 ms later; 20 ms of clock
        // then runs what the touch posted.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, x, y, 0));
        Host.run(20);
    }

    /** The latest showing dialog that holds the view id. */
    static Dialog dialogWith(int id) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Searches from the newest dialog back, skipping dismissed ones, so a dialog reopened
        // after an earlier one closed is the one returned.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing() && dialogs.get(i).findViewById(id) != null) {
                return dialogs.get(i);
            }
        }
        throw new AssertionError("no dialog shows " + id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
