package elmefen.pixelly;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.time.Duration;

import static org.robolectric.util.reflector.Reflector.reflector;

/**
 * The host's part in a Gallery's fling (the library's weekly banner steps on with one): a device
 * runs each step of the fling a frame after the last, while Robolectric's idling runs the step
 * it posts again at once with the clock standing still, so the fling never ends. Here a frame's
 * time passes before each step. Registered for all tests in robolectric.properties.
 */
@Implements(className = "android.widget.Gallery$FlingRunnable")
public class ShadowGalleryFling {
    @RealObject
    private Object fling;

    @Implementation
    protected void run() {
        ShadowSystemClock.advanceBy(Duration.ofMillis(16));
        reflector(FlingReflector.class, fling).run();
    }

    @ForType(className = "android.widget.Gallery$FlingRunnable")
    interface FlingReflector {
        @Direct
        void run();
    }
}
