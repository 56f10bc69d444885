/*
 * Holds a picture's name, bitmap, dot map and its completion and collection state. It keeps two
 * separate completion values, the boolean isComleteBean and the int isComplete, and nothing here
 * keeps them in step.
 */
package elmefen.pixelly.core.model;

import android.graphics.Bitmap;

import java.util.HashMap;

public class CompleteBean {
    String name;
    Bitmap bitmap;
    /**
     * The initial false is always replaced, since the only constructor assigns this field from its
     * argument.
     */
    boolean isComleteBean = false;// true:已完成
    /**
     * The constructor does not touch this, so it stays true until setAssets(false) is called.
     */
    boolean isAssets = true;// true 本地图片
    int isComplete;//0未通关 1已通关
    int isCollection;//是否收藏

    HashMap<String, Long> dotData;//点数据

    /**
     * isComplete and isCollection stay 0 until their setters run.
     */
    public CompleteBean(String name, Bitmap bitmap, boolean isComleteBean, HashMap<String, Long> dotData) {
        this.name = name;
        this.bitmap = bitmap;
        this.isComleteBean = isComleteBean;
        this.dotData = dotData;
    }

    public boolean isAssets() {
        return isAssets;
    }

    public void setAssets(boolean assets) {
        isAssets = assets;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public boolean isComleteBean() {
        return isComleteBean;
    }

    public void setComleteBean(boolean comleteBean) {
        isComleteBean = comleteBean;
    }

    /**
     * Returns the stored map itself, so caller edits change this bean's data.
     */
    public HashMap<String, Long> getDotData() {
        return dotData;
    }

    public void setDotData(HashMap<String, Long> dotDatas) {
        this.dotData = dotDatas;
    }

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }
}
