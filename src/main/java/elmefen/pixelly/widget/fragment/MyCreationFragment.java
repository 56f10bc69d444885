/*
 * Hosts two swipeable pages, completed works at position 0 and collection at position 1, under two
 * tab headers, with a camera icon that opens TakePhotoActivity. A tab tap sets the pager's page,
 * while a swipe reaches onPageSelected; both paths call setStatu, so the highlighted icon and text
 * colour follow the visible page. The inner adapter creates both page fragments once and returns
 * them by position.
 */
package elmefen.pixelly.widget.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.view.AutofitViewPager;
import elmefen.pixelly.widget.activity.TakePhotoActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCreationFragment extends IBaseFragment implements View.OnClickListener {
    /**
     * These position constants must match the page order in initFragmentTab and the setCurrentItem
     * arguments in onClick.
     */
    private static final int MY_WORKS = 0;
    private static final int MY_COLECTION = 1;
    private AutofitViewPager viewPager;
    private MyFragmentPagerAdapter adapter;
    private LinearLayout mLlMyWorks;
    private LinearLayout mLlMyCollction;
    private ScrollView mScrollView;
    private ImageView mIvCamera;

    private ImageView mIvMyWorks;
    private TextView mTvMyWorks;
    private ImageView mIvMyCollection;
    private TextView mTvMyCollection;


    @Override
    public void onStartLazy() {
        super.onStartLazy();
    }


    @Override
    public void onResumeLazy() {
        super.onResumeLazy();

    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        setContentView(R.layout.fragment_mycreation);
        initTabLayout();
    }

    /**
     * Assigned in initTabLayout from getActivity.
     */
    private Context mContext;


    @SuppressLint("ResourceAsColor")
    private void initTabLayout() {
        mContext = getActivity();
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);

        mIvMyWorks = (ImageView) findViewById(R.id.iv_my_works);
        mTvMyWorks = (TextView) findViewById(R.id.tv_my_works);

        mIvMyCollection = (ImageView) findViewById(R.id.iv_my_collection);
        mTvMyCollection = (TextView) findViewById(R.id.tv_my_collection);

        mScrollView = (ScrollView) findViewById(R.id.scrollView);
        viewPager = (AutofitViewPager) findViewById(R.id.viewpager);
        mLlMyWorks = (LinearLayout) findViewById(R.id.ll_my_works);
        mLlMyCollction = (LinearLayout) findViewById(R.id.ll_my_collection);
        // Built with getChildFragmentManager, so the pages belong to the child manager of this
        // fragment.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), getContext());
        viewPager.setAdapter(adapter);
        // Sets the initial highlight to match page 0, which the pager shows after setAdapter.
        setStatu(MY_WORKS);

        mLlMyWorks.setOnClickListener(this);
        mLlMyCollction.setOnClickListener(this);
        mIvCamera.setOnClickListener(this);


        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The adapter reports two pages, so only positions 0 and 1 arrive here.
                switch (position) {
                    case MY_WORKS:
                        setStatu(MY_WORKS);
                        break;
                    case MY_COLECTION:
                        setStatu(MY_COLECTION);
                        break;

                }
            }


            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }


    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        /**
         * getItem indexes mFragmentTab directly, so this count must equal the list's size.
         */
        private final int PAGE_COUNT = 2;
        private CompleteFragment compelte;
        private CollectionFragment mInternFragment;
        private List<Fragment> mFragmentTab;


        public MyFragmentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
            // Both page fragments are built up front and kept for the adapter's lifetime.
            initFragmentTab();
        }


        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for that position yet, so these stored instances supply each page the first time it
            // is needed.
            return mFragmentTab.get(position);
        }


        private void initFragmentTab() {
            compelte = new CompleteFragment();
            mInternFragment = new CollectionFragment();
            mFragmentTab = new ArrayList<>();
            mFragmentTab.add(compelte);
            mFragmentTab.add(mInternFragment);
        }


        @Override
        public int getCount() {
            return PAGE_COUNT;
        }
    }

    @Override
    public void onDestroyLazy() {
        super.onDestroyLazy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_camera:
                startActivity(new Intent(getActivity(), TakePhotoActivity.class));
                break;
            case R.id.ll_my_works:
                // setStatu runs here as well as from onPageSelected. When the page actually
                // changes it is applied twice with the same index, which leaves the same state.
                viewPager.setCurrentItem(0);
                setStatu(MY_WORKS);
                break;
            case R.id.ll_my_collection:
                viewPager.setCurrentItem(1);
                setStatu(MY_COLECTION);
                break;
        }
    }

    /**
     * 设置标签状态
     */
    @SuppressLint("ResourceAsColor")
    private void setStatu(int index) {
        // Each case sets both tabs, one selected and one greyed; any other index leaves the views
        // as they are.
        switch (index) {
            case MY_WORKS:
                mIvMyWorks.setBackgroundResource(R.mipmap.icon_works_works_selected);
                mTvMyWorks.setTextColor(getResources().getColor(R.color.color_333333));

                mIvMyCollection.setBackgroundResource(R.mipmap.icon_works_collection);
                mTvMyCollection.setTextColor(getResources().getColor(R.color.color_999999));

                break;
            case MY_COLECTION:
                mIvMyWorks.setBackgroundResource(R.mipmap.icon_works_works);
                mTvMyWorks.setTextColor(getResources().getColor(R.color.color_999999));

                mIvMyCollection.setBackgroundResource(R.mipmap.icon_works_collection_selected);
                mTvMyCollection.setTextColor(getResources().getColor(R.color.color_333333));
                break;
        }


    }

    public void notifyUpdate() {
    }
}
