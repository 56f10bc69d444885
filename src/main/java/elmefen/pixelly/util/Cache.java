package elmefen.pixelly.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * App-wide in-memory state: lists and maps read from the database, and the shared worker pool.
 */
public class Cache {
    private volatile static Cache cache;

    /**
     * Shared by thumbnail loading, picture import and video making.
     */
    public ExecutorService executorService = Executors.newFixedThreadPool(5);

    /**
     * Picture name -> "1" when complete, "0" otherwise.
     */
    public HashMap<String, String> completeList = new HashMap<>();
    /**
     * Picture name -> "1" when collected, "0" otherwise.
     */
    public Map<String, String> collectionList = new HashMap<>();
    /**
     * Picture name -> category.
     */
    public Map<String, String> levelList = new HashMap<>();
    public List<String> categoryList = new ArrayList<>();
    public List<String> libraryList = new ArrayList<>();
    public List<String> nativeList = new ArrayList<>();
    public List<String> wrongList = new ArrayList<>();

    /**
     * Number of started activities; 0 means the app is in the background.
     */
    public int refCount = 0;

    /**
     * Names of imported pictures ("Config_...") that are collected.
     */
    private final List<String> connectionList = new ArrayList<>();

    private Cache() {
    }

    public static Cache getInstance() {
        if (cache == null) {
            synchronized (Cache.class) {
                if (cache == null) {
                    cache = new Cache();
                }
            }
        }
        return cache;
    }

    /**
     * Flips the cached collection state of name, after the caller flipped it in the database.
     */
    public synchronized void setCollection(String name) {
        collectionList.put(name, "1".equals(collectionList.get(name)) ? "0" : "1");
    }

    public synchronized void addConnection(String name) {
        if (!connectionList.contains(name)) {
            connectionList.add(name);
        }
    }

    public synchronized void deleceConnection(String name) {
        connectionList.remove(name);
    }
}
