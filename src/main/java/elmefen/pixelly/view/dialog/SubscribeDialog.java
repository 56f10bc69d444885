/*
 * Builds and drives a subscription paywall dialog. It inflates the layout, wires the week, month
 * and year choices, the buy button and the close icon to one click handler, and passes purchase
 * requests to the billing helper. Choosing a plan goes through switchMoneyMode, which checks one
 * box, rewrites the price and billing text and stores the plan in mCurentMode; the buy button
 * later reads that field to pick the product id. Purchase results come back through the nested
 * listener, which records the purchase through SpUtil, reports it to the tracking manager and
 * notifies the caller's OnSubscribeListener.
 */
package elmefen.pixelly.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.text.Html;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.exception.MyLinearLayoutManager;
import elmefen.pixelly.core.model.CoinsBean;
import elmefen.pixelly.util.GoogleBillingUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.new_util.ToastUtil;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.synotix.ui.BSTrackManager;

import java.util.ArrayList;
import java.util.List;

public class SubscribeDialog implements View.OnClickListener {

    /**
     * Plan codes passed to switchMoneyMode and held in mCurentMode. Only equality tests use them,
     * so any other value leaves all three boxes unchecked and the texts unchanged.
     */
    public static final int WEEK_MODE = 1;
    public static final int MONTH_MODE = 2;
    public static final int YEAR_MODE = 3;
    private DialogHelper.OnSubscribeListener onSubscribeListener;
    private Activity mContext;
    private Dialog mDialog;
    private ImageView mIvClose;
    private RecyclerView mRvCoins;
    private MyLinearLayoutManager mLayoutManager;
    private CheckBox mWeekImg;
    private TextView mWeekTv;
    private CheckBox mMonthImg;
    private TextView mMonthTv;
    private TextView mPriceTv;
    private TextView mYearTv;
    private LinearLayout mBuy;
    private CheckBox mYearImg;
    private TextView priceTv;
    private String tipMessage = "Cancel anytime";
    /**
     * Starts at the year plan, matching the switchMoneyMode(YEAR_MODE) call in doInit, so tapping
     * buy with no earlier choice requests the yearly product.
     */
    private int mCurentMode = YEAR_MODE;
    /**
     * Set in doInit from GoogleBillingUtil.getInstance(), with this dialog's purchase, setup and
     * query listeners attached before build().
     */
    private GoogleBillingUtil googleBillingUtil=null;

    /**
     * Builds the whole dialog at once, so the Activity must be usable here. The listener is called
     * on purchase success without a null check, so it must not be null.
     */
    public SubscribeDialog(Activity context, DialogHelper.OnSubscribeListener onSubscribeListener) {
        this.mContext = context;
        this.onSubscribeListener = onSubscribeListener;
        doInit();
    }

