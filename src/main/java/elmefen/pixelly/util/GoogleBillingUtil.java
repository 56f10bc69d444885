/*
 * Wraps one process-wide Google Play BillingClient in a singleton, so screens can connect, load
 * product details, start purchases and consume in-app items through one object. The client, the
 * connection flag and the three callback listeners are static, so every caller shares them.
 * getInstance clears the listeners, so a caller must fetch the instance first, then set its
 * listeners, then call build. build creates the client once, then either connects or, when already
 * connected, reloads in-app and subscription details and in-app purchases. Results come back on
 * the registered listeners. A request that finds the service disconnected starts a new connection
 * instead of running.
 */
package elmefen.pixelly.util;

import android.app.Activity;
import androidx.annotation.Nullable;

import elmefen.pixelly.App;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * GoogleBilling工具类
 * 使用实例
 * GoogleBillingUtil.getInstance()                          //获取单例
 * .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener) //设置购买监听器
 * .setOnQueryFinishedListener(mOnQueryFinishedListener)     //设置查询监听器
 * .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)     //设置连接监听器
 * .setIsAutoConsumeAsync(true)           //设置购买成功，自动消耗内购的商品，消耗成功之后才能继续购买
 * .build();                              //构造GoogleBillingUtil实例
 */

public class GoogleBillingUtil {

    //GooglePlay购买服务
    private static BillingClient mBillingClient;

    //判断是否连接服务
    private static boolean mIsServiceConnected = false;

    /**
     * 购买查询监听
     */
    private static OnQueryFinishedListener mOnQueryFinishedListener;

    /**
     * 购买商品监听
     */
    private static OnPurchaseFinishedListener mOnPurchaseFinishedListener;

    /**
     * 连接服务状态监听
     */
    private static OnStartSetupFinishedListener mOnStartSetupFinishedListener;

    /**
     * GoogeBilling util类单例
     */
    private static final GoogleBillingUtil mGoogleBillingUtil = new GoogleBillingUtil();

    //内购商品ID
    private String[] inAppSKUS = {};

    //订阅商品ID
    private String[] subsSKUS = {};

    //购买类型
    public static final String BILLING_TYPE_INAPP = "inapp";
    public static final String BILLING_TYPE_SUBS = "subs";


    /**
     * When true, each in-app purchase returned by queryPurchasesInApp or reported by the purchase
     * listener is sent for consumption right away, which lets the same product be bought again;
     * subscriptions are never consumed.
     */
    private boolean isAutoConsumeAsync = true;

    /**
     * Private, so the only instance is the static field created when the class loads.
     */
    private GoogleBillingUtil() {
    }

    /**
     * Clears all three listeners before returning the shared instance, so listeners set by an
     * earlier screen stop receiving callbacks as soon as another caller asks for the instance.
     */
    public static GoogleBillingUtil getInstance() {
        //清空回调接口
        cleanListener();
        return mGoogleBillingUtil;
    }

    /**
     * 创建BillingClient并连接服务
     */
    public GoogleBillingUtil build() {
        //创建BillingClient
        if (null == mBillingClient) {
            // Double-checked creation: the outer null test skips the lock once the client exists,
            // and the inner test stops two threads that both passed the outer test from building
            // two clients.
            synchronized (mGoogleBillingUtil) {
                if (null == mBillingClient) {
                    //创建BillingClient实例
                    mBillingClient = BillingClient
                            .newBuilder(App.getContext())
                            .setListener(mGoogleBillingUtil.new MyPurchasesUpdatedListener())
                            .build();
                }
            }
        }
        // A first build starts the connection and lets the setup callback run the queries; a later
        // build, once connected, runs them directly, so both paths end up loading product details
        // and in-app purchases.
        synchronized (mGoogleBillingUtil) {
            //连接和刷新可购买商品列表
            if (!mIsServiceConnected) {
                mGoogleBillingUtil.startConnection();
            } else {
                mGoogleBillingUtil.queryInventoryInApp();
                mGoogleBillingUtil.queryInventorySubs();
                mGoogleBillingUtil.queryPurchasesInApp();
            }
        }

        return mGoogleBillingUtil;
    }

