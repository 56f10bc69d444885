/*
 * Static Android helpers for file reading, writing, copying and deleting, package and network
 * queries, store, mail and Facebook intents, text and time formatting, and two HTTP calls made
 * through OkHttpUtil. The class keeps no state of its own; the only shared state it writes is the
 * pair of SpUtil keys set by goFBGroup. copySdcardFile returns a status code, and moveDataFromSd
 * uses it to decide whether deleteFiles and deleteFile may remove the source. Most methods catch
 * their own exceptions, print them and return a default such as 0, "", null or false instead of
 * throwing.
 */
package com.synotix.ui;

import android.Manifest;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import color.by.number.pixel.art.sandbox.paint.draw.free.R;
import elmefen.pixelly.App;
import com.synotix.ui.bean.GmtTime;
import com.synotix.ui.listener.OnGetNetTimeListener;
import com.synotix.ui.net.OkHttpUtil;
import com.synotix.ui.utils.AarL;
import com.synotix.ui.utils.BaseJiami;
import com.synotix.ui.utils.PermissionReqUtil;
import com.synotix.ui.utils.SpUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public final class BasePlatform {
	/**
	 * Private so the class is used only through its static methods.
	 */
	private BasePlatform(){}
	
	public static int dip2px(Context context, float dpValue) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel; for example, 10dp at density
		// 2.75 gives 27.5 + 0.5 = 28.
		return (int) (dpValue * density + 0.5F);
	}

	// 判断是否安装
	public static boolean hasInstall(Context context, String packageName) {
		// Any exception, including the lookup failing for an unknown package, makes this return
		// false.
		try {
			// 需要和安装包的清单文件中的包名一致.
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
	
	public static void createFileDec(String filePath) {
		try {
			File file = new File(filePath);
			if (!file.exists()) {
				// mkdirs also creates any missing parent directories; a failure here is not
				// reported.
				file.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
        
    /**
     * Deletes files at every depth but leaves the directories themselves in place, including the
     * root. A missing or empty path returns at once.
     */
    public static void deleteFiles(String filePath){
        try {
            File root = new File(filePath);
            File files[] = root.listFiles();
            if(files == null || files.length==0){
                return;
            }
            for(File f:files){
                if(f.isFile()){
                    f.delete();
                }else if(f.isDirectory()){
                    deleteFiles(f.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
	
	public static void createFile(String dec,String fileName) {
		try {
			File lD = new File(dec);
			if(!lD.exists()){
				lD.mkdirs();
			}
			// fileName is opened as its own path, not resolved against dec, so it must already be
			// a full path.
			File lF = new File(fileName);
			if(!lF.exists()){
				lF.createNewFile();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Builds "device_" followed by 13 digits, one per Build field, each being that field's length
	 * mod 10 (a 12-character value contributes 2, and null contributes 0). The result depends only
	 * on these lengths, so different devices can produce the same string.
	 */
	public static String getDeviceId() {
		String szBoard = Build.BOARD; 
        String szBrand = Build.BRAND; 
        String szCPU_ABI = Build.CPU_ABI; 
        String szDevice = Build.DEVICE; 
        String szDisplay = Build.DISPLAY; 
        String szHost = Build.HOST; 
        String szId = Build.ID; 
        String szManufacturer = Build.MANUFACTURER; 
        String szModel = Build.MODEL; 
        String szProduct = Build.PRODUCT; 
        String szTags = Build.TAGS; 
        String szType = Build.TYPE; 
        String szUser = Build.USER; 
        StringBuilder szDeviceIdSB = new StringBuilder(); 
        szDeviceIdSB = szDeviceIdSB.append("device_") 
        .append(szBoard==null? 0 :szBoard.length()%10) 
        .append(szBrand==null? 0 :szBrand.length()%10) 
        .append(szCPU_ABI==null? 0 :szCPU_ABI.length()%10) 
        .append(szDevice==null? 0 :szDevice.length()%10) 
        .append(szDisplay==null? 0 :szDisplay.length()%10) 
        .append(szHost==null? 0 :szHost.length()%10) 
        .append(szId==null? 0 :szId.length()%10) 
        .append(szManufacturer==null? 0 :szManufacturer.length()%10) 
        .append(szModel==null? 0 :szModel.length()%10) 
        .append(szProduct==null? 0 :szProduct.length()%10) 
        .append(szTags==null? 0 :szTags.length()%10) 
        .append(szType==null? 0 :szType.length()%10) 
        .append(szUser==null? 0 :szUser.length()%10); 

		return szDeviceIdSB.toString();
	}
	
	public static int getAppVersion(Context context) {
        int versionCode = 0;
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Stays 0 if the package lookup fails.
            versionCode = packageInfo.versionCode;
        } catch (Exception e) {
        	e.printStackTrace();
        }
        return versionCode;
    }
	
	public static String readFileData(String rFile) {
		String result = "";
		File rFileF = new File(rFile); 
		try {
			InputStream instream = new FileInputStream(rFileF); 
			InputStreamReader inputreader = new InputStreamReader(instream);
			BufferedReader buffreader = new BufferedReader(inputreader);
			String line = "";
			while (( line = buffreader.readLine()) != null) 
			{	
				// A "\n" follows every line, including the last; a file that can't be opened
				// yields "".
				result += line+"\n";
			}
			instream.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Returns only the first line of the file, without its line break, or "" on failure or an
	 * empty file.
	 */
	public static String getTxtContent(File file) {
		String str = "";
		try (FileInputStream fis = new FileInputStream(file)) {
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder("");
			String line = br.readLine();
			if (line != null) {
				sb.append(line);
			}
			str = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}
	
	public static String readDotTxtContent(File file) {
		String str = "";
		try (FileInputStream fis = new FileInputStream(file)) {
			BufferedReader br = new BufferedReader(new InputStreamReader(fis));
			StringBuilder sb = new StringBuilder("");
			String line = null;
			while((line = br.readLine())!=null){
				sb.append(line);
				// Each line is followed by "&", so the lines "a" and "b" become "a&b&".
				sb.append("&");
			}
			str = sb.toString();
		} catch (Exception e) {
			e.printStackTrace();
			str = "";
		}
		return str;
	}
	
	public static void deleteFile(String rFile){
		try {
			File f = new File(rFile);
			if(f.exists()){
				f.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Expects at least five space-separated tokens in the order weekday, day, month, year, time.
	 * Fewer tokens throw ArrayIndexOutOfBoundsException, which is caught, and the method returns
	 * null.
	 */
	public static GmtTime getGmtTime(String time) {
		GmtTime gmtTime = null;
		try {
			gmtTime = new GmtTime();
			String[] times = time.split(" ");
			gmtTime.setDay(times[1]);
			gmtTime.setMonth(times[2]);
			gmtTime.setWeekDay(times[0]);
			gmtTime.setYear(times[3]);
			gmtTime.setTime(times[4]);
		} catch (Exception e) {
			e.printStackTrace();
			gmtTime = null;
		}
		return gmtTime;
	}
	
	public static boolean isRightDotFile(File file,String startChar,String filterName) {
		boolean result = false;
		if (file == null || !file.isFile() || !file.exists()) {
			result = false;
		} else {
			String name = file.getName();
			// Accepts only names ending in ".txt" that start with neither prefix.
			if (name.endsWith(".txt") && !name.startsWith(startChar)
					&& !name.startsWith(filterName)) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}
	
	public static boolean isNetworkConnected(Context context){  
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);  
            NetworkInfo info = cm.getActiveNetworkInfo();
            if (info!=null) {
            	// Both checks must pass; a network that is available but not yet connected counts
            	// as offline.
            	if (info.isAvailable() && info.isConnected()) {
                	return true;  
                }
            	return false;
			}
            return false;
        } catch (Exception e) {
            return true;
        }
    }
	
	public static long getRemainingTime(String startTime) {
		String[] start = startTime.split(":");
		// Converts an "HH:mm:ss" string to milliseconds since midnight. For example, "08:30:00"
		// gives 28,800,000 + 1,800,000 = 30,600,000, and the method returns 86,400,000 -
		// 30,600,000 = 55,800,000. A string with fewer than three parts or with non-numeric parts
		// throws to the caller.
		long startOfDay = Integer.parseInt(start[0])* 60 * 60 * 1000 + Integer.parseInt(start[1])* 60 * 1000
				+ Integer.parseInt(start[2])* 1000;
		long oneDay = 24 * 60 * 60 * 1000; // 24小时
		long remainTime = oneDay - startOfDay;
		return remainTime;
	}
	
	public static void rate(Context mContext) {
		try {
			
			PackageManager pm = mContext.getPackageManager();
			PackageInfo packageInfo;
			
			
			String pkgName = mContext.getPackageName();
			packageInfo = pm.getPackageInfo(pkgName, 0);
			
			pkgName = packageInfo.packageName;
			
			Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + pkgName);
			
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			
			// When Google Play is installed, the component from its launch intent is set so the
			// store page opens in that app; otherwise any handler for the web URL may open it.
			if (isGooglePlayEnable(mContext)) {
				Intent launchIntent = mContext.getPackageManager().getLaunchIntentForPackage("com.android.vending");
				ComponentName componetname = launchIntent.getComponent();
				intent.setComponent(componetname);
			}
			// NEW_TASK is needed because the context may not be an Activity.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 检查是否有GooglePlay
	 */
	public static boolean isGooglePlayEnable(Context mContext) {
		PackageInfo packageInfo = null;
		try {
			packageInfo = mContext.getPackageManager().getPackageInfo("com.android.vending", 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// A NameNotFoundException from the lookup leaves packageInfo null, which maps to false.
		if (packageInfo == null) {
			return false;
		} else {
			return true;
		}
	}
	
	public static void sendEmail(Context mContext, String toEmail, String ccEmail){
		try {
			// ACTION_SENDTO with a mailto: URI limits the chooser to mail apps.
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:" + toEmail));

			// The CC extra is added only when ccEmail is neither null nor empty.
			if(!TextUtils.isEmpty(ccEmail)) {
				data.putExtra(Intent.EXTRA_CC, ccEmail);
			}
			
			data.putExtra(Intent.EXTRA_SUBJECT, getMailSubject(mContext));
			data.putExtra(Intent.EXTRA_TEXT, "");
			
			data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(data);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	public static void sendReportBugEmail(Context mContext, String toEmail, String appInfo, String error){
		try {
			Intent data = new Intent(Intent.ACTION_SENDTO);
			data.setData(Uri.parse("mailto:" + toEmail));

            data.putExtra(Intent.EXTRA_SUBJECT, appInfo + " - Bug Report");

            // The body holds only the BaseJiami output for the error text, wrapped in
            // "data:{...}".
            String info = BaseJiami.encryptString(error);

            data.putExtra(Intent.EXTRA_TEXT, "data:{" + info + "}");
			
			data.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(data);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

    public static void sendReportBugFirebase(final Context mContext, String url, String error) {

        // Nothing is sent when the URL is empty or the device is offline.
        if (TextUtils.isEmpty(url)) {
	        return;
        }

        if (!isNetworkConnected(mContext)) {
            return;
        }

        // Posts the error text to url; both callbacks only log, so the caller gets no result.
        OkHttpUtil.doPost(url, new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {
                AarL.e("onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    AarL.e( "onResponse=" + response.body().string());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }, error);
    }
	
	/**
	 * sdcardPath is appended directly to both the storage root and getFilesDir(), and each file
	 * name is appended to tempDir, so the path must start and end with "/". Only top-level entries
	 * are copied, and the source is deleted only when every entry was copied.
	 */
	public static void moveDataFromSd(String sdcardPath) {
		try {
			File f = new File(Environment.getExternalStorageDirectory()+sdcardPath);
			if(!f.exists()||!f.isDirectory()){
				return;
			}
			File[] fileList = f.listFiles();
			if(fileList==null||fileList.length==0){
				return;
			}
			String tempDir = BSApplication.getContext().getFilesDir()+sdcardPath;
			createFileDec(tempDir);
			boolean allCopied = true;
			for(File tempFile : fileList){
				// Opening a subdirectory as a stream fails, so copySdcardFile returns -1 for it,
				// which clears allCopied and keeps the source.
				if (copySdcardFile(tempFile.getAbsolutePath(), tempDir+tempFile.getName()) != 0) {
					allCopied = false;
				}
			}
			if (!allCopied) {
				return;
			}
			deleteFiles(f.getAbsolutePath());
			// Once every file is gone, the root directory is empty, so deleting it succeeds.
			deleteFile(f.getAbsolutePath());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
    public static String getMailSubject(Context mContext) {
        String version = "";
        try {
            version = mContext.getApplicationContext().getPackageManager()
                    .getPackageInfo(mContext.getApplicationContext().getPackageName(), 0).versionName;
        } catch (Exception e) {
        }
        // The version part is empty when the lookup fails; the subject is a fixed prefix, then the
        // version name, then "-Feedback", the device model, "-" and the OS release.
        return "InDraw-V" + version + "-Feedback " + Build.MODEL + "-" + Build.VERSION.RELEASE;
    }
	
	public static Map<String, String> parseParams(String inputParams){
        Map<String, String> result = new HashMap<String, String>();
        try {
	        if (inputParams != null && !"".equals(inputParams.trim())) {
	            String params = inputParams.trim();
	            int leftPos = 0;
	            // Reads one {key=value} group per pass and cuts the text after its '}'. For
	            // example, "{a=1}{ b = 2 }{c}" gives a=1 and b=2; "{c}" and groups starting with
	            // '=' are skipped. If a '}' comes before the next '{', substring throws, and the
	            // pairs read so far are returned.
	            while ((leftPos = params.indexOf('{')) >= 0) {
	                int rightPos = params.indexOf('}');
	                if (rightPos <= 0) {
	                    break;
	                }
	                String kvPair = params.substring(leftPos + 1, rightPos);
	                if (kvPair.indexOf("=") > 0) {
	                    int index = kvPair.indexOf("=");
	                    result.put(kvPair.substring(0, index).trim(), kvPair.substring(index + 1).trim());
	                }
	                params = params.substring(rightPos + 1);
	            }
	        }
        } catch (Exception e) {
			e.printStackTrace();
		}
        return result;
    }
	
	public static int string2Int(String value) {
		// Null, empty or non-numeric input (for example "12a") returns 0.
		if (TextUtils.isEmpty(value)) {
			return 0;
		}else {
			try {
				return Integer.parseInt(value);
			} catch (Exception e) {
				e.printStackTrace();
				return 0;
			}
		}
	}

	public static void goFBGroup(Context mContext, String fbId, String name, long time) {
		String url = "https://www.facebook.com/groups/"+fbId;
		//先是校验是否安装FB
		String fbUrl = "fb://group/"+fbId;
		AarL.e( "FBID="+fbId);
		try {
			// getApplicationInfo throws when the Facebook app is absent, and the catch then opens
			// the group's web URL instead. If the app is present but disabled, neither branch
			// starts an activity.
			boolean isFackBookEnable = mContext.getPackageManager().getApplicationInfo("com.facebook.katana", 0).enabled;
			if (isFackBookEnable) {
				Uri uril = Uri.parse(fbUrl);
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, uril);
				rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(rateIntent);
				// The start time and name are stored only after an activity was launched and only
				// for a non-empty name.
				if (!TextUtils.isEmpty(name)) {
					SpUtil.putLong("goto_ad_starttime", time);
					SpUtil.putString("goto_ad_name", name);
				}
				return;
			}
		} catch (Exception e) {
			try {
				Uri uril = Uri.parse(url);
				Intent rateIntent = new Intent(Intent.ACTION_VIEW, uril);
				rateIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(rateIntent);
				if (!TextUtils.isEmpty(name)) {
					SpUtil.putLong("goto_ad_starttime", time);
					SpUtil.putString("goto_ad_name", name);
				}
			} catch (Exception e2) {
			}
		}

	}

    public static void getDbs(Context context, String dbName){
        // Passes request code 1001 to PermissionReqUtil; without both storage permissions the
        // method only logs and returns.
        if (!PermissionReqUtil.hasPermisssion(context, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1001)){
            AarL.e("getDbs 权限不足");
            return;
        }
        File file = context.getDatabasePath(dbName);
        if(file == null || !file.exists()){
            return;
        }
        File dbDir = new File(Environment.getExternalStorageDirectory()+"/haha/");
        if(!dbDir.exists()){
            dbDir.mkdirs();
        }
        AarL.e("file："+file.getAbsolutePath());
        // Copies the app's database file into the external "/haha/" directory. The media scan
        // broadcast then makes the copy visible to other apps.
        copySdcardFile(file.getAbsolutePath(),Environment.getExternalStorageDirectory()+"/haha/"+dbName);
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        Uri contentUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/haha/"+dbName));
        mediaScanIntent.setData(contentUri);
        context.sendBroadcast(mediaScanIntent);
    }

    public static void getSharePreferences(Context mContext){
        if (!PermissionReqUtil.hasPermisssion(mContext, new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1001)){
            AarL.e("getSharePreferences 权限不足");
            return;
        }
        // Builds the shared_prefs path from a fixed /data/user/0 prefix instead of asking the
        // Context for its data directory.
        String shaPath = "/data/user/0/" + mContext.getPackageName() + "/shared_prefs";
        File spFileDir = new File(shaPath);
        File[] fileList = spFileDir.listFiles();
        //存储目录没有则创建
        File dbDir = new File(Environment.getExternalStorageDirectory()+"/haha/");
        // The target directory is created before the null check, so it can exist even when nothing
        // is copied.
        if(!dbDir.exists()){
            dbDir.mkdirs();
        }
        if (fileList == null) {
            return;
        }
        for(File tempFile : fileList) {
            copySdcardFile(tempFile.getAbsolutePath(),Environment.getExternalStorageDirectory()+"/haha/"+tempFile.getName());
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri contentUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory()+"/haha/"+tempFile.getName()));
            mediaScanIntent.setData(contentUri);
            mContext.sendBroadcast(mediaScanIntent);
            AarL.e("file："+tempFile.getAbsolutePath()+"复制成功");
        }
    }

	public static void bitmap2File(Bitmap bitmap,String path) {
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
			FileOutputStream fos = new FileOutputStream(file);
			// PNG is lossless, so the quality value of 100 is ignored by the encoder.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
			fos.flush();
			fos.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

    /**
     * Returns 0 on success and -1 on any failure; an existing target file is overwritten.
     * moveDataFromSd relies on this code to decide whether the source may be deleted.
     */
    public static int copySdcardFile(String fromFile, String toFile) {
        try (InputStream fosfrom = new FileInputStream(fromFile);
             OutputStream fosto = new FileOutputStream(toFile)) {
            byte bt[] = new byte[1024];
            int c;
            // Copies in 1024-byte chunks until read reports end of stream.
            while ((c = fosfrom.read(bt)) > 0) {
                fosto.write(bt, 0, c); //将内容写到新文件当中
            }
            fosfrom.close();
            fosto.close();
            return 0;
        } catch (Exception ex) {
            ex.printStackTrace();
            return -1;
        }
    }

	public static String getAppVersionName(Context mContext) {
		String versioName = "";
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versioName = packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Stays "" if the package lookup fails.
		return versioName;
	}

	public static String getTimeHMS(long time) {
		// Drops the milliseconds. For example, 90,061,000 ms gives 90,061 s, which formats as "25h
		// 01m 01s"; hours are not wrapped at 24.
		int mSecond= (int)(time / 1000);

		return getHour(mSecond) + getMinute(mSecond) + getSecond(mSecond);
	}

	private static String getHour(int mSecond) {
		int minute = mSecond / 60;
		int hour = minute / 60;

		// Single-digit values are zero-padded to two digits; the same applies to minutes and
		// seconds below.
		return hour < 10 ? "0" + hour + "h " : hour + "h ";
	}

	private static String getMinute(int mSecond) {
		int minute = mSecond / 60;

		return minute % 60 < 10 ? "0" + minute % 60 + "m " : minute % 60 + "m ";
	}

	private static String getSecond(int mSecond) {
		return mSecond % 60 < 10 ? "0" + mSecond % 60 + "s" : mSecond % 60 + "s";
	}

	public static String stringToMd5(String plainText) {
		AarL.e("content="+plainText);
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			// The input is hashed as UTF-8. A null input throws inside the try, and the method
			// returns "".
			byte[] b = md.digest(plainText.getBytes("UTF-8"));
			int i;
			StringBuilder sb = new StringBuilder(b.length * 2);
			for (byte aB : b) {
				i = aB;
				// Java bytes are signed, so adding 256 maps, for example, -1 to 255 ("ff"). The
				// zero pad below turns 10 into "0a", giving 32 hex characters in all.
				if (i < 0) {
					i += 256;
				}
				if (i < 16) {
					sb.append("0");
				}
				sb.append(Integer.toHexString(i));
			}
			String md5Result = sb.toString();
			AarL.e("md5Result="+md5Result);
			return md5Result;
		} catch (Exception e) {
			try {
				e.printStackTrace();
			} catch (Exception ee) {

			}
			return "";
		}
	}

	public static void writeFileToSDCard(String msg, String fileName) {
		try {
			File mFile = new File(fileName);
			if (mFile.exists())
				mFile.delete();
			// Deleting and recreating the file means earlier content is replaced, not appended to.
			// The text is encoded with the platform default charset.
			mFile.createNewFile();

			FileOutputStream fout = new FileOutputStream(mFile);
			byte[] bytes = msg.getBytes();
			fout.write(bytes, 0, bytes.length);
			fout.flush();
			fout.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static String getCountryCode() {
		try {
			Locale locale=Locale.getDefault();
			return locale.getCountry();
		} catch (Exception e) {
			e.printStackTrace();
			return "UNKNOWN";
		}
	}

	public static String getNetType(Context context) {
		try {
			ConnectivityManager connectMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo wifiNwkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo mobNwkInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			// Wi-Fi is checked first, so it wins when both networks are available. The checks use
			// isAvailable only, not isConnected.
			if (wifiNwkInfo != null && wifiNwkInfo.isAvailable()) {
				return "WIFI";
			} else if (mobNwkInfo != null && mobNwkInfo.isAvailable()) {
				return "MOBILE";
			} else {
				return "NONE";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "UNKNOWN";
		}
	}

	public static void getPostmanTime(final OnGetNetTimeListener listener) {
		// Builds the URL from the server_base_url string resource plus "/time/now".
		String url = App.getContext().getString(R.string.server_base_url) + "/time/now";
		OkHttpUtil.doGetNetTime(url, new Callback() {

			@Override
			public void onFailure(Call call, IOException e) {
				AarL.e("getPostmanTime onFailure");
				// On failure the listener receives "", and on success the raw response body, so
				// the listener must not be null.
				listener.onGetNetTime("");
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				AarL.e("getPostmanTime onResponse");
				String time = response.body().string();
				AarL.e("time="+time);
				listener.onGetNetTime(time);
			}

		});
	}

	/**
	 * Returns a fixed label string; nothing in it is computed.
	 */
	public static String getAdPluginVersion(){
		return "aar-release-2018-07-16 23:59:59";
	}

}
