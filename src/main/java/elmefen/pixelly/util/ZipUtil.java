/*
 * Static helpers for zip archives built on java.util.zip. Three unpackers stream entries into a
 * target directory, one packer walks a file or folder recursively, one method opens a single entry
 * as a stream, and one lists entry names as File objects. UnZipFolder with two arguments and
 * UnZipWithoutCompare join descDir and the entry name by plain concatenation, so descDir needs its
 * trailing separator.
 */
package elmefen.pixelly.util;

import elmefen.pixelly.core.model.Constant;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilterInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtil{

    /**
     * File entries are flattened to their last path segment. When a file with that name already
     * exists and isn't a ".config" file, the entry is first written to Constant.PATH_ZIP. It
     * replaces the existing file only if it is at least as large, and then the temporary copy is
     * deleted. For example, an existing 10 KB file is replaced by a 12 KB entry but kept against
     * an 8 KB one.
     */
    public static void UnZipFolder(String zipPath, String descDir) throws IOException {
        // 首先读取Zip文件

        ZipInputStream zipis = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry = null;
        try {
        // 读取Zip流的下一个条目，第一次调用返回第一个条目
        // 后续每次调用相应的getNextEntry移动到下一个条目，并返回，如果无条目了，即返回空
        while ((zipEntry = zipis.getNextEntry()) != null) {
            // 首先获取条目名称
            String zipEntryName = zipEntry.getName();
            // 如果是文件夹就创建文件夹
            if (zipEntry.isDirectory()) {
                // 获取存放到临时硬盘的目录下
                File folder = new File(descDir + zipEntryName);
                // A folder is created only when its canonical path lies inside descDir.
                if (isInsideDir(descDir, folder)) {
                    folder.mkdirs();
                }
            } else {
                // 获取出去相关路径之后的文件名称
                String fileName = zipEntryName.substring(zipEntryName.lastIndexOf("/") + 1, zipEntryName.length());
                // 首先通过Zip条目的名称构造输出流文件

                File file = new File(descDir + fileName);
                if (file.exists() && !fileName.endsWith(".config")) {
                    long zipFileSize = file.length();
                    File target = writeUnZipData(Constant.PATH_ZIP,zipis,fileName);
                    long fileSize = target.length();
                    if (zipFileSize<=fileSize){
                        file.delete();
                        MenuUtil.copySdcardFile(target.getAbsolutePath(),descDir + fileName);
                    }
                    CommonUtil.deleteFile(target.getAbsolutePath());
                }else{
                    writeUnZipData(descDir,zipis,fileName);
                }
            }
        }
        } finally {
            zipis.close();
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links. The separator is added to the prefix so
     * that "/data/out2" is not counted as inside "/data/out".
     */
    private static boolean isInsideDir(String baseDir, File target) throws IOException {
        String base = new File(baseDir).getCanonicalPath();
        String path = target.getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }

    /**
     * Replaces any existing file and copies the stream's current entry until read returns -1 at
     * the end of that entry, then returns the written file.
     */
    private static File writeUnZipData(String filePath,ZipInputStream zipis,String fileName) throws IOException{
        int len=-1;
        Logutils.e("Create the file:" + filePath+ fileName);
        File file = new File(filePath + fileName);
        if (file.exists()) {
            file.delete();
        }
        file.getParentFile().mkdirs();
        file.createNewFile();
        FileOutputStream fos=new FileOutputStream(file);
        try {
        byte[] bys=new byte[1024];
        // 将输出文件流写入到本地磁盘
        while ((len = zipis.read(bys)) != -1) {
            fos.write(bys, 0, len);
            // 执行刷出操作
            fos.flush();
        }
        } finally {
            fos.close();
        }
        return file;
    }

    /**
     * Flattens file entries like UnZipFolder but always overwrites. When two entries share a last
     * segment, the one that comes later in the archive wins.
     */
    public static void UnZipWithoutCompare(String zipPath, String descDir) throws IOException {
        // 首先读取Zip文件

        ZipInputStream zipis = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry = null;
        // 读取Zip流的下一个条目，第一次调用返回第一个条目
        // 后续每次调用相应的getNextEntry移动到下一个条目，并返回，如果无条目了，即返回空
        while ((zipEntry = zipis.getNextEntry()) != null) {
            // 首先获取条目名称
            String zipEntryName = zipEntry.getName();
            // 如果是文件夹就创建文件夹
            if (zipEntry.isDirectory()) {
                // 获取存放到临时硬盘的目录下
                File folder = new File(descDir + zipEntryName);
                if (isInsideDir(descDir, folder)) {
                    folder.mkdirs();
                }
            } else {
                // 获取出去相关路径之后的文件名称
                zipEntryName = zipEntryName.substring(zipEntryName.lastIndexOf("/") + 1, zipEntryName.length());
                Logutils.e("Create the file:" + descDir + zipEntryName);
                // 首先通过Zip条目的名称构造输出流文件
                File file = new File(descDir + zipEntryName);
                if (file.exists()) {
                    file.delete();
                }
                file.getParentFile().mkdirs();
                file.createNewFile();
                FileOutputStream fos=new FileOutputStream(file);
                int len = -1;
                byte[] bys=new byte[1024];
                // 将输出文件流写入到本地磁盘
                while ((len = zipis.read(bys)) != -1) {
                    fos.write(bys, 0, len);
                    // 执行刷出操作
                    fos.flush();
                }
                fos.close();
            }
        }
        zipis.close();
    }

    /**
     * Every file entry is written to descDir/rename, so each one overwrites the same file and the
     * last one's content remains. Each directory entry first drops the last character of rename,
     * for example "pack/" becomes "pack", and later entries use the shortened name.
     */
    public static void UnZipFolder(String zipPath, String descDir, String rename) throws IOException {
        // 首先读取Zip文件

        ZipInputStream zipis = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry = null;
        // 读取Zip流的下一个条目，第一次调用返回第一个条目
        // 后续每次调用相应的getNextEntry移动到下一个条目，并返回，如果无条目了，即返回空
        while ((zipEntry = zipis.getNextEntry()) != null) {
            // 如果是文件夹就创建文件夹
            if (zipEntry.isDirectory()) {
                // 去掉名称最后一个字符作为文件夹名称
                rename = rename.substring(0,rename.length()-1);
                File folder = new File(descDir + File.separator + rename);
                folder.mkdirs();
            } else {
                // 首先通过指定的名称构造输出流文件

                File file = new File(descDir + File.separator + rename);
                if (!file.exists()) {
                    file.getParentFile().mkdirs();
                    file.createNewFile();
                }
                FileOutputStream fos=new FileOutputStream(file);
                int len = -1;
                byte[] bys=new byte[1024];
                // 将输出文件流写入到本地磁盘
                while ((len = zipis.read(bys)) != -1) {
                    fos.write(bys, 0, len);
                    // 执行刷出操作
                    fos.flush();
                }
                fos.close();
            }
        }
        zipis.close();
    }

    /**
     * Entry names are relative to the source's parent, so the source's own name becomes their
     * prefix. For example, "/sd/a" containing "b.txt" gives the entry "a/b.txt".
     */
    public static void ZipFolder(String srcFileString, String zipFileString)
            throws IOException {
        ZipOutputStream outZip = new ZipOutputStream(new FileOutputStream(
                zipFileString));
        File file = new File(srcFileString);
        ZipFiles(file.getParent() + File.separator, file.getName(), outZip);
        outZip.finish();
        outZip.close();
    }

    private static void ZipFiles(String folderString, String fileString,
                                          ZipOutputStream zipOutputSteam) throws IOException {
        // With a null stream nothing is written.
        if (zipOutputSteam == null)
            return;
        File file = new File(folderString + fileString);
        if (file.isFile()) {
            ZipEntry zipEntry = new ZipEntry(fileString);
            FileInputStream inputStream = new FileInputStream(file);
            try {
            zipOutputSteam.putNextEntry(zipEntry);
            int len;
            byte[] buffer = new byte[4096];
            while ((len = inputStream.read(buffer)) != -1) {
                zipOutputSteam.write(buffer, 0, len);
            }
            zipOutputSteam.closeEntry();
            } finally {
                inputStream.close();
            }
        } else {
            String fileList[] = file.list();
            // An empty directory is written as a name ending in the separator, so it still appears
            // in the archive.
            if (fileList.length <= 0) {
                ZipEntry zipEntry = new ZipEntry(fileString + File.separator);
                zipOutputSteam.putNextEntry(zipEntry);
                zipOutputSteam.closeEntry();
            }

            for (int i = 0; i < fileList.length; i++) {
                ZipFiles(folderString, fileString + File.separator + fileList[i],
                        zipOutputSteam);
            }
        }
    }

    /**
     * The returned stream also closes the ZipFile when it is closed, so the caller must close it.
     * If opening fails before the stream exists, the finally block closes the ZipFile.
     */
    public static InputStream UpZip(String zipPath, String zipName) throws IOException {
        InputStream result = null;
        final ZipFile zfile = new ZipFile(zipPath);
        boolean opened = false;
        try {
            ZipEntry zipEntry = zfile.getEntry(zipName);
            result = new FilterInputStream(zfile.getInputStream(zipEntry)) {
                @Override
                public void close() throws IOException {
                    try {
                        super.close();
                    } finally {
                        zfile.close();
                    }
                }
            };
            opened = true;
        } finally {
            if (!opened) {
                zfile.close();
            }
        }
        return result;
    }

    /**
     * Builds relative File objects from entry names only, without touching the disk. Directory
     * names lose their trailing "/", so "img/" gives File("img").
     */
    public static List<File> GetFileList(String zipPath, boolean includeDir, boolean includeFile) throws IOException {
        List<File> result = new ArrayList<File>();

        ZipInputStream zipis = new ZipInputStream(new FileInputStream(zipPath));
        ZipEntry zipEntry = null;
        while ((zipEntry = zipis.getNextEntry()) != null) {
            String fileName = zipEntry.getName();
            // 如果是文件夹就需要去掉文件夹标识'/'
            if (zipEntry.isDirectory()) {
                // 获取文件夹名称，需要去掉最后的'/'
                String dirName = fileName.substring(0, fileName.length() - 1);
                File dir = new File(dirName);
                if (includeDir) { result.add(dir); }
            } else {
                File file = new File(fileName);
                if (includeFile) { result.add(file); }
            }
        }
        zipis.close();
        return result;
    }

}
