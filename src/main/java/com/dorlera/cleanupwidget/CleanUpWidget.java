/*
 * Static helpers that report device memory and kill other apps' background processes. Total memory
 * comes from the first line of /proc/meminfo, and available memory comes from ActivityManager. The
 * methods at the end only delegate to these and add no behaviour.
 */
package com.dorlera.cleanupwidget;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.util.List;

public final class CleanUpWidget {

	/**
	 * 获取所有内存
	 */
	public static long getMemoryInfo() {
		long initial_memory = 0;

		try {
			BufferedReader localBufferedReader = new BufferedReader(
					new FileReader("/proc/meminfo"), 8192);
			String[] arrayOfString;
			// Only the first line is read, and splitting it on whitespace puts the number at index
			// 1.
			arrayOfString = localBufferedReader.readLine().split("\\s+");

			// The meminfo figure is in kilobytes, so it is multiplied by 1024 to give bytes. An
			// IOException leaves the result at 0.
			initial_memory = 1024L * Integer.valueOf(arrayOfString[1]);
			localBufferedReader.close();
		} catch (IOException e) {
		}
		return initial_memory;
	}

	public static void killRunningBackgroundProcess(Context context) {
		ActivityManager mActivityManager = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> appProcesses = mActivityManager
				.getRunningAppProcesses();

		for (int i = 0; i < appProcesses.size(); i++) {

			RunningAppProcessInfo appProcess = appProcesses.get(i);
			// Any process whose name starts with this app's package name is skipped, including its
			// ":"-suffixed processes, so the app never kills itself.
			if (!appProcess.processName.startsWith(context.getPackageName())) {
				mActivityManager
						.killBackgroundProcesses(appProcess.processName);
			}
		}

	}

	public static long getAvailableMemory(Context context) {
		// 获取android当前可用内存大小
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(mi);
		// mi.availMem：当前系统的可用内存
		return mi.availMem;
	}

	/** Same as getMemoryInfo: total memory in bytes. */
	public static long getTotalMemory() {
		return getMemoryInfo();
	}

	/** Kills the background processes of other apps to free memory. */
	public static void cleanMemory(Context context) {
		killRunningBackgroundProcess(context);
	}

	/** Same as cleanMemory. */
	public static void cleanUp(Context context) {
		cleanMemory(context);
	}
}
