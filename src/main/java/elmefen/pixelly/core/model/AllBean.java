/*
 * Carries one picture's data: name, bitmap, category, fill path, dot map and several state flags.
 * All fields are package-private and mutable, so classes in the same package can read or change
 * them without the accessors. Some flags are booleans and others ints, and this class never maps
 * the int values to meanings.
 */
package elmefen.pixelly.core.model;

import android.graphics.Bitmap;

import java.util.HashMap;

public class AllBean {

    String name;
    Bitmap bitmap;
    boolean isFree;// 是否免费
    boolean isNet;// 是否网络图片
    String category;// 分类
    int isRecommend;// 是否推荐
    boolean isNew;// 是否新的
    String fullPath;// 填充图
    int isCollection;// 是否收藏
    int isDrawed;// 是否绘制
    int isComplete; //是否通关

    boolean isUnLocked;// 锁定的图片是否解锁，true-已解锁 false-未解锁
    int type;//锁定类型

    /**
     * Stays null until setDotData is called, since no constructor assigns it.
     */
    HashMap<String, Long> dotDatas;//点数据

    public int getIsCollection() {
        return isCollection;
    }

    public void setIsCollection(int isCollection) {
        this.isCollection = isCollection;
    }

    public int getIsDrawed() {
        return isDrawed;
    }

    public void setIsDrawed(int isDrawed) {
        this.isDrawed = isDrawed;
    }

    public int getIsComplete() {
        return isComplete;
    }

    public void setIsComplete(int isComplete) {
        this.isComplete = isComplete;
    }


    public boolean isUnLocked() {
        return isUnLocked;
    }

    public void setUnLocked(boolean unLocked) {
        isUnLocked = unLocked;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getExtend1() {
        return extend1;
    }

    public void setExtend1(int extend1) {
        this.extend1 = extend1;
    }

    /**
     * Declared after its accessors, which Java allows; like the other int flags it starts at 0.
     */
    int extend1;// 预留


    /**
     * Leaves every field at its default: null references, false booleans and 0 ints.
     */
    public AllBean() {

    }


    /**
     * Setting isFree and isNet to false only restates their defaults; category, flags and dot map
     * stay unset.
     */
    public AllBean(String name, Bitmap bitmap) {
        this.name = name;
        this.bitmap = bitmap;
        isFree = false;
        isNet = false;
    }


    public AllBean(String name, Bitmap bitmap, boolean isFree) {
        this.name = name;
        this.bitmap = bitmap;
        this.isFree = isFree;
        isNet = false;
    }

    /**
     * The only constructor that takes isNet; none of the constructors set category, the int flags
     * or the dot map.
     */
    public AllBean(String name, Bitmap bitmap, boolean isFree, boolean isNet) {
        this.name = name;
        this.bitmap = bitmap;
        this.isFree = isFree;
        this.isNet = isNet;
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

    public boolean isFree() {
        return isFree;
    }

    public void setFree(boolean free) {
        isFree = free;
    }

    public boolean isNet() {
        return isNet;
    }

    public void setNet(boolean net) {
        isNet = net;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    /**
     * Reads the field isRecommend; the accessor name drops the is prefix, as getDotData does for
     * dotDatas.
     */
    public int getRecommend() {
        return isRecommend;
    }

    public void setRecommend(int recommend) {
        isRecommend = recommend;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean aNew) {
        isNew = aNew;
    }

    public String getFullPath() {
        return fullPath;
    }

    public void setFullPath(String fullPath) {
        this.fullPath = fullPath;
    }

    /**
     * Returns the stored map itself, so changes a caller makes to it show up in this bean.
     */
    public HashMap<String, Long> getDotData() {
        return dotDatas;
    }

    public void setDotData(HashMap<String, Long> dotDatas) {
        this.dotDatas = dotDatas;
    }

}