    /**
     * 连接服务
     */
    public void startConnection() {
        // Both outcomes update the shared flag and notify the setup listener, if one is set; a
        // success also triggers the same three queries that build runs when already connected.
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(int responseCode) {
                if (responseCode == BillingClient.BillingResponse.OK) {
                    //标识当前服务已经连接
                    mIsServiceConnected = true;
                    // These requests are issued before onSetupSuccess, so they are already in
                    // flight when the setup listener hears of success.
                    queryInventoryInApp();
                    queryInventorySubs();
                    queryPurchasesInApp();

                    if (null != mOnStartSetupFinishedListener) {
                        mOnStartSetupFinishedListener.onSetupSuccess();

                    }
                } else {
                    //连接错误
                    mIsServiceConnected = false;

                    // A failed setup leaves the flag false, so the next request through
                    // executeServiceRequest or purchase tries to connect again.
                    if (null != mOnStartSetupFinishedListener) {
                        mOnStartSetupFinishedListener.onSetupFail(responseCode);
                    }
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                //断开连接
                mIsServiceConnected = false;

                // Nothing reconnects here; the next request that finds the flag false starts a
                // connection.
                if (null != mOnStartSetupFinishedListener) {
                    mOnStartSetupFinishedListener.onSetupError();
                }
            }
        });

    }

    /**
     * 购买查询
     */
    public void queryInventoryInApp() {
        queryInventory(BILLING_TYPE_INAPP);

    }

    //订阅购买查询
    public void queryInventorySubs() {

        queryInventory(BILLING_TYPE_SUBS);
    }

    /**
     * Builds the ID list for the given type from inAppSKUS or subsSKUS and asks the client for
     * details; any other type string gives an empty list.
     */
    private void queryInventory(final String type) {
        executeServiceRequest(new Runnable() {
            @Override
            public void run() {
                if (null == mBillingClient) {
                    if (null != mOnQueryFinishedListener) {
                        mOnQueryFinishedListener.onQueryError();
                    }
                    return;
                }

                List<String> skuList = new ArrayList<>();
                if (type.equals(BILLING_TYPE_INAPP)) {
                    for (String inapp : inAppSKUS) {
                        skuList.add(inapp);
                    }
                } else if (type.equals(BILLING_TYPE_SUBS)) {
                    for (String subs : subsSKUS) {
                        skuList.add(subs);
                    }
                }

                SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
                params.setSkusList(skuList).setType(type);
                // The query listener is captured now, so the reply goes to the listener set when
                // the request was sent, even if another one is registered before the reply
                // arrives.
                mBillingClient.querySkuDetailsAsync(params.build(),
                        new MySkuDetailsResponseListener(mOnQueryFinishedListener));
            }
        });
    }

    //内购商品
    public void purchaseInApp(Activity activity, String sku) {
        purchase(activity, sku, BILLING_TYPE_INAPP);
    }

    //订阅商品
    public void purchaseSubs(Activity activity, String sku) {
        purchase(activity, sku, BILLING_TYPE_SUBS);
    }

    /**
     * When connected, opens the Play purchase screen for the given ID and type; the outcome
     * arrives later through MyPurchasesUpdatedListener. When not connected, the purchase listener
     * is told at once and a connection is started, so the caller has to try again after setup
     * succeeds.
     */
    private void purchase(Activity activity, String purchID, String type) {

        if (mIsServiceConnected) {
            if (mBillingClient == null && null != mOnPurchaseFinishedListener) {
                mOnPurchaseFinishedListener.onPurchError();
            }

            BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                    .setSku(purchID)
                    .setType(type)
                    .build();
            mBillingClient.launchBillingFlow(activity, flowParams);
        } else {
            if (null != mOnPurchaseFinishedListener) {
                mOnPurchaseFinishedListener.onPurchError();
            }
            startConnection();
        }
    }

    /**
     * Requests consumption without waiting; the reply goes to MyConsumeResponseListener, and
     * nothing happens if the client has not been created.
     */
    public void consumeAsync(String purchaseToken) {
        if (mBillingClient != null) {
            mBillingClient.consumeAsync(purchaseToken, new MyConsumeResponseListener());
        }
    }

    public List<Purchase> queryPurchasesInApp() {
        return queryPurchases(BILLING_TYPE_INAPP);
    }

    public List<Purchase> queryPurchasesSubs() {
        return queryPurchases(BILLING_TYPE_SUBS);
    }

    /**
     * Returns the purchases the client reports for the type. Returns null when the client is
     * missing, the service is disconnected (which also starts a connection), the result is not OK,
     * or the list is null. With auto-consume on, each returned in-app purchase is also sent for
     * consumption.
     */
    private List<Purchase> queryPurchases(String type) {
        List<Purchase> purchaseList = null;
        if (null != mBillingClient) {
            if (mIsServiceConnected) {
                Purchase.PurchasesResult result = mBillingClient.queryPurchases(type);
                if (null != result && result.getResponseCode() == BillingClient.BillingResponse.OK) {
                    if (null != (purchaseList = result.getPurchasesList())) {
                        if (this.isAutoConsumeAsync && null != purchaseList) {
                            for (Purchase purchase : purchaseList) {
                                if (type.equals(BILLING_TYPE_INAPP)) {
                                    consumeAsync(purchase.getPurchaseToken());
                                }
                            }
                        }
                    }
                }
            } else {
                startConnection();
            }
        }

        return purchaseList;
    }

    /**
     * 获取订阅数量
     *
     * @return 获取用户的订阅商品数量
     */
    public int getPurchasesSizeSubs() {
        // -1 means the query gave no list, for example while disconnected; it is distinct from 0
        // active subscriptions.
        List<Purchase> listPurchaserSubs = queryPurchasesSubs();
        if (null != listPurchaserSubs) {
            return listPurchaserSubs.size();
        } else {
            return -1;
        }
    }

    /**
     * 根据订阅商品ID获取下标索引
     *
     * @param sku 商品ID
     * @return -1 没有
     */
    public int getSubsPositionBySku(String sku) {

        return getPositionBySku(sku, BILLING_TYPE_SUBS);
    }

    public int getInAppPositionBySku(String sku) {

        return getPositionBySku(sku, BILLING_TYPE_INAPP);
    }

    /**
     * Linear search for the first matching ID in the array for the type. For example, with
     * inAppSKUS {"a","b"} and sku "b", index goes 0 then 1 and 1 is returned. Gives -1 when
     * nothing matches or the type is neither constant.
     */
    private int getPositionBySku(String sku, String type) {
        int index = 0;
        if (type.equals(BILLING_TYPE_INAPP)) {
            for (String item : inAppSKUS) {
                if (item.equals(sku)) {
                    return index;
                }
                index++;
            }
        } else if (type.equals(BILLING_TYPE_SUBS)) {
            for (String item : subsSKUS) {
                if (item.equals(sku)) {
                    return index;
                }
                index++;
            }
        }
        return -1;
    }

    /**
     * Runs the request only when connected; otherwise the request is dropped rather than queued
     * and a connection is started, whose success callback reruns the inventory and purchase
     * queries.
     */
    private void executeServiceRequest(Runnable runnable) {
        if (mIsServiceConnected) {
            runnable.run();
        } else {
            //连接服务
            startConnection();
        }
    }

    /**
     * Reverse of getSubsPositionBySku; out-of-range positions, negatives included, give null
     * instead of throwing.
     */
    public String getSubsSkuByPosition(int position) {
        String result = null;
        if (position >= 0 && position < subsSKUS.length) {
            result = subsSKUS[position];
        }
        return result;
    }

    public String getInAppSkuByPosition(int position) {
        String result = null;
        if (position >= 0 && position < inAppSKUS.length) {
            result = inAppSKUS[position];
        }
        return result;
    }

    /**
     * In-app wins if an ID appears in both arrays; an ID in neither gives null, so the
     * auto-consume check in the purchase listener skips that purchase.
     */
    private String getSkuType(String Sku) {
        if (Arrays.asList(inAppSKUS).contains(Sku)) {
            return BILLING_TYPE_INAPP;
        } else if (Arrays.asList(subsSKUS).contains(Sku)) {
            return BILLING_TYPE_SUBS;
        }
        return null;
    }

    /**
     * Writes the shared static listener, replacing it for every caller, and returns the singleton
     * for chaining.
     */
    public GoogleBillingUtil setOnQueryFinishedListener(OnQueryFinishedListener onQueryFinishedListener) {
        this.mOnQueryFinishedListener = onQueryFinishedListener;
        return mGoogleBillingUtil;
    }

    public GoogleBillingUtil setOnPurchaseFinishedListener(OnPurchaseFinishedListener onPurchaseFinishedListener) {
        this.mOnPurchaseFinishedListener = onPurchaseFinishedListener;
        return mGoogleBillingUtil;
    }

    public OnStartSetupFinishedListener getOnStartSetupFinishedListener() {
        return mOnStartSetupFinishedListener;
    }

    public GoogleBillingUtil setOnStartSetupFinishedListener(OnStartSetupFinishedListener onStartSetupFinishedListener) {
        this.mOnStartSetupFinishedListener = onStartSetupFinishedListener;
        return mGoogleBillingUtil;
    }

    public boolean isServiceConnected() {
        return mIsServiceConnected;
    }

    public boolean isAutoConsumeAsync() {
        return isAutoConsumeAsync;
    }

    /**
     * Applies to purchases handled after the call, both in queryPurchases and in the purchase
     * listener.
     */
    public void setIsAutoConsumeAsync(boolean isAutoConsumeAsync) {
        this.isAutoConsumeAsync = isAutoConsumeAsync;
    }

    /**
     * Static, so it resets the listeners of the one shared instance; getInstance calls it on every
     * access.
     */
    public static void cleanListener() {
        mOnPurchaseFinishedListener = null;
        mOnQueryFinishedListener = null;
        mOnStartSetupFinishedListener = null;
    }

    class MyPurchasesUpdatedListener implements PurchasesUpdatedListener {

        private MyPurchasesUpdatedListener() {
        }

        /**
         * Does nothing when no purchase listener is set, auto-consume included, so purchases
         * reported then stay unconsumed until a later queryPurchasesInApp.
         */
        @Override
        public void onPurchasesUpdated(int responseCode, @Nullable List<Purchase> purchases) {
            if (null != mOnPurchaseFinishedListener) {
                //更新购买状态
                if (responseCode == BillingClient.BillingResponse.OK && purchases != null) {
                    // Consumption is only requested here and finishes asynchronously, so
                    // onPurchaseSuccess may run before the items are consumed.
                    if (GoogleBillingUtil.this.isAutoConsumeAsync) {
                        //消耗
                        for (Purchase purchase : purchases) {
                            if (BILLING_TYPE_INAPP.equalsIgnoreCase(getSkuType(purchase.getSku()))) {
                                consumeAsync(purchase.getPurchaseToken());
                            }
                        }
                    }

                    mOnPurchaseFinishedListener.onPurchaseSuccess(purchases);
                } else {
                    mOnPurchaseFinishedListener.onPurchaseFail(responseCode);
                }
            }
        }
    }

    class MyConsumeResponseListener implements ConsumeResponseListener {

        private MyConsumeResponseListener() {
        }

        @Override
        public void onConsumeResponse(int responseCode, String purchaseToken) {

        }
    }

    /**
     * Holds the listener captured when the query was sent; its field shadows the outer static one
     * of the same name.
     */
    class MySkuDetailsResponseListener implements SkuDetailsResponseListener {
        private OnQueryFinishedListener mOnQueryFinishedListener;

        public MySkuDetailsResponseListener(OnQueryFinishedListener onQueryFinishedListener) {
            super();
            this.mOnQueryFinishedListener = onQueryFinishedListener;
        }

        @Override
        public void onSkuDetailsResponse(int responseCode, List<SkuDetails> skuDetailsList) {
            // OK with a non-null list counts as success even if the list is empty; any other code,
            // or OK with a null list, goes to onQueryFail.
            if (null != mOnQueryFinishedListener) {
                if (responseCode == BillingClient.BillingResponse.OK && null != skuDetailsList) {
                    mOnQueryFinishedListener.onQuerySuccess(skuDetailsList);
                } else {
                    mOnQueryFinishedListener.onQueryFail(responseCode);
                }
            }

        }
    }

    /**
     * 购买刷新回调
     */
    public interface OnPurchaseFinishedListener {

        /**
         * Receives the whole list from the Play callback, subscriptions and in-app items alike.
         */
        void onPurchaseSuccess(List<Purchase> purchases);

        void onPurchaseFail(int responseCode);

        /**
         * Called when a purchase cannot start because the service is not connected.
         */
        void onPurchError();

    }

    /**
     * 购买查询回调
     */
    public interface OnQueryFinishedListener {

        void onQuerySuccess(List<SkuDetails> skuDetailsList);

        void onQueryFail(int responseCode);

        /**
         * Called when an inventory query runs while the billing client has not been created.
         */
        void onQueryError();
    }

    /**
     * 连接服务回调
     */

    public interface OnStartSetupFinishedListener {
        void onSetupSuccess();

        void onSetupFail(int responseCode);

        /**
         * Called when an established connection drops, as opposed to onSetupFail, which reports a
         * setup that returned an error code.
         */
        void onSetupError();
    }
}
