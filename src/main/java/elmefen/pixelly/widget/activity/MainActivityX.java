/*
 * Hosts the app's main screen: four tab pages in a non-swiping pager, switched by taps on a bottom
 * bar whose icons follow the selected page. initView sets up sounds, billing callbacks, ads, the
 * privacy prompt and a possible resume of an unfinished drawing, then seeds the database from a
 * bundled asset on a worker thread; initData builds the pages and initEvent wires the listeners.
 * Weekly content is fetched through getFreeData, stored once per week name, kept in mWeeklyBean
 * and pushed to the first page through a shared handler. Coin rewards show an animated banner with
 * a sound and are persisted.
 */
package elmefen.pixelly.widget.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.JourneyBean;
import elmefen.pixelly.core.model.JourneyDrawBean;
import elmefen.pixelly.core.model.JourneyModel;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.AdUtil;
import elmefen.pixelly.util.AnimUtil;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CommonUtil;
import elmefen.pixelly.util.GoogleBillingUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.WeeklyDataManager;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.view.anim.NoScrollViewPager;
import elmefen.pixelly.view.dialog.DialogHelper;
import elmefen.pixelly.view.dialog.PrivacyPolicyDialog;
import elmefen.pixelly.widget.fragment.CategoryFragment;
import elmefen.pixelly.widget.fragment.DailyFragment;
import elmefen.pixelly.widget.fragment.JourneyFragment;
import elmefen.pixelly.widget.fragment.PersonalCenterFragment;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.synotix.ui.BSActivity;
import com.synotix.ui.BSPvtePlcyManager;
import com.synotix.ui.BSRateManager;
import com.synotix.ui.BSTrackManager;
import com.synotix.ui.bean.PvtPcyDialogDetail;
import com.synotix.ui.bean.RateDialogDetail;
import com.synotix.ui.listener.GetRateDialogListener;
import com.google.gson.Gson;
import com.kkzap.lib.ExitListener;
import com.kkzap.lib.SDKAgent;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * 主页面
 */
public class MainActivityX extends BSActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, EasyPermissions.PermissionCallbacks {

    /**
     * Shared by every instance, because it is static; the weekly update methods post through it so
     * fragment calls run as later messages on its looper, not inline in the data callback.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();
    private Context mContext;
    private NoScrollViewPager mViewPager;

    private RelativeLayout mRlGold;
    private TextView mTvGetGold;
    private SoundPool soundPool;//音效池
    private int sound_collect;//金币音效


    /**
     * Current weekly entry: a downloaded one, the latest stored one, or a placeholder whose
     * describe text is "week_none" when none could be fetched.
     */
    private WeeklyBean mWeeklyBean;
    private LinearLayout mLibLayout;
    private LinearLayout mJourneyLayout;
    private LinearLayout mWrokLayout;
    private LinearLayout mDailyLayout;
    private ImageView mLibIcon;
    private ImageView mJourneyIcon;
    private ImageView mWorkIcon;
    private ImageView mDailyIcon;
    /**
     * Holds the pages in tab order (library, journey, my work, daily). Callers cast index 0 and
     * index 2 to their fragment types, so the order here must match initTab.
     */
    private Fragment[] mFragments;
    /**
     * Each billing listener is created once with the activity and handed to the billing helper in
     * initView.
     */
    private MyOnQueryFinishedListener mOnQueryFinishedListener = new MyOnQueryFinishedListener();
    private MyOnStartSetupFinishedListener mOnStartSetupFinishedListener = new MyOnStartSetupFinishedListener();

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
        // SaveTypeDialog (the save and share of the works' dialog) waits for this result.
        if (requestCode == 2) {
            // The broadcast receives true only when at least one result came back and the first
            // one was granted; an empty result counts as denied.
            BroadcastUtil.getInstance().ReadAndWritePermissions(this, grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
        }
    }

