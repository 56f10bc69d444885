/*
 * Shows a cancelable dialog that previews a picture and offers a rate button and an unlock action.
 * showDialog stores the unlock listener, list position and picture path. It then loads the picture
 * on a new thread, passes it through BitmapUtil.gray, and repaints each pixel that has a nonzero
 * stored colour in the given map. The result goes to the PixelPoolView on the main thread, so the
 * dialog appears at once and the image arrives later. onLock is called from outside and uses the
 * stored path and position, so it acts only after showDialog has supplied a listener.
 */
package elmefen.pixelly.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.view.PixelPoolView;

import com.synotix.ui.BSRateManager;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.concurrent.Callable;

/**
 * 评价解锁对话框
 */

public class EvaluateDialog implements View.OnClickListener {
    private Context mContext;
    private Dialog mDialog;
    private ImageView mTvCancel;
    private PixelPoolView mPpv;
    private TextView mTvEvaluate, mTvUnLock;
    private EvaluateUnlockListener unlockListener;
    private int mPosition;
    /**
     * The picture path passed to showDialog; onLock uses it as the key for both the database
     * update and the broadcast.
     */
    private String mName;

    public EvaluateDialog(Context context) {
        mContext = context;
        doInit();
    }

    private void doInit() {
        mDialog = new Dialog(mContext, R.style.custom_dialog);
        mDialog.setContentView(R.layout.dialog_rate_evaluate);
        mDialog.setCancelable(true);
        mPpv = (PixelPoolView) mDialog.findViewById(R.id.ppv);
        mTvEvaluate = (TextView) mDialog.findViewById(R.id.tv_to_evaluate);
        // The unlock text gets no click listener here; it only receives text through setUnlock.
        mTvUnLock = (TextView) mDialog.findViewById(R.id.tv_unlock);
        mTvCancel = (ImageView) mDialog.findViewById(R.id.iv_close);
        mTvEvaluate.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
    }

    public Dialog showDialog(final String path, final boolean isAssets, int position, final HashMap<String, Long> map,
                             EvaluateUnlockListener evaluateUnlockListener) {
        this.unlockListener = evaluateUnlockListener;
        this.mPosition = position;
        this.mName = path;
        // The per-pixel loop runs off the main thread; the finished bitmap is posted back to the
        // main thread because views may only be changed there.
        Observable.fromCallable(new Callable<Bitmap>() {
            @Override
            public Bitmap call() {
                // setPixel below needs a mutable bitmap, so the bitmap returned by gray must be
                // mutable.
                Bitmap bitmap = BitmapUtil.gray(ImageJiami.loadPictureBitmap(path, isAssets), false);
                for (int i = 0; i < bitmap.getWidth(); i++) {
                    for (int j = 0; j < bitmap.getHeight(); j++) {
                        // Keys come from StringUtil.stringToXY with column i and row j. A pixel
                        // with no entry, or with a stored value of 0, keeps its colour from gray.
                        // Any other value is narrowed to an int and used as the ARGB colour, so
                        // only its low 32 bits matter.
                        if (map.get(StringUtil.stringToXY(i, j)) != null) {
                            long c = map.get(StringUtil.stringToXY(i, j));
                            if (c != 0) {
                                bitmap.setPixel(i, j, (int) c);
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
                });

        mDialog.setCanceledOnTouchOutside(false);
        mDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Back dismisses only on key-down; returning false still lets the dialog's own key
                // handling see the event.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    mDialog.dismiss();
                }
                return false;
            }
        });
        mDialog.show();
        return mDialog;
    }

    public void setUnlock(String key) {
        mTvUnLock.setText(key);
    }

    public void setEvaluate(String rate) {
        mTvEvaluate.setText(rate);
    }

    public void closeDialog() {
        mDialog.dismiss();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_close:
                closeDialog();
                break;
            case R.id.tv_to_evaluate:
                BSRateManager.getInstance().clickGoodRate(mContext);
                break;
        }
    }

    public void onLock() {
        // Without a listener, which only showDialog sets, nothing is saved and the dialog stays
        // open.
        if (unlockListener == null) {
            return;
        }
        // The lock flag is saved and broadcast for the path first, then the caller is told the
        // list position, and then the dialog closes.
        DbManager.getInstance(mContext).updateLock(mName);
        BroadcastUtil.getInstance().updateSingleData(mName, mContext, false);

        unlockListener.evaluateUnlock(mPosition);
        closeDialog();
    }

    public interface EvaluateUnlockListener {
        void evaluateUnlock(int position);
    }
}
