package elmefen.pixelly.core.model;

/**
 * One task row of TaskAdapter: icon drawable id, name, description, coin reward and progress.
 */
public class TaskBean {

    private int imageId;
    private String name;
    private String content;
    private int gold;
    private int progressCount;

    public int getImageId() {
        return imageId;
    }

    public void setImageId(int imageId) {
        this.imageId = imageId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getGold() {
        return gold;
    }

    public void setGold(int gold) {
        this.gold = gold;
    }

    public int getProgressCount() {
        return progressCount;
    }

    public void setProgressCount(int progressCount) {
        this.progressCount = progressCount;
    }
}
