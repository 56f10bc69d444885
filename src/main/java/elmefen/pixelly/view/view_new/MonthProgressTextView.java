/*
 * Draws the number labels under a progress bar split into thirds: a 0 at the left edge, then the
 * thresholds mMax/3 times 1, 2 and 3 at each third's end. Thresholds above the progress use one
 * color and reached ones another. setProgress stores both values and redraws.
 */
package elmefen.pixelly.view.view_new;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

public class MonthProgressTextView extends View {
    private int mTopGap;
    private Paint mTextCoinsPaint;
    private Resources mResources;
    private int mHeight;
    private int mWidth;
    private int mItemWidth;
    private String mShowText;
    private Rect bounds;
    private int mMax;
    private int mProgress;
    private int mColor33;
    private int mColor99;
    private float mTriangleWidth;

    private Context mContext;

    public MonthProgressTextView(Context context) {
        this(context, null);
    }

    public MonthProgressTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        mWidth = getMeasureResult(widthMeasureSpec);
        mHeight = getMeasureResult(heightMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mWidth > 0) {
            // Each third is mWidth/3 in whole pixels; until the view has been measured it stays at
            // its previous value.
            mItemWidth = mWidth / 3;
        }

        // Integer division. For example, mMax 100 gives the labels 33, 66 and 99.
        int value = mMax / 3;

        // This loop body runs once, drawing the 0 label at the left edge in the reached color.
        for (int i = 0;  i <= 0; i++) {
            mShowText = 0 + "";
            mTextCoinsPaint.setColor(mColor99);
            mTextCoinsPaint.getTextBounds(mShowText, 0, mShowText.length(), bounds);
            canvas.drawText(mShowText,
                    0,
                    mTopGap + bounds.height(), mTextCoinsPaint);
        }

        for (int i = 1; i <= 3; i++) {
            mShowText = value * i + "";
            // A label counts as reached when its threshold does not exceed the progress. For
            // example, with a progress of 66, the labels 33 and 66 are reached and 99 is not.
            mTextCoinsPaint.setColor(value * i > mProgress ? mColor33 : mColor99);
            mTextCoinsPaint.getTextBounds(mShowText, 0, mShowText.length(), bounds);
            // Labels 1 and 2 are centred on their boundary and label 3 is right-aligned so it
            // stays inside the view; all are shifted left by mTriangleWidth. For example, width
            // 300 and a label 20 wide give x = 90 - triangle for label 1.
            canvas.drawText(mShowText,
                    mItemWidth * i - (i == 3 ? bounds.width() : bounds.width() / 2) - mTriangleWidth,
                    mTopGap + bounds.height(),
                    mTextCoinsPaint);
        }
    }


    private int getMeasureResult(int measureSpec) {
        int specMode = View.MeasureSpec.getMode(measureSpec);//获取模式
        int specSize = View.MeasureSpec.getSize(measureSpec);//总大小
        return specSize;
    }


    private void init() {
        mResources = mContext.getResources();
        mColor33 = mResources.getColor(R.color.color_333333);
        mColor99 = mResources.getColor(R.color.color_999999);
        mTriangleWidth = mResources.getDimension(R.dimen.size_2);
        mTopGap = (int) mResources.getDimension(R.dimen.size_2);

        bounds = new Rect();

        mTextCoinsPaint = new Paint();
        mTextCoinsPaint.setAntiAlias(true);
        mTextCoinsPaint.setTextSize(mResources.getDimension(R.dimen.text_12));
    }

    /**
     * Both values are used as given; a zero max gives threshold labels of 0.
     */
    public void setProgress(int mMax, int mProgress) {
        this.mMax = mMax;
        this.mProgress = mProgress;
        invalidate();
    }
}
