package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * Picture of the photo import, under a centred square crop window whose side is set with
 * setCropWindowSize. One finger drags it, two fingers scale it, rotateBitmap turns it by 90
 * degrees; the picture always covers the whole window. ConfigPictureActivity cuts the crop from
 * the screen at the window's position.
 */
public class DragScaleView extends ImageView {

    /**
     * Largest zoom, in multiples of the scale at which the picture just covers the window.
     */
    private static final float MAX_ZOOM = 4f;

    private Bitmap mBitmap;
    private int mCropWindowSize;
    private final Matrix mMatrix = new Matrix();
    private float mMinScale = 1f;
    private float mLastX, mLastY, mLastDistance;
    /**
     * Set when a finger goes down or up, so the next move only takes the new focus as its start.
     */
    private boolean mResetFocus = true;

    public DragScaleView(Context context) {
        this(context, null);
    }

    public DragScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
    }

    public void setCropWindowSize(int size) {
        mCropWindowSize = size;
        fitCropWindow();
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        mBitmap = bm;
        fitCropWindow();
    }

    /**
     * Turns the picture 90 degrees clockwise and fits it to the window again.
     */
    public void rotateBitmap() {
        if (mBitmap == null) {
            return;
        }
        Matrix rotate = new Matrix();
        rotate.postRotate(90);
        setImageBitmap(Bitmap.createBitmap(mBitmap, 0, 0, mBitmap.getWidth(), mBitmap.getHeight(), rotate, true));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fitCropWindow();
    }

    /**
     * Scales the picture so its shorter side equals the window side, and centres it.
     */
    private void fitCropWindow() {
        if (mBitmap == null || mCropWindowSize == 0 || getWidth() == 0) {
            return;
        }
        mMinScale = (float) mCropWindowSize / Math.min(mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.setScale(mMinScale, mMinScale);
        mMatrix.postTranslate((getWidth() - mBitmap.getWidth() * mMinScale) / 2f,
                (getHeight() - mBitmap.getHeight() * mMinScale) / 2f);
        setImageMatrix(mMatrix);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mBitmap == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                mResetFocus = true;
                break;
            case MotionEvent.ACTION_MOVE:
                float x = 0, y = 0;
                int count = event.getPointerCount();
                for (int i = 0; i < count; i++) {
                    x += event.getX(i);
                    y += event.getY(i);
                }
                x /= count;
                y /= count;
                float distance = count > 1 ? (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1)) : 0;
                if (!mResetFocus) {
                    if (count > 1 && mLastDistance > 0) {
                        float[] values = new float[9];
                        mMatrix.getValues(values);
                        float scale = values[Matrix.MSCALE_X];
                        float target = Math.max(mMinScale, Math.min(mMinScale * MAX_ZOOM, scale * distance / mLastDistance));
                        mMatrix.postScale(target / scale, target / scale, x, y);
                    }
                    mMatrix.postTranslate(x - mLastX, y - mLastY);
                    keepCropWindowCovered();
                    setImageMatrix(mMatrix);
                }
                mResetFocus = false;
                mLastX = x;
                mLastY = y;
                mLastDistance = distance;
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the picture back so that no edge of the crop window is left uncovered.
     */
    private void keepCropWindowCovered() {
        RectF rect = new RectF(0, 0, mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.mapRect(rect);
        float left = (getWidth() - mCropWindowSize) / 2f;
        float top = (getHeight() - mCropWindowSize) / 2f;
        float dx = 0, dy = 0;
        if (rect.left > left) {
            dx = left - rect.left;
        } else if (rect.right < left + mCropWindowSize) {
            dx = left + mCropWindowSize - rect.right;
        }
        if (rect.top > top) {
            dy = top - rect.top;
        } else if (rect.bottom < top + mCropWindowSize) {
            dy = top + mCropWindowSize - rect.bottom;
        }
        mMatrix.postTranslate(dx, dy);
    }
}
