/*
 * Holds two int positions, parentPos and selfPos, both 0 until set and never range-checked.
 */
package elmefen.pixelly.core.model;

public class CategoryBeanPosition {
    private int parentPos;
    private int selfPos;

    public int getParentPos() {
        return parentPos;
    }

    public void setParentPos(int parentPos) {
        this.parentPos = parentPos;
    }

    public int getSelfPos() {
        return selfPos;
    }

    public void setSelfPos(int selfPos) {
        this.selfPos = selfPos;
    }
}
