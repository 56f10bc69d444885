package elmefen.pixelly;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.AdapterView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.net.BindException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests need of the host: the main looper run in real time, so that the app's background
 * threads (OkHttp, Rx, its executors) and its main-thread posts meet as they do on a device, and
 * a fresh start for each test.
 */
public final class Host {
    private static final long STEP_MS = 20;

    private Host() {
    }

    /** Runs the main looper in real time for ms milliseconds. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            step();
        }
    }

    /** Runs the main looper in real time until done holds, for at most timeoutMs; returns done. */
    public static boolean runUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            step();
        }
        return true;
    }

    /**
     * Starts the app from its launcher screen, as a user does, and returns the activity the splash
     * hands over to (the home screen on a first start), shown. Start the stand-in server first.
     */
    public static Activity launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        return open(nextStarted(30000));
    }

    /** launch(), then waits until the library's weekly banner shows the server's weeks. */
    public static Activity launchToLibrary() throws Exception {
        Activity home = launch();
        if (!runUntil(() -> {
            AdapterView<?> banner = home.findViewById(R.id.gallery_flow);
            return banner != null && banner.getCount() > 0;
        }, 10000)) {
            throw new AssertionError("the library showed no weekly banner");
        }
        return home;
    }

    /** The next activity the app asks for, waiting up to timeoutMs while the main looper runs. */
    public static Intent nextStarted(long timeoutMs) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] next = new Intent[1];
        if (!runUntil(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null, timeoutMs)) {
            throw new AssertionError("the app started no activity in " + timeoutMs + " ms");
        }
        return next[0];
    }

    /** Builds the activity the intent names and takes it through create, start, resume and show. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T open(Intent intent) throws Exception {
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return (T) Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static void step() {
        try {
            Thread.sleep(STEP_MS);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MS));
    }

    /**
     * Starts the stand-in server on the setting's port, waiting (up to two minutes) while another
     * test run on this machine holds that port.
     */
    public static StubServer startServer() throws Exception {
        long end = System.currentTimeMillis() + 120_000;
        while (true) {
            try {
                return StubServer.start();
            } catch (BindException busy) {
                if (System.currentTimeMillis() > end) {
                    throw busy;
                }
                Thread.sleep(500);
            }
        }
    }

    /** The data folders of the tests before, which paths the app worked out once still name. */
    private static final List<File> EARLIER_FOLDERS = new ArrayList<>();

    /**
     * Forgets the app's singletons (each static field of a class's own type), as a new process
     * would: Robolectric keeps the classes of one test for the next, while it gives each test a
     * new application and new data folders. The local broadcast bus goes too, so that the last
     * test's screens, still registered on it, don't answer this test's news. The files the app
     * wrote in the tests before go too (their folders stay): paths it computed once
     * (Constant.FILE_LOCATION...) still point there.
     */
    public static void freshProcess() throws Exception {
        for (File folder : EARLIER_FOLDERS) {
            if (!folder.exists()) {
                continue;
            }
            try (Stream<Path> files = Files.walk(folder.toPath())) {
                files.filter(Files::isRegularFile).forEach(path -> path.toFile().delete());
            }
        }
        EARLIER_FOLDERS.add(RuntimeEnvironment.getApplication().getDataDir());
        EARLIER_FOLDERS.add(Environment.getExternalStorageDirectory());
        ClassLoader loader = Host.class.getClassLoader();
        Path root = new File("target/classes").toPath();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                String name = root.relativize(path).toString();
                if (!name.endsWith(".class") || !(name.startsWith("elmefen") || name.startsWith("com/synotix")
                        || name.startsWith("androidx/localbroadcastmanager"))) {
                    continue;
                }
                try {
                    Class<?> cls = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                    for (Field field : cls.getDeclaredFields()) {
                        int mod = field.getModifiers();
                        if (Modifier.isStatic(mod) && !Modifier.isFinal(mod) && field.getType() == cls) {
                            field.setAccessible(true);
                            Object old = field.get(null);
                            field.set(null, null);
                            if (old != null && !remade(cls)) {
                                field.set(null, old); // made once by the class's initializer: keep it
                            }
                        }
                    }
                } catch (Throwable skipped) {
                    // a class that can't load here holds no singleton of this run
                }
            }
        }
    }

    /** Whether the class's argument-free getter makes its instance anew once the field is cleared. */
    private static boolean remade(Class<?> cls) throws Exception {
        for (Method m : cls.getDeclaredMethods()) {
            if (Modifier.isStatic(m.getModifiers()) && m.getParameterCount() == 0 && m.getReturnType() == cls) {
                m.setAccessible(true);
                return m.invoke(null) != null;
            }
        }
        return true;
    }
}
