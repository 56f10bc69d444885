/*
 * Binds a grid of pictures for one category into RecyclerView cells and opens the painting screens
 * when a cell is tapped. Cell size comes from the screen width: the "NEW" category gets larger
 * square cells, and leftMargin also replaces their layout params on each bind, while any other
 * category gets three square cells per row. On bind, a gray preview already held by ImageCache is
 * shown at once; otherwise a placeholder shows while a task on Cache's executor builds the
 * preview, and MHANDLER applies it only if the cell's tag still names the same picture. Taps go
 * through clickDraw, and long presses toggle the picture's collection state through
 * CollectionUtil.
 */
package elmefen.pixelly.base.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.CoinNumberUtil;
import elmefen.pixelly.util.DensityUtil;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.CollectionUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.view.BoldTypeDialog;
import elmefen.pixelly.view.CompleteView;
import elmefen.pixelly.view.dialog.EvaluateDialog;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.FinishPaintingActivity;

import java.util.HashMap;
import java.util.List;

/**
 * @desc 二级目录适配器
 */
public class SubcategoryAdapter extends RecyclerView.Adapter implements BoldTypeDialog.ADHasShowListener {

    /**
     * View types returned by getItemViewType; one adapter uses only one of them, chosen by its
     * category.
     */
    public static final int TYPE_NEW = 0;
    public static final int TYPE_NORMAL = 1;
    /**
     * Shared by every adapter instance; Handler's no-argument constructor binds it to the looper
     * of the thread that initialises this class, and finished previews are posted through it so
     * the cell views are not touched on the executor thread.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();
    public EvaluateDialog evDialog;
    /**
     * Screen width in pixels, cached; zero means not read yet, and whichever of leftMargin,
     * setNewSize or setOtherSize runs first fills it in.
     */
    private int screenWidth;
    private FragmentActivity mContext;
    private String mCategory;
    /**
     * Caller's list, read by position; background tasks check its size again before each read
     * because it can change while they run.
     */
    private List<AllBean> mData;
    private List<String> mNativeData; // 存储本地数据的集合
    /**
     * Placeholder drawn in a cell while its preview is still being built.
     */
    private Bitmap mDefaultImage;

