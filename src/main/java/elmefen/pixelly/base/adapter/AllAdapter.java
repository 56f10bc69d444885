/*
 * Shows a two-column grid of pictures in a RecyclerView, mixed with ad entries and blank filler
 * cells, all held in one Object list. Strings become invisible filler cells, RmdAd entries become
 * ad tiles, and every other entry is cast to AllBean and shown with its badges. An AllBean
 * thumbnail comes from ImageCache when present. Otherwise a background task builds it, and the
 * result is posted back through the shared static handler and checked against the holder's tag
 * before it is cached and shown. A tap opens either the coloring screen or the finished screen, a
 * long press toggles the collection mark, and whenAdshow unlocks an entry before opening it for
 * coloring.
 */
package elmefen.pixelly.base.adapter;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.DensityUtil;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.CollectionUtil;
import elmefen.pixelly.view.BoldTypeDialog;
import elmefen.pixelly.view.CompleteView;
import elmefen.pixelly.view.dialog.EvaluateDialog;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.FinishPaintingActivity;

import com.synotix.ui.BSInnerRmdManager;
import com.synotix.ui.bean.RmdAd;
import com.bumptech.glide.Glide;

import java.util.HashMap;
import java.util.List;

public class AllAdapter extends RecyclerView.Adapter implements BoldTypeDialog.ADHasShowListener {

