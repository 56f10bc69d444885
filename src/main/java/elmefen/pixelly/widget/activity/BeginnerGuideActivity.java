/*
 * Runs a guided first coloring session on a picture passed in as encoded image bytes. initData
 * decodes the picture, extracts its palette into a horizontal color list, and builds a DrawIngBean
 * (pixel matrix plus gray copy) on an IO thread before handing it to the drawing view on the main
 * thread. Color-list callbacks steer the drawing view, and drawing-view callbacks push progress
 * counts back into the adapter, hopping to the UI thread where needed. Finishing the picture saves
 * progress in the background, then opens FinishPaintingActivity. The skip button instead opens
 * MainActivityX; both paths set the "beginner_guide" preference to false.
 */
package elmefen.pixelly.widget.activity;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.adapter.ColorAdapter;
import elmefen.pixelly.base.exception.MyLinearLayoutManager;
import elmefen.pixelly.base.exception.NullBitmapException;
import elmefen.pixelly.core.model.DrawIngBean;
import elmefen.pixelly.util.BitmapMatrixUtil;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.ImageComplete;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.view.ChangeColorView;
import elmefen.pixelly.view.DrawIngView;

import com.synotix.ui.BSActivity;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.List;

public class BeginnerGuideActivity extends BSActivity implements View.OnClickListener, DrawIngView.onDrawIngListener {

    private RecyclerView mRvColor;
    private DrawIngView mDraw;
    /**
     * Raw encoded image from the "bitmap" intent extra; mBitmap is decoded from it and mColor is
     * read from mBitmap.
     */
    private byte[] mBitmaps;
    private Bitmap mBitmap;
    private List<Long> mColor;
    /**
     * Picture id from the intent, passed on to the completion record, the DrawIngBean and the
     * finish screen.
     */
    private String mId;
    private MyLinearLayoutManager mLayoutManager;
    private ColorAdapter mColorAdapter;
    private TextView mTvSkip;
    /**
     * The two cards flipped by doChangeColorAnimation inside animatorContainer; only one is
     * visible at a time.
     */
    private ChangeColorView cardViewBack;
    private ChangeColorView cardViewFront;
    private FrameLayout animatorContainer;

    public static final InteralHandler MHANDLER = new InteralHandler();

