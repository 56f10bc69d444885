/*
 * Carries counter values for one document, keyed by docId: its click, show and subscribe counts.
 * The counts are plain ints that start at zero, so any count a caller never sets reads back as
 * zero.
 */
package elmefen.pixelly.net;

public class UpdateCountParams {
    private String docId;
    private int clickCount;
    private int showCount;
    private int subscribeCount;

    public String getDocId() {
        return docId;
    }

    public void setDocId(String docId) {
        this.docId = docId;
    }

    public int getClickCount() {
        return clickCount;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    public int getShowCount() {
        return showCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getSubscribeCount() {
        return subscribeCount;
    }

    public void setSubscribeCount(int subscribeCount) {
        this.subscribeCount = subscribeCount;
    }
}
