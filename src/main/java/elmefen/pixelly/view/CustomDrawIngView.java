/*
 * Shows a pixel-art colouring picture on a SurfaceView and lets the user fill its cells by
 * tapping, by long-press dragging, or by dragging in select mode, while panning and pinch-zooming
 * move a cell grid across the screen. setImage loads the gray picture, the fillable-cell matrix
 * and any saved colours, works out the fit-to-view cell size and centred offsets, and builds two
 * overlay bitmaps. Each fill then goes through SelectedBlock, which writes those overlays, queues
 * the change for saveData and stores it in a map that drawBlock reads. All drawing and hit-testing
 * share mCurrentEnlarge (screen pixels per cell) and mSurplusWidth/mSurplusHeight (screen position
 * of cell 0,0), which the gesture handlers, setGridSizeScale and two background zoom animations
 * keep changing. Below mScaleSize the view draws scaled bitmaps; at or above it, it draws one
 * rectangle per visible cell.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.SurfaceView;

import androidx.annotation.Nullable;
import androidx.core.view.MotionEventCompat;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.base.listener.DrawBroadScaleGesture;
import elmefen.pixelly.core.model.DrawIngBean;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.VibratorUtils;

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

/**
 * onTouchEvent feeds every event to the DrawIngGesEvent recognizer (taps, scrolls, long presses)
 * and multi-finger events to the pinch recognizer. mHModel is the state they share to decide
 * whether a scroll paints or pans.
 */
public class CustomDrawIngView extends SurfaceView {

    /**
     * 显示区域起始距离
     */
    private float mSurplusWidth, mSurplusHeight;
    /**
     * 源矩阵位图
     */
    private Bitmap mBitmap;
    /**
     * 接触过的色块矩阵
     */
    private Bitmap mColorBitmap;
    /**
     * 显示色块矩阵
     */
    private Bitmap mBlockBitmap;
    /**
     * 解析图纸尺寸
     */
    private int mBitmapWidth, mBitmapHeight;
    /**
     * 已数字化矩阵图
     */
    private long mMatrix[][];
    /**
     * 当前选中颜色
     */
    private long mCurrentColor;
    /**
     * 当前颜色边框方块x,y坐标
     **/
    private int mDownX, mDownY;
    /**
     * 画笔类
     */
    private Paint mRectFillPaint, mRectStrokePaint, mTextPaint, mColorPaint, mBlockPaint;
    /**
     * 绘制范围类
     */
    private Rect mRect;
    /**
     * 描边宽度
     */
    private int mStrokeWidth;
    /**
     * 色块完全展示时尺寸大小，最小展示尺寸，色块临界值大小
     */
    private int mWholeWidth, mWholeHeigh;
    /**
     * 当前展示状态
     */
    private float mCurrentEnlarge;
    /**
     * 透明度
     */
    private int mColor;
    /**
     * 存放用户已点击的色块位置
     **/
    private HashMap<String, Long> mClickRecord;
    /**
     * 需要存入数据库的色块数据
     **/
    private List<DrawIngData> mPustData;
    /**
     * 记录按住时时间
     */
    private long mCurrentTime;
    /**
     * 手势事件识别类
     **/
    private DrawIngGesEvent mEvent;
    /**
     * 模式状态：drags移动 Events手势 clickDraw涂点
     **/
    private int mHModel;
    /**
     * 数据存储类
     **/
    private SaveData mSaveData;
    /**
     * 常量:存放文件名，存放初始偏离位置，临界值色块大小
     **/
    private String mBitmapName;
    /**
     * mSaveSurplusWidth/Height are the centred offsets at fit size, used as pan limits and as the
     * target when zooming back out. mScaleSize is a third of the maximum cell size and is the cell
     * size at which onDraw switches from bitmap drawing to per-cell rectangles.
     */
    private float mSaveSurplusWidth, mSaveSurplusHeight, mScaleSize;
    /**
     * 双指缩放手势
     **/
    private OnDrawBroadScaleGesture mScaleGesture;
    //防误差，画图坐标XY
    private int[] mLocation;
    //拖拽圈选模式开关
    private boolean mClickModel;
    /**
     * The next three fields hold a zoom-out in progress. They are set once, when zooming out first
     * stops the picture covering the view, and let setGridSizeScale slide the offsets back toward
     * the centred position in step with the cell size.
     */
    private boolean scaleTriggered;
    private float surplusWidthOffset;
    private float surplusHeightOffset;
    private float enlargeRange;
    /*已经执行过一次点击放大*/
    private boolean mInitClickStatus;
    /**
     * Clears anti-aliasing and bitmap filtering while it is set on the canvas, so scaled-up pixels
     * stay hard-edged squares.
     */
    PaintFlagsDrawFilter paintFilter;
    /**
     * Opacity of the gray picture, recomputed in every onDraw from the zoom level; the block
     * overlay uses 0.65 minus this value.
     */
    private float mAllAlpha;
    //存放设置震动状态
    private boolean isVibrate = false;
    /**
     * Screen focus of the last accepted pinch. setGridSizeScale keeps the cell under this point
     * fixed while scaling, and resetSize reuses whatever point was stored last.
     */
    private float[] mDistance;
    /**存放涂点后过渡数据**/
    private HashMap<String, Long> mSavePustData;
    /**存放回调**/
    onDrawIngListener listener;
    /**
     * Canvas filter that was in place before onDraw changed it; it is put back at the end of
     * onDraw.
     */
    DrawFilter savedDrawFilter;


