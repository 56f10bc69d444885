package elmefen.pixelly.core.model;

/**
 * Top-left corner of a tappable coin; the constructor takes top before left.
 */
public class ClickRange {

    private int top;
    private int left;

    public ClickRange(int top, int left) {
        this.top = top;
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public int getLeft() {
        return left;
    }
}
