/*
 * Draws a one-month calendar card: a colored header strip with seven weekday names, then a 5×7
 * grid of day numbers from 1 up to the size of the list given to setData. Day 1 always sits in the
 * first column, and only the first 35 days fit. onDraw sizes the cells once through initDrawData,
 * then picks each day's look from its star count and its place relative to today. A starred day
 * other than today shows a star image in a yellow ring; today shows a blue ring and number; later
 * days are gray and earlier unstarred days dark. onDraw passes the cell position and day number to
 * changedCircle and changedStar through fields.
 */
package elmefen.pixelly.view.view_new;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.DailyDateBean;

import java.util.List;

public class DatePickerView extends View {
    private Context mContext;
    private int mWidth;
    private int mHeight;
    private int mTotalRow = 5;
    private int mTotalColumn = 7;
    private Paint mTextPaint;//文字
    private Paint mCirclePaint;//时间圆圈画笔
    private Paint mBitmapPaint;//画笔  传递抗锯齿效果
    private Paint mRectPaint;//边框和顶部矩形画笔
    /**
     * Baseline offset inside a day cell, added to the cell's top edge.
     */
    private int baseline;//日期文本基线
    private Paint.FontMetricsInt fontMetrics;
    private String[] mWeekStr;
    private String mShowText;//要绘制文本
    /**
     * Cell width and height in pixels; while either is zero, initDrawData recomputes both on the
     * next draw.
     */
    private float mColumnWidth;
    private float mRowWidth;
    /**
     * After initDrawData this spans one header cell; only its centerX, the column center, is used
     * when drawing.
     */
    private Rect targetRect;
    private int mWeekHeight;
    private int mWeekBaseline;
    private List<DailyDateBean> mDailyData;
    private int mToday;

    private Bitmap mBitmapOneStar;
    private Bitmap mBitmapTwoStar;
    private Bitmap mBitmapThreeStar;
    private Bitmap mBitmapStar;
    /**
     * Four corner x/y radius pairs, 20 px each, used for the clip path.
     */
    private float[] radiusArray = {20f, 20f, 20f, 20f, 20f, 20f, 20f, 20f};
    private float mCircleCenterX;
    private float mCircleCenterY;
    private float mCircleRadius;
    private float mBitTopDistance;
    private float mBitLeftDistance;
    private float mChangedLeft;
    /**
     * Day number of the cell being drawn, read by changedStar to look up its star count.
     */
    private int tempInt;
    private float mChangedTop;


    public DatePickerView(Context context) {
        this(context, null);
    }

