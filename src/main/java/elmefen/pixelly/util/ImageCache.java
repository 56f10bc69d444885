/*
 * Keeps recently used bitmaps in memory under string keys, bounded by an estimated byte total. The
 * map runs in access order, so both get and put move an entry to the tail, and eviction always
 * takes the head, the least recently used entry. Size is estimated as width × height × 4 bytes
 * whatever the bitmap's config. All public methods are synchronized on the one shared instance.
 */
package elmefen.pixelly.util;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 简单地缓存高频图
 *
 */

public class ImageCache {
    /**
     * Byte budget: 7 × 1024 × 1024 = 7,340,032. One 1024×1024 bitmap counts 4,194,304, so putting
     * a second one pushes the total over and evicts the older one.
     */
    public static final int MAX_SIZE = 7 *1024*1024;

    /**
     * Running sum of the estimates for every stored bitmap; kept in step with the map by put and
     * removeOldest.
     */
    private int currentSize;
    private final LinkedHashMap<String, Bitmap> map;

    private ImageCache() {
        currentSize = 0;
        // The third argument, true, selects access order rather than insertion order, which is
        // what makes head-first eviction least-recently-used.
        map = new LinkedHashMap<>(0, 0.75f, true);
    }

    public static ImageCache getInstance() {
        return Holder.INSTANCE;
    }

    public synchronized void put(String key, Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        // Replacing an existing key subtracts the old bitmap's estimate first, so the total is not
        // counted twice.
        Bitmap old = map.put(key, bitmap);
        if (old != null) {
            currentSize -= old.getWidth() * old.getHeight()*4;
        }
        currentSize += bitmap.getWidth() * bitmap.getHeight()*4;
        // Eviction runs only after the new bitmap is counted, so the entry just put can itself be
        // evicted if it alone exceeds the budget.
        removeOldest();
    }

    private synchronized void removeOldest() {
        if (currentSize <= MAX_SIZE) {
            return;
        }

        Iterator<Map.Entry<String, Bitmap>> iterator = map.entrySet().iterator();
        // The first entry of an access-ordered map is the one touched longest ago.
        if (iterator != null && iterator.hasNext()) {
            Map.Entry<String, Bitmap> entry = iterator.next();
            Bitmap bitmap = entry.getValue();
            if (bitmap != null) {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                int size = width * height * 4;
                if (size > 0) {
                    currentSize -= size;
                    iterator.remove();
                    // Only bitmaps handed in to be freed ("image_junk_") are recycled; a caller
                    // may still draw one that it got from get or has just put.
                    if (entry.getKey().startsWith("image_junk_") && !bitmap.isRecycled()) {
                        bitmap.recycle();
                        Logutils.e("回收图片");
                    }
                }
            }
        }
        // Each call drops at most one entry, so it recurses until the total fits.
        if (currentSize > MAX_SIZE) {  //如果仍然过大，
            removeOldest();
        }
    }

    /**
     * A get counts as an access and moves the entry to the tail, which protects it from the next
     * eviction.
     */
    public synchronized Bitmap get(String key) {
        return map.get(key);
    }
    //单例
    static class Holder {
        /**
         * Created on the first getInstance call, when Holder is first loaded; class initialisation
         * makes this single creation thread-safe.
         */
        public static final ImageCache INSTANCE = new ImageCache();

        private Holder() {
        }
    }

}
