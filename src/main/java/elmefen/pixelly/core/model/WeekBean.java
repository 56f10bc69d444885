/*
 * Carries the values for one card in a week's list: a type code, countdown and date texts, a
 * progress total and current count, a collect flag, a coin count and an image address. The
 * constructor takes all eight in field order, and the setters can change any of them later; no
 * field is validated or derived.
 */
package elmefen.pixelly.core.model;

/**
 * 一周图样的类型分类bean
 */
public class WeekBean {

    private int type;
    private String countdown;//倒计时文字
    private String date;//日期
    /**
     * progress_num and progress_total are stored independently; nothing here keeps the count
     * within the total, so a caller computing a fraction must handle a total of 0.
     */
    private int progress_total;//总进度
    private int progress_num;//当前进度
    private boolean collect;//是否是收藏
    private int coins_num;//金币数量
    private String imgUrl;//图片地址

    /**
     * Arguments are assigned by position, so swapping the two adjacent progress ints or the
     * countdown and date strings compiles but stores them in the wrong fields.
     */
    public WeekBean(int type, String countdown, String date, int progress_total, int progress_num, boolean collect, int coins_num, String imgUrl) {
        this.type = type;
        this.countdown = countdown;
        this.date = date;
        this.progress_total = progress_total;
        this.progress_num = progress_num;
        this.collect = collect;
        this.coins_num = coins_num;
        this.imgUrl = imgUrl;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getCountdown() {
        return countdown;
    }

    public void setCountdown(String countdown) {
        this.countdown = countdown;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getProgress_total() {
        return progress_total;
    }

    public void setProgress_total(int progress_total) {
        this.progress_total = progress_total;
    }

    public int getProgress_num() {
        return progress_num;
    }

    public void setProgress_num(int progress_num) {
        this.progress_num = progress_num;
    }

    public boolean isCollect() {
        return collect;
    }

    public void setCollect(boolean collect) {
        this.collect = collect;
    }

    public int getCoins_num() {
        return coins_num;
    }

    public void setCoins_num(int coins_num) {
        this.coins_num = coins_num;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }
}
