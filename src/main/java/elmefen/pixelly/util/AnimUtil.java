/*
 * Drives a few view animations from one shared singleton: four five-step wobble sequences, and a
 * gold pop-and-vanish effect that reports its start and stop through a single OnStopAnimListener.
 * Each wobble keeps its own step counter. Each step's end callback advances that counter and
 * re-enters the matching startBoxRotate method until step 4 has played. All wobbles share the
 * pivot fields and the animation1 slot. Delayed gold steps run on the static MYHANDLER, whose
 * pending posts removeHandler drops.
 */
package elmefen.pixelly.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Handler;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 类描述:动画效果
 */

public class AnimUtil {
    /**
     * The singleton holds only one listener, so setting a new one replaces the previous screen's
     * listener; it is kept until replaced or set to null.
     */
    private OnStopAnimListener onStopAnimListener;


    /**
     * volatile makes the double-checked locking in getInstance work, so another thread never sees
     * a partly constructed instance.
     */
    private static volatile AnimUtil instance;

    private AnimUtil() {

    }


    /**
     * 单例实现
     */
    public static AnimUtil getInstance() {
        // The outer check avoids locking once the instance exists. The inner check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (AnimUtil.class) {
                if (instance == null) {
                    instance = new AnimUtil();
                }
            }
        }
        return instance;
    }


    public void setOnStopAnimListener(OnStopAnimListener onStopAnimListener) {
        this.onStopAnimListener = onStopAnimListener;
    }

    /**
     * 移除handler中尚未处理的消息和回调
     */
    public void removeHandler() {
        MYHANDLER.removeCallbacksAndMessages(null);
    }


    /**
     * Built when the class is initialized. The no-argument Handler constructor binds to the Looper
     * of that thread, so the class must first be loaded on a Looper thread such as the main
     * thread. Posted Runnables then run on that thread.
     */
    public static final InternalHandler MYHANDLER = new InternalHandler();

    static class InternalHandler extends Handler {
        private InternalHandler() {
        }
    }

    public interface OnStopAnimListener {
        void startAnim();

        void stopAnim();
    }

    public void startGoldAnim(RelativeLayout re) {
        doChangeColorAnimation(re);
    }


    // 各摇摆动画的当前步骤
    private int temp1, temp2, temp3, temp4;
    private float pivotX;
    private float pivotY;
    private RotateAnimation animation1;

    public void startBoxRotate(View view, boolean first) {
        // Passing true restarts the sequence at step 0. Passing false continues from temp1, and
        // once temp1 has passed 4, no case matches and nothing plays.
        if (first == true) {
            temp1 = 0;
        }
        // The division is done in integers before widening to float, so a 101-pixel-wide view
        // pivots at 50, not 50.5. A view that has not been laid out has size 0 and pivots at its
        // top-left corner.
        pivotX = view.getWidth() / 2;
        pivotY = view.getHeight() / 2;
        // The steps swing 0, -20, 20, -10, 5, 0 degrees with shrinking durations, 390 ms in all,
        // giving a damped shake.
        switch (temp1) {
            case 0:
                rotate(view, 0, -20, 100);
                break;
            case 1:
                rotate(view, -20, 20, 150);
                break;
            case 2:
                rotate(view, 20, -10, 70);
                break;
            case 3:
                rotate(view, -10, 5, 50);
                break;
            case 4:
                rotate(view, 5, 0, 20);
                break;
        }
    }


    private void rotate(final View view, int form, int to, int duration) {
        // Each step overwrites animation1, so closeAnimation can reach only the step started last,
        // whichever sequence it belongs to.
        animation1 = new RotateAnimation(form, to, pivotX, pivotY);
        animation1.setDuration(duration);
        // fillAfter holds the end angle, so the next step starts where this one left the view
        // instead of snapping back to 0.
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The counter advances here, when a step ends, not in startBoxRotate. No step is
                // started after step 4, which ends the chain.
                temp1++;
                if (temp1 <= 4) {
                    startBoxRotate(view, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation1);
    }

    /**
     * Same chain as startBoxRotate but with wider swings and slower steps (300+400+200+200+50 =
     * 1150 ms). It keeps its own counter temp2, so it can run alongside the other sequences.
     */
    public void startBoxRotate2(ImageView view, boolean first) {
        if (first == true) {
            temp2 = 0;
        }
        pivotX = view.getWidth() / 2;
        pivotY = view.getHeight() / 2;
        switch (temp2) {
            case 0:
                rotate2(view, 0, -30, 300);
                break;
            case 1:
                rotate2(view, -30, 30, 400);
                break;
            case 2:
                rotate2(view, 30, -10, 200);
                break;
            case 3:
                rotate2(view, -10, 5, 200);
                break;
            case 4:
                rotate2(view, 5, 0, 50);
                break;
        }
    }

    private void rotate2(final ImageView view, int form, int to, int duration) {
        animation1 = new RotateAnimation(form, to, pivotX, pivotY);
        animation1.setDuration(duration);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                temp2++;
                if (temp2 <= 4) {
                    startBoxRotate2(view, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation1);
    }

    /**
     * Same steps and timings as startBoxRotate2, but progress is kept in temp3.
     */
    public void startBoxRotate3(ImageView view, boolean first) {
        if (first == true) {
            temp3 = 0;
        }
        pivotX = view.getWidth() / 2;
        pivotY = view.getHeight() / 2;
        switch (temp3) {
            case 0:
                rotate3(view, 0, -30, 300);
                break;
            case 1:
                rotate3(view, -30, 30, 400);
                break;
            case 2:
                rotate3(view, 30, -10, 200);
                break;
            case 3:
                rotate3(view, -10, 5, 200);
                break;
            case 4:
                rotate3(view, 5, 0, 50);
                break;
        }
    }

    private void rotate3(final ImageView view, int form, int to, int duration) {
        animation1 = new RotateAnimation(form, to, pivotX, pivotY);
        animation1.setDuration(duration);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                temp3++;
                if (temp3 <= 4) {
                    startBoxRotate3(view, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation1);
    }

    /**
     * Same steps and timings as startBoxRotate2, but progress is kept in temp4.
     */
    public void startBoxRotate4(ImageView view, boolean first) {
        if (first == true) {
            temp4 = 0;
        }
        pivotX = view.getWidth() / 2;
        pivotY = view.getHeight() / 2;
        switch (temp4) {
            case 0:
                rotate4(view, 0, -30, 300);

                break;
            case 1:
                rotate4(view, -30, 30, 400);
                break;
            case 2:
                rotate4(view, 30, -10, 200);
                break;
            case 3:
                rotate4(view, -10, 5, 200);
                break;
            case 4:
                rotate4(view, 5, 0, 50);
                break;
        }
    }

    private void rotate4(final ImageView view, int form, int to, int duration) {
        animation1 = new RotateAnimation(form, to, pivotX, pivotY);
        animation1.setDuration(duration);
        animation1.setFillAfter(true);
        animation1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                temp4++;
                if (temp4 <= 4) {
                    startBoxRotate4(view, false);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        view.startAnimation(animation1);
    }

    public void closeAnimation() {
        // Because animation1 is shared, a still-running wobble started earlier on another view is
        // not cancelled here. A cancelled sequence's counter stays where it stopped, so restarting
        // it needs first set to true.
        if (animation1 != null) {
            // Detach the listener first so the cancel does not advance to the next step.
            animation1.setAnimationListener(null);
            animation1.cancel();
        }
    }

    ///////三个界面的放入的动画/////////////////////////
    private Animation GoldAnima1;
    private Animation GoldAnima2;

    /**
     * Grows the layout from nothing to 1.2 and settles at 1, on both axes together over 500 ms,
     * then hands off to disappearView.
     */
    private void doChangeColorAnimation(final RelativeLayout v) {
        ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "scaleX", 0f, 1.2f, 1f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(v, "scaleY", 0f, 1.2f, 1f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(a1, a2);
        set.setDuration(500);
        set.start();
        // The listener sits on the X animator alone; both animators run together for the same 500
        // ms, so its end marks the end of the pop. Adding it after start() still works because the
        // end arrives on a later frame.
        a1.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // This clears any view Animation on the layout; the property animators used here
                // are not affected by it.
                v.setAnimation(null);
                disappearView(v);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // startAnim fires as soon as the pop begins. stopAnim is called once disappearView
        // finishes.
        if (onStopAnimListener != null) {
            onStopAnimListener.startAnim();
        }
    }

    private void disappearView(final RelativeLayout v) {

        ObjectAnimator a1 = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0f);
        ObjectAnimator a2 = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0f);
        AnimatorSet set = new AnimatorSet();
        // Holds the popped view at full size for 200 ms, then shrinks it to 0 over 300 ms, so the
        // whole effect takes about 500+200+300 = 1000 ms.
        set.setStartDelay(200);
        set.playTogether(a1, a2);
        set.setDuration(300);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onStopAnimListener != null) {
                    onStopAnimListener.stopAnim();
                }
            }
        });
        set.start();

    }

    /**
     * View-animation path for a gold effect: grow to 1.2 (500 ms), scale to 0.9 (200 ms), then
     * back to 1 (50 ms). It then waits 800 ms via MYHANDLER, fades out over 1000 ms, and calls
     * stopAnim.
     */
    private void scaleGold(final RelativeLayout v) {
        GoldAnima1 = new ScaleAnimation(0, 1.2f, 0, 1.2f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        GoldAnima1.setDuration(500);
        GoldAnima1.setFillAfter(true);
        GoldAnima1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scaleGold2(v);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        if (onStopAnimListener != null) {
            onStopAnimListener.startAnim();
        }
        v.startAnimation(GoldAnima1);

    }

    private void scaleGold2(final RelativeLayout v) {
        GoldAnima1 = new ScaleAnimation(1f, 0.9f, 1f, 0.9f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        GoldAnima1.setDuration(200);
        GoldAnima1.setFillAfter(true);
        GoldAnima1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scaleGold3(v);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(GoldAnima1);

    }

    private void scaleGold3(final RelativeLayout v) {
        AnimationSet AnimationSet = new AnimationSet(true);
        GoldAnima2 = new RotateAnimation(5, 0, Animation.RELATIVE_TO_SELF, 0.5f
                , Animation.RELATIVE_TO_SELF, 0.5f);
        GoldAnima2.setDuration(50);

        GoldAnima1 = new ScaleAnimation(0.9f, 1f, 0.9f, 1f, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        GoldAnima1.setDuration(50);
        GoldAnima1.setFillAfter(true);
        GoldAnima1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                switchColorOne(v);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        AnimationSet.addAnimation(GoldAnima2);
        AnimationSet.addAnimation(GoldAnima1);
        v.startAnimation(GoldAnima1);

    }


    private void switchColorOne(final RelativeLayout v) {
        // The fade starts 800 ms later on MYHANDLER. If removeHandler runs before then, the fade
        // is dropped and stopAnim never fires.
        MYHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                alphaGold(v);
            }
        }, 800);

    }

    private void alphaGold(final RelativeLayout v) {
        GoldAnima1 = new AlphaAnimation(1, 0);
        // fillAfter keeps the view drawn fully transparent after the fade; its visibility and
        // alpha property are unchanged.
        GoldAnima1.setDuration(1000);
        GoldAnima1.setFillAfter(true);
        GoldAnima1.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (onStopAnimListener != null) {
                    onStopAnimListener.stopAnim();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        v.startAnimation(GoldAnima1);

    }
}
