/*
 * Shows the user's artworks in a grid sized for two square cells per row. Each cell's thumbnail is
 * built on a background executor: a grayscale copy of the item's bitmap with its painted dots
 * drawn over it. The result is posted back to the main thread and cached under a key made from the
 * item name. Tapping a cell loads the image bytes and checks the completion percentage, then opens
 * either the finish screen or an unlock dialog that can lead to the coloring screen. A long press
 * toggles the collection mark. Dialog callbacks (whenAdshow, delete) reach the same database,
 * broadcast and launch helpers by position.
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

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.base.exception.NullBitmapException;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.CompleteBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.util.new_util.CollectionUtil;
import elmefen.pixelly.util.new_util.L;
import elmefen.pixelly.view.CompleteView;
import elmefen.pixelly.view.MyWorksTypeDialog;
import elmefen.pixelly.view.dialog.DialogHelper;
import elmefen.pixelly.view.dialog.UnlockDialog;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.FinishPaintingActivity;

import java.util.HashMap;
import java.util.List;

/**
 * 说明：已完成数据的adapter
 */
public class CompleteAdapter extends RecyclerView.Adapter<CompleteAdapter.CompleteViewHolder> implements MyWorksTypeDialog.ADHasShowListener {
    /**
     * Indexed directly by adapter positions; every click, dialog callback and background task
     * reads items from this list by position.
     */
    private List<CompleteBean> mData;
    private int moreWidth = 0;
    private FragmentActivity mContext;
    /**
     * Placeholder decoded once in the constructor and shown on cache misses while the real
     * thumbnail is computed; released by recycleBitmap.
     */
    private Bitmap mDefaultImage;
    private OnMoreClickListener mMoreListener;
    private MyWorksTypeDialog myWorksTypeDialog;
    private RecyclerView mRecyclerView;
    /**
     * Four density-scaled pixels, rounded to nearest; e.g. density 2.75 gives 4 * 2.75 + 0.5 =
     * 11.5, truncated to 11 px.
     */
    private int mMargin;


    /**
     * Runs when the dialog reports an ad shown for this position: clears the item's lock in the
     * database and broadcasts the change, then loads the bytes and opens the coloring screen;
     * goColor does nothing if the bytes come back null.
     */
    @Override
    public void whenAdshow(int position) {
        DbManager.getInstance(mContext).updateLock(mData.get(position).getName());

        BroadcastUtil.getInstance().updateSingleData(mData.get(position).getName(), mContext, false);
        String fileName = mData.get(position).getName();
        goColor(fileName, getBitmaps(fileName, position));
    }

    @Override
    public void delete(int position) {
        popDelete(mData.get(position));
    }

    @Override
    public void share(int position) {
        popShare(mData.get(position));
    }

    /**
     * Null beans are ignored; otherwise removes the imported record and the file for this name,
     * resets the complete flag to "0" and broadcasts so other screens refresh that item.
     */
    private void popDelete(CompleteBean doodleBean) {
        if (doodleBean == null) {
            return;
        }
        DbManager.getInstance(mContext).deleteImprotData(doodleBean.getName());
        FileUtil.deleteFile(doodleBean.getName());

        DbManager.getInstance(mContext).upCompleteData(doodleBean.getName(), "0");
        BroadcastUtil.getInstance().updateSingleData(doodleBean.getName(), mContext, false);
    }

    private void popShare(CompleteBean doodleBean) {

    }

    public int getMoreWidth() {
        return moreWidth;
    }

    public void setMoreListener(OnMoreClickListener mMoreListener) {
        this.mMoreListener = mMoreListener;
    }

