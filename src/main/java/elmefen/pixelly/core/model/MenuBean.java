package elmefen.pixelly.core.model;

/**
 * One menu row: type 0 header, 1 entry, 2 title (MenuAdapter's view types), its text and icon
 * drawable id.
 */
public class MenuBean {

    private int type;
    private String name;
    private int icon;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }
}
