/*
 * Shows a grid of three subscription plans and starts a Google Play subscription purchase when one
 * is tapped. onCreate finds the views, builds the shared GoogleBillingUtil with this screen's
 * three listeners, and fills the grid from getUnlocks. A tapped grid position picks the product id
 * to buy. When a purchase succeeds, the same product ids pick the tracked price, the stored flags
 * and the success toast. The setup and query listeners are registered but take no action.
 */
package elmefen.pixelly.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.adapter.CoinsAdapter;
import elmefen.pixelly.core.model.CoinsBean;
import elmefen.pixelly.util.GoogleBillingUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.MyGridView;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.synotix.ui.BSTrackManager;

import java.util.ArrayList;
import java.util.List;

public class SubscribeActivity extends Activity implements View.OnClickListener {

    private ImageView mIvClose;
    private MyGridView mGvUnlock;
    private Activity mContext;
    private CoinsAdapter unlockAdatper;
    /**
     * Assigned in setupBillingAndAdapter during onCreate, and again in startActivity only while it
     * is still null; the buy listener checks it for null before each purchase.
     */
    private GoogleBillingUtil googleBillingUtil = null;
    /**
     * The listener instances below are created once per activity and handed to the billing builder
     * every time it is built.
     */
    private MyOnPurchaseFinishedListener mOnPurchaseFinishedListener = new MyOnPurchaseFinishedListener();
    private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();
    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_subscribe);
        initViews();
        setupBillingAndAdapter();
        initClickListeners();
    }

    /**
     * Launches the intent first, then builds the billing helper only if onCreate has not already
     * done so.
     */
    @Override
    public void startActivity(Intent intent) {
        super.startActivity(intent);
        if (googleBillingUtil == null) {
            googleBillingUtil = GoogleBillingUtil.getInstance()
                    .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                    .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                    .setOnQueryFinishedListener(mOnQueryFinishedListener)
                    .build();
        }
    }

    /**
     * 1.init views
     */
    protected void initViews() {
        mContext = this;
        mIvClose = (ImageView) findViewById(R.id.iv_close);
        mGvUnlock = (MyGridView) findViewById(R.id.gv_unlock);
    }

    /**
     * 2.setup billing and adapter
     */
    protected void setupBillingAndAdapter() {
        // Built before the adapter gets its buy listener, so a tap on any plan finds a non-null
        // helper.
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(mOnPurchaseFinishedListener)
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .build();
        unlockAdatper = new CoinsAdapter(mContext, getUnlocks());
        mGvUnlock.setAdapter(unlockAdatper);

        // The position is the grid index, which matches the index in getUnlocks. Position 0 is the
        // first image and price entry, position 2 the third. Any other position falls through the
        // switch and buys nothing.
        unlockAdatper.setOnStoreBuyListener(new CoinsAdapter.OnStoreBuyListener() {
            @Override
            public void onStoreBuy(int position) {
                if (googleBillingUtil == null)
                    return;
                switch (position) {
                    case 0:
                        googleBillingUtil.purchaseSubs(mContext, "g7_tmab1804001.subscription79.99");
                        break;
                    case 1:
                        googleBillingUtil.purchaseSubs(mContext, "g7_tmab1804001.subscription13.99");
                        break;
                    case 2:
                        googleBillingUtil.purchaseSubs(mContext, "g7_tmab1804001.subscription4.99");
                        break;
                }
            }
        });
    }

    /**
     * Turns a successful purchase list into tracking events and stored flags. The error and
     * failure callbacks take no action.
     */
    class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

        @Override
        public void onPurchError() {
        }

        @Override
        public void onPurchaseFail(int errorCode) {
        }

        @Override
        public void onPurchaseSuccess(List<Purchase> purList) {
            // Each purchase is handled on its own. For example, a list with one known id and one
            // unknown id records the known plan and also shows the "no product" toast once.
            for (int i = 0; i < purList.size(); i++) {
                if (purList.get(i).getSku().equals("g7_tmab1804001.subscription79.99")) {
                    // Only the yearly id also sets the remove_ad flag. The monthly and weekly ids
                    // only track the price and store the subscription.
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.sub_y, 79.99f);
                    removeAD(true);
                    subscribe(365);
                } else if (purList.get(i).getSku().equals("g7_tmab1804001.subscription13.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.sub_m, 13.99f);
                    subscribe(30);
                } else if (purList.get(i).getSku().equals("g7_tmab1804001.subscription4.99")) {
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.sub_w, 4.99f);
                    subscribe(7);
                }else {
                    ToastUtil.showShort(mContext, "Purchase failed,no product");
                }
            }
        }
    }

    /**
     * Receives product query results from the billing helper. Every callback leaves the screen
     * unchanged.
     */
    class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {

        @Override
        public void onQueryError() {
        }

        @Override
        public void onQueryFail(int errorCode) {
        }

        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetailsList) {
        }
    }

    /**
     * Receives billing connection setup results. Every callback leaves the screen unchanged.
     */
    class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

        @Override
        public void onSetupError() {
        }

        @Override
        public void onSetupFail(int errorCode) {
        }

        @Override
        public void onSetupSuccess() {
        }
    }


    /**
     * 3.init click listeners
     */
    protected void initClickListeners() {
        mIvClose.setOnClickListener(this);
    }

    /**
     * 4.click
     */
    @Override
    public void onClick(View v) {
        // The close icon is the only view given this listener, so only it reaches finish().
        if (v.getId() == R.id.iv_close) {
            finish();
        }
    }

    /**
     * 5.remove AD
     */
    private void removeAD(boolean isRemove) {
        // Written to shared preferences under "remove_ad", where other screens can read it.
        SpUtil.putBoolean("remove_ad", isRemove);
    }

    /**
     * 订阅
     */
    private void subscribe(int times) {
        // Stores subscribe_type as 1 for every plan, so the stored value is the same for the 365,
        // 30 and 7 values passed in.
        ToastUtil.showShort(mContext, "Subscription is successful!");
        SpUtil.putInt("subscribe_type", 1);
    }


    /**
     * products
     */
    private ArrayList<CoinsBean> getUnlocks() {
        // These parallel arrays are read by the same index i, so entry i here becomes grid item i
        // and purchase position i. The second and third entries share the same image.
        int[] arrImgSrc = {R.mipmap.img_unlock_1, R.mipmap.img_unlock_2, R.mipmap.img_unlock_2};
        // The third entry gets -1 here and "-1" as its original price, while the first two use
        // real values.
        int[] arrImgTag = {70, 30, -1};
        String[] arrprice = {getResources().getString(R.string.unlock_price_1), getResources().getString(R.string.unlock_price_2),
                getResources().getString(R.string.unlock_price_3)};
        String[] arrIntroname = {getResources().getString(R.string.unlock_introduce_1), getResources().getString(R.string.unlock_introduce_2),
                getResources().getString(R.string.unlock_introduce_3)};
        String[] arrOriginalPrice = {getResources().getString(R.string.unlock_original_price_1), getResources().getString(R.string.unlock_original_price_2), "-1"};
        String[] arrTagColor = {"#a80012", "#0060e2", "#0060e2"};
        ArrayList<CoinsBean> datas = new ArrayList<>();
        // The count comes from arrImgSrc, so every other array needs at least that many entries or
        // the loop throws ArrayIndexOutOfBoundsException.
        for (int i = 0, n = arrImgSrc.length; i < n; i++) {
            datas.add(new CoinsBean(arrImgSrc[i], arrImgTag[i], arrprice[i], arrIntroname[i], arrOriginalPrice[i], arrTagColor[i]));
        }
        return datas;
    }
}