    /**
     * 构造主程序
     */
    public CustomDrawIngView(Context context) {
        this(context, null);
    }

    public CustomDrawIngView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Every constructor ends here. Paints are made first and the gesture recognizer gets an inner
     * listener, so touches are handled before setImage, but onDraw draws nothing until setImage
     * sets mBitmap.
     */
    public CustomDrawIngView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        mPustData = new ArrayList<>();
        mScaleGesture = new OnDrawBroadScaleGesture();
        mLocation = new int[2];
        mClickModel = false;
        scaleTriggered = false;
        mInitClickStatus = false;
        paintFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG, 0);
        mDistance = new float[2];
        mSavePustData = new HashMap<>();
        mEvent = new DrawIngGesEvent(context, new DrawIngViewGesEventListeren());
    }

    /**
     * Order matters: the picture size must be known before calculationScale, setInitImage must
     * create the overlays before initColorBitmap writes into them, and mClickRecord must be filled
     * before both. The view must already be laid out, since calculationScale divides getWidth and
     * getHeight by the picture size.
     */
    public void setImage(DrawIngBean drawingData) {
        mBitmapName = drawingData.getmName();
        // Saved colours are read only when a file by this name exists; otherwise the record starts
        // empty and mSaveData stays null until saveData creates it.
        if (FileUtil.isExist(drawingData.getmName())) {
            mSaveData = new SaveData(drawingData.getmName());
            mClickRecord = mSaveData.loadUserData();
        } else {
            mClickRecord = new HashMap<>();
        }
        mBitmapWidth = drawingData.getmBitmap().getWidth();
        mBitmapHeight = drawingData.getmBitmap().getHeight();
        calculationScale();
        mSaveBitmap = drawingData.getmBitmap();
        mMatrix = drawingData.getmMatrix();
        setInitImage(drawingData.getmGaryBitmap());
        initColorBitmap();
        // Colour 0 means erase in SelectedBlock, so a newly loaded picture starts with no paint
        // colour chosen.
        setColor(0);
        System.gc();
        invalidate();
    }

    /**
     * Copies each saved colour from mClickRecord into the colour layer, cell by cell, so the
     * small-scale bitmap drawing shows earlier progress. Keys are built column first, then row,
     * the same order that drawBlock and SelectedBlock use.
     */
    private void initColorBitmap() {
        for (int x = 0; x < mBitmapWidth; x++) {
            for (int y = 0; y < mBitmapHeight; y++) {
                int color = mColorBitmap.getPixel(x, y);
                if (color != 0 && color == mBitmap.getPixel(x, y)) {
                    mColorBitmap.setPixel(x, y, 0);
                } else {
                    if (mClickRecord.containsKey(StringUtil.stringToXY(x, y))) {
                        Long color2 = mClickRecord.get(StringUtil.stringToXY(x, y));
                        mColorBitmap.setPixel(x, y, color2.intValue());
                    }
                }
            }
        }
    }

    /**
     * In select mode, single-finger scrolls paint instead of panning, and long presses are
     * ignored.
     */
    public void setModel(boolean clickModel) {
        mClickModel = clickModel;
        postInvalidate();
    }

    public void setVibrate(boolean vibrate) {
        isVibrate = vibrate;
        invalidate();
    }


    /**
     * -1 is mapped to 0, which SelectedBlock treats as erase; any other value is the ARGB int
     * widened to long.
     */
    public void setColor(int color) {
        if (color == -1) {
            mCurrentColor = 0;
        } else {
            mCurrentColor = (long) color;
        }
        invalidate();
    }

    /**
     * Writes only the fills queued since the last save and returns at once when there are none.
     * The list is replaced only after pushUserData returns, so if it throws an IOException the
     * queue is kept and a later call writes it again. mSavePustData is not cleared, so drawBlock
     * keeps showing these cells.
     */
    public void saveData() throws IOException {
        if (mPustData == null || mPustData.size() <= 0) {
            return;
        }
        if (mSaveData == null) {
            mSaveData = new SaveData(mBitmapName);
        }
        mSaveData.pushUserData(mPustData);
        mPustData = new ArrayList<>();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mBitmap != null) {
            // Picture opacity falls linearly from 0.65 at fit size to 0.65 × (1 − 1/1.6) ≈ 0.24 at
            // mScaleSize. Example with fit 4, mScaleSize 20 and cell 12: the ratio is 0.5, so
            // mAllAlpha ≈ 0.447, the picture draws at alpha 114 and the block overlay at 255 ×
            // 0.203 ≈ 51.
            mAllAlpha = 0.65F - ((mCurrentEnlarge - mWholeWidth) / (mScaleSize - mWholeWidth)) / 1.6F * 0.65F;
            float alpha = (255 * (0.65F - mAllAlpha));
            mBlockPaint.setAlpha((int) (alpha <= 255 ? alpha : 255));
            savedDrawFilter = canvas.getDrawFilter();
            canvas.save();
            // save/restore undoes the translate each drawing path applies; the draw filter is put
            // back separately afterwards.
            if (mCurrentEnlarge < mScaleSize) {
                canvas.setDrawFilter(paintFilter);
                drawBitmap(canvas);
            } else {
                drawBlock(canvas);
            }
            canvas.restore();
            canvas.setDrawFilter(savedDrawFilter);
        }
        super.onDraw(canvas);
    }

    /**
     * 小图绘制
     **/
    private void drawBitmap(Canvas canvas) {
        // Draws three layers at the same scale after moving the origin to the picture's screen
        // corner: the gray picture at the zoom-dependent opacity, the filled colours fully opaque,
        // then the fill markers at the block paint's alpha. Alpha is reset to 255 between the
        // first two draws because they share mColorPaint.
        Matrix mMatrix = new Matrix();
        canvas.translate(mSurplusWidth, mSurplusHeight);
        mMatrix.setScale(mCurrentEnlarge, mCurrentEnlarge);
        mColorPaint.setAlpha((int) (mAllAlpha * 255));
        canvas.drawBitmap(mBitmap, mMatrix, mColorPaint);
        mColorPaint.setAlpha(255);
        canvas.drawBitmap(mColorBitmap, mMatrix, mColorPaint);
        canvas.drawBitmap(mBlockBitmap, mMatrix, mBlockPaint);
    }

    /**
     * 色块填充
     **/
    private void SelectedBlock(int x, int y) { // 取点，赋值给选中区，保存至暂存数据库
        // x is the row and y the column, matching callers that pass the Y-derived index first. So
        // the bounds check compares x with the height, and the stored data uses the column as x.
        // Any exception is caught and dropped.
        try {
            if ((x < 0) || (x >= mBitmapHeight) || (y < 0) || (y >= mBitmapWidth)) return;
            DrawIngData data = new DrawIngData();
            data.x = y;
            data.y = x;
            mDownX = y;
            mDownY = x;
            data.color = (long) -1;
            // Colour 0 erases the cell in both overlays; otherwise the colour layer gets the
            // chosen colour and the block layer a fixed marker pixel.
            if (mCurrentColor == 0) {
                data.color = (long) 0;
                mColorBitmap.setPixel(y, x, 0);
                mBlockBitmap.setPixel(y, x, 0);
            } else {
                data.color = mCurrentColor;
                mColorBitmap.setPixel(y, x, (int) mCurrentColor);
                mBlockBitmap.setPixel(y, x, 33554431);
            }
            if (data.color != -1) {
                // mPustData can hold several entries for one cell and is emptied by saveData.
                // mSavePustData keeps only the latest colour per cell and is what drawBlock checks
                // first.
                mPustData.add(data);
                mSavePustData.put(StringUtil.stringToXY(data.x, data.y), data.color);
            }

            // l is the cell's left edge and r its top edge on screen; only that one-cell rectangle
            // is invalidated. Example: column 3, row 5, cell 40 and offsets 10 and 20 give 130,220
            // to 170,260.
            int l = (int) (y * mCurrentEnlarge + mSurplusWidth);
            int r = (int) (x * mCurrentEnlarge + mSurplusHeight);
            invalidate(l, r, (int) mCurrentEnlarge + l, (int) mCurrentEnlarge + r);

            if (listener != null) {
                // Counts saved cells plus queued entries, so onFirstClick fires for the first fill
                // on a picture with an empty saved record and nothing yet queued.
                if ((mClickRecord.size() + mPustData.size()) == 1) {
                    listener.onFirstClick();
                }
            }

        } catch (Exception e) {
        }
    }

    /**
     * 大图绘制
     **/
    private void drawBlock(Canvas canvas) {
        mRect = new Rect();
        // Finds the cells on screen by inverting left = x × cell + offset, widens the range by one
        // cell on each side and clamps it to the picture. Example: offset −250, cell 50 and view
        // width 1000 give columns 4 up to 26 (exclusive), fewer if the picture is narrower.
        int ml = (int) (-mSurplusWidth / mCurrentEnlarge - 1);
        int mt = (int) (-mSurplusHeight / mCurrentEnlarge - 1);
        int mr = (int) (((getWidth() - mSurplusWidth) / mCurrentEnlarge) + 1);
        int md = (int) (((getHeight() - mSurplusHeight) / mCurrentEnlarge) + 1);
        mr = mr > mBitmapWidth ? mBitmapWidth : mr;
        md = md > mBitmapHeight ? mBitmapHeight : md;
        ml = ml < 0 ? 0 : ml;
        mt = mt < 0 ? 0 : mt;
        // Rows are the outer loop; mMatrix is indexed [column][row].
        for (int y = mt; y < md; y++) { // 需要绘制的FOR循环遍历
            for (int x = ml; x < mr; x++) {
                // Each fillable cell gets either a filled square or an outline. Colours queued
                // this session take priority over the saved record, so an erase made since loading
                // shows as an outline even if the record still holds a colour.
                if (mMatrix[x][y] != -1) { //可填充颜色色块绘制
                    float wise = x * mCurrentEnlarge + mSurplusWidth;
                    float left = wise;
                    float wist = y * mCurrentEnlarge + mSurplusHeight;
                    float top = wist;
                    if (mSavePustData.containsKey(StringUtil.stringToXY(x, y))) { // 本次涂点数据
                        Long color = mSavePustData.get(StringUtil.stringToXY(x, y));
                        if (color != 0) {
                            mRectFillPaint.setColor(color.intValue());
                            canvas.drawRect(left, top, left + mCurrentEnlarge, top + mCurrentEnlarge, mRectFillPaint);
                        } else {
                            canvas.drawRect(left, top, left + mCurrentEnlarge, top + mCurrentEnlarge, mRectStrokePaint);
                        }
                    } else {
                        if (mClickRecord.containsKey(StringUtil.stringToXY(x, y))) { // 已保存数据
                            Long color = mClickRecord.get(StringUtil.stringToXY(x, y));
                            if (color != 0) {
                                mRectFillPaint.setColor(color.intValue());
                                canvas.drawRect(left, top, left + mCurrentEnlarge, top + mCurrentEnlarge, mRectFillPaint);
                            } else {
                                canvas.drawRect(left, top, left + mCurrentEnlarge, top + mCurrentEnlarge, mRectStrokePaint);
                            }
                        } else {
                            canvas.drawRect(left, top, left + mCurrentEnlarge, top + mCurrentEnlarge, mRectStrokePaint);
                        }
                    }
                } else {// 边界绘制
                    float wise = x * mCurrentEnlarge + mSurplusWidth;
                    float left = wise;
                    float wist = y * mCurrentEnlarge + mSurplusHeight;
                    float top = wist;
                    if (mSavePustData.containsKey(StringUtil.stringToXY(x, y))) {
                        Long color = mSavePustData.get(StringUtil.stringToXY(x, y));
                        if (color != 0) {
                            mRectFillPaint.setColor(color.intValue());
                            canvas.drawRect(left, top, left + mCurrentEnlarge, top + mCurrentEnlarge, mRectFillPaint);
                        }
                    } else {
                        if (mClickRecord.containsKey(StringUtil.stringToXY(x, y))) { // 已保存数据
                            Long color = mClickRecord.get(StringUtil.stringToXY(x, y));
                            if (color != 0) {
                                mRectFillPaint.setColor(color.intValue());
                                canvas.drawRect(left, top, left + mCurrentEnlarge, top + mCurrentEnlarge, mRectFillPaint);
                            }
                        }
                    }
                }
            }
        }
        // The block overlay is drawn over the grid with the same scaling drawBitmap uses, under
        // the smoothing-off filter.
        canvas.setDrawFilter(paintFilter);
        if (mBlockBitmap != null) {
            canvas.translate(mSurplusWidth, mSurplusHeight);
            Matrix matrix3 = new Matrix();
            matrix3.setScale(mCurrentEnlarge, mCurrentEnlarge);
            canvas.drawBitmap(mBlockBitmap, matrix3, mBlockPaint);
        }
    }

    /**
     * 比例尺计算
     **/
    private void calculationScale() {
        // Fit size is the whole-number cell size at which the whole picture fits; both divisions
        // are int divisions, truncated before the float conversion. Example: view 1080×1920 and
        // picture 50×60 give 21 and 32, so mWholeWidth is 21 and the offsets are (1080 − 1050)/2 =
        // 15 and (1920 − 1260)/2 = 330.
        float heigh = getHeight() / mBitmapHeight;
        float widt = getWidth() / mBitmapWidth;
        mWholeWidth = (int) (heigh <= widt ? heigh : widt);
        mWholeHeigh = (int) getContext().getResources().getDimensionPixelSize(R.dimen.block_size);
        setCurrentEnlarge(mWholeWidth);
        mScaleSize = mWholeHeigh / (float) 3;
        mSurplusWidth = (getWidth() - mCurrentEnlarge * mBitmapWidth) / (float) 2;
        mSurplusHeight = (getHeight() - mCurrentEnlarge * mBitmapHeight) / (float) 2;
        mSaveSurplusWidth = mSurplusWidth;
        mSaveSurplusHeight = mSurplusHeight;
        // Outline and text colour is black with alpha proportional to cell size over the maximum;
        // cell 21 with a block_size of 60 pixels gives 89.
        mColor = ((int) (mCurrentEnlarge / mWholeHeigh * 255)) << 24;
        mTextPaint.setColor(mColor);
        mRectStrokePaint.setColor(mColor);
    }

    /**
     * Text size tracks half the cell size; every change of mCurrentEnlarge except the snap in
     * setGridSizeScale goes through here.
     */
    public void setCurrentEnlarge(float newSize) {
        mCurrentEnlarge = newSize;
        mTextPaint.setTextSize(mCurrentEnlarge / 2);
    }

    /**
     * setGridSizeScale also runs on resetSize's io thread, so the listener hears of it on the main
     * thread.
     */
    private void postScaleTrigger(final boolean flag, final float currentScale) {
        post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onScaleTrigger(flag, currentScale);
                }
            }
        });
    }

    /**
     * Multiplies the cell size by scale. When zooming in, or while the picture still covers the
     * view, the cell under mDistance stays put: cwith is that point in cells, and new offset = old
     * + cwith × (old cell − new cell). Example: focus 500, offset 100 and cell 20 give cwith 20;
     * scale 1.5 makes the cell 30 and the offset −100, and −100 + 20 × 30 is again 500.
     */
    public void setGridSizeScale(float scale) {
        float oldenlarge = mCurrentEnlarge;
        float cwith = (mDistance[0] - mSurplusWidth) / mCurrentEnlarge;
        float cheigh = (mDistance[1] - mSurplusHeight) / mCurrentEnlarge;
        setCurrentEnlarge(mCurrentEnlarge * scale);
        if ((scale >= 1) || ((mCurrentEnlarge * mBitmapWidth >= getWidth()) && (mCurrentEnlarge * mBitmapHeight >= getHeight()))) {
            mSurplusWidth = (mSurplusWidth + (cwith * (oldenlarge - mCurrentEnlarge)));
            mSurplusHeight = (mSurplusHeight + (cheigh * (oldenlarge - mCurrentEnlarge)));
            scaleTriggered = false;
            if (listener != null) {
                postScaleTrigger(true, mCurrentEnlarge);
            }
        } else {
            // The first call after zooming out uncovers the view records how far the cell is above
            // fit size and how far the offsets are from the centred ones. Later calls move the
            // offsets back by the same fraction the cell shrinks, so they reach the centred
            // position as the cell reaches fit size.
            if (!scaleTriggered) {
                enlargeRange = oldenlarge - mWholeWidth;
                scaleTriggered = true;
                surplusWidthOffset = mSurplusWidth - mSaveSurplusWidth;
                surplusHeightOffset = mSurplusHeight - mSaveSurplusHeight;
                if (listener != null) {
                    postScaleTrigger(false, mCurrentEnlarge);
                }
            }
            // Within 0.4 of fit size the view snaps to exact fit size and centred offsets. Example
            // of the other branch: range 10, offset gap 50 and a cell going from 15 to 13.5 move
            // the offset back 1.5/10 × 50 = 7.5.
            if ((mCurrentEnlarge - mWholeWidth) < 0.4f) {
                mSurplusWidth = mSaveSurplusWidth;
                mSurplusHeight = mSaveSurplusHeight;
                mCurrentEnlarge = mWholeWidth;
            } else {
                mSurplusWidth = mSurplusWidth - (((oldenlarge - mCurrentEnlarge)) / enlargeRange) * surplusWidthOffset;
                mSurplusHeight = mSurplusHeight - (((oldenlarge - mCurrentEnlarge)) / enlargeRange) * surplusHeightOffset;
            }
        }
        // Outline and text alpha runs linearly from 34 at mScaleSize to 255 at the maximum cell
        // size. Example: maximum 60, mScaleSize 20 and cell 40 give 110 + 34 = 144.
        float increase = ((mCurrentEnlarge - mScaleSize) / (mWholeHeigh - mScaleSize)) * 221;
        mColor = (((int) increase) + 34) << 24;
        mTextPaint.setColor(mColor);
        mRectStrokePaint.setColor(mColor);
    }

    private Bitmap mSaveBitmap;

    /**
     * 初始化位图
     **/
    private void setInitImage(Bitmap bitmap) {
        // Both overlays start as blank bitmaps with the picture's size and config; createBitmap
        // makes them mutable, so setPixel can write them.
        mBitmap = bitmap;
        mColorBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, mBitmap.getConfig());
        mBlockBitmap = Bitmap.createBitmap(mBitmapWidth, mBitmapHeight, mBitmap.getConfig());
    }

    private void initPaint() {
        mRectFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRectFillPaint.setStyle(Paint.Style.FILL);

        mRectStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStrokeWidth = 1;
        mRectStrokePaint.setStrokeWidth(mStrokeWidth);
        mRectStrokePaint.setStyle(Paint.Style.STROKE);
        mRectStrokePaint.setColor(Color.BLACK);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        mColorPaint = new Paint();
        mColorPaint.setAntiAlias(false);
        mBlockPaint = new Paint();
        mBlockPaint.setAntiAlias(false);
    }

    /**
     * 手势实现
     **/
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int pointerCnt = event.getPointerCount();
        // Any event with more than one pointer sets mode 2 before the single-gesture recognizer
        // sees it, so onDrags ignores the long press during a pinch.
        if (pointerCnt > 1) {
            mHModel = 2;
            mScaleGesture.getScaleValue(event);
        }
        boolean isHandle = mEvent.onTouchEvent(event);
        int action = MotionEventCompat.getActionMasked(event);
        switch (action) {
            case MotionEvent.ACTION_UP:
                // Lifting the last finger sets mode 3, which onDown turns back to 0 at the next
                // touch.
                mHModel = 3;
                if (listener != null) {
                    listener.onUp();
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mHModel = 2;
                break;
        }
        return super.onTouchEvent(event) | isHandle;
    }

    /**
     * 手势触发事件
     **/
    private boolean clickDraw(MotionEvent event) { // 点击涂点
        // The tap time lets boardScale ignore pinch events for 200 ms after a tap.
        mCurrentTime = System.currentTimeMillis();
        //初始化点击情况下放大镜头
        if (mWholeWidth == mCurrentEnlarge && !mInitClickStatus) {
            mInitClickStatus = true;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    float enlargePace = (mWholeHeigh - mWholeWidth) / 10.0f;
                    while (mCurrentEnlarge <= (mWholeHeigh - enlargePace)) {
                        mSurplusWidth -= (mBitmapWidth * enlargePace) / 2.0f;
                        mSurplusHeight -= (mBitmapHeight * enlargePace) / 2.0f;
                        setCurrentEnlarge(mCurrentEnlarge + enlargePace);
                        mColor = ((int) (mCurrentEnlarge / mWholeHeigh * 255)) << 24;
                        mTextPaint.setColor(mColor);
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
                            if (listener != null) {
                                listener.onScaleTrigger(true, mCurrentEnlarge);
                                listener.onFistClickScale();
                            }
                        }
                    });
                }
            }).start();
        } else {
            // Otherwise the tap is mapped back through offsets and cell size to a cell, row first
            // as SelectedBlock expects.
            SelectedBlock((int) ((event.getY() - mSurplusHeight) / mCurrentEnlarge), (int) ((event.getX() - mSurplusWidth) / mCurrentEnlarge));
        }

        return true;
    }

    /**
     * Zooms out on an io thread, scaling by 0.9 every 10 ms until the cell is at most 1.25 times
     * fit size. Then, on the main thread, a last scale by fit/current normally lands within 0.4 of
     * fit size, where setGridSizeScale snaps to the centred offsets. Example: fit 20 and a loop
     * end at 24.3 give a final scale of 20/24.3.
     */
    public void resetSize() {
        Observable.create(new ObservableOnSubscribe<Float>() {
            @Override
            public void subscribe(ObservableEmitter<Float> e) {
                while ((mCurrentEnlarge * 0.8f) > mWholeWidth) {
                    setGridSizeScale(0.9f);
                    postInvalidate();
                    SystemClock.sleep(10);
                }
                e.onNext(mCurrentEnlarge);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Float>() {
            @Override
            public void accept(Float aFloat) {

                if (listener != null) {
                    listener.onScaleChange(mWholeWidth, mCurrentEnlarge, mWholeHeigh);
                }
                setGridSizeScale(mWholeWidth / aFloat);
                invalidate();

            }
        });

    }

    /**
     * Passes the gray picture and both overlays to BitmapUtil.recycleBitmap.
     */
    public void close() {
        BitmapUtil.recycleBitmap(mBitmap);
        BitmapUtil.recycleBitmap(mColorBitmap);
        BitmapUtil.recycleBitmap(mBlockBitmap);
    }


    /**
     * 手势事件识别实现类
     **/
    class DrawIngViewGesEventListeren implements DrawIngGesEventListeren { // 添加手势事件

        @Override
        public boolean onDown(MotionEvent e) {
            // A touch after a lift starts in mode 0, so onScroll paints only if select mode is on.
            if (mHModel == 3) {
                mHModel = 0;
            }

            //初始化记录定位
            mLocation[0] = Integer.MIN_VALUE;
            mLocation[1] = Integer.MIN_VALUE;
            return true;
        }

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Mode 3 (a held long press), or select mode while idle, paints the cell under the
            // finger. Near fit size (at most 1.1 × fit) the scroll is not handled. Consecutive
            // events over one cell paint it once.
            if (mHModel == 3 || (mClickModel && mHModel == 0)) { // 拖拽圈选模式或过度
                if (mWholeWidth * 1.1f >= mCurrentEnlarge) {
                    return false;
                }
                int new_x = (int) ((e2.getX() - mSurplusWidth) / mCurrentEnlarge);
                int new_y = (int) ((e2.getY() - mSurplusHeight) / mCurrentEnlarge);
                if (mLocation[0] == new_y && mLocation[1] == new_x) {
                    return true;
                }
                SelectedBlock(new_y, new_x);
                mLocation[0] = new_y;
                mLocation[1] = new_x;
                return true;
            } else { // 放大状态下随手势移动
                // Otherwise the scroll pans, and each axis moves only while the picture edge stays
                // beyond the centred margin. Moving content right needs the new left edge left of
                // mSaveSurplusWidth; moving it left needs the new right edge past the view width
                // minus that margin. Example: margin 15, a new left edge of 20 and distanceX −5
                // block the x move.
                mHModel = 1;
                float x = mSurplusWidth - distanceX;
                float y = mSurplusHeight - distanceY;
                int x_flag = 0;//x轴可移动方向标志
                int y_flag = 0;//y轴可移动方向标志
                if (mSaveSurplusWidth > x || distanceX >= 0) { // 最小展示状态
                    if ((getWidth() - mSaveSurplusWidth) < (mCurrentEnlarge * mBitmapWidth + x) || distanceX <= 0) { // 最大展示状态
                        mSurplusWidth = x;
                        x_flag = 1;
                    }
                }
                if (mSaveSurplusHeight > y || distanceY >= 0) {
                    if ((getHeight() - mSaveSurplusHeight) < (mCurrentEnlarge * mBitmapHeight + y) || distanceY <= 0) {
                        mSurplusHeight = y;
                        y_flag = 1;
                    }
                }
                if (x_flag != 0 || y_flag != 0) {
                    invalidate();
                    return true;
                }
                return false;
            }
        }

        @Override
        public void onDrags(MotionEvent e) { // 长按拖拽
            // The long press enters mode 3 so the following scroll keeps painting, and paints the
            // cell under the press unless it was the last one painted.
            if (mHModel == 2 || mClickModel) return; //主动跳过圈选模式触发
            mHModel = 3;
            if (listener != null) {
                listener.onDragsMode();
            }
            if (isVibrate) {
                VibratorUtils.Vibrate(App.getContext(), 40);
            }
            int x = (int) ((e.getX() - mSurplusWidth) / mCurrentEnlarge);
            int y = (int) ((e.getY() - mSurplusHeight) / mCurrentEnlarge);
            if (mLocation[0] == y && mLocation[1] == x) {
                return;
            }
            SelectedBlock(y, x);
            mLocation[0] = y;
            mLocation[1] = x;


        }

        @Override
        public void onDraw(MotionEvent e) { // 点击涂点
            clickDraw(e);
        }

    }

    class OnDrawBroadScaleGesture extends DrawBroadScaleGesture {

        @Override
        public boolean boardScale(DrawBroadScaleGesture detector) {
            // A step that would take the cell outside fit size to maximum is rejected whole, not
            // clamped, so pinching can stop short of either limit. Example: cell 50, maximum 60
            // and scale 1.3 give 65, which is dropped.
            if (System.currentTimeMillis() - mCurrentTime < 200) {
                //防止误差大
                return false;
            }
            float beforeEnlarge = mCurrentEnlarge;
            float scale = detector.getScaleValue();
            beforeEnlarge = beforeEnlarge * scale;
            if (beforeEnlarge < mWholeWidth || beforeEnlarge > mWholeHeigh) {
                return false;
            }
            mDistance[0] = (int) detector.getX();
            mDistance[1] = (int) detector.getY();
            // onScaleChange reports the cell size before this step. Setting mInitClickStatus stops
            // a later tap at fit size from starting the tap-zoom animation.
            if (listener != null) {
                listener.onScaleChange(mWholeWidth, mCurrentEnlarge, mWholeHeigh);
            }
            setGridSizeScale(scale);
            mInitClickStatus = true;
            invalidate();
            return true;
        }
    }

    public void setOnDrawIngListener(onDrawIngListener listener) {
        this.listener = listener;
    }


    /**
     * The listener is optional; each call this class makes to it checks for null first.
     */
    public interface onDrawIngListener {
        //填色方格放大监听回调
        void onScaleChange(float min, float current, float max);

        //首次点击方格
        void onFirstClick();

        //点击方格进入放大镜头监听回调
        void onFistClickScale();

        //缩放监听回调,当镜头推到一定程度时候触发否定否，拉近肯定
        void onScaleTrigger(boolean flag, float currentScale);

        //涂点拖拽模式
        void onDragsMode();

        //通过toushi方式涂点停止回调
        void onUp();

        //检测绘图锁模式回调
        void onSearch(boolean result);

        //颜色选取回调,颜色ID：color
        void onCheckComplete(int color, boolean mPosition);

        //通过更新条的状态之后回调
        void onCompleteStatus(boolean[] completeStatus);
    }

}
