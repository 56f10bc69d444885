/*
 * Runs the app as one Robolectric test. It starts a StubServer, builds the launcher activity the
 * package manager reports, then calls Host.run in STEP_MS slices until the time runs out. Whenever
 * the app starts another activity, the current screen is captured before the new one is opened;
 * otherwise one capture follows a quiet spell. screenshot and write share screenCount and the
 * shown list, which the final assertion checks.
 */
package elmefen.pixelly;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under Robolectric, its host here: starts the stand-in server, builds the
 * launcher activity that the manifest names, runs the main looper in real time, starts each
 * activity the app asks for and writes a PNG of each screen it shows to target/screens/.
 * Run it with: mvn test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 * (-Dstart.seconds=N sets how long it runs, 40 by default).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {
    /**
     * Length of each Host.run slice in ms; newly started activities are looked for after each
     * slice.
     */
    private static final long STEP_MS = 20;
    private final File screens = new File("target/screens");
    private final List<String> shown = new ArrayList<>();
    private int screenCount;

    @Test
    public void start() throws Exception {
        // Read from the system property start.seconds; with -Dstart.seconds=10 the loop ends after
        // 10 000 ms.
        long seconds = Long.getLong("start.seconds", 40);
        screens.mkdirs();
        StubServer server = StubServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            Activity current = open(launch);
            long end = System.currentTimeMillis() + seconds * 1000;
            // The first capture comes one second after launch, unless an activity change resets it
            // earlier.
            long nextShot = System.currentTimeMillis() + 1000;
            while (System.currentTimeMillis() < end) {
                Host.run(STEP_MS);
                Intent next = shadowOf(app).getNextStartedActivity();
                if (next != null && next.getComponent() != null) {
                    screenshot(current);
                    current = open(next);
                    // A new screen gets 3 s before its own capture; after that capture, nextShot
                    // becomes Long.MAX_VALUE, so the same screen is not captured again until the
                    // next change.
                    nextShot = System.currentTimeMillis() + 3000;
                } else if (System.currentTimeMillis() > nextShot) {
                    screenshot(current);
                    nextShot = Long.MAX_VALUE;
                }
            }
            // The screen showing when time is up is captured once more, even if it was already
            // taken.
            screenshot(current);
        } finally {
            // Stopped in finally, so the server does not outlive a run that throws.
            server.stop();
        }
        // At least two images must have been written, for example the launcher screen plus one
        // later screen or dialog.
        assertTrue(shown.size() > 1);
    }

    private Activity open(Intent intent) throws Exception {
        System.out.println("AppStart: starting " + intent.getComponent().getShortClassName());
        return Host.open(intent);
    }

    private void screenshot(Activity activity) throws Exception {
        // Names sort in capture order, for example 03_ followed by the activity's simple class
        // name for the third capture.
        String name = String.format("%02d_%s", ++screenCount, activity.getClass().getSimpleName());
        write(activity.getWindow().getDecorView(), name);
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Dialogs are numbered by their place in the shown-dialogs list, so a dialog no longer
        // showing leaves a gap, such as _dialog1 followed by _dialog3.
        for (int i = 0; i < dialogs.size(); i++) {
            Dialog dialog = dialogs.get(i);
            if (dialog.isShowing() && dialog.getWindow() != null) {
                write(dialog.getWindow().getDecorView(), name + "_dialog" + (i + 1));
            }
        }
    }

    private void write(View view, String name) throws Exception {
        // A view not yet laid out has no size, and Bitmap.createBitmap rejects zero dimensions, so
        // nothing is written or counted.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File(screens, name + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Only files actually written count toward the final assertion.
        shown.add(name);
        System.out.println("AppStart: screen " + file.getPath());
    }
}
