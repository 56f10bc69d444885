/*
 * Lazily created singleton that adds to, subtracts from and reads the user level stored by
 * DbManager under the key "level".
 */
package elmefen.pixelly.util;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;

import java.util.List;

public class UserLevelUtil {
    private volatile static UserLevelUtil userLevelUtil = null;

    private UserLevelUtil() {
    }

    public static UserLevelUtil getInstance() {
        if (userLevelUtil == null) {
            // Double-checked locking on the volatile field, using CoinNumberUtil's class object as
            // the lock.
            synchronized (CoinNumberUtil.class) {
                if (userLevelUtil == null) {
                    userLevelUtil = new UserLevelUtil();
                }
            }
        }
        return userLevelUtil;
    }

    public void addUserLevel(long number) {
        DbManager.getInstance(App.mContext).addLevelNumber("level", number);
    }

    public void consumeUserLevel(long number) {
        DbManager.getInstance(App.mContext).consumeUserLevelNumber("level", number);
    }

    public int getLevelNumber() {
        List<Long> userLevelNumber = DbManager.getInstance(App.mContext).getUserLevelNumber("level");
        // An empty result gives 0. Otherwise the first stored value is narrowed to int, so values
        // outside int range wrap around.
        int result = userLevelNumber.size() == 0 ? 0 : (int) userLevelNumber.get(0).longValue();
        return result;
    }

}
