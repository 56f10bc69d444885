/*
 * Holds one weekly-data page request: a millisecond timestamp, a position window and the login
 * pair.
 */
package elmefen.pixelly.core.model;

/**
 * Body of the getWeeklyData request: {currentTime (ms), startPos, endPos, userName, userPwd}.
 */
public class GetWeeklyDataParams {

    private long currentTime;
    /**
     * startPos and endPos stay 0 when unset; nothing here checks that start is not past end.
     */
    private int startPos;
    private int endPos;
    private String userName;
    private String userPwd;

    public void setCurrentTime(long currentTime) {
        this.currentTime = currentTime;
    }

    public void setStartPos(int startPos) {
        this.startPos = startPos;
    }

    public void setEndPos(int endPos) {
        this.endPos = endPos;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }
}
