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

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public int getGold() {
        return gold;
    }

    public int getProgressCount() {
        return progressCount;
    }
}
