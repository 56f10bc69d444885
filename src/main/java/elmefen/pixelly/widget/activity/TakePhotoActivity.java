/*
 * Runs a square camera preview that can take a photo or pick one from the gallery, then opens
 * ConfigPictureActivity with the resulting file path. A captured JPEG is written to the app's
 * files directory on a background executor. It is then compressed with LubanUtils, rotated to
 * match the camera that took it, and saved again. A picked image is resolved to a path and
 * compressed, then handed on without rotation. The camera is opened when the preview surface is
 * created, released in onStop and reopened in onStart. A local broadcast with the finish action
 * closes the screen.
 */
package elmefen.pixelly.widget.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.base.listener.OnCompressListener;
import elmefen.pixelly.util.BitmapUtil;
import elmefen.pixelly.util.CameraUtils;
import elmefen.pixelly.util.Logutils;
import elmefen.pixelly.util.LubanUtils;

import com.synotix.ui.BSActivity;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class TakePhotoActivity extends BSActivity implements View.OnClickListener {

    /**
     * Sent with the gallery pick intent; onActivityResult acts only on results carrying this code.
     */
    public static final int REQUEST_CODE_GET_IMAGE = 9001;

    /**
     * Shared by every instance, since it is static. Background tasks post UI work, such as
     * dismissing the dialog or starting the next activity, through this handler.
     */
    public static final InternalHandler MHANDLER = new InternalHandler();

    private ImageView mBackImage;
    private ImageButton mSelect;
    private ImageButton mTake;
    private ImageButton mSwitch;
    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private Camera mCamera;
    private int viewWidth;
    private int viewHeight;
    /**
     * -1 means no camera has been chosen yet. Otherwise it holds the CameraInfo facing constant
     * that the open camera uses. The rotation in compressSuccess reads it too.
     */
    private int mCurrentCamera = -1;
    private MessageBroadcast mMessageReceiver;
    /**
     * Single worker thread for writing captured bytes and resolving picked image paths, so these
     * run one at a time. It is shut down in onDestroy.
     */
    private ExecutorService executorService = Executors.newSingleThreadExecutor();

    @Override
    public int setLayoutId() {
        return R.layout.activity_takephoto;
    }

    @Override
    public boolean needHomeAd() {
        return true;
    }

    @Override
    public void initData() {
        // Registered here and unregistered in onDestroy. The action string must match the one
        // checked in MessageBroadcast.onReceive.
        mMessageReceiver = new MessageBroadcast();
        IntentFilter filter = new IntentFilter("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_FINISH_TAKEPHOTO");
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
    }

    @Override
    public void initEvent() {
        mSelect.setOnClickListener(this);
        mTake.setOnClickListener(this);
        mSwitch.setOnClickListener(this);
        mBackImage.setOnClickListener(this);
    }

    @Override
    public void initView() {
        mBackImage = findViewById(R.id.back_image);
        mSelect = findViewById(R.id.select_photo);
        mTake = findViewById(R.id.take_photo);
        mSwitch = findViewById(R.id.switch_photo);
        mSurfaceView = findViewById(R.id.camera_surface_view);

        // The layout size is set before the holder callback is added, so the preview sizes chosen
        // later see the square surface.
        initSurfaceView();


        mSurfaceHolder = mSurfaceView.getHolder();
        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        mSurfaceHolder.addCallback(new SurfaceHolder.Callback() {
            @Override
            public void surfaceCreated(SurfaceHolder surfaceHolder) {
                // The back camera is preferred, and the front one is used only when no back camera
                // exists.
                if (CameraUtils.hasBackFacingCamera()) {
                    mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
                    initCamera(mCurrentCamera);
                } else if (CameraUtils.hasFrontFacingCamera()) {
                    mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                    initCamera(mCurrentCamera);
                } else {
                    // With neither camera present, mCurrentCamera stays -1. onStart then skips
                    // reopening, and the switch button only shows this toast.
                    Toast.makeText(TakePhotoActivity.this, R.string.import_no_available_camera, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {

            }

            @Override
            public void surfaceDestroyed(SurfaceHolder surfaceHolder) {

            }
        });
    }

    /**
     * 记录SurfaceView的宽高
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // These sizes are only logged. setParameters reads the width and height straight from
        // mSurfaceView.
        if (mSurfaceView != null) {
            viewWidth = mSurfaceView.getWidth();
            viewHeight = mSurfaceView.getHeight();
            Logutils.e("mSurfaceView Width=" + viewWidth + "，Height=" + viewHeight);
        }
    }

    /**
     * 设置SurfaceView的基本属性
     */
    private void initSurfaceView() {
        // Both dimensions are the screen width, so the preview is square. For example, a 1080 px
        // wide screen gives a 1080 x 1080 surface.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                getResources().getDisplayMetrics().widthPixels,
                getResources().getDisplayMetrics().widthPixels);
        mSurfaceView.setLayoutParams(params);
    }

    /**
     * 1.设置Camera 参数
     */
    private void setParameters() {
        // openCamera may have failed and left mCamera null, so configuration is skipped in that
        // case.
        if (mCamera == null) {
            return;
        }
        try {
            // Rotates only the on-screen preview by 90 degrees. The captured JPEG keeps the sensor
            // orientation, which is why compressSuccess rotates the saved image.
            mCamera.setDisplayOrientation(90);
            mCamera.setPreviewDisplay(mSurfaceHolder);
            Camera.Parameters para = mCamera.getParameters();
            //设置预览尺寸,根据SurfaceView的宽高选取合适的值
            Camera.Size optimalSize = CameraUtils.getOptimalPreviewSize(para.getSupportedPreviewSizes(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
            Logutils.e("optimalSize.width=" + optimalSize.width + "，optimalSize.height=" + optimalSize.height);
            para.setPreviewSize(optimalSize.width, optimalSize.height);
            //对焦模式
            para.setFocusMode(Camera.Parameters.FLASH_MODE_AUTO);//自动对焦
            // 使用setPreviewFpsRange来设置预览帧率范围
            para.setPreviewFpsRange(4, 10);
            //设置图片格式
            para.setPictureFormat(ImageFormat.JPEG);
            //设置图片质量
            para.setJpegQuality(90);

            //设置照片存储大小
            Camera.Size pictureSize = CameraUtils.getOptimalPreviewSize(para.getSupportedPictureSizes(), mSurfaceView.getWidth(), mSurfaceView.getHeight());
            para.setPictureSize(pictureSize.width, pictureSize.height);

            // Every setting is applied in this one call. If any step here throws, the exception is
            // printed and initCamera still goes on to startPreview.
            mCamera.setParameters(para);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 2.启动预览
     */
    private void startPreview() {
        try {
            if (mCamera != null) {
                mCamera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 3.停止预览
     */
    private void stopPreview() {
        try {
            if (mCamera != null) {
                mCamera.stopPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onStart() {
        super.onStart();
        // onStop nulls mCamera, so a return to this screen reopens the last chosen camera. On the
        // first start mCurrentCamera is still -1, and startPreview does nothing until
        // surfaceCreated opens a camera.
        if (mCamera == null && mCurrentCamera != -1) {
            initCamera(mCurrentCamera);
        } else {
            startPreview();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Releasing here means onStart must reopen the camera through initCamera, as handled
        // above.
        destoryCamera();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destoryCamera();
        executorService.shutdown();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
        System.gc();
        System.gc();
        System.gc();
        System.gc();
    }


    @Override
    public void onClick(View v) {
        if (v == mSelect) {
            clickSelectPhoto();
        } else if (v == mTake) {
            clickTakePhoto();
        } else if (v == mSwitch) {
            // The switch runs synchronously on this thread, so the dialog is shown and dismissed
            // around the whole reopen.
            showDialog();
            clickSwitchCamera();
            dismissDialog();
        } else if (v == mBackImage) {
            finish();
        }
    }

    private void clickSelectPhoto() {
        // The chosen image comes back in onActivityResult under REQUEST_CODE_GET_IMAGE.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_GET_IMAGE);
    }

    private void clickSwitchCamera() {
        // -1 only remains when surfaceCreated found no camera. Otherwise the camera flips to the
        // other facing, if the device has one.
        if (mCurrentCamera == -1) {
            Toast.makeText(this, R.string.import_no_available_camera, Toast.LENGTH_SHORT).show();
        } else if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK) {
            if (CameraUtils.hasFrontFacingCamera()) {
                mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_FRONT;
                initCamera(mCurrentCamera);
            } else {
                Toast.makeText(this, R.string.import_no_front_camera, Toast.LENGTH_SHORT).show();
            }
        } else if (mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            if (CameraUtils.hasBackFacingCamera()) {
                mCurrentCamera = Camera.CameraInfo.CAMERA_FACING_BACK;
                initCamera(mCurrentCamera);
            } else {
                Toast.makeText(this, R.string.import_no_back_camera, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void clickTakePhoto() {

        if (mCamera == null) {
            Logutils.e("mCamera == null");
            return;
        } else {
            Logutils.e("mCamera != null");
        }

        try {
            // The shutter and raw callbacks are empty. Only pictureCallback, the JPEG callback,
            // receives the photo data used afterwards.
            mCamera.takePicture(new Camera.ShutterCallback() {
                @Override
                public void onShutter() {

                }
            }, new Camera.PictureCallback() {
                @Override
                public void onPictureTaken(byte[] bytes, Camera camera) {

                }
            }, pictureCallback);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void takePhotoLuban(String path) {
        // LubanUtils is started through MHANDLER. Its success result goes on to compressSuccess,
        // which does the rotation and saving.
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                LubanUtils.get(TakePhotoActivity.this).load(new File(path))
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                                Logutils.e("luban begin");
                            }

                            @Override
                            public void onSuccess(File file) {

                                if (file == null) {
                                    return;
                                }
                                Logutils.e("luban filesize=" + file.length());
                                compressSuccess(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                // The error path posts the dialog dismissal and toast through
                                // MHANDLER.
                                MHANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        Toast.makeText(TakePhotoActivity.this, "failed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).launch();
            }
        });
    }

    /**
     * The preview callback is cleared before the preview stops and the camera is released. Each
     * step checks for null, so calling this with no open camera is harmless. mCamera is nulled
     * last so later calls skip every step.
     */
    private void destoryCamera() {
        stopPreviewCall();
        stopPreview();
        releaseCamera();
        mCamera = null;
    }

    private void stopPreviewCall() {
        try {
            if (mCamera != null) {
                mCamera.setPreviewCallback(null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void releaseCamera() {
        try {
            if (mCamera != null) {
                mCamera.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The current camera is always destroyed before another is opened, because Camera.open fails
     * while this process still holds a camera.
     */
    private void initCamera(final int currentCamera) {
        destoryCamera();
        openCamera(currentCamera);
        setParameters();
        startPreview();
    }

    private void openCamera(final int currentCamera) {
        try {
            // If open throws, mCamera stays null, since destoryCamera already cleared it.
            // setParameters and startPreview then do nothing.
            mCamera = Camera.open(currentCamera);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void selectPhotoLuban(String path) {
        // Picked images skip compressSuccess, so they are not rotated the way captured photos are.
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                LubanUtils.get(TakePhotoActivity.this).load(new File(path))
                        .setCompressListener(new OnCompressListener() {

                            @Override
                            public void onStart() {
                                Logutils.e("luban begin");
                            }

                            @Override
                            public void onSuccess(File file) {
                                if (file == null) {
                                    return;
                                }
                                Logutils.e("luban path=" + file.getAbsolutePath());
                                gotoConfigPicture(file.getAbsolutePath());
                            }

                            @Override
                            public void onError(Throwable e) {
                                MHANDLER.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        dismissDialog();
                                        Toast.makeText(TakePhotoActivity.this, "failed", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }).launch();
            }
        });
    }

    private void compressSuccess(final String path) {
        // A new single-thread executor is created per call and shut down right after submitting.
        // Its thread ends once this one task finishes.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmapOrg = null;
                Bitmap resizeBitmap = null;
                try {
                    bitmapOrg = BitmapFactory.decodeFile(path);
                    Matrix matrix = new Matrix();
                    // Back camera frames turn 90 degrees and front camera frames 270 degrees, to
                    // match the 90 degree preview. For example, a 4000 x 3000 capture becomes 3000
                    // x 4000.
                    matrix.setRotate((mCurrentCamera == Camera.CameraInfo.CAMERA_FACING_BACK ? 90 : 270));
                    resizeBitmap = Bitmap.createBitmap(bitmapOrg, 0, 0, bitmapOrg.getWidth(), bitmapOrg.getHeight(), matrix, false);
                    // A timestamped name in the same hidden folder that pictureCallback creates,
                    // so the rotated copy does not overwrite the earlier file.
                    String temp = App.getContext().getFilesDir() + "/.inpixcscngfimages/" + System.currentTimeMillis() + ".png";
                    BitmapUtil.bitmap2File(resizeBitmap, temp);
                    gotoConfigPicture(temp);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Both bitmaps are recycled whether or not the steps above threw, and the dialog
                // is then dismissed through MHANDLER.
                BitmapUtil.recycleBitmap(resizeBitmap);
                BitmapUtil.recycleBitmap(bitmapOrg);
                MHANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        dismissDialog();
                    }
                });
            }
        });
        executor.shutdown();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Cancelled picks and other request codes are ignored, and no dialog is shown for them.
        if (resultCode == RESULT_OK && requestCode == REQUEST_CODE_GET_IMAGE) {
            showDialog();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Turns the returned content Uri into a file path off the UI thread. A
                        // null path or an exception only dismisses the dialog.
                        String path = BitmapUtil.getDataColumn(TakePhotoActivity.this, intent.getData());
                        if (path != null) {
                            selectPhotoLuban(path);
                        } else {
                            MHANDLER.post(new Runnable() {
                                @Override
                                public void run() {
                                    dismissDialog();
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        MHANDLER.post(new Runnable() {
                            @Override
                            public void run() {
                                dismissDialog();
                            }
                        });
                    }
                }
            });
        }
    }

    private void gotoConfigPicture(final String filePath) {
        // Posted to MHANDLER because callers run on background threads. Finishing afterwards
        // removes this screen from the back stack.
        MHANDLER.post(new Runnable() {
            @Override
            public void run() {
                dismissDialog();
                Intent intent = new Intent(TakePhotoActivity.this, ConfigPictureActivity.class);
                intent.putExtra("bitmap", filePath);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * The JPEG callback passed to takePicture. It saves the raw bytes, then begins the compress,
     * rotate and open chain.
     */
    Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
        @Override
        public void onPictureTaken(final byte[] bytes, Camera camera) {
            // Capture produced no JPEG data, so the flow stops here before any dialog is shown.
            if (bytes == null) {
                Logutils.e("data 为 null");
                Toast.makeText(TakePhotoActivity.this, "failed", Toast.LENGTH_SHORT).show();
                return;
            } else {
                Logutils.e("picture 不为null");
            }

            showDialog();
            executorService.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The folder is created here before the first write. compressSuccess later
                        // writes into the same folder without checking it.
                        File file = new File(App.getContext().getFilesDir() + "/.inpixcscngfimages/");
                        if (!file.exists()) {
                            file.mkdirs();
                        }
                        String temp = App.getContext().getFilesDir() + "/.inpixcscngfimages/" + System.currentTimeMillis() + ".png";
                        BitmapUtil.byte2File(bytes, temp);
                        takePhotoLuban(temp);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        }
    };

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that creates it. Here
     * that is the thread that first initializes this class's static fields.
     */
    static class InternalHandler extends Handler {
        private InternalHandler() {

        }
    }

    class MessageBroadcast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The same action string that initData registered, so a matching local broadcast
            // closes this screen.
            if ("com.sandbox.coloring.numbercoloring.game.com.free.NOTIFY_FINISH_TAKEPHOTO".equals(action)) {
                finish();
            }
        }
    }
}
