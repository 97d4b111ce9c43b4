/*
 * Base Application that stores itself as a static context and sets up shared libraries at launch.
 * Subclasses supply the debug flag, the Bugly app id and the main activity name; an empty id or
 * name skips crash reporting or the exception handler respectively. The debug flag picks the bus
 * mode, console log level, crash-report debug output and the Fragmentation stack view.
 */
package com.yc.framework.android;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;
import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.squareup.leakcanary.LeakCanary;
import com.tencent.bugly.crashreport.CrashReport;
import com.vise.xsnow.http.ViseHttp;
import com.yc.framework.android.component.event.BusUtil;
import com.yc.framework.android.system.exception.MainExceptionHandler;
import com.yc.framework.android.system.manager.PathManager;
import com.yc.framework.android.utils.DisplayUtil;
import com.yc.framework.android.utils.LogUtil;

import me.yokeyword.fragmentation.Fragmentation;

public abstract class CoreApplication extends MultiDexApplication {

	/**
	 * Assigned in onCreate, so getAppContext returns null if called before that.
	 */
	@SuppressLint("StaticFieldLeak")
	private static Application APPLICATION;

	@Override
	public void onCreate() {
		super.onCreate();
		APPLICATION = this;
		appInit(this);
	}

	protected void appInit(Application application) {
		PathManager.init(application);
		DisplayUtil.init(application);
		LeakCanary.install(application);
		Utils.init(application);
		ViseHttp.init(application);

		String mainActivityName = getMainActivityName();
		if (!TextUtils.isEmpty(mainActivityName)) {
			MainExceptionHandler.init(mainActivityName);
		}

		// Read once and reused for every library below; debug logs at VERBOSE and shows the bubble
		// stack view, release logs only WARN and above.
		final boolean isDebug = isDebug();
		BusUtil.init(isDebug);
		LogUtils.getConfig().setConsoleFilter(isDebug ? Log.VERBOSE : Log.WARN);

		String appId = getAppIdOfBugly();
		if (!TextUtils.isEmpty(appId)) {
			CrashReport.initCrashReport(application, appId, isDebug);
		}

		Fragmentation.builder()
				.debug(isDebug)
				.stackViewMode(isDebug? Fragmentation.BUBBLE : Fragmentation.NONE)
				.handleException(e -> LogUtil.e(e))
				.install();
	}

	public static Context getAppContext() {
		return APPLICATION;
	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
		// Adds an explicit garbage-collection request after the platform's own low-memory
		// handling.
		System.gc();
	}

	protected abstract boolean isDebug();

	protected abstract String getAppIdOfBugly();

	protected abstract String getMainActivityName();
}
