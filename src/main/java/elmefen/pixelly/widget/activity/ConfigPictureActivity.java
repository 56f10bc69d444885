/*
 * Loads the image whose file path arrives in the "bitmap" intent extra and lets the user position
 * it under a square crop window. It then snapshots that window from the screen and pixelates it
 * into a grid with a reduced palette, both set by one seek bar. Finally it saves the grid, records
 * it in the database and opens ColorActivity. Bitmap work runs on a single-thread executor and
 * view updates are posted back through MHANDLER. The shared bitmap fields move forward in a fixed
 * order: loaded image, then cropped square, then pixelated result.
 */
package elmefen.pixelly.widget.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.palette.graphics.Palette;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.database.DbManager;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.Cache;
import elmefen.pixelly.util.DensityUtil;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.MenuUtil;
import elmefen.pixelly.util.new_util.BroadcastUtil;
import elmefen.pixelly.view.DragScaleView;
import elmefen.pixelly.view.PixelConfigView;
import elmefen.pixelly.view.PixelateFilter;

import com.synotix.ui.BSActivity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ConfigPictureActivity extends BSActivity implements View.OnClickListener {

    /**
     * Shows the loaded image during the crop step; it is hidden once the crop is taken and the
     * pixelated result is shown.
     */
    private DragScaleView mPicture;

    private FrameLayout mContainer;

    /**
     * The four margin strips frame the square crop window inside the square container; all four
     * and the crop view are hidden when the pixelate step starts.
     */
    private View mTopMargin,mBottomMargin,mLeftMargin,mRightMargin, mCropView;

    /**
     * Displays the pixelated bitmap after cropping, sized to the crop window.
     */
    private PixelConfigView mResultImage;

    private ImageView mBackImage, mRotateImage;

    private Button mCropOk;

    private Button mUseImage;

    private SeekBar mHardSeek;

    /**
     * Every view change made from executor tasks is posted here. It is a no-argument Handler
     * created at class initialisation, so it runs on the looper of the thread that first loads
     * this class.
     */
    public static final InternalHandler MHANDLER = new InternalHandler();

    /**
     * The crop window side is screenWidth - 2 * marginWidth, e.g. a 1080 px screen with 30 dp at
     * density 3 (90 px) gives a 900 px square.
     */
    private int screenWidth = 0,marginWidth = 0;

    private TextView mTitle;

    private TextView mSimpleText;

    /**
     * mResizemap is the decoded file, mOriginBitmap is first the scaled copy under the crop window
     * and later the cropped square, and mPleteBitmap is the latest pixelated output.
     */
    private Bitmap mResizemap,mOriginBitmap, mPleteBitmap;

    /**
     * A single worker runs the load, crop, pixelate and use tasks strictly in submit order, so
     * they never touch the shared bitmap fields at the same time.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    private TextView mHardText;

    private RelativeLayout mHardModify;

    /**
     * Grid cells per side of the pixelated image; the seek bar maps it to 30..100, and 65 matches
     * the bar's midpoint.
     */
    private int mCurrentSize = 65;

    /**
     * Upper bound on palette colours passed to Palette; the seek bar maps it to 8..50, and 29
     * matches the bar's midpoint.
     */
    private int mCurrentColor = 29;

    @Override
    public void initView() {
        mResultImage = (PixelConfigView) findViewById(R.id.result_view);
        mHardModify = (RelativeLayout) findViewById(R.id.hard_modify_layout);
        mUseImage = (Button) findViewById(R.id.use_image);
        mBackImage = (ImageView) findViewById(R.id.back_image);
        mRotateImage = (ImageView) findViewById(R.id.rotate_image);
        mPicture = (DragScaleView) findViewById(R.id.picture_view);
        mContainer = (FrameLayout) findViewById(R.id.container);
        mTopMargin = findViewById(R.id.topmargin);
        mBottomMargin = findViewById(R.id.bottommargin);
        mLeftMargin = findViewById(R.id.leftmargin);
        mRightMargin = findViewById(R.id.rightmargin);
        mCropView = findViewById(R.id.crop_view);
        mCropOk = (Button) findViewById(R.id.crop_ok);
        mHardSeek = (SeekBar) findViewById(R.id.seek_bar_color);
        mTitle = (TextView) findViewById(R.id.title);
        mSimpleText = (TextView) findViewById(R.id.simple_text);
        mHardText = (TextView) findViewById(R.id.hard_text);
        // The container is made a square as wide as the screen, so every later size is derived
        // from screenWidth alone.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        marginWidth = DensityUtil.dp2px(this,30);
        mContainer.setLayoutParams(new LinearLayout.LayoutParams(screenWidth, screenWidth));
        caculateElements();
    }

    /**
     * The top and bottom strips are narrower by two margins so they sit between the left and right
     * strips, which span the full height.
     */
    private void caculateElements() {
        //RESET SIZE
        LayoutParams toplayoutParams = new LayoutParams(screenWidth - 2 * marginWidth,marginWidth);
        toplayoutParams.gravity = Gravity.TOP|Gravity.CENTER_HORIZONTAL;
        mTopMargin.setLayoutParams(toplayoutParams);

        LayoutParams bottomlayoutParams = new LayoutParams(screenWidth - 2 * marginWidth,marginWidth);
        bottomlayoutParams.gravity = Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL;
        mBottomMargin.setLayoutParams(bottomlayoutParams);

        LayoutParams leftlayoutParams = new LayoutParams(marginWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        leftlayoutParams.gravity = Gravity.LEFT;
        mLeftMargin.setLayoutParams(leftlayoutParams);

        LayoutParams rightlayoutParams = new LayoutParams(marginWidth,ViewGroup.LayoutParams.MATCH_PARENT);
        rightlayoutParams.gravity = Gravity.RIGHT;
        mRightMargin.setLayoutParams(rightlayoutParams);

        LayoutParams cropViewParams = new LayoutParams(screenWidth - 2 * marginWidth
                ,screenWidth - 2 * marginWidth);
        cropViewParams.gravity = Gravity.CENTER;
        mCropView.setLayoutParams(cropViewParams);

        LayoutParams resultParams = new LayoutParams(screenWidth - 2 * marginWidth
                ,screenWidth - 2 * marginWidth);
        resultParams.gravity = Gravity.CENTER;
        mResultImage.setLayoutParams(cropViewParams);
        // Tells the drag view the crop square's side so it can work out what lies under the
        // window.
        mPicture.setCropWindowSize(screenWidth - 2 * marginWidth);
    }

    @Override
    public void initData() {
        // The extra holds a file path, not bitmap data, and is decoded in the background by
        // initPictureLayout.
        String path = getIntent().getStringExtra("bitmap");
        initPictureLayout(path);
    }

    private void initPictureLayout(final String path) {
        showDialog();
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    mResizemap = BitmapUtil.resizeBitmap(ConfigPictureActivity.this, path);
                    // Falls back to a plain full-size decode when the resizing helper yields
                    // nothing usable.
                    if(mResizemap == null || mResizemap.isRecycled()){
                        mResizemap = BitmapFactory.decodeFile(path);
                    }
                    int width = mResizemap.getWidth();
                    int height = mResizemap.getHeight();

                    int realwidth = screenWidth - 2 * marginWidth;
                    int realHeight = screenWidth - 2 * marginWidth;

                    Logutils.e("origin height="+height+"，width="+width);

                    // Each side is raised to at least the crop side independently, so the image
                    // can always cover the window; e.g. 600x1200 with a 900 px window becomes
                    // 900x1200, and larger sides are kept.
                    if (height <= realHeight) {
                        height = realHeight;
                    }

                    if (width <= realwidth) {
                        width = realwidth;
                    }
                    // Filtering is off, so scaling uses nearest-neighbour sampling.
                    mOriginBitmap = Bitmap.createScaledBitmap(mResizemap,width,height,false);

                    // Display is posted to the main thread; mOriginBitmap is already assigned
                    // here, which the posted task relies on.
                    initImageShow();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Reached after success or a swallowed exception, so the dialog is always closed.
                dismissProgressDialog();
            }
        });
    }

    /**
     * Called on the main thread from onClick. It captures the whole window now, then crops and
     * saves in the background, so the crop is exactly what the user sees.
     */
    public void saveImage(final Activity activity, final View view) {
        showDialog();
        final View decorview = activity.getWindow().getDecorView();
        Bitmap snapshot = null;
        try {
            decorview.setDrawingCacheEnabled(true);
            decorview.buildDrawingCache();
            Bitmap cache = decorview.getDrawingCache();
            // The drawing cache belongs to the view and is destroyed in finally, so a private copy
            // is kept for the worker thread.
            snapshot = cache.copy(Bitmap.Config.ARGB_8888, false);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            decorview.destroyDrawingCache();
        }
        final Bitmap windowBitmap = snapshot;
        final int[] location = new int[2];
        // The crop view's screen position is read here, on the main thread, before the worker uses
        // it.
        view.getLocationOnScreen(location);
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bmp = null;
                try {
                    bmp = windowBitmap;
                    Rect frame = new Rect();
                    activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
                    int scalePix = DensityUtil.dp2px(ConfigPictureActivity.this, 1);
                    // Takes the crop view's area inset by one dp at the top-left and shortened by
                    // one dp; e.g. a 900 px view at (90, 300) at density 3 yields a 897x897 region
                    // from (93, 303).
                    Bitmap targetBitmap = Bitmap.createBitmap(bmp,location[0] + scalePix,location[1] + scalePix,
                            view.getWidth() - scalePix,view.getHeight() - scalePix);
                    BitmapUtil.recycleBitmap(bmp);
                    String bitmapPath = App.getContext().getFilesDir() + "/.inpixcscngfimages/" + System.currentTimeMillis() + ".png";
                    // The old image is recycled on the main thread only after mPicture is hidden,
                    // so the view never draws a recycled bitmap.
                    final Bitmap shownBitmap = mOriginBitmap;
                    MHANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            mPicture.setVisibility(View.INVISIBLE);
                            BitmapUtil.recycleBitmap(shownBitmap);
                        }
                    });
                    BitmapUtil.recycleBitmap(mResizemap);
                    // From here mOriginBitmap is the cropped square that changeImageX pixelates.
                    mOriginBitmap = targetBitmap;
                    BitmapUtil.bitmap2File(mOriginBitmap, bitmapPath);
                    // On success the dialog stays open until the first pixelation posts its result
                    // and dismisses it.
                    switchToPixel();
                } catch (Exception e) {
                    dismissProgressDialog();
                    e.printStackTrace();
                }
                BitmapUtil.recycleBitmap(mResizemap);
                BitmapUtil.recycleBitmap(bmp);
                System.gc();
                System.gc();
                System.gc();
                System.gc();
            }
        });
    }

    /**
     * Swaps the crop controls for the pixelate controls on the main thread, then sizes the seek
     * bar and starts the first pixelation with the current values.
     */
    private void switchToPixel() {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                mRotateImage.setVisibility(View.INVISIBLE);
                mTopMargin.setVisibility(View.GONE);
                mBottomMargin.setVisibility(View.GONE);
                mLeftMargin.setVisibility(View.GONE);
                mRightMargin.setVisibility(View.GONE);
                mUseImage.setVisibility(View.VISIBLE);
                mCropOk.setVisibility(View.GONE);
                mHardModify.setVisibility(View.VISIBLE);
                mCropView.setVisibility(View.INVISIBLE);
                mResultImage.setVisibility(View.VISIBLE);
                mTitle.setText(R.string.import_xiangsuhua);
                setSeekBarWidth();
                changeImageX();
            }
        });
    }

    private void setSeekBarWidth() {
        Logutils.e("mSimpleText.getWidth()="+mSimpleText.getWidth()+"，mHardText.getWidth()="+mHardText.getWidth());
        // Reads the two labels' current widths, so they must already be laid out; the bar gets the
        // remaining screen width minus 50 dp and sits right of the simple label.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(screenWidth - mSimpleText.getWidth() - mHardText.getWidth()
                - DensityUtil.dp2px(this,50),ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, R.id.simple_text);
        mHardSeek.setLayoutParams(layoutParams);
    }

    private void changeImageX() {
        // Runs on this activity's single-thread executor, so pixelation never overlaps the load,
        // save or use tasks that share the bitmap fields.
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Logutils.e("mCurrentSize="+mCurrentSize+"，originBitmap width="+mOriginBitmap.getWidth());
                    // Integer division floors the block size; e.g. a 897 px crop with 65 cells
                    // gives 13 px blocks, and the image is rescaled to 65 * 13 = 845 px so the
                    // grid divides evenly.
                    int blockSize = mOriginBitmap.getWidth()/mCurrentSize;
                    Logutils.e("blockSize="+blockSize);
                    int width = mCurrentSize*blockSize;
                    Bitmap scalBitmap = Bitmap.createScaledBitmap(mOriginBitmap,width,width,false);
                    // The palette is taken from the rescaled image, so the colours match what is
                    // pixelated.
                    int[] newcolors = colorFromBitmap(mCurrentColor,scalBitmap);
                    // The previous result is kept until the view has switched to the new one, and
                    // is recycled only then.
                    final Bitmap oldPleteBitmap = mPleteBitmap;
                    final Bitmap pleteBitmap = PixelateFilter.changeToPixelate(scalBitmap,blockSize,newcolors);
                    mPleteBitmap = pleteBitmap;
                    BitmapUtil.recycleBitmap(scalBitmap);
                    MHANDLER.post(new Runnable() {
                        @Override
                        public void run() {
                            mPicture.setVisibility(View.INVISIBLE);
                            mResultImage.setImage(pleteBitmap, mResultImage.getWidth());
                            BitmapUtil.recycleBitmap(oldPleteBitmap);
                            dismissDialog();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProgressDialog();
                }
            }
        });
    }

    private int[] colorFromBitmap(int colorCount, Bitmap originBitmap) {
        try {
            // Palette may return fewer swatches than requested, so the array length follows the
            // actual swatch count.
            Palette palette = Palette.generate(originBitmap, colorCount);
            if (palette == null) {
                // A fixed five-colour set is used when no palette is produced or generation
                // throws.
                return new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE};
            } else {
                int[] colors = new int[palette.getSwatches().size()];
                for (int i = 0; i < colors.length; i++) {
                    colors[i] = palette.getSwatches().get(i).getRgb();
                }
                return colors;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return new int[]{Color.RED, Color.GREEN, Color.BLUE, Color.BLACK, Color.WHITE};
        }
    }

    /**
     * Posted because it runs from the loader thread; the drag view fills the square container and
     * shows mOriginBitmap.
     */
    private void initImageShow() {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT
                        , ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER;
                mPicture.setLayoutParams(layoutParams);

                Logutils.e("mOriginBitmap.isrecycled="+mOriginBitmap.isRecycled());

                mPicture.setImageBitmap(mOriginBitmap);
            }
        });
    }

    /**
     * Lets worker-thread code close the dialog by posting the base class's dismissDialog to
     * MHANDLER.
     */
    private void dismissProgressDialog() {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
            }
        });
    }

    @Override
    public void initEvent() {
        mBackImage.setOnClickListener(this);
        mRotateImage.setOnClickListener(this);
        mCropOk.setOnClickListener(this);
        mUseImage.setOnClickListener(this);
        mHardSeek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the values. Progress p maps to ceil(0.42p) + 8 colours
                // and ceil(0.7p) + 30 cells: p = 0 gives 8 and 30, p = 50 gives 29 and 65, p = 100
                // gives 50 and 100.
                if (fromUser) {
                    float percent = progress / (float)100;
                    mCurrentColor = new Double(Math.ceil(42 * percent)).intValue() + 8;
                    mCurrentSize = new Double(Math.ceil(70 * percent)).intValue() + 30;
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Pixelation runs once when the drag ends, not on every progress step.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                Logutils.e("mCurrentColor="+mCurrentColor+"，mCurrentSize="+mCurrentSize);
                changeImageX();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Dispatch compares view identity against the stored fields.
        if (v == mBackImage) {
            finish();
        }else if(v == mRotateImage){
            mPicture.rotateBitmap();
        }else if(v == mCropOk){
            saveImage(this, mCropView);
        }else if(v == mUseImage){
            useImage();
        }
    }

    private void useImage() {
        showDialog();
        // The finish broadcast goes out on the main thread before the background save starts.
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_FINISH_TAKEPHOTO"));
        executorService.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String filename = "Config_"+System.currentTimeMillis();
                    String imgPath = App.getContext().getFilesDir() + "/.inpixcscngfimages/" + filename + ".png";
                    Logutils.e("result map width="+mPleteBitmap.getWidth()+"，height="+mPleteBitmap.getHeight());
                    // With filtering off, scaling the result down to mCurrentSize pixels per side
                    // keeps one pixel per block; e.g. 845 px with 65 cells gives 65x65.
                    Bitmap targetBitmap = Bitmap.createScaledBitmap(mPleteBitmap,mCurrentSize,mCurrentSize,false);
                    BitmapUtil.recycleBitmap(mPleteBitmap);
                    BitmapUtil.bitmap2File(targetBitmap,imgPath);
                    // The same timestamped name without ".png" serves as the level id in the
                    // database, the completion cache entry and the extra passed to ColorActivity.
                    MenuUtil.deleteTempImages();

                    // write to the database
                    DbManager.getInstance(ConfigPictureActivity.this).insertLevelData(filename, "cofig");
                    // Marks the new level in the shared cache with the value "0".
                    Cache.getInstance().completeList.put(filename, "0");
                    byte[] bits = BitmapUtil.bitmapTobyte(targetBitmap);
                    synchronized (ConfigPictureActivity.this) {
                        gotoColorActivity(bits,filename);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                dismissProgressDialog();
            }
        });
    }

    /**
     * Runs on the main thread; null bytes stop here without opening anything. Otherwise the level
     * is broadcast and recorded, ColorActivity is started with the id and bytes under request code
     * 50, and this activity finishes.
     */
    private void gotoColorActivity(final byte[] bytes, final String id) {
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (bytes == null) {
                        return;
                    }
                    BroadcastUtil.getInstance().updateSingleData(id, App.getContext(), false);
                    DbManager.getInstance(App.getContext()).insertImprotData(id, 0);
                    Intent intent = new Intent(ConfigPictureActivity.this, ColorActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("bitmap", bytes);
                    startActivityForResult(intent,50);
                    finish();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Recycles the activity's bitmaps, drops every callback still queued on the shared handler
        // and lets the executor finish queued work while refusing new tasks.
        BitmapUtil.recycleBitmap(mOriginBitmap);
        BitmapUtil.recycleBitmap(mPleteBitmap);
        BitmapUtil.recycleBitmap(mResizemap);
        MHANDLER.removeCallbacksAndMessages(null);
        executorService.shutdown();
        System.gc();
        System.gc();
        System.gc();
        System.gc();
    }

    @Override
    public boolean needHomeAd() {
        return true;
    }

    @Override
    public int setLayoutId() {
        return R.layout.activity_configpicture;
    }

    /**
     * A plain Handler with no overrides; the private constructor limits creation to code within
     * this activity class.
     */
    static class InternalHandler extends Handler {
        private InternalHandler(){}
    }
}
