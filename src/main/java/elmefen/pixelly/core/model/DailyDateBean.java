/*
 * Plain holder of one date string and three integer day values (number, stars, receive), each set
 * and read through matching accessors.
 */
package elmefen.pixelly.core.model;

public class DailyDateBean {

    private String dateFromThatYears;
    private int dateDayNumber;
    /**
     * The ints start at 0 and the string starts at null, so a 0 here cannot be told apart from a
     * value that was never set.
     */
    private int dateDayStar;
    private int dateDayReceive;

    public DailyDateBean() {
    }

    public String getDateFromThatYears() {
        return dateFromThatYears;
    }

    public void setDateFromThatYears(String dateFromThatYears) {
        this.dateFromThatYears = dateFromThatYears;
    }

    public int getDateDayNumber() {
        return dateDayNumber;
    }

    public void setDateDayNumber(int dateDayNumber) {
        this.dateDayNumber = dateDayNumber;
    }

    public int getDateDayStar() {
        return dateDayStar;
    }

    public void setDateDayStar(int dateDayStar) {
        this.dateDayStar = dateDayStar;
    }

    public int getDateDayReceive() {
        return dateDayReceive;
    }

    public void setDateDayReceive(int dateDayReceive) {
        this.dateDayReceive = dateDayReceive;
    }
}
