/*
 * Replays a pixel-colouring session as an MP4 file. The points from setDrawingList are painted one
 * at a time onto a working bitmap prepared by setBitmap/setUnDelay. makeVideo then encodes
 * composed frames through VideoCreator on a background executor, and mergeMusic mixes a bundled
 * track into the final file with EpEditor. Progress is posted through the static handler, while
 * start and finish go straight to the listener on whichever thread reaches them. The frame
 * counters, the isGettingVideo flag and the mutating mBitmap are shared state across one run, so
 * setBitmap and setDrawingList must precede makeVideo, and onDestory releases everything only when
 * no run is active.
 */
package elmefen.pixelly.util;

import VideoHandle.EpEditor;
import VideoHandle.OnEditorListener;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.core.model.DrawIngData;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 合成视频
 */
public class VideoMaker {
    /**
     * Created with no looper argument, so it binds to the looper of the thread that first
     * initialises this class; being static, it is shared by every instance.
     */
    private static final InteralHandler MHANDLER = new InteralHandler();
    /**
     * Points in drawing order; index i of the frame loop paints element i, so the order here is
     * the order in which pixels appear in the video.
     */
    private List<DrawIngData> mVideoDotList = new ArrayList<>();
    private final Object mObject = new Object();
    /**
     * Set while a video is being produced; makeVideo refuses a second request and onDestory skips
     * its cleanup while it is true.
     */
    private boolean isGettingVideo = false;
    private Context mContext;
    /**
     * Side length in pixels of the square the artwork is scaled to fit, also used for logo sizing,
     * the share-image crop and text placement.
     */
    private int mWidth;
    private int mCompress;
    /**
     * When true, painting starts on a blank white copy sized like the original; when false, points
     * are painted straight into the caller's bitmap.
     */
    private boolean isUnDelay;
    private Matrix mMatrix;
    private String bitmapName = "saveimage";
    /**
     * Colour lookup keyed by StringUtil.stringToXY(x, y); a missing key or a value of 0 leaves
     * that pixel unpainted.
     */
    private HashMap<String, Long> mSaveHas = new HashMap<>();
    /**
     * Working canvas that accumulates painted points across frames; every composed frame snapshots
     * its current state.
     */
    private Bitmap mBitmap;
    private Paint mPaint;
    private OnFinishListener mListener;
    private Bitmap mOriginBitmap;
    private Activity mActivity;
    /**
     * Composed image at the last drawn point; the static tail frames reuse it, and the fade phase
     * works on a copy of it.
     */
    private Bitmap mLastFrameBitmap;
    /**
     * Background layer over which the working bitmap is stretched in getMergeImage.
     */
    private Bitmap mCopyAlphaBitmap;
    private String userName;

    /**
     * The context must be an Activity because it is cast without a check; its application context
     * is kept for resources, assets and the database.
     */
    public VideoMaker(Context mContext, OnFinishListener listener, String name) {
        this.mWidth = 500;
        this.mCompress = 100;
        this.isUnDelay = true;
        this.mMatrix = new Matrix();
        this.mPaint = new Paint();
        this.mActivity = (Activity) mContext;
        // The field has not yet been assigned inside the constructor, so this test always passes
        // and the application context is stored.
        if(this.mContext == null) {
            this.mContext = mContext.getApplicationContext();
        }
        this.mListener = listener;
        if(!TextUtils.isEmpty(name)) {
            bitmapName = name;
        }
        Logutils.e("SDK_INT=" + Build.VERSION.SDK_INT);

    }

    /**
     * Before setBitmap this only records the flag; afterwards it rebuilds mBitmap, always as
     * RGB_565 here, unlike setBitmap, which picks ARGB_8888 above API 21.
     */
    public void setUnDelay(boolean undelay) {
        isUnDelay = undelay;
        if (mOriginBitmap == null) {
            return;
        }
        if (isUnDelay) {
            mBitmap = Bitmap.createBitmap(mOriginBitmap.getWidth(), mOriginBitmap.getHeight(), Bitmap.Config.RGB_565);
        } else {
            mBitmap = mOriginBitmap;
        }
        if (isUnDelay) {
            mBitmap.eraseColor(Color.WHITE);
        }
    }

