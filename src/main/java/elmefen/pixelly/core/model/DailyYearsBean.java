/*
 * Pairs an integer day with an integer star count; both are 0 until set.
 */
package elmefen.pixelly.core.model;

public class DailyYearsBean {

    private int day;
    private int star;

    public DailyYearsBean() {
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStar() {
        return star;
    }

    public void setStar(int star) {
        this.star = star;
    }
}