    /**
     * Cell size is derived later from recyclerView's width when holders are created, so that view
     * should already be measured by then.
     */
    public CompleteAdapter(FragmentActivity context, List<CompleteBean> mData, RecyclerView recyclerView) {
        this.mContext = context;
        this.mData = mData;
        this.myWorksTypeDialog = new MyWorksTypeDialog(mContext);
        this.mDefaultImage = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_custom_color);
        mRecyclerView = recyclerView;
        mMargin = (int) (4 * MenuUtil.getDensity() + 0.5);
    }

    @Override
    public CompleteViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent argument is not used; sizing always comes from the RecyclerView given to the
        // constructor.
        return new CompleteViewHolder(layoutSetMargin(mRecyclerView));
    }

    @Override
    public void onBindViewHolder(final CompleteViewHolder holder, final int position) {
        // Margins are reapplied before the null check so recycled holders moving between the top
        // row and other rows always get the right spacing.
        ItemSetMargin(holder, position);
        if (mData.get(position) == null) {
            return;
        }
        holder.mCollection.setVisibility(mData.get(position).getIsCollection() == 1 ? View.VISIBLE : View.GONE);
        holder.mComplete.setVisibility(mData.get(position).getIsComplete() == 1 ? View.VISIBLE : View.GONE);

        // The name tag lets the background result confirm this holder still shows the same item
        // before it is displayed.
        holder.mCv.setTag(mData.get(position).getName());
        // Thumbnail cache key is "image_grayc_" plus the item name, shared with the put in the
        // posted runnable below.
        final Bitmap bitmap = ImageCache.getInstance().get("image_grayc_" + mData.get(position).getName());
        Logutils.e("onBindViewHolder bitmap=" + bitmap);
        if (bitmap == null) {
            holder.mLoading.setVisibility(View.VISIBLE);

            holder.mCv.setImage(mDefaultImage);
            Cache.getInstance().executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // Grayscale base from the item's bitmap; dotData maps keys built by
                    // StringUtil.stringToXY(i, j) to stored color values.
                    final Bitmap bitmap = BitmapUtil.gray(mData.get(position).getBitmap(), false);

                    HashMap<String, Long> dotData = mData.get(position).getDotData();
                    // Visits every pixel, one or two map lookups each; pixels with a stored
                    // nonzero color replace the gray value and a stored 0 leaves the gray pixel.
                    for (int i = 0; i < bitmap.getWidth(); i++) {
                        for (int j = 0; j < bitmap.getHeight(); j++) {
                            if (dotData.get(StringUtil.stringToXY(i, j)) != null) {
                                long colorAt = dotData.get(StringUtil.stringToXY(i, j));
                                // 0 为透明，不覆盖
                                if (colorAt != 0) {
                                    // The stored long is narrowed to an int color before being
                                    // written.
                                    bitmap.setPixel(i, j, (int) colorAt);
                                }

                            }
                        }
                    }

                    // Posted to the static MHANDLER, whose Looper is that of the thread that
                    // initialized the class, so view updates happen off the executor thread.
                    MHANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // If the holder was rebound to another item meanwhile, the tag no
                            // longer matches and the result is neither shown nor cached.
                            if (holder.mCv.getTag().equals(mData.get(position).getName())) {
                                ImageCache.getInstance().put("image_grayc_" + mData.get(position).getName(), bitmap);
                                holder.mCv.setImage(bitmap);
                                holder.mLoading.setVisibility(View.GONE);
                            }
                        }
                    });


                }
            });

        } else {
            // Cache hit: the thumbnail is shown at once and no background work is queued.
            holder.mCv.setImage(bitmap);
            holder.mLoading.setVisibility(View.GONE);
        }


    }

    /**
     * Example: list width 1080, no padding, mMargin 11 gives width 540 - 22 = 518, height 518,
     * plus 11 on each side, so each cell spans exactly half the width.
     */
    public View layoutSetMargin(RecyclerView parent) {

        // Inflated without a parent, so the layout params below are the only sizing the item gets.
        View view = LayoutInflater.from(mContext).inflate(R.layout.complete_item, null, false);

        int size = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();

        RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(0, 0);

        params.width = size / 2 - mMargin * 2;

        params.height = params.width;
        L.i(" size  " + size + " width " + params.width + "   margin " + mMargin);
        params.setMargins(mMargin, 0, mMargin, 0);
        view.setLayoutParams(params);

        return view;
    }

    /**
     * Positions 0 and 1 form the first row of two cells and get a doubled top margin; every other
     * cell gets mMargin on all four sides.
     */
    public void ItemSetMargin(CompleteViewHolder holder, int position) {

        if (position == 0 || position == 1) {

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mItem.getLayoutParams();
            lp.setMargins(mMargin, mMargin * 2, mMargin, mMargin);
            holder.mItem.setLayoutParams(lp);

        } else {

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) holder.mItem.getLayoutParams();

            lp.setMargins(mMargin, mMargin, mMargin, mMargin);

            holder.mItem.setLayoutParams(lp);

        }

    }


    @Override
    public int getItemCount() {

        return mData == null ? 0 : mData.size();
    }

    /**
     * 展示类型弹窗
     *
     * @param fileName the file name
     * @param position the position
     */
    private void clickAdTypeLogo(String fileName, boolean isNew, int position, HashMap<String, Long> dotData, int offsetX) {
        myWorksTypeDialog.showDialog(fileName, isNew, this, position, dotData, offsetX, 1);

    }

    /**
     * One handler shared by all adapter instances for posting thumbnail results.
     */
    private static final CompleteAdapter.InteralHandler MHANDLER = new CompleteAdapter.InteralHandler();

    /**
     * Listeners are attached once per holder and read the position via getAdapterPosition at event
     * time, so they follow the item the holder currently shows.
     */
    public class CompleteViewHolder extends RecyclerView.ViewHolder {
        private CompleteView mCv;
        private ImageView mLoading, mComplete, mCollection;
        private int mIsCollection;
        private View mItem;

        private View mTest;

        public CompleteViewHolder(View itemView) {
            super(itemView);
            mItem = itemView;
            mCv = itemView.findViewById(R.id.cv);
            mComplete = itemView.findViewById(R.id.iv_complete);
            mLoading = itemView.findViewById(R.id.iv_loading);
            mCollection = itemView.findViewById(R.id.iv_collection);

            mTest = itemView.findViewById(R.id.view);
            mTest.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Empty data is ignored; clickDraw itself returns on position -1, and a
                    // NullPointerException from a null item only prints its trace.
                    if (mData == null || mData.size() == 0) {
                        return;
                    }
                    final int position = getAdapterPosition();

                    try {
                        clickDraw(position);
                    } catch (NullPointerException e1) {
                        e1.printStackTrace();
                    }

                }

            }));
            mTest.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    final int position = getAdapterPosition();
                    // -1 means the holder is no longer bound to an adapter position, so the long
                    // press is not consumed.
                    if (position == -1) {
                        return false;
                    }
                    try {
                        // A null item makes this throw, and the item is then treated as not
                        // collected.
                        mIsCollection = mData.get(position).getIsCollection();
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                        mIsCollection = 0;
                    }
                    // A null item or empty name returns false so the long press is not consumed.
                    final String fileName = mData.get(position) == null ? null : mData.get(position).getName();

                    if (TextUtils.isEmpty(fileName)) {
                        return false;
                    }
                    // Toggles by the collected flag read above: 1 cancels the collection and hides
                    // the icon, anything else collects and shows it.
                    if (mIsCollection == 1) {
                        CollectionUtil.getInstance().cancelCollection(mContext, fileName);
                        mCollection.setVisibility(View.GONE);

                    } else {
                        CollectionUtil.getInstance().collection(mContext, fileName);
                        mCollection.setVisibility(View.VISIBLE);

                    }
                    return true;
                }
            });
        }
    }

    /**
     * Callback type stored by setMoreListener.
     */
    public interface OnMoreClickListener {
        void onMoreClick(View v, CompleteBean bean, int position);
    }

    static class InteralHandler extends Handler {
        /**
         * Private constructor: only this class creates the handler.
         */
        private InteralHandler() {
        }
    }

    /**
     * The guard prevents recycling twice; call it only once binding has stopped, since cache
     * misses still hand mDefaultImage to views.
     */
    public void recycleBitmap() {
        if (mDefaultImage != null && !mDefaultImage.isRecycled()) {
            mDefaultImage.recycle();
        }
    }


    /**
     * -1 is ignored; otherwise loads the bytes, asks PressentUtil for the percentage, and sends
     * exactly 100 to the finish screen and anything lower, e.g. 99, to the unlock dialog.
     */
    public void clickDraw(int position) {
        if (position == -1) {
            return;
        }
        final String fileName = mData.get(position).getName();

        byte[] bytes = getBitmaps(fileName, position);

        // 计算完成百分比
        int press = 0;
        if (mData.get(position) != null) {
            press = PressentUtil.getInstance().checkColorPercentage(bytes, fileName);
        }
        L.i(" Complete图片 完成进度 " + press + "     " + fileName);

        if (press == 100) {
            goFinish(fileName, bytes);
        } else {

            unlockDraw(position, fileName, bytes);

        }

    }

    /**
     * Empty names or null bytes do nothing; otherwise the name travels as "id" and the raw bytes
     * as "bitmap".
     */
    private void goFinish(final String fileName, byte[] bytes) {
        if (TextUtils.isEmpty(fileName) || bytes == null) {
            return;
        }
        Intent intent = new Intent(mContext, FinishPaintingActivity.class);
        intent.putExtra("id", fileName);
        intent.putExtra("bitmap", bytes);
        mContext.startActivity(intent);
    }

    /**
     * Null bytes skip the dialog; continueDraw opens the coloring screen with the same bytes,
     * while the unlock callback takes no action here.
     */
    private void unlockDraw(final int position, final String fileName, final byte[] bitmaps) {

        if (bitmaps == null) {
            return;
        }
        DialogHelper.showUnlockX(mContext.getFragmentManager(), mContext, 1, 0, mData.get(position).getName(), position, bitmaps, mData.get(position).getDotData(), new UnlockDialog.UnlockListener() {
            @Override
            public void unlock(int offsetX) {
            }

            @Override
            public void continueDraw(int offsetX) {
                goColor(fileName, bitmaps);
            }
        });


    }


    private void goColor(String fileName, byte[] bytes) {
        if (TextUtils.isEmpty(fileName) || bytes == null) {
            return;
        }
        Intent intent = new Intent(mContext, ColorActivity.class);
        intent.putExtra("id", fileName);
        intent.putExtra("bitmap", bytes);

        // Started for a result with request code 50, so the host activity's onActivityResult
        // receives what the coloring screen returns.
        mContext.startActivityForResult(intent, 50);
    }

    /**
     * Names starting with "Config_" are encoded from the item's in-memory bitmap, and a
     * NullBitmapException leaves the result null. Other names are read through ImageJiami: if no
     * SD image exists, the bare name is passed with true, otherwise the unzipped download path
     * plus ".png" is passed with false.
     */
    private byte[] getBitmaps(String fileName, int position) {
        byte[] bytes = null;
        if (fileName.startsWith("Config_")) {


            try {
                bytes = BitmapUtil.bitmapTobyte(mData.get(position).getBitmap());
            } catch (NullBitmapException e) {
                e.printStackTrace();
            }

        } else {

            boolean canUsePress = !MenuUtil.isSdImageExist(fileName);

            bytes = ImageJiami.getImageBytesArray(mContext, canUsePress ? fileName : DailyUpdateManager.DOWNLOAD_PATH_UNZIP + fileName + ".png", canUsePress);
        }
        return bytes;
    }
}
