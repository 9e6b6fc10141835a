package com.vellarex.haigou.ui;

import android.app.Activity;
import android.os.Looper;
import android.util.Log;

/**
 * 处理应用程序的全局错误
 * <p>
 * 监听处理所有线程的非正常退出
 */
public class CustomExceptionHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CustomExceptionHandler";

	// 系统默认的UncaughtException处理类
	public static Thread.UncaughtExceptionHandler mDefaultUEH;

	// 程序的Context对象
	private Activity mContext;

	/**
	 * The first default handler seen is kept in a static field, so later instances do not chain to
	 * each other.
	 */
	public CustomExceptionHandler(Activity context) {
		mContext = context;
		if (mDefaultUEH == null) {
			mDefaultUEH = Thread.getDefaultUncaughtExceptionHandler();
		}
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {

			Log.e(TAG, "------------ uncaughtException ------------ " + ex.getMessage()); // 调试信息
		if (!handleException(ex) && mDefaultUEH != null) {
			// 如果自定义的没有处理则让系统默认的异常处理器来处理
			mDefaultUEH.uncaughtException(thread, ex);
		}

	}

	/**
	 * Returns false for every throwable, so the default handler always runs. The
	 * started thread runs an empty message loop.
	 */
	private boolean handleException(Throwable ex) {
		if (ex == null) {
			return false;
		}
		// 启动一个带消息循环的线程
		new Thread() {
			@Override
			public void run() {
				Looper.prepare();


				Looper.loop();
			}
		}.start();
		return false;
	}
}
