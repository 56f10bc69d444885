/*
 * Wraps a list of WeeklyBean entries, null until setBannerList is called.
 */
package elmefen.pixelly.core.model;

import java.util.List;

public class BannerBean {

    private List<WeeklyBean> bannerList;

    public List<WeeklyBean> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<WeeklyBean> bannerList) {
        this.bannerList = bannerList;
    }
}
