/*
 * Holds one picture's play state through plain getters and setters: a name, a category, a success
 * flag, an order value, a bitmap and a map of dot data, with no checks or defaults.
 */
package elmefen.pixelly.core.model;

import android.graphics.Bitmap;

import java.util.HashMap;

public class PlayBean {

    private String Name;
    private String Category;
    private boolean Success;

    private int order;
    /**
     * Same shape as the map SaveData.loadUserData returns, position key to color; the getter and
     * setter pass the map itself, so edits through either one reach this bean.
     */
    private HashMap<String ,Long> dotDatas;

    private Bitmap bitmap;

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public boolean isSuccess() {
        return Success;
    }

    public void setSuccess(boolean success) {
        Success = success;
    }

    public HashMap<String ,Long> getDotDatas() {
        return dotDatas;
    }

    public void setDotDatas(HashMap<String ,Long>dotDatas) {
        this.dotDatas = dotDatas;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
