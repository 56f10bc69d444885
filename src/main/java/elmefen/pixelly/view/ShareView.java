/*
 * Replays a recorded coloring as an animation and builds a shareable picture from the same record.
 * setImage keeps a full-color copy of the picture, turns it into a gray layer (mCopyAlphaBitmap)
 * and swaps in a blank progress bitmap of the same size. It also loads the recorded pixels
 * (mDatas) and user data through SaveData and hands everything to the VideoMaker, which
 * setVideoMaker must supply first. startPlay drives a Handler loop that paints recorded pixels
 * into the progress bitmap a few at a time, then restarts. onDraw stacks the faint gray, color and
 * progress layers through one fit-center matrix. getBitmap composes a title band, a background
 * asset, the fully painted picture, a logo and the user name.
 */
package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DrawFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.util.BitmapMatrixUtil;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.FileUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.VideoMaker;
import elmefen.pixelly.util.new_util.L;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ShareView extends View {
    private Bitmap mBitmap, mCopyBitmap;
    private Paint mPaint;
    private Matrix mMatrix;
    private Bitmap mAlphaBitmap;
    private List<DrawIngData> mDatas;
    private HashMap<String, Long> hashMap;
    private int count = 0;
    private Bitmap mCopyAlphaBitmap;
    private Handler mHandler;
    private String mBitmapName;
    private String userName;
    /**
     * Built by BitmapMatrixUtil for ordinary images; an empty array for names containing
     * "colorIng". It is passed to loadShareData.
     */
    private long[][] matrix;
    private boolean mCurrentType = false;
    private VideoMaker mVideoMaker;
    /**
     * Side of the square box the picture is scaled into in getBitmap, and the box addLogoAndText
     * places the logo against.
     */
    private static final int VIDEO_WIDTH = 500;
    private Paint mAlphaPaint;
    private OnAnimPlayListener onAnimPlayListener;
    public void setOnAnimPlayListener(OnAnimPlayListener onAnimPlayListener) {
        this.onAnimPlayListener = onAnimPlayListener;
    }

    private boolean isPlay = false;
    private boolean isBackground = false;
    private boolean isForeground = true;

    public ShareView(Context context) {
        this(context,null);
    }

    public ShareView(Context context, AttributeSet attrs) {
        this(context, attrs,0);
    }



    public ShareView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(false);
        mPaint.setAlpha(255);
        mMatrix = new Matrix();
        mAlphaPaint = new Paint();
        mAlphaPaint.setAntiAlias(false);
        // About 31% opacity (80/255), so the gray layer shows only faintly under the other layers.
        mAlphaPaint.setAlpha(80);
        // Clears the anti-alias and bitmap-filter flags on every paint while drawing, so enlarged
        // pixel art keeps hard pixel edges.
        smoothDrawFilter = new PaintFlagsDrawFilter(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (null != mBitmap) {
            initData();
        }
    }

    /**
     * Fit-center: the smaller axis ratio wins, then the scaled image is centered. Example: a
     * 1080x1920 view with a 100x50 bitmap gives dw 10.8 and dh 38.4, so the scale is 10.8. The
     * translation is (0, (1920-540)/2 = 690). preScale applies the scale before that translation.
     */
    private void initData() {
        float dw = ((float) getWidth()) / ((float) mBitmap.getWidth());
        float dh = ((float) getHeight()) / ((float) mBitmap.getHeight());
        float scale = dw;
        if (dw > dh) {
            scale = dh;
        }
        mMatrix.reset();
        mMatrix.setTranslate((getWidth() - mBitmap.getWidth() * scale) / 2, (getHeight() - mBitmap.getHeight() * scale) / 2);
        mMatrix.preScale(scale, scale);
    }

    /**
     * A null bitmap is ignored; name must be non-null. The color copy is taken here because
     * initBitmap recycles the passed bitmap. Returns this for chaining.
     */
    public ShareView setImage(Bitmap bitmap, String name) {
        if (null != bitmap) {
            mBitmap = bitmap;
            mCopyBitmap = mBitmap.copy(mBitmap.getConfig(), true);
            if (name.contains("colorIng")) {
                mCurrentType = true;
                matrix = new long[0][0];
            } else {
                matrix = BitmapMatrixUtil.getMatrix(mBitmap);
                mCurrentType = false;
            }
            mBitmapName = name;
            initBitmap();
            initData();

        }
        return this;
    }

    /**
     * Order matters: the gray image is derived from the original, and the original is recycled.
     * The gray image is copied into mCopyAlphaBitmap and then recycled too. mBitmap ends as a
     * blank bitmap with the gray image's size and config, ready for the replay. Without a saved
     * file, both data sets are empty.
     */
    public void initBitmap() {
        if (FileUtil.isExist(mBitmapName)) {
            SaveData bean = new SaveData(mBitmapName);
            mDatas = bean.loadShareData(matrix, mCurrentType);
            hashMap = bean.loadUserData();

        } else {
            mDatas = new ArrayList<>();
            hashMap = new HashMap<>();
        }
        for (int m = 0; m < mDatas.size(); m++) {
            L.i("=========" + mDatas.get(m).x + "=" + mDatas.get(m).y + "=" + mDatas.get(m).getColor());
        }
        mAlphaBitmap = BitmapUtil.gray(mBitmap, false);
        mBitmap.recycle();
        mBitmap = mAlphaBitmap;
        mCopyAlphaBitmap = mAlphaBitmap.copy(mBitmap.getConfig(), true);
        mAlphaBitmap.recycle();
        mBitmap = Bitmap.createBitmap(mCopyAlphaBitmap.getWidth(), mCopyAlphaBitmap.getHeight(), mCopyAlphaBitmap.getConfig());
        mVideoMaker.setDrawingList(mDatas, hashMap);
        mVideoMaker.setBitmap(mCopyAlphaBitmap, mBitmap);
    }

    /**
     * Replays from whatever count holds; reset only removes pending messages. The no-argument
     * Handler binds to the calling thread's Looper, so this must be called on such a thread
     * (normally the main thread).
     */
    public void startPlay(final long delayTime) {
        L.i(" 开始播放动画   ");
        if (isPlay) {

            reset();
        }
        isPlay = true;
        isForeground = false;
        mHandler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    // Each tick consumes up to 3 entries. Entries outside the bitmap or with color
                    // -1 are counted but not painted. Example: 10 entries take ticks of 3, 3, 3
                    // and 1.
                    case 1:
                        if (mDatas != null && !mDatas.isEmpty()) {
                            int height = mBitmap.getHeight();
                            int width = mBitmap.getWidth();
                            int i = 0;
                            while (count < mDatas.size() && i < 3) {
                                DrawIngData drawingData = mDatas.get(count);
                                if (drawingData.x < width && drawingData.y < height && drawingData.color != -1l) {
                                    mBitmap.setPixel(drawingData.x, drawingData.y, (int) drawingData.getColor());
                                }
                                i++;
                                count++;
                            }
                            postInvalidate();
                            if (count < mDatas.size()) {

                                if (null != onAnimPlayListener) {
                                    // The listener gets the total and the remaining count;
                                    // remaining is 0 on the last call of a pass.
                                    onAnimPlayListener.onAnimaPlayTime(mDatas.size(), mDatas.size() - count);
                                }
                                mHandler.sendEmptyMessageDelayed(1, delayTime);
                            } else {
                                if (null != onAnimPlayListener) {
                                    onAnimPlayListener.onAnimaPlayTime(mDatas.size(), mDatas.size() - count);
                                }
                                count = 0;
                                // After a 1-second pause, message 2 starts the next pass.
                                mHandler.sendEmptyMessageDelayed(2, 1000);
                            }
                        }
                        break;
                    // A fresh blank bitmap clears the finished pass, then painting restarts
                    // immediately. The loop runs until reset removes the messages.
                    case 2:
                        mBitmap = Bitmap.createBitmap(mCopyAlphaBitmap.getWidth(), mCopyAlphaBitmap.getHeight(), mCopyAlphaBitmap.getConfig());
                        mHandler.sendEmptyMessage(1);
                        break;
                }
            }
        };
        // The first tick comes 200 ms after the start; later ticks come delayTime apart.
        mHandler.sendEmptyMessageDelayed(1, 200);
    }

    public void setVideoMaker(VideoMaker mVideoMaker) {
        this.mVideoMaker = mVideoMaker;
    }

    public interface OnAnimPlayListener {
        void onAnimaPlayTime(int max, int cur);
    }


    /**
     * The name is kept in userName, so later calls to getBitmap() reuse it.
     */
    public Bitmap getBitmap(String name) {
        userName = name;
        return getBitmap();
    }

    /**
     * Card layout: with a title height h, the top band is 3h tall. The title is drawn at x=70,
     * y=h/2, and the tagline baseline sits at 2.5h. The background asset is drawn below the band,
     * and the picture is centered below that. Example: h=40 gives a band of 120, the title top at
     * 20 and the tagline baseline at 100. Returns null before any image is set.
     */
    public Bitmap getBitmap() {

        if (mBitmap == null) {
            return null;
        }
        Bitmap mergeBitmap = null;
        String name = "";
        if (!TextUtils.isEmpty(userName)) {
            name = userName;
        }
        Paint paint = new Paint(); // 建立画笔
        paint.setStrokeWidth(3);
        paint.setColor(getResources().getColor(R.color.color_black));
        paint.setTextSize(30); // 设置字体大小
        paint.setAntiAlias(true); // 采用抗锯齿
        paint.setStyle(Paint.Style.FILL); // 设置画笔为实心
        paint.setTextAlign(Paint.Align.CENTER);
        // These options apply only to the asset decode below (RGB_565); the title and the logo use
        // default decoding.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap mTitleBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_pixelz_title);
        Bitmap mLeftBitmap = null;
        // try-with-resources closes the stream; on any failure the exception is printed and
        // mLeftBitmap stays null.
        try (InputStream bgStream = getContext().getAssets().open("encrypt_images/share_bg.png")) {
            mLeftBitmap = BitmapFactory.decodeStream( bgStream,null,options);
        }catch (Exception e){
            e.printStackTrace();
        }

        int topLayoutHeight = mTitleBitmap.getHeight() * 3;
        Bitmap mCopyBitmap = Bitmap.createBitmap(mLeftBitmap.getWidth(),mLeftBitmap.getHeight()+topLayoutHeight,Bitmap.Config.ARGB_8888);
        mCopyBitmap.eraseColor(getResources().getColor(R.color.color_white));

        Canvas canvas2 = new Canvas(mCopyBitmap);
        int margin = 70;
        canvas2.drawBitmap(mTitleBitmap, margin, topLayoutHeight / 6f, null);
        Paint paint2 = new Paint(); // 建立画笔
        paint2.setStrokeWidth(3);
        paint2.setColor(getResources().getColor(R.color.color_black));
        paint2.setTextSize(30); // 设置字体大小
        paint2.setAntiAlias(true); // 采用抗锯齿
        paint2.setStyle(Paint.Style.FILL); // 设置画笔为实心
        canvas2.drawText("To be an artist.", margin, mTitleBitmap.getHeight() * 2 + topLayoutHeight / 6f, paint2);
        canvas2.drawBitmap(mLeftBitmap,0,topLayoutHeight,null);
        BitmapUtil.recycleBitmap(mLeftBitmap);
        BitmapUtil.recycleBitmap(mTitleBitmap);


        Bitmap mSignBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.img_logo_share);

        // The picture is rebuilt from every recorded pixel, regardless of how far the animation
        // has gone. With the gray layer hidden, unpainted cells come out white. The other branch
        // keeps the gray image under the painted pixels.
        if (!isBackground) {
            Bitmap mBitmap2 = Bitmap.createBitmap(mCopyAlphaBitmap.getWidth(), mCopyAlphaBitmap.getHeight(), mBitmap.getConfig());
            for (int m = 0; m < mDatas.size(); m++) {
                DrawIngData drawingData = mDatas.get(m);
                if (drawingData.x < mBitmap2.getWidth() && drawingData.y < mBitmap2.getHeight()) {
                    mBitmap2.setPixel(drawingData.x, drawingData.y, (int) drawingData.getColor());
                }
            }
            Bitmap alphaBitmap;
            // Only this branch checks for a recycled gray layer and returns null.
            if (!mCopyAlphaBitmap.isRecycled()) {
                alphaBitmap = mCopyAlphaBitmap.copy(mCopyAlphaBitmap.getConfig(), true);

            } else {
                return null;
            }
            Canvas c = new Canvas(alphaBitmap);
            c.drawColor(Color.WHITE);
            c.drawBitmap(mBitmap2, 0, 0, null);
            mBitmap2.recycle();
            // Fits the picture in the 500x500 box by the smaller ratio. Example: 100x50 gives dw 5
            // and dh 10, so the scale is 5 and the output is 500x250. mBitmap has the gray layer's
            // size, so either size can be used.
            float dw = VIDEO_WIDTH / ((float) mBitmap.getWidth());
            float dh = VIDEO_WIDTH / ((float) mBitmap.getHeight());
            float scale = dw;
            if (dw > dh) {
                scale = dh;
            }
            // filter=false keeps nearest-neighbour pixels when scaling up.
            Bitmap mBitmap3 = Bitmap.createScaledBitmap(alphaBitmap, (int) (mBitmap.getWidth() * scale), (int) (mBitmap.getHeight() * scale), false);
            alphaBitmap.recycle();
            Bitmap mBitmap4 = mergeBitmap(mCopyBitmap, mBitmap3, false, true, topLayoutHeight);
            BitmapUtil.recycleBitmap(mBitmap3);
            BitmapUtil.recycleBitmap(mCopyBitmap);
            mergeBitmap = addLogoAndText(mBitmap4, mSignBitmap, paint, name,topLayoutHeight);
            BitmapUtil.recycleBitmap(mSignBitmap);
            // Only a hint to the runtime after several large bitmaps are released.
            System.gc();
        } else {
            Bitmap mBitmap2 = Bitmap.createBitmap(mCopyAlphaBitmap.getWidth(), mCopyAlphaBitmap.getHeight(), mCopyAlphaBitmap.getConfig());
            for (int m = 0; m < mDatas.size(); m++) {
                DrawIngData drawingData = mDatas.get(m);
                if (drawingData.x < mBitmap2.getWidth() && drawingData.y < mBitmap2.getHeight()) {
                    mBitmap2.setPixel(drawingData.x, drawingData.y, (int) drawingData.getColor());
                }
            }
            Bitmap alphaBitmap = mCopyAlphaBitmap.copy(mBitmap2.getConfig(), true);
            Canvas c = new Canvas(alphaBitmap);
            c.drawBitmap(mBitmap2, 0, 0, null);
            mBitmap2.recycle();

            float dw = VIDEO_WIDTH / ((float) mBitmap.getWidth());
            float dh = VIDEO_WIDTH / ((float) mBitmap.getHeight());
            float scale = dw;
            if (dw > dh) {
                scale = dh;
            }
            Bitmap mBitmap3 = Bitmap.createScaledBitmap(alphaBitmap, (int) (mBitmap.getWidth() * scale), (int) (mBitmap.getHeight() * scale), false);
            alphaBitmap.recycle();
            Bitmap mBitmap4 = mergeBitmap(mCopyBitmap, mBitmap3, false, true, topLayoutHeight);
            BitmapUtil.recycleBitmap(mBitmap3);
            BitmapUtil.recycleBitmap(mCopyBitmap);
            mergeBitmap = addLogoAndText(mBitmap4, mSignBitmap, paint, name,topLayoutHeight);
            BitmapUtil.recycleBitmap(mSignBitmap);
            System.gc();
        }
        return mergeBitmap;
    }

    /**
     * The base is copied as RGB_565, so the result has no alpha. Returns null if either input is
     * null or recycled. getBitmap uses the center mode, which centers the overlay in the area
     * below the top band. Example: a 720x1120 base with a band of 120 and a 500x250 overlay gives
     * left 110 and top (1120-120-250)/2+120 = 495.
     */
    private Bitmap mergeBitmap(Bitmap firstBitmap, Bitmap secondBitmap, boolean isBottomRight, boolean isCenterCrop,int topLayoutHeight) {
        if (firstBitmap == null || firstBitmap.isRecycled() || secondBitmap == null || secondBitmap.isRecycled()) {
            return null;
        }

        Bitmap bitmap = firstBitmap.copy(Bitmap.Config.RGB_565, true);

        Canvas canvas = new Canvas(bitmap);

        if (isBottomRight) {
            int left = firstBitmap.getWidth() - secondBitmap.getWidth();
            int top = firstBitmap.getHeight() - secondBitmap.getHeight();
            canvas.drawBitmap(secondBitmap, left, top, null);
        } else if (isCenterCrop) {
            float left = (firstBitmap.getWidth() - secondBitmap.getWidth()) / 2f;
            float top = (firstBitmap.getHeight()-topLayoutHeight - secondBitmap.getHeight()) / 2f+topLayoutHeight;
            canvas.drawBitmap(secondBitmap, left, top, null);

        } else {
            Rect dst = new Rect(0, 0, firstBitmap.getWidth(), firstBitmap.getHeight());
            Rect src = new Rect(0, 0, secondBitmap.getWidth(), secondBitmap.getHeight());
            canvas.drawBitmap(secondBitmap, src, dst, null);
        }
        return bitmap;
    }

    /**
     * Draws onto firstBitmap in place and returns it, or null if either bitmap is null or
     * recycled. leftX is the side margin of a centered 500 box. bottom is the gap under the logo,
     * replaced by 50 when the formula gives 0 or less. Example: a 720x1120 image with a 60 px logo
     * gives leftX 110 and bottom 1120-310-500-240-30 = 40, so the logo's top-left is (550, 1020).
     */
    private Bitmap addLogoAndText(Bitmap firstBitmap, Bitmap secondBitmap, Paint paint, String text,int topLayoutHeight) {
        if (firstBitmap == null || firstBitmap.isRecycled() || secondBitmap == null || secondBitmap.isRecycled()) {
            return null;
        }

        Canvas canvas = new Canvas(firstBitmap);


        int leftX = new Float((firstBitmap.getWidth() - VIDEO_WIDTH) / 2f).intValue();

        int bottom = firstBitmap.getHeight() - new Float((firstBitmap.getHeight() - VIDEO_WIDTH) / 2f).intValue() - VIDEO_WIDTH - secondBitmap.getHeight() * 4 - 30;
        Logutils.e("bottom=" + bottom);
        if (bottom <= 0) {
            bottom = 50;
        }

        int topLeftX0 = firstBitmap.getWidth() - secondBitmap.getWidth() - leftX;
        int topLeftY0 = firstBitmap.getHeight() - secondBitmap.getHeight() - bottom;
        canvas.drawBitmap(secondBitmap, topLeftX0, topLeftY0, null);


        int width0 = new Float(paint.measureText(text)).intValue();
        // The text box sits left of the logo with a 10 px gap, its bottom 5 px above the logo's
        // bottom.
        int topLeftX = firstBitmap.getWidth() - width0 - secondBitmap.getWidth() - 10 - leftX;
        int topLeftY = firstBitmap.getHeight() - secondBitmap.getHeight() - 5 - bottom;

        int rightBottomX = firstBitmap.getWidth() - secondBitmap.getWidth() - 10 - leftX;
        int rightBottomY = firstBitmap.getHeight() - 5 - bottom;
        Rect r = new Rect(topLeftX, topLeftY, rightBottomX, rightBottomY);

        Paint paint2 = new Paint();
        // The rectangle is fully transparent, so drawing it leaves no visible mark.
        paint2.setColor(Color.TRANSPARENT);

        paint2.setAntiAlias(true);
        canvas.drawRect(r, paint2);

        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();
        // Baseline that centers the text vertically in r; horizontal centering comes from the
        // CENTER alignment set in getBitmap.
        int start = (r.bottom + r.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas.drawText(text, r.centerX(), start, paint);


        return firstBitmap;
    }

    /**
     * Fills a same-sized bitmap with color and draws the original over it. The same paint is used
     * for both, so the color's alpha also fades the original.
     */
    public Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        Paint paint = new Paint();
        paint.setColor(color);

        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(), orginBitmap.getHeight(), orginBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(), paint);
        canvas.drawBitmap(orginBitmap, 0, 0, paint);

        return bitmap;
    }


    /**
     * 返回播放状态
     * @return
     */
    public boolean getVideoStatus() {
        return isPlay;
    }

    /**
     * Stops the replay loop; count and the progress bitmap are left as they are.
     */
    public void reset() {
        if(mHandler!=null){
            mHandler.removeCallbacksAndMessages(null);
        }
        isPlay = false;
    }

    DrawFilter previousDrawFilter;
    PaintFlagsDrawFilter smoothDrawFilter;
    @Override
    protected void onDraw(Canvas canvas) {
        previousDrawFilter = canvas.getDrawFilter();
        canvas.save();
        canvas.setDrawFilter(smoothDrawFilter);
        if (null != mBitmap) {
            if (isBackground && mCopyAlphaBitmap != null) {
                canvas.drawBitmap(mCopyAlphaBitmap, mMatrix, mAlphaPaint);
            }
            if (isForeground && mCopyBitmap != null) {
                canvas.drawBitmap(mCopyBitmap, mMatrix, mPaint);
            }
            canvas.drawBitmap(mBitmap, mMatrix, mPaint);
        }
        canvas.restore();
        canvas.setDrawFilter(previousDrawFilter);
        super.onDraw(canvas);
    }


    /**
     * 设置是否让灰度图层可视
     * @param isBackground
     */
    public void setBackground(boolean isBackground) {
        // Besides visibility, this flag selects which branch getBitmap uses to build the shared
        // picture.
        this.isBackground = isBackground;
        invalidate();
    }

    /**
     * 设置是否让彩图图层可视
     * @param isForeground
     */
    public void setForeground(boolean isForeground) {
        this.isForeground = isForeground;
        invalidate();
    }
}
