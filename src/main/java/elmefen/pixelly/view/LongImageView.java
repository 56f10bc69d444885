/*
 * Stacks the background bitmaps of a list of JourneyDrawBean items down the view, each scaled to
 * the view width, and animates colour being painted into one item's bitmap a pixel at a time. The
 * first onDraw after data arrives computes the total height, reports it through
 * OnMeasureHeightListener and requests layout so that onMeasure can use it; every onDraw then
 * draws each bitmap into the rectangle that changedRect computes. start gathers the item's
 * non-zero colours on an io thread, ordered by distance from pixel (0,0). It then paints up to a
 * first fraction at once on the main thread and leaves the rest to mHandler, which paints in
 * batches until a second fraction. mDotData, mCount and the two counters are shared by these three
 * stages, and start expects setList to have supplied data first.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.JourneyDrawBean;
import elmefen.pixelly.util.new_util.L;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class LongImageView extends View{

    private Context mContext;
    private int mWidth;
    private int mHeight;
    private List<JourneyDrawBean> mData;
    private Paint paint;
    private Rect mBitmapRect;
    /**
     * Starts at 1 and stays the measured height until the first onDraw replaces it with the
     * computed stacked height.
     */
    private int totalHeight = 1;
    private Rect mTopRect;
    private int mTempWidth;
    private int mTempHeight;
    private int proportion;
    /**
     * Running sum of getBgImgDistance over the bitmaps handled so far; it is scaled against ten
     * times the bitmap height, so it is in those scaled units.
     */
    private int distanceTop;
    private List<Region> regionList;
    private boolean drawAllBitmap = true;
    /**
     * Set once the height has been computed; nothing in this class clears it, so later setList
     * calls keep the first height.
     */
    private boolean measureHeight = false;
    private int mTempProportion;
    //共有多少颜色点需要绘制
    private List<DrawIngData> mDotData;
    /**
     * Colours of the bitmap being animated, indexed [x][y]; a 0 entry means that pixel is skipped.
     */
    private long[][] mColorMatrix;
    /**
     * Painted dots whose int colour is non-zero, counted across both the immediate pass in start
     * and the handler batches.
     */
    private int mScheduleCount = 0;
    private int  mTotalColorCount = 0;
    private float mAfter;
    /**
     * Index in mDotData of the next dot to paint; the first pass and the handler both advance it,
     * so the handler continues where the first pass stopped.
     */
    private int mCount;
    private OnMeasureHeightListener mListener;

    public LongImageView(Context context) {
        super(context, null);
        mContext = context;
        init();
    }

    public LongImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public interface OnMeasureHeightListener{
        void totalHeight(int totalHeight);
    }

    public void setMeasureHeight(OnMeasureHeightListener mListener) {
        this.mListener = mListener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = getMeasureResult(widthMeasureSpec, true);
        mHeight = getMeasureResult(heightMeasureSpec, true);
        // Width comes from the parent spec, but height is always totalHeight, so the view grows
        // only after onDraw has computed it and called requestLayout.
        setMeasuredDimension(mWidth, totalHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null){
            return;
        }
        if (!measureHeight) {
            distanceTop = 0;
            // totalHeight is overwritten for each usable bitmap, so the last non-null, unrecycled
            // one decides it, offset by all distances summed up to it. Example: view width 1080,
            // bitmap 100x200, summed distance 50 gives 10x sizes 1000 and 2000, realHeight =
            // 2000*1080/1000 = 2160, and totalHeight = 2160 + 50*2160/2000 = 2214.
            for (int i = 0; i < mData.size(); i++) {
                Bitmap bgBitmap = mData.get(i).getBgBitmap();
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    distanceTop += mData.get(i).getBgImgDistance();
                    //乘以10倍之后缩放
                    mTempWidth = bgBitmap.getWidth() * 10;
                    mTempHeight = bgBitmap.getHeight() * 10;
                    // 实际高度
                    int realHeight = (mTempHeight * mWidth / mTempWidth);
                    totalHeight = realHeight + distanceTop * realHeight / mTempHeight;
                }
            }
            L.i(" 解锁示例  totalHeight " + totalHeight);
            if (mListener != null) {
                L.i(" 解锁示例  回调回调 " + totalHeight);
                mListener.totalHeight(totalHeight);
            }
            measureHeight = true;
            // Runs onMeasure again so setMeasuredDimension picks up the new totalHeight; the flag
            // set just before keeps this from repeating on the next draw.
            requestLayout();
        }
        if (drawAllBitmap) {
            // Rebuilt from 0 on every draw, so each bitmap's offset is the sum of distances up to
            // and including its own.
            distanceTop = 0;
            for (int i = 0; i < mData.size(); i++) {
                Bitmap bgBitmap = mData.get(i).getBgBitmap();
                if (bgBitmap != null && !bgBitmap.isRecycled()) {
                    distanceTop += mData.get(i).getBgImgDistance();
                    changedRect(bgBitmap.getWidth() * 10, bgBitmap.getHeight() * 10);
                    canvas.drawBitmap(bgBitmap, mBitmapRect, mTopRect, paint);
                }
            }
        }
    }

    /**
     * Returns the index of the first region that contains the point truncated to ints, or -1 when
     * none does.
     */
    private int clickRange(float x,float y) {
        for (int i = 0; i < regionList.size(); i++) {
            if (regionList.get(i).contains((int) x, (int) y)){
                return i;
            }
        }
        return -1;
    }

    /**
     * Takes the bitmap size already multiplied by 10; proportion is the drawn height at width
     * mWidth, and distanceTop is converted by the same ratio. Example: mWidth 1080, sizes
     * 1000x2000 and distanceTop 50 give proportion 2160, top 54 and bottom 2214. Left edges stay 0
     * from the freshly created Rect objects.
     */
    private void changedRect(int bitmapWidth, int bitmapHeight) {
        //实际的宽高
        proportion = mWidth * bitmapHeight / bitmapWidth;
        mBitmapRect.right = bitmapWidth;
        mBitmapRect.bottom = bitmapHeight;
        mTopRect.top = distanceTop * proportion/bitmapHeight;
        mTopRect.right = mWidth;
        mTopRect.bottom =proportion + distanceTop * proportion/bitmapHeight;
    }

    private void init(){
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(1);
        mBitmapRect = new Rect();
        mTopRect = new Rect();
        regionList= new ArrayList<>();
        initDotData();
    }

    /**
     * All three modes return the spec size, so width and height are whatever the parent offers.
     */
    private int getMeasureResult(int widthMeasureSpec,boolean isWidth){
        int mode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        int result = 0;
        switch (mode){
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    public void setList(List<JourneyDrawBean> list) {
        // A null or empty list is ignored and the previous data stays; otherwise the list
        // reference itself is kept.
        if (list == null || list.size()  <= 0) {
            return;
        }
        mData = list;
        invalidate();
    }

    private void initDotData(){
        mDotData = new ArrayList<>();
    }

    public void show(int position) {
        // A before value of 0 skips the immediate pass, and an after value of 1 lets the handler
        // run until every coloured dot is painted.
        start(0,1,position);
        invalidate();
    }

    /**
     * Both values are percentages; either one above 100 drops the call, and each is divided by 100
     * before reaching start.
     */
    public void show(float pictureComplete, float mAfter,int position) {
        if (pictureComplete > 100 ||mAfter > 100) {
            return;
        }
        start(pictureComplete / 100, mAfter / 100, position);
        invalidate();
    }

    /**
     * before and after are fractions of the non-zero colours; an index at or past the end of mData
     * returns without any change.
     */
    public void start(float before, float after, int position) {
        L.i("  before " +before + "     after  " + after );
        if (mData.size() <= position) {
            return;
        }
        mColorMatrix = mData.get(position).getColors();
        mAfter = after;
        mScheduleCount = 0;
        mTotalColorCount = 0;
        mCount = 0;
        // Drops pending batches of an earlier run so they don't advance the reset counters.
        mHandler.removeCallbacksAndMessages(null);
        mDotData.clear();
        Observable.create(new ObservableOnSubscribe<List<DrawIngData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DrawIngData>> e) throws Exception {
                mScheduleCount = 0;
                // Only cells inside the bitmap's width and height are read, so the colour matrix
                // must cover at least that area.
                for (int x = 0; x < mData.get(position).getBgBitmap().getWidth(); x++) {
                    for (int y = 0; y < mData.get(position).getBgBitmap().getHeight(); y++) {
                        // 判断这个点位置不为零
                        if (mColorMatrix[x][y] != 0) {
                            mTotalColorCount ++;
                            DrawIngData data = new DrawIngData(x, y, mColorMatrix[x][y]);
                            addDot(data);
                        }
                    }
                }
                e.onNext(mDotData);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<List<DrawIngData>>() {
            @Override
            public void accept(List<DrawIngData> data) throws Exception {
                // Paints dots in order until the count reaches floor(mTotalColorCount * before);
                // for 200 dots and before 0.25 it stops after the 50th. If that floor is 0, the
                // count never matches it and the loop goes through every dot.
                if (before != 0) {
                    for (int j = 0; j < mDotData.size(); j++) {
                        try {
                            DrawIngData bean = mDotData.get(mCount);
                            mData.get(position).getBgBitmap().setPixel(bean.getX(), bean.getY(), ((int) bean.getColor()));
                            invalidate(bean.getX(), bean.getY(), bean.getX() + 1, bean.getY() + 1);
                            mCount ++;
                            L.i("  size  " + mDotData.size());
                            // 颜色不为零时计入进度
                            if ((int)bean.getColor() != 0) {
                                mScheduleCount ++;
                                L.i("  mScheduleCount  " + mScheduleCount   + "  Math.floor(mTotalColorCount * before)    " + Math.floor(mTotalColorCount * before) );
                                if (mScheduleCount == Math.floor(mTotalColorCount * before)) {
                                    L.i("  进来了  ");
                                    break;
                                }
                            }
                        } catch (Exception e){
                            e.printStackTrace();
                        }

                    }
                }
                if (before != after) {
                    L.i("  铺盖啦 ");
                    // message.what carries the item index into the handler.
                    mHandler.sendEmptyMessageDelayed(position, 500);
                }
            }
        });
    }

    /**
     * Created with the no-argument constructor, so it runs on the looper of the thread that builds
     * the view. Each message handles at most 20 dots; dots whose colour is 0 or -16777216 skip
     * setPixel but still advance mCount.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            int what = message.what;
            int j = 0;
            while (mCount < mDotData.size() && j < 20) {
                DrawIngData bean = mDotData.get(mCount);
                if (bean.getColor() != 0 && bean.getColor() != -16777216) {
                    mData.get(what).getBgBitmap().setPixel(bean.getX(), bean.getY(), ((int) bean.getColor()));
                }
                invalidate(bean.getX(), bean.getY(), bean.getX() + 1, bean.getY() + 1);
                mCount ++;
                j ++;
                if ((int)bean.getColor() != 0 ){
                    mScheduleCount ++;
                    // mScheduleCount already includes the first pass, so this target is an
                    // absolute share rounded to the nearest dot: 200 dots with after 0.5 stop at
                    // 100. Because the test is equality, a count already past the target, as when
                    // before exceeds after, runs on until all dots are painted.
                    if (mScheduleCount == Math.floor(mTotalColorCount * mAfter + 0.5)) {
                        mHandler.removeCallbacksAndMessages(null);
                        return;
                    }
                }

            }
            if (mCount < mDotData.size()) {
                // Re-posting lets each batch of 20 run as its own message, so other main-thread
                // work runs between batches.
                mHandler.sendEmptyMessage(what);
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };


    private void addDot(DrawIngData bean) {
        double candidateValue = Math.sqrt(((bean.getX()) * (bean.getX()) + bean.getY() * bean.getY()));
        int index = binarySearch(candidateValue);
        if (index == -1) {
            mDotData.add(bean);
        } else {
            mDotData.add(index,bean);
        }
    }

    /**
     * Returns the insertion index that keeps mDotData ordered by lineDistance. On an empty list
     * lineDistance(0) gives -1, the loop never runs and 0 comes back. Example: for distances 1, 2,
     * 5 and candidate 3, mid 1 has 2 < 3 and 5 > 3, so 2 is returned. A candidate larger than all
     * of them ends with first = size and is appended.
     */
    public int binarySearch(double candidateValue) {
        int first = 0;
        int last = 0;
        if (lineDistance(0) > candidateValue) {
            return 0;
        }
        last = mDotData.size() - 1;
        while (first <= last) {
            int mid = (first + last) / 2 ;
            if (lineDistance(mid) <  candidateValue && lineDistance(mid + 1) >  candidateValue) {
                return mid + 1;
            } else if(lineDistance(mid) <  candidateValue) {
                first = mid + 1;
            } else {
                last = mid - 1;
            }
        }
        return first;
    }

    /**
     * x*x + y*y is summed in int before the root; an index out of range prints its stack trace and
     * returns -1, which binarySearch relies on at the ends of the list.
     */
    public double lineDistance(int position) {
        try{
            return   Math.sqrt(mDotData.get(position).getX() * mDotData.get(position).getX() + mDotData.get(position).getY()  * mDotData.get(position).getY());
        }catch (Exception e){
            e.printStackTrace();
            return -1;
        }
    }
}
