/*
 * Loads picture bitmaps by name in the background, keeps them in a memory cache and hands them to
 * a CompleteView on the main thread. displayImage checks the LruCache first. On a miss it queues a
 * Runnable; a looper thread then moves queued tasks into a fixed thread pool, newest first by
 * default, and blocks on a permit semaphore so at most threadCount tasks run at once. Each task
 * loads the source bitmap, builds the display bitmap, paints saved dots on it when the picture has
 * been drawn, caches it and posts it through mHandler. upDateToSingle rebuilds one cache entry
 * through RxJava instead of the pool.
 */
package elmefen.pixelly.util;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import androidx.collection.LruCache;

import elmefen.pixelly.App;
import elmefen.pixelly.core.model.DrawIngData;
import elmefen.pixelly.core.model.SaveData;
import elmefen.pixelly.view.CompleteView;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;

public class ImageLoader
{

	private static ImageLoader mLoader;

	/**
	 * 图片缓存的核心对象
	 */
	private final LruCache<String, Bitmap> mLruCache;
	/**
	 * 线程池
	 */
	private ExecutorService mThreadPool;
	private static final int DEAFULT_THREAD_COUNT = 1;
	/**
	 * 队列的调度方式
	 */
	private Type mType = Type.LIFO;
	/**
	 * 任务队列
	 */
	private LinkedList<Runnable> mTaskQueue;
	/**
	 * 后台轮询线程
	 */
	private Thread mPoolThread;
	/**
	 * Bound to mPoolThread's looper and null until that thread has run, which is why addTask may
	 * have to wait for it.
	 */
	private Handler mPoolThreadHandler;

	/**
	 * UI线程中的Handler
	 */
	private static final Handler mHandler = new Handler(Looper.getMainLooper())
	{
		public void handleMessage(android.os.Message msg)
		{
			super.handleMessage(msg);
			ImgBeanHolder holder = (ImgBeanHolder) msg.obj;
			Bitmap bm = holder.bitmap;
			CompleteView cv = holder.cv;
			String name = holder.name;
			// displayImage tags the view with the requested name, so a bitmap that arrives after
			// the view was reused for another name is dropped.
			if(cv.getTag().toString().equals(name)){
				cv.setImage(bm);
			}
		};
	};

	/**
	 * 信号量：控制队列操作新线程+1, 释放线程 -1
	 */
	private Semaphore mSemaphoreThreadPool;

	/**
	 * Starts with zero permits and gets one release once the background handler exists.
	 */
	private Semaphore mSemaphorePoolThreadHandler = new Semaphore(0);

	public enum Type
	{
		FIFO, LIFO
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	private ImageLoader(int threadCount, Type type)
	{
		// The budget is counted in bytes because sizeOf returns each bitmap's byte count. For
		// example, a 256 MB heap gives about 42.7 MB of cache.
		int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 6);
		mLruCache = new LruCache<String, Bitmap>(maxMemory)
		{
			public int sizeOf(String key, Bitmap value)
			{
				return getBitmapByteCount(key,value);
			};
			protected int getBitmapByteCount(String key,Bitmap value)
			{
				return value.getByteCount();
			};
		};
		init(threadCount, type);
	}

