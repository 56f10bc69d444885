/*
 * Holds a position, a dot type and an old flag for one dot. The flag is read with isOld(), written
 * with setOld(), and is false until set.
 */
package elmefen.pixelly.core.model;

public class DotTempBean {

    private int position;
    private int dotType;
    private boolean isOld;

    public DotTempBean() {
    }

    public int getDotType() {
        return dotType;
    }

    public void setDotType(int dotType) {
        this.dotType = dotType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public boolean isOld() {
        return isOld;
    }

    public void setOld(boolean old) {
        isOld = old;
    }
}
