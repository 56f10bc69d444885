/*
 * Draws a daily progress card: a month/day title with three star slots at the right, a rounded
 * background, and a row of six numbered cells with coin rewards under cells 1, 4 and 6. setData
 * supplies the date and the completed (mCompleteNum) and received (mReceive) counts, and onDraw
 * lays everything out from the width and height captured in onMeasure. MoveAnimation drives
 * mChanged from 0 to mCount so a small star flies from a pending milestone to its title slot.
 * startScaleAnimation pulses claimable coins through scaleValue. Coin positions recorded while
 * drawing feed the hit test in onTouchEvent, which reports the tapped reward through
 * OnReceiveListener.click.
 */
package elmefen.pixelly.view.view_new;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.Transformation;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.ClickRange;
import elmefen.pixelly.core.model.DailyDateBean;
import elmefen.pixelly.util.new_util.L;

import java.util.ArrayList;
import java.util.List;

public class CollectStarView extends View {

    /**
     * Top-left corners of the coin images, added by the first three changedCoins calls in draw
     * order (cells 1, 4, 6) and never updated after that; index 0, 1, 2 maps to 10, 30, 50 coins
     * in onTouchEvent.
     */
    private List<ClickRange> mClickRange;
    /**
     * Shared scratch region: changedCoins sets it to each coin rectangle, and onTouchEvent
     * replaces it with a new Region per candidate before clickRange tests it.
     */
    private Region region;
    private Resources mResources;
    private Context mContext;
    private Paint mDatePaint;
    private Paint mItemTextPaint;
    private Paint mBitmapPaint;
    private Paint mBgPaint;
    private Paint mItemBgPaint;

    private Bitmap mBitCompleteStar;
    private Bitmap mBitNotCompleteStar;
    private Bitmap mBitSimpleStar;
    private Bitmap mBitCoins;

    private String mShowData; //日期文本
    private Rect mDateRect; // 日期区域
    private Paint.FontMetricsInt fontMetricsInt;
    private int baseline;

    /**
     * Number of completed cells; cell i uses the completed colour when this is at least i.
     */
    private int mCompleteNum;

    private float mTop;
    private float mBottom;
    private float mLeft;
    private float mRight;

    private int mWidth;
    private int mHeight;

    private float mItemWidth;
    private int mTitleHeight;
    private int mProgressHeight;
    private float mProgressGap;

    private Rect targetRect;
    private String mNumberText;
    private Rect mBounds;

    private Rect mSimpleStarSrcRect;
    private Rect mSimpleStarDestRect;
    private Rect mCoinsSrcRect;
    private Rect mCoinsDestRect;

    private MoveAnimation mMoveAnimation;

    /**
     * Number of milestones already received; a milestone i is still pending while i > mReceive.
     */
    private int mReceive;

    private float beforeLocationLeft;
    private float beforeLocationTop;
    private float afterLocationleft;
    private float afterLocationTop;
    private float moveLocationLeft;
    private float moveLocationTop;

    /**
     * Star flight progress from 0 to mCount; setStarMove moves and grows the star by mChanged /
     * mCount of the full distance.
     */
    private int mChanged;
    public OnReceiveListener listener;
    private int mCurCoins;

    private ValueAnimator scaleAnim;
    /**
     * Pixel offset added on every side of a claimable coin, ranging from -5 to 12 while the scale
     * animation runs.
     */
    private float scaleValue;

    private final int mCount = 100;

    private final int mOneStarCoins  = 10;
    private final int mTwoStarCoins  = 30;
    private final int mThreeStarCoins = 50;

    /**
     * When false, applyTransformation pins mChanged to mCount, so the star is drawn at its end
     * point.
     */
    private boolean isPlayFromMove;

    private int mMonth;
    private int mToday;

    public CollectStarView(Context context) {
        this(context, null);
    }

    public CollectStarView(Context context,  @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }


    public interface OnReceiveListener {
        void receive(int oneComplete, int coins);
        void click(int coins);
    }

