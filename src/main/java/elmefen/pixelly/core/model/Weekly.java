/*
 * Wraps a list of WeeklyBean entries in one weekly field with a plain getter and setter.
 */
package elmefen.pixelly.core.model;

import java.util.ArrayList;

// 每周图集列表的实体类
public class Weekly {


    private ArrayList<WeeklyBean> weekly;

    public ArrayList<WeeklyBean> getWeekly() {
        return weekly;
    }

    public void setWeekly(ArrayList<WeeklyBean> weekly) {
        this.weekly = weekly;
    }
}
