package elmefen.pixelly.util;

import java.util.Comparator;

/**
 * Ascending numbers, so daily package 2 comes before 10.
 */
public class NumSortComparator implements Comparator<Integer> {
    @Override
    public int compare(Integer o1, Integer o2) {
        return Integer.compare(o1, o2);
    }
}
