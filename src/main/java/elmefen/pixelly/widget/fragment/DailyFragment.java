/*
 * Runs a daily star-collection screen that turns each day's stars into coins and monthly progress.
 * init binds the views and asks for network time. On success, network() stores the year-month key
 * and day number under "before_years" and "before_today", creates the month's database rows if
 * they are missing, and calls updateView. Every later step reads the day back from those
 * preferences, including onResumeLazy, noNetwork and autoReceive. Tapping the star view calls
 * autoReceive, which pays the day's star tiers and adds month progress. monthProgress then pays
 * any month milestone bonus that is now due.
 */
package elmefen.pixelly.widget.fragment;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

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
import elmefen.pixelly.view.view_new.MonthProgressTextView;
import elmefen.pixelly.view.view_new.MonthProgressView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DailyFragment extends IBaseFragment {
    private DatePickerView mDatePicker;
    private TextView mTvYears;
    private TextView mTvDailyCoins;
    private MonthProgressView mProgressMonth;
    private ProgressBar mProgressBarDaily;
    private CollectStarView mCollectStar;
    private TextView mTvStarNum;
    private LinearLayout mLlTop;
    private Context mContext;
    private DailyMissionBean mDailyMissionBean;
    private SoundPool soundPool;
    private int sound_collect;
    private RelativeLayout mRlGold;
    private TextView mTvGetGold;
    private MonthProgressTextView mProgressMonthText;


    //月总进度，根据当月天数*3
    private int TOTAL_MONTH_PROGRESS = 30;

    /**
     * One handler shared by every instance, used only to delay the coin award in autoReceive. The
     * no-argument Handler constructor binds it to the looper of the thread that first loads this
     * class.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();

    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

    /**
     * Blocks a second claim while one is running, since repeated taps on the star view each call
     * autoReceive.
     */
    private boolean mSingleIsGeting = false;//防止自动领取重复领取
    private final Object mSingleObject = new Object();

    @Override
    public void onCreateViewLazy(Bundle savedInstanceState) {
        super.onCreateViewLazy(savedInstanceState);
        // The layout must be set before init, because init finds every view by id.
        setContentView(R.layout.fragment_daily);
        init();
    }


    @Override
    public void onResumeLazy() {
        super.onResumeLazy();
        // Refreshes the coin total on each resume; updateView(false) reloads month data from the
        // database for the last stored day, so the screen still fills without a new network time.
        mTvDailyCoins.setText("" + CoinNumberUtil.getInstance().getCoinNumber(mContext));
        updateView(false);
    }


    @Override
    public void onPauseLazy() {
        super.onPauseLazy();
    }

    @Override
    public void onDestroyViewLazy() {
        super.onDestroyViewLazy();
        // The pool is created in init; releasing it frees its loaded samples when the view goes
        // away.
        if (soundPool != null) {
            soundPool.release();
        }
    }

    private void init() {
        mContext = getActivity();
        // The pool plays up to 10 streams on the music stream, and the coin sample is loaded here
        // ahead of use.
        soundPool = new SoundPool(10, AudioManager.STREAM_MUSIC, 0);
        sound_collect = soundPool.load(App.getContext(), R.raw.coin, 1);
        mTvYears = (TextView) findViewById(R.id.tv_years);
        mTvDailyCoins = (TextView) findViewById(R.id.tv_daily_coins);
        mProgressMonth = (MonthProgressView) findViewById(R.id.progress_bar_month);
        mProgressMonthText = (MonthProgressTextView) findViewById(R.id.progress_bar_month_text);
        mProgressBarDaily = (ProgressBar) findViewById(R.id.progress_bar_daily);
        mDatePicker = (DatePickerView) findViewById(R.id.date_picker);
        mCollectStar = (CollectStarView) findViewById(R.id.collect_star);
        mTvStarNum = (TextView) findViewById(R.id.tv_star_num);

        mRlGold = (RelativeLayout) findViewById(R.id.rl_gold);
        mTvGetGold = (TextView) findViewById(R.id.tv_gold);
        mLlTop = (LinearLayout) findViewById(R.id.ll_top);
        // Tapping the top bar only replays the star scale animation; it does not claim anything.
        mLlTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCollectStar.startScaleAnimation();
            }
        });
        // Only the click callback acts here; it starts a claim for the current stored day.
        mCollectStar.setOnReceiveListener(new CollectStarView.OnReceiveListener() {
            @Override
            public void click(int dailyDay) {
                autoReceive();
            }

            @Override
            public void receive(int dailyDay, int dailyMonth) {

            }
        });

        // The day shown comes from network time, not the device clock; the result comes back
        // through a listener and is moved to the UI thread.
        getNetworkTime();


    }

    /**
     * 自动领取今天所有可领取的星星奖励，并增加月进度
     */
    private void autoReceive() {
        // The check is synchronized, but the flag is set after the block.
        synchronized (mSingleObject) {
            if (mSingleIsGeting) {
                return;
            }
        }

        mSingleIsGeting = true;

        int gold = 0;//领取的金币数量
        // Uses the day saved by network(), so a claim always applies to the last day the network
        // reported.
        String years = SpUtil.getString("before_years", "");
        int today = SpUtil.getInt("before_today", 0);


        DailyDateBean monthData = DbManager.getInstance(mContext).getDailyDateFromMonth(years, today);
        //已领取星星数 也是消费用
        int dateDayReceive = monthData.getDateDayReceive();
        // Above 6 means all three tiers (1, 4 and 6 stars) are paid, so nothing is left to claim.
        if (dateDayReceive > 6) {//100 %，不做任务行为
            return;
        }
        int dateDayStar = monthData.getDateDayStar();
        int addMonthProgress = 0;

        int haveReceive = 0;//月进度最终消费

        // Tier one: the first star pays 10 coins and one progress point, and uses up one star.
        if (dateDayReceive <= 0 && dateDayStar >= 1) {
            gold += 10;
            addMonthProgress = 1;
            haveReceive = 1;
        }


        // Tier two at 4 stars pays 30 coins. Example: with 1 already used and 5 stars, gold is 0
        // here, so haveReceive 3 brings the used count to 4 with 1 point. With 0 used, tier one
        // also ran, so the total is 4 used and 2 points.
        if (dateDayReceive < 4 && dateDayStar >= 4) {
            if (gold == 0) {//前面领取了，这部分算1个进度
                addMonthProgress = 1;
                haveReceive = 3;
            } else {
                addMonthProgress = 2;
                haveReceive = 4;
            }
            gold += 30;

        }


        // Tier three at 6 stars pays 50 coins. Example: from 0 used, gold is 40 after both earlier
        // tiers, so 6 used and 3 points. From 1 used, gold is 30, so 1+5=6 and 2 points. From 4
        // used, gold is 0, so 4+2=6 and 1 point. A day gives at most 3 points.
        if (dateDayReceive < 6 && dateDayStar >= 6) {
            if (gold == 0) {//前面领取了，这部分算1个进度
                addMonthProgress = 1;
                haveReceive = 2;
            } else if (gold == 40) {
                addMonthProgress = 3;//直接加3
                haveReceive = 6;
            } else {
                addMonthProgress = 2;//上4天领取了，这部分算2个进度
                haveReceive = 5;
            }
            gold += 50;

        }

        L.i(" todaytoday" +
                "  领取金币数 " + gold +
                "  消耗  " + (dateDayReceive + haveReceive) +
                "   月进度增加  " + addMonthProgress +
                "");
        // No tier is due, so the flag is cleared and nothing is written.
        if (gold <= 0) {
            mSingleIsGeting = false;
            return;
        }

        // The new used count is saved before the animation, so a later tap reads the updated
        // value.
        DbManager.getInstance(mContext).updateDailyDayReceive(years, today, dateDayReceive + haveReceive);

        mCollectStar.startMoveAnimation();

        DailyMissionBean dailyMissionBean = DbManager.getInstance(mContext).getDailyMissionByMonth(years);
        int progress = dailyMissionBean.getDailyMissionMonthProgress();
        int progressAdd = addMonthProgress;
        dailyMissionBean.setDailyMissionMonthProgress(progress + progressAdd);
        // Adds this claim's points (1 to 3) to the stored month progress and writes the total
        // back.
        DbManager.getInstance(mContext).updateDailyMonthProgress(years, dailyMissionBean.getDailyMissionMonthProgress());

        // Updates the month bars and may pay a milestone bonus at once, before the delayed tier
        // coins.
        monthProgress(dailyMissionBean);
        final int gold2 = gold;
        final int receiveTotal = dateDayReceive + haveReceive;
        // After one second the star view is redrawn with the new used count and the tier coins are
        // added, so startMoveAnimation plays first.
        MHANDLER.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The month number is the text after the dash in the year-month key.
                String monthStr = years.substring(years.indexOf("-") + 1, years.length());
                monthData.setDateDayReceive(receiveTotal);
                //领取金币
                mCollectStar.setData(Integer.parseInt(monthStr), today, monthData);
                DailyFragment.this.addGoldCoins(gold2);
            }
        }, 1000);


        mSingleIsGeting = false;
    }

    private void getNetworkTime() {
        L.i(" 开始获取网络时间 ");
        CommonUtil.getPostmanTime(new OnGetNetTimeListener() {
            @Override
            public void onGetNetTime(String now) {
                // The callback can arrive after the fragment has left its activity; without an
                // activity there is no UI thread to post to.
                if (DailyFragment.this.getActivity() == null) {
                    return;
                }
                DailyFragment.this.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // An empty time string counts as failure and falls back to the stored day.
                        if (!TextUtils.isEmpty(now)) {
                            L.i(" 获取成功 " + now);
                            network(now);
                        } else {
                            L.i(" 获取失败 ");
                            noNetwork();
                        }
                    }
                });

            }
        });
    }


    private void network(String nowTime) {
        GmtTime gmtTime = CommonUtil.getGmtTime(nowTime);
        // The key is the year, a dash and the month number from StringUtil.MonthToInt; it names
        // the month's rows in DbManager.
        String years = gmtTime.getYear() + "-" + StringUtil.MonthToInt(gmtTime.getMonth());
        int month = StringUtil.MonthToInt(gmtTime.getMonth());
        int today = Integer.parseInt(gmtTime.getDay());
        // Stars counted under temp_draw_number seed today's star count and month progress when a
        // new month is created, and are then cleared.
        int temp = SpUtil.getInt("temp_draw_number", 0);


        // Saved before the year check, so noNetwork(), onResumeLazy() and autoReceive() work from this day.
        SpUtil.putString("before_years", years);
        SpUtil.putInt("before_today", today);
        int year = 0;
        try {
            year = Integer.parseInt(gmtTime.getYear());
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        int getYear = year;
        mDailyMissionBean = DbManager.getInstance(mContext).getDailyMissionByMonth(years);
        //如果当月没有数据，直接重新生成当月数据，重置数据
        if (mDailyMissionBean == null) {
            DbManager.getInstance(mContext).insertDailyMissionData(years, temp, today);

            SpUtil.putInt("temp_draw_number", 0);

            List<DailyDateBean> list = new ArrayList<>();
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, getYear);
            // Calendar months are zero-based, so 1 is subtracted; getActualMaximum gives the
            // month's length, for example 30 rows for a 30-day month.
            cal.set(Calendar.MONTH, month - 1);
            int dataNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            for (int i = 0; i < dataNum; i++) {
                DailyDateBean dailyDateBean = new DailyDateBean();
                dailyDateBean.setDateFromThatYears(years);
                dailyDateBean.setDateDayNumber(i + 1);
                // Only today's row starts with the seeded stars; every other day starts at 0.
                if (today == (i + 1)) {
                    //这里，当前月，直接赋值今天，不为0。
                    dailyDateBean.setDateDayStar(temp);
                } else {
                    dailyDateBean.setDateDayStar(0);
                }
                list.add(dailyDateBean);
            }
            DbManager.getInstance(mContext).insertMonthDate(list);

            // The in-memory bean mirrors the inserted row, so updateView(true) can use it without
            // reading the database again.
            mDailyMissionBean = new DailyMissionBean();
            mDailyMissionBean.setDailyMissionMonth(years);
            mDailyMissionBean.setDailyMissionMonthProgress(temp);
            mDailyMissionBean.setDailyMissionToday(today);
        } else {

            //如果年月相同，只更改今天日期
            mDailyMissionBean.setDailyMissionToday(today);
            // The month already exists, so only the stored current day changes.
            DbManager.getInstance(mContext).updateDailyToday(years, today);
        }
        updateView(true);

    }

    private void noNetwork() {
        String years = SpUtil.getString("before_years", "");
        // With no day ever stored, nothing can be drawn, so only a toast is shown; otherwise the
        // last known day is drawn from the database.
        if (TextUtils.isEmpty(years)) {
            ToastUtil.showShort(mContext, "network anomaly !");
            return;
        }
        updateView(false);
    }

    private void updateView(boolean isNetwork) {
        String years = SpUtil.getString("before_years", "");
        int today = SpUtil.getInt("before_today", 0);
        String monthStr = years.substring(years.indexOf("-") + 1, years.length());
        // Returns when no day has been stored yet; "before_today" defaults to 0.
        if (TextUtils.isEmpty(years) || today == 0) {
            return;
        }
        // The month part must be numeric because it is parsed again for the star view below.
        try {
            Integer.parseInt(monthStr);
        } catch (Exception e) {
            return;
        }
        mTvYears.setText(years);
        // With isNetwork true, network() has just set mDailyMissionBean, so the database is not
        // read again.
        if (!isNetwork) {
            mDailyMissionBean = DbManager.getInstance(mContext).getDailyMissionByMonth(years);
        }
        if (mDailyMissionBean != null) {
            monthProgress(mDailyMissionBean);
        }
        List<DailyDateBean> list = DbManager.getInstance(mContext).getDailyDateFromMonthList(years);
        // The date picker is only filled when the month has day rows.
        if (list != null && list.size() > 0) {
            mDatePicker.setData(list, today);
        }
        DailyDateBean monthData = DbManager.getInstance(mContext).getDailyDateFromMonth(years, today);
        mCollectStar.setData(Integer.parseInt(monthStr), today, monthData);
        mCollectStar.startScaleAnimation();
    }

    /**
     * Sets the month bars from stored progress and pays at most one milestone bonus per call.
     */
    private void monthProgress(DailyMissionBean dailyMissionBean) {
        int progress = dailyMissionBean.getDailyMissionMonthProgress();
        int receive = dailyMissionBean.getDailyMissionReceive();
        // Progress and the stored milestone marker are read before the month length is known.
        if (progress < 0) return;
        String years = dailyMissionBean.getDailyMissionMonth();
        if (TextUtils.isEmpty(years)) return;
        try {
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Integer.parseInt(years.substring(0, years.indexOf("-"))));
            cal.set(Calendar.MONTH, Integer.parseInt(years.substring(years.indexOf("-") + 1, years.length())) - 1);
            int dataNum = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
            // Each day gives up to 3 points, so the total is days times 3; for example a 31-day
            // month gives 93.
            TOTAL_MONTH_PROGRESS = dataNum * 3;
            L.i(" 月进度月进度 " + TOTAL_MONTH_PROGRESS);
            mProgressBarDaily.setMax(TOTAL_MONTH_PROGRESS);
            mProgressBarDaily.setProgress(progress);
            mTvStarNum.setText("" + progress);
            mProgressMonth.setProgress(TOTAL_MONTH_PROGRESS, progress);
            mProgressMonthText.setProgress(TOTAL_MONTH_PROGRESS, progress);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }


        //本次领取的金币
        int receiveGoldNum = -1;
        // Milestones use marks of 10, 20 and 30. For a 31-day month, progress 31 pays 100 coins,
        // 62 (93/3*2) pays 300 and 93 pays 500. The else-if chain pays only the highest one whose
        // mark is still below it.
        if (receive < 30 && progress >= TOTAL_MONTH_PROGRESS) {
            receiveGoldNum = 500;
            receive = 30;
        } else if (receive < 20 && progress >= TOTAL_MONTH_PROGRESS / 3 * 2) {
            receiveGoldNum = 300;
            receive = 20;
        } else if (receive < 10 && progress >= TOTAL_MONTH_PROGRESS / 3) {
            receiveGoldNum = 100;
            receive = 10;
        }
        if (receiveGoldNum == -1) return;
        addGoldCoins(receiveGoldNum);
        // The new mark is written to the database so the same milestone is not paid on the next
        // call.
        DbManager.getInstance(mContext).updateDailyMonthReceive(dailyMissionBean.getDailyMissionMonth(), receive);
    }


    /**
     * Called both directly and from the delayed claim runnable. It shows the overlay, adds the
     * coins through CoinManager and then redraws the total.
     */
    public void addGoldCoins(int gold) {
        goldCoinsPurchasedDialog(gold);
        CoinManager.addCoins(gold);
        mTvDailyCoins.setText("" + CoinNumberUtil.getInstance().getCoinNumber(mContext));
    }

    /**
     * Shows a "+gold" overlay that the shared AnimUtil animates and hides when the animation
     * stops.
     */
    private void goldCoinsPurchasedDialog(int gold) {
        mRlGold.setVisibility(View.VISIBLE);
        mTvGetGold.setText("+" + gold);
        // AnimUtil is a singleton, so each call replaces the previous listener.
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

    /**
     * The coin sample is loaded again on each award, and the load-complete listener plays the
     * newest sample id at 0.3 volume on both channels.
     */
    private void coinsSoundPool() {
        sound_collect = soundPool.load(App.getContext(), R.raw.coin, 1);
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                soundPool.play(sound_collect, 0.3f, 0.3f, 1, 0, 1f);
            }
        });
    }

}