    /**
     * A null list is ignored and the previous points are kept; the map is stored by reference, so
     * onDestory clearing it also empties the caller's map.
     */
    public void setDrawingList(List<DrawIngData> dotList, HashMap<String, Long> hashMap) {
        if(dotList == null) {
            return;
        }
        mVideoDotList.clear();
        mVideoDotList.addAll(dotList);
        mSaveHas = hashMap;
    }

    /**
     * Must run before makeVideo, since the background task reads mBitmap's size; with isUnDelay
     * the working bitmap starts as solid white.
     */
    public void setBitmap(Bitmap bitmap,Bitmap copybitmap) {
        mOriginBitmap = bitmap;
        if (isUnDelay) {
            mBitmap = Bitmap.createBitmap(mOriginBitmap.getWidth(), mOriginBitmap.getHeight(), Build.VERSION.SDK_INT<=21? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888);
        } else {
            mBitmap = mOriginBitmap;
        }
        if (isUnDelay) {
            mBitmap.eraseColor(Color.WHITE);
        }
        this.mCopyAlphaBitmap = copybitmap;
    }

    public void makeVideo(String name) {
        this.userName = name;
        makeVideo();
    }

    /**
     * Shows a toast and returns if a run is already in progress; otherwise the heavy work runs on
     * the shared executor so the caller's thread is not blocked.
     */
    public void makeVideo() {
        synchronized (mObject) {
            if (isGettingVideo) {
                Toast.makeText(mContext, "video is saving", Toast.LENGTH_LONG).show();
                return;
            }
        }
        isGettingVideo = true;
        // Below API 18 the run ends at once as a failure, without touching storage.
        if (Build.VERSION.SDK_INT < 18) {
            whenMakeVideoFinish(false);
            Logutils.e("版本太低");
            return;
        }
        //子线程进行
        Cache.getInstance().executorService.execute(new Runnable() {
            @Override
            public void run() {
                Logutils.e("数据size=" + mVideoDotList.size());
                boolean sdCardExist = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());   //判断sd卡是否存在
                if (!sdCardExist) {
                    whenMakeVideoFinish(false);
                    Logutils.e("SD卡未挂载，结束");
                    return;
                }
                //看看有没有，存在就不生成了
                String path = Environment.getExternalStorageDirectory() + "/saveimagevideo/" + bitmapName + ".mp4";
                File file = new File(path);
                // An existing non-empty final file is reused unless the database marks this name
                // as needing a new video; updateVideoMake in whenMakeVideoFinish sets that mark.
                if(!DbManager.getInstance(mContext).isNeedMakeVideo(bitmapName) && file.exists() && file.length()!=0){
                    Logutils.e("不用重新生成视频");
                    whenMakeVideoFinish(true);
                    return;
                }

                mListener.onVideoMakeStart();
                int width = mBitmap.getWidth();
                int height = mBitmap.getHeight();
                Logutils.e("width=" + width + "，height=" + height + "，mWidth=" + mWidth);

                // The smaller ratio is chosen so the longer side fits mWidth: a 100x50 image with
                // mWidth 500 gives ratios 5 and 10, picks 5, and scales to 500x250.
                float scalewidth = (float) mWidth / width;
                float scaleheight = (float) mWidth / height;
                float max;
                if(scalewidth<=scaleheight) {
                    max = scalewidth;
                }else {
                    max = scaleheight;
                }
                float without = width/max;
                float total = height/max;

                Matrix matrix = new Matrix();
                matrix.preScale(max, max);
                int dotSize = mVideoDotList.size();
                writeImage(dotSize, width, height, matrix,without,total);
            }
        });
    }

    /**
     * Builds a frame timeline of painted points, a static hold and a share-image fade, then writes
     * it to a temporary file. Each frame is composed centred on a background with logo and name.
     * The temporary file is then handed to mergeMusic. An empty point list ends the run as a
     * failure.
     */
    private void writeImage(int dotSize, int width, int height, Matrix matrix,float without,float total) {
        if (dotSize == 0) {
            whenMakeVideoFinish(false);
            return;
        }
        boolean hasDrawDot = dotSize>0? true : false;
        // At 51 points per second, 357 points or fewer count as a short video and are padded
        // toward 306 frames; more are padded toward 612. For example, 200 points give 3.92 s, a
        // short video, with 106 padding frames.
        float duartionTime = dotSize*1.0f/51; //正常的视频时长
        //分长-短视频 统计视频拉长时间
        int longOrShortVideoTime;  //视频要拉长的总时间
        if (duartionTime <= 7) { //短视频
            final int defaultTime = 306;
            if(dotSize>=defaultTime) {
                longOrShortVideoTime = 0;
            }else {
                longOrShortVideoTime = defaultTime - dotSize;
            }
        }else {
            final int defaultTime = 612;
            if(dotSize>=defaultTime) {
                longOrShortVideoTime = 0;
            }else {
                longOrShortVideoTime = defaultTime - dotSize;
            }
        }
        Logutils.e("视频拉长时间="+longOrShortVideoTime + "，视频正常需要时长="+duartionTime);
        // Frames are the points plus padding plus a 60-frame hold plus 150 fade frames: 200 points
        // give 200+106+60+150 = 516, and 1000 points (no padding) give 1210.
        int totalCount = 0;
        if(hasDrawDot) {
            totalCount = dotSize + longOrShortVideoTime + 60 + 150;
        }else {
            totalCount = dotSize + 150;
        }
        totalCounter = totalCount;
        Logutils.e("总图片=" +totalCount);
        boolean isLongVideo = duartionTime > 7;
        Bitmap logoImg = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.img_logo_share);
        int logoW = logoImg.getWidth();
        int logoH = logoImg.getHeight();
        float logoWidth = ((float) mWidth / 7) / logoW;
        float logoHeight = ((float) mWidth / 15) / logoH;
        Matrix logoMatrix = new Matrix();
        logoMatrix.preScale(logoWidth, logoHeight);

        Logutils.e("写入结束帧");
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize=1;
        options.inPreferredConfig= Bitmap.Config.RGB_565;
        Bitmap shareBg = null;
        Bitmap shareImg = null;
        Bitmap whiteBitmap = null;
        InputStream bgStream = null;
        InputStream imgStream = null;
        InputStream whiteStream = null;
        try {
            bgStream = mContext.getAssets().open("encrypt_images/share_bg.png");
            shareBg = BitmapFactory.decodeStream(bgStream, null, options);
            imgStream = mContext.getAssets().open("encrypt_images/img_share_bg.png");
            shareImg = BitmapFactory.decodeStream(imgStream, null, options);
            whiteStream = mContext.getAssets().open("encrypt_images/white_bg.png");
            whiteBitmap = BitmapFactory.decodeStream(whiteStream, null, options);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MenuUtil.closeQuietly(bgStream);
            MenuUtil.closeQuietly(imgStream);
            MenuUtil.closeQuietly(whiteStream);
        }
        // Each frame's background is the share image painted over white; its size becomes the
        // video size passed to VideoCreator.
        Bitmap test = Bitmap.createBitmap(shareBg.getWidth(),shareBg.getHeight(), Bitmap.Config.ARGB_8888);
        test.eraseColor(mContext.getResources().getColor(R.color.color_white));
        Canvas canvas = new Canvas(test);
        canvas.drawBitmap(shareBg,0,0,null);
        BitmapUtil.recycleBitmap(shareBg);
        Paint paint2 = new Paint();
        Bitmap shareScanBitmap = null;
        boolean isFifthPartVideo = false;
        if (shareImg != null && !shareImg.isRecycled()) {
            isFifthPartVideo = true;
            Logutils.e("finishBg.getWidth()=" + shareImg.getWidth() + "，mWidth=" + mWidth);
            // Crops an mWidth square from the centre of the share image, for example startX 110
            // for a 720-wide image; createBitmap requires the crop to fit, so the image must be at
            // least mWidth in each dimension.
            int startX = new Float(Math.abs(shareImg.getWidth() - mWidth) / 2d).intValue(); // 开始截取点的X坐标
            int startY = new Float(Math.abs(shareImg.getHeight() - mWidth) / 2d).intValue(); // 开始截取点的Y坐标
            shareScanBitmap = Bitmap.createBitmap(shareImg, startX, startY, mWidth, mWidth);
        }

        CommonUtil.createFileDec(Environment.getExternalStorageDirectory() + "/Inpixsaveimagevideo/","");
        String name = Environment.getExternalStorageDirectory() + "/Inpixsaveimagevideo/" + bitmapName + "_bak.mp4";

        File file = new File(name);
        // Encodes into a temporary _bak file in a separate folder; only mergeMusic writes the
        // final path checked by makeVideo.
        VideoCreator msgVideoCreator = VideoCreator.initCreator(file,test.getWidth(), test.getHeight());
        // Per-run counters are reset here so a second run on the same instance starts its frame
        // skipping and progress from scratch.
        skipValue = 1;
        counter = 1;
        encodeCounter = 0;

        String showName = "";
        if(!TextUtils.isEmpty(userName)) {
            showName = userName;
        }

        Paint textPaint = new Paint();
        textPaint.setStrokeWidth(3);
        textPaint.setColor(mContext.getResources().getColor(R.color.color_black));
        textPaint.setTextSize(30f);
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setTextAlign(Paint.Align.CENTER);

        Bitmap lastBitmap = null;
        Canvas lastCvs = null;

        int respondCount = 0;
        // Three phases follow by index: painting points, then a static hold of 60 plus padding
        // frames, then up to 150 fade frames. Only iterations that set one of the phase flags
        // write a frame.
        for(int i=0 ; i<totalCount ; i++) { //遍历每一帧
            Bitmap copyWhiteBitmap = null;
            boolean isFifthVideo = false;
            boolean isSecondVideo = false;
            boolean isThirdVideo = false;
            if(hasDrawDot && i<dotSize) { //逐点绘制
                DrawIngData data = mVideoDotList.get(i);
                Long value = mSaveHas.get(StringUtil.stringToXY(data.x,data.y));
                // Points outside the working bitmap are skipped, since setPixel would throw for
                // them.
                if(data.x<width && data.y<height){
                    if(value!=null) {
                        int color = new Long(value).intValue();
                        if(color!=0) {
                            mBitmap.setPixel(data.x, data.y, color); //color==0 为透明点，不必绘制
                        }
                    }
                }
                // Returns 1 when padding exists or within the first 256 points, so every such
                // point gets a frame; beyond that it returns a growing threshold that thins out
                // frames.
                float counterNum = getCountValue(i, dotSize, isLongVideo,longOrShortVideoTime>0? true : false);
                // The final point always rebuilds mLastFrameBitmap but writes no frame in this
                // iteration; the hold phase then shows that image.
                if(i==dotSize-1) { //确定最后一帧图
                    mLastFrameBitmap = getMergeImage(logoImg,whiteBitmap,width,height,matrix,logoW,logoH,logoMatrix);
                    isSecondVideo = false;
                }else if(i%new Float(counterNum).intValue()==0) {
                    isSecondVideo = true;
                    if(i>255) {
                        counter +=1;
                    }
                    copyWhiteBitmap = getMergeImage(logoImg,whiteBitmap,width,height,matrix,logoW,logoH,logoMatrix);
                }
            }else if(hasDrawDot && i>=dotSize && i<dotSize+60+longOrShortVideoTime) { //静态的最后一帧图
                // The hold phase always runs at least 60 iterations before the fade, so this copy
                // and lastCvs exist by the time the fade draws on them; the copy keeps
                // mLastFrameBitmap unchanged for the hold frames.
                if (lastCvs == null) {
                    BitmapFactory.Options ops = new BitmapFactory.Options();
                    ops.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap tempBitmap = mLastFrameBitmap.copy(mLastFrameBitmap.getConfig(), true);
                    lastBitmap = tempBitmap;
                    lastCvs = new Canvas(lastBitmap);
                }
                isThirdVideo = true;
            }else if(i>=dotSize+60+longOrShortVideoTime && i<dotSize+210+longOrShortVideoTime && isFifthPartVideo) { //分享图渐显
                // Alpha ramps over the first 40 fade frames, for example 10/40 × 255 = 63, then
                // stays at 255.
                respondCount += 1;
                if (respondCount<=40) {
                    paint2.setAlpha(new Float(respondCount / (40 * 1.0f) * 255).intValue());
                } else {
                    paint2.setAlpha(255);
                }
                isFifthVideo = true;
                // The share crop is drawn onto the same copy each frame, so layers stack and
                // visible opacity rises faster than the alpha ramp.
                lastCvs.drawBitmap(shareScanBitmap, 0, 0, paint2);
            }
            Bitmap tmpBitmap = null;
            // Every written frame clears the video canvas to white, centres the content on the
            // background copy, adds logo and name, and unlocks the canvas to submit it.
            if(isThirdVideo) {
                Canvas videoCanvas = msgVideoCreator.lockCancas();
                videoCanvas.drawColor(Color.WHITE);
                tmpBitmap = mergeBitmap(test,mLastFrameBitmap,false,true);
                // addLogoAndText draws into and returns the same bitmap as tmpBitmap, so recycling
                // tmpBitmap after the frame releases it.
                Bitmap finalImage = addLogoAndText(tmpBitmap,logoImg,textPaint,showName);
                videoCanvas.drawBitmap(finalImage,mMatrix, mPaint);
                msgVideoCreator.unLockCanvas(videoCanvas);
            }else if(isFifthVideo) {
                Canvas videoCanvas = msgVideoCreator.lockCancas();
                videoCanvas.drawColor(Color.WHITE);
                tmpBitmap = mergeBitmap(test,lastBitmap,false,true);
                Bitmap finalImage = addLogoAndText(tmpBitmap,logoImg,textPaint,showName);
                videoCanvas.drawBitmap(finalImage,mMatrix, mPaint);
                msgVideoCreator.unLockCanvas(videoCanvas);
            }else if(isSecondVideo && copyWhiteBitmap!=null && !copyWhiteBitmap.isRecycled()) {
                Canvas videoCanvas = msgVideoCreator.lockCancas();
                videoCanvas.drawColor(Color.WHITE);
                tmpBitmap = mergeBitmap(test,copyWhiteBitmap,false,true);
                Bitmap finalImage = addLogoAndText(tmpBitmap,logoImg,textPaint,showName);
                videoCanvas.drawBitmap(finalImage,mMatrix, mPaint);
                msgVideoCreator.unLockCanvas(videoCanvas);
            }
            // Counted on every iteration, even ones that write no frame, so progress reaches 100
            // at the end: 258 of 516 reports 50.
            encodeCounter++;
            float factor = (float)encodeCounter/(totalCounter*1.0f);
            int factorEd = new Float(factor*100).intValue();
            MHANDLER.post(new Runnable() {
                @Override
                public void run() {
                    mListener.onProgressIn(factorEd);
                }
            });
            BitmapUtil.recycleBitmap(tmpBitmap);
            BitmapUtil.recycleBitmap(copyWhiteBitmap);
        }
        BitmapUtil.recycleBitmap(test);
        BitmapUtil.recycleBitmap(lastBitmap);
        BitmapUtil.recycleBitmap(shareScanBitmap);
        BitmapUtil.recycleBitmap(shareImg);
        BitmapUtil.recycleBitmap(logoImg);
        BitmapUtil.recycleBitmap(whiteBitmap);
        BitmapUtil.recycleBitmap(mLastFrameBitmap);

        Logutils.e("视频生成success !");
        if (msgVideoCreator != null) {
            msgVideoCreator.release();
        }
        // The encoder is released before mixing so the temporary file is complete when EpEditor
        // reads it.
        mergeMusic(file.getAbsolutePath(),isLongVideo);
    }

    /**
     * Mixes the long or short track into the temporary video to produce the final file, then
     * deletes the temporary one.
     */
    private void mergeMusic(String path,boolean isLong) {
        String musicPath = "";
        musicPath = isLong ? App.getContext().getFilesDir()+"/longvideomusic.mp3" : App.getContext().getFilesDir() + "/shortvideomc.mp3";
        // The track is copied from raw resources into app files on first use and reused
        // afterwards.
        if(!new File(musicPath).exists()){
            CommonUtil.copyRaw2Sd(App.getContext(), isLong ? R.raw.longvideomc : R.raw.shortvideomc, musicPath);
        }
        String outPath = Environment.getExternalStorageDirectory() + "/saveimagevideo/" + bitmapName + ".mp4";

        CommonUtil.createFile(Environment.getExternalStorageDirectory() + "/saveimagevideo/",outPath);
        try {
            // Both callbacks report success: if mixing fails the silent video is copied to the
            // final path instead, so a video is still saved.
            EpEditor.music(path, musicPath, outPath, 0.5f,0.5f, new OnEditorListener() {
                @Override
                public void onSuccess() {
                    Logutils.e("EpEditor onSuccess");
                    CommonUtil.deleteFile(path);
                    updateFileSystem(outPath);
                    whenMakeVideoFinish(true);
                }

                @Override
                public void onFailure() {
                    Logutils.e("EpEditor onFailure");
                    //音乐文件可能问题，只拷贝视频
                    MenuUtil.copySdcardFile(path, outPath);
                    CommonUtil.deleteFile(path);
                    updateFileSystem(outPath);
                    whenMakeVideoFinish(true);
                }

                @Override
                public void onProgress(float v) {
                    Logutils.e("EpEditor progress=" +v);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stretches the working bitmap over a copy of the background layer, scales it by the fit
     * matrix, and centres it on the white bitmap; intermediates are recycled, and the caller owns
     * the result.
     */
    private Bitmap getMergeImage(Bitmap logoImg,Bitmap whiteBitmap,int width,int height,Matrix matrix,int logoW,int logoH,Matrix logoMatrix ) {
        Bitmap mTmpBitmap = mergeBitmap(mCopyAlphaBitmap,mBitmap,false,false);
        Bitmap originBitmap = Bitmap.createBitmap(mTmpBitmap,0,0,width,height,matrix,false);
        BitmapUtil.recycleBitmap(mTmpBitmap);
        Bitmap copyWhiteBitmap = mergeBitmap(whiteBitmap,originBitmap,false,true);
        BitmapUtil.recycleBitmap(originBitmap);
        return copyWhiteBitmap;
    }

    private int encodeCounter = 0;
    private int totalCounter = 0;
    private float skipValue = 1;
    private int counter = 1;
    /**
     * Past point 255, skipValue spreads the rest over 357 (long) or 102 (short) frames. For 1000
     * points, skipValue = 745/357 ≈ 2.087, so thresholds 257, 259, 261 and onward advance by about
     * 2 points per frame.
     */
    private float getCountValue(int current,int total,boolean isLong,boolean isAccelerate) {
        if(isAccelerate){ //加速
            return 1;
        }
        if(isLong) { //长视频处理
            if(current<=255) {
                return 1;
            }else {
                final int longvideoTime = 357;
                skipValue = (total-255)/ (longvideoTime * 1.0f);
                Logutils.e("000 skipValue="+ skipValue +"，counter=" + counter);
                return 255+skipValue*counter;
            }
        }else {
            if(current<=255) {
                return 1;
            }
            final int shortvideoTime = 102;
            skipValue = (total-255)/ (shortvideoTime * 1.0f);
            Logutils.e("111 skipValue="+ skipValue +"，counter=" + counter);
            return 255+skipValue*counter;
        }
    }

    /**
     * Returns a new mutable RGB_565 copy of bitmap1 with bitmap2 drawn bottom-right, centred, or
     * stretched to fill; either input null or recycled yields null.
     */
    private Bitmap mergeBitmap(Bitmap bitmap1,Bitmap bitmap2,boolean isBottom,boolean isMiddle){
        if(bitmap1 == null || bitmap1.isRecycled() || bitmap2 == null || bitmap2.isRecycled()) {
            return null;
        }

        Bitmap tmpBitmap = bitmap1;

        Bitmap result = tmpBitmap.copy(Bitmap.Config.RGB_565,true);
        Canvas canvas = new Canvas(result);
        if (isBottom) { //右下角
            canvas.drawBitmap(bitmap2,tmpBitmap.getWidth()-bitmap2.getWidth(),tmpBitmap.getHeight()-bitmap2.getHeight(),null);
        }else {
            if(isMiddle) {
                canvas.drawBitmap(bitmap2,(tmpBitmap.getWidth()-bitmap2.getWidth())/2f,(tmpBitmap.getHeight()-bitmap2.getHeight())/2f,null);
            }else {
                //拉伸铺满
                Rect rect = new Rect(0, 0, tmpBitmap.getWidth(), tmpBitmap.getHeight());
                Rect tmpRect = new Rect(0, 0, bitmap2.getWidth(), bitmap2.getHeight());
                canvas.drawBitmap(bitmap2, tmpRect, rect, null);
            }
        }
        return result;
    }

    /**
     * 在图片右下方绘制logo和用户名
     */
    private Bitmap addLogoAndText(Bitmap originBitmap,Bitmap logoBitmap,Paint textPaint,String showName) {
        if (originBitmap == null || originBitmap.isRecycled() || logoBitmap == null || logoBitmap.isRecycled()) {
            return null;
        }

        Bitmap resultBitmap = originBitmap;
        // leftPadding is the side margin of a centred mWidth square; with a 720x1280 frame, mWidth
        // 500 and a 40-px logo it is 110, and the bottom offset is 1280−390−500−80−30 = 280.
        int leftPadding = new Float((resultBitmap.getWidth()-mWidth)/2f).intValue();
        int buttomPadding = resultBitmap.getHeight() - new Float((resultBitmap.getHeight()-mWidth)/2f).intValue()-mWidth - 2*logoBitmap.getHeight()-30;
        // A layout that leaves no room below falls back to a fixed 50-pixel offset from the
        // bottom.
        if(buttomPadding<=0){
            buttomPadding = 50;
        }

        Canvas canvas1 = new Canvas(resultBitmap);

        canvas1.drawBitmap(logoBitmap,resultBitmap.getWidth()-logoBitmap.getWidth() - leftPadding,resultBitmap.getHeight()-logoBitmap.getHeight() - buttomPadding,null); //右下角
        Rect rect = new Rect(resultBitmap.getWidth()-new Float(textPaint.measureText(showName)).intValue() - logoBitmap.getWidth()-10 - leftPadding, resultBitmap.getHeight() - logoBitmap.getHeight()-5 - buttomPadding, resultBitmap.getWidth()-logoBitmap.getWidth()-10 - leftPadding, resultBitmap.getHeight()-5 - buttomPadding);

        Paint bgPaint = new Paint();
        // A fully transparent fill under normal blending leaves the pixels unchanged; the
        // rectangle serves to position the name to the left of the logo, 10 px apart.
        bgPaint.setColor(Color.TRANSPARENT);
        bgPaint.setAntiAlias(true);
        canvas1.drawRect(rect,bgPaint);

        Paint.FontMetricsInt fontMetricsInt  = textPaint.getFontMetricsInt();
        // Centres the text vertically in the rectangle by offsetting the baseline with the font's
        // top and bottom metrics.
        int baseY = (rect.bottom + rect.top - fontMetricsInt.bottom - fontMetricsInt.top) / 2;
        canvas1.drawText(showName,rect.centerX(),baseY, textPaint);

        return resultBitmap;
    }

    /**
     * Does nothing while a video is being made; otherwise it recycles the held bitmaps and clears
     * the lists, and because MHANDLER is static, pending posts from every instance are dropped.
     */
    public void onDestory() {
        if (isGettingVideo) {
            return;
        }
        Logutils.e("onDestory");

        MHANDLER.removeCallbacksAndMessages(null);
        BitmapUtil.recycleBitmap(mLastFrameBitmap);
        BitmapUtil.recycleBitmap(mBitmap);
        BitmapUtil.recycleBitmap(mCopyAlphaBitmap);
        BitmapUtil.recycleBitmap(mOriginBitmap);
        if (mVideoDotList != null) {
            mVideoDotList.clear();
        }
        if (mSaveHas != null) {
            mSaveHas.clear();
        }
    }

    /**
     * Plain handler subclass; it only fixes the looper at construction and adds no message
     * handling.
     */
    static class InteralHandler extends Handler {
        private InteralHandler() {
        }
    }

    private int mFrameFps = 25; //默认帧率

    /**
     * Maps the frame total to a frame rate tier: 516 frames give 25 fps and 1210 give 33; 10000 or
     * more give 60.
     */
    private int getFrameFps() {
        if(totalCounter<=720) {
            return 25;
        }else if(totalCounter<=960){
            return 28;
        }
        else if(totalCounter<=1200){
            return 31;
        }
        else if(totalCounter<=1800){
            return 33;
        }else if(totalCounter<=3600){
            return 36;
        } else if(totalCounter<=7200){
            return 40;
        }else if(totalCounter<10000){
            return 50;
        }else {
            return 60;
        }
    }

    //制作后,如果失败也要关闭
    private void whenMakeVideoFinish(boolean isSuccess){
        // Clears the busy flag first so judgeActivityLifeCircle's call to onDestory can release
        // resources instead of returning early.
        isGettingVideo = false;
        mListener.onVideoMakeFinish(isSuccess);
        // Stores 1 or 0 for this name, which isNeedMakeVideo later consults to decide whether the
        // saved file can be reused.
        DbManager.getInstance(mContext).updateVideoMake(bitmapName ,isSuccess?1:0);
        judgeActivityLifeCircle();
        System.gc();
        System.gc();
        System.gc();
        System.gc();
    }

    /**
     * Broadcasts a media scanner request on the handler's thread so the new video appears in media
     * listings.
     */
    private void updateFileSystem(final String path){
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    Logutils.e("Scan File path="+path);
                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    Uri uri = Uri.fromFile(new File(path));
                    intent.setData(uri);
                    mContext.sendBroadcast(intent);
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    //宿主Activity已结束时释放资源
    private void judgeActivityLifeCircle(){
        // When the host activity is gone or finishing, resources are released and the activity is
        // finished from here.
        if(mActivity == null || mActivity.isFinishing()){
            Logutils.e("宿主Activity已经销毁 mActivity=" + mActivity);
            onDestory();
            try {

                mActivity.finish();
                mActivity = null;
            }catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

}
