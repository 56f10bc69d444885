/*
 * Builds the coin store dialog: a horizontal list of three coin packs plus a one-time promotion
 * row, where each click starts an in-app purchase through GoogleBillingUtil. On a successful
 * purchase the handler matches each product id, tracks the price, consumes the purchase and grants
 * coins, plus tools or ad removal for some packs. It then reports the amount to the caller's
 * OnCoinsListener and dismisses the dialog. showDialog only returns the dialog, so the caller
 * shows it.
 */
package elmefen.pixelly.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.adapter.PurchaseAdapter;
import elmefen.pixelly.base.exception.MyLinearLayoutManager;
import elmefen.pixelly.core.model.CoinsBean;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.GoogleBillingUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.TimeUtils;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.synotix.ui.BSTrackManager;

import java.util.ArrayList;
import java.util.List;

public class BuyDialog implements View.OnClickListener{

    private Activity mContext;

    private Dialog mDialog;

    private ImageView mIvClose;

    private RelativeLayout mRlOnly;

    private RecyclerView mRvCoins;

    private PurchaseAdapter mAdapter;

    private GoogleBillingUtil googleBillingUtil = null;

    private MyLinearLayoutManager mLayoutManager;

    private DialogHelper.OnCoinsListener onCoinsListener;

    /**
     * Listener fields are initialised before the constructor body runs, so they exist when doInit
     * registers them.
     */
    private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();

    private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();

    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();

    /**
     * An inner rather than static class, so it can reach mContext, googleBillingUtil,
     * onCoinsListener and mDialog of the enclosing dialog.
     */
    class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener{

