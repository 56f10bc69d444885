package elmefen.pixelly.util;

import elmefen.pixelly.core.model.AllBean;

import java.util.Comparator;

/**
 * 类描述:排序相关
 */

public class RecommendComparator implements Comparator<AllBean> {
    @Override
    public int compare(AllBean o1, AllBean o2) {
        // Descending by getExtend1, the reverse of AscRecoComparator; equal values compare as 0.
        if (o1.getExtend1() > o2.getExtend1()) {
            return -1;
        } else if (o1.getExtend1() < o2.getExtend1()) {
            return 1;
        } else {
            return 0;
        }
    }
}
