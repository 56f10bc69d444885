/*
 * Fills a list-style view with weekly banner cards. Each card loads a background image through
 * Glide, center-cropped with rounded corners, from a bundled asset when a bgimg name is set and
 * from a URL otherwise. A loading overlay stays visible until Glide reports success or failure.
 * The coin price badge is hidden when the set is unlocked, either through a subscription flag in
 * SpUtil or through DbManager's week lock. Otherwise it shows the unit price times the image
 * count. Views are reused through a tag-held ViewHolder.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.WeeklyBean;
import elmefen.pixelly.util.DensityUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.view.GlideRoundTransform;
import elmefen.pixelly.widget.activity.MainActivityX;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

import java.util.List;

public class BannerAdapter extends BaseAdapter {
    private List<WeeklyBean> bannerList;
    private Context mContext;
    private Bitmap mDefaultImage;
    private Handler mHandler;
    private int imageWidth;
    private int imageHeight;
    private long mLastTime = 0;

    public BannerAdapter(List<WeeklyBean> bannerList, Context context) {
        this.bannerList = bannerList;
        this.mContext = context;
        initImageWidth();
    }

    @Override
    public int getCount() {
        if (bannerList == null || bannerList.size() == 0) {
            return 0;
        }
        return bannerList != null ? bannerList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        if (bannerList == null || bannerList.size() == 0) {
            return null;
        }
        return bannerList != null ? bannerList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The view is inflated and sized only on first use. Reused views keep their card size and
        // only have their content rebound below.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_child_banner, null);
            holder = new ViewHolder();
            holder.mCardView = convertView.findViewById(R.id.fl_parent);
            holder.mIvBgImg = convertView.findViewById(R.id.iv_bg_img);
            holder.mTvCoinsNum = convertView.findViewById(R.id.tv_coins_num);
            holder.mLlCoins = convertView.findViewById(R.id.ll_coins);
            holder.mLlLoading = convertView.findViewById(R.id.ll_loading);
            holder.mIvPlaceholder = convertView.findViewById(R.id.iv_placeholder);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            float itemWidth = mContext.getResources().getDimension(R.dimen.size_32);
            // The context must be a MainActivityX here, or this cast throws. The card width is the
            // screen width minus the size_32 dimension, and the height comes from size_192.
            layoutParams.width = DensityUtil.getScreenWidth((MainActivityX) mContext) - (int) itemWidth;
            layoutParams.height = (int) mContext.getResources().getDimension(R.dimen.size_192);
            holder.mCardView.setLayoutParams(layoutParams);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder) convertView.getTag();
        }

        WeeklyBean bean = bannerList.get(position);

        // 图片加载
        holder.mLlLoading.setVisibility(View.VISIBLE);
        holder.mIvPlaceholder.setImageResource(R.mipmap.icon_loading);
        // A non-empty bgimg name takes priority and maps to a bundled PNG under encrypt_images.
        // Otherwise bgUrl is used, and the path stays empty when neither is set.
        String urlPath = "";
        if(!TextUtils.isEmpty(bean.getBgimg())){
            urlPath = "file:///android_asset/encrypt_images/" + bean.getBgimg() + ".png";
        }else if (!TextUtils.isEmpty(bean.getBgUrl())) {
            urlPath = bean.getBgUrl();
        }

        final ViewHolder finalHolder = holder;
        // Both listener methods return false, so Glide still applies the loaded resource or error
        // handling to the target. The listener only hides the loading overlay.
        Glide.with(mContext)
                .load(urlPath).transform(new BitmapTransformation[]{new CenterCrop(mContext),
                new GlideRoundTransform(mContext, mContext.getResources().getDimension(R.dimen.size_3))}).crossFade().listener(new RequestListener<String, GlideDrawable>() {
            @Override
            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                finalHolder.mLlLoading.setVisibility(View.GONE);
                // 错误
                return false;
            }
            @Override
            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                finalHolder.mLlLoading.setVisibility(View.GONE);
                // 成功
                return false;
            }
        }).into(holder.mIvBgImg);
        // 判断是否解锁
        boolean isUnLock;
        // The lock check uses the name when present and falls back to the weekly name. An entry
        // with neither is treated as locked.
        if (!TextUtils.isEmpty(bean.getName())) {
            isUnLock = isBuy(bean.getName());
        } else if(!TextUtils.isEmpty(bean.getWeeklyName())){
            isUnLock = isBuy(bean.getWeeklyName());
        }else{
            isUnLock = false;
        }
        if (isUnLock) {
            holder.mLlCoins.setVisibility(View.GONE);
        }else{
            holder.mLlCoins.setVisibility(View.VISIBLE);
            if (bean.getImg() != null) {
                // Price is the unit price times the number of images. For example, 20 coins with 5
                // images shows "100". Without an image array the stored image count is used, and a
                // count of 0 hides the badge instead.
                int allCoins = bean.getUnitprice() * bean.getImg().length;
                holder.mTvCoinsNum.setText("" + allCoins);
            }else {
                if (bean.getImageCount() != 0) {
                    int allCoins = bean.getUnitprice() * bean.getImageCount();
                    holder.mTvCoinsNum.setText("" + allCoins);
                }else{
                    holder.mLlCoins.setVisibility(View.GONE);
                }
            }
        }
        return convertView;
    }

    class ViewHolder {
        private FrameLayout mCardView;
        private ImageView mIvBgImg, mIvPlaceholder;
        private LinearLayout mLlCoins;
        private TextView mTvCoinsNum;
        private RelativeLayout mRlParent;
        private LinearLayout mLlLoading;
    }

    private boolean isBuy(String name) {
        // A stored subscribe_type of 1 unlocks every set. Otherwise a set counts as bought when
        // DbManager does not report it as week-locked.
        if (SpUtil.getInt("subscribe_type", 0) == 1) {
            return true;
        } else {
            return !DbManager.getInstance(mContext).isWeekLock(name);
        }
    }

    private void initImageWidth() {
        // Runs once from the constructor, using the display width minus 30 dp and a fixed height
        // of 200 dp.
        imageWidth = mContext.getResources().getDisplayMetrics().widthPixels - DensityUtil.dp2px(mContext, 30);
        imageHeight = DensityUtil.dp2px(mContext, 200);
    }

    public void setDefaultImage(Bitmap defaultImage) {
        mDefaultImage = defaultImage;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

}
