/*
 * Slides a RelativeLayout vertically in one of two ways. It can start a 200-pixel translationY
 * property animation right away, which moves the view's real position. Or it can build
 * TranslateAnimation objects, sized relative to the view, for the caller to start; these only draw
 * the view offset and use fillAfter to stay there.
 */
package elmefen.pixelly.util;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

public class AnimationUtil {

    public static void moveToViewBottom(RelativeLayout re){
        ObjectAnimator animSet = new ObjectAnimator();
        // Moves the view down 200 pixels (raw pixels, not dp) from its resting position over 500
        // ms; moveToViewLocation below is its exact reverse.
        ObjectAnimator animSet1 = ObjectAnimator.ofFloat(re, "translationY",0f,200f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animSet1);
        set.setDuration(500);
        set.start();
    }


    public static void moveToViewLocation(RelativeLayout re){
        ObjectAnimator animSet = new ObjectAnimator();
        ObjectAnimator animSet1 = ObjectAnimator.ofFloat(re, "translationY",200f,0f);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(animSet1);
        set.setDuration(500);
        set.start();
    }


    public static TranslateAnimation moveToViewBottom(final AnimationEnd animationEnd) {
        // Y goes from 0 to 1.0 of the view's own height, so it slides down by exactly its height
        // whatever its size. The animation is only returned, not started.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f);
        mHiddenAction.setFillAfter(true);
        mHiddenAction.setDuration(500);

        mHiddenAction.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // If the callback is null, the slide ends without notifying anyone.
                if(animationEnd!=null){
                    animationEnd.end();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return mHiddenAction;
    }

    public static TranslateAnimation moveToViewLocation_goToStore() {
        // Starts one full height above its place and slides into it over 250 ms, half the duration
        // of the hide.
        TranslateAnimation mHiddenAction = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f);
        mHiddenAction.setDuration(250);
        mHiddenAction.setFillAfter(true);
        return mHiddenAction;
    }

    public interface AnimationEnd{
        public void end();
    }

}
