/*
 * Renders a paint-by-number picture as a zoomable, pannable grid of cells and lets the user fill
 * it. mMatrix[col][row] holds each cell's target color, with -1L for a cell without a number.
 * clickRecord maps a cell key from StringUtil.stringToXY to the color placed there. Taps, drags,
 * blast and magic fills all go through SelectedBlock, which updates clickRecord, the pending list
 * mPustData, the per-color counters and the mColorBitmap layer together. onDraw scales three
 * one-pixel-per-cell bitmaps while cells are small, and paints numbered cells once mCurrentEnlarge
 * reaches mScaleSize; saveData writes pending fills.
 */
package elmefen.pixelly.view;

import android.animation.ValueAnimator;
import android.animation.ValueAnimator.AnimatorUpdateListener;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.base.listener.DrawBroadScaleGesture;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.DrawIngBean;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.SpUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.VibratorUtils;
import elmefen.pixelly.util.new_util.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DrawIngView extends View {
    /**
     * Callbacks raised to the host. Most run on the main thread, but onLastTimeStatus comes from
     * the mExecutor worker thread, and onSearch(true) comes from whichever thread calls search.
     */
    public interface onDrawIngListener {
        public void onCheckComplete(int index, boolean isComplete);

        public void onCompleteStatus(boolean[] colors);

        /**
         * message holds, in order: remaining and total for the current color, remaining and total
         * over the whole palette, and the current palette index.
         */
        public void onReciprocal(int[] message);

        /**
         * The arguments actually passed are: the count of numbered cells, the count of cells
         * filled correctly, the palette index of the touched cell's target, that color's cell
         * total, and that color's correctly filled count.
         */
        public void onSurplus(int remain, int pool, int color, int colorCount, int colorNum);

        public void onError();

        public void onDragsMode();

        /**
         * Receives true with the cell size once zoom passes mWholeWidth + 5, and false when zoom
         * falls back to or below the base size.
         */
        public void onScaleTrigger(boolean isTrigger, float grid);

        /**
         * Receives the base cell size, the current cell size and the maximum cell size, in that
         * order.
         */
        public void onScaleChange(float grid_min, float grid_now, float grid_max);

        /**
         * x and y are the screen point of the touch; grid is mCurrentEnlarge divided by
         * (mWholeHeigh - mWholeWidth).
         */
        public void onClickBlock(float x, float y, long color, float grid);

        public void onUseBlast(int mCount, boolean isFinish);

        public void onUseMagic(int mCount, boolean isFinish);

        public void onSearch(boolean isSearch);

        /**
         * onDraw passes (false, !isReset) while cells are drawn as bitmaps, and (true, true) once
         * cells are drawn one by one.
         */
        public void zoom(boolean isZoomOut, boolean isZoomIn);

        public void onFirstClick();

        public void onProtect(boolean isProtect);

        public void onLock(boolean isLock);

        public void onFistClickScale();

        public void onUp();

        /**
         * Holds one flag per palette color, in palette order; a flag is true when saved fills
         * already complete every cell of that color.
         */
        public void onLastTimeStatus(boolean[] isComplete);
    }


    /**
     * May be null, and most calls check for that. The lock refusal, a wrong fill, search, the else
     * branch of lockColor and the restoring branch of reductionSize call it without a check, so a
     * listener must be set before those run.
     */
    onDrawIngListener mListener;

    /**
     * Palette in order. A cell's printed number is its target's index here plus one, so the first
     * color shows as 1.
     */
    private List<Long> mColorPool;

    /**
     * Number of cells in mMatrix that have each target color; getAllDotCount fills this map.
     */
    private HashMap<Long, Integer> mColorCountTotal;
    /**
     * Number of cells per target color that currently hold exactly that color. remainingQuantity
     * keeps it current and floors it at 0.
     */
    private HashMap<Long, Integer> mColorLave;

    /**
     * A cell with no key counts as unfilled. A stored 0L means erased, and a color with alpha byte
     * 0x8F marks a wrong fill of that color.
     */
    private HashMap<String, Long> clickRecord;

    /**
     * Count of cells whose target is not -1L.
     */
    private int mAllDotCount;

    /**
     * Count of numbered cells that currently hold their exact target color.
     */
    private int mAllCompleteDotCount;
    /**
     * 当前色号颜色,
     */
    private long mCurrentColor;
    /**
     * 当前色号下标
     */
    private int mCurrentIndex;
    /**
     * 当前缩放比例
     */
    private float mCurrentEnlarge;

    private int mStrokeWidth;

    /**
     * Half the view width. Once cells are drawn one by one, the picture may be dragged this much
     * further past its home offsets.
     */
    private double mBlankSize;

    private SaveData mSaveData;

    /**
     * Base cell size in pixels, at which the whole picture fits; this is the smallest zoom the
     * gestures allow.
     */
    private int mWholeWidth;

    /**
     * Largest cell size in pixels, read from R.dimen.block_size; this is the largest zoom the
     * gestures allow.
     */
    private int mWholeHeigh;

    private Paint mTextPaint;

    /**
     * Screen y of the picture's top edge. Row r starts at r * mCurrentEnlarge + mSurplusHeight.
     */
    private float mSurplusHeight;

    /**
     * Screen x of the picture's left edge. Column c starts at c * mCurrentEnlarge + mSurplusWidth.
     */
    private float mSurplusWidth;
    /**
     * 格子颜色画笔
     */
    private Paint mColorPaint;

    private Paint mBlockPaint;

    private Paint mRectFillPaint;

    private Paint mRectStrokePaint;

    /**
     * One third of mWholeHeigh. Below this cell size the picture is drawn as scaled bitmaps; at or
     * above it, cell by cell with numbers.
     */
    private float mScaleSize;

    /**
     * Grey picture, drawn with fading opacity under the fills.
     */
    private Bitmap mBitmap;

    /**
     * Full-color picture. It supplies the bitmap config, and ColorGetStatus samples it at the last
     * touched cell.
     */
    private Bitmap mSaveBitmap;

    /**
     * One pixel per cell. It darkens cells of the current color that do not yet hold it, and each
     * cell touched through SelectedBlock is cleared here.
     */
    private Bitmap mBlockBitmap;

    /**
     * One pixel per cell, holding the color the user put there.
     */
    private Bitmap mColorBitmap;

    /**
     * Gesture state. 0 means a fresh down after a drag or tap ended, 1 means panning, 2 means more
     * than one pointer, and 3 means drag-painting or the pointer went up.
     */
    private int mHModel;

    private boolean isVibrate = false;

    /**
     * When true, a scroll that starts in state 0 paints cells instead of panning.
     */
    private boolean mClickModel;

    private boolean mSheildModel = false;

    private boolean mBlastModel = false;

    /**
     * Remaining blast uses; VIP users ignore it.
     */
    private int mBlastCount = 0;

    private boolean mMagicModel = false;

    private int mMagicCount = 0;

    /**
     * Grid border color that carries only an alpha byte; the border fades in as zoom grows.
     */
    private int mColor;

    /**
     * Receives text bounds in drawBlockAndText; drawBlock creates a new one for each frame.
     */
    private Rect mRect;

    private boolean isErrorVibrate = true;

    /**
     * Picture width in cells, which is the first index range of mMatrix.
     */
    private int mBitmapWidth;

    /**
     * Picture height in cells, which is the second index range of mMatrix.
     */
    private int mBitmapHeight;

    /**
     * Makes sure onFirstClick is raised only once per view instance.
     */
    private boolean mIsFirst = false;

    private boolean mVip;

    /**
     * Home top offset at base zoom. It is the pan limit while cells are small and the target when
     * zooming back out.
     */
    private float mSaveSurplusHeight;

    /**
     * Home left offset at base zoom, used the same way as mSaveSurplusHeight.
     */
    private float mSaveSurplusWidth;

    /**
     * Touch input is processed only while this is true. Animated zooms clear it, and a delayed
     * message 1 on mHandler sets it back.
     */
    private boolean mIsClick = true;

    /**
     * Message 1 re-enables touch. Callers first clear the queue, so only the most recently
     * scheduled delay takes effect.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                mIsClick = true;
            }
        }
    };

    /**
     * When true, reductionSize next zooms out and remembers the current view. When false, it next
     * restores the remembered view. zoomOutIn sets it to false when it reaches its target, and
     * setGridSizeScale sets it back to true.
     */
    private boolean isReset = true;

    private long[][] mMatrix;

    /**
     * Zoom and offsets remembered by reductionSize, and put back on its next call.
     */
    private float mResetEnlarge, mResetLocationX, mResetLocationY;

    private String mBitmapName;

    /**
     * Time of the last tap; pinch steps within 200 ms after it are ignored.
     */
    private long mCurrentTime;

    /**
     * While true and at base zoom, a tap animates a zoom-in instead of filling. setCurrentEnlarge
     * sets it to true again when the size comes within 5 px of base.
     */
    private boolean mInitClickStatus;

    /**
     * Fills not yet written. saveData writes them and clears the list only if the write succeeds.
     */
    private List<DrawIngData> mPustData;

    ExecutorService mExecutor = Executors.newFixedThreadPool(5);

    /**
     * Set once getAllDotCount has built the counters; updata reports nothing before that.
     */
    private boolean mInitFinsih = false;

    /**
     * When true, cells with target -1L can be filled too.
     */
    private boolean isWhiteBlockClick = false;

    /**
     * While set, every SelectedBlock call is refused and onLock(false) is raised.
     */
    private boolean lock = false;

    /**
     * The canvas's own draw filter, saved so it can be restored after drawing, because both
     * drawing paths install mPaintFlagsFilter.
     */
    DrawFilter mDrawFilter;

    PaintFlagsDrawFilter mPaintFlagsFilter;

    /**
     * Ends the breadth-first loop in magicLocal once a pass finds no new cell.
     */
    boolean mMagicFinished = false;

    /**
     * Read position in magicLocal's queue: cells before it have already had their neighbours
     * checked.
     */
    private int mBeforeNumber = 0;

    /**
     * The first protectColor call only sets this flag; later calls protect the color.
     */
    private boolean mIsProtectFirst = false;


    /**
     * When false, pinch zoom and panning are both ignored.
     */
    private boolean isScaleGesture = true;

    private OnDrawBroadScaleGesture mScaleGesture;

    /**
     * Focus point in screen pixels. setGridSizeScale keeps the cell under this point fixed while
     * zooming.
     */
    private float[] mDistance;

    /**
     * Cell-size span above base at the moment shrinking below screen size began; offsets return
     * home in proportion to it.
     */
    private float mScaleRange;

    /**
     * Only allocates state here. The picture, sizes and layers come from setImage, and onDraw
     * draws nothing until mBitmap is set.
     */
    public DrawIngView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        mColorCountTotal = new HashMap<>();
        mColorLave = new HashMap<>();
        clickRecord = new HashMap<>();
        mPustData = new ArrayList<>();
        mScaleGesture = new OnDrawBroadScaleGesture();
        mLocation = new int[2];
        mClickModel = false;
        mIsScale = false;
        mInitClickStatus = true;
        // Adds anti-aliasing and bitmap filtering to every draw, and clears no flags; drawBitmap
        // and drawBlock install it before scaling bitmaps.
        mPaintFlagsFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG, 0);
        mDistance = new float[2];
        hashMap = new HashMap<>();
        mLockColor = new HashMap();
        mProtectColor = new HashMap();
        // Touch gestures are recognised by DrawIngGesEvent, which calls back into
        // DrawIngViewGesEventListeren.
        mEvent = new DrawIngGesEvent(context, new DrawIngViewGesEventListeren());
        mScreenDown = new float[2];
    }

    public DrawIngView(Context context) {
        this(context, null);
    }

    public DrawIngView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置各种画笔属性
     */
    private void initPaint() {
        // Fill and stroke paints for cells are anti-aliased. The two bitmap paints are not, so
        // each one-pixel cell scales up as a plain square.
        mRectFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectFillPaint.setStyle(Style.FILL);
        mRectStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokeWidth = 1;
        mRectStrokePaint.setStrokeWidth(mStrokeWidth);
        mRectStrokePaint.setStyle(Style.STROKE);
        mRectStrokePaint.setColor(Color.BLACK);
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Style.FILL);
        mTextPaint.setTextAlign(Align.CENTER);
        mColorPaint = new Paint();
        mColorPaint.setAntiAlias(false);
        mBlockPaint = new Paint();
        mBlockPaint.setAntiAlias(false);
    }

    /**
     * 设置哪张图图片进行绘制 , 然后将图片和图片相关属性进行初始化
     */
    public void setImage(final DrawIngBean scoreDrawBean) {
        mBitmapName = scoreDrawBean.getmName();
        L.i(" 设置绘制的图片 " + mBitmapName);
        // When a save file exists for the name, its recorded fills replace clickRecord. Otherwise
        // clickRecord starts empty and mSaveData stays null until saveData creates it on the first
        // write.
        if (FileUtil.isExist(scoreDrawBean.getmName())) {
            L.i(" 创建文件 绘制过 " + mBitmapName);
            mSaveData = new SaveData(scoreDrawBean.getmName());
            clickRecord.clear();
            clickRecord.putAll(mSaveData.loadUserData());
        } else {
            L.i(" 创建文件 没绘制过 " + mBitmapName);
            mSaveData = null;
            clickRecord.clear();
        }
        // The guide image seeds mPustData and clickRecord from asset data after the saved fills are
        // read (its SaveData creates the file), so the seeded cells show and the next saveData
        // writes them out.
        if (scoreDrawBean.getmName().equals("Beginner_Guide")) {
            L.i(" 创建文件 新手引导 " + mBitmapName);
            mSaveData = new SaveData(scoreDrawBean.getmName());
            List<DrawIngData> list = mSaveData.loadAssetsData();
            mPustData.addAll(list);
            HashMap<String, Long> map = new HashMap<>();
            for (int i = 0; i < list.size(); i++) {
                map.put("x" + list.get(i).getX() + "y" + list.get(i).getY(), list.get(i).getColor());
            }
            clickRecord.putAll(map);
        }
        // Pictures whose name starts with "Config_" get a SaveData object even when no file exists
        // yet.
        if (mBitmapName.startsWith("Config_")) {
            L.i(" 创建文件 拍照图片 " + mBitmapName);
            mSaveData = new SaveData(mBitmapName);
        }

        // The sizes must be set before calculationScale runs. calculationScale also reads getWidth
        // and getHeight, so the view must already be laid out for the zoom values to make sense.
        mBitmapWidth = scoreDrawBean.getmBitmap().getWidth();
        mBitmapHeight = scoreDrawBean.getmBitmap().getHeight();
        calculationScale();
        mSaveBitmap = scoreDrawBean.getmBitmap();
        mColorPool = scoreDrawBean.getmColors();
        mMatrix = scoreDrawBean.getmMatrix();
        // Creates empty fill and highlight layers; initColorBitmap and setColor then fill them
        // from clickRecord and mMatrix.
        setInitImage(scoreDrawBean.getmGaryBitmap());
        initColorBitmap();
        // Selects palette entry 0 as the current color, which needs mColorPool and mMatrix to be
        // set above.
        setColor(0);
        System.gc();
        check();
        // Counters are built on the executor thread, and mInitFinsih reports when they are ready.
        getAllDotCount();
        invalidate();

    }


    /**
     * Walks every cell and counts, per target color, all numbered cells and those already holding
     * their target. It then builds completion flags in palette order, sends them with
     * onLastTimeStatus from the worker thread, and sets mInitFinsih. Example: if color A has 3
     * cells and 2 hold A, the totals are 3 and 2, so A's flag is false.
     */
    private void getAllDotCount() {
        L.i("  getAllDotCount ");
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                mAllDotCount = 0;
                mAllCompleteDotCount = 0;
                mColorCountTotal.clear();
                mColorLave.clear();
                L.i("  getAllDotCount " + mColorCountTotal.size());
                for (int i = 0; i < mBitmapWidth; i++) {
                    for (int j = 0; j < mBitmapHeight; j++) {
                        long newValue;
                        try {
                            newValue = mMatrix[i][j];
                            // Cells without a number are skipped, and so is any index beyond a
                            // shorter row of mMatrix.
                            if (newValue == -1L) {
                                continue;
                            }
                        } catch (ArrayIndexOutOfBoundsException exception) {
                            continue;
                        }
                        mAllDotCount++;
                        if (mColorCountTotal.containsKey(newValue)) {
                            int count = mColorCountTotal.get(newValue) + 1;
                            mColorCountTotal.put(newValue, count);
                        } else {
                            mColorCountTotal.put(newValue, 1);
                        }
                        if (newValue == getBeforeColor(i, j)) {
                            mAllCompleteDotCount++;
                            if (mColorLave.containsKey(newValue)) {
                                int count = mColorLave.get(newValue) + 1;
                                mColorLave.put(newValue, count);
                            } else {
                                mColorLave.put(newValue, 1);
                            }
                        } else {
                            // A color with no correct cell still gets a 0 entry, so
                            // remainingQuantity finds a key for every target color.
                            if (!mColorLave.containsKey(newValue)) {
                                mColorLave.put(newValue, 0);
                            }
                        }
                    }
                }
                boolean array[] = new boolean[mColorPool.size()];
                for (int i = 0; i < array.length; i++) {
                    try {
                        // A palette color that never appears in mMatrix has no map entry. Unboxing
                        // the null throws, and the catch marks that color incomplete.
                        if (mColorCountTotal.get(mColorPool.get(i)).intValue() == mColorLave.get(mColorPool.get(i)).intValue()) {
                            array[i] = true;
                        } else {
                            array[i] = false;
                        }
                    } catch (NullPointerException exception) {
                        array[i] = false;
                    }
                }
                if (mListener != null) {
                    mListener.onLastTimeStatus(array);
                }
                mInitFinsih = true;
            }
        });
    }


    /**
     * Copies every recorded fill into the fill layer, one pixel per cell, with the stored long
     * narrowed to an int color.
     */
    private void initColorBitmap() {
        for (int i = 0; i < mBitmapWidth; i++) {
            for (int j = 0; j < mBitmapHeight; j++) {
                if (clickRecord.containsKey(StringUtil.stringToXY(i, j))) {
                    long color = clickRecord.get(StringUtil.stringToXY(i, j));
                    mColorBitmap.setPixel(i, j, (int) color);
                }
            }
        }
    }

    private int[] mLocation;

    private boolean mIsScale;

    public void setClickModel(boolean flag) {
        mClickModel = flag;
        invalidate();
    }

    /**
     * 设置护盾
     */
    public void setSheildModel(boolean flag) {
        mSheildModel = flag;
        invalidate();
    }

    /**
     * 设置是否震动
     */
    public void setVibrate(boolean flag) {
        isVibrate = flag;
        invalidate();
    }


    public void setErrorVibrate(boolean flag) {
        isErrorVibrate = flag;
        invalidate();
    }


    /**
     * 设置闪电锤模式
     */
    public void setBlastModel(boolean flag, int count) {
        // Blast and magic modes exclude each other, so turning this on turns magic off.
        mBlastModel = flag;
        mBlastCount = count;
        mMagicModel = false;
    }


    /**
     * 设置是否是VIP
     */
    public void setVip(boolean flag) {
        mVip = flag;
    }

    /**
     * 绘制模式
     */

    public boolean getBlastStatus() {
        return mBlastModel;
    }

    public boolean getMagicStatus() {
        return mMagicModel;
    }

    /**
     * Turning magic on turns blast off, and count becomes the remaining magic uses.
     */
    public void setMagicModel(boolean flag, int count) {
        mMagicModel = flag;
        mMagicCount = count;
        mBlastModel = false;
        invalidate();
    }

    /**
     * 设置当前色号和生成对应的背景
     */
    public void setColor(int index) {
        // Index -1 selects the eraser (color 0L). An index past the palette stores the index but
        // keeps the previous color. The highlight layer is then rebuilt for cells whose target is
        // the current color: unfilled cells get a translucent black, wrong fills a darker copy of
        // that fill, and correct fills stay clear. The catch covers calls made before setImage.
        try {
            mCurrentIndex = index;
            if (mCurrentIndex == -1) {
                mCurrentColor = 0L;
            } else if (mCurrentIndex < mColorPool.size()) {
                mCurrentColor = mColorPool.get(index);
            }
            // The old highlight layer is recycled before its replacement is created.
            if (mBlockBitmap != null) {
                mBlockBitmap.recycle();
            }
            mBlockBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, mSaveBitmap.getConfig());
            for (int i = 0; i < mBitmapWidth; i++) {
                for (int j = 0; j < mBitmapHeight; j++) {
                    if (mMatrix[i][j] == mCurrentColor) {
                        int color = getBeforeColor(i, j);
                        if (color == 0) {
                            mBlockBitmap.setPixel(i, j, Color.parseColor("#75000000"));
                        } else if (color == mCurrentColor) {
                        } else {
                            mBlockBitmap.setPixel(i, j, getDarkerColor(color));
                        }
                    }
                }
            }
            invalidate();
        } catch (NullPointerException exception) {
            exception.printStackTrace();
        }
    }

    /**
     * 做一些类似于Alpha值的操作
     */
    public int getDarkerColor(int color) {
        // 获取HSV颜色模型
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        // 改变图像的饱和度和亮度
        hsv[1] = hsv[1] + 0.1f;
        hsv[2] = hsv[2] - 0.1f;
        return (color = Color.HSVToColor(hsv)) & 0x00ffffff | 0xAE << 24;
    }

    /**
     * Queues each cell with its target color as a pending fill, in column-major order, except 16
     * cells just past the halfway count. For a 10x10 picture, counts 51 to 66 are left out. It
     * changes neither clickRecord nor the layers, so the fills only show after saveData writes
     * them and the picture is loaded again.
     */
    public void drawComplete() {
        int number = 0;
        for (int i = 0; i < mBitmapWidth; i++) {
            for (int j = 0; j < mBitmapHeight; j++) {
                number++;
                if (number > (mBitmapWidth * mBitmapHeight / 2) && number <= (mBitmapWidth * mBitmapHeight / 2) + 16) {
                } else {
                    mPustData.add(new DrawIngData(i, j, mMatrix[i][j]));
                }
            }
        }
        L.i("   ");
    }


    public void saveData() {
        if (mPustData != null && mPustData.size() > 0) {
            if (mSaveData == null) {
                mSaveData = new SaveData(mBitmapName);
            }
            // A failed write keeps the pending fills, so the next save writes them again.
            try {
                mSaveData.pushUserData(mPustData);
                mPustData.clear();
                DbManager.getInstance(getContext()).updateVideoMake(mBitmapName, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Stores "name|offsetX|offsetY|cellSize", the same order the three-argument reductionSize
        // takes, whenever the user_leave_hint preference is true.
        if (SpUtil.getBoolean("user_leave_hint", false)) {
            L.i("==============退出应用 保存数据 x " + mSurplusWidth + "     y  " + mSurplusHeight + "     reset   " + mCurrentEnlarge);
            SpUtil.putString("user_leave_state", mBitmapName + "|" + mSurplusWidth + "|" + mSurplusHeight + "|" + mCurrentEnlarge);
        }
    }


    /**
     * Opacity of the grey picture, recomputed on each frame from the zoom.
     */
    private float mAllAlpha;


    /**
     * 下部画一张正常的图
     * 上面两层
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // At base zoom, mAllAlpha is 0.65 and the highlight alpha is 0. At mScaleSize the
            // ratio is 1, so mAllAlpha = 0.65 - 0.65/1.6 = 0.24375 and the highlight alpha is
            // (0.40625 * 255) = 103. The grey layer fades while the highlight strengthens.
            mAllAlpha = 0.65f - ((mCurrentEnlarge - mWholeWidth) / (mScaleSize - mWholeWidth)) / 1.6f * 0.65f;
            float alpha = (0.65f - mAllAlpha) * 255;
            if (alpha > 255) {
                alpha = 255;
            }
            mBlockPaint.setAlpha((int) alpha);
            mDrawFilter = canvas.getDrawFilter();
            canvas.save();
            // Below mScaleSize the three layers are scaled as bitmaps; at or above it, each
            // visible cell is painted with its number.
            if (mCurrentEnlarge < mScaleSize) {
                if (mListener != null) {
                    mListener.zoom(false, !isReset);
                }
                canvas.setDrawFilter(mPaintFlagsFilter);
                drawBitmap(canvas);
            } else {
                if (mListener != null) {
                    mListener.zoom(true, true);
                }
                drawBlock(canvas);
            }
            canvas.restore();
            canvas.setDrawFilter(mDrawFilter);
        }
        super.onDraw(canvas);
    }

    /**
     * Moves the origin to the picture's top-left corner and scales each one-pixel-per-cell layer
     * by the cell size. The grey layer is drawn at mAllAlpha, fills are opaque, and the highlight
     * uses mBlockPaint's alpha.
     */
    private void drawBitmap(Canvas canvas) {
        Matrix matrix = new Matrix();
        canvas.translate(mSurplusWidth, mSurplusHeight);
        matrix.setScale(mCurrentEnlarge, mCurrentEnlarge);
        mColorPaint.setAlpha((int) (mAllAlpha * 255));
        canvas.drawBitmap(mBitmap, matrix, mColorPaint);
        // mColorPaint is shared by the grey and fill layers, so its alpha goes back to full before
        // the fills are drawn.
        mColorPaint.setAlpha(255);
        canvas.drawBitmap(mColorBitmap, matrix, mColorPaint);
        canvas.drawBitmap(mBlockBitmap, matrix, mBlockPaint);
    }

    public void setWhiteBlockClick(boolean isWhiteBlockClick) {
        this.isWhiteBlockClick = isWhiteBlockClick;
    }

    public void setLock(boolean lock) {
        this.lock = lock;
    }

    /**
     * 记录画到的格子及其坐标
     */
    private boolean SelectedBlock(int row, int col, boolean lv) {
        try {
            if (row < 0 || row >= mBitmapHeight || col < 0 || col >= mBitmapWidth) {
                return false;
            }
            // if not replace,can't click
            if (getBeforeColor(col, row) == mCurrentColor && !mBlastModel && !mMagicModel) {
                return false;
            }
            // white block is clickable only when allowed
            if (mMatrix[col][row] == -1L && !isWhiteBlockClick) {
                return false;
            }
            // is lock Color
            if (lock) {
                mListener.onLock(false);
                return false;
            }
            // The last accepted cell is kept for ColorGetStatus, which samples the color picture
            // there.
            mDownX = col;
            mDownY = row;
            DrawIngData newDrawIngData = new DrawIngData();
            newDrawIngData.x = col;
            newDrawIngData.y = row;
            mDownX = col;
            mDownY = row;
            // -1L means nothing will be stored; this stays so in blast or magic mode on a cell
            // without a number.
            newDrawIngData.color = -1L;

            if (!mBlastModel && !mMagicModel) {
                // The eraser stores 0L and clears the cell in the fill layer.
                if (mCurrentColor == 0L) {
                    newDrawIngData.color = 0L;
                    mColorBitmap.setPixel(col, row, 0);
                } else {
                    if (mCurrentColor == mMatrix[col][row]) {
                        newDrawIngData.color = mCurrentColor;
                        mColorBitmap.setPixel(col, row, (int) mCurrentColor);
                        if (mListener != null && newDrawIngData.color != 0L) {
                            mListener.onClickBlock(mScreenDown[0], mScreenDown[1], newDrawIngData.color, mCurrentEnlarge /
                                    (mWholeHeigh - mWholeWidth));
                        }
                    } else {
                        // A wrong color needs lv: a tap in the middle 60% of the cell, or the
                        // in-between cells of a drag. It is also refused when the current color is
                        // locked or the cell's target is protected.
                        if (!lv) return false;
                        if (mLockColor.containsKey("" + mCurrentColor))
                            return false;
                        if (mProtectColor.containsKey("" + mMatrix[col][row]))
                            return false;
                        // Filling the wrong color again onto its own wrong mark erases the cell
                        // instead, so a second tap takes the mark off.
                        if (judgeBeforeColor(mCurrentColor, col, row)) {
                            newDrawIngData.color = 0L;
                            mColorBitmap.setPixel(col, row, 0);
                        } else {
                            if (isErrorVibrate) {
                                VibratorUtils.Vibrate(App.getContext(), 40);
                            }
                            mListener.onError();
                            //只改变透明度的标志
                            newDrawIngData.color = (mCurrentColor & 0xFFFFFF | 0x8F << 24);
                            mColorBitmap.setPixel(col, row, (int) (mCurrentColor & 0xFFFFFF) | 0x8F << 24);
                        }
                    }
                }
            } else {
                // Blast and magic store the cell's target color, so those fills are always
                // correct.
                if (mMatrix[col][row] != -1L) {
                    newDrawIngData.color = mMatrix[col][row];
                    mColorBitmap.setPixel(col, row, (int) mMatrix[col][row]);
                }
            }
            mBlockBitmap.setPixel(col, row, Color.TRANSPARENT);
            if (newDrawIngData.color != -1L) {
                L.i(" 保存的数据  " + newDrawIngData.getX() + "  " + newDrawIngData.getY() + "   " + newDrawIngData.getColor());
                // Must run before clickRecord.put, because remainingQuantity compares the previous
                // fill with the new one.
                remainingQuantity(newDrawIngData);
                mPustData.add(newDrawIngData);
                clickRecord.put(StringUtil.stringToXY(newDrawIngData.x, newDrawIngData.y), newDrawIngData.color);

            }
            // Only the cell's own screen rectangle is redrawn. Example: column 3, cell 40 px,
            // offset 10 gives left 130 and right 170.
            int left = (int) ((col * mCurrentEnlarge) + mSurplusWidth);
            int top = (int) ((row * mCurrentEnlarge) + mSurplusHeight);
            invalidate(left, top, (int) mCurrentEnlarge + left, (int) mCurrentEnlarge + top);

            if (mListener != null && !mIsFirst && clickRecord.size() + mPustData.size() >= 1) {
                mIsFirst = true;
                mListener.onFirstClick();
            }
        } catch (Exception exception) {
            return false;
        }
        return true;


    }

    /**
     * Adjusts the counters for one fill. A cell going from any other fill to its target adds one
     * to its color's count and to the overall total. A cell going from its target to anything else
     * takes one away. The color's count is floored at 0, and the new numbers are sent through
     * onSurplus.
     */
    private void remainingQuantity(DrawIngData newDrawIngData) {
        long number = mMatrix[newDrawIngData.x][newDrawIngData.y];
        // Only cells whose target was counted by getAllDotCount are tracked, so the counters are
        // unchanged until that worker has run.
        if (mColorCountTotal.containsKey(number) && mColorLave.containsKey(number) && number != -1L) {
            int before = getBeforeColor(newDrawIngData.x, newDrawIngData.y);
            int count = mColorLave.get(number);
            if (before != mMatrix[newDrawIngData.x][newDrawIngData.y]) {
                if (newDrawIngData.color == mMatrix[newDrawIngData.x][newDrawIngData.y]) {
                    count++;
                    mAllCompleteDotCount++;
                }
            }
            if (before == mMatrix[newDrawIngData.x][newDrawIngData.y]) {
                if (newDrawIngData.color != mMatrix[newDrawIngData.x][newDrawIngData.y]) {
                    count--;
                    mAllCompleteDotCount--;
                }
            }
            mColorLave.put(number, count < 0 ? 0 : count);
            if (mListener != null) {
                mListener.onSurplus(mAllDotCount, mAllCompleteDotCount, mColorPool.indexOf(mMatrix[newDrawIngData.x][newDrawIngData.y]), mColorCountTotal.get(number), mColorLave.get(number));
            }
        }
    }

    /**
     * True when the cell holds the wrong mark made from newColor: its RGB with alpha 0x8F, built
     * the same way SelectedBlock builds it.
     */
    public boolean judgeBeforeColor(long newColor, int col, int row) {
        if (clickRecord.containsKey(StringUtil.stringToXY(col, row)) && clickRecord.get(StringUtil.stringToXY(col, row)) == (newColor & 0xFFFFFF | 0x8F << 24))
            return true;
        return false;
    }


    /**
     * 进行画图操作
     */
    private void drawBlock(Canvas canvas) {
        // Visible range: start = -offset / size - 1, end = (viewSize - offset) / size + 1, both
        // clamped to the picture. Example: offset -95, size 40, width 400 gives columns 1 to 12,
        // with the end value 13 exclusive.
        mRect = new Rect();
        int startX = (int) (-mSurplusWidth / mCurrentEnlarge - 1);
        int startY = (int) (-mSurplusHeight / mCurrentEnlarge - 1);
        int endX = (int) ((getWidth() - mSurplusWidth) / mCurrentEnlarge) + 1;
        int endY = (int) ((getHeight() - mSurplusHeight) / mCurrentEnlarge) + 1;
        if (startY < 0) {
            startY = 0;
        }
        if (endY > mBitmapHeight) {
            endY = mBitmapHeight;
        }
        if (startX < 0) {
            startX = 0;
        }
        if (endX > mBitmapWidth) {
            endX = mBitmapWidth;
        }
        for (int i = startY; i < endY; i++) {
            for (int j = startX; j < endX; j++) {
                long colorNumber = mMatrix[j][i];
                BitmapUtil.rgbToInt(mColorBitmap.getPixel(j, i));
                float x = j * mCurrentEnlarge + mSurplusWidth;
                float y = i * mCurrentEnlarge + mSurplusHeight;
                int bColor = getBeforeColor(j, i);
                if (colorNumber != -1L) {
                    int number = getColorNumber(colorNumber);
                    // Any stored fill, including a wrong mark, is painted as a filled square; a
                    // never-filled or erased cell (0) is left blank.
                    if (bColor != 0) {
                        mRectFillPaint.setColor(bColor);
                        canvas.drawRect(x, y, x + mCurrentEnlarge, y + mCurrentEnlarge, mRectFillPaint);
                    }
                    // A number and border are drawn unless the cell holds its exact target; a
                    // target not found in the palette gets number 0 and no label.
                    if (number != 0 && colorNumber != bColor)
                        drawBlockAndText(canvas, x, y, number);
                } else {
                    if (bColor != 0) {
                        mRectFillPaint.setColor(bColor);
                        canvas.drawRect(x, y, x + mCurrentEnlarge, y + mCurrentEnlarge, mRectFillPaint);
                    }
                }
            }
        }
        // The highlight layer is scaled over the painted cells, with alpha from onDraw.
        canvas.setDrawFilter(mPaintFlagsFilter);
        if (mBlockBitmap != null) {
            canvas.translate(mSurplusWidth, mSurplusHeight);
            Matrix matrix = new Matrix();
            matrix.setScale(mCurrentEnlarge, mCurrentEnlarge);
            canvas.drawBitmap(mBlockBitmap, matrix, mBlockPaint);
        }
    }

    /**
     * 获取颜色编号
     */
    public int getColorNumber(long newColor) {
        if (mColorPool.contains(newColor)) {
            return mColorPool.indexOf(newColor) + 1;
        }
        return 0;
    }

    /**
     * 获取已填充的颜色，0表示没填
     */
    public int getBeforeColor(int col, int row) {
        try {
            if (clickRecord.containsKey(StringUtil.stringToXY(col, row))) {
                return clickRecord.get(StringUtil.stringToXY(col, row)).intValue();
            } else {
                return 0;
            }
        } catch (Exception exception) {
            return 0;
        }
    }

    /**
     * 画格子编号和边框
     *
     * @param canvas 画界面
     * @param x      格子绘图位置x
     * @param y      格子绘图位置y
     */
    private void drawBlockAndText(Canvas canvas, float x, float y, int number) {
        String text = Integer.toString(number);
        // The text is centred by adding half its bound height to the cell's middle. With a 40 px
        // cell and text bounds 14 px high, the baseline sits at y + 27. The text size is half the
        // cell size, set by setCurrentEnlarge.
        mTextPaint.getTextBounds(text, 0, text.length(), mRect);
        mTextPaint.setColor(Color.BLACK);
        canvas.drawText(text, x + mCurrentEnlarge / 2, y + (mCurrentEnlarge + mRect.height()) / 2, mTextPaint);
        canvas.drawRect(x, y, x + mCurrentEnlarge, y + mCurrentEnlarge, mRectStrokePaint);
    }

    /**
     * The base cell size is the smaller of height / (rows * 1.5) and width / cols, where the
     * second is integer division. A result above mScaleSize becomes 50. Example: a 1080x1920 view
     * and a 50x50 picture give 25.6 and 21, so the base is 21; the offsets become (1080 - 1050) /
     * 2 = 15 and (1920 - 1050) / 2 = 435.
     */
    private void calculationScale() {
        mWholeHeigh = getContext().getResources().getDimensionPixelSize(R.dimen.block_size);
        mScaleSize = mWholeHeigh / 3f;
        float calculation = getHeight() / (mBitmapHeight * 1.5f);
        float calculation_width = getWidth() / mBitmapWidth;

        if (calculation <= calculation_width) {
        } else {
            calculation = calculation_width;
        }
        if (calculation > mScaleSize) {
            calculation = 50;
        }


        mBlankSize = getWidth() / 2;

        mWholeWidth = (int) calculation;
        setCurrentEnlarge(mWholeWidth);
        mSurplusWidth = (getWidth() - (mCurrentEnlarge * mBitmapWidth)) / 2;
        mSurplusHeight = (getHeight() - (mCurrentEnlarge * mBitmapHeight)) / 2;
        mSaveSurplusWidth = mSurplusWidth;
        mSaveSurplusHeight = mSurplusHeight;
        //根据缩放比例设置格子边框的透明度
        mColor = (int) ((mCurrentEnlarge / ((float) mWholeHeigh)) * 255) << 24;
        mRectStrokePaint.setColor(mColor);
    }

    /**
     * 设置绘图的比例函数
     */
    public void setCurrentEnlarge(float mCurrentEnlarge) {
        System.out.println("=====================" + this.mCurrentEnlarge + "===" + mWholeWidth);
        this.mCurrentEnlarge = mCurrentEnlarge;
        if ((int) this.mCurrentEnlarge >= mWholeWidth - 5) {
            mInitClickStatus = true;
        }
        mTextPaint.setTextSize(this.mCurrentEnlarge / 2);
    }

    /**
     * Multiplies the cell size by value around the focus mDistance. When zooming in, or while the
     * picture still covers the view, each offset moves by the focus cell coordinate times (old -
     * new). Example: focus at x 200, offset 0, size 20 puts the focus at cell 10; scaling by 1.5
     * gives size 30 and offset -100, so cell 10 stays at 200.
     */
    public void setGridSizeScale(float value) {
        isReset = true;
        float temp = mCurrentEnlarge;
        float x = (mDistance[0] - mSurplusWidth) / mCurrentEnlarge;
        float y = (mDistance[1] - mSurplusHeight) / mCurrentEnlarge;
        setCurrentEnlarge(mCurrentEnlarge * value);
        if (value >= 1 || (mCurrentEnlarge * mBitmapWidth >= getWidth() && mCurrentEnlarge * mBitmapHeight >= getHeight())) {
            mSurplusWidth = mSurplusWidth + x * (temp - mCurrentEnlarge);
            mSurplusHeight = mSurplusHeight + y * (temp - mCurrentEnlarge);
            mIsScale = false;
            if (mListener != null && mIsClick && mCurrentEnlarge > mWholeWidth + 5) {
                postScaleTrigger(true, mCurrentEnlarge);
            }
        } else {
            // When shrinking below screen size begins, the remaining size span and the
            // displacement from home are recorded once. Each later step moves the offsets home by
            // the same fraction of that span.
            if (!mIsScale) {
                mScaleRange = temp - mWholeWidth;
                mIsScale = true;
                lastWidth = mSurplusWidth - mSaveSurplusWidth;
                lastHeight = mSurplusHeight - mSaveSurplusHeight;
            }
            // Within 0.4 px of base, the size and offsets snap exactly to base and home, and
            // onScaleTrigger(false) is raised.
            if (mCurrentEnlarge - mWholeWidth < 0.4f) {
                if (mListener != null) {
                    postScaleTrigger(false, mCurrentEnlarge);
                }
                mSurplusWidth = mSaveSurplusWidth;
                mSurplusHeight = mSaveSurplusHeight;
                mCurrentEnlarge = mWholeWidth;
            } else {
                mSurplusWidth = mSurplusWidth - ((temp - mCurrentEnlarge) / mScaleRange) * lastWidth;
                mSurplusHeight = mSurplusHeight - ((temp - mCurrentEnlarge) / mScaleRange) * lastHeight;
            }
        }
        // Border alpha rises linearly from 34 at mScaleSize to 255 at mWholeHeigh; the addition
        // happens before the shift by 24.
        mColor = (int) (((mCurrentEnlarge - mScaleSize) / ((float) (mWholeHeigh - mScaleSize))) * 221) + 34 << 24;
        mRectStrokePaint.setColor(mColor);
    }

    /**
     * setGridSizeScale also runs on the worker threads of moveBlock and resetSize, so the listener
     * hears of it on the main thread. The view's own queue is used, since clearing mHandler to
     * re-enable touch must not drop it.
     */
    private void postScaleTrigger(final boolean isTrigger, final float grid) {
        post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onScaleTrigger(isTrigger, grid);
                }
            }
        });
    }

    /**
     * Both layers are one pixel per cell, share the grey bitmap's config, and start fully
     * transparent.
     */
    private void setInitImage(Bitmap value) {
        mBitmap = value;
        mColorBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, mBitmap.getConfig());
        mBlockBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, mBitmap.getConfig());
    }

    /**
     * Column of the last cell accepted or pressed; ColorGetStatus reads mDownX and mDownY.
     */
    private int mDownX;
    private int mDownY;

    /**
     * Screen point of the last touch, passed to onClickBlock.
     */
    private float[] mScreenDown;

    /**
     * Distance from the home offsets when shrinking below screen size began.
     */
    private float lastWidth, lastHeight;

    /**
     * Scans columns left to right, each from top to bottom, for the first cell with the current
     * target that does not hold that color yet, and moves the view to it. When there is none, it
     * raises onSearch(false).
     */
    public void search() {
        for (int i = 0; i < mBitmapWidth; i++) {//x--col
            for (int j = 0; j < mBitmapHeight; j++) {
                if (mMatrix[i][j] == mCurrentColor) {
                    if (!clickRecord.containsKey(StringUtil.stringToXY(i, j))) {
                        moveBlock(i, j);
                        return;
                    } else {
                        if (clickRecord.get(StringUtil.stringToXY(i, j)) != (mCurrentColor)) {
                            moveBlock(i, j);
                            return;
                        }
                    }
                }
            }
        }
        if (mListener != null) {
            mListener.onSearch(false);
        }
    }


    // 逐步缩小到初始大小
    public void resetSize() {
        mIsClick = false;
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> e) {
                while (mCurrentEnlarge * .8f > mWholeWidth) {
                    setGridSizeScale(0.9f);
                    postInvalidate();
                    SystemClock.sleep(10);
                }
                e.onNext(mCurrentEnlarge);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Float>() {
                    @Override
                    public void accept(Float scale) throws Exception {
                        setGridSizeScale(mWholeWidth / scale);
                        invalidate();
                    }
                });
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendEmptyMessageDelayed(1, 200);
    }

    /**
     * Visited-cell set for magicLocal, keyed by StringUtil.stringToXY; clickDraw clears it before
     * each magic fill.
     */
    private HashMap<String, String> hashMap;

    /**
     * On a new thread, zooms in by 1.2 every 40 ms while the next step stays within 80% of max
     * size. It then pans the cell toward the view centre in 1 to 16 equal steps of about 120 px
     * each. Example: a 500 px move gives (int)(500 / 120 + 0.6) = 4 steps of 125 px.
     */
    private void moveBlock(final int col, final int row) {
        mListener.onSearch(true);
        new Thread(new Runnable() {

            private float mMoveX;
            private float mMoveY;

            @Override
            public void run() {
                float value = mWholeHeigh * 0.8f;
                while (mCurrentEnlarge * 1.2f <= value) {
                    moveScale(1.2f);
                    SystemClock.sleep(40);
                }
                mMoveX = (getWidth() >> 1) - col * mCurrentEnlarge - mSurplusWidth;
                mMoveY = (getHeight() >> 1) - row * mCurrentEnlarge - mSurplusHeight;
                int half = Math.abs((int) (((Math.abs(mMoveX) > Math.abs(mMoveY)) ? mMoveX : mMoveY) / 120f + .6f));
                if (half == 0) half = 1;
                else if (half > 16) half = 16;
                mMoveX = mMoveX / half;
                mMoveY = mMoveY / half;
                for (int i = 0; i < half; i++) {
                    float x = mSurplusWidth + mMoveX;
                    float y = mSurplusHeight + mMoveY;
                    Object o1 = new Object();
                    Object o2 = new Object();
                    // The left offset moves only if the picture stays inside the home margins:
                    // moving right stops at the home left offset, and moving left stops once the
                    // right edge would pass the home right margin. The vertical check below works
                    // the same way.
                    if ((mSaveSurplusWidth > x || mMoveX <= 0) && ((getWidth() - mSaveSurplusWidth < mCurrentEnlarge * mBitmapWidth + x || mMoveX >= 0))) {
                        mSurplusWidth = x;
                    } else {
                        o1 = null;
                    }
                    if ((mSaveSurplusHeight > y || mMoveY <= 0) && ((getHeight() - mSaveSurplusHeight < mCurrentEnlarge * mBitmapHeight + y || mMoveY >= 0))) {
                        mSurplusHeight = y;
                    } else {
                        o2 = null;
                    }
                    // When neither axis can move any more, the remaining steps are dropped.
                    if (o1 == null && o2 == null) return;

                    postInvalidate();
                    SystemClock.sleep(40);
                }
            }
        }).start();
    }

    /**
     * Returns 0 for a factor of 1 or 0, 1 when the factor was applied in full, 3 when shrinking
     * was clamped to base, and 2 otherwise, including an enlarge clamped to max. With no focus set
     * yet, the picture's centre is used. Example: size 140, max 150, factor 1.2 would give 168, so
     * it scales by 150/140 and returns 2.
     */
    public int moveScale(float value) {
        mDistance[0] = mDistance[0] == 0 ? mSurplusWidth + mBitmapWidth * mCurrentEnlarge / 2 : mDistance[0];
        mDistance[1] = mDistance[1] == 0 ? mSurplusHeight + mBitmapHeight * mCurrentEnlarge / 2 : mDistance[1];

        if (value == 1.0f || value == 0) {
            return 0;
        }

        int res = 2;
        if (value < 1) {
            if (mWholeWidth <= mCurrentEnlarge * value) {
                setGridSizeScale(value);
                res = 1;
            } else {
                if (mWholeWidth != mCurrentEnlarge) {
                    setGridSizeScale(mWholeWidth / mCurrentEnlarge);
                }
                res = 3;
            }
        } else {
            if (mWholeHeigh >= mCurrentEnlarge * value) {
                setGridSizeScale(value);
                res = 1;
            } else {
                if (mWholeHeigh != mCurrentEnlarge) {
                    setGridSizeScale(mWholeHeigh / mCurrentEnlarge);
                }
            }
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mListener != null) {
                    mListener.onScaleChange(mWholeWidth, mCurrentEnlarge, mWholeHeigh);
                }
            }
        });
        postInvalidate();
        return res;
    }

    /**
     * Gestures are passed on only while mIsClick is true, and multi-pointer events also go to the
     * pinch detector. ACTION_UP still raises onUp and sets mHModel to 3 when touch is disabled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = false;
        if (mIsClick) {
            if (event.getPointerCount() > 1) {
                mHModel = 2;
                mScaleGesture.getScaleValue(event);
            }
            res = mEvent.onTouchEvent(event);
        }
        switch (MotionEventCompat.getActionMasked(event)) {
            case MotionEvent.ACTION_POINTER_DOWN:
                mHModel = 2;
                break;
            case MotionEvent.ACTION_UP:
                if (mListener != null) {
                    mListener.onUp();
                }
                mHModel = 3;
                break;
        }
        return super.onTouchEvent(event) | res;
    }

    /**
     * With the view at base size and mInitClickStatus set, a tap zooms in instead of filling.
     * Otherwise it fills according to the active mode and records the touch. Always returns true.
     */
    private boolean clickDraw(MotionEvent event) {
        mCurrentTime = System.currentTimeMillis();
        System.out.println("============" + (mWholeWidth != mCurrentEnlarge || mInitClickStatus) + "==" + (mWholeWidth != mCurrentEnlarge) + "==" + mInitClickStatus);
        if (mWholeWidth == mCurrentEnlarge && mInitClickStatus) {
            // 第一次点击时从初始大小逐步放大
            mInitClickStatus = false;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Ten equal steps toward max, 40 ms apart. Example: base 21 and max 150 give a
                    // step of 12.9. Each step moves the offsets back by half the picture's growth,
                    // so the picture's centre stays in place.
                    float step = (mWholeHeigh - mWholeWidth) / 10f;
                    while (mCurrentEnlarge <= mWholeHeigh - step) {
                        mSurplusWidth = mSurplusWidth - mBitmapWidth * step / 2;
                        mSurplusHeight = mSurplusHeight - mBitmapHeight * step / 2;
                        setCurrentEnlarge(mCurrentEnlarge + step);
                        mColor = (int) ((mCurrentEnlarge / ((float) mWholeHeigh)) * 255) << 24;
                        mRectStrokePaint.setColor(mColor);
                        postInvalidate();
                        try {
                            Thread.sleep(40);
                        } catch (Throwable e) {
                        }
                    }
                    post(new Runnable() {
                        @Override
                        public void run() {
                            if (mListener != null) {
                                if (mCurrentEnlarge > mWholeWidth + 5) {
                                    mListener.onScaleTrigger(true, mCurrentEnlarge);
                                }
                                mListener.onFistClickScale();
                            }
                        }
                    });
                }
            }).start();
        } else {
            mScreenDown[0] = event.getX();
            mScreenDown[1] = event.getY();
            float col = (event.getX() - mSurplusWidth) / mCurrentEnlarge;
            float row = (event.getY() - mSurplusHeight) / mCurrentEnlarge;
            // True only when the touch lands in the middle 60% of its cell on both axes, e.g.
            // column 4.5 and row 7.3; this is what allows a wrong-color tap to register.
            boolean boo = (col >= (int) col + 0.2 && col <= (int) col + 0.8) && (row >= (int) row + 0.2 && row <= (int) row + 0.8);
            // VIP users may blast without uses; for everyone else each blast uses one and reports
            // the remaining count.
            if (mBlastModel && mBlastCount > 0 || mVip && mBlastModel) {
                blastLocation((int) row, (int) col);
                if (!mVip) {
                    mBlastCount--;
                    if (mListener != null) {
                        mListener.onUseBlast(mBlastCount, false);
                    }
                }
            } else if (mMagicModel && mMagicCount > 0 || mVip && mMagicModel) {
                // The visited set, the finish flag and the queue read position must be reset
                // before every magicLocal call.
                hashMap.clear();
                try {
                    mMagicFinished = false;
                    mBeforeNumber = 0;
                    magicLocal(hashMap, mMatrix, (int) col, (int) row, mMatrix[(int) col][(int) row]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (!mVip) {
                    mMagicCount--;
                    if (mListener != null) {
                        mListener.onUseMagic(mMagicCount, false);
                    }
                }
            } else if (!mBlastModel && !mMagicModel) {
                SelectedBlock((int) row, (int) col, boo);
            } else if (mBlastModel && mBlastCount == 0 && !mVip) {
                if (mListener != null) {
                    mListener.onUseBlast(mBlastCount, true);
                }
            } else if (mMagicModel && mMagicCount == 0 && !mVip && mListener != null) {
                mListener.onUseMagic(mMagicCount, true);
            }
        }
        return true;
    }

    /**
     * 以点击的格子为中心填充周围的格子
     */
    public void blastLocation(int row, int col) {
        mIsClick = false;
        if (row >= 0 && row < mBitmapHeight && col >= 0 && col < mBitmapWidth) {
            int[] cols = {
                    col - 1, col, col + 1,
                    col - 2, col - 1, col, col + 1, col + 2,
                    col - 3, col - 2, col - 1, col, col + 1, col + 2, col + 3,
                    col - 3, col - 2, col - 1, col, col + 1, col + 2, col + 3,
                    col - 3, col - 2, col - 1, col, col + 1, col + 2, col + 3,
                    col - 2, col - 1, col, col + 1, col + 2,
                    col - 1, col, col + 1
            };
            int[] rows = {
                    row - 3, row - 3, row - 3,
                    row - 2, row - 2, row - 2, row - 2, row - 2,
                    row - 1, row - 1, row - 1, row - 1, row - 1, row - 1, row - 1,
                    row, row, row, row, row, row, row,
                    row + 1, row + 1, row + 1, row + 1, row + 1, row + 1, row + 1,
                    row + 2, row + 2, row + 2, row + 2, row + 2,
                    row + 3, row + 3, row + 3
            };
            final List<String> blasted = new ArrayList<>();
            for (int i = 0; i < cols.length; i++) {
                if (isBlastLocation(rows[i], cols[i])) {
                    SelectedBlock(rows[i], cols[i], true);
                    blasted.add(cols[i] + "-" + rows[i]);
                }
                if (i == cols.length - 1) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(1, 0);
                }
            }
            // The submitted task sets mDownX and mDownY from each recorded "col-row" key in turn,
            // ending on the last blasted cell. The keys split safely on '-' because
            // isBlastLocation admits only non-negative coordinates.
            ThreadPoolManager.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < blasted.size(); i++) {
                        String[] xy = blasted.get(i).split("-");
                        mDownX = Integer.parseInt(xy[0]);
                        mDownY = Integer.parseInt(xy[1]);
                    }
                }
            });
        }
    }

    /**
     * 从点击的格子开始，填充所有相连的同色格子
     */
    public void magicLocal(HashMap<String, String> map, long[][] matrix, int x, int y, long color) {
        List<DrawIngData> list = new ArrayList<>();
        if (y >= 0 && y < mBitmapHeight && x >= 0 && x < mBitmapWidth) {
            map.put(StringUtil.stringToXY(x, y), "1");
            list.add(new DrawIngData(x, y, color));
            SelectedBlock(y, x, true);
            while (!mMagicFinished) {
                int size = list.size();
                int added = 0;
                for (int index = mBeforeNumber; index < size; index++) {
                    mBeforeNumber++;
                    int nowX = list.get(index).x;
                    int nowY = list.get(index).y;
                    int[] xs = {nowX - 1, nowX + 1, nowX, nowX};
                    int[] ys = {nowY, nowY, nowY - 1, nowY + 1};
                    for (int i = 0; i < 4; i++) {
                        if (ys[i] >= 0 && ys[i] < mBitmapHeight && xs[i] >= 0 && xs[i] < mBitmapWidth
                                && !map.containsKey(StringUtil.stringToXY(xs[i], ys[i])) && matrix[xs[i]][ys[i]] == color) {
                            added++;
                            map.put(StringUtil.stringToXY(xs[i], ys[i]), "1");
                            list.add(new DrawIngData(xs[i], ys[i], color));
                            SelectedBlock(ys[i], xs[i], true);
                        }
                    }
                }
                if (added == 0) {
                    mMagicFinished = true;
                }
            }
        }
    }

    /**
     * True for a cell inside the picture whose stored fill is not its target.
     */
    public boolean isBlastLocation(int row, int col) {
        return row >= 0 && row < mBitmapHeight && col >= 0 && col < mBitmapWidth && getBeforeColor(col, row) != mMatrix[col][row];
    }

    public void setOnDrawIngListener(onDrawIngListener listener) {
        mListener = listener;
    }

    /**
     * Turns anti-aliasing off again on both bitmap paints.
     */
    public void setAntiAlias() {
        mColorPaint.setAntiAlias(false);
        mBlockPaint.setAntiAlias(false);
    }

    /**
     * Resends the counters for the current color once getAllDotCount has finished. Colors missing
     * from the maps are reported as 0, and nothing is sent while the eraser is selected.
     */
    public void updata() {
        if (mListener != null && mInitFinsih && mCurrentColor != 0) {
            L.i("========================= 3333333333333333  " + mColorPool.indexOf(mCurrentColor));
            mListener.onSurplus(mAllDotCount, mAllCompleteDotCount, mColorPool.indexOf(mCurrentColor),
                    mColorCountTotal.containsKey(mCurrentColor) ? mColorCountTotal.get(mCurrentColor) : 0,
                    mColorLave.containsKey(mCurrentColor) ? mColorLave.get(mCurrentColor) : 0);
        }
    }

    /**
     * Returns the current palette index widened to long; it is -1 for the eraser.
     */
    public long getIndex() {
        return mCurrentIndex;
    }

    /**
     * Gesture callbacks from DrawIngGesEvent. They either paint cells or move the view, depending
     * on mHModel and the modes.
     */
    class DrawIngViewGesEventListeren implements DrawIngGesEventListeren {

        /**
         * In state 3, or in click mode from a fresh down, the scroll paints cells. It never paints
         * within 10% of base zoom, and blast or magic only consume the scroll. Otherwise it pans.
         * While cells are small, the offsets stay within the home margins; once cells are drawn
         * one by one, they may go mBlankSize further.
         */
        @Override
        public boolean onScroll(MotionEvent event1, MotionEvent event2, float distance_x, float distance_y) {


            if (mHModel == 3 || (mClickModel && mHModel == 0)) {

                if (mWholeWidth * 1.1f >= mCurrentEnlarge) {
                    return false;
                }

                if (mBlastModel || mMagicModel) {
                    return true;
                }
                float col = (event2.getX() - mSurplusWidth) / mCurrentEnlarge;
                float row = (event2.getY() - mSurplusHeight) / mCurrentEnlarge;


                // A scroll that stays on the last painted cell does nothing more.
                if (mLocation[0] == (int) row && mLocation[1] == (int) col) return true;

                mScreenDown[0] = event2.getX();
                mScreenDown[1] = event2.getY();

                mDownX = (int) col;
                mDownY = (int) row;
                boolean boo = (col >= mDownX + 0.2 && col <= mDownX + 0.8) && (row >= mDownY + 0.2 && row <= mDownY + 0.8);
                // The cell itself is painted here, so scopeJugde passes it again with false, which
                // can no longer take a wrong mark off again.
                if (SelectedBlock((int) row, (int) col, boo)) {
                    scopeJugde((int) row, (int) col, false);
                    mLocation[0] = (int) row;
                    mLocation[1] = (int) col;
                }
                return true;
            } else {
                if (mClickModel && mHModel == 1) return false;
                if (!isScaleGesture) return false;
                mHModel = 1;

                float fx = mSurplusWidth - distance_x;
                float fy = mSurplusHeight - distance_y;
                boolean notX = true;
                boolean notY = true;

                if (mCurrentEnlarge < mScaleSize) {
                    if ((mSaveSurplusWidth > fx || distance_x >= 0) && ((getWidth() - mSaveSurplusWidth < mCurrentEnlarge * mBitmapWidth + fx || distance_x <= 0))) {
                        mSurplusWidth = fx;
                    } else
                        notX = false;
                } else {
                    if ((mSaveSurplusWidth + mBlankSize > fx || distance_x >= 0) && ((getWidth() - mSaveSurplusWidth - mBlankSize < mCurrentEnlarge * mBitmapWidth + fx || distance_x <= 0))) {
                        mSurplusWidth = fx;
                    } else
                        notX = false;
                }

                if (mCurrentEnlarge < mScaleSize) {
                    if ((mSaveSurplusHeight > fy || distance_y >= 0) && ((getHeight() - mSaveSurplusHeight < mCurrentEnlarge * mBitmapHeight + fy || distance_y <= 0))) {
                        mSurplusHeight = fy;
                    } else
                        notY = false;
                } else {
                    if ((mSaveSurplusHeight + mBlankSize > fy || distance_y >= 0) && ((getHeight() - mSaveSurplusHeight - mBlankSize < mCurrentEnlarge * mBitmapHeight + fy || distance_y <= 0))) {
                        mSurplusHeight = fy;
                    } else
                        notY = false;
                }
                // Returns false only when neither axis could move, so the gesture detector sees
                // the scroll as unhandled.
                if (notX || notY) {
                    invalidate();
                    return true;
                }
                return false;
            }
        }

        /**
         * xx is the row and yy the column. Fills the cells on the straight line back from the new
         * cell toward the last painted cell, so a fast drag leaves no gaps; cells rounded to the
         * same position twice are skipped. Example: last cell (2,2) and new cell (2,6) give
         * distance 4, filling (2,5), (2,4) and (2,3). With no previous cell, only the new cell is
         * filled.
         */
        public void scopeJugde(int xx, int yy, boolean boo) {
            if (mLocation[0] == Integer.MIN_VALUE) {
                SelectedBlock(xx, yy, boo);
            } else {
                int distance = (int) Math.round(Math.sqrt(Math.pow(mLocation[0] - xx, 2) + Math.pow(mLocation[1] - yy, 2)));
                float x = xx - mLocation[0];
                float y = yy - mLocation[1];
                x = x / distance;
                y = y / distance;
                SelectedBlock(xx, yy, false);
                int left_x = xx;
                int left_y = yy;
                for (int i = 1; i < distance; i++) {
                    int now_x = Math.round(xx - x * i);
                    int now_y = Math.round(yy - y * i);
                    if (left_x == now_x && now_y == left_y) {
                        continue;
                    }
                    SelectedBlock(now_x, now_y, true);
                    left_x = now_x;
                    left_y = now_y;
                }
            }
            SelectedBlock(xx, yy, boo);
            invalidate();
        }

        /**
         * Starts a touch: state 3 becomes 0, and the touch point is recorded. Returns false when
         * the touch lands on a cell without a number or outside the picture.
         */
        @Override
        public boolean onDown(MotionEvent event) {

            //保存点击的点的位置，并判断点击的是不是格子上的
            if (mHModel == 3)
                mHModel = 0;
            // Integer.MIN_VALUE means no cell has been painted yet in this touch, which scopeJugde
            // checks.
            mLocation[0] = Integer.MIN_VALUE;
            mLocation[1] = Integer.MIN_VALUE;
            mScreenDown[0] = event.getX();
            mScreenDown[1] = event.getY();
            float col = (event.getX() - mSurplusWidth) / mCurrentEnlarge;
            float row = (event.getY() - mSurplusHeight) / mCurrentEnlarge;
            try {
                long color = mMatrix[(int) col][(int) row];
                if (color == -1L)
                    return false;
            } catch (Exception e) {
                return false;
            }
            return true;
        }

        /**
         * A long press starts drag painting: the state becomes 3, the host is told, and the
         * pressed cell is painted. It is ignored in blast or magic mode, with more than one
         * pointer, and in click mode.
         */
        @Override
        public void onDrags(MotionEvent event) {

            if (mBlastModel || mMagicModel || mHModel == 2 || mClickModel)
                return;
            mHModel = 3;
            if (mListener != null) {
                mListener.onDragsMode();
            }
            if (isVibrate) {
                VibratorUtils.Vibrate(App.getContext(), 40);
            }
            mScreenDown[0] = event.getX();
            mScreenDown[1] = event.getY();
            float col = (event.getX() - mSurplusWidth) / mCurrentEnlarge;
            float row = (event.getY() - mSurplusHeight) / mCurrentEnlarge;
            mDownX = (int) col;
            mDownY = (int) row;
            if (mLocation[0] != (int) row || mLocation[1] != (int) col) {
                boolean boo = (col >= mDownX + 0.2 && col <= mDownX + 0.8) && (row >= mDownY + 0.2 && row <= mDownY + 0.8);
                if (SelectedBlock((int) row, (int) col, boo)) {
                    mLocation[0] = (int) row;
                    mLocation[1] = (int) col;
                }
            }
        }

        /**
         * A single tap is handled entirely by clickDraw.
         */
        @Override
        public void onDraw(MotionEvent event) {
            clickDraw(event);
        }
    }

    /**
     * Pinch zoom. A step is ignored within 200 ms of a tap and when it would take the cell size
     * outside the range from base to max. A step that would go below base also raises
     * onScaleTrigger(false). The pinch centre becomes the zoom focus.
     */
    class OnDrawBroadScaleGesture extends DrawBroadScaleGesture {

        @Override
        public boolean boardScale(DrawBroadScaleGesture detector) {
            if (isScaleGesture) {
                if (System.currentTimeMillis() - mCurrentTime < 200) {
                    return false;
                }
                float value = detector.getScaleValue();
                float num = mCurrentEnlarge * value;
                if (num < mWholeWidth && mListener != null) {
                    mListener.onScaleTrigger(false, mCurrentEnlarge);
                }
                if (num < mWholeWidth || num > mWholeHeigh) {
                    return false;
                }
                mDistance[0] = (int) detector.getX();
                mDistance[1] = (int) detector.getY();

                if (mListener != null) {
                    mListener.onScaleChange(mWholeWidth, mCurrentEnlarge, mWholeHeigh);
                }
                mInitClickStatus = false;
                setGridSizeScale(value);
                invalidate();
            }
            return true;
        }
    }


    /**
     * 设置是否可以手势缩放
     */
    public void setScaleGesture(boolean value) {
        isScaleGesture = value;
    }

    /**
     * 重置大小
     */

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void reductionSize() {
        mIsClick = false;
        if (isReset) {
            mResetEnlarge = mCurrentEnlarge;
            mResetLocationX = mSurplusWidth;
            mResetLocationY = mSurplusHeight;
            zoomOutIn(mCurrentEnlarge, mWholeWidth, true);
        } else {
            mSurplusWidth = mResetLocationX;
            mSurplusHeight = mResetLocationY;
            setCurrentEnlarge(mResetEnlarge);
            mColor = (int) (((mCurrentEnlarge - mScaleSize) / ((float) (mWholeHeigh - mScaleSize))) * 221) + 34 << 24;
            mRectStrokePaint.setColor(mColor);
            invalidate();
            isReset = true;
            mListener.zoom(isReset, true);
            mHandler.removeCallbacksAndMessages(null);
            mHandler.sendEmptyMessageDelayed(1, 250);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void reductionSize(float x, float y, float grid) {
        mSurplusWidth = x;
        mSurplusHeight = y;
        setCurrentEnlarge(grid);
        mColor = (int) (((mCurrentEnlarge - mScaleSize) / ((float) (mWholeHeigh - mScaleSize))) * 221) + 34 << 24;
        mRectStrokePaint.setColor(mColor);
        invalidate();
    }


    /**
     * Sets cells to two fifths of max size and centres the picture; for example, a max of 150
     * gives 60 px cells.
     */
    public void scaleSize() {
        setCurrentEnlarge(mWholeHeigh * 2 / 5f);
        mSurplusHeight = (getHeight() - (mCurrentEnlarge * mBitmapHeight)) / 2;
        mSurplusWidth = (getWidth() - (mCurrentEnlarge * mBitmapWidth)) / 2;
        invalidate();
    }

    public void setIsClick(boolean isClick) {
        mIsClick = isClick;
    }

    /**
     * The animator serves only as a frame clock. Each update scales by 0.9 or 1.1 whatever the
     * animated value is, then sleeps 7 ms on the animation thread. Once the size passes y, the
     * animator is cancelled, isReset becomes false, and touch returns after 50 ms. x only sets the
     * animator's start value.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void zoomOutIn(float x, final float y, final boolean shrink) {
        mIsClick = false;
        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(x, y);
        valueAnimator.setDuration(2 * 1000);
        valueAnimator.setInterpolator(new AccelerateDecelerateInterpolator());

        valueAnimator.addUpdateListener(new AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                setGridSizeScale(shrink ? 0.9f : 1.1f);
                invalidate();
                SystemClock.sleep(7);
                final float currentEnlarges = mCurrentEnlarge;

                if (shrink ? currentEnlarges <= y : currentEnlarges >= y) {
                    mHandler.removeCallbacksAndMessages(null);
                    mHandler.sendEmptyMessageDelayed(1, 50);
                    valueAnimator.cancel();
                    isReset = false;
                    if (mListener != null) {
                        mListener.zoom(isReset, true);
                    }
                }
            }
        });
        valueAnimator.start();
    }

    private DrawIngGesEvent mEvent;

    /**
     * Recycles the grey, highlight and fill layers, so the view must not draw again until setImage
     * sets new ones.
     */
    public void close() {
        BitmapUtil.recycleBitmap(mBitmap);
        BitmapUtil.recycleBitmap(mBlockBitmap);
        BitmapUtil.recycleBitmap(mColorBitmap);

    }

    /**
     * Sums checkColorCount over the palette and returns the used share as a whole percent. When
     * total is 0, the float division gives NaN and the int cast turns it into 0.
     */
    public int checkColorPercentage() {


        long remaining = 0;
        long total = 0;
        for (int i = 0; i < mColorPool.size(); i++) {
            int[] g = checkColorCount(mColorPool.get(i));
            remaining += g[0];
            total += g[1];
        }
        int use = (int) (((float) (total - remaining) / total) * 100);
        return use;
    }


    /**
     * Returns [remaining, total] summed over all palette colors from checkColorCount.
     */
    public int[] checkColorTotal() {
        int remaining = 0;
        int total = 0;
        for (int i = 0; i < mColorPool.size(); i++) {
            int[] g = checkColorCount(mColorPool.get(i));
            remaining += g[0];
            total += g[1];
        }
        int[] counts = new int[2];
        counts[0] = remaining;
        counts[1] = total;
        return counts;
    }

    public void check() {
    }

    /**
     * Keys are the color's decimal string. A locked current color cannot be used for wrong fills,
     * and cells whose target is protected refuse wrong fills.
     */
    private HashMap mLockColor, mProtectColor;

    /**
     * Locks the current color and raises onProtect(true). For the eraser or an already locked
     * color, it raises onProtect(false) without checking for a listener.
     */
    public void lockColor() {
        if (mCurrentColor != 0 && !mLockColor.containsKey("" + mCurrentColor)) {
            mLockColor.put("" + mCurrentColor, "1");
            if (mListener != null) {
                mListener.onProtect(true);
            }
        } else {
            mListener.onProtect(false);
        }
        invalidate();
    }

    /**
     * The first call only arms protection; each later call protects the current color unless it is
     * the eraser.
     */
    public void protectColor() {
        if (mCurrentColor != 0 && mIsProtectFirst) {
            mProtectColor.put("" + mCurrentColor, "1");
        } else {
            mIsProtectFirst = true;
        }
    }


    /**
     * Returns [0, 0] for any value.
     */
    public int[] checkColorCount(long value) {
        int[] count = new int[2];
        count[0] = 0;
        count[1] = 0;
        return count;
    }

    /**
     * One flag per palette color, from checkCurrentStatus, which returns false for every value.
     */
    public boolean[] checkCompletePool() {
        boolean[] isComplete = new boolean[mColorPool.size()];
        try {
            for (int i = 0; i < mColorPool.size(); i++) {
                isComplete[i] = checkCurrentStatus(mColorPool.get(i));
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return isComplete;
    }

    public boolean checkCurrentStatus(long index) {
        return false;
    }

    /**
     * Answers count queries from ColorCountThreadProxy by building the onReciprocal message. With
     * the eraser selected, the current color's two counts are 0.
     */
    public class ColorGetCount implements ColorCountThreadProxy.GetStatus {

        @Override
        public void getPoolStatus() {
            if (mListener != null) {
                mListener.onCompleteStatus(checkCompletePool());
            }
        }

        @Override
        public void getColorCount() {
            if (mCurrentIndex != -1) {
                int completeCount = checkColorCount(mCurrentColor)[0];
            }
            if (mListener != null) {
                if (mCurrentIndex != -1) {
                    try {
                        int[] message = new int[5];
                        message[0] = checkColorCount(mCurrentColor)[0];
                        message[1] = checkColorCount(mCurrentColor)[1];
                        message[2] = checkColorTotal()[0];
                        message[3] = checkColorTotal()[1];
                        message[4] = mCurrentIndex;
                        mListener.onReciprocal(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    int[] message = new int[5];
                    message[0] = 0;
                    message[1] = 0;
                    message[2] = checkColorTotal()[0];
                    message[3] = checkColorTotal()[1];
                    message[4] = mCurrentIndex;
                    mListener.onReciprocal(message);
                }
            }
        }
    }


    /**
     * Samples the color picture at the last touched cell, finds its palette position, and raises
     * onCheckComplete for it. A transparent pixel, or a color not in the palette, reports nothing.
     */
    public class ColorGetStatus implements ColorStatusThreadProxy.GetStatus {

        @Override
        public void getCurrentStatus() {
            if (mListener != null) {
                if (mCurrentIndex != -1) {
                    //先取出当前点击的颜色值
                    int tempColor = mSaveBitmap.getPixel(mDownX, mDownY);
                    if (tempColor != 0) {
                        long tempNum = BitmapUtil.rgbToInt(tempColor);
                        //如果屏幕上显示的当前颜色和要求点击的色号颜色并不相符
                        if (tempNum != mColorPool.get(mCurrentIndex)) {
                            for (int i = 0; i < mColorPool.size(); i++) {
                                //如果屏幕上显示的当前颜色和要求点击的色号颜色并不相符，但是当前点击颜色是个正常的色号颜色
                                if (tempNum == mColorPool.get(i)) {
                                    //在通知当前点击颜色状态的时候，要一并把该颜色的完成状态也通知出去
                                    mListener.onCheckComplete(i, checkCurrentStatus(mColorPool.get(i)));
                                    break;
                                }
                            }
                        } else {
                            boolean complete = checkCurrentStatus(mColorPool.get(mCurrentIndex));
                            //在通知当前点击颜色状态的时候，要一并把该颜色的完成状态也通知出去
                            mListener.onCheckComplete(mCurrentIndex, complete);
                        }
                    }
                } else {
                    int tempColor = mSaveBitmap.getPixel(mDownX, mDownY);
                    if (tempColor != 0) {
                        long tempNum = BitmapUtil.rgbToInt(tempColor);
                        for (int i = 0; i < mColorPool.size(); i++) {
                            //如果屏幕上显示的当前颜色和要求点击的色号颜色并不相符，但是当前点击颜色是个正常的色号颜色
                            if (tempNum == mColorPool.get(i)) {
                                //在通知当前点击颜色状态的时候，要一并把该颜色的完成状态也通知出去
                                mListener.onCheckComplete(i, checkCurrentStatus(mColorPool.get(i)));
                                break;
                            }
                        }
                    }
                }
            }
        }
    }

}
