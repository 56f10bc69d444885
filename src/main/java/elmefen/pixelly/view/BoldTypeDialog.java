/*
 * Shows a dialog that previews a picture with its painted pixels, toggles the picture in the
 * collection, and unlocks it for coins. showDialog stores its arguments in fields, builds the
 * preview off the main thread and switches to the coin-buy layout. onClick then uses those fields
 * to update the database, broadcast the change, note it in Cache and report the position back
 * through ADHasShowListener.
 */
package elmefen.pixelly.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.Callable;

public class BoldTypeDialog implements View.OnClickListener {
    private Dialog mDialog;
    private Context mContext;
    private ImageView mIvGold;
    private TextView mTvGold;
    private ImageView mIvCollect;
    private PixelPoolView mPpv;
    private TextView mTvGoldUnlock;
    private RelativeLayout mRlGoldBuy;
    private LinearLayout mLlGoldBuy;
    private TextView mTvGoldBuy;
    private LinearLayout mLlNotGoldBuy;
    private TextView mTvCancel;
    private boolean mIsStatus;
    /**
     * Decides whether the buy button charges coins or only reports back.
     */
    private boolean mNeedToBuyCoins;
    private int mGoldBuy;
    private int mCoinNumber;
    /**
     * 1 means collected; the collect button flips it between 1 and 0.
     */
    private int mIsCollection;
    private String mName;
    private ADHasShowListener mAdShow;
    private int mPosition;
    private boolean mIsLocked;

    public BoldTypeDialog(Context context) {
        this.mContext = context;
        doInit();
    }

    private void doInit() {
        mDialog = new Dialog(mContext, R.style.dark_custom_dialog);
        mDialog.setContentView(R.layout.dialog_gold);
        // Back dismisses the dialog, but a touch outside does not.
        mDialog.setCancelable(true);
        mDialog.setCanceledOnTouchOutside(false);
        mIvGold = (ImageView) mDialog.findViewById(R.id.iv_gold);
        mTvGold = (TextView) mDialog.findViewById(R.id.tv_gold);
        mIvCollect = (ImageView) mDialog.findViewById(R.id.iv_collect);
        mPpv = (PixelPoolView) mDialog.findViewById(R.id.ppv);
        mTvGoldUnlock = (TextView) mDialog.findViewById(R.id.tv_gold_unlock);
        mRlGoldBuy = (RelativeLayout) mDialog.findViewById(R.id.rl_gold_buy);
        mLlGoldBuy = (LinearLayout) mDialog.findViewById(R.id.ll_gold_buy);
        mTvGoldBuy = (TextView) mDialog.findViewById(R.id.tv_gold_buy);
        mLlNotGoldBuy = (LinearLayout) mDialog.findViewById(R.id.ll_not_gold_buy);
        mTvCancel = (TextView) mDialog.findViewById(R.id.tv_cancel);
        mIvCollect.setOnClickListener(this);
        mRlGoldBuy.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        // Clicks on mIvGold reach onClick, but no case matches its id, so they do nothing.
        mIvGold.setOnClickListener(this);
    }

