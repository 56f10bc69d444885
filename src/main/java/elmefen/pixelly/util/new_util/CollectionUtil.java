/*
 * Marks images as collected or not by writing "1" or "0" through DbManager, then broadcasts the
 * change via BroadcastUtil so views can refresh. Reads go to the in-memory Cache rather than the
 * database, so isCollection reflects a write only once that cache holds the new value.
 */
package elmefen.pixelly.util.new_util;

import android.content.Context;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.Cache;

public class CollectionUtil {
    // 1.声明静态实例
    private static CollectionUtil instance;

    // 2.声明获取单例方法
    public static CollectionUtil getInstance() {
        if (instance == null) {

            synchronized (CollectionUtil.class) {
                if (instance == null) {

                    instance = new CollectionUtil();
                }
            }
        }
        return instance;
    }

    private CollectionUtil() {
    }

    public void collection(Context context, String name) {
        DbManager.getInstance(context).upCollectionData(name, "1");
        BroadcastUtil.getInstance().updateCollectionData(name, context, false);
    }

    public void cancelCollection(Context context, String name) {
        DbManager.getInstance(context).upCollectionData(name, "0");
        BroadcastUtil.getInstance().updateCollectionData(name, context, true);
    }

    public boolean isCollection(String name) {
        // Only the exact string "1" counts as collected; a missing name or any other value gives
        // false, and putting the literal first means a null value cannot throw.
        return "1".equals(Cache.getInstance().collectionList.get(name));
    }

    public void setCollection(Context context, String name) {
        // Toggle: a collected name is cancelled and broadcast with the delete flag true, anything
        // else is collected with the flag false.
        if (isCollection(name)) {
            cancelCollection(context, name);
        } else {
            collection(context, name);
        }
    }

    public void libraryCollection(Context context, String name) {
        DbManager.getInstance(context).upCollectionData(name, "1");
        BroadcastUtil.getInstance().updateCollectionData(name, context, false);
    }

    public void libraryCancelCollection(Context context, String name) {
        DbManager.getInstance(context).upCollectionData(name, "0");
        BroadcastUtil.getInstance().updateCollectionData(name, context, true);
    }
}
