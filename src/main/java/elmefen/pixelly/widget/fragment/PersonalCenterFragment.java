/*
 * Builds a two-page personal screen: a view pager with a works page and a collection page, two tab
 * buttons that stay in step with the pager, a camera button, and a top bar that opens
 * TestActivity. onCreateViewLazy sets the layout and then calls initTabLayout, which finds every
 * view the click and page callbacks later use. Tab clicks and page swipes both go through setStatu
 * to swap icons and text colors. The camera button passes the permission request to the hosting
 * MainActivityX, and goTakePhoto turns a permission outcome into either opening the photo screen
 * or a short toast.
 */
package elmefen.pixelly.widget.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.CustomViewPager;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.TakePhotoActivity;
import elmefen.pixelly.widget.activity.TestActivity;

import java.util.ArrayList;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PersonalCenterFragment extends IBaseFragment implements View.OnClickListener {

    /**
     * Holds the hosting activity, assigned when initTabLayout runs.
     */
    private Activity mContext;

    private MyFragmentPagerAdapter adapter;
    /**
     * Page positions in the pager, matching the adapter's order: works first, collection second.
     */
    private static final int MY_WORKS = 0;
    private static final int MY_COLECTION = 1;
    private CustomViewPager viewPager;
    private ImageView mIvCamera;
    private ImageView mIvMyWorks;
    private TextView mTvMyWorks;
    private ImageView mIvMyCollection;
    private TextView mTvMyCollection;
    private LinearLayout mLlMyWorks;
    private LinearLayout mLlMyCollction;
    private LinearLayout mLlTop;

    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
    }

    @Override
    public void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before initTabLayout, because its findViewById lookups search
        // this content.
        setContentView(R.layout.fragment_personal_center);

        initTabLayout();
    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
    }

    /**
     * Set up the viewPager and the tab buttons
     */
    private void initTabLayout() {
        mContext = getActivity();
        // Uses the child fragment manager so the two pages are nested inside this fragment rather
        // than the activity.
        adapter = new MyFragmentPagerAdapter(getChildFragmentManager(), getContext());

        viewPager = (CustomViewPager) findViewById(R.id.viewpager);

        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        mIvCamera = (ImageView) findViewById(R.id.iv_camera);
        mIvMyWorks = (ImageView) findViewById(R.id.iv_my_works);
        mTvMyWorks = (TextView) findViewById(R.id.tv_my_works);
        mIvMyCollection = (ImageView) findViewById(R.id.iv_my_collection);
        mTvMyCollection = (TextView) findViewById(R.id.tv_my_collection);
        mLlMyWorks = (LinearLayout) findViewById(R.id.ll_my_works);
        mLlMyCollction = (LinearLayout) findViewById(R.id.ll_my_collection);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        mLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TestActivity.class));
            }
        });

        // The page-change listener is added further down, so the earlier setCurrentItem(0) cannot
        // reach it; the first highlight is therefore set here directly.
        setStatu(0);
        mLlMyWorks.setOnClickListener(this);
        mLlMyCollction.setOnClickListener(this);
        mIvCamera.setOnClickListener(this);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only positions 0 and 1 exist because the adapter reports two pages; any other
                // value leaves the tabs unchanged.
                switch (position) {
                    case 0:
                        setStatu(0);
                        break;
                    case 1:
                        setStatu(1);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_my_works:
                // Moving the pager here can also trigger onPageSelected, which then calls setStatu
                // with the same index and repeats the same state.
                viewPager.setCurrentItem(0);
                setStatu(0);
                break;
            case R.id.ll_my_collection:
                viewPager.setCurrentItem(1);
                setStatu(1);
                break;
            case R.id.iv_camera:
                ((MainActivityX) getActivity()).requestPermission();
                break;
            default:
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the result to EasyPermissions, passing this fragment as the object whose
        // permission callbacks it should dispatch.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    public void goTakePhoto(boolean success) {
        FragmentActivity activity = getActivity();
        // getActivity returns null once the fragment is detached, so a late result is dropped
        // instead of starting an activity without a context.
        if (activity == null) {
            return;
        }
        if (success) {
            startActivity(new Intent(activity, TakePhotoActivity.class));
        } else {
            ToastUtil.showShort(activity, "Permission denied!");
        }
    }
    /**
     * Creates both page fragments once, in the constructor, and returns those same instances from
     * getItem for the adapter's lifetime.
     */
    class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private final int PAGE_COUNT = 2;
        private CompleteFragment compelte;
        private CollectionFragment mInternFragment;
        private List<Fragment> mFragmentTab;
        private Context mContext;

        public MyFragmentPagerAdapter(FragmentManager fm, Context context){
            super(fm);
            mContext = context;
            initFragmentTab();
        }

        @Override
        public Fragment getItem(int position) {
            // Position must be 0 or 1; the list holds exactly the two pages added in
            // initFragmentTab.
            return mFragmentTab.get(position);
        }

        private void initFragmentTab() {
            compelte = new CompleteFragment();
            mInternFragment =  new CollectionFragment();
            mFragmentTab = new ArrayList<Fragment>();
            mFragmentTab.add(compelte);
            mFragmentTab.add(mInternFragment);
        }

        @Override
        public int getCount() {
            // Fixed at two, matching the two entries in mFragmentTab; raising it without adding
            // pages would make getItem go out of bounds.
            return PAGE_COUNT;
        }
    }

    // Highlights the tab button of the given page
    private void setStatu(int pageIndex) {
        // Index 0 shows the selected works icon with color_333333 text and dims collection to
        // color_999999; index 1 does the reverse; other values change nothing.
        switch (pageIndex) {
            case 0:
                mIvMyWorks.setBackgroundResource(R.mipmap.icon_works_works_selected);
                mTvMyWorks.setTextColor(getResources().getColor(R.color.color_333333));
                mIvMyCollection.setBackgroundResource(R.mipmap.icon_works_collection);
                mTvMyCollection.setTextColor(getResources().getColor(R.color.color_999999));
                break;
            case 1:
                mIvMyWorks.setBackgroundResource(R.mipmap.icon_works_works);
                mTvMyWorks.setTextColor(getResources()
                    .getColor(R.color.color_999999));
                mIvMyCollection.setBackgroundResource(R.mipmap.icon_works_collection_selected);
                mTvMyCollection.setTextColor(getResources().getColor(R.color.color_333333));
                break;

        }
    }
}
