/*
 * Describes one weekly collection through string fields, int counters and flags, string arrays,
 * long time and id values, and a list of CtBean. It implements Parcelable so Android can pass it
 * between components: writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor, reached through CREATOR, reads them back in that same order. config is neither
 * written nor read, so a copy rebuilt from a parcel has a null config. Four string getters replace
 * null with an empty string; the rest return the fields as stored.
 */
package elmefen.pixelly.core.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.List;

public class WeeklyBean implements Parcelable {

    private String name;

    private String bgimg;

    private String bgcolor;

    private String fontcolor;

    private int uploadtime;

    private int freelimit;

    private int unitprice;

    /**
     * Kept apart from img; nothing here keeps it equal to img.length.
     */
    private int imageCount;

    private String[] img;

    private int collect;

    private int lock;

    private String[] drawFinished;

    private String weeklyFileId;

    private String bgUrl;

    private String weeklyName;

    private String weeklySubName;

    private String weeklyDescribe;

    /**
     * startTime, endTime and dataInsertTime are plain longs with no unit or ordering check here.
     */
    private long startTime;

    private long endTime;

    private long dataInsertTime;

    private long dataId;

    private int assets;

    private int isHeader;

    private String[] watchVideo;

    /**
     * The only field left out of the parcel, so it is carried only when the bean is built or
     * filled some other way, such as through setConfig.
     */
    private List<CtBean> config;

    /**
     * Reads each value in exactly the order writeToParcel writes it, with the matching type;
     * reading one field out of turn shifts every later field. A new parcelled field must be added
     * at the same position in both methods.
     */
    protected WeeklyBean(Parcel in) {
        name = in.readString();
        bgimg = in.readString();
        bgcolor = in.readString();
        fontcolor = in.readString();
        uploadtime = in.readInt();
        freelimit = in.readInt();
        unitprice = in.readInt();
        imageCount = in.readInt();
        // createStringArray gives back null when a null array was written, so img, drawFinished
        // and watchVideo keep their null state across the parcel.
        img = in.createStringArray();
        collect = in.readInt();
        lock = in.readInt();
        drawFinished = in.createStringArray();
        weeklyFileId = in.readString();
        bgUrl = in.readString();
        weeklyName = in.readString();
        weeklySubName = in.readString();
        weeklyDescribe = in.readString();
        startTime = in.readLong();
        endTime = in.readLong();
        dataInsertTime = in.readLong();
        dataId = in.readLong();
        assets = in.readInt();
        isHeader = in.readInt();
        watchVideo = in.createStringArray();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(bgimg);
        dest.writeString(bgcolor);
        dest.writeString(fontcolor);
        dest.writeInt(uploadtime);
        dest.writeInt(freelimit);
        dest.writeInt(unitprice);
        dest.writeInt(imageCount);
        dest.writeStringArray(img);
        dest.writeInt(collect);
        dest.writeInt(lock);
        dest.writeStringArray(drawFinished);
        dest.writeString(weeklyFileId);
        dest.writeString(bgUrl);
        dest.writeString(weeklyName);
        dest.writeString(weeklySubName);
        dest.writeString(weeklyDescribe);
        dest.writeLong(startTime);
        dest.writeLong(endTime);
        dest.writeLong(dataInsertTime);
        dest.writeLong(dataId);
        dest.writeInt(assets);
        dest.writeInt(isHeader);
        dest.writeStringArray(watchVideo);
    }

    @Override
    public int describeContents() {
        // 0 means the parcelled content holds no file descriptors.
        return 0;
    }

    /**
     * Android looks up this public static field by the name CREATOR to rebuild beans and arrays of
     * them; createFromParcel delegates to the protected constructor.
     */
    public static final Creator<WeeklyBean> CREATOR = new Creator<WeeklyBean>() {
        @Override
        public WeeklyBean createFromParcel(Parcel in) {
            return new WeeklyBean(in);
        }

        @Override
        public WeeklyBean[] newArray(int size) {
            // Only allocates the array; its entries stay null until the caller fills them.
            return new WeeklyBean[size];
        }
    };

    public List<CtBean> getConfig() {
        return config;
    }

    public void setConfig(List<CtBean> config) {
        this.config = config;
    }

    public int getIsHeader() {
        return isHeader;
    }

    public void setIsHeader(int isHeader) {
        this.isHeader = isHeader;
    }

    /**
     * The only public constructor; it leaves every field at its default of null or 0 for the
     * setters to fill.
     */
    public WeeklyBean() {
    }