    private void doInit() {
        // The content view must be set before the findViewById calls below, because they search
        // inside this layout.
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(R.layout.dialog_subscribe);
        mDialog.setCancelable(true);
        googleBillingUtil = GoogleBillingUtil.getInstance()
                .setOnPurchaseFinishedListener(new MyOnPurchaseFinishedListener())
                .setOnStartSetupFinishedListener(new MyOnStartSetupFinishedListener())
                .setOnQueryFinishedListener(new MyOnQueryFinishedListener()).build();
        mIvClose = mDialog.findViewById(R.id.iv_close);
        mRvCoins = mDialog.findViewById(R.id.rv_unlock);
        mWeekImg = mDialog.findViewById(R.id.weekcheck);
        mWeekTv = mDialog.findViewById(R.id.weekchecktext);
        mMonthImg = mDialog.findViewById(R.id.monthcheck);
        mMonthTv = mDialog.findViewById(R.id.monthchecktext);

        mYearTv = mDialog.findViewById(R.id.yearchecktext);
        mBuy = mDialog.findViewById(R.id.btn_month);

        mYearImg = mDialog.findViewById(R.id.yearcheck);

        mPriceTv = mDialog.findViewById(R.id.tv_pay_price);
        priceTv = (TextView) mDialog.findViewById(R.id.tv_price);
        // The tip text is set only once; later plan switches change only priceTv and
        // purchase_tips_tv.
        mPriceTv.setText(tipMessage);
        // Runs after the three check boxes and priceTv are found, because switchMoneyMode
        // dereferences them; moving it above those lookups would throw a NullPointerException.
        switchMoneyMode(YEAR_MODE);
        mBuy.setOnClickListener(this);
        mWeekImg.setOnClickListener(this);
        mWeekTv.setOnClickListener(this);
        mMonthImg.setOnClickListener(this);
        mMonthTv.setOnClickListener(this);

        mYearImg.setOnClickListener(this);
        mYearTv.setOnClickListener(this);
        TextView mTermsTv = (TextView) mDialog.findViewById(R.id.terms);
        TextView mPrivacyTv = (TextView) mDialog.findViewById(R.id.privacy);

        // setFlags replaces the paint's whole flag set with just the underline flag rather than
        // adding it to the existing flags.
        mTermsTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        mPrivacyTv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        mTermsTv.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Opens the terms page in whatever app handles ACTION_VIEW for this URI, started
                // from the dialog's context.
                Uri uri = Uri.parse("https://publisher.example/terms.html");

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                mDialog.getContext().startActivity(intent);

            }

        });

        mPrivacyTv.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                // Same pattern as the terms link, for the privacy page.
                Uri uri = Uri.parse("https://publisher.example/privacy.html");

                Intent intent = new Intent(Intent.ACTION_VIEW, uri);

                mDialog.getContext().startActivity(intent);

            }

        });

        mIvClose.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The check box and its label map to the same plan. Because switchMoneyMode sets every
        // box's state after the box's own toggle, tapping the already selected box cannot leave it
        // unchecked.
        if (v == mWeekImg || v == mWeekTv) {
            switchMoneyMode(WEEK_MODE);
        }else if (v == mMonthImg || v == mMonthTv) {
            switchMoneyMode(MONTH_MODE);
        }else if (v == mYearImg || v == mYearTv) {
            switchMoneyMode(YEAR_MODE);
        } else if (v.getId() == R.id.iv_close) {
            mDialog.dismiss();
        } else if (v == mBuy) {
            // Week and month map to their own ids, and any other mCurentMode value, YEAR_MODE
            // included, falls through to the year id. The dialog is dismissed right after the
            // request, so the result arrives through MyOnPurchaseFinishedListener.
            googleBillingUtil.purchaseSubs(mContext, mCurentMode == WEEK_MODE ? "g7_tmab1804001.subscription4.99" : mCurentMode == MONTH_MODE ? "g7_tmab1804001.subscription13.99" : "g7_tmab1804001.subscription79.99");
            mDialog.dismiss();
        }
    }

    class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {

        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetails) {


        }

        @Override
        public void onQueryFail(int code) {
        }

        @Override
        public void onQueryError() {
        }
    }

    class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

        @Override
        public void onSetupSuccess() {
        }

        @Override
        public void onSetupFail(int code) {

        }

        @Override
        public void onSetupError() {
        }
    }

    /**
     * Receives purchase results from the billing helper after the buy request made in onClick.
     */
    class MyOnPurchaseFinishedListener implements GoogleBillingUtil.OnPurchaseFinishedListener {

        @Override
        public void onPurchaseSuccess(List<Purchase> purchases) {
            // Each purchase in the list is matched by product id. For example, a list holding the
            // year and week products reports to the tracking manager twice, sets remove_ad once
            // and calls onSubscribe twice.
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription79.99")) {
                    // Only the year branch calls removeAD; every recognised plan goes through
                    // subscribe, which stores the same subscribe_type value.
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.sub_y,79.99f);
                    removeAD(true);
                    subscribe(365);
                    onSubscribeListener.onSubscribe();
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription13.99")){
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.sub_m,13.99f);
                    subscribe(30);
                    onSubscribeListener.onSubscribe();
                }else if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription4.99")){
                    BSTrackManager.getInstance().buyOrSubscribe(mContext, BSTrackManager.BuyType.sub_w,4.99f);
                    subscribe(7);
                    onSubscribeListener.onSubscribe();
                } else {
                    // An unrecognised id only shows a toast; the loop goes on, so later purchases
                    // in the same list are still handled.
                    Toast.makeText(mContext, " Purchase failed,no product", Toast.LENGTH_SHORT).show();
                }
            }
            // Dismisses again here, in case the dialog is still showing when the result arrives.
            mDialog.dismiss();
        }

        @Override
        public void onPurchaseFail(int code) {
        }

        @Override
        public void onPurchError() {
        }
    }


    /**
     * Keeps the check boxes, price text and tips text in step with the chosen plan.
     * purchase_tips_tv is looked up on each call rather than kept in a field.
     */
    private void switchMoneyMode(int mode) {
        TextView mTipsTv = mDialog.findViewById(R.id.purchase_tips_tv);
        mWeekImg.setChecked(mode == WEEK_MODE);
        mMonthImg.setChecked(mode == MONTH_MODE);
        mYearImg.setChecked(mode == YEAR_MODE);
        if (mode == WEEK_MODE) {
            // Html.fromHtml renders the amount bold in yellow, followed by the plain period
            // suffix.
            priceTv.setText(Html.fromHtml("<font color='#ffff00'><b>$4.99</b></font> per week"));
            mTipsTv.setText("This subscription gives you unlimited access to our app content library." +
                    "You will be billed $4.99 USD for a week subscription that will renew automatically" +
                    " at $4.99 USD, billed weekly. By subscribing you agree to our Privacy Policy and Terms of Service.");
        } else if (mode == MONTH_MODE){
            priceTv.setText(Html.fromHtml("<font color='#ffff00'><b>$13.99</b></font> per month"));
            mTipsTv.setText("This subscription gives you unlimited access to our app content library." +
                    "You will be billed $13.99 USD for a month subscription that will renew automatically" +
                    " at $13.99 USD, billed monthly. By subscribing you agree to our Privacy Policy and Terms of Service.");
        } else if (mode == YEAR_MODE){
            priceTv.setText(Html.fromHtml("<font color='#ffff00'><b>$79.99</b></font> per year"));
            mTipsTv.setText("This subscription gives you unlimited access to our app content library." +
                    "You will be billed $79.99 USD for a year subscription that will renew automatically" +
                    " at $79.99 USD, billed yearly. By subscribing you agree to our Privacy Policy and Terms of Service.");
        }
        // Stored after the views are updated; the buy branch of onClick reads this value to choose
        // the product id.
        mCurentMode = mode;
    }


    /**
     * Returns the built dialog without showing it, so the caller must call show() on the result.
     */
    public Dialog showDialog() {
        return mDialog;
    }

    /**
     * Builds three CoinsBean rows from parallel arrays indexed 0 to 2. The loop runs over
     * imgIcons.length, so every other array must be at least that long or indexing throws.
     */
    private ArrayList<CoinsBean> getUnlocks() {
        int[] imgIcons = {R.mipmap.img_unlock_1, R.mipmap.img_unlock_2, R.mipmap.img_unlock_2};
        int[] discounts = {70, 30, -1};
        String [] listprice = new String[3];
        listprice[0] = mContext.getResources().getString(R.string.unlock_price_1);
        listprice[1] = mContext.getResources().getString(R.string.unlock_price_2);
        listprice[2] = mContext.getResources().getString(R.string.unlock_price_3);
        String [] unlockIntroduce = {mContext.getResources().getString(R.string.unlock_introduce_1),
                mContext.getResources().getString(R.string.unlock_introduce_2), mContext.getResources().getString(R.string.unlock_introduce_3)};
        String [] unlockOriPrice = {mContext.getResources().getString(R.string.unlock_original_price_1),
                mContext.getResources().getString(R.string.unlock_original_price_2), "-1"};
        String [] unlockBgColor = {"#a80012","#0060e2","#0060e2"};
        ArrayList<CoinsBean> list = new ArrayList<>();
        for (int i = 0; i < imgIcons.length; i++) {
            list.add(new CoinsBean(imgIcons[i], discounts[i], listprice[i], unlockIntroduce[i],unlockOriPrice[i],unlockBgColor[i]));
        }
        return list;
    }

    /**
     * Stores the flag through SpUtil under the key remove_ad.
     */
    private void removeAD(boolean isBuy) {
        SpUtil.putBoolean("remove_ad", isBuy);
    }

    /**
     * Shows a success toast and stores subscribe_type as 1 through SpUtil; the stored value is the
     * same for the week, month and year plans.
     */
    private void subscribe(int days) {
        ToastUtil.showShort(mContext, "Subscription is successful!");
        SpUtil.putInt("subscribe_type", 1);
    }



}
