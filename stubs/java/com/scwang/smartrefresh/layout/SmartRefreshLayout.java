package com.scwang.smartrefresh.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;

/**
 * Stand-in for SmartRefreshLayout 1.x, which is not served here: a FrameLayout around a list that
 * asks its OnLoadmoreListener for more when the user pulls up at the end of the list. It asks
 * again only after finishLoadmore(). It has no pull-down refresh and no auto load-more.
 */
public class SmartRefreshLayout extends FrameLayout implements RefreshLayout {

    private OnLoadmoreListener mLoadmoreListener;
    private boolean mLoading;
    private float mDownY;
    private final int mTouchSlop;

    public SmartRefreshLayout(Context context) {
        this(context, null);
    }

    public SmartRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * There is no pull-down refresh here, so there is nothing to switch.
     */
    @Override
    public RefreshLayout setEnableRefresh(boolean enable) {
        return this;
    }

    /**
     * Load-more comes from a pull-up only, as with auto load-more off.
     */
    @Override
    public RefreshLayout setEnableAutoLoadmore(boolean enable) {
        return this;
    }

    @Override
    public RefreshLayout setOnLoadmoreListener(OnLoadmoreListener listener) {
        mLoadmoreListener = listener;
        return this;
    }

    @Override
    public RefreshLayout finishLoadmore() {
        mLoading = false;
        return this;
    }

    /**
     * Watches the gesture without taking it from the list: an upward drag past the touch slop is
     * a pull-up.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownY = ev.getY();
        } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && mDownY - ev.getY() > mTouchSlop) {
            loadmoreAtEnd();
        }
        return super.dispatchTouchEvent(ev);
    }

    private void loadmoreAtEnd() {
        View list = getChildCount() > 0 ? getChildAt(0) : null;
        if (mLoading || mLoadmoreListener == null || list == null || list.canScrollVertically(1)) {
            return;
        }
        mLoading = true;
        mLoadmoreListener.onLoadmore(this);
    }
}
