package elmefen.pixelly.util;

import android.content.Context;
import android.content.Intent;

import androidx.core.content.FileProvider;

import com.synotix.ui.BasePlatform;
import com.synotix.ui.bean.GmtTime;
import com.synotix.ui.listener.OnGetNetTimeListener;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The game's entry to the shared helpers of BasePlatform, plus the few it lacks.
 */
public class CommonUtil {

    public static void createFileDec(String dirPath, String name) {
        BasePlatform.createFileDec(dirPath + name);
    }

    public static void deleteFiles(String dirPath) {
        BasePlatform.deleteFiles(dirPath);
    }

    public static void deleteFile(String path) {
        BasePlatform.deleteFile(path);
    }

    public static void createFile(String dirPath, String filePath) {
        BasePlatform.createFile(dirPath, filePath);
    }

    public static boolean isNetworkConnected(Context context) {
        return BasePlatform.isNetworkConnected(context);
    }

    /**
     * The listener gets the time server's text, e.g. "Tue, 17 Dec 2024 14:49:00 GMT", or "" on
     * failure, on the network thread.
     */
    public static void getPostmanTime(OnGetNetTimeListener listener) {
        BasePlatform.getPostmanTime(listener);
    }

    public static GmtTime getGmtTime(String time) {
        return BasePlatform.getGmtTime(time);
    }

    public static long getRemainingTime(String time) {
        return BasePlatform.getRemainingTime(time);
    }

    /**
     * Epoch milliseconds of a parsed server time (day, month name, year, "HH:mm:ss", all GMT), or
     * 0 when there is none or it doesn't parse.
     */
    public static long getStampByGmtTime(GmtTime gmtTime) {
        if (gmtTime == null) {
            return 0;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat("d MMM yyyy HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            return format.parse(gmtTime.getDay() + " " + gmtTime.getMonth() + " " + gmtTime.getYear() + " " + gmtTime.getTime()).getTime();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Copies a res/raw file out to destPath, replacing it.
     */
    public static void copyRaw2Sd(Context context, int rawId, String destPath) {
        copyToFile(context.getResources().openRawResource(rawId), new File(destPath));
    }

    /**
     * Writes what in holds to dest, replacing it, and closes in; false when that fails.
     */
    public static boolean copyToFile(InputStream in, File dest) {
        try (InputStream input = in; OutputStream out = new FileOutputStream(dest)) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shares the picture (isImage) or video at path to the Facebook app, or through the chooser
     * when that app isn't installed.
     */
    public static void shareFaceBook(Context context, boolean isImage, String path) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.setType(isImage ? "image/*" : "video/*");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path)));
            if (BasePlatform.hasInstall(context, "com.facebook.katana")) {
                share.setPackage("com.facebook.katana");
                context.startActivity(share);
            } else {
                context.startActivity(Intent.createChooser(share, "share to").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
