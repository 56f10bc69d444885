/*
 * Binds journey cards in a RecyclerView; each card is either a "Coming soon" placeholder or a card
 * with an asset image, title and unlock progress. For each bind, the draw entries are counted into
 * a progress bar and a percent label, and the JourneyView is animated towards the new percentage.
 * A list shared by all binds caches the last percentage per journey name. setFirst decides whether
 * a bind starts its animation from zero or from that cached value. Card taps are passed to
 * OnTravelListener with the bound position.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.BeforeUnlockingBean;
import elmefen.pixelly.core.model.JourneyBean;
import elmefen.pixelly.core.model.JourneyDrawBean;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.view.JourneyView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class TravelAdapter extends RecyclerView.Adapter<TravelAdapter.TestViewHolder> {

    private List<JourneyBean> mData;
    private Context mContext;
    public OnTravelListener listener;
    /**
     * Set only through setFirst. When true, every bind animates from 0 and appends a cache entry
     * without checking for an existing one.
     */
    private boolean mFirstRun;

    public TravelAdapter(Context context, List<JourneyBean> data, OnTravelListener listener) {
        mContext = context;
        mData = data;
        this.listener = listener;
        // Created here so the first bind can already read and append to it, whichever mode is set.
        beforeUnlockingBeen = new ArrayList<>();
    }


    @Override
    public TestViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TestViewHolder testViewHolder = new TestViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_theme, parent, false));
        return testViewHolder;
    }

    /**
     * These are shared fields reused by every bind, not per-item state, so they are reset before
     * each count. They are floats so that the division gives a fraction.
     */
    private float total;
    private float unlock_num;
    private List<JourneyDrawBean> journeyDrawBeen;
    private List<BeforeUnlockingBean> beforeUnlockingBeen;

    @Override
    public void onBindViewHolder(final TestViewHolder holder, final int position) {
        final JourneyBean journeyBean = mData.get(position);
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at bind time is what the listener receives. The listener
                // must be non-null or a tap throws.
                listener.onClick(position);
            }
        });


        // The name is compared literally; a null name would throw here.
        if (journeyBean.getName().equals("journey_coming_soon")) {
            holder.mTvTitle.setText("Coming soon");
            holder.mIvBgComingSoon.setBackgroundResource(R.mipmap.icon_coming_soon);
            holder.mIvBgImg.setVisibility(View.GONE);
            holder.mTvPage.setVisibility(View.GONE);
            holder.mLlProgressBar.setVisibility(View.GONE);
        } else {
            holder.mTvTitle.setText(journeyBean.getName());
            holder.mIvBgComingSoon.setVisibility(View.GONE);
            holder.mIvBgImg.setVisibility(View.VISIBLE);
            // The bitmap is null when getTopicImg is empty or the asset cannot be opened or
            // decoded.
            Bitmap bitmap = getImageFromAssets(mContext, false, journeyBean.getTopicImg());
            holder.mIvBgImg.setImage(bitmap, journeyBean.getName());
            holder.mLlProgressBar.setVisibility(View.VISIBLE);

            journeyDrawBeen = mData.get(position).getDraw();
            // With a null or empty draw list, the progress views are shown but their max, progress
            // and text are not set in this bind.
            if (journeyDrawBeen != null && journeyDrawBeen.size() > 0) {

                total = 0;
                unlock_num = 0;
                // Example: four entries, three with a non-empty drawImg and two with unlock == 1,
                // give total 3 and unlock_num 2, so percentage is about 66.67.
                for (int i = 0; i < journeyDrawBeen.size(); i++) {
                    if (!TextUtils.isEmpty(journeyDrawBeen.get(i).getDrawImg())) {
                        total += 1;
                    }
                    if (journeyDrawBeen.get(i).getUnlock() == 1) {
                        unlock_num += 1;
                    }
                }
                holder.mProgressBar.setMax((int) total);
                holder.mProgressBar.setProgress((int) unlock_num);
                // If no entry has an image, total is 0, and this yields 0 instead of a division by
                // zero.
                final float temp2 = total > 0 ? unlock_num / total : 0;
                final float percentage = temp2 * 100;

                if (mFirstRun) {
                    /**
                     * 针对的是首次加载的时候这里动画加载逻辑
                     */
                    L.i(" 附近奥交  第一次执行 " + percentage);
                    holder.mIvBgImg.show(0, percentage, true);
                    // The cache stores the percentage truncated to an int.
                    beforeUnlockingBeen.add(new BeforeUnlockingBean(journeyBean.getName(), (int) percentage));
                } else {
                    L.i(" 附近奥交  之后执行 " + percentage);

                    /**
                     * 针对的是非首次加载的时候这里动画加载逻辑
                     */
                    int hasBefore = -1;
                    // The loop does not break, so if a name appears more than once the last
                    // matching entry wins.
                    for (int i = 0; i < beforeUnlockingBeen.size(); i++) {
                        if (beforeUnlockingBeen.get(i).getName().equals(journeyBean.getName())) {
                            hasBefore = i;
                        }
                    }

                    if (hasBefore != -1) {
                        //说明有缓存才执行
                        L.i(" 附近奥交  之后执行 11 " + beforeUnlockingBeen.get(hasBefore).getBeforePercentage() + " percentage   " + percentage);
                        // Animates from the previous value, then stores the new one so the next
                        // bind continues from here.
                        holder.mIvBgImg.show(beforeUnlockingBeen.get(hasBefore).getBeforePercentage(), percentage, false);
                        beforeUnlockingBeen.get(hasBefore).setBeforePercentage(percentage);
                    } else {
                        //说明没有缓存才执行
                        L.i(" 附近奥交  之后执行 22  percentage   " + percentage);
                        holder.mIvBgImg.show(0, percentage, false);
                        // A journey first seen after the first run starts at 0 and is cached from
                        // now on.
                        beforeUnlockingBeen.add(new BeforeUnlockingBean(journeyBean.getName(), (int) percentage));
                    }
                }
                // The cast truncates, so 66.67 shows as "66%".
                holder.mTvPre.setText((int) percentage + "%");
            }
        }
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setFirst(boolean mFirstRun) {
        this.mFirstRun = mFirstRun;
    }

    /**
     * Opens journey_images/<imgName>.png from the app assets at full size (inSampleSize 1). It
     * returns null for an empty name, or when opening fails (the exception is printed), or when
     * decoding fails. RGB_565 uses two bytes per pixel, while ARGB_8888 uses four and keeps alpha.
     */
    public static Bitmap getImageFromAssets(Context context, boolean decodeRGB565, String imgName) {

        if (TextUtils.isEmpty(imgName)) {
            return null;
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        if (decodeRGB565)
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        else
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;

        AssetManager am = context.getAssets();
        Bitmap image = null;
        // try-with-resources closes the stream even when decoding throws.
        try (InputStream is = am.open("journey_images/" + imgName + ".png")) {
            image = BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
        }

        return image;
    }

    /**
     * Looks up each child view once, so binds only set their values.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder {

        private CardView mCardView;
        private TextView mTvTitle;
        private JourneyView mIvBgImg;
        private ImageView mIvBgComingSoon;
        private LinearLayout mLlLoading;
        private TextView mTvPage;
        private ProgressBar mProgressBar;
        private TextView mTvPre;
        private LinearLayout mLlProgressBar;

        public TestViewHolder(View itemView) {
            super(itemView);
            mCardView = (CardView) itemView.findViewById(R.id.card_view);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_title);
            mIvBgImg = (JourneyView) itemView.findViewById(R.id.iv_bg_img);
            mIvBgComingSoon = (ImageView) itemView.findViewById(R.id.iv_bg_coming_soon);
            mLlLoading = (LinearLayout) itemView.findViewById(R.id.ll_loading);
            mTvPage = (TextView) itemView.findViewById(R.id.tv_page);
            mProgressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar_journey);
            mTvPre = (TextView) itemView.findViewById(R.id.tv_pre);
            mLlProgressBar = (LinearLayout) itemView.findViewById(R.id.ll_progress);
        }
    }

    /**
     * Receives the adapter position of a tapped card.
     */
    public interface OnTravelListener {

        void onClick(int position);

    }
}
