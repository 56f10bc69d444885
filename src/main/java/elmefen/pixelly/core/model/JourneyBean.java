package elmefen.pixelly.core.model;

import java.util.List;

/**
 * One journey (theme): its name, topic image and pictures. Read by Gson from journey.json with the
 * keys name, topicImg and draw, and from journey_table by DbManager.
 */
public class JourneyBean {

    private String name;
    private String topicImg;
    private List<JourneyDrawBean> draw;

    public JourneyBean() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTopicImg() {
        return topicImg;
    }

    public void setTopicImg(String topicImg) {
        this.topicImg = topicImg;
    }

    public List<JourneyDrawBean> getDraw() {
        return draw;
    }

    public void setDraw(List<JourneyDrawBean> draw) {
        this.draw = draw;
    }
}
