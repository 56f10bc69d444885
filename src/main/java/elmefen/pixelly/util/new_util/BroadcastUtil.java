/*
 * Sends in-process notifications through LocalBroadcastManager so other parts of the app can
 * refresh after a change: one image's data, a collection entry, a second variant of the image
 * update, the journey data, or the outcome of a storage permission request. The lazily created
 * singleton holds no state, so each method only builds an Intent with an action string and
 * optional extras and hands it to the manager for the given context. Receivers must register for
 * the same action strings and read the same extra keys.
 */
package elmefen.pixelly.util.new_util;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class BroadcastUtil {
    // 1.声明静态实例
    private static BroadcastUtil instance;

    // 2.声明构造方法(注意权限修饰符号需为private)
    private BroadcastUtil() {
    }

    // 3.声明获取单例方法
    public static BroadcastUtil getInstance() {
        // Double-checked creation: the outer test skips locking once the instance exists, and the
        // inner one stops two threads that both saw null from each creating one.
        if (instance == null) {

            synchronized (BroadcastUtil.class) {
                if (instance == null) {

                    instance = new BroadcastUtil();
                }
            }
        }
        return instance;
    }

    public void updateSingleData(String imageName, Context context,boolean single_item_delete) {
        // Receivers read the image name under "key_image_name" and whether the item was removed
        // under "single_item_delete"; updateCollectionData and updateSingleDataX use the same keys
        // with other actions.
        Intent intent = new Intent("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA");
        intent.putExtra("key_image_name",imageName);
        intent.putExtra("single_item_delete",single_item_delete);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void ReadAndWritePermissions(Context context,boolean request_success) {
        Intent intent = new Intent("com.sandbox.coloring.numbercoloring.game.com.free.READ_AND_WRITE_PERMISSIOINS");
        intent.putExtra("key_request_success",request_success);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void updateCollectionData(String imageName, Context context,boolean single_item_delete) {
        Intent intent = new Intent("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_COLLECTION_DATA");
        intent.putExtra("key_image_name",imageName);
        intent.putExtra("single_item_delete",single_item_delete);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void updateSingleDataX(String imageName, Context context,boolean single_item_delete) {
        Intent intent = new Intent("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_CHILD_UPDATE_DATA_X");
        intent.putExtra("key_image_name",imageName);
        intent.putExtra("single_item_delete",single_item_delete);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void updateJourneyData(Context context) {
        Intent intent = new Intent("com.sandbox.coloring.numbercoloring.game.com.free.JOURNEY_UPDATE_DATA");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
