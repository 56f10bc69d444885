/*
 * Stores the points a user draws on one picture as text lines in a file named after that picture,
 * and reads them back. The constructor resolves and creates that file once in mFile, which every
 * later call uses. pushUserData appends lines; loadUserData folds them into a position-to-color
 * map where the last line for a position wins; loadShareData turns them into a list, optionally
 * filtered against a color grid. loadAssetsData reads the bundled guide.txt asset in the same line
 * format without touching mFile.
 */
package elmefen.pixelly.core.model;

import android.content.res.AssetManager;

import elmefen.pixelly.App;
import elmefen.pixelly.util.StringUtil;
import elmefen.pixelly.util.new_util.L;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveData {

    private File mFile;
    public FileOutputStream mOut;

    public SaveData(String name) {
        generateFile(name);
    }

    //根据图片信息 生成对象路径
    public void generateFile(String name){
        String fileStr = name + ".txt";
        L.i(" SaveData " + fileStr);
        // canBack is false, so an existing file keeps its saved points and only a missing one is
        // created empty.
        mFile = makeFilePath(Constant.FILE_LOCATION, fileStr, false);
    }

    //上传点信息到路径文件上
    public void pushUserData(List<DrawIngData> dotList) throws IOException {
        // Append mode, so each call adds to the data already saved rather than replacing it.
        mOut = new FileOutputStream(mFile, true);
        StringBuilder dataBuilder = new StringBuilder();
        for(DrawIngData data : dotList){
            // One line per point: the position key, an underscore, the color, then CRLF, which
            // readLine strips. The loaders split on underscore and take the first two pieces, so
            // the key must contain no underscore.
            String str = StringUtil.stringToXY(data.x,data.y) + "_" + data.color + "\r\n";
            dataBuilder.append(str);
            mOut.write(str.getBytes());
        }

        L.i(" 上传数据： " + dataBuilder);
        mOut.flush();
        mOut.close();
    }

    //加载用户画的数据
    public HashMap<String , Long> loadUserData() {
        HashMap<String , Long> resultMap = new HashMap<>();

        BufferedReader reader = null;
        FileInputStream inputStream = null;

        //文件不存在，返回空集合
        if(!mFile.exists()){
            return new HashMap<>();
        }

        try {
            inputStream = new FileInputStream(mFile);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String dataStr;
                // Later lines overwrite earlier ones for the same key: lines k_5 then k_9 leave k
                // mapped to 9, which matches the append order of pushUserData.
                while ((dataStr = reader.readLine()) != null){
                    String[] xyAndColor = dataStr.split("_");
                    resultMap.put(xyAndColor[0] , Long.valueOf(xyAndColor[1]));
                }
                return resultMap;
            } catch (IOException e) {
                return new HashMap<>();
            } finally {
                inputStream.close();
                reader.close();
            }
        } catch (Exception e){
            return new HashMap<>();
        } catch (OutOfMemoryError e){
            return new HashMap<>();
        }
    }

    //assets目录下读数据
    public List<DrawIngData> loadAssetsData() {
        List<DrawIngData> list = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        String str = "";
        AssetManager asset = App.getContext().getAssets();
        BufferedReader reader = null;
        try {
            // Only IOException is caught, so a malformed line sends a runtime exception on to the
            // caller.
            reader = new BufferedReader(new InputStreamReader(asset.open("guide.txt")));
            while ((str = reader.readLine()) != null) {
                sb.append(str);
                String[] xys = str.split("_");
                // Both coordinates are decoded from the same first piece; the second piece is the
                // color.
                list.add(new DrawIngData(StringUtil.xToString(xys[0]) , StringUtil.yToString(xys[0]) , Long.valueOf(xys[1])));
            }
            reader.close();
            return list;
        } catch (IOException e) {
            return new ArrayList<>();
        }
    }

    //加载与当前颜色相同的点 用作分享数据 isDetail为true时加载全部点
    public List<DrawIngData> loadShareData(long[][] colors , boolean isDetail) {
        DrawIngData dotBean;
        List<DrawIngData> list = new ArrayList<>();

        BufferedReader reader = null;
        FileInputStream inputStream = null;

        //文件不存在，返回空集合
        if(!mFile.exists()){
            return new ArrayList<>();
        }

        try {
            inputStream = new FileInputStream(mFile);
            reader = new BufferedReader(new InputStreamReader(inputStream));
            try {
                String str;
                while ((str = reader.readLine()) != null) {
                    String[] xys = str.split("_");
                    dotBean = new DrawIngData(StringUtil.xToString(xys[0]) , StringUtil.yToString(xys[0]) , Long.valueOf(xys[1]));
                    if(isDetail) {
                        list.add(dotBean);
                    }else {
                        // A position outside the colors grid throws, and the outer catch then
                        // returns an empty list.
                        if (dotBean.getColor() == colors[dotBean.x][dotBean.y] || dotBean.getColor() == 0) {
                            //去除相同的后添加
                            if(list.contains(dotBean)){
                                list.remove(dotBean);//相同的话 这个点会移到最后面
                                list.add(dotBean);    //先移除再添加这样相同位置上的点的颜色为最后一个点的颜色
                            }else {
                                list.add(dotBean);
                            }
                        }
                    }
                }
                return list;
            } catch (IOException e) {
                return new ArrayList<>();
            } finally {
                inputStream.close();
                reader.close();
            }
        } catch (Exception e){
            return new ArrayList<>();
        }
    }

    //根据路径名称生成文件 canBack为true时删除已有文件后重新创建
    public File makeFilePath(String filePath, String fileName, boolean canBack) {
        File file = null;
        makeDir(filePath);
        try {
            // No separator is added, so filePath must end with one.
            file = new File(filePath + fileName);
            if (!file.exists()) {
                L.i(" 创建保存  2222222222 " + fileName);
                file.createNewFile();
            }else if(canBack){
                L.i(" 创建保存  3333333333 " + fileName);
                file.delete();
                file.createNewFile();
            }
        } catch (Exception e) {
            // A failure is only printed; the File is still returned and may not exist on disk.
            e.printStackTrace();
        }
        return file;
    }

    public void makeDir(String dirPath) {
        try {
            File file = new File(dirPath);
            if (!file.exists()) {
                // mkdir creates only the last directory level, so the parent must already exist;
                // failures are ignored.
                file.mkdir();
            }
        } catch (Exception e) {

        }
    }

}
