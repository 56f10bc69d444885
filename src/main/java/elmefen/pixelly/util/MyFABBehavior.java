/*
 * A CoordinatorLayout behavior that slides the floating action button out to the side when content
 * scrolls down and brings it back when content scrolls up. onStartNestedScroll accepts vertical
 * scrolls, onNestedScroll picks hide or show from the consumed vertical distance, and
 * mIsAnimatingOut stops a running hide from being restarted. Hiding shifts the button right by its
 * width plus right margin and then sets it GONE; showing makes it VISIBLE and animates its
 * translation back to zero.
 */
package elmefen.pixelly.util;

import android.content.Context;
import android.os.Build;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import androidx.core.view.ViewCompat;
import androidx.core.view.ViewPropertyAnimatorListener;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

public class MyFABBehavior extends FloatingActionButton.Behavior {
    private static final FastOutSlowInInterpolator INTERPOLATOR = new FastOutSlowInInterpolator();
    /**
     * True only from the hide animation's start until its end or cancel, so further downward
     * scrolls do not start another hide meanwhile.
     */
    private boolean mIsAnimatingOut = false;


    /**
     * The (Context, AttributeSet) signature lets CoordinatorLayout create the behavior when it is
     * named in layout XML; nothing from the arguments is kept.
     */
    public MyFABBehavior(Context context, AttributeSet attrs) {
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View directTargetChild, View target, int nestedScrollAxes) {
        Log.i("test", " onStartNestedScroll: " + (nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes)));
        // Returning true for the vertical axis subscribes this behavior to the onNestedScroll
        // calls that follow; other axes get the superclass answer.
        return   nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL || super.onStartNestedScroll(coordinatorLayout, child, directTargetChild, target, nestedScrollAxes);
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child, View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

        Log.i("test", " 滑动调用 " + dyConsumed + "   " + mIsAnimatingOut + "     " + (child.getVisibility() != View.VISIBLE));

        // A positive dyConsumed means the content moved down, e.g. 12 with a visible, idle button
        // starts a hide; a negative value shows the button only once it is no longer VISIBLE.
        if (dyConsumed > 0 && !this.mIsAnimatingOut && child.getVisibility() == View.VISIBLE) {
            this.animateOut(child);
        } else if (dyConsumed < 0 && child.getVisibility() != View.VISIBLE) {
            this.animateIn(child);
        }
    }


    private void animateOut(final FloatingActionButton button) {
        if (Build.VERSION.SDK_INT >= 14) {
            // For a 56 px wide button with a 16 px right margin, translationX becomes 72, moving
            // it its own width plus its margin to the right.
            ViewCompat.animate(button).translationX(button.getWidth() + this.getMarginRight(button)).setInterpolator(INTERPOLATOR).withLayer().setListener(new ViewPropertyAnimatorListener() {
                public void onAnimationStart(View view) {
                    mIsAnimatingOut = true;
                }

                public void onAnimationCancel(View view) {
                    mIsAnimatingOut = false;
                }

                public void onAnimationEnd(View view) {
                    mIsAnimatingOut = false;
                    // Setting GONE after the slide is what lets the upward-scroll branch see the
                    // button as hidden.
                    view.setVisibility(View.GONE);
                }
            }).start();
        }

    }


    private void animateIn(FloatingActionButton button) {
        // Visibility is restored first so the button is drawn while it slides back.
        button.setVisibility(View.VISIBLE);
        if (Build.VERSION.SDK_INT >= 14) {
            // The listener is cleared so the hide listener does not run again and set the button
            // GONE when this animation ends.
            ViewCompat.animate(button).translationX(0F)
                    .setInterpolator(INTERPOLATOR).withLayer().setListener(null)
                    .start();
        }

    }


    private int getMarginRight(View view) {
        int marginRight = 0;
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        // Layout params without margins leave the margin at zero.
        if (lp instanceof ViewGroup.MarginLayoutParams) {
            marginRight = ((ViewGroup.MarginLayoutParams) view.getLayoutParams()).rightMargin;
        }
        return marginRight;

    }
}
