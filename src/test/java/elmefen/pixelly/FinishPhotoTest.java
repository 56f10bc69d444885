/*
 * Saves the finished picture as a PNG through the storage permission path and shares it from the
 * file it wrote. The test resets the process and starts the server itself, and stops the server in
 * a finally block, reusing FinishPaintingTest's helpers to reach the finish screen. A denied
 * result must keep the choice open and write nothing; a granted one must close the choice, write a
 * PNG that decodes and show the save toast. The share must offer the same file as an image stream.
 */
package elmefen.pixelly;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.OpenableColumns;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.model.Constant;
import stubserver.StubServer;

import static elmefen.pixelly.FinishPaintingTest.ID;
import static elmefen.pixelly.FinishPaintingTest.dialogWith;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The finished picture saved as a photo and shared. A class of its own, so a process of its own:
 * Constant.SHARE_FILE_LOCATION is worked out once per process.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class FinishPhotoTest {

    @Test
    public void thePhotoIsSavedOnceStorageIsGrantedAndSharedFromThere() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Host.freshProcess();
        StubServer server = Host.startServer();
        try {
            Activity screen = FinishPaintingTest.finishPicture(FinishPaintingTest.startApp(), ID);
            Host.run(3000);
            // Read only after the app has started, from the location the constant resolves to in
            // this process.
            File photo = new File(Constant.SHARE_FILE_LOCATION, ID + ".png");
            String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
            screen.findViewById(R.id.iv_download).performClick();
            Dialog choice = dialogWith(R.id.rl_photo);
            choice.findViewById(R.id.rl_photo).performClick();
            // Without the grant, choosing the photo asks for exactly the storage permission and
            // nothing more.
            assertArrayEquals(storage, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
            // The result is delivered by hand with request code 2, the code the screen's result
            // handler is given here; the denial runs first.
            screen.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_DENIED});
            Host.run(200);
            assertTrue(choice.isShowing());
            assertFalse(photo.exists());

            // The grant is recorded with the shadow before the result arrives, so any permission
            // check the screen makes then succeeds.
            shadowOf(app).grantPermissions(storage);
            screen.onRequestPermissionsResult(2, storage, new int[]{PackageManager.PERMISSION_GRANTED});
            Host.run(200);
            assertFalse(choice.isShowing());
            byte[] png = Files.readAllBytes(photo.toPath());
            assertNotNull(BitmapFactory.decodeByteArray(png, 0, png.length));
            assertEquals(screen.getString(R.string.color_common_save), ShadowToast.getTextOfLatestToast());

            screen.findViewById(R.id.iv_share).performClick();
            dialogWith(R.id.rl_photo).findViewById(R.id.rl_photo).performClick();
            Intent chooser = Host.nextStarted(2000);
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals("image/*", send.getType());
            Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
            // The shared URI is resolved through the content resolver, and its reported size must
            // equal the saved file's length.
            try (Cursor shared = app.getContentResolver().query(stream, null, null, null, null)) {
                assertTrue(shared.moveToFirst());
                assertEquals(photo.length(), shared.getLong(shared.getColumnIndex(OpenableColumns.SIZE)));
            }
        } finally {
            server.stop();
        }
    }
}
