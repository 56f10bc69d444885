/*
 * Groups AllBean items under a category name together with a forMore string; every field starts
 * null and only setters fill it, so readers must allow for null.
 */
package elmefen.pixelly.core.model;

import java.util.List;

public class CategoryBean {
    private String categoryName;
    private List<AllBean> allBeanList;
    private String forMore;

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<AllBean> getAllBeanList() {
        return allBeanList;
    }

    public void setAllBeanList(List<AllBean> allBeanList) {
        this.allBeanList = allBeanList;
    }

    public String getForMore() {
        return forMore;
    }

    public void setForMore(String forMore) {
        this.forMore = forMore;
    }
}
