/*
 * Reads and writes the app's picture files on local storage and checks its bundled assets.
 * Finished drawings are id + ".txt" files under Constant.FILE_LOCATION, which the listing, delete,
 * exists and dot-data checks look up. Journey pictures keep their pixel lines under
 * JOURNEY_DOT_FILE_LOCATION, where saveJourneyData writes them and readJourneyData reads them
 * back. Bitmaps are written as PNG, and shared images also trigger a media scan. Most methods
 * catch their errors and return an empty string, an empty list or false instead of throwing.
 */
package elmefen.pixelly.util;

import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.net.Uri;

import elmefen.pixelly.App;
import elmefen.pixelly.core.model.Constant;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.net.daily.DailyUpdateManager;
import elmefen.pixelly.util.new_util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class FileUtil {

    /**
     * 生成文件夹
     */
    public static void makeDir(String dir) {
        // mkdir creates only the final directory, not missing parents, and any exception is
        // printed and ignored.
        try {
            File folder = new File(dir);
            if (!folder.exists()) {
                folder.mkdir();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获得已画好的图集合
     */
    public static synchronized List<String> getNativeBitmap() {
        // Lists FILE_LOCATION with the newest modified file first and returns the names of .txt
        // files without the extension. A missing or unreadable directory gives an empty list.
        File file = new File(Constant.FILE_LOCATION);
        makeDir(file.getParent());

        if (file.listFiles() != null) {
            List<File> files = Arrays.asList(file.listFiles());
            Collections.sort(files, new FileLastTimeComparator());
            if (files == null || files.size() <= 0) {
                return new ArrayList<>();
            } else {
                List<String> fileAssetName = new ArrayList<>();
                for (File f : files) {
                    // The extension is the text after the last dot. E.g. "a.b.txt" gives "txt",
                    // and the stored name is "a.b".
                    String end = f.getName().substring(f.getName().lastIndexOf(".") + 1);
                    if (end.equals("txt")) {
                        fileAssetName.add(f.getName().substring(0, f.getName().lastIndexOf(".")));
                    }
                }
                return fileAssetName;
            }
        } else {
            return new ArrayList<>();
        }

    }



    /**
     * Reads the file as UTF-8 and joins its lines with no line breaks. It returns "" when the file
     * cannot be opened, and after a later read error it keeps the lines already read.
     */
    public static String getFileJson(String fileName) {
        String result = "";
        BufferedReader reader = null;
        try {
            FileInputStream fileInputStream = new FileInputStream(new File(fileName));
            reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                result += line;
            }
            reader.close();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }

    /**
     * 缓存图片
     */
    public static boolean cacheBitmap(Bitmap mBitmap, File picFile) {
        // Writes the bitmap as PNG, whose lossless format ignores the quality of 100, overwriting
        // picFile. It returns false after a FileNotFoundException or IOException, and closeQuietly
        // in finally also covers those early exits.
        makeDir(picFile.getParent());
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(picFile);
            mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            MenuUtil.closeQuietly(fileOutputStream);
        }
        return false;
    }

    /**
     * 分享
     */
    public static boolean saveBitmap(String id, Bitmap b) {

        // The id is the whole file name under SHARE_FILE_LOCATION. Any old file is deleted first,
        // and writing and errors work as in cacheBitmap.
        File picFile = new File(Constant.SHARE_FILE_LOCATION, id);

        makeDir(picFile.getParent());
        if (picFile.exists()) {
            picFile.delete();
        }

        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(picFile);
            b.compress(Bitmap.CompressFormat.PNG, 90, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();
            return true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            MenuUtil.closeQuietly(fileOutputStream);
        }
        return false;
    }

    public static boolean save(String filename, Bitmap bitmap) {
        boolean result = saveBitmap(filename, bitmap);
        File file = new File(Constant.SHARE_FILE_LOCATION, filename);
        // Only a successful write is followed by the media-scanner broadcast, which lets the
        // gallery list the new image.
        if (result) {
            // 通知图库更新图片
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.fromFile(new File(file.getAbsolutePath())));
            App.getContext().sendBroadcast(intent);
        }
        return result;
    }


    /**
     * 获得网络图集合
     */
    public static List<String> getNetData() {
        // Reads cache.txt under URI_BITMAP_LOCATION as one entry per line. A missing file, a read
        // error or an OutOfMemoryError gives an empty list, dropping any lines already read.
        List<String> strNetBitmap = new ArrayList<>();
        File file = new File(Constant.URI_BITMAP_LOCATION, "cache.txt");
        if (!file.exists()) {
            return new ArrayList<>();
        }
        try {
            InputStream instream = new FileInputStream(file);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line = "";
            //分行读取
            try {
                while ((line = buffreader.readLine()) != null) {
                    strNetBitmap.add(line);
                }
            } catch (IOException e) {
                return new ArrayList<>();
            } finally {
                instream.close();
                buffreader.close();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        } catch (OutOfMemoryError outOfMemoryError) {
            return new ArrayList<>();
        }

        return strNetBitmap;
    }


    public static void deleteFile(String id) {
        // The path is the plain string FILE_LOCATION + id + ".txt", so FILE_LOCATION must end with
        // a separator.
        File file = new File(Constant.FILE_LOCATION + id + ".txt");
        if (file.exists()) {
            file.delete();
        }
    }

    public static boolean isExist(String id) {
        File file = new File(Constant.FILE_LOCATION + id + ".txt");
        return file.exists();
    }

    public static boolean isAssetsExists(String id) {
        // Lists encrypt_images in the app assets and compares each name, with ".png" removed,
        // against the trimmed id, so " 42 " matches "42.png". An unreadable asset folder gives
        // false.
        AssetManager am = App.getContext().getAssets();
        String[] files;
        try {
            files = am.list("encrypt_images");
            for (int i = 0; i < files.length; i++) {
                String name = files[i].replace(".png", "");
                if (name.equals(id.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String isJsonFile(String fileName) {
        String result = "";

        // Returns the joined UTF-8 text of fileName + ".json" under DOWNLOAD_PATH_UNZIP. It
        // returns "" when the file is absent or cannot be opened.
        File fileJson = new File(DailyUpdateManager.DOWNLOAD_PATH_UNZIP + fileName + ".json");
        if (fileJson.exists()) {
            BufferedReader reader = null;
            try {
                FileInputStream fileInputStream = new FileInputStream(fileJson);
                reader = new BufferedReader(new InputStreamReader(fileInputStream, "UTF-8"));
                String line;
                while ((line = reader.readLine()) != null) {
                    result += line;
                }
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }
        }

        return result;
    }

    public static boolean hasDrawed(String id) {
        File file = new File(Constant.FILE_LOCATION + id + ".txt");
        return file.exists();
    }


    /**
     * 判断是否为点阵图
     */
    public static boolean isDotData(String editID) {
        // True when the file exists and has a first line, even a blank one. An empty file or any
        // read error gives false.
        File dotFile = new File(Constant.FILE_LOCATION, editID + ".txt");
        if (dotFile.exists()) {
            try {
                InputStream instream = new FileInputStream(dotFile);
                InputStreamReader inputreader = new InputStreamReader(instream);
                BufferedReader buffreader = new BufferedReader(inputreader);
                String line = null;
                //分行读取
                try {
                    line = buffreader.readLine();
                } catch (IOException e) {
                    instream.close();
                    buffreader.close();
                    return false;
                } finally {
                    instream.close();
                    buffreader.close();
                }

                if (line != null) {
                    return true;
                }
            } catch (Exception e) {
                return false;
            } catch (OutOfMemoryError e) {
                return false;
            }
        }
        return false;
    }

    /**
     * 旅途点阵数据保存文件
     */
    public static void saveJourneyData(String id, List<DrawIngData> drawIngData) {
        // Appends rather than overwrites, so repeated calls for one id add up. Each point becomes
        // an "xy_color" line ending in \r\n, written with the default charset.
        String filename = id + ".txt";
        String fileLocation = Constant.JOURNEY_DOT_FILE_LOCATION;
        makeDir(fileLocation);
        FileOutputStream fos = null;
        try {
            File dataFile = new File(fileLocation + filename);
            if (!dataFile.exists()) {
                dataFile.createNewFile();
            }
            fos = new FileOutputStream(dataFile, true);
            StringBuilder stringBuilder = new StringBuilder();
            for (DrawIngData mData : drawIngData) {
                // This format must match the split on "_" in readJourneyData, so the xy text from
                // stringToXY must not contain an underscore.
                String dataLine = StringUtil.stringToXY(mData.x, mData.y) + "_" + mData.color + "\r\n";
                stringBuilder.append(dataLine);
                fos.write(dataLine.getBytes());
            }
            L.i(" 上传数据： " + stringBuilder);
            fos.flush();
            fos.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            MenuUtil.closeQuietly(fos);
        }
    }

    public static List<DrawIngData> readJourneyData(String id) {
        // Each line is split on "_": part 0 gives both x and y through StringUtil, and part 1
        // gives the colour as a Long. A malformed line throws inside the loop and reaches the
        // outer catch, so the whole result is an empty list rather than the points read so far.
        List<DrawIngData> drawIngData = new ArrayList<>();
        String filename = id + ".txt";
        String fileLocation = Constant.JOURNEY_DOT_FILE_LOCATION;
        File dataFile = new File(fileLocation + filename);
        if (!dataFile.exists()) {
            return new ArrayList<>();
        }
        try {
            InputStream instream = new FileInputStream(dataFile);
            InputStreamReader inputreader = new InputStreamReader(instream);
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            //分行读取
            try {
                while ((line = buffreader.readLine()) != null) {
                    String[] data = line.split("_");
                    drawIngData.add(new DrawIngData(StringUtil.xToString(data[0]), StringUtil.yToString(data[0]), Long.valueOf(data[1])));
                }
            } catch (IOException e) {
                return new ArrayList<>();
            } finally {
                instream.close();
                buffreader.close();
            }
        } catch (Exception e) {
            return new ArrayList<>();
        }
        return drawIngData;
    }

    public static boolean isJourneyExists(String editId) {
        // Uses the same asset-name match as isAssetsExists, but on the journey_images folder.
        AssetManager am = App.getContext().getAssets();
        String[] files;
        try {
            files = am.list("journey_images");
            for (int i = 0; i < files.length; i++) {
                String name = files[i].replace(".png", "");
                if (name.equals(editId.trim())) {
                    return true;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }


    /**
     * Sorts by last-modified time, newest first, since a later time compares as smaller.
     * Collections.sort is stable, so files with equal times keep their listed order.
     */
    public static class FileLastTimeComparator implements Comparator<File> {
        @Override
        public int compare(File lhs, File rhs) {
            if (lhs.lastModified() > rhs.lastModified()) {
                return -1;
            } else if (lhs.lastModified() == rhs.lastModified()) {
                return 0;
            } else {
                return 1;
            }
        }

    }
}
