/*
 * Describes one drawing placed on a background: image names, their bitmaps, an unlock value, color
 * data, and size and offset numbers. It implements Parcelable, so it can be written to and rebuilt
 * from an Android Parcel. writeToParcel and the private Parcel constructor must handle fields in
 * the same order, and CREATOR is the entry point the framework calls to rebuild an object. Only
 * eleven of the thirteen fields go into the parcel; colors and completeBitmap are left out, so a
 * rebuilt copy has both set to null.
 */
package elmefen.pixelly.core.model;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

public class JourneyDrawBean implements Parcelable {

    private String bgImg;
    private int bgImgDistance;
    private Bitmap bgBitmap;

    private String drawImg;
    private Bitmap drawBitmap;
    private int unlock;
    /**
     * Not written to the parcel, so it is null on any copy made through CREATOR and must be set
     * again after the transfer.
     */
    private long[][] colors;
    private Bitmap completeBitmap;
    /**
     * Exposed through getWidth/setWidth and getHeight/setHeight rather than by these field names.
     */
    private int drawWidth;
    private int drawHeight;
    private int moveToLeft;
    private int moveToUp;
    private int totalHeight;

    public JourneyDrawBean() {
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public int getBgImgDistance() {
        return bgImgDistance;
    }

    public void setBgImgDistance(int bgImgDistance) {
        this.bgImgDistance = bgImgDistance;
    }

    public Bitmap getBgBitmap() {
        return bgBitmap;
    }

    public void setBgBitmap(Bitmap bgBitmap) {
        this.bgBitmap = bgBitmap;
    }

    public String getDrawImg() {
        return drawImg;
    }

    public void setDrawImg(String drawImg) {
        this.drawImg = drawImg;
    }

    public Bitmap getDrawBitmap() {
        return drawBitmap;
    }

    public void setDrawBitmap(Bitmap drawBitmap) {
        this.drawBitmap = drawBitmap;
    }

    public int getUnlock() {
        return unlock;
    }

    public void setUnlock(int unlock) {
        this.unlock = unlock;
    }

    public long[][] getColors() {
        return colors;
    }

    public void setColors(long[][] colors) {
        this.colors = colors;
    }

    public Bitmap getCompleteBitmap() {
        return completeBitmap;
    }

    public void setCompleteBitmap(Bitmap completeBitmap) {
        this.completeBitmap = completeBitmap;
    }

    public int getWidth() {
        return drawWidth;
    }

    public void setWidth(int width) {
        this.drawWidth = width;
    }

    public int getHeight() {
        return drawHeight;
    }

    public void setHeight(int height) {
        this.drawHeight = height;
    }

    public int getMoveToLeft() {
        return moveToLeft;
    }

    public void setMoveToLeft(int moveToLeft) {
        this.moveToLeft = moveToLeft;
    }

    public int getMoveToUp() {
        return moveToUp;
    }

    public void setMoveToUp(int moveToUp) {
        this.moveToUp = moveToUp;
    }

    public int getTotalHeight() {
        return totalHeight;
    }

    public void setTotalHeight(int totalHeight) {
        this.totalHeight = totalHeight;
    }

    /**
     * Reads in exactly the order writeToParcel writes: string, int, bitmap, string, bitmap, then
     * five ints. Changing one side without the other shifts every later value. The Bitmap class
     * loader lets readParcelable rebuild the bitmaps, and a bitmap written as null comes back as
     * null.
     */
    private JourneyDrawBean(Parcel in) {
        bgImg = in.readString();
        bgImgDistance = in.readInt();
        bgBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        drawImg = in.readString();
        drawBitmap = in.readParcelable(Bitmap.class.getClassLoader());
        unlock = in.readInt();
        drawWidth = in.readInt();
        drawHeight = in.readInt();
        moveToLeft=in.readInt();
        moveToUp=in.readInt();
        totalHeight=in.readInt();
    }

    public static final Creator<JourneyDrawBean> CREATOR = new Creator<JourneyDrawBean>() {
        @Override
        public JourneyDrawBean createFromParcel(Parcel in) {
            return new JourneyDrawBean(in);
        }

        @Override
        public JourneyDrawBean[] newArray(int size) {
            return new JourneyDrawBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(bgImg);
        dest.writeInt(bgImgDistance);
        dest.writeParcelable(bgBitmap, flags);
        dest.writeString(drawImg);
        dest.writeParcelable(drawBitmap, flags);
        dest.writeInt(unlock);
        dest.writeInt(drawWidth);
        dest.writeInt(drawHeight);
        dest.writeInt(moveToLeft);
        dest.writeInt(moveToUp);
        dest.writeInt(totalHeight);
    }
}
