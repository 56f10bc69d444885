package elmefen.pixelly.core.model;

/**
 * The installed version code and whether it is up to date (MenuUtil.checkVer).
 */
public class VersionBean {

    private String version;
    private boolean update;

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean update) {
        this.update = update;
    }
}
