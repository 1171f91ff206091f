/*
 * Logs any uncaught exception on any thread and then passes it to whichever default handler was
 * installed before init.
 */
package com.welbero.sscapp.util;

import android.content.Context;

/**
 * 未捕获异常处理：记录异常后交给原来的处理器。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "[CrashHandler]";

	/**
	 * Created eagerly; every caller of getInstance shares this one handler.
	 */
	private static CrashHandler instance = new CrashHandler();
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	private CrashHandler() {
	}

	public static CrashHandler getInstance() {
		return instance;
	}

	public void init(Context context) {
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// A second init must not make this handler its own predecessor.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		DebugLog.E(TAG, "uncaughtException in " + thread.getName(), ex);
		// If no handler existed before init, the exception is only logged here.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}
}
