/*
 * Sets up process-wide services and holds shared state. onCreate stores the application context,
 * installs the crash handler, clears the local cache and creates the Volley queue, then configures
 * JPush, the image loader, speech synthesis and a timer service. Other classes read the static
 * user, locationEntity, acache and context fields, and send requests through addRequest and
 * removeRequest, which depend on the queue built in onCreate.
 */
package com.user.dogoingforcar.application;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;

import cn.jpush.android.api.JPushInterface;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.UsingFreqLimitedMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.user.dogoingforcar.entity.LocationEntity;
import com.user.dogoingforcar.entity.User;
import com.user.dogoingforcar.utils.ACache;
import com.user.dogoingforcar.utils.CrashHandler;
import com.user.dogoingforcar.utils.ServiceUtil;

import java.io.File;

public class DoGoingForCarApplication extends Application {
	public static DoGoingForCarApplication mInstance;
	public static Context context;
	/**
	 * Starts as an empty User so that reads before login are not null; a successful Login replaces
	 * it.
	 */
	public static User user = new User();
	public static LocationEntity locationEntity = new LocationEntity();

	public static ACache acache;
	
	private static RequestQueue requestQueue;

	@Override
	public void onCreate() {
		super.onCreate();

		mInstance = this;
		// context is assigned first because the cache, the queue and the image loader below are
		// all built from it.
		context = getApplicationContext();
		CrashHandler catchHandler = CrashHandler.getInstance();
		catchHandler.init(getApplicationContext());
		
		acache = ACache.get(context,"DoGoing/CacheData/Other");
		// The cache directory is emptied on every process start, so nothing stored in acache
		// survives a restart.
		acache.clear();
		
		// requestQueue exists only after this line, so addRequest or removeRequest called before
		// onCreate would find it null.
		requestQueue = Volley.newRequestQueue(context);//初始化requestQueue
		// 设置开启日志,发布时请关闭日志
		JPushInterface.setDebugMode(true);
		// 初始化 JPush
		JPushInterface.init(this);
		// 这里设置了将缓存图片保存在SD卡中
		File cacheDir = StorageUtils.getOwnCacheDirectory(
				getApplicationContext(), "MobileEdu/Cache");
		// Images use a 2 MB frequency-limited memory cache and a disc cache in cacheDir capped at
		// 50 MB and 100 files with MD5 file names, on three threads, running the newest tasks
		// first (LIFO).
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.memoryCacheExtraOptions(480, 800)
				.discCacheExtraOptions(480, 800, Bitmap.CompressFormat.JPEG, 75, null)
				.threadPoolSize(3)
				.threadPriority(3)
				.denyCacheImageMultipleSizesInMemory()
				.memoryCache(new UsingFreqLimitedMemoryCache(2 * 1024 * 1024))
				// You can pass your own memory cache
				// implementation/你可以通过自己的内存缓存实现
				.memoryCacheSize(2 * 1024 * 1024)
				.discCacheSize(50 * 1024 * 1024)
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.discCacheFileCount(100)
				// 缓存的文件数量
				.discCache(new UnlimitedDiscCache(cacheDir))
				// 自定义缓存路径
				.defaultDisplayImageOptions(DisplayImageOptions.createSimple())
				.imageDownloader(
						new BaseImageDownloader(context, 5 * 1000, 30 * 1000)) // connectTimeout
																				// (5
																				// s),
																				// readTimeout
																				// (30
																				// s)超时时间
				.writeDebugLogs() // Remove for release app
				.build();
		ImageLoader.getInstance().init(config);
		
		//语音合成
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
		
		// Started with the application context, so it is not tied to the lifecycle of any
		// activity.
		ServiceUtil.invokeTimerPOIService(getApplicationContext());
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

	public static DoGoingForCarApplication getInstance() {
		return mInstance;
	}

	/**
	 * 添加请求
	 * @param request
	 */
	public static <T> void addRequest(Request<T> request) {
		// Every queued request gets an initial timeout of 120000 ms (60 * 2000), one retry and a
		// backoff multiplier of 1.0, which replaces any policy the caller set.
		request.setRetryPolicy(new DefaultRetryPolicy(60 * 2000,
				1, 1.0f));
		requestQueue.add(request);
	}
	
	public static void removeRequest(String tag) {
		// Cancels every queued or running request whose tag equals the given one.
		requestQueue.cancelAll(tag);
	}

}
