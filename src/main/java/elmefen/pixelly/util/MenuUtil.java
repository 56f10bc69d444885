/*
 * Static helpers for the app's screens and background jobs, grouped in one class with no instance
 * state. They cover file copying and media scanning, version and install checks, share, mail and
 * external-page intents, screen metrics, file-name parsing and local notifications. When no
 * Context is passed in, the methods use App.getContext(), so they work from non-activity code but
 * must add FLAG_ACTIVITY_NEW_TASK before starting activities. copySdcardFile is the shared copy
 * routine for getDbs and getSharePreferences, and closeQuietly serves writestaticImage. The only
 * shared mutable state they touch is the Cache singleton, in getNativeDotDatas and doNotify.
 */
package elmefen.pixelly.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;

import elmefen.pixelly.App;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.core.model.VersionBean;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.widget.activity.SplashActivity;

import com.kkzap.lib.SDKAgent;
import com.synotix.ui.BasePlatform;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MenuUtil {
    /**
     * Synchronized on MenuUtil.class, so two callers of this method cannot interleave the clear
     * and the addAll and leave a doubled or half-filled list. Other code that touches nativeList
     * without this lock is not covered.
     */
    public static synchronized void getNativeDotDatas(){
        Cache.getInstance().nativeList.clear();
        Cache.getInstance().nativeList.addAll(FileUtil.getNativeBitmap());
    }

    /**
     * Treats a null context as destroyed. A non-null context is cast to Activity, so callers must
     * pass an Activity. isDestroyed is checked only on API 17 and above, so older devices rely on
     * isFinishing alone.
     */
    public static boolean isActivityDestroy(Context context) {
        boolean result;
        if(context == null){
            result = true;
        }else if(((Activity) context).isFinishing()){
            result = true;
        }else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && ((Activity) context).isDestroyed()){
            result = true;
        }else{
            result = false;
        }
        return result;
    }

    /**
     * Stores 1 under the daily refresh key to mark that new data is pending. changeWeekFlag does
     * the same with its own weekly key.
     */
    public static void changeNewFlag(){
        Logutils.e("设置刷新标记为需要刷新");
        SpUtil.putInt("alarm_has_new_data", 1);
    }

    public static void changeWeekFlag(){
        Logutils.e("设置刷新标记为需要刷新");
        SpUtil.putInt("alarm_has_new_weekdata", 1);
    }

    /**
     * Builds a store details URL from the app's own package name. Any failure here is only printed
     * and swallowed.
     */
    public static void rate(Context context){
        Uri uri = null;
        try {
            uri = Uri.parse("https://play.google.com/store/apps/details?id=" + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // When the store package is installed, the intent is pinned to that package's launch
            // component, so the page opens there instead of in a chooser or browser.
            if(isGooglePlayEnable()){
                intent.setComponent(context.getPackageManager().getLaunchIntentForPackage("com.android.vending").getComponent());
            }
            // NEW_TASK is needed because the context passed in may be a non-activity context.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the per-app heap class in megabytes. If the lookup throws, it falls back to 100,
     * which getImageWidth then places in its largest tier.
     */
    private static int getAppMemory(Context context){
        int appMemory;
        try {
            appMemory = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
        } catch (Exception e) {
            appMemory = 100;
        }
        return appMemory;
    }



    /**
     * Copies the app database to /haha/mydb.db on external storage on a worker thread, then asks
     * the media scanner to index the copy. The scan broadcast is posted through the caller's
     * handler.
     */
    public static void getDbs(final Context context, final Handler handler) {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                File file = context.getDatabasePath("imagedb.db");
                if (file != null && file.exists()) {
                    File database = new File(Environment.getExternalStorageDirectory() + "/haha/");
                    if (!database.exists()) {
                        database.mkdirs();
                    }
                    Logutils.e("file：" + file.getAbsolutePath());
                    copySdcardFile(file.getAbsolutePath(), Environment.getExternalStorageDirectory() + "/haha/" + "mydb.db");
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                            intent2.setData(Uri.parse(Environment.getExternalStorageDirectory() + "/haha/" + "mydb.db"));
                            context.sendBroadcast(intent2);
                        }
                    });
                } else {
                    Logutils.e("不存在db");
                }
            }
        });
        // shutdown still lets the one queued task run to completion but stops the executor from
        // accepting more, so the thread ends after the copy.
        executor.shutdown();
    }


    /**
     * Walks the tree depth-first on the calling thread. Each regular file gets its own scan
     * broadcast, posted to the handler. A missing path, or a directory whose listing is null, ends
     * that branch silently.
     */
    public static void refreshDerectory(final Handler handler, final File file, final Context context){
        Logutils.e("刷新磁盘");
        if(file == null || !file.exists()){
            return;
        }
        if(file.isFile()){
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                    intent2.setData(Uri.fromFile(file));
                    context.sendBroadcast(intent2);
                }
            });

            return;
        }
        File[] files = file.listFiles();
        if(files == null){
            return;
        }
        for(File ifile:files){
            refreshDerectory(handler,ifile,context);
        }
    }

    /**
     * Copies every file in a fixed shared_prefs directory into filesDir/haha/ and sends a scan
     * broadcast for each copy, all on the calling thread. If the directory cannot be listed,
     * nothing happens.
     */
    public static void getSharePreferences(final Context context) {
        File database = new File("/data/user/0/com.sandbox.coloring.numbercoloring.game.com.free/shared_prefs");
        File[] files=database.listFiles();
        if (files == null) {
            return;
        }
        File storeFiles = new File(App.getContext().getFilesDir() + "/haha/");
        if (!storeFiles.exists()) {
            storeFiles.mkdirs();
        }
        for (final File f : files) {
              copySdcardFile(f.getAbsolutePath(), App.getContext().getFilesDir() + "/haha/" + f.getName());
                Intent intent2 = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                intent2.setData(Uri.parse(App.getContext().getFilesDir() + "/haha/" +f.getName()));
                context.sendBroadcast(intent2);
                Logutils.e("file：" + f.getAbsolutePath()+"复制成功");
        }
    }

    /**
     * Streams the source into the destination in 1 KB chunks. The destination is created or
     * truncated by FileOutputStream. Returns 0 on success and -1 on any exception, such as a
     * missing source or an unwritable target.
     */
    public static int copySdcardFile(String fromFile, String toFile)
    {
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile))
        {
            byte bt[] = new byte[1024];
            int c;
            // The loop ends when read returns -1 at end of stream.
            while ((c = fosfrom.read(bt)) > 0)
            {
                fosto.write(bt, 0, c);
            }
            fosfrom.close();
            fosto.close();
            return 0;

        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            return -1;
        }
    }

    /**
     * Closes the stream and only prints any exception, so a cleanup failure in a finally block
     * never replaces the real outcome.
     */
    static void closeQuietly(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Compares the installed versionCode with the "version" entry of the online version_ctrl
     * parameter.
     */
    public static VersionBean checkVer(){
        VersionBean bean = new VersionBean();
        PackageInfo packageInfo = null;
        try {
            packageInfo = App.getContext().getPackageManager().getPackageInfo(App.getContext().getPackageName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        int versionNumber = packageInfo.versionCode;
        bean.setVersion(versionNumber + "");
        String params = SDKAgent.getOnlineParam("version_ctrl");
        Map<String, String> map = BasePlatform.parseParams(params);
        final String version = map.get("version");
        String packageName = map.get("package");
        // A missing version or package entry counts as "up to date" (update flag true).
        if (TextUtils.isEmpty(version) || TextUtils.isEmpty(packageName)) {
            bean.setUpdate(true);
        } else {
            try {
                // The flag is false only when the online version is strictly greater. For example,
                // online "12" with installed 10 gives false, while online "10" with installed 10
                // gives true.
                bean.setUpdate(Integer.parseInt(version) > versionNumber ? false : true);
            } catch (Exception e) {
                // A non-numeric online version returns the bean without setting the update flag.
                return bean;
            }
        }
        return bean;
    }

    /**
     * True only when the package lookup succeeds. NameNotFoundException leaves packageInfo null.
     */
    public static boolean isGooglePlayEnable(){
        PackageInfo packageInfo = null;
        try {
            packageInfo = App.getContext().getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    /**
     * ACTION_SENDTO with a mailto: URI limits the choices to mail apps. The CC extra is added only
     * when cc is non-empty.
     */
    public static void sendEmail(String email, String cc) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        if (!TextUtils.isEmpty(cc)) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, getMailSubject(App.getContext()));
        intent.putExtra(Intent.EXTRA_TEXT, "");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }

    /**
     * Same as sendEmail, but with a prefilled body that embeds des between fixed text.
     */
    public static void sendError(String email, String cc, String des) {
        Intent intent = new Intent(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("mailto:" + email));
        if (!TextUtils.isEmpty(cc)) {
            intent.putExtra(Intent.EXTRA_CC, cc);
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, getMailSubject(App.getContext()));
        intent.putExtra(Intent.EXTRA_TEXT, "Hello, Pixelz Develops, I found the picture has some bugs:"+ des+"And,");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getContext().startActivity(intent);
    }


    /**
     * For example, versionName "1.2" on model "X" running release "10" gives "Pixelz-V1.2-Feedback
     * X-10". If the package lookup fails, the version part is empty: "Pixelz-V-Feedback X-10".
     */
    public static String getMailSubject(Context context) {
        String packVersion = "";
        try {
            packVersion = context.getApplicationContext().getPackageManager().getPackageInfo(context.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {

        }
        String version = "Pixelz-V" + packVersion + "-Feedback "+Build.MODEL + "-" + Build.VERSION.RELEASE ;
        return version;
    }

    public static void sharePhotoInternal(Context context,String photoFile) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.putExtra(Intent.EXTRA_TEXT, "look~~~~");
        share.setType("image/*");
        // The authority string must match the FileProvider declared for the app. getUriForFile
        // runs before the try, so only the chooser launch is guarded here.
        share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "color.by.number.pixel.art.sandbox.paint.draw.free.provider", new File(photoFile)));

        try {
            context.startActivity(Intent.createChooser(share, "share to"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike the photo variant, the URI lookup sits inside the try, so a file outside the
     * provider's paths is only printed.
     */
    public static void shareVideoInternal(Context context,String videoFile) {
        try {
            Intent share = new Intent(Intent.ACTION_SEND);
            share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            share.setType("video/*");
            share.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(context, "color.by.number.pixel.art.sandbox.paint.draw.free.provider", new File(videoFile)));
            context.startActivity(Intent.createChooser(share, "share to"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void shareText(Context context) {
        Intent share = new Intent(Intent.ACTION_SEND);//分享
        share.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        share.setType("text/plain");
        share.putExtra(Intent.EXTRA_TEXT, "Making an amazing pixel art just in Pixelz !! https://play.google.com/store/apps/details?id=color.by.number.pixel.art.sandbox.paint.draw.free \n");
        try {
            context.startActivity(Intent.createChooser(share, "share to"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 分享视频
     */
    public static void shareVideoInstagramIntent(String videoFile) {
        try {
            createInstagramIntent(videoFile, "video/*");
        } catch (Exception e) {
            Toast.makeText(App.getContext(), "fail", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }


    /**
     * 分享图片
     */
    public static void sharePhotoInstagramIntent(String photoUrl) {
        try {
            createInstagramIntent(photoUrl, "image/*");
        } catch (Exception e) {
            Toast.makeText(App.getContext(), "fail", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    /**
     * Uses a plain file URI, not a FileProvider one. setPackage restricts delivery to the single
     * named package. Exceptions propagate to the two callers, which catch them.
     */
    private static void createInstagramIntent(String path, String type) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType(type);
        shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));// 将你的图片或视频添加进Intent
        shareIntent.setPackage("com.instagram.android");// 确保只有Instagram会接收到
        App.getContext().startActivity(Intent.createChooser(shareIntent, "Share to").addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    /**
     * True only when getPackageInfo returns non-null. Any exception, including not-installed,
     * gives false.
     */
    public static boolean hasInstall(Context context, String pkg) {
        boolean bool = false;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(pkg, 0);
            if (packageInfo != null) {
                bool = true;
            }
        } catch (Exception e) {

        }

        return bool;
    }

    /**
     * If the package is installed and enabled, opens the facebook_page URL. If it is installed but
     * disabled, nothing happens. If the lookup throws, such as when the package is absent, opens
     * facebook_home instead, and that fallback is not guarded.
     */
    public static void facebook(){
        try {
            ApplicationInfo packageInfo = App.getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (packageInfo.enabled) {
                Uri uri = Uri.parse(App.getContext().getResources().getString(R.string.facebook_page));
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent2);
            }
        } catch (Exception e) {
            Uri uri = Uri.parse(App.getContext().getResources().getString(R.string.facebook_home));
            Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
            intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getContext().startActivity(intent2);
        }
    }

    /**
     * Same branching as facebook(), but with the group URLs. The fallback launch has its own try,
     * which shows a "fail" toast if no app can open it.
     */
    public static void diy(){
        try {
            ApplicationInfo packageInfo = App.getContext().getPackageManager().getApplicationInfo("com.facebook.katana", 0);
            if (packageInfo.enabled) {
                Uri uri = Uri.parse(App.getContext().getResources().getString(R.string._facebook_group));
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent2);
            }
        } catch (Exception e) {
            try {
                Uri uri = Uri.parse(App.getContext().getResources().getString(R.string._facebook_group_page));
                Intent intent2 = new Intent(Intent.ACTION_VIEW, uri);
                intent2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                App.getContext().startActivity(intent2);
            }catch (Exception e1){
                Toast.makeText(App.getContext(), "fail", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Picks a {width, height} pair by memory class. A class of 48 MB or less gives 150x90, 49 to
     * 96 gives 300x90, and anything larger, including the fallback of 100, gives 500x100.
     */
    public static int[] getImageWidth(Context context){
        int appMemory = MenuUtil.getAppMemory(context);
        int angleWidth = 0;
        int angleHeight = 0;
        int[] size;
        if(appMemory <= 48){
            angleWidth = 150;
            angleHeight = 90;
            size=new int[]{angleWidth, angleHeight};
        }else if(appMemory <= 96){
            angleWidth = 300;
            angleHeight = 90;
            size=new int[]{angleWidth, angleHeight};
        }else{
            angleWidth = 500;
            angleHeight = 100;
            size=new int[]{angleWidth, angleHeight};
        }
        return size;
    }

    /**
     * True when a .txt file named by localId exists under Constant.FILE_LOCATION.
     */
    public static boolean isNewDotTxt(String localId){
        File file = new File(Constant.FILE_LOCATION + localId + ".txt");
        if(file.exists()){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 获取文件顺序
     */
    public static int getFileIndex(String fileName){
        if(TextUtils.isEmpty(fileName)){
            return 0;
        }
        try{
            int index = fileName.indexOf(".");
            if(index != -1){
                fileName = fileName.substring(0, index);
            }
            index = fileName.lastIndexOf("_");
            if(index != -1){
                fileName = fileName.substring(index + 1);
            }

            int fileIndex = -1;
            for(int i = 0; i < fileName.length(); i++){
                // Leading zeros are skipped because 0 is not in the range. An all-zero or
                // digit-free tail such as "a_000" returns 0.
                if(fileName.charAt(i) >= '1' && fileName.charAt(i) <= '9'){
                    fileIndex = i;
                    break;
                }
            }

            if(fileIndex == -1){
                return 0;
            }

            Logutils.e("fileIndex name=" + fileName.substring(fileIndex));

            // A tail that has non-digits after its first digit, such as "12b", makes parseInt
            // throw, and the catch below returns 0.
            return Integer.parseInt(fileName.substring(fileIndex));
        }catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    public static float getDensity(){
        return App.getContext().getResources().getDisplayMetrics().density;
    }

    public static int getWidth(){
        return App.getContext().getResources().getDisplayMetrics().widthPixels;
    }
    public static int getHeight(){
        return App.getContext().getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * Deletes only the top-level regular files in the hidden images folder. Files whose names
     * start with "Config_" and all subdirectories are kept. Failures are printed and ignored.
     */
    public static void deleteTempImages(){
        try{
            File file = new File(App.getContext().getFilesDir() + "/.inpixcscngfimages/");
            if(!file.exists()){
                return;
            }
            File[] files = file.listFiles();
            if(files == null || files.length == 0){
                return;
            }

            for(File child:files){
                if(child == null){
                    continue;
                }

                if(!child.isFile()){
                    continue;
                }

                if(child.getName().startsWith("Config_")){
                    continue;
                }

                child.delete();
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Writes videoTimelength frames of the same background image to a 500x500 mp4 on external
     * storage. A size of 0 returns early.
     */
    public static void writestaticImage(Context context,int size,int w,int h){
        if(size==0){
            return;
        }
        // Any positive size gets 30 extra frames on top of a base of 90. For example, size 5 gives
        // 5 + 30 + 90 = 125 frames, and size -3 gives -3 + 0 + 90 = 87.
        int videoTimelength=size+(size>0?1:0)*30+90;
        Logutils.e("总图片="+videoTimelength);
        Bitmap bitmap=null;
        InputStream in = null;
        try {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inSampleSize = 1;
            // RGB_565 halves the memory per pixel compared with ARGB_8888. The background needs no
            // alpha because each frame is cleared to white first.
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            in = context.getAssets().open("encrypt_images/"+"img_share_bg.jpg");
            bitmap= BitmapFactory.decodeStream(in, null, opt);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeQuietly(in);
        }

        CommonUtil.createFileDec(Environment.getExternalStorageDirectory()+"/saveimagevideo/","");
        VideoCreator videoCreator = VideoCreator.initCreator(new File(Environment.getExternalStorageDirectory()+"/saveimagevideo/"+"sbsbsbsbsb.mp4"), 500, 500);

        int index=0;
        Matrix matrix=new Matrix();
        Paint paint=new Paint();
        for(int i=0;i<videoTimelength;i++){

            // Each frame must be locked, drawn and unlocked in this order before the next one is
            // requested.
            Canvas canvas = videoCreator.lockCancas();
            canvas.drawColor(Color.WHITE);
            canvas.drawBitmap(bitmap,matrix,paint);
                videoCreator.unLockCanvas(canvas);
            index++;
            // Logs progress as a whole percent. For example, frame 25 of 125 logs 20.
            Logutils.e("percent="+(new Float((index/(1.0f*videoTimelength))*100)).intValue());
        }
        Logutils.e("视频生成success !");
    }

    /**
     * Index i holds month i+1. The array is public and mutable.
     */
    public static String[] MONTH_NAME={"january","february","march","april","may","june","july","august","september","october","november","december"};

    /**
     * Returns the 1-based number of the first month whose name starts with the lowercased input.
     * For example, "Mar" gives 3, and "ju" gives 6 because june comes before july. Empty input and
     * input that matches nothing both give 1.
     */
    public static int swapMonth(String month){
        if(TextUtils.isEmpty(month)){
            return 1;
        }
        int index=0;
        for(int i=0;i<MONTH_NAME.length;i++){
            if(MONTH_NAME[i].startsWith(month.toLowerCase())){
                index=i;
                break;
            }
        }

        return index+1;
    }

    public static void doNotify(Context context,String name) {
        // A non-zero refCount is treated as the app being in the foreground, so no notification is
        // posted.
        if(Cache.getInstance().refCount!=0){
            Logutils.e("不在后台，无需推送通知");
            return;
        }
        Logutils.e("在后台，推送通知");
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationCompat.Builder builder= new NotificationCompat.Builder(context);
        // Tapping the notification opens SplashActivity. Request code 0 with no flags means
        // repeated calls resolve to the same PendingIntent.
        PendingIntent pendingIntet= PendingIntent.getActivity(context,0,new Intent(context, SplashActivity.class),0);


        builder
                .setContentTitle(context.getText(R.string._app_name))
                .setContentText(null==name?context.getText(R.string.you_have_new_message):name)
                .setContentIntent(pendingIntet)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setSmallIcon(R.mipmap.icon);


        // The fixed id 300 means each call replaces the previous notification instead of stacking
        // a new one.
        manager.notify(300,builder.build());
    }

    /**
     * Checks for des + ".png" under the unzip folder of DailyUpdateManager.
     */
    public static boolean isSdImageExist(String des){
        boolean bool;
        File file = new File(DailyUpdateManager.DOWNLOAD_PATH_UNZIP + des + ".png");
        if(!file.exists()){
            bool = false;
        } else {
            bool = true;
        }
        return bool;
    }

}
