/*
 * Pairs a name with a float beforePercentage, both set by the only constructor and replaceable
 * through setters; the class puts no range on the percentage.
 */
package elmefen.pixelly.core.model;

public class BeforeUnlockingBean {

    private String name;
    private float beforePercentage;

    public BeforeUnlockingBean(String name, float beforePercentage) {
        this.name = name;
        this.beforePercentage = beforePercentage;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getBeforePercentage() {
        return beforePercentage;
    }

    public void setBeforePercentage(float beforePercentage) {
        this.beforePercentage = beforePercentage;
    }
}
