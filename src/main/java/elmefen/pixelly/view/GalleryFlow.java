package elmefen.pixelly.view;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * Cover-flow banner gallery: a child is turned about its vertical axis the farther it is from the
 * centre, up to setMaxRotationAngle degrees, and the centred child is brought setMaxZoom closer
 * (camera depth). With both at 0 the items stay flat. The selection moves with flings, taps and
 * onKeyDown(DPAD_LEFT/RIGHT), which returns false at either end.
 */
public class GalleryFlow extends Gallery {

    private final Camera mCamera = new Camera();
    private int mMaxRotationAngle;
    private int mMaxZoom;

    public GalleryFlow(Context context) {
        this(context, null);
    }

    public GalleryFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        mMaxRotationAngle = maxRotationAngle;
    }

    public void setMaxZoom(int maxZoom) {
        mMaxZoom = maxZoom;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        // Gallery's own transformation sets the alpha of the unselected children.
        super.getChildStaticTransformation(child, t);
        t.setTransformationType(Transformation.TYPE_BOTH);
        int center = (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
        int childCenter = child.getLeft() + child.getWidth() / 2;
        // -1 at one child width left of the centre, 1 at one width right, clamped beyond.
        float offset = child.getWidth() == 0 ? 0 : (float) (childCenter - center) / child.getWidth();
        offset = Math.max(-1f, Math.min(1f, offset));
        mCamera.save();
        mCamera.translate(0, 0, -mMaxZoom * (1 - Math.abs(offset)));
        mCamera.rotateY(-mMaxRotationAngle * offset);
        Matrix matrix = t.getMatrix();
        mCamera.getMatrix(matrix);
        mCamera.restore();
        matrix.preTranslate(-child.getWidth() / 2f, -child.getHeight() / 2f);
        matrix.postTranslate(child.getWidth() / 2f, child.getHeight() / 2f);
        return true;
    }
}