        private MyOnPurchaseFinishedListener() {}

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {
            // Every purchase in the list is handled, and the dialog is dismissed after the loop
            // whatever was matched.
            for (int i = 0; i < purchases.size(); i++) {
                // The promotion grants 1500 coins and tools and stores the purchase time, which
                // limitedTimePurchase later reads to hide the promotion row.
                if (purchases.get(i).getSku().equals("g7_tmab1804001.promotions.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.iap_buy, 0.99f);
                    // Consuming the purchase token lets the same product be bought again.
                    googleBillingUtil.consumeAsync(purchases.get(i).getPurchaseToken());
                    addGoldCoins(1500);
                    addTool();
                    SpUtil.putLong("store_one_time_only",TimeUtils.getCurrentTimeM());
                    // onCoinsListener comes from the constructor and is called here without a null
                    // check, so it must not be null.
                    onCoinsListener.onCoins(1500);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.coin49.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.iap_buy, 49.99f);
                    googleBillingUtil.consumeAsync(purchases.get(i).getPurchaseToken());
                    // The largest pack also stores the remove_ad flag as true.
                    removeAD(true);
                    addGoldCoins(30000);
                    onCoinsListener.onCoins(30000);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.coin8.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.iap_buy, 8.99f);
                    googleBillingUtil.consumeAsync(purchases.get(i).getPurchaseToken());
                    addGoldCoins(2000);
                    onCoinsListener.onCoins(2000);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.coin2.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.iap_buy, 2.99f);
                    googleBillingUtil.consumeAsync(purchases.get(i).getPurchaseToken());
                    addGoldCoins(500);
                    onCoinsListener.onCoins(500);
                } else {
                    // An unrecognised product id only shows a toast, and the loop goes on with the
                    // next purchase.
                    Toast.makeText(mContext, " Purchase failed,no product", Toast.LENGTH_SHORT).show();
                }
            }
            mDialog.dismiss();
        }

        /**
         * Failures and errors leave the dialog open and change nothing.
         */
        @Override
        public void onPurchaseFail(int i) {

        }

        @Override
        public void onPurchError() {

        }
    }

    /**
     * Every callback here and in the setup listener below is empty, so query and setup results are
     * ignored.
     */
    class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener{

        private MyOnQueryFinishedListener() {}

        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {

        }

        @Override
        public void onQueryFail(int i) {

        }

        @Override
        public void onQueryError() {

        }
    }

    class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener{

        private MyOnStartSetupFinishedListener() {}

        @Override
        public void onSetupSuccess() {

        }

        @Override
        public void onSetupFail(int i) {

        }

        @Override
        public void onSetupError() {

        }
    }

    public BuyDialog(Activity context,DialogHelper.OnCoinsListener onCoinsListener){
        this.mContext = context;
        this.onCoinsListener = onCoinsListener;

        doInit();
    }

    private void doInit(){
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(R.layout.dialog_store);
        mDialog.setCancelable(true);

        // This dialog's three listeners are set on the instance from getInstance before build, and
        // every purchase call below goes through this same instance.
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .build();

        mIvClose = (ImageView) mDialog.findViewById(R.id.iv_close);
        mRlOnly = (RelativeLayout) mDialog.findViewById(R.id.rl_only);
        mRvCoins = (RecyclerView) mDialog.findViewById(R.id.rv_coins);
        mLayoutManager = new MyLinearLayoutManager(mContext);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvCoins.setLayoutManager(mLayoutManager);
        // Adapter positions follow the order of getCoins, and the switch below maps them to
        // product ids: 0 to the coin49.99 id, 1 to coin8.99 and 2 to coin2.99; any other position
        // does nothing.
        mAdapter = new PurchaseAdapter(mContext, getCoins());
        mRvCoins.setAdapter(mAdapter);

        mAdapter.setOnStoreBuyListener(new PurchaseAdapter.OnStoreBuyListener() {
            @Override
            public void onStoreBuy(int position) {
                switch (position){
                    case 0:
                        googleBillingUtil.purchaseInApp(mContext, "g7_tmab1804001.coin49.99");
                        break;
                    case 1:
                        googleBillingUtil.purchaseInApp(mContext, "g7_tmab1804001.coin8.99");
                        break;
                    case 2:
                        googleBillingUtil.purchaseInApp(mContext, "g7_tmab1804001.coin2.99");
                        break;
                    default:
                        break;
                }
            }
        });

        // Runs after mRlOnly is bound, because it may hide that row.
        limitedTimePurchase();

        mIvClose.setOnClickListener(this);
        mRlOnly.setOnClickListener(this);
    }

    /**
     * Returns the dialog without showing it; the caller calls show.
     */
    public Dialog showDialog(){
        return mDialog;
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_close) {
            mDialog.dismiss();
        } else if (id == R.id.rl_only) {
            googleBillingUtil.purchaseInApp(mContext, "g7_tmab1804001.promotions.99");
        }
    }

    /**
     * Builds one CoinsBean per index from parallel arrays, so every array must be at least as long
     * as pictures. The third pack has discount -1, and every label text is null.
     */
    private ArrayList<CoinsBean> getCoins(){

        //图片
        int[] pictures = new int[]{
                R.mipmap.icon_coins_store_1,
                R.mipmap.icon_coins_store_2,
                R.mipmap.icon_coins_store_3};

        //折扣
        int[] discounts = new int[]{70,30,-1};

        //价格
        String costs[] = new String[3];
        costs[0] = mContext.getResources().getString(R.string.coins_price_1);
        costs[1] = mContext.getResources().getString(R.string.coins_price_2);
        costs[2] = mContext.getResources().getString(R.string.coins_price_3);

        //简介
        String[] brief = new String[]{
                mContext.getResources().getString(R.string.coins_introduce_1),
                mContext.getResources().getString(R.string.coins_introduce_2),
                mContext.getResources().getString(R.string.coins_introduce_3)
        };

        //标签文字
        String text[] = new String[]{
                null,
                null,
                null
        };

        //图片背景色
        String bgColor[] = {
                "#a80012",
                "#4536ff",
                "#4536ff"
        };

        ArrayList<CoinsBean> coinsBeanArrayList = new ArrayList<>();
        for (int i = 0;i < pictures.length;i++){
            coinsBeanArrayList.add(new CoinsBean(
                    pictures[i],
                    discounts[i],
                    costs[i],
                    brief[i],
                    text[i],
                    bgColor[i]));
        }
        return coinsBeanArrayList;
    }


    public void addGoldCoins(int count){
        CoinManager.addCoins(count);
    }

    private void removeAD(boolean isRemove){
        SpUtil.putBoolean("remove_ad",isRemove);
    }
    /**
     * 限时特惠已购买过则隐藏
     * */
    private void limitedTimePurchase(){
        // A stored nonzero time means the promotion was bought; the default 0 means it never was.
        if (SpUtil.getLong("store_one_time_only",0) != 0){
            mRlOnly.setVisibility(View.GONE);
        }
    }

    /**
     * 两种道具各加 3 个
     *  */
    private void addTool() {
        // Missing counts default to 100, so a first promotion purchase stores 103 of each.
        int magicCount = SpUtil.getInt("magic_count", 100);
        int stickCount = SpUtil.getInt("sheild_count", 100);
        SpUtil.putInt("magic_count", magicCount + 3);
        SpUtil.putInt("sheild_count", stickCount + 3);
    }

}
