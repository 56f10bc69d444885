/*
 * Keeps decoded bitmaps in one shared, access-ordered map and caps their estimated total size at 7
 * MiB, evicting and recycling the least recently used bitmaps once the cap is passed. put adds to
 * the running byte total and then calls removeOldest, which drops entries from the front of the
 * map until the total is back under the cap. Each bitmap's size is estimated as width*height*4.
 * put, removeOldest and get all run under the instance lock.
 */
package elmefen.pixelly.util;

import android.graphics.Bitmap;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public class WeekImageCache {

    /**
     * Access order is on, so get and put move a key to the end and the iterator's first entry is
     * always the least recently used one.
     */
    private final LinkedHashMap<String,Bitmap> map=new LinkedHashMap<>(0,0.75f,true);
    /**
     * 7*1024*1024 = 7,340,032 bytes.
     */
    public static final int MAX_SIZE=7*1024*1024;
    /**
     * Sum of width*height*4 over the bitmaps now in the map, kept in step by put and removeOldest.
     */
    private int currentSize=0;

    public static WeekImageCache getInstance(){
        return Holder.INSTANCE;
    }

    private  WeekImageCache(){}

    public synchronized void put(String key, Bitmap value) {
        if (value == null) {
            return;
        }
        //添加缓存
        Bitmap old=map.put(key,value);
        if (old!=null){
            // The replaced bitmap's bytes are taken off before the new ones are added, so
            // replacing a 100x100 bitmap (40,000 bytes) with a 200x100 one (80,000) adds 40,000
            // net. The old bitmap is recycled only when it is a different object, so putting the
            // same bitmap again doesn't recycle what is now stored.
            currentSize -= old.getWidth()*old.getHeight()*4;
            if (old!=value && !old.isRecycled()){
                old.recycle();
            }
        }
        // A bitmap bigger than the whole cap is not kept, for example 2000x1000 = 8,000,000 bytes.
        // Its entry is removed and the total is left unchanged.
        if (value.getWidth()*value.getHeight()*4>MAX_SIZE){
            map.remove(key);
            return;
        }
        currentSize += value.getWidth()*value.getHeight()*4;
        removeOldest();
    }

    private synchronized void removeOldest() {
        //判断大小如果超过了最大缓存，就要删除
        if (currentSize<=MAX_SIZE){
            return;
        }

        /**
         * 因为插入的时候，同时map集合也会排列，所以不用我们手动去排列。
         * 先简单定义一个迭代器，用于遍历map集合
         */
        Iterator<Map.Entry<String,Bitmap>> iterator=map.entrySet().iterator();
        // The first entry is the least recently accessed one.
        if (iterator!=null && iterator.hasNext()){
            Bitmap bitmap=iterator.next().getValue();
            if (bitmap!=null){
                //计算这个bitmap占用的内存(单位为b)，width*height是bitmap的像素点数目。*4是因为在android中bitmap一般都采用argb_8888格式存储，所以每个像素点有4个字节用来表示rgba
                int size=bitmap.getWidth()*bitmap.getHeight()*4;
                if (size>0){
                    currentSize-=size;
                    iterator.remove();
                    if (bitmap!=null &&!bitmap.isRecycled()){
                        bitmap.recycle();
                    }
                }
            }
        }
        // Each call removes at most one entry, so it calls itself again until the total fits.
        if (currentSize>MAX_SIZE){
            removeOldest();
        }
    }

    public synchronized Bitmap get(String key){
        return map.get(key);
    }

    static class Holder {
        public static final WeekImageCache INSTANCE=new WeekImageCache();

        private Holder(){}
    }

}