    @Override
    public void initView() {
        getWindow().setBackgroundDrawable(null);
        mContext = this;
        mRlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        mTvGetGold = (TextView) findViewById(R.id.tv_gold);
        //加载音效池，第一个参数表示最多能容纳多少个音效文件，第二个参数设置音效的类型，第三个参数源质量
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        //音效轨道池，加载音效资源
        sound_collect = soundPool.load(App.getContext(), R.raw.coin, 1);
        //监听退出广告显示
        if (getIntent().getBooleanExtra("finish_ad", false)) {
            SDKAgent.showInterstitial("n_finish");
        }

        // A default of -1 means the key was never written, so the first launch time is stored once
        // and never overwritten by later launches.
        if (SpUtil.getLong("first_open_app", -1) == -1) {
            SpUtil.putLong("first_open_app", System.currentTimeMillis());
        }

        // Listeners are attached before build so the billing helper has them when its setup and
        // query finish.
        GoogleBillingUtil.getInstance()
                .setOnStartSetupFinishedListener(mOnStartSetupFinishedListener)
                .setOnQueryFinishedListener(mOnQueryFinishedListener)
                .build();

        //创建代表金币的数据库字段
        DbManager.getInstance(mContext).addCoinNumber("coin", 0);
        //读取主页的viewpager
        mViewPager = (NoScrollViewPager) findViewById(R.id.main_pager);
        // Swiping is turned off, so pages change only through setCurrentItem from the tab bar,
        // gotoDaily or code.
        mViewPager.setNoScroll(true);
        mLibIcon = (ImageView) findViewById(R.id.icon_library);
        mJourneyIcon = (ImageView) findViewById(R.id.icon_journey);
        mWorkIcon = (ImageView) findViewById(R.id.icon_mywork);
        mDailyIcon = (ImageView) findViewById(R.id.icon_daily);
        mLibLayout = (LinearLayout) findViewById(R.id.library_layout);
        mJourneyLayout = (LinearLayout) findViewById(R.id.journey_layout);
        mWrokLayout = (LinearLayout) findViewById(R.id.mywork_layout);
        mDailyLayout = (LinearLayout) findViewById(R.id.daily_layout);
        //进入页面更新广告
        SDKAgent.onLoadAds(this);
        //显示隐私政策
        privacyPolicy();
        //查看用户最后的绘图画面状态
        if (SpUtil.getBoolean("user_leave_hint", false)) {
            String mUserInfo = SpUtil.getString("user_leave_state");
            if (!TextUtils.isEmpty(mUserInfo)) {
                String[] info_temp = mUserInfo.split("\\|");
                if (info_temp != null) {
                    String id = info_temp[0];
                    if (!TextUtils.isEmpty(id)) {
                        boolean isSrc = !MenuUtil.isSdImageExist(id);
                        String path = isSrc ? id : DailyUpdateManager.DOWNLOAD_PATH_UNZIP + id + ".png";

                        byte[] bitmap = ImageJiami.getImageBytesArray(this, path, isSrc);
                        if (bitmap != null) {
                            Intent intent = new Intent(this, ColorActivity.class);
                            intent.putExtra("beginnerGuide", true);
                            intent.putExtra("id", id);
                            intent.putExtra("bitmap", bitmap);
                            startActivity(intent);
                        }
                    }
                }
            }
        }
        //初始化数据库
        readJsonData();
    }

    @Override
    public void initData() {
        // Pages must exist before initEvent adds the page listener, and before any cast on
        // mFragments.
        initTab();
    }

    @Override
    public void initEvent() {
        mViewPager.addOnPageChangeListener(this);
        mLibLayout.setOnClickListener(this);
        mJourneyLayout.setOnClickListener(this);
        mWrokLayout.setOnClickListener(this);
        mDailyLayout.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each tab layout maps to a fixed page index that matches mFragments. The false argument
        // switches pages without a scroll animation.
        switch (id) {
            case R.id.library_layout:
                mViewPager.setCurrentItem(0, false);
                break;
            case R.id.journey_layout:
                mViewPager.setCurrentItem(1, false);
                break;
            case R.id.mywork_layout:
                mViewPager.setCurrentItem(2, false);
                break;
            case R.id.daily_layout:
                mViewPager.setCurrentItem(3, false);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean needHomeAd() {
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        L.i("  onPageScrolled  " + position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        L.i("  onPageScrollStateChanged  " + state);
    }

    @Override
    public void onPageSelected(final int position) {
        // The tab icons are changed in a posted runnable rather than inline.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                changeSelectedTab(position);
            }
        });

        //更新当前数据
        if (position == 0) {
            updateLibraryFragmentWeek();
        }
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_main_x_content;
    }