    public DatePickerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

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
        // Runs on every draw but only computes while a cell size is still zero.
        initDrawData();
        //绘制圆角
        Path path = new Path();
        path.addRoundRect(new RectF(0, 0, mWidth, mHeight), radiusArray, Path.Direction.CW);
        // Clipping to the rounded shape cuts off the header's square corners and the outer half of
        // the border stroke.
        canvas.clipPath(path);
        //对外层绘制圆角边框
        mRectPaint.setColor(mContext.getResources().getColor(R.color.color_e5));
        mRectPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(new RectF(0, 0, mWidth, mHeight), 20, 20, mRectPaint);
        //画顶部内容，重新设置 Paint 为 Paint.Style.FILL
        mRectPaint.setColor(mContext.getResources().getColor(R.color.color_419fff));
        mRectPaint.setStyle(Paint.Style.FILL);
        //绘制顶部矩形
        canvas.drawRect(0, 0, mWidth, mWeekHeight, mRectPaint);
        //绘制星期
        mTextPaint.setColor(mContext.getResources().getColor(R.color.color_white));
        for (int i = 0; i < mWeekStr.length; i++) {
            mShowText = mWeekStr[i];
            mChangedLeft = mColumnWidth * i;
            mChangedTop = 0;
            //绘制文本
            canvas.drawText(mShowText, (targetRect.centerX()) + mChangedLeft, mWeekBaseline + mChangedTop, mTextPaint);
        }
        // With no data, or a today below 1, only the header is drawn.
        if (mDailyData == null || mToday <= 0) {
            return;
        }
        for (int rowNum = 1; rowNum <= mTotalRow; rowNum++) {
            for (int columnNum = 1; columnNum <= mTotalColumn; columnNum++) {
                // Day number for the cell: row 2, column 3 gives 7 + 3 = 10.
                tempInt = (rowNum - 1) * mTotalColumn + columnNum;
                // Cells past the list size stay blank; a 30-entry list leaves 31–35 empty.
                if (tempInt <= mDailyData.size()) {
                    mShowText = "" + tempInt;
                    mChangedLeft = mColumnWidth * (columnNum - 1);
                    mChangedTop = (mRowWidth * (rowNum - 1)) + mWeekHeight;
                    // Any starred day except today draws the star image and then the ring over it,
                    // with no number. changedCircle must run before changedStar because the star
                    // images are sized from the radius it sets.
                    if (mDailyData.get(tempInt - 1).getDateDayStar() >= 1 && tempInt != mToday) {
                        //画圆
                        changedCircle(true);
                        //画星星
                        changedStar();
                        canvas.drawBitmap(mBitmapStar, mBitLeftDistance, mBitTopDistance, mBitmapPaint);
                        canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, mCirclePaint);
                    } else if (tempInt == mToday) {
                        //画圆
                        changedCircle(false);
                        //绘制圆形背景
                        canvas.drawCircle(mCircleCenterX, mCircleCenterY, mCircleRadius, mCirclePaint);
                        mTextPaint.setColor(mContext.getResources().getColor(R.color.color_419fff));
                        canvas.drawText(mShowText, targetRect.centerX() + mChangedLeft, mChangedTop + baseline, mTextPaint);//绘制文本
                    } else if (tempInt > mToday) {
                        mTextPaint.setColor(mContext.getResources().getColor(R.color.color_999999));
                        canvas.drawText(mShowText, targetRect.centerX() + mChangedLeft, mChangedTop + baseline, mTextPaint);//绘制文本
                    } else if (tempInt < mToday) {
                        mTextPaint.setColor(mContext.getResources().getColor(R.color.color_333333));
                        canvas.drawText(mShowText, targetRect.centerX() + mChangedLeft, mChangedTop + baseline, mTextPaint);//绘制文本
                    }
                }
            }
        }
    }

    private void init() {
        mWeekHeight = (int) mContext.getResources().getDimension(R.dimen.size_54);
        //画笔
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(mContext.getResources().getDimension(R.dimen.text_14));//设置字体大小
        mTextPaint.setColor(mContext.getResources().getColor(R.color.color_333333));//设置文本颜色
        //圆画笔
        mCirclePaint = new Paint();
        mCirclePaint.setAntiAlias(true);
        mCirclePaint.setStyle(Paint.Style.STROKE);
        mCirclePaint.setStrokeWidth(5);
        mRectPaint = new Paint();
        mRectPaint.setAntiAlias(true);
        mRectPaint.setStrokeWidth(3);
        mRectPaint.setTextAlign(Paint.Align.CENTER);
        mRectPaint.setColor(mContext.getResources().getColor(R.color.color_cb6039));
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);

        mWeekStr = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    }

    /**
     * 改变星星
     */
    private void changedStar() {
        if (mBitmapOneStar == null || mBitmapTwoStar == null || mBitmapThreeStar == null) {
            if (mCircleRadius < 0) {
                return;
            }
            // Built once from the first radius seen and reused afterwards; all three images are
            // about 2 × radius square.
            mBitmapOneStar = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_star_daily_1), (int) mCircleRadius * 2, (int) mCircleRadius * 2);
            mBitmapTwoStar = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_star_daily_2), (int) mCircleRadius * 2, (int) mCircleRadius * 2);
            mBitmapThreeStar = zoomImg(BitmapFactory.decodeResource(getContext().getResources(), R.mipmap.icon_star_daily_3), (int) (mCircleRadius * 2), (int) (mCircleRadius * 2));
        }
        int tempStar = mDailyData.get(tempInt - 1).getDateDayStar();
        // 1–3 stars select the first image, 4–5 the second, 6 or more the third.
        if (tempStar >= 1 && tempStar < 4) {
            mBitmapStar = mBitmapOneStar;
        } else if (tempStar >= 4 && tempStar < 6) {
            mBitmapStar = mBitmapTwoStar;
        } else if (tempStar >= 6) {
            mBitmapStar = mBitmapThreeStar;
        }
        // Centers the chosen image in the cell: a 100-pixel-wide cell with a 60-pixel image starts
        // 20 in from the cell's left edge.
        mBitLeftDistance = mChangedLeft + (mColumnWidth - mBitmapStar.getWidth()) / 2;
        mBitTopDistance = mChangedTop + (mRowWidth - mBitmapStar.getHeight()) / 2;
    }

    /**
     * 改变圆
     */
    private void changedCircle(boolean isStar) {
        mCircleCenterX = mChangedLeft + mColumnWidth / 2;
        mCircleCenterY = mChangedTop + (mRowWidth / 2);
        // Half the smaller cell side minus a margin, so the ring fits inside both square and
        // oblong cells.
        mCircleRadius = Math.min(mColumnWidth / 2, mRowWidth / 2) - mContext.getResources().getDimension(R.dimen.size_4);
        if (isStar) {//需要突出的显示
            mCirclePaint.setColor(mContext.getResources().getColor(R.color.color_ffcb00));
        } else {
            mCirclePaint.setColor(mContext.getResources().getColor(R.color.color_419fff));
        }
    }

    private void initDrawData() {
        if (mColumnWidth == 0 || mRowWidth == 0) {
            // Integer division: a width of 1000 gives 142-pixel columns. The height left under the
            // header is split into five rows.
            mColumnWidth = mWidth / 7;
            mRowWidth = (mHeight - mWeekHeight) / 5;
            //设置矩形，现在矩形中间绘制文本就能够文本居中
            targetRect = new Rect(0, 0, (int) mColumnWidth, (int) mRowWidth);
            //文字居中，指定baseline 退出Y轴的基准坐标
            fontMetrics = mTextPaint.getFontMetricsInt();
            // Places text at the vertical center of a row cell. With a row height of 100, top −30
            // and bottom 8 it gives (100 − 8 + 30)/2 = 61.
            baseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
            //设置矩形，现在矩形中间绘制文本就能够文本居中
            targetRect = new Rect(0, 0, (int) mColumnWidth, mWeekHeight);
            //文字居中，指定baseline 退出Y轴的基准坐标
            fontMetrics = mTextPaint.getFontMetricsInt();
            // The same formula over the header height gives the weekday baseline.
            mWeekBaseline = (targetRect.bottom + targetRect.top - fontMetrics.bottom - fontMetrics.top) / 2;
        }
    }

    /**
     * 获取测量值，直接使用给定的尺寸
     *
     * @param wHMeasureSpec 模式值
     */
    private int getMeasureResult(int wHMeasureSpec) {
        MeasureSpec.getMode(wHMeasureSpec);
        int value = MeasureSpec.getSize(wHMeasureSpec);
        // The mode is not used, so wrap_content takes all the space the parent offers.
        int result = value;
        return result;
    }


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
        Bitmap newBm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, true);
        return newBm;
    }

    /**
     * 初始化数据
     *
     * @param input 当前月星期数据
     * @param today 今天从一号开始 是第几天
     */
    public void setData(List<DailyDateBean> input, int today) {
        // The list is stored as given and read again on every draw. today is the 1-based day of
        // the month.
        mDailyData = input;
        mToday = today;
        invalidate();
    }
}