    /**
     * Replaces the listener, position, name, collection flag, coin count and price from any
     * earlier showing, so one instance can be reused.
     */
    public void showDialog(final String name,
                           final boolean isLocked,
                           ADHasShowListener listener,
                           int position,
                           final HashMap<String, Long> pixelColors,
                           int isCollection,
                           int coinNumber,
                           int goldBuy) {
        this.mAdShow = listener;
        this.mPosition = position;
        this.mName = name;
        this.mIsCollection = isCollection;
        this.mCoinNumber = coinNumber;
        this.mGoldBuy = goldBuy;
        // The pixel walk runs on a new thread and the bitmap is set on the main thread, where
        // views may be changed. The dialog itself is shown before the bitmap arrives.
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                Bitmap bitmap = ImageJiami.loadPictureBitmap(name,isLocked);
                bitmap = BitmapUtil.gray(bitmap, false);
                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        for (int y = 0; y < bitmap.getHeight(); y++) {
                            // Keys come from StringUtil.stringToXY(x, y). A missing key or a
                            // stored 0 leaves the gray pixel. The cast keeps the long's low 32
                            // bits as the ARGB color, so 0xFFFF0000 becomes opaque red.
                            if(pixelColors.get(StringUtil.stringToXY(x, y)) != null) {
                                long pointColor = pixelColors.get(StringUtil.stringToXY(x, y));
                                if(pointColor != 0) {
                                    bitmap.setPixel(x, y, (int) (pointColor));
                                }
                            }
                        }
                }
                return bitmap;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Bitmap>() {
                    @Override
                    public void accept(Bitmap bitmap) {
                        mPpv.setImageBitmap(bitmap);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The picture area stays empty when the bitmap cannot be loaded.
                    }
                });
        mTvGold.setText(coinNumber + "");
        mTvGoldBuy.setText(goldBuy + "");
        mTvGoldUnlock.setText(App.getContext().getString(R.string.free_now_unlock));
        // Selects the coin-buy layout and sets mNeedToBuyCoins to true for this showing.
        goldBuyState();
        mDialog.show();
    }

    private void goldBuyState() {
        mNeedToBuyCoins = true;
        mLlGoldBuy.setVisibility(View.VISIBLE);
        mLlNotGoldBuy.setVisibility(View.GONE);
        mIvGold.setVisibility(View.VISIBLE);
        mTvGold.setVisibility(View.VISIBLE);
        mTvGoldUnlock.setVisibility(View.VISIBLE);
    }

    private void notGoldBuyState() {
        mNeedToBuyCoins = false;
        mLlGoldBuy.setVisibility(View.GONE);
        mLlNotGoldBuy.setVisibility(View.VISIBLE);
        mIvGold.setVisibility(View.GONE);
        mTvGold.setVisibility(View.GONE);
        mTvGoldUnlock.setVisibility(View.GONE);
    }

    public void closeDialog() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_collect:
                // Writes the flipped value to the database and broadcasts with true when removing
                // or false when adding. The name is recorded in Cache either way.
                if(mIsCollection == 1) {
                    DbManager.getInstance(mContext).updateCollection(mName, 0);
                    BroadcastUtil.getInstance().updateCollectionData(mName, mContext,true);
                    mIsCollection = 0;
                    Cache.getInstance().setCollection(mName);
                } else {
                    DbManager.getInstance(mContext).updateCollection(mName, 1);
                    BroadcastUtil.getInstance().updateCollectionData(mName, mContext,false);
                    mIsCollection = 1;
                    Cache.getInstance().setCollection(mName);
                }
                break;
            case R.id.rl_gold_buy:
                if(mNeedToBuyCoins) {
                    // A null or empty list counts as no coins. With 50 coins and a price of 80,
                    // the toast shows and the dialog stays open. With 100 coins,
                    // CoinManager.consumeCoins(80) runs.
                    ArrayList<Long> coins = DbManager.getInstance(mContext).getCoinNumber("coin");
                    if (coins == null || coins.size() == 0 || coins.get(0) < mGoldBuy) {
                        Toast.makeText(App.mContext, "Lack of gold coin", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // Coins are spent and the picture is unlocked in the database before the
                        // broadcast and the callback run.
                        CoinManager.consumeCoins(mGoldBuy);
                        DbManager.getInstance(mContext).updateLock(mName);
                        BroadcastUtil.getInstance().updateSingleData(mName,mContext,false);
                        mAdShow.whenAdshow(mPosition);
                        closeDialog();
                    }
                }
                else {
                    // With no charge, the button only reports the position and closes.
                    mAdShow.whenAdshow(mPosition);
                    closeDialog();
                }
                break;
            case R.id.tv_cancel:
                closeDialog();
                break;
        }
    }

    private void startColorActivity() {
    }

    /**
     * Receives the position passed to showDialog once the buy button succeeds or needs no coins.
     */
    public interface ADHasShowListener {
        void whenAdshow(int position);
    }
}
