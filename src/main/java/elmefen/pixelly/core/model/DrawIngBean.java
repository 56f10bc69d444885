/*
 * Bundles a name, two bitmaps, a color list and a two-dimensional long matrix for one drawing, all
 * supplied together through its only constructor.
 */
package elmefen.pixelly.core.model;

import android.graphics.Bitmap;

import java.util.List;

public class DrawIngBean {
    String mName;
    Bitmap mBitmap;
    Bitmap mGaryBitmap;
    List<Long> mColors;
    long[][] mMatrix;

    /**
     * Stores each argument reference as given, with no copying and no null checks. The bitmaps,
     * list and matrix therefore stay shared with the caller and with anyone who uses the getters.
     */
    public DrawIngBean(String mName, Bitmap mBitmap, Bitmap mGaryBitmap, List<Long> mColors, long[][] mMatrix) {
        this.mName = mName;
        this.mBitmap = mBitmap;
        this.mGaryBitmap = mGaryBitmap;
        this.mColors = mColors;
        this.mMatrix = mMatrix;
    }

    public String getmName() {
        return mName;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public Bitmap getmBitmap() {
        return mBitmap;
    }

    public void setmBitmap(Bitmap mBitmap) {
        this.mBitmap = mBitmap;
    }

    public Bitmap getmGaryBitmap() {
        return mGaryBitmap;
    }

    public void setmGaryBitmap(Bitmap mGaryBitmap) {
        this.mGaryBitmap = mGaryBitmap;
    }

    public List<Long> getmColors() {
        return mColors;
    }

    public void setmColors(List<Long> mColors) {
        this.mColors = mColors;
    }

    public long[][] getmMatrix() {
        return mMatrix;
    }

    public void setmMatrix(long[][] mMatrix) {
        this.mMatrix = mMatrix;
    }
}