    public static final int TYPE_NORMAL = 1;
    public static final int TYPE_AD = 2;
    private static final int TYPE_ITEM_BLANK = 3;
    private List<Object> mData;
    private List<String> mNativeData;
    private Bitmap mDefaultImage;
    private RecyclerView mRecyclerView;
    private int mMargin;
    /**
     * Built with Handler's no-argument constructor when the class is initialised, so posts run on
     * the looper of the thread that first loads AllAdapter. Every adapter instance shares this one
     * handler.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();

    private FragmentActivity mContext;

    public EvaluateDialog evDialog = null;


    public AllAdapter(FragmentActivity context, RecyclerView recyclerView, List<Object> mData) {
        mContext = context;
        this.mData = mData;
        this.mNativeData = Cache.getInstance().nativeList;
        this.mDefaultImage = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_custom_color);
        mRecyclerView = recyclerView;
        // Margin in pixels: 4 scaled by MenuUtil.getDensity(), rounded to nearest by adding 0.5
        // before truncating. For example, a density of 2.75 gives (int) 11.5 = 11.
        mMargin = (int) (4 * MenuUtil.getDensity() + 0.5);
        evDialog = new EvaluateDialog(mContext);
    }

    @Override
    public int getItemViewType(int position) {
        // An empty or null list has a count of 0, so this branch is only a guard for calls made
        // outside normal binding.
        if (mData == null || mData.size() == 0) {
            return TYPE_ITEM_BLANK;
        }
        if (mData.get(position) instanceof String) {
            return TYPE_ITEM_BLANK;
        }
        if (mData.get(position) instanceof RmdAd) {
            return TYPE_AD;
        }
        return TYPE_NORMAL;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Every view type inflates the same layout. The ad, blank and normal cases differ only in
        // which child views onBindViewHolder shows or hides.
        return new AllViewHolder(layoutSetMargin(mRecyclerView));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final AllViewHolder viewHolder = (AllViewHolder) holder;

        // Filler cells keep their grid slot but get a fixed height and stay invisible, so the
        // layout spacing holds without showing content.
        if (getItemViewType(position) == TYPE_ITEM_BLANK) {
            ItemSetBlankMargin(viewHolder);
            holder.itemView.setVisibility(View.INVISIBLE);
            return;
        }
        ItemSetMargin(viewHolder, position);

        if (getItemViewType(position) == TYPE_AD) {
            viewHolder.mIvIconAd.setVisibility(View.VISIBLE);
            viewHolder.mNew.setVisibility(View.GONE);
            viewHolder.mMenber.setVisibility(View.GONE);
            viewHolder.mAll.setVisibility(View.GONE);
            viewHolder.mComplete.setVisibility(View.GONE);
            // 加载图片
            Glide.with(mContext).load(((RmdAd) mData.get(position)).getImgUrl())
                    .asBitmap().placeholder(R.mipmap.icon_week_placeholder).into(viewHolder.mIvAd);
            return;
        }
        //new
        viewHolder.mNew.setVisibility(
                ((AllBean) mData.get(position)).isNew()
                        ? View.VISIBLE
                        : View.GONE);

        //collection
        viewHolder.mCollection.setVisibility(
                ((AllBean) mData.get(position)).getIsCollection() == 1
                        ? View.VISIBLE
                        : View.GONE);

        // The pay badge is hidden for free entries and for type 2 entries that are unlocked. It is
        // shown in every other case.
        viewHolder.mPay.setVisibility(
                (((AllBean) mData.get(position)).isFree())
                        || (((AllBean) mData.get(position)).getType() == 2 && ((AllBean) mData.get(position)).isUnLocked())
                        ? View.GONE
                        : View.VISIBLE);
        //ok
        viewHolder.mComplete.setVisibility(
                ((AllBean) mData.get(position)).getIsComplete() == 1
                        ? View.VISIBLE
                        : View.GONE);
        // The entry name is stored as the tag so the async callback can tell whether this holder
        // still shows the same entry when the bitmap arrives.
        viewHolder.mAll.setTag(((AllBean) mData.get(position)).getName());
        // Finished thumbnails are cached under "image_graya_" plus the entry name. A recycled
        // cached bitmap is treated as a miss.
        final Bitmap bitmapMapTmp = ImageCache.getInstance().get("image_graya_" + ((AllBean) mData.get(position)).getName());
        if (bitmapMapTmp != null && !bitmapMapTmp.isRecycled()) {
            viewHolder.mAll.setImage(bitmapMapTmp);
            viewHolder.mLlLoading.setVisibility(View.GONE);
        } else {
            viewHolder.mLlLoading.setVisibility(View.VISIBLE);
            viewHolder.mLoading.setImageResource(R.mipmap.icon_loading);
            viewHolder.mAll.setImage(mDefaultImage);
            // The bean is captured now, so the background work uses this entry even if the list or
            // the holder changes before it runs.
            final AllBean bean = (AllBean) mData.get(position);
            Cache.getInstance().executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The list may have shrunk between bind time and the moment the task runs.
                    // This stops the task before any decoding.
                    if (mData == null || position >= mData.size())
                        return;
                    // The second argument is true unless the entry's recommend value is 999.
                    final Bitmap bitmapTmp = ImageJiami.loadPictureBitmap(bean.getName(), bean.getRecommend() != 999);
                    if (bitmapTmp == null || bitmapTmp.isRecycled()) {
                        return;
                    }
                    // The dot data is read from the entry captured at bind time.
                    HashMap<String, Long> dotDataMap = bean.getDotData();
                    // With no dot map the task ends and the holder keeps showing the loading view
                    // and the default image.
                    if (dotDataMap == null) return;
                    final Bitmap bitmap;
                    // BitmapUtil.gray gets false when some dots are recorded and true when the map
                    // is empty.
                    if (dotDataMap.size() > 0) {
                        bitmap = BitmapUtil.gray(bitmapTmp, false);
                    } else {
                        bitmap = BitmapUtil.gray(bitmapTmp, true);
                    }
                    if (bitmap == null) {
                        return;
                    }
                    // Each pixel with a stored non-zero color is painted with it. Map keys come
                    // from StringUtil.stringToXY(x, y). The cast to int keeps the low 32 bits as
                    // ARGB, so 0xFFFF0000L becomes -65536, which is opaque red.
                    for (int x = 0; x < bitmap.getWidth(); x++) {
                        for (int y = 0; y < bitmap.getHeight(); y++) {
                            if (dotDataMap.get(StringUtil.stringToXY(x, y)) != null) {
                                long colorTmp = dotDataMap.get(StringUtil.stringToXY(x, y));
                                if (colorTmp != 0)
                                    bitmap.setPixel(x, y, (int) colorTmp);
                            }
                        }
                    }
                    // View changes and the cache write are handed to MHANDLER so they run on its
                    // looper thread, not on the executor thread.
                    MHANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mData == null || position >= mData.size())
                                return;
                            // If the holder was rebound meanwhile, its tag no longer matches the
                            // name at this position. The bitmap is then dropped and is neither
                            // cached nor shown.
                            if (mData.get(position) instanceof AllBean && viewHolder.mAll.getTag().equals(((AllBean) mData.get(position)).getName())) {
                                ImageCache.getInstance().put("image_graya_" + ((AllBean) mData.get(position)).getName(), bitmap);
                                viewHolder.mAll.setImage(bitmap);
                                viewHolder.mLlLoading.setVisibility(View.GONE);
                                viewHolder.mLlLoading.clearAnimation();
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * Runs after BoldTypeDialog reports that an ad was shown. The image bytes are read, the entry
     * is unlocked in the database, and a broadcast is sent before the coloring screen opens.
     */
    @Override
    public void whenAdshow(int position) {
        String id = ((AllBean) mData.get(position)).getName();
        byte[] temp = getBitmaps(id);
        DbManager.getInstance(mContext).updateLock(id);
        BroadcastUtil.getInstance().updateSingleData(id, mContext, false);
        if (mNativeData.contains(id)) {
            goColor(position, temp);
        } else {
            goColor(position, temp);
        }
    }

