/*
 * Binds a two-column grid of one weekly picture set, one cell per id in the bean's img array, with
 * mType (set through setType and read again on every bind and tap) choosing how cells render and
 * what a tap does. Thumbnails are loaded and grayed on the shared executor from Cache, passed
 * through getGrayBitmap to repaint saved colors, then posted to MHANDLER to update the holder. In
 * mode 1, a picture with no file and no watched-video record shows a numbered tile whose tap opens
 * an ad dialog; a rewarded video records the id in DbManager and then opens it. goColor reads the
 * picture bytes and starts the coloring or finished screen depending on the completion percentage.
 * layoutSetMargin sizes each cell from the RecyclerView's current width, so the list must be laid
 * out before holders are created.
 */
package elmefen.pixelly.base.adapter;

import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.ToastUtil;
import elmefen.pixelly.view.WishCompleteView;
import elmefen.pixelly.view.dialog.DialogHelper;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.FinishPaintingActivity;

import com.kkzap.lib.AdListener;
import com.kkzap.lib.SDKAgent;
import com.kkzap.lib.ads.model.AdBase;

import java.util.ArrayList;
import java.util.HashMap;

public class WishAdapter extends RecyclerView.Adapter<WishAdapter.ViewHolder>{
    private FragmentActivity mContext;
    private FragmentManager mFragmentManager;
    private RecyclerView mRecyclerView;
    private WeeklyBean mWeeklyBean;
    /**
     * Refilled from the database on each mode-1 bind, so the mode-1 click handlers see the list
     * from the most recent bind.
     */
    private ArrayList<String> mWatchVideoList;
    /**
     * Pixel value of 4 dp, rounded; with density 2.5 it is (int)(10.0 + 0.5) = 10.
     */
    private int mMargin;
    private int mType; // 0 锁定 1广告 2正常显示
    private OnWeekBuyListener onWeekBuyListener;
    /**
     * Created with the no-argument Handler constructor when the class is initialised, so it posts
     * to the looper of the thread that first loads this class.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();

    public interface OnWeekBuyListener {
        void weekBuy();
    }

    public void setOnWeekBuyListener(OnWeekBuyListener onWeekBuyListener) {
        this.onWeekBuyListener = onWeekBuyListener;
    }

    public void setType(int type) {
        mType = type;
    }

    public WishAdapter(FragmentManager mFragmentManager, FragmentActivity context, RecyclerView recyclerView, WeeklyBean weeklyBean) {
        this.mFragmentManager = mFragmentManager;
        this.mContext = context;
        this.mRecyclerView = recyclerView;
        this.mWeeklyBean = weeklyBean;
        double mar = 4 * MenuUtil.getDensity();
        mMargin = (int) (mar + 0.5);
    }

    @NonNull
    @Override
    public WishAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // viewType is ignored; every cell is the same square layout sized from the RecyclerView's
        // current width.
        return new WishAdapter.ViewHolder(layoutSetMargin(mRecyclerView));
    }

    @Override
    public void onBindViewHolder(@NonNull final WishAdapter.ViewHolder holder, final int position) {
        // Margins are reapplied on every bind because holders are recycled between positions.
        ItemSetMargin(holder, position);
        switch (mType) {
            case 0:
                holder.mTvLoading.setVisibility(View.VISIBLE);
                // The loading label stays visible until the background load posts its result; if
                // loading returns null the label is left showing.
                Cache.getInstance().executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mWeeklyBean == null) return;
                        if (position >= mWeeklyBean.getImg().length) return;
                        // The second argument is true when the bean's end time is zero or
                        // negative.
                        Bitmap thumb = ImageJiami.loadPictureBitmap(mWeeklyBean.getImg()[position], mWeeklyBean.getEndTime() <= 0);
                        if (thumb ==null || thumb.isRecycled()) return;
                        Bitmap gray = getGrayBitmap(mWeeklyBean.getImg()[position], thumb);
                        MHANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWeeklyBean == null) return;
                                if (position >= mWeeklyBean.getImg().length) return;
                                // Drops the result if the holder has been rebound to another
                                // position meanwhile, so a recycled cell does not get a stale
                                // picture.
                                if (holder.getAdapterPosition() != position) return;
                                holder.mIvWish.setImage(gray);
                                holder.mTvLoading.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                break;
            case 1:
                // The watched-video record is keyed by the weekly name, falling back to the plain
                // name when that is empty.
                String[] weeklyWatchVideoList = DbManager.getInstance(mContext).getFreeNowWatchVideo(getName(mWeeklyBean.getWeeklyName(), mWeeklyBean.getName()));
                if (mWatchVideoList == null) {
                    mWatchVideoList = new ArrayList<>();
                } else {
                    mWatchVideoList.clear();
                }
                if (weeklyWatchVideoList != null) {
                    for (String str : weeklyWatchVideoList) {
                        mWatchVideoList.add(str);
                    }
                }
                // A picture counts as unlocked when its file already exists or a video has been
                // watched for it; otherwise the numbered free tile is shown.
                if (FileUtil.isExist(mWeeklyBean.getImg()[position]) || mWatchVideoList.contains(mWeeklyBean.getImg()[position])) {
                    holder.mIvFreeBg.setVisibility(View.GONE);
                    holder.mIvWish.setVisibility(View.VISIBLE);
                    holder.mTvWish.setVisibility(View.GONE);
                    Cache.getInstance().executorService.execute(new Runnable() {
                        @Override
                        public void run() {
                            if (mWeeklyBean == null) return;
                            if (position >= mWeeklyBean.getImg().length) return;
                            Bitmap thumb = ImageJiami.loadPictureBitmap(mWeeklyBean.getImg()[position], mWeeklyBean.getEndTime() <= 0);
                            if (thumb == null || thumb.isRecycled()) return;
                            Bitmap gray = getGrayBitmap(mWeeklyBean.getImg()[position], thumb);
                            MHANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mWeeklyBean == null) return;
                                    if (position >= mWeeklyBean.getImg().length) return;
                                    holder.mIvWish.setImage(gray);
                                }
                            });
                        }
                    });

                } else {
                    holder.mIvFreeBg.setVisibility(View.VISIBLE);
                    holder.mTvWish.setVisibility(View.VISIBLE);
                    holder.mIvFreeBg.setBackgroundResource(R.mipmap.img_week_free);
                    holder.mIvWish.setVisibility(View.GONE);
                    // Rotation cycles with position % 4: remainder 0 gives 270, 1 gives 0, 2 gives
                    // 180 and 3 gives 90, so positions 4, 5, 6, 7 get 270, 0, 180, 90; position 0
                    // also gets 270.
                    if (position == 0) {
                        holder.mTvWish.setText("1");
                        holder.mIvFreeBg.setRotation(270);
                    }
                    if (position != 0 && position % 4 == 0) {
                        holder.mIvFreeBg.setRotation(270);
                    }
                    if (position != 0 && position % 4 == 1) {
                        holder.mIvFreeBg.setRotation(0);
                    }
                    if (position != 0 && position % 4 != 0 && position % 2 == 0) {
                        holder.mIvFreeBg.setRotation(180);
                    }
                    if (position != 0 && position % 4 == 3 && position % 2 == 1) {
                        holder.mIvFreeBg.setRotation(90);
                    }
                    // The label is the 1-based position, e.g. position 5 shows "6".
                    holder.mTvWish.setText((position + 1) + "");
                }
                break;
            case 2:
                holder.mTvLoading.setVisibility(View.VISIBLE);
                Cache.getInstance().executorService.execute(new Runnable() {
                    @Override
                    public void run() {
                        if (mWeeklyBean == null) return;
                        if (position >= mWeeklyBean.getImg().length) return;
                        Bitmap thumb = ImageJiami.loadPictureBitmap(mWeeklyBean.getImg()[position], mWeeklyBean.getEndTime() <= 0);
                        if (thumb ==null || thumb.isRecycled()) return;
                        Bitmap gray = getGrayBitmap(mWeeklyBean.getImg()[position], thumb);
                        MHANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mWeeklyBean == null) return;
                                if (position >= mWeeklyBean.getImg().length) return;
                                holder.mIvWish.setImage(gray);
                                holder.mTvLoading.setVisibility(View.GONE);
                            }
                        });
                    }
                });
                break;
        }
        // 点击事件
        try {
            if (mWeeklyBean == null) return;
            if (position >= mWeeklyBean.getImg().length) return;
        } catch (NullPointerException e) {
            return;
        }
        // The action is chosen by mType when the tap happens, not when the cell was bound.
        holder.mIvWish.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeeklyBean == null || mWeeklyBean.getImg().length == 0) return;
                //第几种类型
                switch (mType) {
                    case 0:
                        if (onWeekBuyListener != null) {
                            onWeekBuyListener.weekBuy();
                        }
                        break;
                    case 1:
                        // Opens the picture if its file exists or its id is in the watched list;
                        // otherwise shows the ad dialog with parameter 4.
                        if (!FileUtil.isExist(mWeeklyBean.getImg()[position])) {
                            if (!mWatchVideoList.contains(mWeeklyBean.getImg()[position])) {
                                showToolDialog(4, position);
                            } else {
                                goColor(position);
                            }
                        } else {
                            goColor(position);
                        }
                        break;
                    case 2:
                        goColor(position);
                        break;
                }
            }
        }));
        holder.mIvFreeBg.setOnClickListener(new ClickProxy(2, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWeeklyBean == null || mWeeklyBean.getImg().length == 0) return;
                // Same unlock rule as the picture tap in mode 1: watched or file present opens it,
                // anything else asks for a video.
                if (!mWatchVideoList.contains(mWeeklyBean.getImg()[position]) && !FileUtil.isExist(mWeeklyBean.getImg()[position])) {
                    showToolDialog(4, position);
                } else {
                    goColor(position);
                }
            }
        }));
    }

    @Override
    public int getItemCount() {
        // A null bean or null img array gives an empty list instead of a crash.
        try {
            return mWeeklyBean.getImg().length;
        } catch (NullPointerException e) {
            return 0;
        }

    }

    /**
     * 广告
     */
    private void showToolDialog(int param, int position) {
        // The buy callback does nothing; only lookAD acts, and only when the "v_notice" video is
        // available, otherwise it shows a toast.
        DialogHelper.showPaintAD(mContext.getFragmentManager(), param, new DialogHelper.onADListener() {
            @Override
            public void buy(int adId) {
            }

            @Override
            public void lookAD() {
                if (SDKAgent.hasVideo("v_notice")) {
                    SDKAgent.showVideo("v_notice");
                    // The listener is installed right after showVideo and is global to SDKAgent,
                    // so it handles the reward for this one picture only.
                    SDKAgent.setAdListener(new AdListener() {
                        @Override
                        public void onRewarded(AdBase adBase) {
                            // Swaps in an empty listener first so later ad events do not repeat
                            // this unlock; the database write and navigation then run on the UI
                            // thread.
                            resetAdListener();
                            mContext.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    DbManager.getInstance(mContext).updateFreeWatchVideo(getName(mWeeklyBean.getWeeklyName(), mWeeklyBean.getName()), mWeeklyBean.getImg()[position]);
                                    goColor(position);
                                }
                            });
                            super.onRewarded(adBase);
                        }

                        @Override
                        public void onAdLoadSucceeded(AdBase adBase) {

                        }

                        @Override
                        public void onAdError(AdBase adBase, String s, Exception e) {

                        }

                        @Override
                        public void onAdNoFound(AdBase adBase) {

                        }
                    });
                } else {
                    ToastUtil.showShort(mContext, "No video availble, please try again later !!");
                }
            }
        });
    }

    /**
     * Installs a listener whose callbacks all do nothing, leaving no reward action attached.
     */
    private static void resetAdListener() {
        SDKAgent.setAdListener(new AdListener() {
            @Override
            public void onAdLoadSucceeded(AdBase adBase) {
            }

            @Override
            public void onAdError(AdBase adBase, String s, Exception e) {
            }

            @Override
            public void onAdNoFound(AdBase adBase) {
            }
        });
    }

    /**
     * Uses the id as an asset path when no SD copy exists, else DOWNLOAD_PATH_UNZIP + id + ".png";
     * the bytes are read twice, once for the percentage check and once for the intent. Below 100
     * percent it starts ColorActivity for result with request code 50, exactly 100 starts
     * FinishPaintingActivity, and any other value does nothing. Every exception is printed and
     * swallowed, so a failure leaves the grid as it is.
     */
    private void goColor(int position) {
        try {
            String id = mWeeklyBean.getImg()[position];
            if (TextUtils.isEmpty(id)) return;
            boolean isAssets;
            if (!MenuUtil.isSdImageExist(id)) {
                isAssets = true;
            } else {
                isAssets = false;
            }
            int precent = PressentUtil.getInstance().checkColorPercentage(ImageJiami.getImageBytesArray(mContext, isAssets ? id : DailyUpdateManager.DOWNLOAD_PATH_UNZIP + id + ".png", isAssets), id);
            byte[] bitmap = ImageJiami.getImageBytesArray(mContext, isAssets ? id : DailyUpdateManager.DOWNLOAD_PATH_UNZIP + id + ".png", isAssets);
            if (bitmap == null) return;
            if (precent < 100) {
                Intent intent = new Intent(mContext, ColorActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("bitmap", bitmap);
                // Arguments here are (name, weeklyName), so the plain name is preferred, the
                // reverse of the order used for the watched-video key.
                intent.putExtra("week_name", getName(mWeeklyBean.getName(), mWeeklyBean.getWeeklyName()));
                intent.putExtra("week", true);
                mContext.startActivityForResult(intent, 50);

            } else if (precent == 100) {
                Intent intent = new Intent(mContext, FinishPaintingActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("week_name", getName(mWeeklyBean.getName(), mWeeklyBean.getWeeklyName()));
                intent.putExtra("week", true);
                intent.putExtra("bitmap", bitmap);
                mContext.startActivity(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first non-empty argument, else ""; ("", "Spring") returns "Spring".
     */
    private String getName(String weeklyName, String name) {
        if (!TextUtils.isEmpty(weeklyName)) return weeklyName;
        if (!TextUtils.isEmpty(name)) return name;
        return "";
    }


    /**
     * Saved colors are loaded only when a file for cid exists; with saved colors on SDK above 21
     * gray is called with false, in every other case with true. Each pixel whose key from
     * StringUtil.stringToXY(j, k) holds a non-zero saved value is overwritten with that value
     * narrowed to an int color; zero entries keep the gray pixel. Returns null when gray returns
     * null.
     */
    public Bitmap getGrayBitmap(String cid, Bitmap bitmap) {
        HashMap<String, Long> colors;
        if (FileUtil.isExist(cid)) {
            SaveData sdData = new SaveData(cid);
            colors = sdData.loadUserData();
        } else {
            colors = new HashMap<>();
        }
        Bitmap thumb;
        if (colors.size() > 0) {
            if (Build.VERSION.SDK_INT <= 21) {
                thumb = BitmapUtil.gray(bitmap, true);
            } else {
                thumb = BitmapUtil.gray(bitmap, false);
            }
        } else {
            thumb = BitmapUtil.gray(bitmap, true);
        }
        if (thumb == null) return null;
        for (int j = 0; j < thumb.getWidth(); j++) {
            for (int k = 0; k < thumb.getHeight(); k++) {
                // 填充颜色
                if (colors.get(StringUtil.stringToXY(j, k)) != null) {
                    long color = colors.get(StringUtil.stringToXY(j, k));
                    if (color != 0) {
                        thumb.setPixel(j, k, (int) color);
                    }
                }
            }
        }
        return thumb;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private WishCompleteView mIvWish;
        private TextView mTvWish;
        private TextView mTvLoading;
        private ImageView mIvFreeBg;
        private View mItem;


        public ViewHolder(View itemView) {
            super(itemView);
            mItem = itemView;
            mIvWish = itemView.findViewById(R.id.iv_wish);
            mTvWish = itemView.findViewById(R.id.tv_wish);
            mTvLoading = itemView.findViewById(R.id.tv_loading);
            mIvFreeBg = itemView.findViewById(R.id.iv_free_bg);
        }
    }

    /**
     * Plain Handler subclass with a private constructor, used only through MHANDLER.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

    /**
     * 给布局增加指定的间距
     */
    public View layoutSetMargin(RecyclerView recyclerView) {
        // Inflated with no parent, so the layout params set below are the only ones the cell gets.
        View layout = LayoutInflater.from(mContext).inflate(R.layout.wish_item, null, false);
        // Cell side = (width - horizontal padding) / 2 - 2 * margin; at width 1080, no padding and
        // margin 10 it is 540 - 20 = 520, plus 10 on each side fills half the row.
        int width = recyclerView.getWidth();
        width -= (recyclerView.getPaddingLeft() + recyclerView.getPaddingRight());
        RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(0, 0);
        lp.width = (int) ((width / 2) - mMargin * 2);
        lp.height = lp.width;
        lp.setMargins(mMargin, 0, mMargin, 0);// 设置间隔
        layout.setLayoutParams(lp);
        return layout;
    }

    public void ItemSetMargin(ViewHolder mHolder, int position) {
        // Positions 0 and 1 form the first row of the two columns and get a double top margin;
        // every other cell gets an even margin on all sides.
        if (position != 0 && position != 1) {
            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) mHolder.mItem.getLayoutParams();
            itemParams.setMargins(mMargin, mMargin, mMargin, mMargin);
            mHolder.mItem.setLayoutParams(itemParams);
        } else {
            RecyclerView.LayoutParams itemParams = (RecyclerView.LayoutParams) mHolder.mItem.getLayoutParams();
            itemParams.setMargins(mMargin, mMargin * 2, mMargin, mMargin);
            mHolder.mItem.setLayoutParams(itemParams);
        }
    }
}