    /**
     * The private constructor means MHANDLER is the only instance this class creates.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }


    @Override
    public int setLayoutId() {
        return R.layout.activity_beginner_guide;
    }

    @Override
    public void initView() {
        mRvColor = findViewById(R.id.rv_color);
        mDraw = findViewById(R.id.div);
        mTvSkip = findViewById(R.id.tv_skip);
        cardViewBack = findViewById(R.id.back);
        cardViewFront = findViewById(R.id.front);
        animatorContainer = findViewById(R.id.container);

    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        mBitmaps = intent.getByteArrayExtra("bitmap");
        mId = intent.getStringExtra("id");
        // The "bitmap" extra must be present, since its length is read directly here.
        mBitmap = BitmapFactory.decodeByteArray(mBitmaps, 0, mBitmaps.length);
        mColor = BitmapMatrixUtil.getColor(mBitmap);
        // One completion flag per palette color, all starting false, so the adapter starts with no
        // color marked done.
        boolean[] bool = new boolean[mColor.size()];
        for (int i = 0; i < mColor.size(); i++) {
            bool[i] = false;
        }
        mLayoutManager = new MyLinearLayoutManager(this);
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRvColor.setLayoutManager(mLayoutManager);

        mColorAdapter = new ColorAdapter(this, mColor, bool);
        mRvColor.setAdapter(mColorAdapter);

        mColorAdapter.setOnColorClickListener(new ColorAdapter.OnColorClickListener() {
            @Override
            public void onColor(final int position) {
                // Picking a color selects that palette index, turns blast mode off and redraws.
                mDraw.setColor(position);
                mDraw.setBlastModel(false, 0);
                mDraw.updata();
            }

            @Override
            public void onCurrentComplete() {

            }

            @Override
            public void onComplete() {
                // Recording completion and saving the drawing run on an IO thread; exceptions are
                // only printed, so onNext(1) is still emitted and navigation goes ahead even if
                // saving failed.
                Observable.create(new ObservableOnSubscribe<Integer>() {
                    @Override
                    public void subscribe(ObservableEmitter<Integer> emitter) {

                        try {
                            ImageComplete.getInstance().onComplete(BeginnerGuideActivity.this, mId);
                            if (mDraw != null) {
                                mDraw.saveData();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        emitter.onNext(1);
                    }
                })
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Consumer<Integer>() {
                            @Override
                            public void accept(Integer i) {
                                // Loads the image bytes stored under "Beginner_Guide" and passes
                                // them to the finish screen in place of the user's picture.
                                byte[] bitmaps = ImageJiami.getBeginnerGuide(getApplicationContext(), "Beginner_Guide");
                                SpUtil.putBoolean("beginner_guide", false);
                                Intent intent = new Intent(BeginnerGuideActivity.this, FinishPaintingActivity.class);
                                intent.putExtra("id", mId);
                                intent.putExtra("isBeginner", true);
                                intent.putExtra("bitmap", bitmaps);
                                startActivity(intent);
                                finish();
                            }
                        });
            }

            @Override
            public void onNoComplete() {

            }

            @Override
            public void onSwitch(final int backColor, final int colorIndex, final int frontColorValue, final int backColorValue) {
                // Waits 100 ms on the calling thread, then does all view work on the UI thread.
                SystemClock.sleep(100);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // No switch animation or selection change happens while blast or magic
                        // mode is active.
                        if (mDraw.getBlastStatus() || mDraw.getMagicStatus()) {
                            return;
                        }
                        mDraw.protectColor();
                        animatorContainer.setVisibility(View.VISIBLE);

                        // Indices are shifted to 1-based here, so colorIndex 2 shows the label "3"
                        // on the back card.
                        doChangeColorAnimation(colorIndex + 1, backColor + 1, frontColorValue, backColorValue);

                        mColorAdapter.setIndex(colorIndex);
                        // Scrolls the palette list so the newly selected color is in view.
                        MoveToPosition(mLayoutManager, mRvColor, colorIndex);
                        mDraw.setColor(colorIndex);
                        mDraw.updata();
                    }
                });

            }

            @Override
            public void onSearch() {
                mDraw.search();
            }
        });

        Observable.create(new ObservableOnSubscribe<DrawIngBean>() {
            @Override
            public void subscribe(ObservableEmitter<DrawIngBean> emitter) throws NullBitmapException {
                // Everything below runs on an IO thread; the palette mColor was already read from
                // mBitmap on the main thread before this step.
                BitmapMatrixUtil.pixelsBitmap(mBitmap);

                long[][] matrix = BitmapMatrixUtil.getMatrix(mBitmap);

                Bitmap gray = BitmapUtil.gray(mBitmap, false);

                DrawIngBean bean = new DrawIngBean(mId, mBitmap, gray, mColor, matrix);
                emitter.onNext(bean);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DrawIngBean>() {
                    @Override
                    public void accept(final DrawIngBean drawIngBean) {
                        // Setup is queued on the drawing view's own message queue, behind work
                        // already posted there; any exception is printed and leaves the view
                        // without the rest of this setup.
                        mDraw.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    mDraw.setImage(drawIngBean);
                                    mDraw.setWhiteBlockClick(false);
                                    // Vibration follows the "vibration" preference and is on when
                                    // it was never set.
                                    mDraw.setVibrate(SpUtil.getBoolean("vibration",true));
                                    mDraw.scaleSize();
                                    mDraw.setScaleGesture(false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });

                    }
                });
    }

    @Override
    public void initEvent() {
        mDraw.setOnDrawIngListener(this);
        mTvSkip.setOnClickListener(this);
    }


    @Override
    public boolean needHomeAd() {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        // Returns false for the back key and true for every other key, without calling the
        // superclass handler.
        if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return true;
    }

    /**
     * Drawing-view callbacks with empty bodies are ignored in the guide.
     */
    @Override
    public void onUseBlast(int useBlastTime, boolean requestAd) {

    }

    @Override
    public void onUseMagic(int useMagicTime, boolean requestAd) {

    }

    @Override
    public void onScaleChange(float scaleSize, float moveX, float moveY) {

    }

    @Override
    public void onError() {

    }

    @Override
    public void onCheckComplete(int position, boolean isComplete) {

    }

    @Override
    public void onScaleTrigger(boolean isScale, float scaleSize) {
        // Redraws every palette row whenever the view reports a scale trigger.
        mColorAdapter.notifyDataSetChanged();
    }

    @Override
    public void onUp() {

    }

    @Override
    public void onDragsMode() {

    }

    @Override
    public void onClickBlock(float x, float y, long color, float colorX) {

    }

    @Override
    public void onFirstClick() {

    }

    @Override
    public void zoom(boolean up, boolean master) {

    }

    @Override
    public void onFistClickScale() {

    }

    @Override
    public void onSearch(boolean isSearch) {

    }

