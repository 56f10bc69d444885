/*
 * Shows a dialog with a preview of one picture and buttons for delete, share, collect, a gold
 * purchase and cancel. The constructor builds the dialog and binds the buttons once. showDialog
 * records the item's path, position and collection state, builds the preview off the main thread
 * from a grey copy of the picture recoloured with the saved colours, and sets it on the
 * PixelPoolView. Delete, share and purchase pass the stored position to ADHasShowListener and
 * close the dialog. Collect toggles the state in DbManager, Cache and a broadcast and leaves the
 * dialog open.
 */
package elmefen.pixelly.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.Callable;

public class MyCollectionTypeDialog implements View.OnClickListener {

    private Dialog mDialog;
    private Context mContext;
    private ImageView mIvDelete;
    private ImageView mIvShare;
    private ImageView mIvCollect;
    private PixelPoolView mPpv;
    private RelativeLayout mRlGoldBuy;
    private TextView mTvCancel;
    private ADHasShowListener mAdShow;
    private int mPosition;
    private String mName;
    /**
     * 1 means the item is collected; any other value counts as not collected.
     */
    private int mIsCollection;

    public MyCollectionTypeDialog(Context context) {
        mContext = context;
        doInit();
    }

    private void doInit() {
        // Every view that showDialog and onClick use is bound here, which is why the constructor
        // runs this before either can be called.
        mDialog = new Dialog(mContext, R.style.dark_custom_dialog);
        //设置它的ContentView
        mDialog.setContentView(R.layout.dialog_my_works);
        mDialog.setCancelable(true);
        mIvDelete = mDialog.findViewById(R.id.iv_delete);
        mIvShare = mDialog.findViewById(R.id.iv_share);
        mIvCollect = mDialog.findViewById(R.id.iv_collect);
        mPpv = mDialog.findViewById(R.id.ppv);
        mRlGoldBuy = mDialog.findViewById(R.id.rl_gold_buy);
        mTvCancel = mDialog.findViewById(R.id.tv_cancel);

        mIvDelete.setOnClickListener(this);
        mIvShare.setOnClickListener(this);
        mIvCollect.setOnClickListener(this);
        mRlGoldBuy.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    /**
     * isdelete 1 shows the delete button and any other value hides it. colorMap keys come from
     * StringUtil.stringToXY(x, y) and hold the colour saved for that pixel.
     */
    public void showDialog(final String path, final boolean isLocal, ADHasShowListener adShow, int position, final HashMap<String, Long> colorMap, int isCollection,int isdelete) {
        mIvDelete.setVisibility(isdelete == 1 ? View.VISIBLE : View.GONE);
        mAdShow = adShow;
        mPosition = position;
        mName = path;
        mIsCollection = isCollection;
        Observable.fromCallable(new Callable<Bitmap>() {

            @Override
            public Bitmap call() throws Exception {
                Bitmap bitmap = ImageJiami.loadPictureBitmap(path,isLocal);
                Bitmap bitmapImg = null;
                if (bitmap != null) {
                    bitmapImg = BitmapUtil.gray(bitmap,false);
                    for (int x = 0; x < bitmapImg.getWidth(); x++) {
                        for (int y = 0; y < bitmapImg.getHeight(); y++) {
                            // Pixels with no entry or a 0 colour keep their grey value; the cast
                            // to int keeps the long's low 32 bits as the colour.
                            if (colorMap.get(StringUtil.stringToXY(x,y)) !=null) {
                                long colorLong = colorMap.get(StringUtil.stringToXY(x, y));
                                if (colorLong != 0) {
                                    bitmapImg.setPixel(x, y, (int) colorLong);
                                }
                            }
                        }
                    }
                } else {
                    // If loading fails, the cached grey image is used instead. When that is null
                    // as well, the stream fails and the preview is left unchanged.
                    bitmapImg = ImageCache.getInstance().get("image_grayc_" + path);
                }
                return bitmapImg;
            }
        }).subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
            @Override
            public void accept(Bitmap bitmap) throws Exception {
                if (bitmap != null) {
                    mPpv.setImageBitmap(bitmap);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                // No picture and no cached grey image: the stream ends without a value.
            }
        });
        // Taps outside no longer close the dialog, though back still does because it is
        // cancelable.
        mDialog.setCanceledOnTouchOutside(false);
        mDialog.show();
    }


    public void closeDialog() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_delete:
                mAdShow.delete(mPosition);
                closeDialog();
                break;
            case R.id.iv_share:
                mAdShow.share(mPosition);
                closeDialog();
                break;
            case R.id.iv_collect:
                // The local flag flips too, so a second tap in the same dialog reverses the first.
                // updateCollectionData gets true when removing and false when adding, and
                // Cache.setCollection gets the name in both branches.
                if (mIsCollection == 1) {
                    DbManager.getInstance(mContext).updateCollection(mName,0);
                    BroadcastUtil.getInstance().updateCollectionData(mName,mContext,true);
                    mIsCollection = 0;
                    Cache.getInstance().setCollection(mName);
                } else {
                    DbManager.getInstance(mContext).updateCollection(mName,1);
                    BroadcastUtil.getInstance().updateCollectionData(mName,mContext,false);
                    mIsCollection = 1;
                    Cache.getInstance().setCollection(mName);
                }
                break;
            case R.id.rl_gold_buy:
                mAdShow.whenAdshow(mPosition);
                closeDialog();
                break;
            case R.id.tv_cancel:
                closeDialog();
                break;
        }
    }

    /**
     * Each callback receives the position given to the latest showDialog call.
     */
    public interface ADHasShowListener {
        void whenAdshow(int position);
        void delete(int position);
        void share(int position);
    }
}