	private void init(int threadCount, Type type)
	{
		mThreadPool = Executors.newFixedThreadPool(threadCount);

		mTaskQueue = new LinkedList<>();
		mType = type;
		// The poll thread takes one permit per dispatched task and each task returns it in
		// finally. Once every worker is busy, the poll thread blocks, later tasks stay queued, and
		// the LIFO order can pick the newest one.
		mSemaphoreThreadPool = new Semaphore(threadCount);
		// 后台轮询线程的生命周期要与整个app一致，用于向任务队列里添加任务
		initBackThread();
	}
	// 后台轮询线程，初始化任务
	private void initBackThread() {
		mPoolThread = new Thread() {
			@Override
			public void run() {
				Looper.prepare();
				mPoolThreadHandler = new Handler() {
					@Override
					public void handleMessage(Message msg) {
						//该handler绑定的子线程
						//初始化任务
						mThreadPool.execute(getTask());
						try {
							mSemaphoreThreadPool.acquire();
						} catch (InterruptedException e) {
						}
					}
				};
				//释放, 解决方式，当使用addTask()时，此时handler并未实例化的情况
				mSemaphorePoolThreadHandler.release();
				Looper.loop();
			}
		};
		mPoolThread.start();
	}
	/**
	 * 获得任务
	 *
	 * @return
	 */
	private synchronized Runnable getTask()
	{
		if (mType == Type.FIFO)
		{
			return mTaskQueue.removeFirst();
		} else if (mType == Type.LIFO)
		{
			return mTaskQueue.removeLast();
		}
		return null;
	}
	// 向任务队列加入任务
	private synchronized void addTask(Runnable runnable) {
		mTaskQueue.add(runnable);
		try {
			// Waits until the background thread has created its handler, so the send below has a
			// target.
			if (mPoolThreadHandler == null)
				mSemaphorePoolThreadHandler.acquire();
		} catch (InterruptedException e) {
		}
		// Each message dispatches exactly one queued task; the handler does not read the what
		// value.
		mPoolThreadHandler.sendEmptyMessage(0x110);
	}
	/**
	 * 单例获得该实例对象
	 *
	 * @return
	 */
	public static ImageLoader getInstance()
	{
		if (mLoader == null)
		{
			synchronized (ImageLoader.class)
			{
				if (mLoader == null)
				{
					// Five workers with LIFO order, so the most recently requested name is loaded
					// first.
					mLoader = new ImageLoader(5,
							Type.LIFO);
				}
			}
		}
		return mLoader;
	}
	/**
	 * 加载图片
	 *
	 * @param cv
	 * @param name
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB_MR1)
	public void displayImage(final CompleteView cv,final TextView textView,
							 final String name) {
		// The tag is set before the lookup so the main-thread handler can reject stale results.
		cv.setTag(name);
		Bitmap bm ;
		if((bm = getBitmapForCache(name))==null){

			addTask(new Runnable() {
				public void run() {

					boolean drawed = FileUtil.hasDrawed(name);
					try {
						Bitmap grayBmp = obtainBitmap(name, drawed);
						Bitmap dotBmp = judgeExistDotData(grayBmp, name, drawed);

						// grayBmp is recycled only after judgeExistDotData has read it. A null
						// source skips caching but still posts a null bitmap to the view.
						if(grayBmp!=null){
							grayBmp.recycle();
							putBitmapToCache(name, dotBmp);
						}

						sendUiMessage(cv, name, dotBmp);
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Released in finally so a failed task still frees its slot for the poll
						// thread.
						mSemaphoreThreadPool.release();
					}
				}
			});
		}else{
			if(cv.getTag().equals(name)&&bm!=null){
				cv.setImage(bm);
				// Only the cache-hit path hides textView; the queued path leaves it as it is.
				textView.setVisibility(View.GONE);
			}
		}
	}
	public void sendUiMessage(final CompleteView cv, final String name, Bitmap grayBmp) {

		Message msg = Message.obtain();
		//创建一个持有者一些变量的类，因为view和uri是每一张图片共有的所以，多次调用loadImage()会覆盖掉其中的值。
		//所以需要定义一个临时类的存储。
		ImgBeanHolder holder = new ImgBeanHolder();
		holder.bitmap = grayBmp;
		holder.name = name;
		holder.cv = cv;
		msg.obj = holder;
		mHandler.sendMessage(msg);
	}
	/**
	 * 内存缓存中取图片
	 */
	public Bitmap getBitmapForCache(String name){
		System.out.println("__________" + name + "从缓存中取出");
		return mLruCache.get(name);
	}
	/**
	 * 本地、内存中取不到图片信息则开始获取解密灰度图
	 */
	public Bitmap obtainBitmap(String name, boolean drawed) {
		Bitmap grayBmp;
		// Names beginning with "Config_" come from loadFromPic; all others come from the asset
		// path.
		if(name.startsWith("Config_")){
			grayBmp = loadFromPic(name);
		}else{
			grayBmp = loadFromAssets(name, drawed);
		}
		return grayBmp;
	}
	/**
	 * 加载解码配置编号相册图片
	 */
	public Bitmap loadFromPic(String name) {
		return ImageJiami.getImageFromSelectPhoto(App.getContext(), name);
	}
	/**
	 * 加载解码渐变区assets里配置编号图片
	 */
	public Bitmap loadFromAssets(String name, boolean drawed) {
		InputStream in = null;
		try {
			byte[] image = ImageJiami.getImageBytesArray(App.getContext(), name, true);
			// Falls back to the asset file images/<name>.png when ImageJiami returns no bytes.
			if(image==null){
				in = App.getContext().getAssets().open("images/"+name+".png");
			}else{
				in = new ByteArrayInputStream(image);
			}
			BitmapFactory.Options option = new BitmapFactory.Options();
			// RGB_565 uses 2 bytes per pixel and ARGB_8888 uses 4, so a 1000×1000 image costs
			// about 2 MB or 4 MB of cache.
			option.inPreferredConfig = drawed?Bitmap.Config.ARGB_8888:Bitmap.Config.RGB_565;//这里设置每个像素所占位数
			return BitmapFactory.decodeStream(in, null, option);
		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			if(in!=null){
				try {
					in.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		// Any open or decode failure ends here with null.
		return null;
	}
	/**
	 * 将图片添加至内存缓存
	 */
	public void putBitmapToCache(String name, Bitmap bitmap){
		System.out.println("__________" + name + "存入缓存");
		mLruCache.put(name, bitmap);
	}
	public Bitmap judgeExistDotData(Bitmap grayBmp, String name, boolean drawed) {
		// A missing source gives a null result, and callers check for that before caching.
		if(grayBmp==null) return null;

		Bitmap dotBmp = BitmapUtil.gray(grayBmp, !drawed);

		if(drawed){
			// The matrix is read from grayBmp here, before the caller recycles it.
			long[][] arrayData = BitmapMatrixUtil.getMatrix(grayBmp);
			drawDotToBitmap(dotBmp, arrayData, name);
			return dotBmp;
		}else{
			return dotBmp;
		}
	}
	public Bitmap drawDotToBitmap(Bitmap argb8888, long[][] arrayData, String name) {
		SaveData saveData = new SaveData(name);
		List<DrawIngData> array = saveData.loadShareData(arrayData, true);

		for (int i = 0; i < array.size(); i++) {
			int color = (int)array.get(i).getColor();
			// Entries with color 0 are skipped, so those pixels keep the base image's value.
			if(color != 0)
				argb8888.setPixel(array.get(i).getX(),
						array.get(i).getY(),color);
		}
		return argb8888;
	}
	//在后台重新生成图片并存入内存缓存
	public void upDateToSingle(final String name) {
		Observable.create(new ObservableOnSubscribe<Bitmap>() {
			@Override
			public void subscribe(ObservableEmitter<Bitmap> emitter) throws Exception {
				boolean drawed = FileUtil.hasDrawed(name);
				Bitmap grayBmp = obtainBitmap(name, drawed);
				Bitmap dotBmp = judgeExistDotData(grayBmp, name, drawed);

				// Nothing is emitted when the source failed to load, so the old cache entry stays.
				if(grayBmp!=null){
					grayBmp.recycle();
					emitter.onNext(dotBmp);
				}
			}
		}).subscribeOn(Schedulers.io())
		.observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Bitmap>() {
			@Override
			public void accept(Bitmap dotBmp) throws Exception {
				// Runs on the main thread and replaces any cached bitmap for this name; no view is
				// updated here.
				putBitmapToCache(name, dotBmp);
			}
		});
	}
	/**
	 * A new holder is created for each message, so concurrent loads do not overwrite each other's
	 * view, name and bitmap.
	 */
	public class ImgBeanHolder
	{
		public Bitmap bitmap;
		public String name;
		public CompleteView cv;
	}
}
