/*
 * Drives ShareActivity under Robolectric for one picture. HostScreensTest.saveProgress stores 20
 * colouring steps, and the activity is started with the picture's id and its bytes from
 * ImageJiami. The test then checks the replay through the ShareView listener, the invitation link,
 * the photo save behind a storage permission, the photo share as a content Uri, and the video
 * save, which fails and then succeeds once storage is mounted. Each step reads the newest dialog,
 * toast or started activity. The order of clicks and assertions therefore matters: a pick or
 * sharedStream sees only what the click just before it produced.
 */
package elmefen.pixelly;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.view.ShareView;
import elmefen.pixelly.widget.activity.ShareActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * ShareActivity, which nothing in the app starts, started by the host with the extras its code
 * reads: replay, save and share of a picture and its video.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class ShareScreenTest {
    /**
     * The test's application; its shadow records the started activities and the granted
     * permissions that sharedStream and the save steps read.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Chooses an option in the dialog the last click opened. getLatestDialog returns the newest
     * dialog, so pick must directly follow the click that shows it, or the isShowing check fails
     * on an older one.
     */
    private static void pick(int option) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(option).performClick();
    }

    /** The stream of the share sheet's intent, which must be a Uri the receiving app can open. */
    private Uri sharedStream(String type) {
        // getNextStartedActivity takes each started intent once, in order, so each share click
        // needs exactly one call here.
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real send intent in EXTRA_INTENT, and the type and stream are
        // checked on that inner intent.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(type, share.getType());
        return share.getParcelableExtra(Intent.EXTRA_STREAM);
    }

    @Test
    public void replaysSavesAndSharesThePictureAndItsVideo() throws Exception {
        String id = "apple_1";
        // saveProgress returns the saved step count, which the replay must report as its max.
        int steps = HostScreensTest.saveProgress(id, ImageJiami.loadPictureBitmap(id, true), 20);
        Intent intent = new Intent(app, ShareActivity.class).putExtra("id", id)
                .putExtra("bitmap", ImageJiami.getImageBytesArray(app, id, true));
        ShareActivity share = Robolectric.buildActivity(ShareActivity.class, intent).setup().get();
        // Holds the listener's latest (max, left) pair; an array so the lambda can write to it.
        int[] replay = new int[2];
        ((ShareView) share.findViewById(R.id.sv)).setOnAnimPlayListener((max, left) -> {
            replay[0] = max;
            replay[1] = left;
        });
        // The replay is done when max equals the saved count and left has reached 0; runUntil is
        // given a limit of 5000.
        assertTrue("the replay runs through the saved steps",
                Host.runUntil(() -> replay[0] == steps && replay[1] == 0, 5000));
        assertEquals("no Instagram here", View.GONE, share.findViewById(R.id.iv_ins).getVisibility());

        // the link's tappable part is a whole word, and a tap copies the invitation
        TextView link = share.findViewById(R.id.link);
        Spanned text = (Spanned) link.getText();
        // Only the first ClickableSpan is checked. The characters before and after it must not be
        // letters, so the span can't cover part of a word: over "link" in "a link here" it passes,
        // over "lin" it fails because "k" follows. The span needs at least one character on each
        // side, or charAt goes out of range.
        ClickableSpan span = text.getSpans(0, text.length(), ClickableSpan.class)[0];
        int start = text.getSpanStart(span);
        int end = text.getSpanEnd(span);
        assertTrue(text.subSequence(start, end).toString().matches("\\w+")
                && !Character.isLetter(text.charAt(start - 1)) && !Character.isLetter(text.charAt(end)));
        // onClick is called directly, without touch handling; the toast and clipboard checks rest
        // on this one call.
        span.onClick(link);
        assertEquals("Copy success !!", ShadowToast.getTextOfLatestToast());
        assertTrue(((ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip()
                .getItemAt(0).getText().toString().contains("https://"));

        // save the picture: the storage permission is asked first, then the save goes on
        share.findViewById(R.id.iv_download).performClick();
        pick(R.id.rl_photo);
        // The photo option asks for WRITE_EXTERNAL_STORAGE first. Robolectric only records the
        // request, so the test grants the permission and passes the result back itself, with
        // request code 2.
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(share).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        share.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Host.run(100);
        // The PNG is written to Constant.SHARE_FILE_LOCATION under the picture id; a length above
        // 0 shows that bytes were written.
        File photo = new File(Constant.SHARE_FILE_LOCATION, id + ".png");
        assertTrue(photo.length() > 0);
        assertEquals(app.getString(R.string.color_common_save), ShadowToast.getTextOfLatestToast());

        share.findViewById(R.id.iv_share).performClick();
        pick(R.id.rl_photo);
        Uri photoUri = sharedStream("image/*");
        // A content scheme, not file, is what lets another app open the stream.
        assertEquals("content", photoUri.getScheme());
        assertTrue(photoUri.getPath().endsWith("/inpiximagevideo/" + id + ".png"));

        // the video: with no storage mounted it fails, once mounted it is made and shared
        share.findViewById(R.id.iv_download).performClick();
        pick(R.id.rl_video);
        // Until the storage state is set to MEDIA_MOUNTED, the video save ends in "save failed".
        assertTrue(Host.runUntil(() -> "save failed".equals(ShadowToast.getTextOfLatestToast()), 5000));
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        share.findViewById(R.id.iv_download).performClick();
        pick(R.id.rl_video);
        // Making the video can take long, hence the 180000 limit while the toast is polled.
        assertTrue(Host.runUntil(() -> "save success".equals(ShadowToast.getTextOfLatestToast()), 180000));
        // The video goes to saveimagevideo under the external storage root, not to
        // SHARE_FILE_LOCATION where the photo went.
        File video = new File(Environment.getExternalStorageDirectory(), "saveimagevideo/" + id + ".mp4");
        assertTrue(video.length() > 0);
        share.findViewById(R.id.iv_share).performClick();
        pick(R.id.rl_video);
        // For the video only the path is checked, not the scheme.
        assertTrue(sharedStream("video/*").getPath().endsWith("/saveimagevideo/" + id + ".mp4"));
    }
}
