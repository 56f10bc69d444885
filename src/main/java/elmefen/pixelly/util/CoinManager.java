/*
 * Keeps the coin balance and sign-in records through DbManager, and picks a random free picture
 * the user has not completed yet. The static helpers get the DbManager from App.mContext, and the
 * coin calls pass the key "coin".
 */
package elmefen.pixelly.util;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public class CoinManager {


    public static void addCoins(long addNumber) {
        DbManager.getInstance(App.mContext).addCoinNumber("coin", addNumber);
    }

    public static void consumeCoins(long consumeResult) {
        DbManager.getInstance(App.mContext).consumeCoinNumber("coin",consumeResult);
    }

    /**
     * Loads the FREE category and drops each entry whose name is a key in the cache's
     * completeList. It then returns one of the remaining entries at random, or null when none are
     * left. E.g. 5 free pictures with 2 completed leave 3, and nextInt(3) picks index 0, 1 or 2.
     */
    public AllBean generateFreeImageDraw() {
        List<AllBean> allDataList = DbManager.getInstance(App.mContext).getDataListByCategory("FREE",false);
        if (allDataList.size() == 0) {
            return null;
        }
        HashMap<String, String> mNetActionIdList = Cache.getInstance().completeList;
        Iterator<AllBean> iterator = allDataList.iterator();
        while (iterator.hasNext()) {
            AllBean imageDraw = iterator.next();
            for (String actionId : mNetActionIdList.keySet()) {
                if(actionId.equals(imageDraw.getName())){
                    // Removing through the iterator keeps the loop valid, where list.remove would
                    // throw ConcurrentModificationException.
                    iterator.remove();
                    break;
                }
            }
        }
        if (allDataList.size() == 0) {
            return null;
        }
        Random rand = new Random();
        int i = rand.nextInt(allDataList.size());
        return allDataList.get(i);
    }

    public static void clearSign(){
        DbManager.getInstance(App.mContext).clearSignData();
    }
    public static ArrayList<Long> getSignCount(){
        return DbManager.getInstance(App.mContext).getSignData();
    }
}
