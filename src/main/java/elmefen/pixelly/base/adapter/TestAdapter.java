/*
 * Lists JourneyBean themes as cards with a title, an image and an unlock progress bar, and reports
 * card taps by position to an OnTravelListener. A bean named "journey_coming_soon" gets a
 * placeholder card with no click handling; any other gets the asset image "test" from
 * journey_images, a click listener and, when it has draw entries, a bar and percentage computed
 * from them. getImageFromAssets is a static helper that decodes a PNG from the app's assets.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.JourneyBean;
import elmefen.pixelly.core.model.JourneyDrawBean;
import elmefen.pixelly.view.JourneyView;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class TestAdapter extends RecyclerView.Adapter<TestAdapter.TestViewHolder> {
    private Context mContext;
    private List<JourneyBean> mData;
    /**
     * Scratch values for the row being bound; they are reset before each count, so no total
     * carries over from one row to the next.
     */
    private float total;
    private float unlock_num;
    private List<JourneyDrawBean> journeyDrawBeen;
    /**
     * Receives card taps; it must be non-null, since the click handler calls it without a check.
     */
    public OnTravelListener listener;
    public  TestAdapter(Context context,List<JourneyBean> data,OnTravelListener listener) {
        mContext=context;
        mData=data;
        this.listener=listener;
    }

    @NonNull
    @Override
    public TestViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_theme, parent, false);
        TestViewHolder myHolder = new TestViewHolder(view);
        return myHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull TestViewHolder holder, final int position) {
        JourneyBean bean = mData.get(position);
        // This branch hides the image, page and progress views and clears the click listener, then
        // returns before any other view is set.
        if (bean.getName().equals("journey_coming_soon")) {
            holder.mTvTitle.setText("Coming soon");
            holder.mIvBgComingSoon.setBackgroundResource(R.mipmap.icon_coming_soon);
            holder.mIvBgImg.setVisibility(View.GONE);
            holder.mTvPage.setVisibility(View.GONE);
            holder.mLlProgressBar.setVisibility(View.GONE);
            holder.mCardView.setOnClickListener(null);
            return;
        }
        holder.mTvTitle.setText(bean.getName());
        holder.mIvBgComingSoon.setVisibility(View.GONE);
        holder.mIvBgImg.setVisibility(View.VISIBLE);
        // Each non-placeholder card decodes the same asset, journey_images/test.png, in ARGB_8888
        // on every bind; if it can't be opened, null is passed to setImage.
        Bitmap bitmap=getImageFromAssets(mContext,false,"test");
        holder.mIvBgImg.setImage(bitmap, bean.getName());
        holder.mCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reports the position captured when this card was bound.
                listener.onClick(position);
            }
        });
        holder.mLlProgressBar.setVisibility(View.VISIBLE);
        journeyDrawBeen= mData.get(position).getDraw();
        // With no draw entries the method stops after showing the bar, without setting its max,
        // progress or percentage.
        if (journeyDrawBeen==null||journeyDrawBeen.size()<=0){
            return;
        }else {
            total=0;
            unlock_num=0;
            // The two counts are independent: total counts entries with a non-empty drawImg,
            // unlock_num counts entries whose unlock is 1, so an unlocked entry without an image
            // still adds to progress.
            for (int i=0;i< journeyDrawBeen.size();i++){
                if(!TextUtils.isEmpty(journeyDrawBeen.get(i).getDrawImg())){
                    total++;
                }
                if (journeyDrawBeen.get(i).getUnlock()==1){
                    unlock_num++;
                }
            }
            holder.mProgressBar.setMax((int) total);
            holder.mProgressBar.setProgress((int) unlock_num);
            // Guarded against a zero total; 3 unlocked of 4 gives 75.0, shown as "75%", and 2 of 3
            // gives 66.66, truncated by the int cast to "66%".
            float precent = total > 0 ? unlock_num/total*100 : 0;
            holder.mTvPre.setText((int) precent+"%");

        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    /**
     * Looks up the card views once per created row; mCardView is the tap target and mLlProgressBar
     * wraps the bar and percentage.
     */
    public class TestViewHolder extends RecyclerView.ViewHolder {
        private CardView mCardView;
        private JourneyView mIvBgImg;
        private TextView mTvTitle;
        private ImageView mIvBgComingSoon;
        private LinearLayout mLlLoading;
        private TextView mTvPage;
        private ProgressBar mProgressBar;
        private TextView mTvPre;
        private LinearLayout mLlProgressBar;
        public  TestViewHolder(View itemView){
            super(itemView);
            mCardView=itemView.findViewById(R.id.card_view);
            mTvTitle = itemView.findViewById(R.id.tv_title);
            mIvBgImg = itemView.findViewById(R.id.iv_bg_img);
            mIvBgComingSoon = itemView.findViewById(R.id.iv_bg_coming_soon);
            mLlLoading = itemView.findViewById(R.id.ll_loading);
            mTvPage = itemView.findViewById(R.id.tv_page);
            mProgressBar = itemView.findViewById(R.id.progress_bar_journey);
            mTvPre = itemView.findViewById(R.id.tv_pre);
            mLlProgressBar = itemView.findViewById(R.id.ll_progress);
        }
    }
    /**
     * Implemented by the owner to handle a tapped card; the argument is that card's adapter
     * position.
     */
    public interface OnTravelListener{
        public void onClick(int position);
    }

    /**
     * Decodes assets/journey_images/<strName>.png at full size, with RGB_565 when isUseRgb is true
     * and ARGB_8888 otherwise; an empty name or an IOException returns null, and
     * try-with-resources closes the stream once it was opened.
     */
    public static Bitmap getImageFromAssets(Context context, boolean isUseRgb,String strName) {
        if (TextUtils.isEmpty(strName)){
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = isUseRgb ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        try (InputStream is = context.getAssets().open("journey_images/" + strName+".png")) {
            return BitmapFactory.decodeStream(is, null, options);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
