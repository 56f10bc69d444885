/*
 * Holds a complete type, an unlock type and an index for one mission, created either empty or with
 * all three at once.
 */
package elmefen.pixelly.core.model;

public class MissionBean {

    private int completeType;
    private int unlockType;
    private int index;

    public MissionBean() {
    }

    /**
     * Arguments are completeType, unlockType, index. All three are int, so passing them in another
     * order still compiles but mixes up the values.
     */
    public MissionBean(int completeType,int unlockType,int index){
        this.completeType=completeType;
        this.unlockType=unlockType;
        this.index=index;
    }

    public int getCompleteType() {
        return completeType;
    }

    public void setCompleteType(int completeType) {
        this.completeType = completeType;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getUnlockType() {
        return unlockType;
    }

    public void setUnlockType(int unlockType) {
        this.unlockType = unlockType;
    }
}
