package com.shizhefei.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/**
 * Stand-in for the LazyFragment of the shizhefei ViewPagerIndicator library, which is not served
 * here, on androidx Fragment. Its view is an empty FrameLayout until the fragment is first shown
 * to the user: resumed while its user-visible hint is true (ViewPager adapters set the hint; a
 * fragment outside a pager keeps it true). Then onCreateLazy (once per fragment) and
 * onCreateViewLazy (once per view) build the content with setContentView, and onStartLazy and
 * onResumeLazy follow. onPauseLazy comes when it is paused or hidden in the pager,
 * onDestroyViewLazy and onDestroyLazy with the view and the fragment. setContentView also works in
 * onCreate, for a fragment that builds its content at once.
 */
public class LazyFragment extends Fragment {

    private FrameLayout mRoot;
    private View mContentView;
    private Bundle mSavedState;
    private boolean mHasView;
    private boolean mResumed;
    // onCreateLazy has run / onCreateViewLazy has run for the current view.
    private boolean mLazyCreated;
    private boolean mLazyViewCreated;
    // Content set inside onCreateViewLazy belongs to the view and goes with it.
    private boolean mInViewLazy;
    private boolean mContentOfView;
    private boolean mShown;

    public void onCreateLazy(Bundle savedInstanceState) {
    }

    public void onCreateViewLazy(Bundle savedInstanceState) {
    }

    public void onStartLazy() {
    }

    public void onResumeLazy() {
    }

    public void onPauseLazy() {
    }

    public void onDestroyViewLazy() {
    }

    public void onDestroyLazy() {
    }

    public void setContentView(int layoutResID) {
        setContentView(getLayoutInflater().inflate(layoutResID, getRoot(), false));
    }

    public void setContentView(View view) {
        getRoot().removeAllViews();
        getRoot().addView(view);
        mContentView = view;
        mContentOfView = mInViewLazy;
    }

    public View getContentView() {
        return mContentView;
    }

    public View findViewById(int id) {
        return getContentView() == null ? null : getContentView().findViewById(id);
    }

    public Context getApplicationContext() {
        return requireContext().getApplicationContext();
    }

    private FrameLayout getRoot() {
        if (mRoot == null) {
            mRoot = new FrameLayout(requireContext());
        }
        return mRoot;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mSavedState = savedInstanceState;
        FrameLayout root = getRoot();
        if (root.getParent() != null) {
            ((ViewGroup) root.getParent()).removeView(root);
        }
        mHasView = true;
        return root;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            show();
        } else {
            hide();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mLazyViewCreated) {
            onStartLazy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mResumed = true;
        show();
    }

    @Override
    public void onPause() {
        mResumed = false;
        hide();
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        if (mLazyViewCreated) {
            mLazyViewCreated = false;
            onDestroyViewLazy();
            if (mContentOfView) {
                mRoot.removeAllViews();
                mContentView = null;
                mContentOfView = false;
            }
        }
        mHasView = false;
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        if (mLazyCreated) {
            mLazyCreated = false;
            onDestroyLazy();
        }
        // A pager adapter may add this instance again; it then starts from scratch.
        mRoot = null;
        mContentView = null;
        mContentOfView = false;
        super.onDestroy();
    }

    private void show() {
        if (mShown || !mHasView || !mResumed || !getUserVisibleHint()) {
            return;
        }
        if (!mLazyViewCreated) {
            if (!mLazyCreated) {
                mLazyCreated = true;
                onCreateLazy(mSavedState);
            }
            mLazyViewCreated = true;
            mInViewLazy = true;
            onCreateViewLazy(mSavedState);
            mInViewLazy = false;
            onStartLazy();
        }
        mShown = true;
        onResumeLazy();
    }

    private void hide() {
        if (mShown) {
            mShown = false;
            onPauseLazy();
        }
    }
}
