/*
 * Encrypts and decrypts image files, image assets and strings with AES under one fixed key, and
 * turns decrypted image bytes into Bitmaps. aesEncrypt rewrites a file in place only after
 * needEncrypt's trial decryption throws, so a file that already decrypts is left unchanged.
 * Readers go through aesDecrypt, which returns null instead of throwing. The bitmap loaders take
 * that null to mean the image is stored unencrypted and decode the original bytes instead. Strings
 * are encrypted to Base64 text and decrypted back from it.
 */
package com.synotix.ui.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Base64;
import android.util.Log;

import com.synotix.ui.BasePlatform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.security.Key;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.spec.SecretKeySpec;

public final class BaseJiami {

    /**
     * Every cipher in the class builds its key from this constant's bytes in the default charset.
     * Data encrypted here can only be decrypted with the same constant.
     */
    private final static String AES_KEY = "YOUR_AES_KEY_16B";

    private BaseJiami() {
    }

    /**
     * aes加密
     *
     * @param srcPath
     */
    public static void aesEncrypt(String srcPath) {
        // 最大的问题，字符串长度必须是 16.24.32
        if (!needEncrypt(srcPath)) {
            return;
        }
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(srcPath);
            // The ciphertext goes to a sibling file named srcPath plus _bak, which replaces the
            // original only after the whole input has been read. An exception before that point
            // leaves the source file untouched.
            FileOutputStream outputStream = new FileOutputStream(srcPath + "_bak");

            Key key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            CipherOutputStream cos = new CipherOutputStream(outputStream, cipher);

            byte[] b = new byte[1024];
            int len;
            while ((len = inputStream.read(b)) != -1) {
                cos.write(b, 0, len);
            }
            // Closing the CipherOutputStream finalizes the cipher and writes its last block. That
            // has to happen before the rename, or the renamed file would be incomplete.
            cos.flush();
            cos.close();
            inputStream.close();

            // 替换文件
            File deleteFile = new File(srcPath);
            if (deleteFile.exists()) {
                deleteFile.delete();
            }
            File renameFile = new File(srcPath + "_bak");
            renameFile.renameTo(new File(srcPath));

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            closeInputStream(inputStream);
        }

    }

    /**
     * 文件需要加密？
     *
     * @param srcPath
     * @return
     */
    private static boolean needEncrypt(String srcPath) {
        // A file counts as already encrypted only if it decrypts to the end without any exception.
        // The decrypted bytes serve only that test. Any exception, including a missing file, marks
        // the file as needing encryption.
        boolean isNeedEncrypt = false;
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(srcPath);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);

            // 这段话，就是看图片有没有加密。如果有异常，都是没有加密的。
            Key key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            //创建密码器
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            CipherInputStream cis = new CipherInputStream(inputStream, cipher);
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = cis.read(b)) != -1) {
                bos.write(b, 0, len);
            }//end while

            bos.flush();
            cis.close();
            bos.close();
            isNeedEncrypt = false;
        } catch (Exception e) {
            // 说明文件没有加密。
            isNeedEncrypt = true;
        }
        finally {
            closeInputStream(inputStream);
        }
        return isNeedEncrypt;
    }

    /**
     * 从asset或文件读取 aes解密
     *
     * @param context
     * @param imageName
     * @return
     */
    private static byte[] aesDecrypt(Context context, String imageName, boolean isFromAsset) {
        // Assets are opened as images/<name>.png, while for files imageName is a full path. The
        // whole plaintext is buffered in memory and returned.
        long startTime = System.currentTimeMillis();
        InputStream inputStream = null;
        try {
            if (isFromAsset) {
                inputStream = context.getAssets().open("images/" + imageName + ".png");
            } else {
                inputStream = new FileInputStream(imageName);
            }
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);

            Key key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            //创建密码器
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream cis = new CipherInputStream(inputStream, cipher);
            byte[] b = new byte[1024];
            int len = 0;
            while ((len = cis.read(b)) != -1) {
                bos.write(b, 0, len);
            }//end while
            bos.flush();
            cis.close();
            byte[] decryBytes = bos.toByteArray();
            bos.close();

            return decryBytes;
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            closeInputStream(inputStream);
        }
        // This point is reached only after an exception, since success returns inside the try, so
        // the logged time covers failed attempts only.
        long endTime = System.currentTimeMillis();
        Log.e("hecp", "time=" + (endTime - startTime) + "ms");
        return null;
    }

    /**
     * 从asset读取 aes解密
     *
     * @param context
     * @param imageName
     * @return
     */
    public static Bitmap getImageFromAssets(Context context, String imageName, boolean is565) {
        byte[] decryBytes = aesDecrypt(context, imageName, true);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // inSampleSize 1 decodes at full size. RGB_565 uses 2 bytes per pixel against 4 for
        // ARGB_8888 and keeps no alpha, so a 1000x1000 image takes about 2 MB instead of 4 MB.
        options.inPreferredConfig = is565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

        InputStream inputStream = null;
        try {
            // null means the asset did not decrypt, so it is reopened and decoded as a plain PNG.
            if (decryBytes == null) {
                inputStream = context.getAssets().open("images/" + imageName + ".png");
            } else {
                inputStream = new ByteArrayInputStream(decryBytes);
            }
            SoftReference<Bitmap> sfb = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, options));
            return sfb.get();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            closeInputStream(inputStream);
        }
        return null;
    }

    /**
     * 从sdcard读取 aes解密
     */
    public static Bitmap getImageFromSdCard(Context context, String imagePath, boolean is565) {
        File file = new File(imagePath);
        // A path that does not exist returns null. Otherwise decryption is tried first, and the
        // raw file is decoded when decryption gives null.
        if (file.exists()) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            options.inPreferredConfig = is565 ? Bitmap.Config.RGB_565 : Bitmap.Config.ARGB_8888;

            byte[] decryBytes = aesDecrypt(context, imagePath, false);
            if (decryBytes == null) {
                SoftReference<Bitmap> cacheBitmap = new SoftReference<>(BitmapFactory.decodeFile(imagePath, options));
                return cacheBitmap.get();
            } else {
                ByteArrayInputStream inputStream = null;
                try {
                    inputStream = new ByteArrayInputStream(decryBytes);
                    SoftReference<Bitmap> cacheBitmap = new SoftReference<>(BitmapFactory.decodeStream(inputStream, null, options));
                    return cacheBitmap.get();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    closeInputStream(inputStream);
                }

            }
        }
        return null;
    }

    private static void closeInputStream(InputStream inputStream) {
        if (inputStream == null) {
            return;
        }
        try {
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the decrypted bytes, or null when the source is missing or does not decrypt.
     */
    public static byte[] getImageBytesArray(Context context, String imageName, boolean isFromAsset) {
        return aesDecrypt(context, imageName, isFromAsset);
    }

    /**
     * 获取加密后的文件
     */
    public static void getEncryptImages(final Context context) {
        // A new single-thread executor runs the listing, decoding and writing off the caller's
        // thread. This method returns before any file is written.
        Executors.newSingleThreadExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    String[] imagebgBaseNameArr = context.getAssets().list("images");
                    for (String bgImageName : imagebgBaseNameArr) {
                        // The listed names end in .png, which is stripped because
                        // getImageFromAssets appends it again. Each bitmap is handed to
                        // BasePlatform.bitmap2File under the external storage jiamitu directory,
                        // then recycled before the next image.
                        Bitmap bgBitmap = getImageFromAssets(context, bgImageName.replace(".png", ""), false);
                        BasePlatform.bitmap2File(bgBitmap, Environment.getExternalStorageDirectory() + "/jiamitu/" + bgImageName);
                        recycleBitmap(bgBitmap);
                    }


                } catch (Exception e) {
                    // One try wraps the whole loop, so an exception on one image skips every image
                    // after it.
                    e.printStackTrace();
                }
            }
        });
    }


    public static void recycleBitmap(Bitmap bitmap) {
        // Null or already recycled bitmaps are ignored, so a second call on the same bitmap does
        // nothing.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * aes加密
     *
     * @param content
     * @return
     */
    public static String encryptString(String content) {
        String resultContent = null;
        try {
            Key key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.ENCRYPT_MODE, key);

            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the UTF-8 decoding in decryptString. Base64.DEFAULT inserts line breaks, which
            // decoding skips. Any failure, including null content, returns null.
            byte[] result = cipher.doFinal(content.getBytes());
            resultContent = Base64.encodeToString(result, Base64.DEFAULT);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultContent;
    }

    /**
     * 给定的字符串进行aes解密。
     *
     * @param networkResult
     * @return
     */
    public static String decryptString(String networkResult) {
        String resultStr = null;
        try {
            Key key = new SecretKeySpec(AES_KEY.getBytes(), "AES");
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);

            // Reverses encryptString by decoding the Base64, decrypting and reading the bytes as
            // UTF-8. Malformed Base64, a wrong key or null input all reach the catch and return
            // null.
            byte[] result = cipher.doFinal(Base64.decode(networkResult.getBytes(), Base64.DEFAULT));
            resultStr = new String(result, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultStr;
    }
}
