/*
 * Draws one node of a vertical timeline: a connector line through the horizontal center, a round
 * lock badge and a picture placed beside the line. While the node is locked, onDraw draws the
 * badge, passes the picture through BitmapUtil.white and records the picture's rectangle, so a tap
 * there on the last node reaches the listener. While it is unlocked, start turns the picture's
 * colors into a list of dots on an io thread. The dots are then repainted on the main thread: a
 * "before" share at once, then five per handler message up to the "after" share. BeatAnimation
 * then slides the picture outward and upward and calls onItemAnimEnd.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.UnlockViewBean;
import elmefen.pixelly.util.BitmapMatrixUtil;
import elmefen.pixelly.util.BitmapUtil;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class JourneyUnlockView extends View {

    private BeatAnimation animation;
    /**
     * Flipped on every BEAT frame in animVariable, so every other draw adds mBeatHeight to the
     * upward offset.
     */
    private boolean isBeat; //是否跳动
    private int mItemHeight = 0;
    /**
     * The bounce is in raw pixels and is not scaled by density.
     */
    private final int mBeatHeight = 15; //跳动的高度
    private int mWidth, mHeight;
    /**
     * Counts applyTransformation calls; only every ninth call updates changedCount and redraws.
     */
    private int countCtrl;
    /**
     * Full scale of changedCount: animVariable divides by 100, so a count of 100 makes
     * changedCount a percentage of the end offsets.
     */
    private int count = 100; //跳动总时长
    private int changedCount; //跳动的动态时长
    /**
     * Gap between the center line and the near edge of the picture, 16dp converted to pixels in
     * init.
     */
    private int mCenterDistance; //绘制时中线的间距
    /**
     * Diameter of the outer lock circle, 27dp in pixels; the icon size is derived from it.
     */
    private int mLockCircleSize; //锁圆的大小、
    /**
     * true puts the picture left of the line and makes it drift left; false puts it right and
     * makes it drift right.
     */
    private boolean mShowLeft;
    /**
     * Set once the end callback has fired; nothing in this class clears it again.
     */
    private boolean animEnd;

    private Paint mLinePaint, mOutPaint, mInnerPaint, mBitmapPaint;
    private Bitmap mLockBitmap, mUnlockBitmap, mCompleteBitmap;
    private Rect mBitmapSizeRect, mLocationRect;
    private Context mContext;

    /**
     * Offsets at full progress: the picture ends up this far outward and upward from its resting
     * rectangle.
     */
    private int mCompleteBitEndLeftLocal, mCompleteBitEndToLocal; //完整的图片终点x.y
    /**
     * Resting rectangle beside the line, recomputed by changedRect on each draw.
     */
    private int mBitLeft, mBitTop, mBitRight, mBitBottom; //缩放图片的矩形
    private int mCompleteBitWidth, mCompleteBitHeight;
    /**
     * Current offsets, chosen by animVariable from type.
     */
    private int mCompleteBitLeft, mCompleteBitTop;
    /**
     * Picture rectangle from the last locked draw; clickRange tests taps against it, so it stays
     * empty until a locked frame has been drawn.
     */
    private Region region;
    private boolean mUnlock, mFirst, mLast;
    private OnItemSelectListener listener;
    /**
     * Colored pixels of the picture in reveal order; mCount indexes the next one to paint.
     */
    private List<DrawIngData> mDotData;

    /**
     * Colors read from the picture before it is whitened, indexed [x][y]; each nonzero entry
     * becomes a dot.
     */
    private long[][] mColorMatrix;

    /**
     * Colored dots painted so far in the current run, compared against the before and after
     * targets.
     */
    private int mScheduleCount = 0;
    private int mTotalColorCount = 0;
    private float mAfter;
    /**
     * Index of the next dot to paint. The start callback and the handler share it, so the handler
     * resumes where the pre-paint stopped.
     */
    private int mCount;

    /**
     * NORMAL puts the picture at its full offset, PLAYING at its resting rectangle while dots are
     * painted, and BEAT moves it between the two.
     */
    private final int NORMAL = 10;
    private final int PLAYING = 11;
    private final int BEAT = 12;
    private int type = NORMAL;

    public JourneyUnlockView(Context context) {
        this(context, null);
    }

    public JourneyUnlockView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only a press on a locked last node counts, and only inside the recorded picture
        // rectangle; the event still goes to super, whose result is returned.
        if (event.getAction() == MotionEvent.ACTION_DOWN && !mUnlock && mLast) {
            float x = event.getX();
            float y = event.getY();
            if (listener != null && clickRange(x, y)) {
                listener.onItemSelect();
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measured height is ignored for the view's size, which always uses mItemHeight from
        // setData.
        mWidth = measureXML(widthMeasureSpec);
        mHeight = measureXML(heightMeasureSpec);
        setMeasuredDimension(mWidth, mItemHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Unlocked nodes draw only the picture, shifted by the offsets for the current type, with
        // no line or badge.
        if (mUnlock) {
            if (mCompleteBitmap != null && !(mCompleteBitmap.isRecycled())) {
                animVariable();
                changedRect(true);
                canvas.drawBitmap(mCompleteBitmap, mBitmapSizeRect, mLocationRect, mBitmapPaint);
            }
            return;
        } else {
            // Locked drawing lays out against the row height from setData rather than the measured
            // one.
            mHeight = mItemHeight;
        }
        // The line runs from the center down on the first node, from the top to the center on the
        // last, nowhere on a node that is both, and full height otherwise.
        if (mFirst && !mLast) {
            canvas.drawLine(mWidth / 2, mHeight / 2, mWidth / 2, mHeight, mLinePaint);
        } else if (!mFirst && mLast) {
            canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight / 2, mLinePaint);
        } else if (mFirst && mLast) {

        } else {
            canvas.drawLine(mWidth / 2, 0, mWidth / 2, mHeight, mLinePaint);
        }
        if (mLockBitmap != null && mUnlockBitmap != null) {
            // The last node gets a white outer circle and the unlocked icon; other nodes get an
            // orange circle and the lock icon.
            mOutPaint.setColor(mLast ? mContext.getResources().getColor(R.color.color_white)
                    : Color.parseColor("#feaa48"));
            canvas.drawCircle(mWidth / 2, mHeight / 2, mLockCircleSize / 2,
                    mOutPaint);
            // The inner fill is 4dp narrower than the outer circle, leaving a 2dp ring; at density
            // 3 that is 81 pixels outside and 69 inside.
            canvas.drawCircle(mWidth / 2, mHeight / 2, (mLockCircleSize - 4 * getDensity()) / 2,
                    mInnerPaint);
            // Both icons were scaled to the same size in init, so centering by the lock icon's
            // size also centers the unlocked one.
            canvas.drawBitmap(mLast ? mUnlockBitmap : mLockBitmap, (mWidth - mLockBitmap.getWidth()) / 2.0f,
                    (mHeight - mLockBitmap.getHeight()) / 2.0f, mBitmapPaint);
        }
        if (mCompleteBitmap != null) {
            // Places the picture at its resting rectangle and stores that rectangle in region for
            // clickRange.
            changedRect(false);
            // The picture field is replaced with BitmapUtil.white's result on every locked draw.
            mCompleteBitmap = BitmapUtil.white(mCompleteBitmap, false);
            canvas.drawBitmap(mCompleteBitmap, mBitmapSizeRect, mLocationRect, mBitmapPaint);
        }
    }

    private void init() {
        // At density 3, 27dp and 16dp become 81 and 48 pixels.
        mLockCircleSize = (int) (27 * App.getContext().getResources().getDisplayMetrics().density);
        mCenterDistance = (int) (16 * App.getContext().getResources().getDisplayMetrics().density);
        // Icons are scaled to half of the circle diameter less 6dp: at density 3, (81 - 18) / 2 =
        // 31.5, cast to 31 pixels square.
        mLockBitmap = zoomImg((BitmapFactory.decodeResource(getResources(), R.mipmap.icon_lock)),
                (int) ((mLockCircleSize - 6 * getDensity()) / 2),
                (int) ((mLockCircleSize - 6 * getDensity()) / 2));
        mUnlockBitmap = zoomImg((BitmapFactory.decodeResource(getResources(), R.mipmap.icon_unlock)),
                (int) ((mLockCircleSize - 6 * getDensity()) / 2),
                (int) ((mLockCircleSize - 6 * getDensity()) / 2));

        mLinePaint = new Paint();
        mLinePaint.setColor(Color.parseColor("#feaa48"));
        mLinePaint.setStrokeWidth(6);

        mOutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mOutPaint.setStyle(Paint.Style.FILL);
        mOutPaint.setColor(Color.parseColor("#feaa48"));

        mInnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mInnerPaint.setStyle(Paint.Style.FILL);
        mInnerPaint.setColor(Color.parseColor("#ff8e09"));

        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBitmapSizeRect = new Rect();
        mLocationRect = new Rect();
        region = new Region();

        animation = new BeatAnimation();

        initDotData();
    }

    /**
     * Called once per unlocked frame. In BEAT the offsets are the end offsets scaled by
     * changedCount as a percentage; an end left of 200 with changedCount 45 gives 90. The top
     * offset gains 15 pixels on alternate calls.
     */
    private void animVariable() {
        switch (type) {
            case NORMAL:
                mCompleteBitLeft = mCompleteBitEndLeftLocal;
                mCompleteBitTop = mCompleteBitEndToLocal;
                break;
            case PLAYING:
                mCompleteBitLeft = 0;
                mCompleteBitTop = 0;
                break;
            case BEAT:
                isBeat = !isBeat;
                if (mShowLeft) {
                    mCompleteBitLeft = mCompleteBitEndLeftLocal * changedCount / 100;
                    mCompleteBitTop = mCompleteBitEndToLocal * changedCount / 100 + (isBeat ? mBeatHeight : 0);
                } else {
                    mCompleteBitLeft = mCompleteBitEndLeftLocal * changedCount / 100;
                    mCompleteBitTop = mCompleteBitEndToLocal * changedCount / 100 + (isBeat ? mBeatHeight : 0);
                }
                break;
        }
    }

    /**
     * Builds the resting rectangle, vertically centered and mCenterDistance from the center line.
     * For mWidth 400, a gap of 48 and a width of 100 on the left, it spans 52 to 152. With change
     * set, the offsets push it away from the line and upward; without it, the rectangle stays at
     * rest and region is updated.
     */
    private void changedRect(boolean change) {
        mHeight = mItemHeight;
        if (mShowLeft) {
            mBitLeft = mWidth / 2 - mCompleteBitWidth - mCenterDistance;
            mBitTop = (mHeight - mCompleteBitHeight) / 2;
            mBitRight = mWidth / 2 - mCenterDistance;
            mBitBottom = (mHeight - mCompleteBitHeight) / 2 + mCompleteBitHeight;
        } else {
            mBitLeft = mWidth / 2 + mCenterDistance;
            mBitTop = (mHeight - mCompleteBitHeight) / 2;
            mBitRight = mWidth / 2 + mCenterDistance + mCompleteBitWidth;
            mBitBottom = (mHeight - mCompleteBitHeight) / 2 + mCompleteBitHeight;
        }
        // Only right and bottom are set; left and top keep the zero from new Rect, so the whole
        // bitmap is the source and is scaled into mLocationRect.
        mBitmapSizeRect.right = mCompleteBitmap.getWidth();
        mBitmapSizeRect.bottom = mCompleteBitmap.getHeight();
        if (change) {
            if (mShowLeft) {
                // Left-side pictures subtract the horizontal offset so they move away from the
                // line, while the right branch adds it; both branches subtract the top offset, so
                // the picture rises.
                mLocationRect.left = mBitLeft - mCompleteBitLeft;
                mLocationRect.top = mBitTop - mCompleteBitTop;
                mLocationRect.right = mBitRight - mCompleteBitLeft;
                mLocationRect.bottom = mBitBottom - mCompleteBitTop;
            } else {
                mLocationRect.left = mBitLeft + mCompleteBitLeft;
                mLocationRect.top = mBitTop - mCompleteBitTop;
                mLocationRect.right = mBitRight + mCompleteBitLeft;
                mLocationRect.bottom = mBitBottom - mCompleteBitTop;
            }
        } else {
            mLocationRect.left = mBitLeft;
            mLocationRect.top = mBitTop;
            mLocationRect.right = mBitRight;
            mLocationRect.bottom = mBitBottom;
            region.set(mBitLeft, mBitTop, mBitRight, mBitBottom);
        }
    }

    private int measureXML(int spec) {
        int mode = MeasureSpec.getMode(spec);
        int size = MeasureSpec.getSize(spec);

        // AT_MOST gives a fixed 27dp, the lock circle size; EXACTLY and UNSPECIFIED return the
        // spec size unchanged.
        if (mode == MeasureSpec.AT_MOST) {
            size = (int) (27 * App.getContext().getResources().getDisplayMetrics().density);
        }
        return size;
    }

    /**
     * Scales bm by separate x and y factors so the result is exactly newWidth by newHeight, with
     * filtering; a 64-pixel icon scaled to 31 pixels uses a factor of about 0.484.
     */
    public static Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newbm;
    }

    /**
     * Pixels per dp, used for the 4dp and 6dp insets around the lock icon.
     */
    public float getDensity() {
        return getContext().getResources().getDisplayMetrics().density;
    }

    private boolean clickRange(float x, float y) {
        // Tests the truncated tap point against the rectangle stored by the last locked draw.
        if (region.contains((int) x, (int) y)) {
            return true;
        }
        return false;
    }

    private void initDotData() {
        mDotData = new ArrayList<>();
    }

    /**
     * Handler() with no Looper argument binds to the looper of the thread that builds the view.
     * Each message paints up to five dots from mCount and invalidates a one-pixel area for each;
     * it then either stops at the after target or posts itself again.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int mZoomCount = 0;
            while (mCount < mDotData.size() && mZoomCount < 5) {
                DrawIngData data = mDotData.get(mCount);
                // Zero and black dots are skipped for painting, but they still use up a slot of
                // the five and advance mCount.
                if (data.getColor() != 0 && data.getColor() != Color.BLACK) {
                    mCompleteBitmap.setPixel(data.getX(), data
                            .getY(), (int) data.getColor());
                }
                invalidate(data
                                .getX(),
                        data.getY(),
                        data.getX() + 1,
                        data.getY() + 1);
                mZoomCount++;
                mCount++;
                if ((int) data.getColor() != 0) {
                    mScheduleCount++;
                    // The target is round(total * mAfter) via floor(x + 0.5). With 1000 colored
                    // dots and mAfter 0.6 that is 600, so the 600th colored dot stops the handler
                    // and starts the bounce. Equality works because each increment is checked.
                    if ((double) mScheduleCount == Math.floor(mTotalColorCount * mAfter + 0.5)) {
                        mHandler.removeCallbacksAndMessages(null);
                        type = BEAT;
                        startAnimation();
                        return;
                    }
                }
            }
            // If the list runs out before the target is reached, the bounce still starts.
            if (mCount < mDotData.size()) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.removeCallbacksAndMessages(null);
                type = BEAT;
                startAnimation();
            }
        }
    };

    /**
     * Takes percentages from 0 to 100 and ignores anything above 100; show(30, 60) runs start(0.3,
     * 0.6).
     */
    public void show(float before, float after) {
        if (before > 100 || after > 100) {
            return;
        }
        before = before / 100;
        after = after / 100;
        start(before, after);
        invalidate();
    }

    /**
     * Does nothing without a picture. The color matrix must be read before the picture is
     * whitened, or the dots would lose their colors. Counters and the list are reset, and PLAYING
     * keeps the unlocked draw at the resting rectangle while dots are painted.
     */
    public void start(final float before, final float after) {
        if (mCompleteBitmap == null) {
            return;
        }
        type = PLAYING;
        mColorMatrix = BitmapMatrixUtil.getMatrix(mCompleteBitmap);
        mCompleteBitmap = BitmapUtil.white(mCompleteBitmap, false);
        mAfter = after;
        mScheduleCount = 0;
        mTotalColorCount = 0;
        mCount = 0;
        mDotData.clear();
        // On an io thread the scan walks columns, then rows, and inserts each nonzero entry with
        // addDot; mTotalColorCount is filled here and read in the main-thread callback after
        // emission.
        Observable.create(new ObservableOnSubscribe<List<DrawIngData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DrawIngData>> emitter) {
                mScheduleCount = 0;
                for (int x = 0; x < mCompleteBitmap.getWidth(); x++) {
                    for (int y = 0; y < mCompleteBitmap.getHeight(); y++) {
                        if (mColorMatrix[x][y] != 0) {
                            mTotalColorCount++;
                            addDot(new DrawIngData(x, y, mColorMatrix[x][y]));
                        }
                    }
                }
                emitter.onNext(mDotData);
            }
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new
                                                                                                    Consumer<List<DrawIngData>>() {
                                                                                                @Override
                                                                                                public void accept(List<DrawIngData> drawIngDataList) throws Exception {
                                                                                                    // With a nonzero before share, dots are painted at
                                                                                                    // once until floor(total * before) colored ones are
                                                                                                    // done, for example 300 of 1000 at 0.3. A failure on
                                                                                                    // one dot is printed and the loop moves on.
                                                                                                    if (before != 0) {
                                                                                                        for (int i = 0; i < mDotData.size(); i++) {
                                                                                                            try {
                                                                                                                DrawIngData data = mDotData.get(mCount);
                                                                                                                mCompleteBitmap.setPixel(data.getX(), data
                                                                                                                        .getY(), (int) data.getColor());
                                                                                                                invalidate(data.getX(), data.getY(), data
                                                                                                                        .getX() + 1, data.getY() + 1);
                                                                                                                mCount++;
                                                                                                                if ((int) data.getColor() != 0) {
                                                                                                                    mScheduleCount++;
                                                                                                                    if (mScheduleCount == Math
                                                                                                                            .floor(mTotalColorCount * before)) {
                                                                                                                        break;
                                                                                                                    }
                                                                                                                }
                                                                                                            } catch (Exception e) {
                                                                                                                e.printStackTrace();
                                                                                                            }
                                                                                                        }
                                                                                                    }
                                                                                                    // Equal shares leave nothing to animate, so neither
                                                                                                    // the handler nor the bounce starts.
                                                                                                    if (before == after) {
                                                                                                        return;
                                                                                                    }
                                                                                                    // The gradual reveal begins after 500 ms and
                                                                                                    // continues from mCount.
                                                                                                    mHandler.sendEmptyMessageDelayed(1, 500);
                                                                                                }
                                                                                            });
    }

    private void addDot(DrawIngData model) {
        // Orders dots by Euclidean distance from the picture's top-left corner, inserting at the
        // index binarySearch returns; -1 appends instead.
        double distance = Math.sqrt(model.getX() * model.getX() + model.getY()
                * model.getY());
        int insert = binarySearch(distance);
        if (insert == -1) {
            mDotData.add(model);
        } else {
            mDotData.add(insert, model);
        }
    }

    public int binarySearch(double key) {
        // On an empty list lineDistance(0) gives -1, high is -1, the loop is skipped, and (0 + -1)
        // / 2 truncates to 0 in Java. Otherwise it returns mid when the key lies strictly between
        // the distances at mid and mid + 1, or the midpoint of the final bounds.
        int low = 0;
        if (lineDistance(low) > key) {
            return 0;
        }
        int high = mDotData.size() - 1;
        while (low <= high) {
            int mid = (low + high) / 2;
            if (lineDistance(mid) < key && lineDistance(mid + 1) > key) {
                return mid;
            } else if (lineDistance(mid) < key) {
                low = mid + 1;
            } else {
                high = mid - 1;
            }
        }
        return (low + high) / 2;
    }

    public double lineDistance(int index) {
        // Any failure, such as an index past the end, yields -1. That is below every real
        // distance, so comparisons against a missing neighbour fail.
        try {
            return Math.sqrt(mDotData.get(index).getX() * mDotData.get(index).getX()
                    + mDotData.get(index).getY() * mDotData.get(index).getY());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Drives BEAT frames through applyTransformation, updating fields and redrawing instead of
     * applying a transformation to the view.
     */
    public class BeatAnimation extends Animation {
        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Before the end, every ninth call sets changedCount to the elapsed percentage and
            // redraws; interpolatedTime 0.45 gives 45.
            if (interpolatedTime < 1.0f) {
                countCtrl++;
                if (countCtrl % 9 == 0) {
                    changedCount = (int) (count * interpolatedTime);
                    invalidate();
                }
            } else {
                // At the end the listener is told once and type returns to NORMAL; without a
                // listener, type stays BEAT. changedCount is pinned at 100 either way.
                if (listener != null && !animEnd) {
                    listener.onItemAnimEnd();
                    type = NORMAL;
                    animEnd = true;
                }
                changedCount = count;
            }
        }

        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            // Three seconds, linear so interpolatedTime equals the elapsed fraction; fill-after
            // keeps the final state.
            setDuration(3000);
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }
    }

    /**
     * The no-argument overload runs this view's single BeatAnimation on itself.
     */
    public void startAnimation() {
        startAnimation(animation);
    }

    public void setData(UnlockViewBean unlockViewBean) {
        // A null bean is ignored and the previous state is kept. mUnlock then selects the drawing
        // path in onDraw.
        if (unlockViewBean == null) {
            return;
        }
        mItemHeight = unlockViewBean.getItemHeight();
        mCompleteBitWidth = unlockViewBean.getCompleteWidth();
        mCompleteBitHeight = unlockViewBean.getCompleteHeight();
        mCompleteBitEndLeftLocal = unlockViewBean.getCompleteBitEndLeftLocal();
        mCompleteBitEndToLocal = unlockViewBean.getCompleteBitEndTopLocal();
        mShowLeft = unlockViewBean.isLeft();
        mCompleteBitmap = unlockViewBean.getCompleteBitmap();
        mUnlock = unlockViewBean.isUnlock();
        mFirst = unlockViewBean.isFirst();
        mLast = unlockViewBean.isLast();
        // The item height may have changed, and a rebound row keeps its old measure without this.
        requestLayout();
        invalidate();
    }

    public void show() {
        // Reveals every dot: before 0 skips the pre-paint, and after 1 sets the target to all
        // colored dots, after which the bounce runs.
        start(0, 1);
        invalidate();
    }

    /**
     * onItemSelect fires on a tap on the last locked node's picture, and onItemAnimEnd fires once
     * when the bounce finishes.
     */
    public interface OnItemSelectListener {
        void onItemSelect();

        void onItemAnimEnd();
    }
}
