/*
 * Paints a picture almost to the end with FinishPaintingTest's helpers, goes home and opens "my
 * works", where tapping the work opens its dialog. From that dialog the photo is shared three
 * times. Instagram gets an intent aimed at its package, with a stream ending in
 * inpiximagevideo/<id>.png. Facebook gets only a chooser while it is absent. Once a Facebook
 * PackageInfo is installed, it gets a direct intent whose stream is opened through the content
 * resolver and compared in size with the saved file. A StubServer runs for the whole test and is
 * stopped in finally, even when an assertion fails.
 */
package elmefen.pixelly;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.ArrayDeque;
import java.util.Deque;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.fragment.PersonalCenterFragment;
import stubserver.StubServer;

import static elmefen.pixelly.FinishPaintingTest.ID;
import static elmefen.pixelly.FinishPaintingTest.dialogWith;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sharing to Instagram and Facebook, which the work's dialog in "my works" (UnlockDialog) offers;
 * Facebook gets the picture itself where it is installed. A class of its own:
 * Constant.SHARE_FILE_LOCATION is worked out once per process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareToAppsTest {

    @Test
    public void aWorkIsSharedToInstagramAndToFacebookWhereInstalled() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Runs before the server and the app start, so this test begins from a new process state.
        Host.freshProcess();
        StubServer server = Host.startServer();
        try {
            ActivityController<MainActivityX> main = FinishPaintingTest.startApp();
            ColorActivity color = FinishPaintingTest.openPicture(main, ID);
            FinishPaintingTest.paintAllButLast(color);
            // fl_home leaves the drawing. The 1000 ms run lets that finish before main is resumed
            // and the home screen returns to the foreground.
            color.findViewById(R.id.fl_home).performClick();
            Host.run(1000);
            main.resume();
            main.get().findViewById(R.id.mywork_layout).performClick();
            Host.run(2000);
            // Granted in advance, so the share paths write the PNG without stopping at a
            // permission request.
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            File photo = new File(Constant.SHARE_FILE_LOCATION, ID + ".png");

            // The personal centre fragment is picked from the fragment manager by type; get()
            // fails the test if none is attached.
            Dialog work = openWork(main.get().getSupportFragmentManager().getFragments().stream()
                    .filter(f -> f instanceof PersonalCenterFragment).findFirst().get().getView());
            work.findViewById(R.id.iv_ins).performClick();
            // Each share button opens a photo or video choice; dialogWith finds the dialog that
            // holds rl_photo, and its photo row is tapped.
            dialogWith(R.id.rl_photo).findViewById(R.id.rl_photo).performClick();
            // nextStarted returns the next started intent within 2000. Here it is a chooser whose
            // inner EXTRA_INTENT names Instagram's package.
            Intent instagram = Host.nextStarted(2000).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("com.instagram.android", instagram.getPackage());
            assertTrue(instagram.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).getPath().endsWith("/inpiximagevideo/" + ID + ".png"));
            assertTrue(photo.length() > 0);

            work.findViewById(R.id.iv_facebook).performClick();
            dialogWith(R.id.rl_photo).findViewById(R.id.rl_photo).performClick();
            // With no Facebook package installed, the app starts a plain chooser rather than a
            // direct intent.
            assertEquals(Intent.ACTION_CHOOSER, Host.nextStarted(2000).getAction());

            // Registering a bare PackageInfo with the shadow package manager is enough for the app
            // to see Facebook as installed.
            PackageInfo facebook = new PackageInfo();
            facebook.packageName = "com.facebook.katana";
            shadowOf(app.getPackageManager()).installPackage(facebook);
            work.findViewById(R.id.iv_facebook).performClick();
            dialogWith(R.id.rl_photo).findViewById(R.id.rl_photo).performClick();
            Intent direct = Host.nextStarted(2000);
            assertEquals("com.facebook.katana", direct.getPackage());
            // The stream is queried as the receiving app would query it. OpenableColumns.SIZE must
            // equal the saved file's length, which ties the served stream to that same file.
            try (Cursor shared = app.getContentResolver().query(direct.getParcelableExtra(Intent.EXTRA_STREAM), null, null, null, null)) {
                assertTrue(shared.moveToFirst());
                assertEquals(photo.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
            }
        } finally {
            server.stop();
        }
    }

    /** Taps the work in "my works" (the first list of the personal centre), which opens its dialog. */
    private static Dialog openWork(View root) {
        // the list loads on worker threads: looked for again for up to 10 s
        for (int tries = 0; tries < 50; tries++) {
            // Each round walks the tree again from root, breadth first, because items appear as
            // the list loads.
            Deque<View> views = new ArrayDeque<>();
            views.add(root);
            while (!views.isEmpty()) {
                View view = views.poll();
                // The first RecyclerView with children, in breadth-first order, is taken to be the
                // works list, and its first item is tapped.
                if (view instanceof RecyclerView && ((RecyclerView) view).getChildCount() > 0) {
                    ((RecyclerView) view).getChildAt(0).findViewById(R.id.view).performClick();
                    Host.run(1000);
                    // The dialog that holds iv_facebook is the work's dialog.
                    return dialogWith(R.id.iv_facebook);
                }
                if (view instanceof android.view.ViewGroup) {
                    for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                        views.add(((android.view.ViewGroup) view).getChildAt(i));
                    }
                }
            }
            // 50 rounds with 200 ms runs between them give the limit stated above.
            Host.run(200);
        }
        // Reached only when no round found a list with children.
        throw new AssertionError("my works lists nothing");
    }
}
