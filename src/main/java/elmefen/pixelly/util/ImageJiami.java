/*
 * Encrypts image files with AES and reads encrypted images back as bytes or bitmaps. jiami
 * encrypts each file in the app's files/jiami folder in place on a background thread, skipping any
 * file that already decrypts cleanly. The readers decrypt either an asset (by image id under
 * encrypt_images/ or journey_images/) or a file path into a byte array, then decode it with
 * BitmapFactory; most bitmap readers fall back to decoding the data unencrypted when decryption
 * fails. Every method builds its Cipher with Cipher.getInstance("AES") and the one shared key.
 */
package elmefen.pixelly.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import elmefen.pixelly.App;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.new_util.L;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

/**
 * 对assets和sdcard中的图像进行AES加密与解密
 *
 */

public final class ImageJiami {
    /**
     * SecretKeySpec takes the bytes as given; a length AES does not accept makes cipher.init
     * throw, which each method's catch absorbs.
     */
    private static final String AES_KEY = "AES_KEY_16_BYTES";//长度必须为16

    private ImageJiami() {
    }


    public static void jiami() {
        // Each call creates its own single-thread executor, so the file work runs off the caller's
        // thread.
        ExecutorService executors = Executors.newSingleThreadExecutor();
        executors.execute(new Runnable() {
            @Override
            public void run() {
                Log.i("test2", "App.getContext().getFilesDir()   " + App.getContext().getFilesDir());
                String jiaMiPath = App.getContext().getFilesDir() + "/jiami/";
                // listFiles returns null when the folder is missing or not a directory, and then
                // nothing is encrypted.
                File[] files = new File(jiaMiPath).listFiles();
                if (files == null) {
                    return;
                }
                for (File f : files) {
                    String path = f.getPath();
                    Log.i("test2", "path：" + path);
                    aesEncrypt(path);
                }
                Log.i("test2", "加密结束！！！！！！！！！");
            }
        });
    }

