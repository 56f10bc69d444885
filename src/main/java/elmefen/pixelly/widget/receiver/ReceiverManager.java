/*
 * Singleton that rebuilds the cached gray preview of a picture and paints the colored dots onto
 * it. Only pictures that already have a cached preview are refreshed.
 */
package elmefen.pixelly.widget.receiver;

import android.content.Context;
import android.graphics.Bitmap;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.StringUtil;

import java.util.HashMap;

public class ReceiverManager {

    private Context mContext;
    private static ReceiverManager singleton;

    private ReceiverManager() {
    }

    private ReceiverManager(Context context) {
        mContext = context;
    }

    public static ReceiverManager getInstance(Context context) {

        // Double-checked creation, locked on DbManager.class. The context from the first call is
        // kept, and later contexts are ignored.
        if (singleton == null) {
            synchronized (DbManager.class) {
                if (singleton == null) {
                    singleton = new ReceiverManager(context);
                }
            }
        }
        return singleton;
    }

    public void updateAdapterCache(AllBean allBean) {
        if (allBean == null)
            return;
        Bitmap mBitmap = ImageCache.getInstance().get("image_graya_" + allBean.getName());
        // No cached preview means there is nothing to refresh, so the picture is not loaded.
        if (mBitmap == null)
            return;
        // A fresh gray bitmap replaces the cached one, and the loader's flag depends on whether
        // recommend differs from 999.
        mBitmap = BitmapUtil.gray(ImageJiami.loadPictureBitmap(allBean.getName(), allBean.getRecommend() != 999), false);
        HashMap<String, Long> mapData = allBean.getDotData();
        // paint the already colored dots over the gray picture
        for (int x = 0; x < mBitmap.getWidth(); x++) {
            for (int y = 0; y < mBitmap.getHeight(); y++) {
                // Dot colors are keyed by StringUtil.stringToXY(x, y) and stored as longs. The
                // cast keeps the low 32 bits as the ARGB pixel, and a value of 0 leaves the gray
                // pixel.
                if (mapData.get(StringUtil.stringToXY(x, y)) != null) {
                    long num = mapData.get(StringUtil.stringToXY(x, y));
                    if (num != 0)
                        mBitmap.setPixel(x, y, (int)num);
                }
            }
        }
        // Stored under the same key it was read from, replacing the old entry.
        ImageCache.getInstance().put("image_graya_" + allBean.getName(),mBitmap);
    }
}