    public SubcategoryAdapter(FragmentActivity context, List<AllBean> data, String category,
                              EvaluateDialog evDialog) {
        mContext = context;
        mCategory = category;
        mNativeData = Cache.getInstance().nativeList;
        mDefaultImage = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_custom_color);
        mData = data;
        this.evDialog = evDialog;
    }

    @Override
    public int getItemViewType(int position) {
        // Depends only on the category, so every position gets the same type; "NEW" gives
        // TYPE_NEW.
        if ("NEW".equals(mCategory)) {
            return TYPE_NEW;
        }
        return TYPE_NORMAL;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Only TYPE_NEW builds a holder in the switch; any other type leaves holder null and falls
        // through to the three-per-row layout below.
        AllViewHolder holder = null;
        switch (viewType) {
            case TYPE_NEW:
                View view = LayoutInflater.from(mContext).inflate(R.layout.library_item, parent, false);
                setNewSize(view);
                holder = new AllViewHolder(view, TYPE_NEW);
                break;
            default:
                break;
        }
        if (holder == null) {
            View view0 = LayoutInflater.from(mContext).inflate(R.layout.library_item, parent, false);
            setOtherSize(view0);
            holder = new AllViewHolder(view0, TYPE_NORMAL);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int a) {
        final AllViewHolder allHolder = (AllViewHolder) holder;
        // Runs first so a "NEW" cell has its size and margins for this position before content is
        // set; for other categories it does nothing.
        leftMargin(allHolder, a);
        allHolder.mNew.setVisibility(mData.get(a).isNew() ? View.VISIBLE : View.GONE);
        allHolder.mCollection.setVisibility(mData.get(a).getIsCollection() == 1 ? View.VISIBLE : View.GONE);

        // The lock badge hides when the picture is free, or when its type is 2 and it is unlocked;
        // && binds tighter than ||, so an unlocked, non-free picture of type 3 still shows the
        // badge, while a free one never does.
        allHolder.mPay.setVisibility(!(mData.get(a).isFree() || mData.get(a).getType() == 2 && mData.get(a).isUnLocked()) ?
                View.VISIBLE :
                View.GONE);
        allHolder.mComplete.setVisibility(mData.get(a).getIsComplete() == 1 ? View.VISIBLE : View.GONE);
        // The tag records which picture this cell shows now; the background task compares against
        // it before applying its result, since a recycled cell may have been rebound meanwhile.
        allHolder.mAll.setTag(mData.get(a).getName());
        // Previews are cached under "image_graya_" plus the picture name, the same key the task
        // below writes when it finishes.
        Bitmap bitmap = ImageCache.getInstance().get("image_graya_" + mData.get(a).getName());
        // A recycled bitmap can't be drawn, so it counts as a miss and the preview is rebuilt.
        if (bitmap != null && !bitmap.isRecycled()) {
            allHolder.mAll.setImage(bitmap);
            allHolder.mLlLoading.setVisibility(View.GONE);
        } else {
            allHolder.mLlLoading.setVisibility(View.VISIBLE);
            allHolder.mLoading.setImageResource(R.mipmap.icon_loading);
            allHolder.mAll.setImage(mDefaultImage);
            // The task captures position a and reads mData again when it runs, which is why it
            // returns early if the list has shrunk below that position.
            Cache.getInstance().executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // build the gray preview bitmap off the main thread
                    if (mData == null || a >= mData.size()) {
                        return;
                    }
                    // The second argument is true unless the item's recommend value is exactly
                    // 999.
                    final Bitmap bitmap = ImageJiami.loadPictureBitmap(mData.get(a).getName(),
                            mData.get(a).getRecommend() != 999);
                    if (bitmap != null && !bitmap.isRecycled()) {
                        HashMap<String, Long> dotData = null;
                        // The list can still shrink between the size check and this read; the
                        // exception then yields an empty map, so the preview is built with
                        // gray(bitmap, true) and no saved colors.
                        try {
                            dotData = mData.get(a).getDotData();
                        } catch (IndexOutOfBoundsException e) {
                            e.printStackTrace();
                            dotData = new HashMap<>();
                        }
                        // A null map stops the task with no preview; the cell keeps its
                        // placeholder and loading indicator.
                        if (dotData == null) {
                            return;
                        }
                        Bitmap result;
                        // 是否按 hint图处理
                        if (dotData.size() > 0) {
                            result = BitmapUtil.gray(bitmap, false);
                        } else {
                            result = BitmapUtil.gray(bitmap, true);
                        }
                        if (result == null) {
                            return;
                        }
                        // Overlays saved progress: each pixel whose StringUtil.stringToXY(x, y)
                        // key has a nonzero color in dotData takes that color, cast from long to
                        // int; zero entries and absent keys keep the gray pixel. A 100 by 100
                        // picture makes 10,000 lookups here.
                        for (int x = 0; x < result.getWidth(); x++) {
                            for (int y = 0; y < result.getHeight(); y++) {
                                if (dotData.get(StringUtil.stringToXY(x, y)) != null) {
                                    long color = dotData.get(StringUtil.stringToXY(x, y));
                                    if (color != 0) {
                                        result.setPixel(x, y, (int) color);
                                    }
                                }
                            }
                        }
                        // The cache write and the view changes both run inside this posted
                        // runnable rather than on the executor thread.
                        MHANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                if (mData == null || a >= mData.size()) {
                                    return;
                                }
                                // If the tag now names another picture the cell was rebound, so
                                // the bitmap is neither cached nor shown; a later bind of this
                                // picture builds it again.
                                if ((mData.get(a) instanceof AllBean) && allHolder.mAll.getTag().equals(mData.get(a).getName())) {
                                    ImageCache.getInstance().put("image_graya_" + mData.get(a).getName(), result);
                                    allHolder.mAll.setImage(result);
                                    allHolder.mLlLoading.setVisibility(View.GONE);
                                    allHolder.mLlLoading.clearAnimation();
                                }
                            }
                        });
                    }
                }
            });
        }
        // The empty-list check keeps clickDraw from indexing a list cleared after this cell was
        // bound.
        allHolder.mView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mData == null || mData.size() == 0) {
                    return;
                }
                clickDraw(a);
            }
        }));
        allHolder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (a == -1) {
                    return false;
                }
                L.i(" onLongClick ");
                // A collection flag of 1 removes the picture from the collection, any other value
                // adds it; returning true consumes the press so no click follows it.
                int p = mData.get(a).getIsCollection();
                L.i(" onLongClick22222222 " + p);
                if (p == 1) {
                    L.i(" onLongClick333333333 " + p);
                    CollectionUtil.getInstance().libraryCancelCollection(mContext, mData.get(a).getName());
                } else {
                    L.i(" onLongClick44444444 " + p);
                    CollectionUtil.getInstance().libraryCollection(mContext, mData.get(a).getName());
                }
                return true;
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty rather than throwing.
        return mData == null ? 0 : mData.size();
    }

    //点击进入涂色
    public void clickDraw(int position) {
        // Position -1 is treated as no item.
        if (position == -1) {
            return;
        }
        String pictureId = mData.get(position).getName();
        L.i(" click pos " + position + "    " + pictureId);
        // The picture bytes are read once and used both for the percentage check and as the extra
        // passed to the next screen.
        byte[] bit = getBitmaps(pictureId);
        int pixCount = PressentUtil.getInstance().checkColorPercentage(bit, pictureId);
        // Exactly 100 from checkColorPercentage opens the finished view; any other value, such as
        // 99, opens the painting screen.
        if (pixCount == 100) {
            goFinish(pictureId, bit);
        } else {
            goColor(position, bit);
        }
    }

    //涂色
    private void goColor(int position, byte[] bitmap) {
        // getBitmaps may return null when the image can't be read; then nothing opens.
        if (bitmap == null) {
            return;
        }
        Intent intent = new Intent(mContext, ColorActivity.class);
        intent.putExtra("id", mData.get(position).getName());
        intent.putExtra("bitmap", bitmap);
        // Request code 50 comes back to the hosting activity's onActivityResult when ColorActivity
        // finishes.
        mContext.startActivityForResult(intent, 50);

    }

    //试玩
    private void goPlay(int position, byte[] bitmap) {
        if (bitmap == null) {
            return;
        }
        // Same extras as goColor, but started without a request code, so the activity gets no
        // result back.
        Intent intent = new Intent(mContext, ColorActivity.class);
        intent.putExtra("id", mData.get(position).getName());
        intent.putExtra("bitmap", bitmap);
        mContext.startActivity(intent);
    }

    private void goFinish(String name, byte[] bitmap) {
        // An empty name or missing bytes opens nothing.
        if (TextUtils.isEmpty(name) || bitmap == null) {
            return;
        }
        Intent intent = new Intent(mContext, FinishPaintingActivity.class);
        intent.putExtra("id", name);
        intent.putExtra("bitmap", bitmap);
        mContext.startActivity(intent);
    }

    //获取Bitmap
    private byte[] getBitmaps(String pictureId) {
        // A downloaded copy wins: if MenuUtil finds one for id "p12", the path DOWNLOAD_PATH_UNZIP
        // + "p12.png" is read; otherwise the bare id goes to ImageJiami, and the last argument is
        // true only in that second case.
        boolean isExist = MenuUtil.isSdImageExist(pictureId);
        String imageName;
        if (isExist) {
            imageName = DailyUpdateManager.DOWNLOAD_PATH_UNZIP + pictureId + ".png";
        } else {
            imageName = pictureId;
        }
        byte[] bmp = ImageJiami.getImageBytesArray(mContext, imageName, !isExist);
        return bmp;
    }

    //瀑布流
    private void leftMargin(AllViewHolder holder, int position) {
        // Only "NEW" cells are changed here, on every bind; the new RelativeLayout params replace
        // whatever the view had, which is why each margin is set every time.
        if ("NEW".equals(mCategory)) {
            if (screenWidth == 0) {
                WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
                screenWidth = wm.getDefaultDisplay().getWidth();
            }
            int mWidth = screenWidth;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            if (holder != null) {
                // Same side length as setNewSize: the width less 28 dp, divided by 2.5.
                int height = (int) ((mWidth - DensityUtil.dp2px(mContext, 14 * 2)) / 2.5);
                // Only the first cell gets the 16 dp left inset; since params are rebuilt each
                // bind, a recycled cell that later shows another position loses it, while the 6 dp
                // right and 3 dp top margins apply to every cell.
                if (position == 0) {
                    layoutParams.leftMargin = DensityUtil.dp2px(mContext, 16);
                }
                layoutParams.rightMargin = DensityUtil.dp2px(mContext, 6);
                layoutParams.topMargin = DensityUtil.dp2px(mContext, 3);
                layoutParams.width = height;
                layoutParams.height = height;
                holder.itemView.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Sizes a "NEW" cell at creation: side = (screen width − dp2px(28)) / 2.5, truncated; with a
     * 1080 px screen and dp2px giving 84, that is 996 / 2.5 = 398.4, so 398 px square. It edits,
     * in place, the params that inflate built from the parent.
     */
    private void setNewSize(View itemView) {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        int height = (int) ((screenWidth - DensityUtil.dp2px(mContext, 14 * 2)) / 2.5);
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = height;
        lp.height = height;
    }

    /**
     * Other Adapter
     */
    private void setOtherSize(View itemView) {
        if (screenWidth == 0) {
            WindowManager wm = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
            screenWidth = wm.getDefaultDisplay().getWidth();
        }
        // Three square cells per row in integer math: with 1080 px and dp2px(38) giving 114, the
        // side is 966 / 3 = 322 px.
        int height = (screenWidth - DensityUtil.dp2px(mContext, 19 * 2)) / 3;
        ViewGroup.LayoutParams lp = itemView.getLayoutParams();
        lp.width = height;
        lp.height = height;
    }

    /**
     * 是否是金币解锁
     */
    private boolean coinsUnlock(int position) {
        // 付费用户所有都是解锁的
        if (SpUtil.getInt("subscribe_type", 0) == 1) {
            // Otherwise the result is true only when the item's type is above zero and DbManager
            // reports its name as locked; type 0 always gives false.
            return false;
        }
        CoinNumberUtil.getInstance().getCoinNumber(mContext);
        int unlockType = mData.get(position).getType();
        mNativeData.contains(mData.get(position).getName());
        boolean isCoinUnlock = DbManager.getInstance(mContext).isLocked(mData.get(position).getName());
        return unlockType > 0 && isCoinUnlock;
    }

    /**
     * 当打开广告弹窗时的回调
     *
     * @param AdMsg :开窗时的广告信息
     */
    @Override
    public void whenAdshow(int AdMsg) {
    }

    /**
     * Looks up the library_item views once per created cell; mView takes clicks and mAll draws the
     * preview and carries the picture-name tag.
     */
    public class AllViewHolder extends RecyclerView.ViewHolder {
        private View mItem;
        private CompleteView mAll;
        private View mView;
        private ImageView mPay, mNew, mCollection, mComplete;
        private LinearLayout mLlLoading;
        private ImageView mLoading;
        private ImageView mIvIconAd;
        private ImageView mIvAd;
        private ImageView mMenber;

        public AllViewHolder(@NonNull View itemView, int viewType) {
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
        }
    }

    /**
     * Plain Handler subclass with a private constructor, instantiated once as MHANDLER.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }
}
