/*
 * Feeds a RecyclerView with a weekly-set list that mixes String title rows with WeeklyBean
 * entries, picking one of three row layouts per item. For each set it fills in the title, image,
 * end date, coin price, drawing progress and a collect button, reading unlock, progress and
 * collect state from DbManager and SpUtil. A tap on a set gets its JSON either from a cached file
 * or from a zip download, and then opens WishActivity through goWish. goWish reads a live
 * countdown back from the row's on-screen holder, so it depends on the RecyclerView passed to the
 * constructor. The collect button reports a coin reward to the OnCollectLisener set by the owner.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.Weekly;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.GetWeeklyCounterListener;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.TimeUtils;
import elmefen.pixelly.util.WeeklyDataManager;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.CountDownTextView;
import elmefen.pixelly.view.GlideRoundTransform;
import elmefen.pixelly.view.ItemCounterTextView;
import elmefen.pixelly.view.LibraryDownCountTextView;
import elmefen.pixelly.view.WeekProgress;
import elmefen.pixelly.widget.activity.MainActivityX;
import elmefen.pixelly.widget.activity.WishActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.gson.Gson;

import java.util.List;

/**
 * Week的适配器
 */
public class WeekAdapter extends RecyclerView.Adapter {

    /**
     * View-type codes returned by getItemViewType; onBindViewHolder compares against the literal
     * 0, so TYPE_HEADER must stay 0.
     */
    public final static int TYPE_HEADER = 0;
    public final static int TYPE_NORMAL = 1;
    public final static int TYPE_TITLE = 2;
    /**
     * Time in milliseconds of the last accepted goWish call, used to drop repeat launches that
     * come within 300 ms.
     */
    private long mLastTime = 0;
    /**
     * Shared by every content row and overwritten on each bind; only its length is read, as the
     * finished count.
     */
    private String[] drawFinished; //已上色总数

    private Context mContext;
    private List<Object> mWeekList;

    /**
     * Used only by getCountDownTime to find the on-screen holder for a position.
     */
    private RecyclerView mRecyclerView;

    public OnCollectLisener onCollectLisener;
    public GetWeeklyCounterListener getWeeklyCounterListener;

    /**
     * The list is kept by reference, so changes the caller makes to it show on the next notify or
     * bind.
     */
    public WeekAdapter(RecyclerView recyclerView, Context context, List<Object> weekList) {
        mContext = context;
        mWeekList = weekList;
        mRecyclerView = recyclerView;
    }

    public void setOnCollectLisener(OnCollectLisener onCollectLisener) {
        this.onCollectLisener = onCollectLisener;
    }

    public void setGetWeeklyCounterListener(GetWeeklyCounterListener getWeeklyCounterListener) {
        this.getWeeklyCounterListener = getWeeklyCounterListener;
    }

    /**
     * A String element is a title row; any other element is cast to WeeklyBean, and an isHeader of
     * 0 makes it a normal row while any other value makes it a header.
     */
    @Override
    public int getItemViewType(int position) {

        if (mWeekList.get(position) instanceof String) {
            return TYPE_TITLE;
        } else {
            WeeklyBean recommend = (WeeklyBean) mWeekList.get(position);
            if (recommend.getIsHeader() == 0) {
                return TYPE_NORMAL;
            }
            return TYPE_HEADER;
        }

    }

