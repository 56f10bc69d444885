/*
 * Tests photo import on a 360x640dp xhdpi screen, with ShotCamera replacing Camera.takePicture so
 * a shot returns the bytes a test puts in ShotCamera.shot. The first test walks the camera
 * button's permission request through denial and grant. The gallery test feeds a drawn PNG back as
 * the pick result, rotates and crops it in ConfigPictureActivity, pixelates it at the slider's
 * easy end, and checks the ColorActivity intent and the stored work. The camera test checks the
 * orientation of the shot handed to the crop screen. nextIntent and next poll the application's
 * started-activity queue, so each started screen is taken off it once.
 */
package elmefen.pixelly;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.HashSet;
import java.util.Set;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.view.DragScaleView;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.ConfigPictureActivity;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.TakePhotoActivity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Photo import from the personal centre's camera button through TakePhotoActivity and
 * ConfigPictureActivity to ColorActivity.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = PhotoImportTest.ShotCamera.class)
public class PhotoImportTest {
    /**
     * Order matters: assertArrayEquals compares it to the request, and the result arrays below are
     * matched to it index by index.
     */
    private static final String[] PERMS = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private final Application app = RuntimeEnvironment.getApplication();

    /** The host's camera, whose shutter gives the JPEG in shot (the built-in one gives no bytes). */
    @Implements(Camera.class)
    public static class ShotCamera extends ShadowCamera {
        /**
         * Static and read at the moment of the shot, so a test must set it before pressing
         * take_photo.
         */
        static byte[] shot;
        @RealObject
        private Camera camera;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // Calls only the JPEG callback, at once and on the caller's thread; the shutter and
            // raw callbacks are never called.
            jpeg.onPictureTaken(shot, camera);
        }
    }

    @Test
    public void cameraButtonAsksPermissionsThenOpensTakePhoto() {
        MainActivityX main = Robolectric.buildActivity(MainActivityX.class).setup().get();
        Host.run(500);
        main.findViewById(R.id.mywork_layout).performClick();
        Host.run(300);
        main.findViewById(R.id.iv_camera).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        // 145 is the request code the result calls below must repeat for the activity to handle
        // them.
        assertEquals(145, request.requestCode);
        assertArrayEquals(PERMS, request.requestedPermissions);
        // The permission request also appears as a started activity; taking it off the queue here
        // keeps it from being read as a launch later.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(app).getNextStartedActivity().getAction());

        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // With both permissions denied the activity only toasts and starts nothing.
        main.onRequestPermissionsResult(145, PERMS, denied);
        Host.run(100);
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        // Granting in the shadow makes later permission checks report them held; the grant results
        // alone drive this first callback.
        shadowOf(app).grantPermissions(PERMS);
        int[] granted = {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED};
        main.onRequestPermissionsResult(145, PERMS, granted);
        Host.run(100);
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        // Held permissions are not asked again.
        main.findViewById(R.id.iv_camera).performClick();
        Host.run(100);
        // The same request object means no new permission request was made on the second click.
        assertSame(request, shadowOf(main).getLastRequestedPermission());
        assertEquals(TakePhotoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * A 1200x800 gallery picture: red left sixth, yellow right sixth, the middle green above and
     * blue below. Rotated, it shows blue left and green right in the crop window (the red and
     * yellow ends fall outside it); pixelated at the slider's easy end it becomes 30x30 cells of
     * at most 8 colours.
     */
    @Test
    public void galleryPictureIsRotatedCroppedPixelatedAndColoured() throws Exception {
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, new Intent(app, TakePhotoActivity.class)).setup().get();
        surfaceCreated(take);
        // No camera info has been added in this test, so creating the preview surface reports that
        // no camera is available.
        assertEquals(app.getString(R.string.import_no_available_camera), ShadowToast.getTextOfLatestToast());

        take.findViewById(R.id.select_photo).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(take).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(TakePhotoActivity.REQUEST_CODE_GET_IMAGE, pick.requestCode);
        // The pick intent is also the next entry in the application's queue; reading it here
        // clears it before nextIntent polls.
        assertEquals(pick.intent, shadowOf(app).getNextStartedActivity());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // The registered PNG is what the content resolver returns for this uri, as a gallery
        // would.
        shadowOf(take.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png(picture(1200, 800))));
        shadowOf(take).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(uri));
        ConfigPictureActivity config = next(ConfigPictureActivity.class);
        // TakePhotoActivity finishes once it has handed the picture on.
        assertTrue(take.isFinishing());

        DragScaleView picture = config.findViewById(R.id.picture_view);
        // The picture loads asynchronously, up to 10000 ms.
        assertTrue(Host.runUntil(() -> picture.getDrawable() != null, 10000));
        config.findViewById(R.id.rotate_image).performClick();
        Bitmap turned = ((BitmapDrawable) picture.getDrawable()).getBitmap();
        assertEquals(800, turned.getWidth());
        assertEquals(1200, turned.getHeight());
        // The turn is clockwise: the red left sixth of the 1200x800 picture, 200 px wide, now
        // covers rows 0–199 of the 800x1200 bitmap.
        assertEquals(Color.RED, turned.getPixel(400, 10));
        Host.run(200);

        // The folder holding crops; exactly one file is expected there after crop_ok.
        File dir = new File(app.getFilesDir(), ".inpixcscngfimages");
        config.findViewById(R.id.crop_ok).performClick();
        View useImage = config.findViewById(R.id.use_image);
        assertTrue(Host.runUntil(() -> useImage.getVisibility() == View.VISIBLE, 10000));
        File[] crops = dir.listFiles();
        assertEquals(1, crops.length);
        Bitmap crop = BitmapFactory.decodeFile(crops[0].getPath());
        View window = config.findViewById(R.id.crop_view);
        // The saved crop is the crop window's width less 2 px.
        assertEquals(window.getWidth() - 2, crop.getWidth());
        assertEquals(Color.BLUE, crop.getPixel(150, 150));
        assertEquals(Color.GREEN, crop.getPixel(450, 450));
        // Neither end stripe may leak into the crop.
        assertEquals(0, count(crop, Color.RED) + count(crop, Color.YELLOW));

        SeekBar slider = config.findViewById(R.id.seek_bar_color);
        touch(slider, MotionEvent.ACTION_DOWN);
        // A touch at x 0 sets the slider to progress 0, its easy end.
        touch(slider, MotionEvent.ACTION_UP);
        assertEquals(0, slider.getProgress());
        // Gives the pixelation time to finish before use_image is pressed.
        Host.run(1500);
        useImage.performClick();
        Intent colour = nextIntent(ColorActivity.class);
        String id = colour.getStringExtra("id");
        byte[] bytes = colour.getByteArrayExtra("bitmap");
        // ColorActivity gets the cells as PNG-decodable bytes in the bitmap extra.
        Bitmap cells = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertEquals(30, cells.getWidth());
        assertEquals(30, cells.getHeight());
        assertTrue(colours(cells).size() <= 8);
        // Columns 7 and 22 lie in the left and right halves of the 30 cells. Thresholds allow for
        // colours changed by the reduction to at most 8.
        assertTrue(Color.blue(cells.getPixel(7, 15)) > 200 && Color.green(cells.getPixel(7, 15)) < 50);
        assertTrue(Color.green(cells.getPixel(22, 15)) > 200 && Color.blue(cells.getPixel(22, 15)) < 50);

        // Kept as an imported work: its picture file, its level row and its completion entry.
        assertTrue(id.startsWith("Config_"));
        assertTrue(new File(dir, id + ".png").isFile());
        assertTrue(DbManager.getInstance(app).isLevelDataExist(id));
        // The completion entry for a new import starts at "0".
        assertEquals("0", Cache.getInstance().completeList.get(id));
        assertTrue(config.isFinishing());
    }

    /** The back camera's shot is turned upright (90 degrees) before the crop screen gets it. */
    @Test
    public void cameraShotIsTurnedUprightForTheCrop() throws Exception {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A single back camera at id 0, so opening picks id 0 and switching finds no front camera.
        ShadowCamera.addCameraInfo(0, back);
        TakePhotoActivity take = Robolectric.buildActivity(TakePhotoActivity.class, new Intent(app, TakePhotoActivity.class)).setup().get();
        surfaceCreated(take);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        take.findViewById(R.id.switch_photo).performClick();
        assertEquals(app.getString(R.string.import_no_front_camera), ShadowToast.getTextOfLatestToast());

        Bitmap shot = picture(1200, 800);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        shot.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        // Must be set before take_photo is clicked, because ShotCamera hands over whatever is
        // here.
        ShotCamera.shot = jpeg.toByteArray();
        take.findViewById(R.id.take_photo).performClick();
        Intent crop = nextIntent(ConfigPictureActivity.class);
        // The crop intent's bitmap extra is a file path here, unlike the byte array ColorActivity
        // gets.
        Bitmap upright = BitmapFactory.decodeFile(crop.getStringExtra("bitmap"));
        assertEquals(800, upright.getWidth());
        assertEquals(1200, upright.getHeight());
        // The red left end of the shot is now at the top.
        assertTrue(Color.red(upright.getPixel(400, 20)) > 200 && Color.green(upright.getPixel(400, 20)) < 50);
    }

    /**
     * For 1200x800, side is 200: red covers x 0–199, yellow x 1000–1199, green x 200–999 over y
     * 0–399, and blue the same columns over y 400–799.
     */
    private static Bitmap picture(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        Paint p = new Paint();
        int side = w / 6;
        p.setColor(Color.RED);
        c.drawRect(0, 0, side, h, p);
        p.setColor(Color.YELLOW);
        c.drawRect(w - side, 0, w, h, p);
        p.setColor(Color.GREEN);
        c.drawRect(side, 0, w - side, h / 2f, p);
        p.setColor(Color.BLUE);
        c.drawRect(side, h / 2f, w - side, h, p);
        return b;
    }

    private static byte[] png(Bitmap b) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless, so the exact colour checks on the decoded crop hold; the JPEG shot
        // needs thresholds instead.
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /** What the host does when the preview surface appears. */
    private static void surfaceCreated(TakePhotoActivity take) {
        SurfaceView surface = take.findViewById(R.id.camera_surface_view);
        SurfaceHolder holder = surface.getHolder();
        // Calls surfaceCreated on every callback the activity registered; surfaceChanged is never
        // called.
        for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    private static void touch(View view, int action) {
        long now = SystemClock.uptimeMillis();
        // Touches at x 0 and mid height, the slider's leftmost point.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, 0, view.getHeight() / 2f, 0));
    }

    private Intent nextIntent(Class<?> cls) {
        // The one-element array lets the lambda keep the intent it polls. Each poll consumes one
        // intent, so if another class's launch comes first, the class check fails.
        Intent[] next = new Intent[1];
        assertTrue(Host.runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, 15000));
        assertEquals(cls.getName(), next[0].getComponent().getClassName());
        return next[0];
    }

    private <T extends Activity> T next(Class<T> cls) {
        // Runs the full create–start–resume setup on the started intent.
        return Robolectric.buildActivity(cls, nextIntent(cls)).setup().get();
    }

    /**
     * Collects each distinct ARGB value, so its size is the number of colours.
     */
    private static Set<Integer> colours(Bitmap b) {
        Set<Integer> set = new HashSet<>();
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                set.add(b.getPixel(x, y));
            }
        }
        return set;
    }

    /**
     * Counts exact ARGB matches only; a near colour is not counted.
     */
    private static int count(Bitmap b, int colour) {
        int n = 0;
        for (int x = 0; x < b.getWidth(); x++) {
            for (int y = 0; y < b.getHeight(); y++) {
                n += b.getPixel(x, y) == colour ? 1 : 0;
            }
        }
        return n;
    }
}
