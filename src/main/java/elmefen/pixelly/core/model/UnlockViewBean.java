/*
 * Holds the display state for one item: four flags, a full-size bitmap with a width and height, an
 * item height, and the left and top position of the full image. Each value is set and read through
 * plain accessors with no checks or derived values.
 */
package elmefen.pixelly.core.model;

import android.graphics.Bitmap;

public class UnlockViewBean {

    /**
     * The accessors drop the is prefix, for example isUnlock() and setUnlock() for isUnlock, and
     * likewise for the other three flags.
     */
    private boolean isUnlock;
    private boolean isFirst;
    private boolean isLast;
    private boolean isLeft;

    //完整图片 不压缩图片
    private Bitmap completeBitmap;
    /**
     * Width and height are set separately from completeBitmap; nothing here keeps them equal to
     * the bitmap's own size.
     */
    private int completeWidth;
    private int completeHeight;
    private int itemHeight;
    private int completeBitEndLeftLocal, completeBitEndTopLocal;    //完整图显示的左、上位置

    public int getItemHeight() {
        return itemHeight;
    }

    public void setItemHeight(int itemHeight) {
        this.itemHeight = itemHeight;
    }

    public int getCompleteWidth() {
        return completeWidth;
    }

    public void setCompleteWidth(int completeWidth) {
        this.completeWidth = completeWidth;
    }

    public int getCompleteHeight() {
        return completeHeight;
    }

    public void setCompleteHeight(int completeHeight) {
        this.completeHeight = completeHeight;
    }

    public int getCompleteBitEndLeftLocal() {
        return completeBitEndLeftLocal;
    }

    public void setCompleteBitEndLeftLocal(int completeBitEndLeftLocal) {
        this.completeBitEndLeftLocal = completeBitEndLeftLocal;
    }

    public int getCompleteBitEndTopLocal() {
        return completeBitEndTopLocal;
    }

    public void setCompleteBitEndTopLocal(int completeBitEndTopLocal) {
        this.completeBitEndTopLocal = completeBitEndTopLocal;
    }

    public boolean isLeft() {
        return isLeft;
    }

    public void setLeft(boolean left) {
        isLeft = left;
    }

    public Bitmap getCompleteBitmap() {
        return completeBitmap;
    }

    public void setCompleteBitmap(Bitmap completeBitmap) {
        this.completeBitmap = completeBitmap;
    }

    public boolean isUnlock() {
        return isUnlock;
    }

    public void setUnlock(boolean unlock) {
        isUnlock = unlock;
    }

    public boolean isFirst() {
        return isFirst;
    }

    public void setFirst(boolean first) {
        isFirst = first;
    }

    public boolean isLast() {
        return isLast;
    }

    public void setLast(boolean last) {
        isLast = last;
    }
}