    /**
     * TYPE_NORMAL and any unknown type leave viewHolder null, which falls through to the content
     * layout.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case TYPE_HEADER:
                viewHolder = new HeaderViewHolder(LayoutInflater.from(mContext).inflate(R.layout.week_header, parent, false));
                break;
            case TYPE_TITLE:
                viewHolder = new TitleHolder(LayoutInflater.from(mContext).inflate(R.layout.item_weekly_title, parent, false));
                break;
        }
        if (viewHolder == null) {
            viewHolder =  new ContentViewHolder(LayoutInflater.from(mContext).inflate(R.layout.week_item, parent, false));
            return viewHolder;
        }else {
            return viewHolder;
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        // Title rows have static content, so binding stops here.
        int type = getItemViewType(position);
        if (type == TYPE_TITLE) {
            return;
        }
        if (getItemViewType(position) == 0) {
            final WeeklyBean week = (WeeklyBean) mWeekList.get(position);
            final HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            headerViewHolder.noWifiLayout.setVisibility(View.GONE);
            // A header whose end time is still in the future reads "Free now"; otherwise it shows
            // name, or weeklyName when name is empty.
            if (week.getEndTime() > TimeUtils.standardToTime()) {
                headerViewHolder.mTvHeaderTitle.setText("Free now");
            } else {
                String name = "";
                if (TextUtils.isEmpty(week.getName())) {
                    name = week.getWeeklyName();
                } else {
                    name = week.getName();
                }
                headerViewHolder.mTvHeaderTitle.setText(name);
            }
            // With no network the countdown and its icon are hidden. Otherwise the time comes from
            // getWeeklyCounterListener, with -1 when none is set, and they are shown only for a
            // positive value.
            if (DailyUpdateManager.getInstance().isNoNet()) {
                headerViewHolder.mTvHeaderTime.setVisibility(View.INVISIBLE);
                headerViewHolder.mIvHeaderTime.setVisibility(View.INVISIBLE);
            } else {
                long time = -1;
                if (getWeeklyCounterListener == null) {
                    time = -1;
                } else {
                    time = getWeeklyCounterListener.onGetWeeklyCounterTime();
                }

                if (time > 0) {
                    headerViewHolder.mTvHeaderTime.setVisibility(View.VISIBLE);
                    headerViewHolder.mIvHeaderTime.setVisibility(View.VISIBLE);
                    headerViewHolder.mTvHeaderTime.setTimes(time);
                    headerViewHolder.mTvHeaderTime.setOnTimerStopLisener(new LibraryDownCountTextView.OnTimerStopLisener() {
                        @Override
                        public void stopLisener() {
                        }
                    });
                } else {
                    headerViewHolder.mTvHeaderTime.setVisibility(View.INVISIBLE);
                    headerViewHolder.mIvHeaderTime.setVisibility(View.INVISIBLE);
                }
            }

            // The loading overlay is shown on every bind and hidden only by the image listener's
            // onResourceReady, so on a failed load it stays visible.
            headerViewHolder.mLlLoading.setVisibility(View.VISIBLE);
            headerViewHolder.mIvPlaceholder.setImageResource(R.mipmap.icon_loading);
            headerViewHolder.mIvHeaderWish.setVisibility(View.VISIBLE);

            // The header prefers the remote bgUrl and falls back to the bundled asset, which is
            // the reverse of the order used for content rows.
            String picUrl = "";
            //有背景地址时加载该地址，否则读取assets中的图片
            picUrl = !TextUtils.isEmpty(week.getBgUrl()) ? week.getBgUrl() : "file:///android_asset/encrypt_images/"+week.getBgimg()+".png";
            Glide.with(mContext).load(picUrl)
                    .transform(
                            new CenterCrop(mContext),
                            new GlideRoundTransform(mContext, mContext.getResources().getDimension(R.dimen.size_3))
                    )
                    .crossFade()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        // Returning false lets Glide handle the failure its usual way; nothing
                        // else happens here.
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            headerViewHolder.mLlLoading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(headerViewHolder.mIvHeaderWish);
        } else {
            final WeeklyBean week = (WeeklyBean) mWeekList.get(position);
            final ContentViewHolder contentViewHolder = (ContentViewHolder) holder;

            // When both names are empty the title is left as it was, so a recycled row can keep
            // the previous set's text.
            if (!TextUtils.isEmpty(week.getName())) {
                contentViewHolder.mTvTitle.setText(week.getName());
            } else if (!TextUtils.isEmpty(week.getWeeklyName())) {
                contentViewHolder.mTvTitle.setText(week.getWeeklyName());
            }

            // A non-zero end time shows a gray date icon and the formatted end date; the free-now
            // countdown view is always hidden here.
            if (week.getEndTime() != 0) {
                contentViewHolder.mLlTime.setVisibility(View.VISIBLE);
                contentViewHolder.mIvTime.setBackgroundResource(R.mipmap.icon_date_week_gray);
                contentViewHolder.mTvFreeNowTime.setVisibility(View.GONE);
                contentViewHolder.mTvWishTime.setVisibility(View.VISIBLE);
                contentViewHolder.mTvWishTime.setText(TimeUtils.stampToDate(week.getEndTime()));
            } else {
                contentViewHolder.mLlTime.setVisibility(View.GONE);
            }

            // An end time still in the future overrides both the title and the date row that were
            // set just above.
            if (week.getEndTime() > TimeUtils.standardToTime()) {
                contentViewHolder.mTvTitle.setText("Free now");
                contentViewHolder.mLlTime.setVisibility(View.GONE);
            }

            contentViewHolder.mLlLoading.setVisibility(View.VISIBLE);
            contentViewHolder.mIvPlaceholder.setImageResource(R.mipmap.icon_loading);
            // Content rows prefer the asset image named by bgimg, then bgUrl, and load an empty
            // string when both are missing.
            String picUrl = "";
            if (!TextUtils.isEmpty(week.getBgimg())) {
                picUrl = "file:///android_asset/encrypt_images/" + week.getBgimg() + ".png";
            } else {
                if (!TextUtils.isEmpty(week.getBgUrl())) {
                    picUrl = week.getBgUrl();
                }
            }
            Glide.with(mContext).load(picUrl)
                    .transform(
                            new CenterCrop(mContext),
                            new GlideRoundTransform(mContext, mContext.getResources().getDimension(R.dimen.size_3))
                    )
                    .crossFade()
                    .listener(new RequestListener<String, GlideDrawable>() {
                        @Override
                        public boolean onException(Exception e, String s, Target<GlideDrawable> target, boolean b) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(GlideDrawable glideDrawable, String s, Target<GlideDrawable> target, boolean b, boolean b1) {
                            contentViewHolder.mLlLoading.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(contentViewHolder.mIvBgImg);

            // isBuy returns true when the set is open to the user (subscription or unlocked in the
            // database), so isLock is true for an open set despite its name.
            String name = "";
            boolean isLock = false;
            if (!TextUtils.isEmpty(week.getName())) {
                name = week.getName();
                isLock = isBuy(name);

            } else if (!TextUtils.isEmpty(week.getWeeklyName())) {
                name = week.getWeeklyName();
                isLock = isBuy(name);
            }

            if (isLock) {   //开放
                contentViewHolder.mLlCoins.setVisibility(View.GONE);
            } else {
                contentViewHolder.mLlCoins.setVisibility(View.VISIBLE);
                // Price is unit price times the number of images, taken from the img array when
                // present, else from imageCount; for example 5 coins × 6 images shows 30. With
                // neither source the coin badge is hidden.
                if (week.getImg() != null) {
                    int num = week.getUnitprice() * week.getImg().length;
                    contentViewHolder.mTvCoinsNum.setText(num + "");
                } else if (week.getImageCount() != 0) {
                    int num = week.getUnitprice() * week.getImageCount();
                    contentViewHolder.mTvCoinsNum.setText(num + "");

                } else {
                    contentViewHolder.mLlCoins.setVisibility(View.GONE);
                }
            }

            if (isLock) {     //开放
                contentViewHolder.mFlProgressWeek.setVisibility(View.VISIBLE);
                // Image count, from the img array or else from imageCount, staying 0 when neither
                // is set.
                int count = 0;
                if (week.getImg() != null) {
                    count = week.getImg().length;
                } else if (week.getImageCount() != 0) {
                    count = week.getImageCount();
                }

                // IllegalStateException from the database lookup is only logged, and binding goes
                // on.
                try {
                    L.i("WeekFragment 接受到广播 更新数据 " + getName(week.getName(), week.getWeeklyName()));
                    drawFinished = DbManager.getInstance(mContext).getWeekFinished(getName(week.getName(), week.getWeeklyName()));
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                }

                int finishCount = 0;
                if (drawFinished == null) {
                    finishCount = 0;
                } else {
                    finishCount = drawFinished.length;
                }

                // WeekProgress receives the total image count and the finished count; for example
                // 6 and 4 give four of six done.
                int percent = count;
                int percentNow = finishCount;
                contentViewHolder.mProgressWeek.setProgress(percent, percentNow);
                L.i("WeekFragment 接受到广播 更新数据 collect " + getName(week.getName(), week.getWeeklyName()));
                int collect = DbManager.getInstance(mContext).isWeekCollect(getName(week.getName(), week.getWeeklyName()));

                // Three states: all images finished but not collected shows the collect button;
                // all finished and collected shows a collected progress bar; anything else,
                // including a count of 0, shows plain progress.
                if (count != 0 && count == finishCount && collect != 1) {  //已经图片画完，但是没有收集
                    contentViewHolder.mProgressWeek.setCollect(false);
                    contentViewHolder.mProgressWeek.setVisibility(View.GONE);
                    contentViewHolder.mLlCollect.setVisibility(View.VISIBLE);
                } else if (count != 0 && count == finishCount && collect == 1) {
                    contentViewHolder.mProgressWeek.setCollect(true);
                    contentViewHolder.mProgressWeek.setVisibility(View.VISIBLE);
                    contentViewHolder.mLlCollect.setVisibility(View.GONE);
                } else {
                    contentViewHolder.mProgressWeek.setCollect(false);
                    contentViewHolder.mProgressWeek.setVisibility(View.VISIBLE);
                    contentViewHolder.mLlCollect.setVisibility(View.GONE);
                }

            } else {    //未开放
                contentViewHolder.mFlProgressWeek.setVisibility(View.GONE);
            }

            // The listener is attached on every content bind, including locked sets where the
            // progress frame is hidden. It switches the row to the collected look at once, before
            // the owner is told.
            contentViewHolder.mLlCollect.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    contentViewHolder.mProgressWeek.setCollect(true);
                    contentViewHolder.mProgressWeek.setVisibility(View.VISIBLE);
                    contentViewHolder.mLlCollect.setVisibility(View.GONE);
                    if (onCollectLisener != null) {
                        int count = 0;
                        if (week.getImg() != null) {
                            count = week.getImg().length;
                        } else if (week.getImageCount() != 0) {
                            count = week.getImageCount();
                        }
                        // Reward is 30% of the full set price, cut down to an int; for example
                        // unit price 5 × 5 images = 25, and 0.3 × 25 = 7.5 gives 7.
                        double coin = week.getUnitprice() * count;
                        int collect = (int) (0.3 * coin);
                        onCollectLisener.collect(getName(week.getName(), week.getWeeklyName()), collect);
                    }
                }
            }));

        }
    }

    /**
     * Returns the first non-empty of the two names, or "" when both are null or empty; this is the
     * key used for all DbManager lookups.
     */
    private String getName(String name, String name2) {

        if (!TextUtils.isEmpty(name)) {
            return name;
        }

        if (!TextUtils.isEmpty(name2)) {
            return name2;
        }

        return "";
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than throwing.
        return mWeekList == null ? 0 : mWeekList.size();
    }

