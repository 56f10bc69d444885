/*
 * Holds one record for an image: its name, start and end time strings, a total time, a success
 * value kept as an int, and extend and userDevice strings, all through plain accessors.
 */
package elmefen.pixelly.core.model;

public class ServerDataBean {

    /**
     * transient keeps _id out of Java serialization and out of any serializer that skips transient
     * fields, so it is not sent with the other values.
     */
    private transient long _id;

    private String imageName;

    private String startTime;

    private String endTime;

    private long totalTime;

    /**
     * An int rather than a boolean; the accepted values are not checked here.
     */
    private int isSuccess;

    private String extend; // 扩展

    private String userDevice; //用户类型

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getImageName() {
        return imageName;
    }

    public void setImageName(String imageName) {
        this.imageName = imageName;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public int getIsSuccess() {
        return isSuccess;
    }

    public void setIsSuccess(int isSuccess) {
        this.isSuccess = isSuccess;
    }

    public String getExtend() {
        return extend;
    }

    public void setExtend(String extend) {
        this.extend = extend;
    }

    public String getUserDevice() {
        return userDevice;
    }

    public void setUserDevice(String userDevice) {
        this.userDevice = userDevice;
    }
}
