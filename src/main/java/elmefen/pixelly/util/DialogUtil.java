/*
 * Builds app dialogs: a rate prompt, a sizing helper, and a coin-collect animation shown over a
 * dialog. The animation adds six coin views to a card, and an RxJava interval then launches them
 * one by one toward the coin counter. Each landing raises the shown balance, and the final coin
 * releases the shared SoundPool and closes the dialog.
 */
package elmefen.pixelly.util;

import android.app.Dialog;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public class DialogUtil {
    public interface onRateDialogClickListeren {
        void onSuccess();

        void onNext();
    }

    /**
     * Tapping the rate area calls onSuccess, and tapping cancel first stores 2 under "rate2"
     * through SpUtil and then calls onNext. Both dismiss the dialog, and touches outside it do not
     * close it.
     */
    public static void showRateDialog(Context context, onRateDialogClickListeren listens) {
        Dialog dialog = new Dialog(context, R.style.dark_custom_dialog);
        dialog.setContentView(R.layout.dialog_rate_complete);
        RelativeLayout rl_rate = (RelativeLayout) dialog.getWindow().findViewById(R.id.rl_rate);
        TextView tv_cancel = (TextView) dialog.getWindow().findViewById(R.id.tv_cancel);
        rl_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listens.onSuccess();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SpUtil.putInt("rate2", 2);
                listens.onNext();
                dialog.dismiss();
            }
        });
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * The width is the screen width minus 50 dp in pixels, and -2 is WRAP_CONTENT for the height.
     * E.g. a 1080 px screen at density 3 gives 1080 - 150 = 930 px.
     */
    public static void changeDialogSize(Dialog dialog) {
        float density = MenuUtil.getDensity();//屏幕密度
        int width = (int) (MenuUtil.getWidth() - 50 * density);//获取屏幕的宽度
        dialog.getWindow().setLayout(width, -2);
    }
    public interface onMotivationalDialogClickListeren{
        void onSuccess(Dialog dialog);

        void onNext();
    }

    public interface onSeeDialogClickListeren{
        void onShare();
        void onDraw();
        void onDelete();
    }
    public interface onSeeVideoClickListeren{
        void onSuccess();
    }



    /**
     * 添加金币视图并依次播放收集动画
     */
    private static void getMoveViewGroup(Context context, CardView parentView, int cardProperty, final long coinNumber, final int addCoin, final TextView coinTextView, Button mBackground, FrameLayout rl_coin, Dialog dialog) {
        final List<ImageView> viewList = new ArrayList<>();
        // One SoundPool serves all six coin animations and is released only when coin 0 finishes.
        SoundPool sp = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        final int coinId = sp.load(context, R.raw.coin, 1);
        final int coinId1 = sp.load(context, R.raw.effect_coin, 1);
        sp.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                // The load listener runs once for each sample that finishes loading, and it plays
                // the coin clip at 30% volume without looping.
                soundPool.play(coinId, 0.3f, 0.3f, 1, 0, 1);
            }
        });
        // The six coins, with ids 1000 to 1005, sit 20 px apart from a 60 px left margin and
        // alternate 20 px below and above cardProperty. E.g. coin 3 is at left 120, top
        // cardProperty - 20.
        for (int i = 0; i < 6; i++) {
            ImageView mCoin = new ImageView(context);
            mCoin.setId(1000 + i);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(72, 72);
            layoutParams.leftMargin = 60 + i * 20;
            layoutParams.topMargin = (i % 2 == 0 ? 20 : -20) + cardProperty;
            parentView.addView(mCoin, layoutParams);
            viewList.add(mCoin);
        }
        // Emits 0 to 5 every 60 ms, and takeWhile stops the stream at 6. flatMap turns each tick n
        // into 5 - n, so coins launch in the order 5, 4 … 0. Results are observed on the main
        // thread because the animation and view calls need it.
        Observable.interval(60, TimeUnit.MILLISECONDS).subscribeOn(Schedulers.io())
                .takeWhile(new Predicate<Long>() {
                    @Override
                    public boolean test(Long aLong) throws Exception {
                        return aLong < 6;
                    }
                }).flatMap(new Function<Long, ObservableSource<Integer>>() {
            @Override
            public ObservableSource<Integer> apply(final Long aLong) throws Exception {
                return Observable.fromCallable(new Callable<Integer>() {
                    @Override
                    public Integer call() throws Exception {
                        return -aLong.intValue() + 5;
                    }
                });
            }
        }).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
            @Override
            public void accept(final Integer i) throws Exception {
                collectCoinAnimation(coinId1,coinId,sp, parentView, viewList.get(i),coinNumber, coinTextView,addCoin,i,mBackground,rl_coin,dialog);
            }
        });
    }

    private static void collectCoinAnimation(int coinId1,int coinId,SoundPool sp,final CardView parentView, final ImageView mCoin,  final long coinNumber, final TextView coinTextView, int addCoin, int m, Button mBackground, FrameLayout rl_coin, Dialog dialog) {
        // Over 500 ms, moves the coin so its right edge ends a quarter of the way into rl_coin and
        // its top edge at rl_coin's vertical middle.
        TranslateAnimation animation = new TranslateAnimation(0, (rl_coin.getLeft() + rl_coin.getWidth() / 4)
                - mCoin.getRight(), 0, -(mCoin.getTop() - (rl_coin.getTop() + rl_coin.getHeight() / 2)));
        animation.setDuration(500);
        mCoin.startAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            // The stream id of this coin's effect sound, kept so the end callback can pause that
            // playback.
            private int coinStreamId;

            @Override
            public void onAnimationStart(Animation animation) {
                coinStreamId = sp.play(coinId1, 0.9f, 0.9f, 1, 0, 1);

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                sp.pause(coinStreamId);
                // Removal is posted so the view is not taken out of its parent while its own
                // animation callback is running.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        parentView.removeView(mCoin);
                    }
                });
                // The shown count grows with each landing: coin m shows coinNumber + (6 - m) *
                // (addCoin / 5), and coin 0 shows the exact total. E.g. with 100 and 52, coin 5
                // shows 110, coin 1 shows 150, and coin 0 shows 152, which makes up the rounding.
                if(m==0){
                    coinTextView.setText(coinNumber + addCoin+"");

                }else {
                    coinTextView.setText(coinNumber + ((-m+6)*(addCoin/5))+"");
                }
                // On coin 0, the background button stops taking clicks and the SoundPool is
                // released. The dialog closes 450 ms later, leaving the final count on screen.
                if(m==0){
                    mBackground.setClickable(false);
                    sp.pause(coinId);
                    sp.release();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            dialog.dismiss();
                        }
                    },450);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
}
