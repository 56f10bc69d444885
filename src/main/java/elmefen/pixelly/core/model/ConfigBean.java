/*
 * Holds four lists: modify, daily, weekly and play. getDaily and getWeekly swap a null field for a
 * new empty list and keep it, so they never return null, whereas getModify and getPlay return null
 * until set.
 */
package elmefen.pixelly.core.model;

import java.util.ArrayList;
import java.util.List;

public class ConfigBean {


    private List<ModifyBean> modify;
    private List<DailyBean> daily;
    private List<WeeklyBean> weekly;
    private List<PlayBean> play;


    public List<ModifyBean> getModify() {
        return modify;
    }

    public void setModify(List<ModifyBean> modify) {
        this.modify = modify;
    }

    public List<DailyBean> getDaily() {
        if (daily == null) {
            // The new list is stored, so items a caller adds to it stay in the bean; calling
            // setDaily(null) leads to a fresh empty list on the next read.
            daily = new ArrayList<>();
        }
        return daily;
    }

    public void setDaily(List<DailyBean> daily) {
        this.daily = daily;
    }

    public List<WeeklyBean> getWeekly() {
        if (weekly == null) {
            weekly = new ArrayList<>();
        }
        return weekly;
    }

    public void setWeekly(List<WeeklyBean> weekly) {
        this.weekly = weekly;
    }

    public List<PlayBean> getPlay() {
        return play;
    }

    public void setPlay(List<PlayBean> play) {
        this.play = play;
    }

}
