/*
 * Holds one privacy dialog's title, button labels, its type and a second-round flag; every field
 * has a getter and a setter, so the dialog code can both fill and read it.
 */
package com.synotix.ui.bean;

/**
 * Texts of a privacy-policy dialog, its type (1-4) and whether a disagree shows a second round.
 */
public class PvtPcyDialogDetail {
    private String title;
    private String rightBtn;
    private String leftBtn;
    /**
     * Defaults to false, so a disagree ends the flow unless set to true.
     */
    private boolean needAgain;
    /**
     * Defaults to 0, outside the 1-4 range, until setType is called.
     */
    private int type;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getRightBtn() {
        return rightBtn;
    }

    public void setRightBtn(String rightBtn) {
        this.rightBtn = rightBtn;
    }

    public String getLeftBtn() {
        return leftBtn;
    }

    public void setLeftBtn(String leftBtn) {
        this.leftBtn = leftBtn;
    }

    public boolean isNeedAgain() {
        return needAgain;
    }

    public void setNeedAgain(boolean needAgain) {
        this.needAgain = needAgain;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists all five fields, for logging.
        return "PvtPcyDialogDetail{" +
                "title='" + title + '\'' +
                ", rightBtn='" + rightBtn + '\'' +
                ", leftBtn='" + leftBtn + '\'' +
                ", needAgain=" + needAgain +
                ", type=" + type +
                '}';
    }
}
