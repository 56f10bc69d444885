package elmefen.pixelly.core.model;

/**
 * A file with its order index (see MenuUtil.getFileIndex), sorted by FileIndexComparator.
 */
public class FileBean {

    private int fileIndex;

    public int getFileIndex() {
        return fileIndex;
    }
}