    public void setOnReceiveListener(OnReceiveListener onReceive) {
        this.listener = onReceive;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;
            case MotionEvent.ACTION_UP:
                float x = event.getX();
                float y = event.getY();

                // The event is consumed even when nothing can be hit.
                if(listener == null || mClickRange == null || mClickRange.size() <= 0) {
                    return true;
                }

                int index = 0;
                // Each stored rectangle is tested, sized to the unscaled coin bitmap; a tap inside
                // the second one, for example, reports click(30).
                for(int i = 0; i < mClickRange.size(); i++) {
                    region = new Region(mClickRange.get(i).getLeft(), mClickRange.get(i).getTop(),
                            mClickRange.get(i).getLeft() + mBitCoins.getWidth(),
                            mClickRange.get(i).getTop() + mBitCoins.getHeight());
                    if(clickRange(x, y)) {
                        if(i == 0) {
                            index = mOneStarCoins;// 10
                        } else if(i == 1) {
                            index =  mTwoStarCoins;// 30
                        } else if(i == 2) {
                            index = mThreeStarCoins;// 50
                        }
                        cancelScaleAnimation();
                        listener.click(index);
                    }
                }
                break;
        }
        return true;
    }

   private boolean clickRange(float x, float y) {
       return region.contains( (int)x, (int)y) ? true : false;
    }



    /**
     * The spec sizes are used whatever their mode, so wrap_content takes all the space the parent
     * offers.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = getMeasureResult(widthMeasureSpec);
        int height = getMeasureResult(heightMeasureSpec);

        mWidth = width;
        mHeight = height;

        setMeasuredDimension(width, height);
    }



    @Override
    protected void onDraw(Canvas canvas) {
        // Nothing is laid out until a non-zero width has been measured.
        if(mWidth <= 0) {
            return;
        }

        // Order matters: initDraw sets the cell band, setDateText sets baseline for the title
        // text, and setNumber later overwrites baseline for each cell.
        initDraw();
        setDateText();

        canvas.drawText(mShowData, 0, baseline, mDatePaint);

        mBitmapPaint.setAlpha(255);
        L.i("  得到星星 mCompleteNum  " + mCompleteNum  +"  mReceive  " + mReceive);
        // A title slot lights only when both counts reach its threshold: the right slot at 6, the
        // middle at 4, the left at 1; with 5 completed and 4 received, the left and middle slots
        // light.
        canvas.drawBitmap((mCompleteNum >= 6 && mReceive>= 6)?
                mBitCompleteStar : mBitNotCompleteStar, mWidth - mBitCompleteStar.getWidth(),
                (mTitleHeight - mBitCompleteStar.getHeight()) / 2, mBitmapPaint);

        canvas.drawBitmap((mCompleteNum >= 4 && mReceive>= 4)?
                mBitCompleteStar : mBitNotCompleteStar, mWidth - mBitCompleteStar.getWidth() * 2,
                (mTitleHeight - mBitCompleteStar.getHeight()) / 2, mBitmapPaint);

        canvas.drawBitmap((mCompleteNum >= 1 && mReceive >= 1)?
                mBitCompleteStar : mBitNotCompleteStar, mWidth - mBitCompleteStar.getWidth() * 3,
                (mTitleHeight - mBitCompleteStar.getHeight()) / 2, mBitmapPaint);

        // Background spans from the title bottom to the view bottom with 20-pixel corners.
        canvas.drawRoundRect(new RectF(0, mTitleHeight, mWidth, mHeight), (float)20, (float)20, mBgPaint);
        int firstCoins = 0;

        // Cell i spans mItemWidth*(i-1) to mItemWidth*i, inset by half the gap on each side; with
        // mWidth 600 and a 10-pixel gap, cell 2 runs from 105 to 195.
        for(int i = 1; i < 7; i++) {
            mLeft = mItemWidth * (i - 1) + mProgressGap / 2;
            mRight = mItemWidth * i - mProgressGap / 2;

            mItemBgPaint.setColor((mCompleteNum >= i) ?
                    mResources.getColor(R.color.color_419fff) : mResources.getColor(R.color.color_a8));
            canvas.drawRoundRect(new RectF((int)mLeft, (int)mTop, (int)mRight, (int)mBottom), (float)8, (float)8, mItemBgPaint);

            setNumber(i);
            canvas.drawText(""+i, targetRect.centerX() - mBounds.width() / 2, baseline, mItemTextPaint);

            // Only cells 1, 4 and 6 carry a reward.
            if(i == 1 || i == 4 || i == 6) {
                // setStarMove also sets mCurCoins, so firstCoins ends up holding the reward of the
                // lowest pending milestone.
                if(i > mReceive) {
                    setStarMove(i);
                    if(firstCoins == 0) {
                        firstCoins = mCurCoins;
                    }
                    canvas.drawBitmap(mBitSimpleStar, mSimpleStarSrcRect, mSimpleStarDestRect, mBitmapPaint);
                }

                // Received rewards are drawn at about half opacity.
                mBitmapPaint.setAlpha((i  > mReceive && mCompleteNum <= 6) ? 255 : 125);
                changedCoins(i);
                canvas.drawBitmap(mBitCoins, mCoinsSrcRect, mCoinsDestRect, mBitmapPaint);
                // The label is drawn twice at the same spot, first filled and then as an outline;
                // both passes use the bounds measured in the fill pass.
                setCoinsNum(false, i);
                canvas.drawText(mNumberText, targetRect.centerX() - mBounds.width() / 2,
                        mBottom + mResources.getDimension(R.dimen.size_7) + mBitCoins.getHeight(), mItemTextPaint);
                setCoinsNum(true, i);
                canvas.drawText(mNumberText, targetRect.centerX() - mBounds.width() / 2,
                        mBottom + mResources.getDimension(R.dimen.size_7) + mBitCoins.getHeight(), mItemTextPaint);

            }
        }

        // Fires on every frame while fewer than six are received. firstCoins holds the coins of
        // the first unreceived milestone in the loop.
        if(listener != null && mReceive < 6) {
            listener.receive(mCompleteNum - mReceive, firstCoins);
        }
    }




    /**
     * Sizes and places one coin under the current cell, using mLeft and mRight from the loop in
     * onDraw, and records its position for touch handling.
     */
    private void changedCoins(int i) {
        mCoinsSrcRect.right = mBitCoins.getWidth();
        mCoinsSrcRect.bottom = mBitCoins.getHeight();

        // Centres the coin inside the inset cell: with mItemWidth 100, a 10-pixel gap, a 24-pixel
        // coin and mRight 95, left = 95 - 33 - 24 = 38.
        float left = (float)mRight -
                (mItemWidth - mProgressGap - mBitCoins.getWidth()) / (float) 2 - mBitCoins.getWidth();
        float top = mBottom + mResources.getDimension(R.dimen.size_7);

        // A completed but unreceived reward grows by scaleValue on every side; at 12 a 24-pixel
        // coin covers 48 pixels.
        if(mCompleteNum >= i && mReceive < i) {
            mCoinsDestRect.left = (int)(left - scaleValue);
            mCoinsDestRect.top = (int)(top - scaleValue);
            mCoinsDestRect.right = (int) (left +  mBitCoins.getWidth() + scaleValue);
            mCoinsDestRect.bottom = (int)(top +  mBitCoins.getHeight() + scaleValue);
        } else {
            mCoinsDestRect.left = (int)left;
            mCoinsDestRect.top = (int)top;
            mCoinsDestRect.right = (int) (left +  mBitCoins.getWidth());
            mCoinsDestRect.bottom = (int)(top +  mBitCoins.getHeight());
        }

        region.set(mCoinsDestRect.left, mCoinsDestRect.top,
                mCoinsDestRect.right, mCoinsDestRect.bottom);
        // Only the first three coins drawn are recorded, so the stored positions come from the
        // first frame.
        if(mClickRange.size() < 3) {
            mClickRange.add(new ClickRange(mCoinsDestRect.top, mCoinsDestRect.left));
        }
    }


    /**
     * Sets the reward label for a milestone cell and configures the text paint for either the fill
     * or the outline pass; other cells return early and leave the paint unchanged.
     */
    private void setCoinsNum(boolean isStroke, int i ) {
        mNumberText = "";
        if(i == 1) {
            mNumberText = "+10";
        } else if(i == 4) {
            mNumberText = "+30";
        } else if (i == 6) {
            mNumberText = "+50";
        }

        if(TextUtils.isEmpty(mNumberText)) {
            return;
        }
        mItemTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        if(!isStroke) {
            // Bounds are measured only in the fill pass; the outline pass reuses them to centre
            // the same text.
            mItemTextPaint.getTextBounds(mNumberText, 0, mNumberText.length(), mBounds);
            mItemTextPaint.setStyle(Paint.Style.FILL);
            mItemTextPaint.setColor(mResources.getColor(R.color.color_ffcb00));
            mItemTextPaint.setStrokeWidth(6);
            mItemTextPaint.setAlpha((i > mReceive && (mCompleteNum <= 6)) ? 255 : 125);
        } else {
            mItemTextPaint.setStyle(Paint.Style.STROKE);//设置空心
            mItemTextPaint.setColor(mResources.getColor(R.color.color_333333));
            mItemTextPaint.setStrokeWidth(1);
            mItemTextPaint.setAlpha((i  > mReceive && mCompleteNum <= 6) ? 255 : 125);
        }
    }


    /**
     * Places the small star for milestone i: it starts centred on the cell's top-right corner and
     * travels to the title slot x widths from the right edge (slot 3 for milestone 1, slot 1 for
     * milestone 6).
     */
    private void setStarMove( int i) {
        mBitmapPaint.setAlpha(255);

        int x;
        if(i == 1) {
            x = 3;
            mCurCoins = mOneStarCoins;// 10
        } else if(i == 4) {
            x = 2;
            mCurCoins = mTwoStarCoins;// 30
        } else if(i == 6) {
            x = 1;
            mCurCoins = mThreeStarCoins;// 50
        } else {
            x = 1;
        }

        beforeLocationLeft = mRight - mBitSimpleStar.getWidth() / 2;
        beforeLocationTop =  mTop - mBitSimpleStar.getHeight() / 2;
        afterLocationleft = mWidth - mBitCompleteStar.getWidth() * x;
        // From here afterLocationleft and afterLocationTop hold the distance still to travel, not
        // an absolute position.
        afterLocationleft -= beforeLocationLeft;
        afterLocationTop = (mTitleHeight - mBitCompleteStar.getHeight()) / 2;
        afterLocationTop -= beforeLocationTop;

        // Linear interpolation: with mChanged 50 the star sits halfway and has grown by half the
        // size difference between the two star bitmaps.
        moveLocationLeft = beforeLocationLeft + ((afterLocationleft / mCount) * mChanged);
        moveLocationTop = beforeLocationTop + (afterLocationTop / mCount * mChanged);

        float x1 = ((float)(mBitCompleteStar.getWidth() - mBitSimpleStar.getWidth())) / mCount * mChanged;
        float x2 = (float)(mBitCompleteStar.getHeight() - mBitSimpleStar.getHeight()) / mCount * mChanged;

        // Only the milestone equal to mCompleteNum animates; every other pending star stays at its
        // start point at the small size.
        if(mCompleteNum != i) {
            moveLocationLeft = beforeLocationLeft;
            moveLocationTop = beforeLocationTop;
            x1 = 0;
            x2 = 0;
        }
        L.i("  真相就在眼前  left  " + moveLocationLeft + "  top  " + moveLocationTop + "  完成 "+ mCompleteNum + " 变 " + mChanged);
        mSimpleStarSrcRect.right = mBitSimpleStar.getWidth();
        mSimpleStarSrcRect.bottom = mBitSimpleStar.getHeight();
        mSimpleStarDestRect.left = (int)moveLocationLeft;
        mSimpleStarDestRect.top = (int)moveLocationTop;
        mSimpleStarDestRect.right = (int) (moveLocationLeft + mBitSimpleStar.getWidth() + x1);
        mSimpleStarDestRect.bottom = (int) (moveLocationTop + mBitSimpleStar.getHeight() + x2);
    }


    /**
     * Decodes and scales the bitmaps once, reads the layout dimensions, and creates the paints and
     * reusable rectangles that onDraw mutates on every frame.
     */
    private void init() {

        mMoveAnimation = new MoveAnimation();

        mClickRange = new ArrayList<>();
        region = new Region();

        mResources = mContext.getResources();

        // setDateText replaces this value on every draw.
        mShowData = "7/26";


        mBitCompleteStar = BitmapFactory.decodeResource(mResources, R.mipmap.icon_star_daily);
        mBitCompleteStar = zoomImg(mBitCompleteStar, (int)mResources.getDimension(R.dimen.size_24),
                (int)mResources.getDimension(R.dimen.size_24));

        mBitNotCompleteStar = BitmapFactory.decodeResource(mResources, R.mipmap.icon_star_daily_norma);
        mBitNotCompleteStar = zoomImg(mBitNotCompleteStar, (int)mResources.getDimension(R.dimen.size_24),
                (int)mResources.getDimension(R.dimen.size_24));

        mBitSimpleStar = BitmapFactory.decodeResource(mResources, R.mipmap.icon_star_daily);
        mBitSimpleStar = zoomImg(mBitSimpleStar, (int)mResources.getDimension(R.dimen.size_12),
                (int)mResources.getDimension(R.dimen.size_12));

        mBitCoins = BitmapFactory.decodeResource(mResources, R.mipmap.icon_gold_daily);
        mBitCoins = zoomImg(mBitCoins, (int)mResources.getDimension(R.dimen.size_24),
                (int)mResources.getDimension(R.dimen.size_24));

        mTitleHeight = (int)mResources.getDimension(R.dimen.size_46);
        mProgressHeight = (int)mResources.getDimension(R.dimen.size_70);
        mProgressGap = mResources.getDimension(R.dimen.size_13);

        mDatePaint = new Paint();
        mDatePaint.setAntiAlias(true);
        mDatePaint.setColor(mResources.getColor(R.color.color_333333));
        mDatePaint.setTextSize(mResources.getDimension(R.dimen.text_20));

        mItemTextPaint = new Paint();
        mItemTextPaint.setAntiAlias(true);
        mItemTextPaint.setColor(mResources.getColor(R.color.color_white));
        mItemTextPaint.setTextSize(mResources.getDimension(R.dimen.text_12));

        mBitmapPaint = new Paint();
        mBitmapPaint .setAntiAlias(true);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStyle(Paint.Style.FILL);
        mBgPaint.setColor(mResources.getColor(R.color.color_e5));

        mItemBgPaint = new Paint();
        mItemBgPaint.setAntiAlias(true);
        mItemBgPaint.setColor(mResources.getColor(R.color.color_a8));

        mBounds =  new Rect();

        mSimpleStarSrcRect = new Rect();
        mSimpleStarDestRect = new Rect();
        mCoinsSrcRect = new Rect();
        mCoinsDestRect = new Rect();
    }


    private void initDraw() {
        // Integer division: a width of 605 gives cells 100 pixels wide, leaving 5 pixels unused at
        // the right.
        mItemWidth = mWidth / 6;
        // The cell bar sits size_13 below the title and is size_14 tall; coins and labels are
        // placed below mBottom.
        mTop = mTitleHeight + mResources.getDimension(R.dimen.size_13);
        mBottom = mTop + mResources.getDimension(R.dimen.size_14);

        if(mSimpleStarDestRect == null) {
            mSimpleStarDestRect = new Rect(0, 0, mBitSimpleStar.getWidth(), mBitSimpleStar.getWidth());
        }
    }


    /**
     * 日期
     */
    private void setDateText() {
        mDateRect = new Rect(0, 0, mWidth, mTitleHeight);
        fontMetricsInt = mDatePaint.getFontMetricsInt();
        // Centres text vertically in the title band: with height 46, font top -20 and bottom 5,
        // baseline = (46 - 5 + 20) / 2 = 30.
        baseline = (mDateRect.bottom + mDateRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

        mShowData = mMonth + "/" + mToday;

    }


    /**
     * Builds the cell rectangle and the centred baseline for the cell digit, and resets the text
     * paint to white fill, since the coin label passes of the previous cell changed its style and
     * colour.
     */
    private void setNumber(int pos) {
        targetRect = new Rect((int)mLeft, (int)mTop, (int)mRight, (int)mBottom);
        fontMetricsInt = mItemTextPaint.getFontMetricsInt();
        baseline = (targetRect.bottom + targetRect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;

        mItemTextPaint.setStyle(Paint.Style.FILL);//设置实心
        mItemTextPaint.setColor(mResources.getColor(R.color.color_white));

        mNumberText = "" + pos;
        mItemTextPaint.getTextBounds(mNumberText, 0, mNumberText.length(), mBounds);
    }



    private int getMeasureResult(int measureSpec) {
        int size = MeasureSpec.getSize(measureSpec);
        // The mode is read but not used.
        MeasureSpec.getMode(measureSpec);
        return size;
    }


    /***
     * 図片縮放
     * @param bm 原圖
     * @param newWidth 新的寬
     * @param newHeight 新的高
     * @return 縮放後的圖
     */


    public Bitmap zoomImg(Bitmap bm, int newWidth, int newHeight){

        int width = bm.getWidth(); // 得到圖片的寬
        int height = bm.getHeight(); // 得到圖片的高

        // Width and height are scaled independently, so a 48x32 source scaled to 24x24 uses ratios
        // 0.5 and 0.75 and changes its aspect ratio.
        float scaleW = ((float) newWidth) / width; // 寬縮放比
        float scaleH = ((float) newHeight) / height; // 高縮放比

        Matrix matrix = new Matrix(); // 取得想要縮放的matrix參數
        matrix.postScale(scaleW, scaleH); //設定縮放比
        Bitmap newBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);

        return newBitmap;

    }


    /**
     * startAnimation makes the framework call MoveAnimation.applyTransformation on each frame,
     * which updates mChanged and redraws.
     */
    public void startMoveAnimation() {
        isPlayFromMove = true;
        startAnimation(mMoveAnimation);
    }


    /**
     * Clearing the flag first means any transformation still delivered pins mChanged to mCount.
     */
    public void cancelMoveAnimation() {
        isPlayFromMove = false;
        mMoveAnimation.cancel();
    }


    public void startScaleAnimation() {
        // Over each 1000 ms pass the offset goes 0, 12, -5, 0, then plays back in reverse,
        // repeating until cancelled.
        scaleAnim = ValueAnimator.ofFloat(0.0f, 12.0f, -5.0f, 0.0f);
        scaleAnim.setRepeatCount(ValueAnimator.INFINITE);
        scaleAnim.setRepeatMode(ValueAnimator.REVERSE);
        scaleAnim.setDuration(1000);
        scaleAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scaleValue = (Float) animation.getAnimatedValue();
                // While some completed reward is unreceived, each update redraws with mChanged
                // reset to 0, which keeps the star at its start; once the counts match, the
                // animator cancels itself.
                if(mCompleteNum != mReceive) {
                    mChanged = 0;
                    postInvalidate();
                } else {
                    cancelScaleAnimation();
                }
            }
        });
        scaleAnim.start();
    }



    public void cancelScaleAnimation() {
        scaleAnim .cancel();

    }



    /**
     * Until this is called both counts stay 0 and the title shows 0/0.
     */
    public void setData(int mon, int day, DailyDateBean dailyDateBean) {
        mMonth = mon;
        mToday = day;
        mCompleteNum = dailyDateBean.getDateDayStar();
        mReceive = dailyDateBean.getDateDayReceive();
        invalidate();
    }



    /**
     * Runs for 800 ms with a linear interpolator and keeps its end state; it transforms nothing
     * itself and only feeds mChanged to onDraw.
     */
    public class MoveAnimation extends Animation {
        @Override
        public void initialize(int width, int height, int parentWidth, int parentHeight) {
            super.initialize(width, height, parentWidth, parentHeight);
            setDuration(800);
            setFillAfter(true);
            setInterpolator(new LinearInterpolator());
        }

        @Override
        protected void applyTransformation(float interpolatedTime, Transformation t) {
            super.applyTransformation(interpolatedTime, t);
            // Maps time to progress, for example 0.25 gives mChanged 25; at the end it stops and
            // sets the final value of 100.
            if (interpolatedTime < 1.0f) {
                mChanged = (int) (interpolatedTime  * 100);
            } else {
                cancelMoveAnimation();
                mChanged = 100;
            }

            // cancelMoveAnimation clears isPlayFromMove, so after the end frame, or after an
            // external cancel, mChanged is forced to mCount.
            if(!isPlayFromMove) {
                mChanged = mCount;
            }
            L.i(" 得到星星  MoveAnimation  " + mChanged);
            invalidate();
        }
    }

}
