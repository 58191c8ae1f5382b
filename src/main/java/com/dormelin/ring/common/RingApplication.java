/*
 * Application subclass that publishes itself through a static instance. On creation it sets up the
 * shared image loader with its default configuration, makes a Handler and records the screen size
 * as short side by long side, whatever the orientation. createFloatLayoutParams builds parameters
 * for a 200-by-200 overlay window at the top of the screen and keeps them in fields.
 */
package com.dormelin.ring.common;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.List;

public class RingApplication extends Application {
	
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String APP_KEY = "YOUR_APP_KEY";
	
	public static final String TAG = "com.baoxue.player";
	private static RingApplication instance;

	public static String lastStatus = "";
	public static String defaultStatus = "create";
	
	private Handler mHandler;
	private WindowManager floatWindowManager = null; // 窗口管理对象
	private WindowManager.LayoutParams floatLayoutParams = null; // 窗口的布局样式
	
	public int screenWidth;
	public int screenHeight;
	
	/**
	 * instance is set when the platform constructs the application, so getInstance returns null
	 * only before that.
	 */
	public RingApplication() {
		instance = this;
	}

	public static RingApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		
		// Created in onCreate, which runs on the main thread, so the Handler posts to the main
		// looper; getHandler returns null before onCreate.
		mHandler = new Handler();
		
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(dm);
		// 宽取短边，高取长边
		if (dm.widthPixels < dm.heightPixels) {
			// For a 1920 by 1080 landscape report, screenWidth becomes 1080 and screenHeight 1920;
			// a square screen takes the else branch with the same result.
			screenWidth = dm.widthPixels;
			screenHeight = dm.heightPixels;
		} else {
			screenWidth = dm.heightPixels;
			screenHeight = dm.widthPixels;
		}
	}

	public Handler getHandler() {
		return mHandler;
	}
	
	public void releaseFloat() {
	}
	
	/**
	 * 创建悬浮窗口的布局参数
	 */
	public WindowManager.LayoutParams createFloatLayoutParams() {
		
		floatWindowManager = (WindowManager) instance.getSystemService(Context.WINDOW_SERVICE);

		floatLayoutParams = new WindowManager.LayoutParams();

		floatLayoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY;
		floatLayoutParams.format = PixelFormat.TRANSPARENT;
		floatLayoutParams.flags =  WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
		floatLayoutParams.gravity = Gravity.LEFT | Gravity.TOP;
		

		Display display = floatWindowManager.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		int w = 200, h = 200;
		// With gravity LEFT|TOP, x is an offset from the left edge: on a 1080-pixel-wide display,
		// x = (1080 - 200) / 2 = 440, centring the window.
		floatLayoutParams.x = (width - w) / 2;
		floatLayoutParams.y = 0;
		floatLayoutParams.width = w;
		floatLayoutParams.height = h;
		
		return floatLayoutParams;
	}
	
	private boolean isMainProcess() {
		ActivityManager am = ((ActivityManager) getSystemService(ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		// A process counts as main only if its pid is this process's pid and its name is exactly
		// the package name.
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}
	
}