    public static void aesEncrypt(String inPath) {
        // This check keeps a second run from encrypting an already encrypted file again.
        if (!needEncrypt(inPath)) return;
        try {
            FileInputStream instream = new FileInputStream(inPath);
            // Ciphertext goes to a sibling file (e.g. a.png → a.png_bak), which then replaces the
            // original.
            FileOutputStream outstream = new FileOutputStream(inPath + "_bak");
            //通过密匙数组生成密匙
            SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            //生成加密解密类
            Cipher cipher = Cipher.getInstance("AES");
            //设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, key);
            CipherOutputStream cipherOutputStream = new CipherOutputStream(outstream, cipher);
            //定义缓冲区
            byte[] buffer = new byte[1024];
            int r;
            //循环将输入流中的内容读取到缓冲区当中
            while ((r = instream.read(buffer)) != -1) {
                //通过加密流写入文件
                cipherOutputStream.write(buffer, 0, r);
            }
            // Closing the CipherOutputStream writes the final padded block; without the close the
            // output would be short.
            cipherOutputStream.flush();
            //关闭流
            cipherOutputStream.close();
            instream.close();

            // The original is deleted first so the rename of the _bak file can take its name.
            File file = new File(inPath);
            if (file.exists()) {
                file.delete();
            }
            File newfile = new File(inPath + "_bak");
            newfile.renameTo(new File(inPath));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts the whole file and discards the output. It returns false only when that finishes
     * with no exception; any exception, including a missing file or data that is not valid
     * ciphertext for this key, returns true.
     */
    private static boolean needEncrypt(String inPath) {
        try {
            //通过文件输入流读取文件
            FileInputStream instream = new FileInputStream(inPath);
            ByteArrayOutputStream outstream = new ByteArrayOutputStream(1024);
            //通过密匙数组生成密匙
            SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            //生成加密解密类
            Cipher cipher = Cipher.getInstance("AES");
            //设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream cipherInputStream = new CipherInputStream(instream, cipher);

            //定义缓冲区
            byte[] buffer = new byte[1024];
            int r;
            //循环将输入流中的内容读取到缓冲区当中
            while ((r = cipherInputStream.read(buffer)) != -1) {
                //写入字节数组
                outstream.write(buffer, 0, r);
            }
            outstream.flush();
            //关闭流
            cipherInputStream.close();
            outstream.close();
        } catch (Exception e) {
            return true;
        }
        return false;
    }


    /**
     * AES 解密操作
     */
    private static byte[] aesDecrypt(Context context, String inPath, boolean assets) {
        // With assets true, inPath is an image id read from encrypt_images/<id>.png (e.g. "cat" →
        // encrypt_images/cat.png); otherwise it is a full file path. Returns null on any failure,
        // which callers take to mean the data is not encrypted.
        long startTime = System.currentTimeMillis();
        try {
            InputStream instream;
            if (assets) {
                instream = context.getAssets().open("encrypt_images/" + inPath + ".png");
            } else {
                instream = new FileInputStream(inPath);
            }

            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
            //通过密匙数组生成密匙
            SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            //生成加密解密类
            Cipher cipher = Cipher.getInstance("AES");
            //设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream cipherInputStream = new CipherInputStream(instream, cipher);

            //定义缓冲区
            byte[] buffer = new byte[1024];
            int r;
            //循环将输入流中的内容读取到缓冲区当中
            while ((r = cipherInputStream.read(buffer)) != -1) {
                //写入字节数组
                outStream.write(buffer, 0, r);
            }
            outStream.flush();
            //关闭流
            cipherInputStream.close();

            byte[] data = outStream.toByteArray();
            outStream.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only after an exception, so the timing log marks a failed decryption.
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        Log.e("hecp", "time=" + time + "ms");
        return null;
    }

    /**
     * 加载引导页
     */
    public static byte[] getBeginnerGuide(Context context, String imageName) {
        // Reads the same asset folder as aesDecrypt but returns the bytes without decrypting them.
        long startTime = System.currentTimeMillis();
        try {
            InputStream instream = context.getAssets().open("encrypt_images/" + imageName + ".png");
            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
            //定义缓冲区
            byte[] buffer = new byte[1024];
            int r;
            //循环将输入流中的内容读取到缓冲区当中
            while ((r = instream.read(buffer)) != -1) {
                //写入字节数组
                outStream.write(buffer, 0, r);
            }
            outStream.flush();
            byte[] data = outStream.toByteArray();
            outStream.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        Log.e("hecp", "time=" + time + "ms");
        return null;
    }

    /**
     * 从assets中获取图片
     */
    public static Bitmap getImageFromAssets(Context context, String imageId, boolean rgb) {
        // Tries decryption first; a null result means the asset is decoded directly as a plain
        // image below.
        byte[] data = aesDecrypt(context, imageId, true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // rgb true selects RGB_565, 2 bytes per pixel, instead of ARGB_8888, 4 bytes per pixel.
        options.inPreferredConfig = rgb ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        if (data == null) {
            try {
                InputStream inStream = context.getAssets().open("encrypt_images/" + imageId + ".png");
                Bitmap bitmap = BitmapFactory.decodeStream(inStream, null, options);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return null;
    }

    /**
     * For assets, fileName is an image id; otherwise the path is DOWNLOAD_PATH_UNZIP + fileName +
     * ".png". There is no plain-image fallback here: null bytes make the ByteArrayInputStream
     * constructor throw, which is caught, and the method returns null.
     */
    public static Bitmap loadPictureBitmap(String fileName, boolean isAssets) {
        InputStream is = null;
        try {
            byte[] data = getImageBytesArray(App.getContext(), isAssets ? fileName : DailyUpdateManager.DOWNLOAD_PATH_UNZIP + fileName + ".png", isAssets);
            is = new ByteArrayInputStream(data);
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Always decodes as RGB_565, so any alpha channel is dropped.
            opts.inPreferredConfig = Bitmap.Config.RGB_565;
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, opts);
            return bitmap;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * 从sd卡中解密图片
     */
    public static Bitmap getImageFromSdCard(Context context, String path, boolean rgb) {
        // Returns null for a missing file before any decryption is tried; if decryption fails, the
        // file is decoded as a plain image.
        File file = new File(path);
        if (!file.exists()) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = rgb ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        byte[] data = aesDecrypt(context, path, false);
        if (data == null) {
            return BitmapFactory.decodeFile(path, options);
        } else {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }

    }

    /**
     * 获取解密后的图片bytes
     */
    public static byte[] getImageBytesArray(Context context, String imgPath, boolean isFromAssets) {
        // The meaning of imgPath follows the flag: an image id for assets, otherwise a full path.
        L.i(" WishAdapter  " + imgPath + "      " + isFromAssets);
        return aesDecrypt(context, imgPath, isFromAssets);
    }


    /**
     * Reads an unencrypted file from the hidden .inpixcscngfimages folder under the app's files
     * dir with default decode options; the path comes from App.getContext(), and the context
     * parameter is not used.
     */
    public static Bitmap getImageFromSelectPhoto(Context context, String imageId) {
        try {
            String path = App.getContext().getFilesDir() + "/.inpixcscngfimages/" + imageId + ".png";
            File file = new File(path);
            if (!file.exists()) return null;
            return BitmapFactory.decodeFile(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 从assets中获取图片
     */
    public static Bitmap getJourneyImageFromAssets(Context context, String imageId, boolean rgb) {
        // Same flow as getImageFromAssets, but the image is read from journey_images/ instead.
        byte[] data = aesDecryptJourney(context, imageId, true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        options.inPreferredConfig = rgb ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;
        if (data == null) {
            try {
                InputStream inStream = context.getAssets().open("journey_images/" + imageId + ".png");
                Bitmap bitmap = BitmapFactory.decodeStream(inStream, null, options);
                return bitmap;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            return BitmapFactory.decodeByteArray(data, 0, data.length, options);
        }
        return null;
    }

    /**
     * Same steps as aesDecrypt, except that asset ids resolve under journey_images/<id>.png.
     */
    private static byte[] aesDecryptJourney(Context context, String inPath, boolean assets) {
        long startTime = System.currentTimeMillis();
        try {
            InputStream instream;
            if (assets) {
                instream = context.getAssets().open("journey_images/" + inPath + ".png");
            } else {
                instream = new FileInputStream(inPath);
            }

            ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
            //通过密匙数组生成密匙
            SecretKeySpec key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            //生成加密解密类
            Cipher cipher = Cipher.getInstance("AES");
            //设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream cipherInputStream = new CipherInputStream(instream, cipher);

            //定义缓冲区
            byte[] buffer = new byte[1024];
            int r;
            //循环将输入流中的内容读取到缓冲区当中
            while ((r = cipherInputStream.read(buffer)) != -1) {
                //写入字节数组
                outStream.write(buffer, 0, r);
            }
            outStream.flush();
            //关闭流
            cipherInputStream.close();

            byte[] data = outStream.toByteArray();
            outStream.close();
            return data;
        } catch (Exception e) {
            e.printStackTrace();
        }
        long endTime = System.currentTimeMillis();
        long time = endTime - startTime;
        Log.e("hecp", "time=" + time + "ms");
        return null;
    }

}
