package elmefen.pixelly;

import com.facebook.CallbackManager;
import com.synotix.ui.BSApplication;

import elmefen.pixelly.view.ActivityLifecycleListener;

/**
 * The application. getContext() and mContext come from BSApplication, which sets them before
 * anything else runs.
 */
public class App extends BSApplication {

    /**
     * Facebook results are passed here from MainActivityX.onActivityResult.
     */
    public static CallbackManager sCallbackManager;

    @Override
    public void onCreate() {
        super.onCreate();
        sCallbackManager = CallbackManager.Factory.create();
        // Keeps Cache.refCount, the number of started activities.
        registerActivityLifecycleCallbacks(new ActivityLifecycleListener());
    }
}
