/*
 * Drives a grid of collected pictures. Binding shows a cached preview keyed "image_grayc_" plus
 * the picture name. If there is no cached preview, the cell shows a placeholder and a loading icon
 * while a shared executor decodes the picture, grays it and paints back the colours stored in the
 * bean's dot data. The result is then posted to the handler to be cached and shown. A tap loads
 * the picture bytes and checks the colouring percentage: at 100 it opens the finish screen,
 * otherwise it opens an unlock dialog that can go on to ColorActivity. A long press cancels the
 * collection entry. Cell size comes from the RecyclerView's width at the time the holder is
 * created.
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
import elmefen.pixelly.core.model.AllBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.ClickProxy;
import elmefen.pixelly.util.ImageCache;
import elmefen.pixelly.util.ImageJiami;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.PressentUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.CollectionUtil;
import elmefen.pixelly.view.CompleteView;
import elmefen.pixelly.view.dialog.DialogHelper;
import elmefen.pixelly.view.dialog.UnlockDialog;
import elmefen.pixelly.widget.activity.ColorActivity;
import elmefen.pixelly.widget.activity.FinishPaintingActivity;

import java.util.HashMap;
import java.util.List;

public class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.CollectionViewHolder> {

    private FragmentActivity mContext;
    private List<AllBean> mData;
    /**
     * A static Handler created with the no-argument constructor is bound to the Looper of the
     * thread that first initializes this class. Background results touch views only through its
     * posts.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();
    private Bitmap mDefaultImage;
    private RecyclerView mRecyclerView;
    private int mMargin;

    public CollectionAdapter(FragmentActivity mContext, List<AllBean> mData, RecyclerView recyclerView) {
        this.mContext = mContext;
        this.mData = mData;
        mDefaultImage = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_custom_color);
        mRecyclerView = recyclerView;
        // Converts 4dp to pixels, rounded. For example, density 2.75 gives 11.5, which becomes 11.
        mMargin = (int) (4 * MenuUtil.getDensity() + 0.5);
    }

    @Override
    public CollectionAdapter.CollectionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every holder is sized from the RecyclerView's width at the moment it is created.
        return new CollectionViewHolder(layoutSetMargin(mRecyclerView));
    }

    @Override
    public void onBindViewHolder(final CollectionViewHolder holder, final int position) {
        ItemSetMargin(holder, position);

        // The tag records which picture this cell shows. The background result checks it so that a
        // result for a recycled holder is dropped.
        holder.mCv.setTag(mData.get(position).getName());
        Bitmap bitmap = ImageCache.getInstance().get("image_grayc_" + mData.get(position).getName());
        if (bitmap == null) {
            holder.mLoading.setVisibility(View.VISIBLE);
            holder.mCv.setImage(mDefaultImage);
            Cache.getInstance().executorService.execute(new Runnable() {
                @Override
                public void run() {
                    // The second argument is true for every recommend value except 999.
                    final Bitmap mAll = ImageJiami.loadPictureBitmap(mData.get(position).getName(), mData.get(position).getRecommend() != 999);
                    // Returning here leaves the placeholder and the loading icon in place.
                    if (mAll == null || mAll.isRecycled()) return;

                    final HashMap<String, Long> dotData = mData.get(position).getDotData();
                    Bitmap mGray;
                    // Which flag is passed to gray depends on whether any dot has been coloured
                    // yet.
                    if (dotData.size() > 0) {
                        mGray = BitmapUtil.gray(mAll, false);
                    } else {
                        mGray = BitmapUtil.gray(mAll, true);
                    }
                    if (mGray == null) return;
                    // Each pixel whose coordinate key has a non-zero value in dotData is set to
                    // that stored colour. A zero value counts as uncoloured, and the long is cut
                    // down to an int ARGB value.
                    for (int i = 0; i < mGray.getWidth(); i++) {
                        for (int j = 0; j < mGray.getHeight(); j++) {
                            if (dotData.get(StringUtil.stringToXY(i, j)) != null) {
                                long color = dotData.get(StringUtil.stringToXY(i, j));
                                if (color != 0) {
                                    mGray.setPixel(i, j, (int) color);
                                }
                            }
                        }
                    }

                    final Bitmap finalMGray = mGray;
                    MHANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            // The preview is cached and shown only if the holder still displays
                            // this name. Otherwise it is thrown away and not cached, so a later
                            // bind decodes it again.
                            if (holder.mCv.getTag().equals(mData.get(position).getName())) {
                                ImageCache.getInstance().put("image_grayc_" + mData.get(position).getName(), finalMGray);
                                holder.mCv.setImage(finalMGray);
                                holder.mLoading.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } else {
            holder.mCv.setImage(bitmap);
            holder.mLoading.setVisibility(View.GONE);
        }

        // Only isComplete == 1 shows the finished badge.
        holder.mComplete.setVisibility(mData.get(position).getIsComplete() == 1 ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    /**
     * The isRecycled check makes a second call do nothing.
     */
    public void recycleBitmap() {
        if (mDefaultImage != null && !mDefaultImage.isRecycled()) mDefaultImage.recycle();
    }

    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

    public class CollectionViewHolder extends RecyclerView.ViewHolder {
        private CompleteView mCv;
        private ImageView mComplete;
        private ImageView mLoading;
        private View mView;
        private View mItem;
        private ImageView mCollection;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            mItem = itemView;
            mCv = (CompleteView) itemView.findViewById(R.id.cv);
            mComplete = (ImageView) itemView.findViewById(R.id.iv_complete);
            mLoading = (ImageView) itemView.findViewById(R.id.iv_loading);
            mView = itemView.findViewById(R.id.view);
            mCollection = (ImageView) itemView.findViewById(R.id.iv_collection);

            // The collection icon is always shown on cells from this adapter.
            mCollection.setVisibility(View.VISIBLE);

            mView.setOnClickListener(new ClickProxy(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // clickDraw returns by itself when the adapter position is -1 (no position).
                    if (mData == null || mData.size() == 0) return;
                    int adapterPosition = getAdapterPosition();
                    clickDraw(adapterPosition);
                }
            }));
            mView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    int adapterPosition = getAdapterPosition();
                    // -1 is RecyclerView's NO_POSITION, for example while the holder is being
                    // removed; the long press is then not consumed.
                    if (adapterPosition == -1) return false;
                    CollectionUtil.getInstance().cancelCollection(mContext, mData.get(adapterPosition).getName());
                    return true;
                }
            });
        }
    }

    /**
     * The bytes are loaded first because they feed both the percentage check and the next screen.
     * Exactly 100 opens the finish screen; any other value opens the unlock dialog. If the bytes
     * are null, both branches return without doing anything.
     */
    public void clickDraw(int clickPosition) {
        if (clickPosition == -1) return;
        final int position = clickPosition;
        final String name = mData.get(position).getName();

        final byte[] bitmaps = getBitmaps(name, position);

        int percentage = 0;
        if (mData.get(position) != null) {
            percentage = PressentUtil.getInstance().checkColorPercentage(bitmaps, name);
        }
        if (percentage == 100) {
            goFinish(name, bitmaps);
        } else {
            unlockDraw(position, name, bitmaps);
        }
    }

    private void unlockDraw(final int position, final String name, final byte[] bitmaps) {
        if (bitmaps == null) return;

        // The unlock callback does nothing here; only continueDraw leads anywhere, by opening
        // ColorActivity with the same bytes.
        DialogHelper.showUnlockX(mContext.getFragmentManager(), mContext, 1, 0, name, position, bitmaps, mData.get(position).getDotData(), new UnlockDialog.UnlockListener() {
            @Override
            public void unlock(int type) {

            }

            @Override
            public void continueDraw(int type) {
                goColor(name, bitmaps);
            }
        });
    }

    /**
     * Ids starting with "Config_" take their bytes from the bean's own bitmap, and a
     * NullBitmapException leaves the result null. Other ids read the unzipped download file if it
     * exists on the SD card; otherwise they use the bare id with the flag set to true. The result
     * can be null.
     */
    private byte[] getBitmaps(String id, int position) {
        byte[] bytes = null;

        if (id.startsWith("Config_")) {
            try {
                bytes = BitmapUtil.bitmapTobyte(mData.get(position).getBitmap());
            } catch (NullBitmapException e) {
                e.printStackTrace();
            }
        } else {
            boolean sdImage = MenuUtil.isSdImageExist(id);
            bytes = ImageJiami.getImageBytesArray(mContext, sdImage ? DailyUpdateManager.DOWNLOAD_PATH_UNZIP + id + ".png" : id, !sdImage);
        }

        return bytes;
    }

    /**
     * Both the id and the picture bytes travel as intent extras.
     */
    private void goFinish(String id, byte[] bytes) {
        if (TextUtils.isEmpty(id) || bytes == null) return;

        Intent intent = new Intent(mContext, FinishPaintingActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("bitmap", bytes);
        mContext.startActivity(intent);
    }

    private void goColor(String id, byte[] bytes) {
        if (TextUtils.isEmpty(id) || bytes == null) return;

        Intent intentToGo = new Intent(mContext, ColorActivity.class);
        intentToGo.putExtra("id", id);
        intentToGo.putExtra("bitmap", bytes);
        // Request code 50 is returned to the hosting activity's onActivityResult when
        // ColorActivity finishes.
        mContext.startActivityForResult(intentToGo, 50);
    }

    /**
     * Positions 0 and 1 form the top row of the two-column grid and get a double top margin. With
     * mMargin 11, the top margin is 22 for those cells and 11 for all others.
     */
    public void ItemSetMargin(CollectionViewHolder holder, int position) {
        if (position == 0 || position == 1) {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.mItem.getLayoutParams();
            layoutParams.setMargins(mMargin, mMargin * 2, mMargin, mMargin);
            holder.mItem.setLayoutParams(layoutParams);
        } else {
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.mItem.getLayoutParams();
            layoutParams.setMargins(mMargin, mMargin, mMargin, mMargin);
            holder.mItem.setLayoutParams(layoutParams);
        }
    }

    /**
     * The cell is a square half the usable width minus two margins. For example, a width of 1080
     * with no padding and a margin of 11 gives 540 - 22 = 518 pixels. Only the side margins are
     * set here; vertical margins are set when the cell is bound.
     */
    public View layoutSetMargin(RecyclerView recyclerView) {
        View root = LayoutInflater.from(mContext).inflate(R.layout.complete_item, null, false);

        int recycleWidth = recyclerView.getWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight();
        int margin = (int) (4 * MenuUtil.getDensity() + 0.5);//默认间距为4dp

        RecyclerView.LayoutParams mLayoutParams = new RecyclerView.LayoutParams(0, 0);
        mLayoutParams.width = (recycleWidth / 2 - margin * 2);
        mLayoutParams.height = (recycleWidth / 2 - margin * 2);
        mLayoutParams.setMargins(margin, 0, margin, 0);
        root.setLayoutParams(mLayoutParams);

        return root;
    }

}
