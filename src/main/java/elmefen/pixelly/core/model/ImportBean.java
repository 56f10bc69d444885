/*
 * Holds an image name and an integer isConnection value that starts at 0; nothing here limits it
 * to 0 or 1.
 */
package elmefen.pixelly.core.model;

public class ImportBean {

    private String imgName;
    private int isConnection;

    public ImportBean() {
    }

    public String getImgName() {
        return imgName;
    }

    public void setImgName(String imgName) {
        this.imgName = imgName;
    }

    public int getIsConnection() {
        return isConnection;
    }

    public void setIsConnection(int isConnection) {
        this.isConnection = isConnection;
    }
}
