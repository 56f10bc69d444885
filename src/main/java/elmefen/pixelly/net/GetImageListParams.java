/*
 * Holds paging parameters for an image-list request with two separate windows, one for free and
 * one for unfree images. Each window is set by a start position and a size, and all four values
 * are zero until set.
 */
package elmefen.pixelly.net;

public class GetImageListParams {
    private int unfreeStartPos;
    private int freeStartPos;
    private int unfreeSize;
    private int freeSize;
    public int getUnfreeStartPos() {
        return unfreeStartPos;
    }
    public void setUnfreeStartPos(int unfreeStartPos) {
        this.unfreeStartPos = unfreeStartPos;
    }
    public int getFreeStartPos() {
        return freeStartPos;
    }
    public void setFreeStartPos(int freeStartPos) {
        this.freeStartPos = freeStartPos;
    }
    public int getUnfreeSize() {
        return unfreeSize;
    }
    public void setUnfreeSize(int unfreeSize) {
        this.unfreeSize = unfreeSize;
    }
    public int getFreeSize() {
        return freeSize;
    }
    public void setFreeSize(int freeSize) {
        this.freeSize = freeSize;
    }
}
