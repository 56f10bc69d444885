/*
 * Shows a bitmap scaled into a square view and recolours it pixel by pixel, starting from the
 * top-left corner and spreading outward, up to a target percentage. setImage stores the bitmap and
 * the name used to cache dot data; show/start grays the bitmap, builds or loads the
 * distance-sorted dot list on an io thread, and then colours dots on the main thread. Dots are
 * coloured either all at once or a few at a time through mHandler. mCount and mScheduleCount carry
 * progress between the subscriber and the handler, so start resets them before any new run.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import elmefen.pixelly.App;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.util.BitmapMatrixUtil;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.new_util.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class JourneyView extends View {

    private int mWidth;
    private int mHeight;
    private Paint paint;
    /**
     * Dots sorted by distance from the top-left pixel. The list is also the lock that guards
     * building it on the io thread.
     */
    private List<DrawIngData> mDotData;
    private boolean isDraw = false;
    private String mName;
    private Bitmap mAlphaBitmap;

    private Bitmap mOriginalBitmap;
    private Bitmap mGrayBitmap;
    private long[][] mColorMatrix;

    /**
     * Index of the next dot to process. It is shared by the subscriber loops and mHandler, so each
     * picks up where the other stopped.
     */
    private int mCount;

    /**
     * Target fraction (0..1) at which mHandler stops colouring.
     */
    private float mAfter;
    private int mScheduleCount = 0; //当前的着色进度 color !=0

    private List<DrawIngData> mFileDotData;  //从文件读取的缓存数据

    /**
     * Uniform scale that fits the bitmap inside the view, anchored at the top-left corner.
     */
    private Matrix mMatrix;

    private Disposable mDisposable;

    private int mTotalColorCount = 0; //是应该着色的点 即 color != 0

    public JourneyView(Context context) {
        this(context, null);
    }

    public JourneyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public JourneyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint();
        initDotData();
    }

    /**
     * Must be called before show/start, because those read mAlphaBitmap and use mName as the cache
     * key. A null bitmap leaves the view unchanged.
     */
    public void setImage(Bitmap bitmap, String url) {
        if (bitmap == null) {
            return;
        }
        this.mAlphaBitmap = bitmap;
        this.mName = url;
        initData();
        isDraw = true;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        mWidth = measureWidth(widthMeasureSpec);
        mHeight = measureHeight(heightMeasureSpec);

        // Both sides take the larger measured size, so the view is always square and the argument
        // order below does not matter.
        if (mWidth > mHeight){
            mHeight = mWidth;
        }else {
            mWidth = mHeight;
        }

        setMeasuredDimension(mHeight, mWidth); //最终的宽高

        if (mAlphaBitmap != null) { //拿到实际宽高后 重新计算缩放矩阵
            // Before the first measure mWidth and mHeight are 0, which would give a zero scale, so
            // the matrix is rebuilt here.
            initData();
        }

    }

    private int measureWidth(int widthMeasureSpec){
        int measureWidth;
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);

        // wrap_content gets a fixed 165dp; EXACTLY and UNSPECIFIED use the spec size as given.
        if (mode == MeasureSpec.AT_MOST) {  //wrap_content
            measureWidth = (int) (165 * App.getContext().getResources().getDisplayMetrics().density);
        }else {
            measureWidth = width;
        }
        return measureWidth;
    }

    private int measureHeight(int heightMeasureSpec){
        int measureHeight;
        int mode = MeasureSpec.getMode(heightMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);

        if (mode == MeasureSpec.AT_MOST) {  //wrap_content
            measureHeight = (int) (165 * App.getContext().getResources().getDisplayMetrics().density);
        }else {
            measureHeight = height;
        }

        return measureHeight;
    }

    /**
     * Picks the smaller of the two ratios so the whole bitmap fits. For example, a 330x330 view
     * and a 100x200 bitmap give sx=3.3 and sy=1.65, so s=1.65 and the bitmap is drawn 165x330.
     */
    private void initData() {
        mMatrix = new Matrix();
        float sx = (float) mWidth / (float) mAlphaBitmap.getWidth();
        float sy = (float) mHeight / (float) mAlphaBitmap.getHeight();

        // 对图片进行缩放--按照宽高中较小的缩放比例
        float s = sx <= sy ? sx : sy;
        mMatrix.reset();
        mMatrix.preScale(s, s);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until setImage has supplied a bitmap.
        if (isDraw) {
            if (mAlphaBitmap == null || mAlphaBitmap.isRecycled()) {
                Logutils.e("onDraw 失败了");
                return;
            }
            canvas.drawBitmap(mAlphaBitmap, mMatrix, paint);
        }
    }

    private void initDotData() {
        mDotData = new ArrayList<>();
    }

    public void show() {
        // Colours from 0% to 100% immediately, without animation.
        show(0, 100, true);
    }

    /**
     * 从显示from 到 to
     *
     * @param isRun 如果true的话就不执行动画
     */
    public void show(float from, float to, boolean isRun) {
        // Arguments are percentages and are turned into fractions for start; for example, show(20,
        // 60, false) becomes start(0.2, 0.6, false).
        if (from > 100 || to > 100) {
            return;
        }
        start(from / 100, to / 100, isRun);
        invalidate();
    }

    public void start(final float before, final float after, final boolean isRun) {
        L.i("  before " + before + "     after  " + after);
        // Stops any earlier run, both its pending handler batches and its io work, so two runs
        // never write to the same list.
        mHandler.removeCallbacksAndMessages(null);
        if (mDisposable != null) {
            mDisposable.dispose();
        }
        mColorMatrix = BitmapMatrixUtil.getMatrix(mAlphaBitmap);

        if (mColorMatrix == null || mAlphaBitmap == null || mAlphaBitmap.isRecycled())return;
        mFileDotData = FileUtil.readJourneyData(mName);

        // Without cached dots, or when either bound is 0, the whole bitmap is grayed. With a cache
        // and animation, grayProgress prepares the bitmap using the before fraction.
        if (mFileDotData == null || mFileDotData.size() <= 0 || before == 0 || after == 0) {
            mAlphaBitmap = BitmapUtil.gray(mAlphaBitmap, false);
        } else {
            if (isRun) {
                mAlphaBitmap = BitmapUtil.gray(mAlphaBitmap, false);
            } else {
                mAlphaBitmap = BitmapUtil.grayProgress(mAlphaBitmap, false, mFileDotData, before, mColorMatrix);
            }
        }

        // Progress is reset under the list lock so the io thread never builds on stale counts.
        synchronized (mDotData) {
            mAfter = after;
            mScheduleCount = 0;
            mTotalColorCount = 0;
            mCount = 0;

            mDotData.clear();
        }
        //io 线程
        mDisposable = Observable.create(new ObservableOnSubscribe<List<DrawIngData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DrawIngData>> e) throws Exception {
                synchronized (mDotData) {
                    mScheduleCount = 0;
                    // Cached path: only the number of non-transparent pixels is counted, and the
                    // stored order is reused as is.
                    if (mFileDotData != null && mFileDotData.size() > 0) {
                        for (int i = 0; i < mAlphaBitmap.getWidth(); i++) {
                            for (int j = 0; j < mAlphaBitmap.getHeight(); j++) {
                                if (mColorMatrix[i][j] != 0) {
                                    mTotalColorCount++;
                                }
                            }
                        }

                        mDotData.addAll(mFileDotData);
                    } else {
                        // Fresh path: every non-transparent pixel is counted and inserted in
                        // distance order. The loop returns early if the subscription was disposed
                        // by a newer start.
                        for (int i = 0; i < mAlphaBitmap.getWidth(); i++) {
                            for (int j = 0; j < mAlphaBitmap.getHeight(); j++) {
                                if (mColorMatrix[i][j] != 0) {
                                    if (e.isDisposed()) {
                                        return;
                                    }
                                    //遍历全部 拿到 totalcount
                                    mTotalColorCount++;
                                    addDot(new DrawIngData(i, j, mColorMatrix[i][j]));
                                }
                            }
                        }
                        // Saves the sorted list under mName so later runs skip the sorting.
                        FileUtil.saveJourneyData(mName, mDotData);
                    }
                    e.onNext(mDotData);
                }
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                //主线程 开始绘制用户看到的内容
                .subscribe(new Consumer<List<DrawIngData>>() {
                    @Override
                    public void accept(List<DrawIngData> mdDotData) throws Exception {
                        if (after == 0) {//如果画0% 的话就 直接是灰色
                            invalidate();
                        } else if (isRun) { //直接画到 after的进度值
                            // Paints dots from mCount and counts only the non-zero ones. It stops
                            // at floor(total * after); for example, 1000 coloured pixels with
                            // after=0.5 stop at the 500th.
                            for (int i = 0; i < mDotData.size(); i++) {
                                try {
                                    DrawIngData data = mDotData.get(mCount);

                                    mAlphaBitmap.setPixel(data.getX(), data.getY(), (int) (data.getColor()));
                                    invalidate(data.getX(), data.getY(), data.getX() + 1, data.getY() + 1);
                                    mCount++;
                                    if ((int) data.getColor() == 0) {
                                        continue;
                                    } else {
                                        mScheduleCount++; //统计 真正要 彩色的像素值
                                    }

                                    if (mScheduleCount == Math.floor(mTotalColorCount * after)) { //统计出来 大概百分比
                                        break;
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            L.i(" mScheduleCount " + mScheduleCount + "  mCount " + mCount);
                        } else {

                            // Advances mCount past the before share without painting it. Without
                            // cached data the bitmap was fully grayed, so nothing is skipped and
                            // the animation starts at the first dot.
                            if (before != 0 && mFileDotData != null && mFileDotData.size() > 0) {

                                for (int i = 0; i < mDotData.size(); i++) {
                                    try {
                                        DrawIngData data = mDotData.get(mCount);
                                        mCount++;

                                        if ((int) data.getColor() == 0) {
                                            continue;
                                        } else {
                                            mScheduleCount++; //统计 真正要 彩色的像素值
                                        }

                                        if (mScheduleCount == Math.floor(mTotalColorCount * before)) { //统计出来 大概百分比 跳过 before 的百分比
                                            break;
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            //开始运动  从 before -> after
                            if (before != after) {
                                // Starts the batched animation. If before equals after, nothing
                                // moves.
                                mHandler.sendEmptyMessageDelayed(1, 0);
                            }
                        }
                    }
                });
    }

    //添加数据 按照二分法的顺序
    private void addDot(DrawIngData dot) {
        //求到左上角原点的距离 从原点开始 一圈一圈的画
        double distance = Math.sqrt(dot.getX() * dot.getX() + dot.getY() * dot.getY());
        // binarySearch returns the first position whose distance is not smaller, so a dot is
        // placed ahead of existing dots at the same distance.
        int index = binarySearch(distance); //找到要 插入的位置
        if (index == -1) {
            mDotData.add(dot);
        } else {
            mDotData.add(index, dot);
        }
    }

    //二分查找
    public int binarySearch(double srcArray) { //根据距离找到在数组中插入的位置

        // On an empty list lineDistance(0) returns -1, so this check fails and the loop below is
        // skipped, which returns 0.
        if (lineDistance(0) > srcArray) { //如果第一个点的距离都大于这个值的话 就直接返回插入第一个
            return 0;
        }

        int start = 0; //拿到最小位移 插入的位置
        int end = mDotData.size() - 1; //拿到最大位移 插入的位置

        while (start <= end) {
            int key = (start + end) / 2; //start 和 end 的中间值

            // For example, distances [1, 2, 4, 5] and a target of 3 give key=1; d(1)=2 is less
            // than 3 and d(2)=4 is greater, so the result is 2. Past the end, lineDistance gives
            // -1, so the second test fails there.
            if (lineDistance(key) < srcArray && lineDistance(key + 1) > srcArray) {
                //中间位置的距离比目标小 下一个位置的距离比目标大
                return key + 1; //找到 适合插入的位置了
            }

            if (lineDistance(key) < srcArray) {
                //中间位置的距离比目标小 则把开始位置移到中间位置之后
                start = key + 1;
            } else {
                //中间位置的距离比目标大 则把结束位置移到中间位置之前
                end = key - 1;
            }
        }
        // This is used when the loop ends without a match. start is then the first position whose
        // distance is not smaller, or the list size; for an empty list it is 0.
        return start;
    }

    /**
     * Out-of-range indexes return -1 instead of throwing, which keeps the edge comparisons in
     * binarySearch false.
     */
    public double lineDistance(int i) {
        try {
            return (Math.sqrt(mDotData.get(i).getX() * mDotData.get(i).getX() + mDotData.get(i).getY() * mDotData.get(i).getY()));
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }


    /**
     * Each message handles up to 10 dots, counting transparent ones, and reposts itself with no
     * delay, so the colouring appears as a quick sweep.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int size = 10;
            int count = 0;
            while (mCount < mDotData.size() && count < size) {
                //数组不为空 和执行 数据运动的 条件
                DrawIngData data = mDotData.get(mCount); //mCount 是当前的进度 因为mDotData.size 的值 会比实际的像素值要大 while 循环每次走完 会把一些color==0的透明像素值跳过

                // Transparent and black dots are not painted, but black ones still count toward
                // mScheduleCount.
                if (data.getColor() == 0 || data.getColor() == Color.BLACK) {

                } else {
                    mAlphaBitmap.setPixel(data.getX(), data.getY(), (int) (data.getColor()));
                }
                invalidate(data.getX(), data.getY(), data.getX() + 1, data.getY() + 1);
                count++;
                mCount++;
                if ((int) data.getColor() == 0) {
                    continue;
                } else {
                    mScheduleCount++; //统计 真正要 彩色的像素值
                }

                // Rounds the target to the nearest pixel; for example, 1000 coloured pixels with
                // mAfter=0.25 stop at 250.
                if (mScheduleCount == Math.floor(mTotalColorCount * mAfter + 0.5)) { //统计出来 大概百分比
                    mHandler.removeCallbacksAndMessages(null);
                    return;
                }
            }

            // Keeps going only while dots remain. Once the list is used up without reaching the
            // target, the handler simply stops.
            if (mCount < mDotData.size()) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };
}