    /**
     * Holder for String title rows; it binds nothing.
     */
    public class TitleHolder extends RecyclerView.ViewHolder {

        public TitleHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * 头部Item
     */
    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout mCardViewHeader;
        private TextView mTvHeaderTitle;
        private ImageView mIvHeaderTime;
        private ItemCounterTextView mTvHeaderTime;
        private ImageView mIvHeaderWish;
        private LinearLayout noWifiLayout;

        private LinearLayout mLlLoading;
        private ImageView mIvPlaceholder;

        /**
         * Finds the header views and attaches a click handler that looks up the clicked item when
         * the tap happens.
         */
        public HeaderViewHolder(View itemView) {
            super(itemView);
            mCardViewHeader = (FrameLayout) itemView.findViewById(R.id.cardview_header);
            mTvHeaderTitle = (TextView) itemView.findViewById(R.id.tv_header_title);
            mIvHeaderTime = (ImageView) itemView.findViewById(R.id.iv_header_time);
            mTvHeaderTime = (ItemCounterTextView) itemView.findViewById(R.id.tv_header_time);
            mIvHeaderWish = (ImageView) itemView.findViewById(R.id.iv_hearder_wish);
            noWifiLayout = (LinearLayout) itemView.findViewById(R.id.no_wifi_layout);

            mLlLoading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
            mIvPlaceholder = (ImageView) itemView.findViewById(R.id.iv_placeholder);

            mCardViewHeader.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    L.i(" onClick  mCardViewHeader ");
                    // The position is read when the click happens, not stored at bind time; -1
                    // means the row is no longer in the adapter, so the click is ignored.
                    final int position = getAdapterPosition();
                    if (position == -1) {
                        return;
                    }
                    final WeeklyBean week = (WeeklyBean) mWeekList.get(position);

                    // Header taps do anything only when the end time is positive.
                    if (week.getEndTime() > 0) {
                        // A non-empty string from FileUtil.isJsonFile is used as the set's JSON.
                        // Otherwise a blocking dialog is shown (only when the context is
                        // MainActivityX) while the zip is downloaded.
                        final String tmp = FileUtil.isJsonFile(week.getWeeklyFileId());
                        if (tmp != null && !tmp.isEmpty()) {
                            goWish(position, tmp, week);
                        } else {
                            if (mContext != null && mContext instanceof MainActivityX) {
                                ((MainActivityX) mContext).showDialog();
                            }

                            WeeklyDataManager.getInstance().downZipData(week.getWeeklyFileId(), new WeeklyDataManager.JsonDataListener() {
                                @Override
                                public void jsonData(String json) {
                                    if (mContext != null && mContext instanceof MainActivityX) {
                                        ((MainActivityX) mContext).dismissDialog();
                                    }
                                    // The listener reports failure with the literal string
                                    // "failure"; any other value is passed to goWish as JSON.
                                    if (!json.equals("failure")) {
                                        goWish(position, json, week);
                                    } else {
                                        ToastUtil.showShort(mContext, "download failed!");
                                    }
                                }
                            });
                        }
                    }
                }
            }));

        }
    }

    /**
     * 普通Item
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private View mItem;
        private FrameLayout mCardView;
        private ImageView mIvBgImg;
        private TextView mTvTitle;
        private LinearLayout mLlTime;
        private ImageView mIvTime;
        private CountDownTextView mTvFreeNowTime;
        private TextView mTvWishTime;
        private WeekProgress mProgressWeek;
        private FrameLayout mFlProgressWeek;
        private TextView mTvCoinsNum;
        private LinearLayout mLlCoins;
        private LinearLayout mLlCollect;

        private LinearLayout mLlLoading;
        private ImageView mIvPlaceholder;

        /**
         * Binds the content-row views once and attaches the tap handler, which resolves the item
         * from the current adapter position.
         */
        public ContentViewHolder(View itemView) {
            super(itemView);
            mItem = itemView;
            mCardView = (FrameLayout) itemView.findViewById(R.id.card_view);
            mIvBgImg = (ImageView) itemView.findViewById(R.id.iv_bg_img);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mLlTime = (LinearLayout) itemView.findViewById(R.id.ll_time);
            mIvTime = (ImageView) itemView.findViewById(R.id.iv_time);
            mTvFreeNowTime = (CountDownTextView) itemView.findViewById(R.id.tv_free_now_time);
            mTvWishTime = (TextView) itemView.findViewById(R.id.tv_wish_time);
            mProgressWeek = (WeekProgress) itemView.findViewById(R.id.progress_week);
            mFlProgressWeek = (FrameLayout) itemView.findViewById(R.id.fl_progress_week);
            mTvCoinsNum = (TextView) itemView.findViewById(R.id.tv_coins_num);
            mLlCoins = (LinearLayout) itemView.findViewById(R.id.ll_coins);
            mLlCollect = (LinearLayout) itemView.findViewById(R.id.ll_collect);
            mLlLoading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
            mIvPlaceholder = (ImageView) itemView.findViewById(R.id.iv_placeholder);
            mCardView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    L.i(" onClick  mCardView ");
                    final int position = getAdapterPosition();
                    if (position == -1) {
                        return;
                    }
                    final WeeklyBean week = (WeeklyBean) mWeekList.get(position);


                    // Same cached-or-download path as the header for sets with a positive end
                    // time.
                    if (week.getEndTime() > 0) {
                        final String tmp = FileUtil.isJsonFile(week.getWeeklyFileId());
                        if (tmp != null && !tmp.isEmpty()) {
                            goWish(position, tmp, week);
                        } else {
                            if (mContext != null && mContext instanceof MainActivityX) {
                                ((MainActivityX) mContext).showDialog();
                            }

                            WeeklyDataManager.getInstance().downZipData(week.getWeeklyFileId(), new WeeklyDataManager.JsonDataListener() {
                                @Override
                                public void jsonData(String json) {
                                    if (mContext != null && mContext instanceof MainActivityX) {
                                        ((MainActivityX) mContext).dismissDialog();
                                    }
                                    if (!json.equals("failure")) {
                                        goWish(position, json, week);
                                    } else {
                                        ToastUtil.showShort(mContext, "download failed!");
                                    }
                                }
                            });
                        }
                    } else {
                        // Sets with no positive end time open WishActivity at once with the list
                        // bean and no JSON.
                        goWish(position, null, week);
                    }
                }
            }));

        }
    }

    /*
        获取weekly 然后跳转
     */
    private void goWish(int position, String json, WeeklyBean wkb) {
        // Debounce: a call within 300 ms of the last accepted one is dropped. For example, taps at
        // t and t+200 open one screen, while a tap at t+350 opens another. Math.abs means a clock
        // moved back by more than 300 ms still passes.
        long curTime = System.currentTimeMillis();
        long time = curTime - mLastTime;
        if (Math.abs(time) > 300) {
            mLastTime = curTime;

            // Without JSON the list bean itself is sent, with type 0 and no bgUrl or countDown
            // extras.
            if (json == null) {
                Intent intent = new Intent(mContext, WishActivity.class);
                intent.putExtra("type",0);
                intent.putExtra("weekly", wkb);
                mContext.startActivity(intent);
                return;
            }
            // Only the first WeeklyBean in the parsed JSON is used. Its endTime, bgUrl and
            // weeklyName are replaced with the list item's values, because the list carries them
            // and the file may not.
            Weekly weekly = new Gson().fromJson(json, Weekly.class);
            WeeklyBean weeklyBean = (WeeklyBean) weekly.getWeekly().get(0);
            weeklyBean.setEndTime(wkb.getEndTime());
            weeklyBean.setBgUrl(wkb.getBgUrl());
            weeklyBean.setWeeklyName(wkb.getWeeklyName());
            Intent intent = new Intent(mContext, WishActivity.class);
            intent.putExtra("weekly", weeklyBean);
            intent.putExtra("bgUrl", wkb.getBgUrl());
            // The countdown is read from the row's on-screen view; -1 is sent when it can't be
            // read.
            long countDownTime = getCountDownTime(position);
            intent.putExtra("countDown", countDownTime);
            mContext.startActivity(intent);
        }
    }


    /**
     * 获取CountDownTime
     */
    private long getCountDownTime(int position) {
        // Returns -1 when there is no RecyclerView, no holder on screen for the position, no time
        // array, or any exception; otherwise it returns the remaining time in milliseconds.
        long countTime = 0;
        try {
            if (mRecyclerView == null) {
                return -1;
            }

            RecyclerView.ViewHolder viewHolder = mRecyclerView.findViewHolderForAdapterPosition(position);
            if (viewHolder == null) {
                return -1;
            }
            int time[] = null;

            // A header reads its counter view and a content row reads its free-now countdown; any
            // other holder type leaves time null.
            if (viewHolder instanceof HeaderViewHolder) {
                HeaderViewHolder headerViewHolder = (HeaderViewHolder) viewHolder;
                time = headerViewHolder.mTvHeaderTime.getTime();
            } else if (viewHolder instanceof ContentViewHolder) {
                ContentViewHolder contentViewHolder = (ContentViewHolder) viewHolder;
                time = contentViewHolder.mTvFreeNowTime.getTime();
            }

            if (time == null) {
                return -1;
            }

            // Entries are treated as days, hours, minutes and seconds; for example {1, 2, 3, 4}
            // gives 86,400,000 + 7,200,000 + 180,000 + 4,000 = 93,784,000 ms.
            countTime = time[0] * 24 * 60 * 60 * 1000 + time[1] * 60 * 60 * 1000 + time[2] * 60 * 1000 + time[3] * 1000;

        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        return countTime;
    }

    /**
     * 是不是 全开状态，免费的
     */
    private boolean isBuy(String name) {
        // A stored subscribe_type of 1 opens every set, without a database check.
        if (SpUtil.getInt("subscribe_type", 0) == 1) {
            return true;
        }

        // Otherwise a set is open when the database does not report it as locked under this name.
        return !DbManager.getInstance(mContext).isWeekLock(name);
    }


    /**
     * Receives the set's name key from getName and the whole-number coin reward worked out in the
     * collect click.
     */
    public interface OnCollectLisener {
        void collect(String name, int coins);
    }
}