    @Override
    public void onResume() {
        //统计
        BSTrackManager.getInstance().mainTrackResume(this);
        // The flag is consumed once: the pager jumps to the daily page and the flag is cleared, so
        // later resumes stay on the current page.
        if (SpUtil.getBoolean("go_to_daily", false)) {
            gotoDaily();
            SpUtil.putBoolean("go_to_daily", false);
        }

        super.onResume();
    }

    @Override
    public void onDestroy() {
        // Frees the sound pool loaded in initView; no coin sound can play after this.
        soundPool.release();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // super.onBackPressed is not called, so Back never closes the activity by itself. Only the
        // exit dialog's onExit leaves the app, and onNo keeps the user on this screen.
        SDKAgent.showExit(this, new ExitListener() {
            @Override
            public void onExit() {
                SDKAgent.exit(MainActivityX.this);
            }

            @Override
            public void onNo() {

            }
        });
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> list) {
        // 145 is the request code used by requestPermission, so only that request reaches the
        // photo flow on the my work page.
        if (requestCode == 145) {
            Log.d("test__", "請求成功");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((PersonalCenterFragment) mFragments[2]).goTakePhoto(true);
                }
            });
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> list) {
        if (requestCode == 145) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((PersonalCenterFragment) mFragments[2]).goTakePhoto(false);
                }
            });
        }
    }

    public void requestPermission() {
        Log.d("test__", "點擊相機");
        String[] perms = {Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA};
        // When both permissions are already held, the photo flow starts at once and no dialog
        // appears; otherwise the grant or denial arrives later through onPermissionsGranted or
        // onPermissionsDenied with code 145.
        if (EasyPermissions.hasPermissions(this, perms)) {
            Log.d("test__", "有權限");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ((PersonalCenterFragment) mFragments[2]).goTakePhoto(true);
                }
            });
        } else {
            Log.d("test__", "請求權限");
            EasyPermissions.requestPermissions(this, "request permission",
                    145, perms);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result is first passed to the app-wide callback manager. Request code 50 also
        // calls AdUtil.finishAd.
        App.sCallbackManager.onActivityResult(requestCode, resultCode, data);
        if (50 == requestCode) {
            AdUtil.finishAd();
        }
    }

    //back to daily
    public void gotoDaily() {
        // Page 3 is the daily tab, the same index the daily layout selects in onClick.
        mViewPager.setCurrentItem(3, false);
    }

    /**
     * 更新当前周
     */
    public void updateLibraryFragmentWeek() {
        // Any exception from the cast or the fragment call is caught and printed, so an update
        // that comes too early only logs.
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ((CategoryFragment) mFragments[0]).notifyUpdate(mWeeklyBean);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * 更新时间
     */
    public void updateWeekCountTime() {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // outTime is the weekly end time minus the current time after both go through
                    // the GMT helpers. The timer starts only when outTime is above zero and no
                    // more than allTime. For example, an end 3,600,000 ms away starts a one-hour
                    // countdown, while an ended week (0 or below) or a gap above allTime starts
                    // nothing.
                    long allTime = 604800000L;
                    long outTime = mWeeklyBean.getEndTime() - CommonUtil.getStampByGmtTime(CommonUtil.getGmtTime(DailyUpdateManager.getInstance().getCurrentTime()));
                    if (outTime <= 0 || outTime > allTime) {
                        return;
                    }
                    ((CategoryFragment) mFragments[0]).startWeekTimer(outTime);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public long getWeeklyCounterTime() {
        try {
            // Returns -1 when the library page is missing or its call throws, so callers must
            // treat -1 as "no value".
            return ((CategoryFragment) mFragments[0]).getWeeklyCounterTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    public void updateWeekFragmentWeek() {
        // A placeholder entry marked "week_none" stops the method before anything is posted.
        if (mWeeklyBean != null && "week_none".equals(mWeeklyBean.getWeeklyDescribe())) {
            return;
        }
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {

            }
        });
    }


    public void getFreeData() {
        Logutils.e("getFreeData");
        // The listener sets mWeeklyBean on every path. An empty or null list and an error give the
        // "week_none" placeholder; a null response falls back to the latest week in the database;
        // a normal list is saved, its first entry is kept, and then the countdown and the library
        // page are updated.
        WeeklyDataManager.getInstance().getWeeklyByTime(this, 0, 0, new WeeklyDataManager.WeeklyDataListener() {
            @Override
            public void weeklyData(List<WeeklyBean> weeklyBeanList) {
                if (weeklyBeanList == null || weeklyBeanList.size() == 0) {
                    mWeeklyBean = new WeeklyBean();
                    mWeeklyBean.setWeeklyDescribe("week_none");
                    return;
                }
                // Saving comes before the field is set, so the database holds the week before the
                // page is told about it.
                saveWeeklyData(weeklyBeanList);
                mWeeklyBean = weeklyBeanList.get(0);
                updateWeekCountTime();
                updateLibraryFragmentWeek();
            }

            @Override
            public void weeklyError() {
                mWeeklyBean = new WeeklyBean();
                mWeeklyBean.setWeeklyDescribe("week_none");
            }

            @Override
            public void weeklyNull() {
                mWeeklyBean = DbManager.getInstance(MainActivityX.this).queryLatestWeek();
            }
        });
    }

    public void saveWeeklyData(List<WeeklyBean> weeklyBeanList) {
        if (weeklyBeanList == null || weeklyBeanList.size() == 0) {
            return;
        }
        // Only the first entry of the list is stored; later entries are ignored.
        WeeklyBean bean = weeklyBeanList.get(0);
        Logutils.e("Splash 周更新数据保存数据库 ");
        //更新数据入库
        boolean isExist = DbManager.getInstance(App.getContext()).isWeekName(TextUtils.isEmpty(bean.getName()) ? bean.getWeeklyName() : bean.getName());
        if (!isExist) {
            L.i("  +++++++++++  周更新数据保存数据库 " + bean.getWeeklyName());
            // At most one row is written per call, so a week that is already stored is never
            // inserted twice.
            SQLiteDatabase sqLiteDatabase = DbManager.getInstance(App.getContext()).getHelper().getWritableDatabase();
            sqLiteDatabase.beginTransaction();
            sqLiteDatabase.execSQL("insert into weekly_table" +
                    "(weekly_name,weekly_bgimg,weekly_bgurl,weekly_start,weekly_end," +
                    "weekly_inserttime,weekly_fileid," +
                    "weekly_bgcolor,weekly_unitprice) " +
                    "values(?,?,?,?,?,?,?,?,?)",
                    new Object[]{
                            String.valueOf(bean.getWeeklyName()),
                            String.valueOf(bean.getBgimg()),
                            String.valueOf(bean.getBgUrl()),
                            bean.getStartTime(),
                            bean.getEndTime(),
                            bean.getDataInsertTime(),
                            String.valueOf(bean.getWeeklyFileId()),
                            String.valueOf(bean.getBgcolor()),
                            bean.getUnitprice()});
            sqLiteDatabase.setTransactionSuccessful();
            sqLiteDatabase.endTransaction();
        }
    }

    /**
     * 初始化Tab页
     */
    private void initTab() {
        CategoryFragment libraryFragment = new CategoryFragment();
        PersonalCenterFragment personalCenterFragment = new PersonalCenterFragment();
        // The fragment array and the adapter read from the same array, so getItem(i) returns
        // exactly the instance the casts elsewhere use.
        mFragments = new Fragment[]{libraryFragment, new JourneyFragment(), personalCenterFragment, new DailyFragment()};
        mViewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return mFragments[position];
            }

            @Override
            public int getCount() {
                return mFragments.length;
            }
        });


        mViewPager.setCurrentItem(0);
        //缓存页面数量
        mViewPager.setOffscreenPageLimit(4);

    }

    private void changeSelectedTab(int index) {

        // Exactly one icon shows its selected image, the one whose tab index equals the selected
        // page; an index outside 0 to 3 leaves all four unselected.
        mLibIcon.setImageResource(index == 0 ? R.mipmap.icon_menu_home_selected : R.mipmap.icon_menu_home);
        mJourneyIcon.setImageResource(index == 1 ? R.mipmap.icon_menu_journey_selected : R.mipmap.icon_menu_journey);
        mWorkIcon.setImageResource(index == 2 ? R.mipmap.icon_menu_mywork_selected : R.mipmap.icon_menu_mywork);
        mDailyIcon.setImageResource(index == 3 ? R.mipmap.icon_menu_task_selected : R.mipmap.icon_menu_task);
    }

    private void rate(final int code) {
        L.i("  getRateDialogListener " + code);
        BSRateManager.getInstance().getCtlRate(code, new GetRateDialogListener() {
            @Override
            public void getRateDialogListener(RateDialogDetail rateDlgDetail) {
                L.i("  getRateDialogListener " + (rateDlgDetail == null ? null : rateDlgDetail.getType()));
                if (rateDlgDetail == null) {
                    return;
                }
                if (rateDlgDetail.getType().equals(BSRateManager.RateType.Requst)) {

                    DialogHelper.showLikeOurGame(getFragmentManager(), 2, code);

                } else if (rateDlgDetail.getType().equals(BSRateManager.RateType.Collect)) {
                    DialogHelper.showLikeOurGame(getFragmentManager(), 1, code);
                } else if (rateDlgDetail.getType().equals(BSRateManager.RateType.Filter)) {
                    DialogHelper.showRate(getFragmentManager(), new DialogHelper.OnRateListener() {
                        @Override
                        public void rate(int star) {
                            BSRateManager.getInstance().clickRateStar(mContext, star, code, "support@studio.example");
                        }
                    });

                }
            }
        });

    }

    private void privacyPolicy() {
        L.i("  隐私政策 ");
        // Displaying the dialog is handled by the privacy policy manager, with the app icon
        // resource and this activity as arguments.
        BSPvtePlcyManager.getInstance().newShowPvtPcyDialog(R.mipmap.icon, this);

    }


    private void showPrivacyPolicy(String title, String left, String right, final PvtPcyDialogDetail pvtPcyDialogDetail) {
        new PrivacyPolicyDialog(mContext, title, left, right, new PrivacyPolicyDialog.OnPrivacyListener() {
            @Override
            public void agree() {
                BSPvtePlcyManager.getInstance().clickAgree(mContext);
            }

            @Override
            public void disagree() {
                L.i("  隐私政策 disagree");
                PvtPcyDialogDetail pvtPcy = BSPvtePlcyManager.getInstance().clickDisagree(mContext, pvtPcyDialogDetail);
                if (pvtPcy == null) {
                    L.i(" 隐私政策  pvtPcy == null ");
                    return;
                }
                Logutils.e("pvtPcyDialogDetail=" + pvtPcyDialogDetail.toString());
                showPrivacyPolicy(pvtPcy.getTitle(), pvtPcy.getLeftBtn(), pvtPcy.getRightBtn(), pvtPcy);
            }

            @Override
            public void privacyPolicy() {
                BSPvtePlcyManager.getInstance().clickPrivate(mContext);
            }
        });
    }

    public void addGoldCoins(int GoldCoins) {
        // The banner starts before the coins are stored; CoinManager.addCoins keeps the count.
        goldCoinsPurchasedDialog(GoldCoins);
        //得到的金币保存到数据库
        CoinManager.addCoins(GoldCoins);
    }


    //金币dialog
    public void goldCoinsPurchasedDialog(int GoldCoins) {
        // The banner becomes visible before the animation and is hidden again only by the stopAnim
        // callback.
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + GoldCoins);
        // The listener is set on the shared AnimUtil instance before the animation starts, so
        // startAnim plays the coin sound and stopAnim hides the banner for this run.
        AnimUtil.getInstance().setOnStopAnimListener(new AnimUtil.OnStopAnimListener() {
            @Override
            public void startAnim() {
                coinsSoundPool();
            }

            @Override
            public void stopAnim() {
                mRlGold.setVisibility(View.GONE);
            }
        });
        AnimUtil.getInstance().startGoldAnim(mRlGold);
    }

    //获得音效池
    private void coinsSoundPool() {
        //音效轨道池，加载音效资源
        sound_collect = soundPool.load(App.getContext(), R.raw.coin, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                //播放音乐，第一个参数为正常显示的音乐重音，
                // 第二个参数为即将消失的音乐重音，0为静音,
                // 第三个参数为优先级0为最低，第五个参数为播放比率，范围0.5到2，通常为1表示正常比率
                soundPool.play(sound_collect, 0.3f, 0.3f, 1, 0, 1);
            }
        });
    }

    //读取json
    private void readJsonData() {
        // A single-thread executor runs the one task, and shutdown right after lets that task
        // finish but accepts no more work, so the thread ends once the inserts are done.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                String jsonData = getJson("journey.json", getApplicationContext());
                Gson gson = new Gson();
                JourneyModel jourBean = gson.fromJson(jsonData, JourneyModel.class);
                // All inserts share one transaction that is marked successful only after the loop,
                // so the rows are committed together.
                if (jourBean != null && jourBean.getJourney() != null && jourBean.getJourney().size() > 0) {//有旅程数据
                    SQLiteDatabase sqLiteDatabase = DbManager.getInstance(mContext).getHelper().getWritableDatabase();
                    sqLiteDatabase.beginTransaction();
                    for (int i = 0; i < jourBean.getJourney().size(); i++) {
                        JourneyBean jouruney = jourBean.getJourney().get(i);
                        List<JourneyDrawBean> draw = jouruney.getDraw();
                        if (jouruney == null || draw == null) {
                            continue;
                        }
                        L.i(" 开始插入 -- " + jouruney.getName());
                        // Journeys are keyed by name: one already in the table is skipped
                        // entirely, with its draw rows, so running this at every launch adds only
                        // journeys that are new in the asset.
                        boolean isExist = DbManager.getInstance(mContext).isJourneyExist(jouruney.getName());
                        if (!isExist) {
                            sqLiteDatabase.execSQL("insert into journey_table" +
                                    "(" +
                                    "journey_name," +
                                    "journey_topicimg" +
                                    ") " +
                                    "values(?,?)",
                                    new Object[]{
                                            String.valueOf(jouruney.getName()),
                                            String.valueOf(jouruney.getTopicImg())});
                            for (int j = 0; j < draw.size(); j++) {
                                L.i(" 插入数据 -- " + draw.get(j).getBgImg());
                                // Each draw adds one row under the journey's name, with nine
                                // values in the order of the numbered column list.
                                sqLiteDatabase.execSQL("insert into journey_data_table" +
                                        "(" +
                                        "journey_data_name," +   //0
                                        "journey_bg_img," +   //1
                                        "journey_bg_img_distance," +   //2
                                        "journey_draw_img," +   //3
                                        "jouney_w," +   //4
                                        "jouney_h," + //5
                                        "journey_move_to_left," + //6
                                        "journey_move_to_up," + //7
                                        "journey_unlock" +  //8
                                        ") " +
                                        "values(?,?,?,?,?,?,?,?,?)",
                                        new Object[]{
                                                String.valueOf(jouruney.getName()),
                                                String.valueOf(draw.get(j).getBgImg()),
                                                draw.get(j).getBgImgDistance(),
                                                String.valueOf(draw.get(j).getDrawImg()),
                                                draw.get(j).getWidth(),
                                                draw.get(j).getHeight(),
                                                draw.get(j).getMoveToLeft(),
                                                draw.get(j).getMoveToUp(),
                                                draw.get(j).getUnlock()});
                                // Each draw also gets a level row whose name is the literal
                                // 'journey', with complete and collection both '0', and whose
                                // image level is the draw's image name.
                                sqLiteDatabase.execSQL("insert into image_level_table" +
                                        "(" +
                                        "image_name," +
                                        "image_complete," +
                                        "image_collection," +
                                        "image_level" +
                                        ") " +
                                        "values(" +
                                        "'journey'," +  //0
                                        "'0'," + //1
                                        "'0'," +  //2
                                        "?" +  //3
                                        ")",
                                        new Object[]{String.valueOf(draw.get(j).getDrawImg())});
                            }
                        }
                    }
                    sqLiteDatabase.setTransactionSuccessful();
                    sqLiteDatabase.endTransaction();
                }
            }
        });
        executor.shutdown();

    }

    /**
     * Lines are joined with no separator, which keeps JSON valid because line breaks are only
     * whitespace there. If opening or reading fails, the exception is printed and whatever was
     * read so far, possibly an empty string, is returned.
     */
    public String getJson(String fileName, Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        try {
            AssetManager assetManager = context.getAssets();
            try (BufferedReader bf = new BufferedReader(new InputStreamReader(
                    assetManager.open(fileName)))) {
                String line;
                while ((line = bf.readLine()) != null) {
                    stringBuilder.append(line);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    //得到订阅
    class MyOnQueryFinishedListener implements GoogleBillingUtil.OnQueryFinishedListener {

        private MyOnQueryFinishedListener() {
        }

        @Override
        public void onQuerySuccess(List<SkuDetails> skuDetails) {
            // A count of -1 or below leaves the stored subscription state unchanged. Zero stores
            // subscribe_type 0. A positive count checks each purchase against the four listed
            // SKUs.
            int count = GoogleBillingUtil.getInstance().getPurchasesSizeSubs();
            if (count <= -1) {
                return;
            } else if (count == 0) {//没有订阅

                SpUtil.putInt("subscribe_type", 0);
                return;
            }
            List<Purchase> purchases = GoogleBillingUtil.getInstance().queryPurchasesSubs();

            // Any of the four SKUs sets subscribe_type to 1, and only the first one also sets
            // remove_ad. If no purchase matches, subscribe_type keeps its earlier value.
            for (int i = 0; i < purchases.size(); i++) {
                if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription79.99")) {
                    SpUtil.putInt("subscribe_type", 1);
                    SpUtil.putBoolean("remove_ad", true);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription13.99")) {
                    SpUtil.putInt("subscribe_type", 1);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.subscription4.99")) {
                    SpUtil.putInt("subscribe_type", 1);
                } else if (purchases.get(i).getSku().equals("g7_tmab1804001.subscriptiontry4.99")) {
                    SpUtil.putInt("subscribe_type", 1);
                }

            }
        }

        @Override
        public void onQueryFail(int responseCode) {

        }

        @Override
        public void onQueryError() {

        }
    }

    /**
     * All three setup callbacks are empty, so setup results only matter through the query
     * listener.
     */
    class MyOnStartSetupFinishedListener implements GoogleBillingUtil.OnStartSetupFinishedListener {

        private MyOnStartSetupFinishedListener() {
        }

        @Override
        public void onSetupSuccess() {

        }

        @Override
        public void onSetupFail(int responseCode) {

        }

        @Override
        public void onSetupError() {

        }
    }

    /**
     * Adds nothing to Handler; it exists so MHANDLER has its own type, and the no-argument super
     * constructor binds it to the looper of the thread that creates it.
     */
    static class InteralHandler extends Handler {

        private InteralHandler() {
            super();
        }

    }

}
