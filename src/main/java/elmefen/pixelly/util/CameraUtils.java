package elmefen.pixelly.util;

import android.hardware.Camera;

import java.util.List;

/**
 * 相机相关
 */
public class CameraUtils {

    public static boolean hasBackFacingCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK);
    }

    public static boolean hasFrontFacingCamera() {
        return hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT);
    }

    private static boolean hasCamera(int facing) {
        try {
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    return true;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * The size whose aspect ratio is within 0.1 of the view's and whose short side is closest to
     * the view's short side; if none is that close in ratio, the one closest in short side. Camera
     * sizes are landscape, so both sides are compared long to long and short to short, whatever the
     * view's orientation. Null for no sizes.
     */
    public static Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int w, int h) {
        if (sizes == null || sizes.isEmpty()) {
            return null;
        }
        int targetShort = Math.min(w, h);
        double targetRatio = targetShort == 0 ? 0 : (double) Math.max(w, h) / targetShort;
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int shortSide = Math.min(size.width, size.height);
            double ratio = (double) Math.max(size.width, size.height) / shortSide;
            if (Math.abs(ratio - targetRatio) > 0.1) {
                continue;
            }
            if (Math.abs(shortSide - targetShort) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(shortSide - targetShort);
            }
        }
        if (optimalSize == null) {
            for (Camera.Size size : sizes) {
                int shortSide = Math.min(size.width, size.height);
                if (Math.abs(shortSide - targetShort) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(shortSide - targetShort);
                }
            }
        }
        return optimalSize;
    }
}
