/*
 * Shows category pages in a swipeable pager with matching tabs, a back button, and a top bar that
 * slides with scrolling. initData reads the category list from Cache or the database and loads
 * inner recommendation ads. loadData then rebuilds the page fragments and tab titles, and onResume
 * retries when the list is still empty. Page 0 is always a WeekFragment for "Topics". Every later
 * page is an AllFragment given its category name, this activity as its OnRecyclerMoveListener, and
 * the ad at the same index. The onMoved, onShow and onHide callbacks shift the top container.
 */
package elmefen.pixelly.widget.activity;

import android.os.Build;
import android.os.Handler;
import com.google.android.material.tabs.TabLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.listener.OnRecyclerMoveListener;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.DensityUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.widget.fragment.AllFragment;
import elmefen.pixelly.widget.fragment.WeekFragment;

import com.synotix.ui.BSActivity;
import com.synotix.ui.BSInnerRmdManager;
import com.synotix.ui.bean.RmdAd;

import java.util.ArrayList;
import java.util.List;

public class MoreActivity extends BSActivity implements View.OnClickListener,
        OnRecyclerMoveListener {

    private ViewPager mCategoryPager;
    private TabLayout mTabs;
    private MyFragmentAdapter mFragmentAdapter;

    private List<Fragment> mCategoryFragments;
    private List<String> categoryList;

    private String selectedCategory;
    private int selectedPos = 0;

    /**
     * Static handler shared by every instance; onDestroy clears its queue so a pending delayed tab
     * selection cannot run after this screen is gone.
     */
    public static final InterHandler MHANDLER = new InterHandler();

    private List<RmdAd> rmdAdList;

    private LinearLayout mTopContainer;

    /**
     * 40dp in pixels; onHide slides the top container up by exactly this amount.
     */
    private int mToolbarHeight;

    /**
     * The lock guards the read of isGeting, which is true while loadData rebuilds pages, so a call
     * arriving mid-rebuild returns without doing anything.
     */
    private final Object mObject = new Object();
    private boolean isGeting = false;
    private ImageView mBackImage;


    @Override
    public int setLayoutId() {
        return R.layout.activity_more;
    }

    @Override
    protected void initView() {
        mBackImage = (ImageView) findViewById(R.id.back_image);
        mTabs = (TabLayout) findViewById(R.id.tab_layout);
        mCategoryPager = (ViewPager) findViewById(R.id.category_pager);
        mTopContainer = (LinearLayout) findViewById(R.id.top_container);
    }

    @Override
    protected void initData() {
        categoryList=new ArrayList<>();
        rmdAdList = new ArrayList<>();
        mToolbarHeight = DensityUtil.dp2px(this, 40);
        // Category to open on. Null means no preselection, and it is cleared after the first
        // delayed tab select.
        selectedCategory = getIntent().getStringExtra("key_select_category_name");

        mCategoryFragments = new ArrayList<>();
        mFragmentAdapter = new MyFragmentAdapter(getSupportFragmentManager());
        mCategoryPager.setAdapter(mFragmentAdapter);

        mTabs.setupWithViewPager(mCategoryPager);
        mCategoryPager.setOffscreenPageLimit(1);
        // The cached list is used first; when it is empty the database is asked for categories and
        // the cache field is read again.
        categoryList = Cache.getInstance().categoryList;
        if (categoryList.size() <= 0) {
            DbManager.getInstance(MoreActivity.this).getCategoryList();
            categoryList = Cache.getInstance().categoryList;
        }
        // Ads must be loaded before loadData, because initFragments looks up one ad per page
        // index.
        initInnerAdList();
        if (categoryList.size() != 0) loadData(false);
    }

    @Override
    protected void initEvent() {
        mBackImage.setOnClickListener(this);
        mCategoryPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // An empty list here means initData built no pages, so the list is reloaded from the
        // database and the pages are rebuilt.
        if (categoryList.size() == 0) {
            loadData(true);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        System.gc();
        System.gc();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the pending tab-select runnable, which would otherwise touch this activity's tabs
        // after destruction.
        MHANDLER.removeCallbacksAndMessages(null);
        mCategoryFragments.clear();
        mCategoryPager.clearOnPageChangeListeners();
        mCategoryPager.removeAllViews();
        System.gc();
        System.gc();
        System.gc();
        System.gc();
        Logutils.e("onDestroy");
    }


    @Override
    public void onClick(View v) {
        if (v==mBackImage){
            finish();
        }
    }

    @Override
    public void onMoved(int toolbarHeight) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Moves the bar up by the given pixel amount, for example 20 gives a translationY of
            // -20.
            mTopContainer.setTranslationY(-toolbarHeight);
        }
    }

    @Override
    public void onShow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mTopContainer.animate().translationY(0).setInterpolator(new DecelerateInterpolator(2)).start();
        }
    }

    @Override
    public void onHide() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            mTopContainer.animate().translationY(-mToolbarHeight).setInterpolator(new AccelerateInterpolator(2)).start();
        }
    }

    @Override
    public boolean needHomeAd() {
        return true;
    }

    private void loadData(boolean isRefresh) {
        synchronized (mObject) {
            if (isGeting) {
                return;
            }
        }
        // The flag is cleared again at the end, so later refreshes can run.
        isGeting = true;
        if (isRefresh) {
            categoryList = DbManager.getInstance(MoreActivity.this).getCategorys();
        }
        initFragments();
        initTabLayout();
        isGeting = false;
    }

    private void initFragments() {
        mCategoryFragments.clear();

        // The first page is always the "Topics" page
        if (!categoryList.contains("Topics")) {
            categoryList.add(0, "Topics");
        }

        // selectedPos keeps the last index whose name equals selectedCategory, and it is unchanged
        // when there is no match. For example, with [Topics, Animal, NEW] and "NEW", selectedPos
        // becomes 2.
        int size = categoryList.size();
        for (int i = 0; i < size; i++) {
            if (categoryList.get(i).equals(selectedCategory)) {
                selectedPos = i;
            }

            Fragment fragment;

            if (i == 0) {
                fragment = new WeekFragment();
            } else {
                // Page i gets rmdAdList[i], so ad 0 is never shown, and pages beyond the ad count
                // get null.
                fragment = new AllFragment();
                ((AllFragment) fragment).setCategoryAndListener(categoryList.get(i), this, getCurrentRmdAd(i));
            }
            mCategoryFragments.add(fragment);
        }
        // Refreshes the pager after the list is rebuilt; because the tabs are tied to the pager,
        // the tab set follows the new count.
        mFragmentAdapter.notifyDataSetChanged();
        mCategoryPager.setCurrentItem(selectedPos);
    }


    private void initTabLayout() {
        // Has no effect after initFragments, which already inserted "Topics".
        if (!categoryList.contains("Topics")) {
            categoryList.add(0, "Topics");
        }

        int size = categoryList.size();
        for (int i = 0; i < size; i++) {
            // Assumes one tab per category, matching the adapter count. The raw name "NEW" is
            // displayed as "New Images".
            mTabs.getTabAt(i).setText("NEW".equals(categoryList.get(i)) ? "New Images" : categoryList.get(i));
        }

        // The delay lets the pager and tabs settle before the selection. Nulling selectedCategory
        // makes this happen only once, not on later refreshes.
        MHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (selectedCategory != null) {
                    selectedCategory = null;
                    mTabs.getTabAt(selectedPos).select();
                }
            }
        }, 100);
    }

    private void initInnerAdList() {
        rmdAdList.clear();
        List<RmdAd> appList = BSInnerRmdManager.getInstance().newGetInnerRmdList(this);
        if (appList != null) {
            rmdAdList.addAll(appList);
        }
    }

    private RmdAd getCurrentRmdAd(int position) {
        // Returns null for an empty list or a position past the end; with 3 ads, position 3 gives
        // null.
        if (rmdAdList == null || rmdAdList.size() == 0 || rmdAdList.size() <= position) {
            return null;
        }
        return rmdAdList.get(position);
    }

    /**
     * Serves the prebuilt fragment instances from mCategoryFragments by position instead of
     * creating them in getItem.
     */
    class MyFragmentAdapter extends FragmentStatePagerAdapter {

        public MyFragmentAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return mCategoryFragments.get(position);
        }

        @Override
        public int getCount() {
            return mCategoryFragments.size();
        }
    }

    /**
     * The private constructor means MHANDLER is the only instance.
     */
    static class InterHandler extends Handler {
        private InterHandler() {
        }
    }


}
