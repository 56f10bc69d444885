package elmefen.pixelly.util;

import elmefen.pixelly.core.model.FileBean;

import java.util.Comparator;

/**
 * Orders FileBean values by ascending file index, returning -1, 0 or 1 from direct comparisons.
 */
public class FileIndexComparator implements Comparator<FileBean> {

    @Override
    public int compare(FileBean fileBean, FileBean otherBean) {
        if (fileBean.getFileIndex() > otherBean.getFileIndex()) {
            return 1;
        } else if (fileBean.getFileIndex() < otherBean.getFileIndex()) {
            return -1;
        }
        return 0;
    }
}