    @Override
    public void onCompleteStatus(final boolean[] complete) {
        // Completion flags may arrive off the UI thread; the null check skips the update if the
        // adapter does not exist yet.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mColorAdapter != null) {
                    mColorAdapter.upCompleteData(complete);
                }
            }
        });
    }

    @Override
    public void onLock(boolean isLock) {

    }

    @Override
    public void onProtect(boolean protect) {

    }

    @Override
    public void onLastTimeStatus(boolean[] status) {

    }

    /**
     * arr[0] is the current count and arr[1] the total; a negative arr[0] means nothing is shown.
     * For {3, 10} the adapter gets curNum 3 and total 10.
     */
    @Override
    public void onReciprocal(final int[] arr) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (arr[0] < 0) {
                    return;
                }
                mColorAdapter.total = arr[1];
                mColorAdapter.curNum = arr[0];
                mColorAdapter.notifyDataSetChanged();
            }
        });

    }

    @Override
    public void onSurplus(final int num, final int currentNum, final int position, final int colorTotal, final int colorCu) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Counts change only when num is at least currentNum; curNum then holds what is
                // left, so colorTotal 40 with colorCu 15 gives curNum 25.
                if (num - currentNum >= 0) {
                    mColorAdapter.total = colorTotal;
                    mColorAdapter.curNum = colorTotal - colorCu;
                    mColorAdapter.notifyDataSetChanged();
                }
                // Always runs, marking the color at position done only when all of its blocks are
                // filled.
                mColorAdapter.upColorDate(position, colorTotal == colorCu);
            }
        });

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.tv_skip) {
            // Same preference write as the completion path, then goes straight to the main screen.
            SpUtil.putBoolean("beginner_guide", false);
            startActivity(new Intent(BeginnerGuideActivity.this, MainActivityX.class));
            finish();

        }
    }

    //置顶
    public static void MoveToPosition(LinearLayoutManager manager, RecyclerView mRecyclerView, int n) {
        // Both are -1 on an empty list, so any non-negative n falls to the last branch.
        int firstItem = manager.findFirstVisibleItemPosition();
        int lastItem = manager.findLastVisibleItemPosition();

        // Target at or before the first visible row: scrollToPosition brings it into view.
        if (n <= firstItem) {
            mRecyclerView.scrollToPosition(n);
        } else if (n <= lastItem) {
            View child = mRecyclerView.getChildAt(n - firstItem);
            if (manager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                mRecyclerView.scrollBy(child.getLeft(), 0);
            } else {
                int top = child.getTop();
                mRecyclerView.scrollBy(0, top);
            }
        } else {
            // Target past the last visible row: scrollToPosition brings it into view.
            mRecyclerView.scrollToPosition(n);
        }
    }

    /**
     * Flip sequence: the container pops in (scale 0 to 1.2 to 1, 500 ms), the front card squeezes
     * shut horizontally (300 ms), the back card opens (300 ms), then the container shrinks away
     * after a 200 ms delay (300 ms). That totals about 1.6 s.
     */
    private void doChangeColorAnimation(int colorIndex, int backColor, int frontColorValue, int backColorValue) {
        showFront();
        /** 展示当前涂抹颜色的区域 */
        cardViewBack.drawBack("" + colorIndex, backColorValue);
        /** 展示切换过所去的颜色区域 */
        cardViewFront.drawFront("", frontColorValue);

        // The listener is attached to the scaleX animator alone; it runs alongside scaleY with the
        // same duration, so its end marks the end of the pop-in.
        ObjectAnimator a = ObjectAnimator.ofFloat(animatorContainer, "scaleX", 0, 1.2F, 1);
        ObjectAnimator b = ObjectAnimator.ofFloat(animatorContainer, "scaleY", 0, 1.2F, 1);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(a, b);
        set.setDuration(500);
        set.start();

        // Scales width from 1 to 0 around the center while height stays 1, giving a card-flip
        // look; openAnimation reverses it.
        ScaleAnimation closeAnimation = new ScaleAnimation(1, 0, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        closeAnimation.setDuration(300);
        final ScaleAnimation openAnimation = new ScaleAnimation(0, 1, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        openAnimation.setDuration(300);

        a.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                cardViewFront.startAnimation(closeAnimation);
                animatorContainer.setAnimation(null);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
        //把前面的材质去掉显示显示后面的材质
        closeAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clears the finished animation from the front card before it is hidden and the
                // back card takes its place.
                cardViewFront.setAnimation(null);
                showBack();
                cardViewBack.startAnimation(openAnimation);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        openAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cardViewBack.setAnimation(null);
                disappearView();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }


    private void showBack() {
        cardViewBack.setVisibility(View.VISIBLE);
        cardViewFront.setVisibility(View.GONE);
    }

    private void showFront() {
        cardViewBack.setVisibility(View.GONE);
        cardViewFront.setVisibility(View.VISIBLE);
    }

    private void disappearView() {
        // The container stays VISIBLE at scale 0, and the next switch restarts its scale from 0.
        ObjectAnimator heightAnim = ObjectAnimator.ofFloat(animatorContainer, "scaleX", 1f, 0.F);
        ObjectAnimator heightAnim1 = ObjectAnimator.ofFloat(animatorContainer, "scaleY", 1f, 0.F);
        AnimatorSet set = new AnimatorSet();
        set.setStartDelay(200);
        set.playTogether(heightAnim, heightAnim1);
        set.setDuration(300);
        set.start();
    }


}
