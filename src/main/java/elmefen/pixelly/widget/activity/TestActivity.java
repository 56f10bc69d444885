/*
 * Runs a monthly daily-mission screen that fills itself only after an asynchronous network-time
 * lookup. The network time gives a "year-month" key and a day number, which are saved in SpUtil as
 * "before_years" and "before_today"; network() then creates or updates that month's mission and
 * day rows in DbManager. Without a time, the screen falls back to the saved key. updateView reads
 * the same saved values to draw month progress, the date picker and the star view. Collecting a
 * star tier lowers the day's receive count, awards coins and plays a coin animation with sound.
 */
package elmefen.pixelly.widget.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.DailyDateBean;
import elmefen.pixelly.core.model.DailyMissionBean;
import com.synotix.ui.bean.GmtTime;
import elmefen.pixelly.util.AnimUtil;
import elmefen.pixelly.util.CoinManager;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.CommonUtil;
import com.synotix.ui.listener.OnGetNetTimeListener;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.view_new.CollectStarView;
import elmefen.pixelly.view.view_new.DatePickerView;
import elmefen.pixelly.view.view_new.MonthProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TestActivity extends Activity {
    private Context mContext;
    private Resources mResources;
    private DailyMissionBean mDailyMissionBean;

    private TextView mTvYears, mTvDailyCoins, mTvGetGold;
    private TextView mTvProgreess10, mTvProgreess20, mTvProgreess30;
    private MonthProgressView mProgressMonth;
    private ProgressBar mProgressBarDaily;
    /**
     * Maximum for both progress views; the 10, 20 and 30 labels are dimmed as progress reaches
     * each one.
     */
    private final int TOTAL_MONTH_PROGRESS = 30;
    private DatePickerView mDatePicker;
    private CollectStarView mCollectStar;
    private RelativeLayout mRlGold;

    private SoundPool soundPool;
    /**
     * Sample id from the latest SoundPool load; coinsSoundPool replaces it with a fresh load each
     * time.
     */
    private int sound_collect;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        mContext = this;
        init();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Refreshed on every start so coins gained on other screens show when returning here.
        mTvDailyCoins.setText("" + CoinNumberUtil.getInstance().getCoinNumber(mContext));
    }

    @Override
    protected void onDestroy() {
        // Frees the loaded samples; coinsSoundPool must not run after this.
        if (soundPool != null) {
            soundPool.release();
        }
        super.onDestroy();
    }

    private void init() {
        mResources = mContext.getResources();

        // Up to 10 streams on the music stream; the sample loaded here is only played once
        // coinsSoundPool reloads it.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sound_collect = soundPool.load(App.getContext(), R.raw.coin, 1);

        mTvYears = (TextView) findViewById(R.id.tv_years);
        mTvDailyCoins = (TextView) findViewById(R.id.tv_daily_coins);
        mProgressMonth = (MonthProgressView) findViewById(R.id.progress_bar_month);
        mProgressBarDaily = (ProgressBar) findViewById(R.id.progress_bar_daily);
        mTvProgreess10 = (TextView) findViewById(R.id.tv_10);
        mTvProgreess20 = (TextView) findViewById(R.id.tv_20);
        mTvProgreess30 = (TextView) findViewById(R.id.tv_30);
        mDatePicker = (DatePickerView) findViewById(R.id.date_picker);
        mCollectStar = (CollectStarView) findViewById(R.id.collect_star);
        mRlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        mTvGetGold = (TextView) findViewById(R.id.tv_gold);

        mCollectStar.setOnReceiveListener(new CollectStarView.OnReceiveListener() {
            @Override
            public void receive(int star, int todayPosition) {
                // Only tiers 2, 4 and 6 count; any other value from the star view is ignored.
                if (star == 2 || star == 4 || star == 6) {
                    L.i(" receive " + star);
                    // Uses the month key and day saved by network(), so a collect acts on the day
                    // last fetched, not on the device clock.
                    String years = SpUtil.getString("before_years", "");
                    int today = SpUtil.getInt("before_today", 0);
                    DailyDateBean d = DbManager.getInstance(mContext).getDailyDateFromMonth(years, today);

                    // Tiers map to coins 2→10, 4→15, 6→20, and the tier is subtracted from the
                    // stored receive count; for example a count of 6 and tier 4 stores 2 and adds
                    // 15 coins.
                    int DateDayStar = d.getDateDayReceive();
                    if (star == 2) {
                        DateDayStar = DateDayStar - 2;
                        addGoldCoins(10);
                    } else if (star == 4) {
                        DateDayStar = DateDayStar - 4;
                        addGoldCoins(15);
                    } else if (star == 6) {
                        DateDayStar = DateDayStar - 6;
                        addGoldCoins(20);
                    }
                    DbManager.getInstance(mContext).updateDailyDayReceive(years, today, DateDayStar);

                    // Month part after the dash, for example "7" from "<year>-7", passed back to
                    // the star view with the updated record.
                    String mon = years.substring(years.indexOf("-") + 1, years.length());
                    d.setDateDayReceive(DateDayStar);
                    mCollectStar.setData(Integer.parseInt(mon), today, d);
                }
            }

            @Override
            public void click(int star) {

            }
        });

        // Asynchronous; no view is filled until the time callback runs.
        getNetworkTime();
    }

    private void getNetworkTime() {
        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(final String time) {
                // Views are touched below, so the callback is moved to the UI thread; an empty
                // time string is treated as no network.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!TextUtils.isEmpty(time)) {
                            network(time);
                        } else {
                            noNetwork();
                        }
                    }
                });
            }
        });
    }

    private void network(String time) {
        GmtTime gmtTime = CommonUtil.getGmtTime(time);
        // The month comes from MonthToInt as a number, so the key has no zero padding, for example
        // "<year>-7".
        String years = gmtTime.getYear() + "-" + StringUtil.MonthToInt(gmtTime.getMonth());
        String month = StringUtil.MonthToInt(gmtTime.getMonth()) + "";
        int today = Integer.parseInt(gmtTime.getDay());
        int dailyMission;

        // Draws counted before this month's record existed become the month's starting progress
        // and today's stars; the counter is reset only when a new month is created.
        dailyMission = SpUtil.getInt("temp_draw_number", 0);
        // Saved before any database work so updateView and the star listener read the same key and
        // day.
        SpUtil.putString("before_years", years);
        SpUtil.putInt("before_today", today);

        mDailyMissionBean = DbManager.getInstance(mContext).getDailyMissionByMonth(years);
        // First visit in a month: insert the mission row plus one day row for each calendar day.
        if (mDailyMissionBean == null) {
            DbManager.getInstance(mContext).insertDailyMissionData(years, dailyMission, today);
            SpUtil.putInt("temp_draw_number", 0);

            List<DailyDateBean> list = new ArrayList<>();
            Calendar c = Calendar.getInstance();
            // Day is set to 1 first so that setting the month cannot roll over, as a day of 31
            // would in a 30-day month.
            c.set(Calendar.DAY_OF_MONTH, 1);
            c.set(Calendar.YEAR, Integer.parseInt(gmtTime.getYear()));
            c.set(Calendar.MONTH, StringUtil.MonthToInt(gmtTime.getMonth()) - 1);
            // Days in that month, 28 to 31, which is the number of day rows inserted.
            int daysum = c.getActualMaximum(Calendar.DAY_OF_MONTH);

            for (int i = 0; i < daysum; i++) {
                DailyDateBean b = new DailyDateBean();
                b.setDateFromThatYears(years);
                b.setDateDayNumber(i + 1);
                // Only today's row receives the carried-over draws; other days start at 0.
                if (today == (i + 1)) {
                    b.setDateDayStar(dailyMission);
                } else {
                    b.setDateDayStar(0);
                }
                list.add(b);
            }

            DbManager.getInstance(mContext).insertMonthDate(list);

            // Built to match the inserted row so updateView(true) can use it without reading the
            // database again.
            mDailyMissionBean = new DailyMissionBean();
            mDailyMissionBean.setDailyMissionMonth(years);
            mDailyMissionBean.setDailyMissionMonthProgress(dailyMission);
            mDailyMissionBean.setDailyMissionToday(today);

        } else {
            // Month already exists: only the current day is updated, progress is kept.
            mDailyMissionBean.setDailyMissionToday(today);
            DbManager.getInstance(mContext).updateDailyToday(years, today);
        }

        updateView(true);

    }

    /**
     * With no saved key the screen has never had a network time, so only a toast is shown;
     * otherwise it redraws from saved data.
     */
    private void noNetwork() {
        String years = SpUtil.getString("before_years", "");
        if (TextUtils.isEmpty(years))
            ToastUtil.showShort(mContext, "network anomaly !");
        else
            updateView(false);
    }

    private void updateView(boolean isNetwork) {
        String years = SpUtil.getString("before_years", "");
        int today = SpUtil.getInt("before_today", 0);
        // For an empty key this yields "", since indexOf returns -1; the check below then returns
        // before any parsing.
        String mon = years.substring(years.indexOf("-") + 1, years.length());

        if (TextUtils.isEmpty(years) || today == 0)
            return;

        // Makes sure the month part is numeric before the parseInt calls further down.
        try {
            int m = Integer.parseInt(mon);
        } catch (Exception e) {
            return;
        }

        mTvYears.setText(years);
        // Offline, the mission is read from the database; online, the bean prepared in network()
        // is used.
        if (!isNetwork) {
            mDailyMissionBean = DbManager.getInstance(mContext).getDailyMissionByMonth(years);
        }
        if (mDailyMissionBean != null) {
            monthProgress(mDailyMissionBean.getDailyMissionMonthProgress());
        }

        List<DailyDateBean> mList = DbManager.getInstance(mContext).getDailyDateFromMonthList(years);
        if (mList != null && mList.size() > 0 && (today != 0)) {
            mDatePicker.setData(mList, today);
        }
        DailyDateBean d = DbManager.getInstance(mContext).getDailyDateFromMonth(years, today);
        // The star view is set even when the day list is empty.
        mCollectStar.setData(Integer.parseInt(mon), today, d);
    }

    private void monthProgress(int p) {
        // Negative progress leaves the views unchanged; for example p = 25 fills 25 of 30 and dims
        // the 10 and 20 labels.
        if (p < 0)
            return;
        mProgressBarDaily.setMax(TOTAL_MONTH_PROGRESS);
        mProgressBarDaily.setProgress(p);
        mProgressMonth.setProgress(TOTAL_MONTH_PROGRESS, p);

        if (p >= 10) {
            mTvProgreess10.setTextColor(mResources.getColor(R.color.color_999999));
        }
        if (p >= 20) {
            mTvProgreess20.setTextColor(mResources.getColor(R.color.color_999999));
        }
        if (p >= 30) {
            mTvProgreess30.setTextColor(mResources.getColor(R.color.color_999999));
        }
    }

    /*添加金币大小动画，需要的参数为金币数量*/
    public void addGoldCoins(int number) {
        // Shows the "+number" animation first, then credits the coins and refreshes the balance
        // text.
        goldCoinsPurchasedDialog(number);
        CoinManager.addCoins(number);
        mTvDailyCoins.setText("" + CoinNumberUtil.getInstance().getCoinNumber(mContext));
    }

    /*获得金币提示弹窗*/
    private void goldCoinsPurchasedDialog(int number) {
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + number);
        // Callbacks are registered on the AnimUtil instance before starting, so the sound starts
        // with the animation and the overlay hides when it stops.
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

    /*金币音频*/
    private void coinsSoundPool() {
        // Reloads the coin sample and plays it once loading completes, at 0.3 volume on both
        // channels, priority 1, no loop, normal rate.
        sound_collect = soundPool.load(App.getContext(), R.raw.coin, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sound_collect, 0.3f, 0.3f, 1, 0, 1);
            }
        });
    }
}
