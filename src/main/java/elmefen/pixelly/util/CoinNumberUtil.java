/*
 * A lazily created singleton that reads the current coin balance from DbManager's "coin" entry.
 */
package elmefen.pixelly.util;

import android.content.Context;

import elmefen.pixelly.core.database.DbManager;

import java.util.List;

public class CoinNumberUtil {
    private volatile static CoinNumberUtil coinNumberUtil;

    private CoinNumberUtil() {
    }

    public static CoinNumberUtil getInstance() {
        // Double-checked locking: the volatile field lets other threads see the fully built
        // instance once they skip the lock.
        if (coinNumberUtil == null) {
            synchronized (CoinNumberUtil.class) { // 同步锁
                if (coinNumberUtil == null) {
                    coinNumberUtil = new CoinNumberUtil();
                }
            }
        }
        return coinNumberUtil;
    }

    public int getCoinNumber(Context context) {
        List<Long> data = DbManager.getInstance(context).getCoinNumber("coin");
        // Returns the first stored value cut down to int, or 0 when no coin entry exists.
        if (data.size() != 0) {
            return data.get(0).intValue();
        }
        return 0;
    }

}