    public class AllViewHolder extends RecyclerView.ViewHolder {

        private ImageView mIvIconAd;
        private ImageView mIvAd;
        private CompleteView mAll;
        private ImageView mNew;
        private ImageView mPay;
        private ImageView mComplete;
        private ImageView mCollection;
        private LinearLayout mLlLoading;
        private ImageView mLoading;
        private ImageView mMenber;
        private View mView;
        private View mItem;

        public AllViewHolder(View itemView) {
            super(itemView);
            mIvIconAd = itemView.findViewById(R.id.iv_icon_ad);
            mIvAd = itemView.findViewById(R.id.iv_ad);
            mAll = itemView.findViewById(R.id.all);
            mNew = itemView.findViewById(R.id.iv_new);
            mPay = itemView.findViewById(R.id.iv_pay);
            mCollection = itemView.findViewById(R.id.iv_collection);
            mComplete = itemView.findViewById(R.id.iv_complete);
            mLlLoading = itemView.findViewById(R.id.ll_image_loading);
            mLoading = itemView.findViewById(R.id.iv_image_loading);
            mMenber = itemView.findViewById(R.id.iv_menber);
            mView = itemView.findViewById(R.id.view);
            mItem = itemView;
            // getAdapterPosition() returns -1 while the holder is not bound to a position.
            // clickDraw ignores that value.
            mView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mData == null || mData.size() == 0) {
                        return;
                    }
                    int position = getAdapterPosition();
                    clickDraw(position);
                }
            }));
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = getAdapterPosition();

                    // Ad entries and unbound holders return false, so the long press is not
                    // consumed. For other entries the collection state flips and only the icon on
                    // this holder is updated here.
                    if (pos != -1 && (!(mData.get(pos) instanceof RmdAd))) {
                        if (((AllBean) mData.get(pos)).getIsCollection() == 1) {
                            CollectionUtil
                                    .getInstance()
                                    .libraryCancelCollection(mContext, ((AllBean) mData.get(pos)).getName());
                            mCollection.setVisibility(View.GONE);
                        } else {
                            CollectionUtil
                                    .getInstance()
                                    .libraryCollection(mContext, ((AllBean) mData.get(pos)).getName());
                            mCollection.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Once this has run, the default image must not be bound again, because a recycled Bitmap can
     * no longer be drawn.
     */
    public void recycleBitmap() {
        if (mDefaultImage != null && !mDefaultImage.isRecycled()) {
            mDefaultImage.recycle();
        }
    }

    /**
     * An ad tap is passed to BSInnerRmdManager. For a picture, a completion value of exactly 100
     * from PressentUtil opens FinishPaintingActivity, and any other value opens ColorActivity.
     * Both get the name and the raw image bytes.
     */
    public void clickDraw(int position) {
        if (position == - 1) return;

        if(mData.get(position) instanceof RmdAd) {
           BSInnerRmdManager.getInstance().clickInnerRmdAd(mContext, (RmdAd) mData.get(position));
           return;
        }

        String string = ((AllBean) mData.get(position)).getName();
        byte[] temp = getBitmaps(string);
        int value = PressentUtil.getInstance().checkColorPercentage(temp, string);
        if (value == 100) {
            goFinish(string, temp);
        } else {
            goColor(position, temp);
        }

    }

    private void goColor(int position, byte[] temp) {
        // If the image bytes could not be read, no screen is opened.
        if (temp == null)
            return;
        Intent intent = new Intent(mContext, ColorActivity.class);
        intent.putExtra("id", ((AllBean) mData.get(position)).getName());
        intent.putExtra("bitmap", temp);
        // Request code 50 sends the result back to the hosting FragmentActivity's
        // onActivityResult.
        mContext.startActivityForResult(intent, 50);
    }

    private void goFinish(String string, byte[] temp) {
        if (TextUtils.isEmpty(string) || temp == null)
            return;
        Intent intent = new Intent(mContext, FinishPaintingActivity.class);
        intent.putExtra("id", string);
        intent.putExtra("bitmap", temp);
        mContext.startActivity(intent);
    }

    private byte[] getBitmaps(String string) {
        byte[] temp;
        // The flag is true when MenuUtil.isSdImageExist returns false. In that case the bytes are
        // read by name with true. Otherwise they are read from the unzipped download path,
        // DOWNLOAD_PATH_UNZIP plus the name plus ".png", with false.
        boolean isSdExist = !MenuUtil.isSdImageExist(string);
        if (isSdExist) {
            temp = ImageJiami.getImageBytesArray(mContext, string, true);
        } else {
            temp = ImageJiami.getImageBytesArray(mContext, DailyUpdateManager.DOWNLOAD_PATH_UNZIP + string + ".png", false);
        }
        return temp;
    }

    public void ItemSetBlankMargin(AllViewHolder allViewHolder) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) allViewHolder.mItem.getLayoutParams();
        // getDimension already returns pixels. That value is then passed through DensityUtil.dp2px
        // to give the filler cell's height.
        float itemHeight = mContext.getResources().getDimension(R.dimen.px_102);
        layoutParams.height = DensityUtil.dp2px(mContext, itemHeight);
        allViewHolder.mItem.setLayoutParams(layoutParams);
    }

    public View layoutSetMargin(RecyclerView recyclerView) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.library_item, null, false);
        // Each cell is square and half the usable width minus its two side margins. For example,
        // width 1080, no padding and margin 11 give 540 - 22 = 518, so each column takes 518 + 22
        // = 540.
        int width = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, 0);
        layoutParams.width = width / 2 - mMargin * 2;
        layoutParams.height = layoutParams.width;
        // Top and bottom margins start at 0 here. ItemSetMargin or ItemSetBlankMargin sets the
        // final values at bind time.
        layoutParams.setMargins(mMargin, 0, mMargin, 0);
        view.setLayoutParams(layoutParams);
        return view;
    }

    public void ItemSetMargin(AllViewHolder allViewHolder, int position) {
        // Adapter positions 1 and 2 get twice the top margin. Every other position gets the same
        // margin on all four sides.
        if (position != 1 && position != 2) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) allViewHolder.mItem.getLayoutParams();
            layoutParams.setMargins(mMargin, mMargin, mMargin, mMargin);
            allViewHolder.mItem.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) allViewHolder.mItem.getLayoutParams();
            layoutParams.setMargins(mMargin, mMargin * 2, mMargin, mMargin);
            allViewHolder.mItem.setLayoutParams(layoutParams);
        }
    }


    /**
     * The private constructor leaves MHANDLER as the only instance.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

}
