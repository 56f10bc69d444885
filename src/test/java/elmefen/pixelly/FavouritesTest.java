/*
 * Robolectric tests that start the program from its splash screen, mark and unmark favourites, and
 * check the personal centre's lists and the dialog each list item opens. Each test seeds its state
 * before the home screen is built: a favourite through a long press, or saved painting progress
 * through SaveData. Results are checked against the database, the in-memory Cache, files on disk
 * and the activities and dialogs recorded by Robolectric shadows. Host supplies the time steps
 * that let delayed work finish, and fixed sleeps stand in for animations and tap throttling. The
 * tests run in name order: collection, then long press, then my works.
 */
package elmefen.pixelly;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.base.adapter.CollectionAdapter;
import elmefen.pixelly.base.adapter.CompleteAdapter;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.SplashActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Favourites from the library, the personal centre's "my works" and "my collection" lists, and the
 * dialog those lists open (continue, save, share, delete).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@FixMethodOrder(MethodSorters.NAME_ASCENDING) // the share test first: Constant fixes its folders in the first test
public class FavouritesTest {
    /**
     * The picture whose progress two tests seed; its progress file and saved image are both named
     * after it.
     */
    private static final String ID = "cake_1";
    private Application app;
    private MainActivityX home;

    @Before
    public void setUp() throws Exception {
        Host.freshProcess();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void longPressInTheLibraryTogglesTheFavourite() throws Exception {
        start();
        RecyclerView row = beginners();
        // The first beginner picture is whatever the catalogue puts first, so the test reads its
        // name back from the database rather than assuming ID.
        row.getChildAt(0).findViewById(R.id.view).performLongClick();
        // The wait lets the favourite be written before the database and cache are read.
        Host.run(1000);
        List<String> collected = DbManager.getInstance(app).getCollectionList();
        assertEquals(1, collected.size());
        String name = collected.get(0);
        // a picture not begun shows as an opaque grey copy, white where the picture is transparent
        Bitmap thumb = ImageCache.getInstance().get("image_graya_" + name);
        Bitmap picture = ImageJiami.loadPictureBitmap(name, true);
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                int grey = thumb.getPixel(x, y);
                // Each channel may differ from its neighbour by at most 8, so a pixel of red 120,
                // green 126 and blue 130 counts as grey (differences of 6 and 4).
                assertTrue(Color.alpha(grey) == 255 && Math.abs(Color.red(grey) - Color.green(grey)) <= 8
                        && Math.abs(Color.green(grey) - Color.blue(grey)) <= 8);
                assertTrue(Color.alpha(picture.getPixel(x, y)) > 0 || grey == Color.WHITE);
            }
        }
        // Cache's collectionList holds "1" for a favourite and "0" once it is removed (see below),
        // keyed by picture name.
        assertEquals("1", Cache.getInstance().collectionList.get(name));
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewById(R.id.iv_collection).getVisibility());
        // The personal centre opens first, then its collection tab, so the list found next belongs
        // to the collection.
        home.findViewById(R.id.mywork_layout).performClick();
        home.findViewById(R.id.ll_my_collection).performClick();
        Host.run(500);
        assertEquals(1, list(CollectionAdapter.class).getAdapter().getItemCount());

        // started again, the library still shows the mark, and a long press takes it off
        home.finish();
        start();
        row = beginners();
        assertEquals(View.VISIBLE, row.getChildAt(0).findViewById(R.id.iv_collection).getVisibility());
        row.getChildAt(0).findViewById(R.id.view).performLongClick();
        Host.run(1000);
        assertEquals(Collections.emptyList(), DbManager.getInstance(app).getCollectionList());
        assertEquals("0", Cache.getInstance().collectionList.get(name));
        assertEquals(View.GONE, row.getChildAt(0).findViewById(R.id.iv_collection).getVisibility());
        home.findViewById(R.id.mywork_layout).performClick();
        home.findViewById(R.id.ll_my_collection).performClick();
        Host.run(500);
        assertEquals(0, list(CollectionAdapter.class).getAdapter().getItemCount());
        // an unfavourite for a picture that the page doesn't hold changes nothing
        BroadcastUtil.getInstance().updateCollectionData(name, app, true);
        // The wait gives the broadcast time to reach the list before its count is read again.
        Host.run(300);
        assertEquals(0, list(CollectionAdapter.class).getAdapter().getItemCount());
    }

    @Test
    public void myWorksOpenTheDialogThatContinuesOrDeletes() throws Exception {
        Bitmap cake = picture();
        // Row 10 of the cake (12 cells of colour 5) painted, as the colouring screen saves it.
        List<DrawIngData> row = new ArrayList<>();
        // x runs from 2 to 13 inclusive: twelve cells, each taking the picture's own colour so
        // every one counts as painted right.
        for (int x = 2; x <= 13; x++) {
            row.add(new DrawIngData(x, 10, cake.getPixel(x, 10)));
        }
        // The progress is written before start, so the home screen finds one work to list.
        new SaveData(ID).pushUserData(row);
        start();
        home.findViewById(R.id.mywork_layout).performClick();
        Host.run(500);
        RecyclerView works = list(CompleteAdapter.class);
        assertEquals(1, works.getAdapter().getItemCount());

        Dialog dialog = openItem(works);
        // Integer division, as in the dialog: with 150 numbered cells, 1200 / 150 gives "You have
        // completed 8%".
        int percent = 12 * 100 / numbered(cake);
        assertEquals("You have completed " + percent + "%", text(dialog, R.id.tv_description));
        dialog.findViewById(R.id.ll_carry_on).performClick();
        Host.run(300);
        assertFalse(dialog.isShowing());
        // Continuing starts the colouring screen for a result, passing the picture's id and its
        // bytes.
        ShadowActivity.IntentForResult next = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(ColorActivity.class.getName(), next.intent.getComponent().getClassName());
        assertEquals(ID, next.intent.getStringExtra("id"));
        assertArrayEquals(ImageJiami.getImageBytesArray(app, ID, true), next.intent.getByteArrayExtra("bitmap"));

        // Delete asks first; "cancel" keeps the work.
        File progress = new File(Constant.FILE_LOCATION + ID + ".txt");
        dialog = openItem(works);
        dialog.findViewById(R.id.iv_coins_or_delete).performClick();
        Host.run(300);
        // The latest dialog is now the confirmation, not the item dialog.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_cancel).performClick();
        Host.run(300);
        assertTrue(progress.exists());
        dialog.findViewById(R.id.iv_coins_or_delete).performClick();
        Host.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok).performClick();
        // Deletion gets a longer wait than the other taps before the file and list are checked.
        Host.run(1000);
        assertFalse(progress.exists());
        assertFalse(dialog.isShowing());
        assertEquals(0, works.getAdapter().getItemCount());
    }

    @Test
    public void collectionOpensTheDialogThatSavesAndShares() throws Exception {
        // Every numbered cell painted, but the cell (2,7) painted right and then marked with
        // another colour: the library's count says 99%, the dialog's own count says done.
        Bitmap cake = picture();
        List<DrawIngData> cells = new ArrayList<>();
        int first = cake.getPixel(2, 7);
        cells.add(new DrawIngData(2, 7, first));
        // & binds before |, so the RGB of cell (2,10) is kept and the alpha byte is set to 0x8F;
        // this second entry for (2,7) follows the right one.
        cells.add(new DrawIngData(2, 7, cake.getPixel(2, 10) & 0xFFFFFF | 0x8F000000));
        for (int x = 0; x < 16; x++) {
            for (int y = 0; y < 16; y++) {
                // -1 is opaque white, which both this loop and numbered() treat as a cell with no
                // number.
                if (cake.getPixel(x, y) != -1 && !(x == 2 && y == 7)) {
                    cells.add(new DrawIngData(x, y, cake.getPixel(x, y)));
                }
            }
        }
        new SaveData(ID).pushUserData(cells);
        byte[] bytes = ImageJiami.getImageBytesArray(app, ID, true);
        // One cell short of all: with 150 numbered cells, 149 * 100 / 150 gives 99.
        assertEquals((numbered(cake) - 1) * 100 / numbered(cake), PressentUtil.getInstance().checkColorPercentage(bytes, ID));
        start();
        // A long press in "my works" collects it, and "my collection" lists it.
        home.findViewById(R.id.mywork_layout).performClick();
        Host.run(500);
        // The long press in "my works" adds the picture to the favourites, as the library's long
        // press does.
        list(CompleteAdapter.class).getChildAt(0).findViewById(R.id.view).performLongClick();
        Host.run(1000);
        assertEquals(Collections.singletonList(ID), DbManager.getInstance(app).getCollectionList());
        home.findViewById(R.id.ll_my_collection).performClick();
        Host.run(500);
        RecyclerView collection = list(CollectionAdapter.class);
        assertEquals(1, collection.getAdapter().getItemCount());

        Dialog dialog = openItem(collection);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_share).getVisibility());
        // Saving asks for the storage permission first and goes on once it is granted.
        dialog.findViewById(R.id.iv_download).performClick();
        Host.run(300);
        // Saving first shows a second dialog; its rl_photo choice leads to the permission request.
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_photo).performClick();
        Host.run(300);
        String[] asked = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        assertArrayEquals(asked, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(asked);
        // Robolectric does not call back on its own, so the test grants the permission and
        // delivers the result itself with request code 2.
        home.onRequestPermissionsResult(2, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        Host.run(300);
        File saved = new File(Constant.SHARE_FILE_LOCATION, ID + ".png");
        assertTrue(saved.exists());
        assertEquals(app.getString(R.string.color_common_save), ShadowToast.getTextOfLatestToast());
        byte[] png = Files.readAllBytes(saved.toPath());
        // Decoding the bytes shows the file is a real image; deleting it afterwards means the
        // share step must write it again.
        assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
        saved.delete();

        dialog.findViewById(R.id.iv_share).performClick();
        Host.run(300);
        ShadowDialog.getLatestDialog().findViewById(R.id.rl_photo).performClick();
        Host.run(300);
        assertTrue(saved.exists());
        // Sharing goes through a chooser wrapping an ACTION_SEND intent that carries the image as
        // a Uri stream.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM) instanceof Uri);
    }

    /** The program's start: the splash imports the catalogue and opens the home screen. */
    private void start() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // A one-element array holds the intent because the lambda can only capture effectively
        // final locals.
        Intent[] next = new Intent[1];
        // Polls for up to 30000 ms of Host time until the splash starts its next activity.
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 30000));
        // The home screen is built from the splash's own intent, so it gets the same extras the
        // splash passed.
        home = Robolectric.buildActivity(MainActivityX.class, next[0]).setup().get();
        Host.run(2000);
    }

    /** Taps a list's first picture and returns the dialog it opens. */
    private Dialog openItem(RecyclerView list) {
        Host.run(1100); // the item takes one tap a second
        list.getChildAt(0).findViewById(R.id.view).performClick();
        Host.run(500);
        // The latest dialog is the one the tap on the item opened.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    /** The library's row of one category, whose pictures stay the same from one start to the next. */
    private RecyclerView beginners() {
        return MoreTest.child(home.findViewById(R.id.rv_list), R.id.category_name, "For Beginners")
                .findViewById(R.id.pixlez_content_recycle);
    }

    private RecyclerView list(Class<?> adapter) {
        // The search starts at the decor view, so a list is found whichever fragment holds it.
        return (RecyclerView) find(home.getWindow().getDecorView(), adapter);
    }

    private static View find(View view, Class<?> adapter) {
        // Depth-first: the first RecyclerView whose adapter is of the given class wins; null comes
        // back if none matches.
        if (view instanceof RecyclerView && adapter.isInstance(((RecyclerView) view).getAdapter())) {
            return view;
        }
        // The instanceof test in the loop condition ends the search at leaf views.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), adapter);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Bitmap picture() {
        // The same bytes the colouring screen receives, decoded so tests can read the picture's
        // colours by cell.
        byte[] bytes = ImageJiami.getImageBytesArray(app, ID, true);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    private static int numbered(Bitmap picture) {
        int n = 0;
        for (int x = 0; x < picture.getWidth(); x++) {
            for (int y = 0; y < picture.getHeight(); y++) {
                // Counts every pixel that is not opaque white, the same test used when building
                // the painted cells.
                n += picture.getPixel(x, y) != -1 ? 1 : 0;
            }
        }
        return n;
    }
}
