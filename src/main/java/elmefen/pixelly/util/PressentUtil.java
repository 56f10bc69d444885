package elmefen.pixelly.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import elmefen.pixelly.core.model.SaveData;

import java.util.HashMap;

/**
 * How much of a picture is coloured, from its saved progress.
 */
public class PressentUtil {
    private volatile static PressentUtil pressentUtil;

    private PressentUtil() {
    }

    public static PressentUtil getInstance() {
        if (pressentUtil == null) {
            synchronized (PressentUtil.class) {
                if (pressentUtil == null) {
                    pressentUtil = new PressentUtil();
                }
            }
        }
        return pressentUtil;
    }

    /**
     * Percentage 0..100 (rounded down) of the numbered cells whose saved colour is the cell's own
     * colour. Numbered cells are those with a palette colour (not transparent, not white). The
     * progress file is the last saved colour per cell ("x<X>y<Y>_<color>" lines); no file, no
     * picture or nothing to paint gives 0.
     */
    public int checkColorPercentage(byte[] image, String id) {
        if (image == null || id == null || !FileUtil.isExist(id)) {
            return 0;
        }
        Bitmap bitmap = BitmapFactory.decodeByteArray(image, 0, image.length);
        long[][] matrix = BitmapMatrixUtil.getMatrix(bitmap);
        if (matrix == null) {
            return 0;
        }
        BitmapUtil.recycleBitmap(bitmap);
        HashMap<String, Long> saved = new SaveData(id).loadUserData();
        int total = 0;
        int colored = 0;
        for (int x = 0; x < matrix.length; x++) {
            for (int y = 0; y < matrix[x].length; y++) {
                long color = matrix[x][y];
                if (color == 0 || color == -1L) {
                    continue;
                }
                total++;
                Long savedColor = saved.get(StringUtil.stringToXY(x, y));
                if (savedColor != null && savedColor == color) {
                    colored++;
                }
            }
        }
        if (total == 0) {
            return 0;
        }
        return (int) (colored * 100L / total);
    }
}