    public String getName() {
        // Returns an empty string for a null name, so an unset bean shows "" rather than null;
        // getBgimg, getBgUrl and getWeeklyName do the same, while getBgcolor and the other string
        // getters can return null.
        return name == null ? "" : name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getBgimg() {
        return bgimg == null ? "" : bgimg;
    }

    public void setBgimg(String bgimg) {
        this.bgimg = bgimg;
    }

    public String getBgcolor() {
        return bgcolor;
    }

    public void setBgcolor(String bgcolor) {
        this.bgcolor = bgcolor;
    }

    public String getFontcolor() {
        return fontcolor;
    }

    public void setFontcolor(String fontcolor) {
        this.fontcolor = fontcolor;
    }

    public int getUploadtime() {
        return uploadtime;
    }

    public void setUploadtime(int uploadtime) {
        this.uploadtime = uploadtime;
    }

    public int getFreelimit() {
        return freelimit;
    }

    public void setFreelimit(int freelimit) {
        this.freelimit = freelimit;
    }

    public int getUnitprice() {
        return unitprice;
    }

    public void setUnitprice(int unitprice) {
        this.unitprice = unitprice;
    }

    /**
     * Returns the stored array itself, so changes the caller makes to its elements show up in this
     * bean; getDrawFinished and getWatchVideo behave alike.
     */
    public String[] getImg() {
        return img;
    }

    public void setImg(String[] img) {
        this.img = img;
    }

    public int getCollect() {
        return collect;
    }

    public void setCollect(int collect) {
        this.collect = collect;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String[] getDrawFinished() {
        return drawFinished;
    }

    public void setDrawFinished(String[] drawFinished) {
        this.drawFinished = drawFinished;
    }

    public String getWeeklyFileId() {
        return weeklyFileId;
    }

    public void setWeeklyFileId(String weeklyFileId) {
        this.weeklyFileId = weeklyFileId;
    }

    public String getBgUrl() {
        return bgUrl == null ? "" : bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getWeeklyName() {
        return weeklyName == null ? "" : weeklyName;
    }

    public void setWeeklyName(String weeklyName) {
        this.weeklyName = weeklyName;
    }

    public String getWeeklySubName() {
        return weeklySubName;
    }

    public void setWeeklySubName(String weeklySubName) {
        this.weeklySubName = weeklySubName;
    }

    public String getWeeklyDescribe() {
        return weeklyDescribe;
    }

    public void setWeeklyDescribe(String weeklyDescribe) {
        this.weeklyDescribe = weeklyDescribe;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public long getDataInsertTime() {
        return dataInsertTime;
    }

    public void setDataInsertTime(long dataInsertTime) {
        this.dataInsertTime = dataInsertTime;
    }

    public long getDataId() {
        return dataId;
    }

    public void setDataId(long dataId) {
        this.dataId = dataId;
    }

    public int getAssets() {
        return assets;
    }

    public void setAssets(int assets) {
        this.assets = assets;
    }

    public String[] getWatchVideo() {
        return watchVideo;
    }

    public void setWatchVideo(String[] watchVideo) {
        this.watchVideo = watchVideo;
    }

    public int getImageCount() {
        return imageCount;
    }

    public void setImageCount(int imageCount) {
        this.imageCount = imageCount;
    }

    @Override
    public String toString() {
        // Arrays.toString prints array contents instead of identity hashes, and prints null for a
        // missing array; config uses the list's own toString. Raw fields are printed, so a null
        // name shows as null here even though getName would return an empty string.
        return "WeeklyBean{" +
                "name='" + name + '\'' +
                ", bgimg='" + bgimg + '\'' +
                ", bgcolor='" + bgcolor + '\'' +
                ", fontcolor='" + fontcolor + '\'' +
                ", uploadtime=" + uploadtime +
                ", freelimit=" + freelimit +
                ", unitprice=" + unitprice +
                ", img=" + Arrays.toString(img) +
                ", config=" + config +
                ", collect=" + collect +
                ", lock=" + lock +
                ", drawFinished=" + Arrays.toString(drawFinished) +
                ", watchVideo=" + Arrays.toString(watchVideo) +
                ", assets=" + assets +
                ", imageCount=" + imageCount +
                ", weeklyFileId='" + weeklyFileId + '\'' +
                ", bgUrl='" + bgUrl + '\'' +
                ", weeklyName='" + weeklyName + '\'' +
                ", weeklySubName='" + weeklySubName + '\'' +
                ", weeklyDescribe='" + weeklyDescribe + '\'' +
                ", startTime=" + startTime +
                ", endTime=" + endTime +
                ", dataInsertTime=" + dataInsertTime +
                ", dataId=" + dataId +
                ", isHeader=" + isHeader +
                '}';
    }
}
