/*
 * Reveals a bitmap dot by dot, spreading out from its top-left corner, between two fractions of
 * its coloured cells. start scans the colour grid on an IO thread into a list of dots sorted by
 * distance from (0,0), then on the main thread writes the share up to "before" into mBitmap at
 * once. A Handler then writes at most ten dots per message until the "after" share is reached.
 * mCount and mScheduleCount carry progress between these stages, and onDraw paints the bitmap
 * through the fitting matrix that initData builds.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import elmefen.pixelly.core.model.DrawIngData;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PercentageDisplay extends View {

    private Paint mPaint, mBgPaint;
    private Bitmap mAlphaBitmap, mBitmap, mBgBitmap;
    private Matrix mMatrix;

    private int mTotalColorCount = 0;

    private long[][] mColorMatrix;
    private List<DrawIngData> mDotData;
    /**
     * mCount is the next mDotData index to write; mScheduleCount counts written dots whose colour
     * is non-zero as an int, and the before and after targets are compared with it.
     */
    private int mCount, mScheduleCount = 0;

    private float mAfter;

    private HashMap<String, String> map;

    public PercentageDisplay(Context context) {
        super(context);
        initPaint();
        mDotData = new ArrayList<>();
    }


    public PercentageDisplay(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
        mDotData = new ArrayList<>();
    }

    public PercentageDisplay(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initPaint() {
        mMatrix = new Matrix();
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setAlpha(255);

        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(false);
        mBgPaint.setAlpha(80);
    }

    /**
     * Fits mBitmap inside the view by the smaller scale and centres it: a 400×300 view and a 40×20
     * bitmap give scales 10 and 15, so 10 is used, and the translate is (0, 50).
     */
    private void initData() {
        // width/height
        float scaleWidth = (float) getWidth() / (float) mBitmap.getWidth();
        float scaleHeight = (float) getHeight() / (float) mBitmap.getHeight();
        float radio = scaleWidth > scaleHeight ? scaleHeight : scaleWidth;
        mMatrix.reset();
        mMatrix.setTranslate((getWidth() - mBitmap.getWidth() * radio) / 2, (getHeight() - mBitmap.getHeight() * radio) / 2);
        mMatrix.preScale(radio, radio);
    }

    /**
     * Takes percentages: show(30, 60) calls start(0.3, 0.6); only values above 100 are rejected.
     */
    public void show(float start, float end) {
        if (start>100||end>100){
            return;
        }
        initData();
        start(start / 100f, end / 100f);
        invalidate();
    }

    /**
     * A full reveal: with before at 0 nothing is written at once, and the handler draws every dot
     * after the first delay.
     */
    public void show(Bitmap bitmap) {
        if (bitmap == null) {
            return;
        }
        initBitmap(bitmap);
        initData();
        start(0, 1);
        invalidate();
    }

    private void initBitmap(Bitmap bitmap) {
    }


    /**
     * Pending messages are removed first so an earlier reveal cannot keep writing from the new
     * list.
     */
    public void start(float before, float after) {
        mHandler.removeCallbacksAndMessages(null);
        mDotData = new ArrayList<>();
        mTotalColorCount = 0;
        mCount = 0;
        mAfter = after;
        Observable.create(new ObservableOnSubscribe<List<DrawIngData>>() {
            @Override
            public void subscribe(ObservableEmitter<List<DrawIngData>> emitter) {
                mScheduleCount = 0;
                //读出所有数据
                for (int x = 0; x < mBitmap.getWidth(); x++) {
                    for (int y = 0; y < mBitmap.getHeight(); y++) {
                        if (mColorMatrix[x][y] != 0) {
                            mTotalColorCount++;
                            addDot(new DrawIngData(x, y, mColorMatrix[x][y]));
                        }
                    }
                }

                emitter.onNext(mDotData);
            }
        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<List<DrawIngData>>() {
                    @Override
                    public void accept(List<DrawIngData> drawIngData) {
                        // Draw the dots up to the "before" share at once; the handler animates the rest
                        for (int i = 0; i < mDotData.size() && mScheduleCount < Math.floor((mTotalColorCount * before)); i++) {
                            try {
                                // This indexes by mCount, not i, so the handler later resumes where
                                // this pass stopped; i only caps the number of passes.
                                DrawIngData dot = mDotData.get(mCount);

                                mBitmap.setPixel(dot.getX(), dot.getY(), (int) dot.getColor());
                                invalidate(dot.getX(), dot.getY(), dot.getX() + 1, dot.getY() + 1);
                                mCount++;
                                // A colour that is 0 as an int is still written and advances
                                // mCount, but it is not counted toward the share.
                                if ((int) dot.getColor() == 0) {
                                    continue;
                                }

                                mScheduleCount++;

                                if (mScheduleCount == Math.floor((mTotalColorCount * before))) {
                                    break;
                                }

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        // The remainder is animated only when the two fractions differ, starting
                        // half a second later.
                        if (after != before) {
                            mHandler.sendEmptyMessageDelayed(1, 500);
                        }
                    }
                });
    }

    /**
     * Bound to the constructing thread's Looper, normally the main one; each message writes up to
     * ten dots from mCount and reposts itself at once until the target or the list end is reached.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int dot = 0;
            while (mCount < mDotData.size() && dot < 10) {
                DrawIngData drawIngData = mDotData.get(mCount);
                mBitmap.setPixel(drawIngData.getX(), drawIngData.getY(), (int) drawIngData.getColor());
                invalidate(drawIngData.getX(), drawIngData.getY(), drawIngData.getX() + 1, drawIngData.getY() + 1);
                dot++;
                mCount++;

                if ((int) drawIngData.getColor() == 0) {
                    continue;
                }
                mScheduleCount++;
                // The after target rounds half up while before is floored: 7 dots with after 0.5
                // stop at floor(3.5 + 0.5) = 4.
                if (mScheduleCount == Math.floor((mTotalColorCount * mAfter) + 0.5)) {
                    mHandler.removeCallbacksAndMessages(null);
                    return;
                }
            }
            if (mCount < mDotData.size()) {
                mHandler.sendEmptyMessage(1);
            } else {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
    };


    /**
     * Keeps mDotData sorted by distance from (0,0); -1 from binarySearch means the dot belongs
     * after every existing one.
     */
    private void addDot(DrawIngData dot) {
        double distance = Math.sqrt(dot.getX() * dot.getX() + dot.getY() * dot.getY());
        int index = binarySearch(distance);
        if (index == -1) {
            mDotData.add(dot);
        } else {
            mDotData.add(index, dot);
        }
    }


    /**
     * Returns the insertion index for a distance: the first index whose dot is not nearer, or -1
     * if all are nearer. For distances [1, 2, 2, 3] and value 2 it returns 1, so ties go before
     * existing dots; an empty list returns -1.
     */
    public int binarySearch(double value) {
        if (lineDistance(0) > value) {
            return 0;
        }
        int start, end, mid;
        start = 0;
        end = mDotData.size() - 1;

        while (start <= end) {
            mid = (start + end) / 2;

            if (lineDistance(mid) < value && lineDistance(mid + 1) > value) {
                return mid + 1;
            }

            if (lineDistance(mid) < value) {
                start = mid + 1;
            } else {
                end = mid - 1;
            }
        }
        return start < mDotData.size() ? start : -1;
    }


    /**
     * Any failure, such as an index outside the list, is printed and yields -1, which is below
     * every real distance.
     */
    public double lineDistance(int pos) {
        try {
            return Math.sqrt(mDotData.get(pos).getX() * mDotData.get(pos).getX() + mDotData.get(pos).getY() * mDotData.get(pos).getY());
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    private DrawFilter mDrawFilter;
    private DrawFilter mPaintFlagsDrawFilter;


    @Override
    protected void onDraw(Canvas canvas) {

        // The canvas's own filter is kept so it can be set back once drawing is done.
        mDrawFilter = canvas.getDrawFilter();
        canvas.save();
        canvas.setDrawFilter(mPaintFlagsDrawFilter);
        if (mBitmap != null) {
            // The background is drawn first, through the same matrix at alpha 80, under the
            // revealed bitmap.
            if (mBgBitmap != null) {
                canvas.drawBitmap(mBgBitmap, mMatrix, mBgPaint);
            }
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        canvas.restore();
        canvas.setDrawFilter(mDrawFilter);
        super.onDraw(canvas);
    }


}
