/*
 * Writes timestamped debug lines to debug.txt in the launcher's external debug folder, and can
 * rename that file aside for archiving. All state is static and shared: the instance, the buffered
 * writer, the date format and the opened flag. A non-null instance marks the log as open. writeLog
 * opens the file on demand through openLogFile, which starts a fresh file headed by device
 * information, while getInstance appends to any existing file. archiveLog closes the writer and
 * clears that state, so the next write starts a new file.
 */
package com.dorlera.launcher.debug;

import android.content.Context;

import com.dorlera.launcher.util.PhoneInfoUtil;
import com.dorlera.launcher.util.Slog;
import com.dorlera.launcherxbeta.utils.BackupUtil;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

public final class DebugUtil {

	private static Context context;
	private static Writer writer;
	private static SimpleDateFormat dateFormat;
	private static final String logDir = BackupUtil.getExternalGunnerLauncherPath() + "/debug/";
	private static DebugUtil instance;
	private static Timer timer = null;
	private static TimerTask timerTask = null;
	private static boolean opened = false;

	private DebugUtil() {
	}

	/**
	 * The writer is created only on the first call; later calls just replace the stored context.
	 * If opening fails, it returns an instance that is not stored, so the log stays closed.
	 */
	public static DebugUtil getInstance(Context context) {
		Slog.debug = true;
		DebugUtil.context = context;
		if (instance == null) {
			instance = new DebugUtil();
			try {
				new File(logDir).mkdirs();
				writer = new BufferedWriter(new FileWriter(new File(logDir + "debug.txt"), true), 2048);
			} catch (IOException e) {
				e.printStackTrace();
				instance = null;
				return new DebugUtil();
			}
			dateFormat = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]: ");
			opened = true;
		}
		return instance;
	}

	public static String archiveLog() {
		String result = null;
		if (opened && instance != null) {
			try {
				writer.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			opened = false;
			dateFormat = null;
			instance = null;
		}

		// Runs even when the log was never opened in this process, so a file left from earlier is
		// still renamed to debug_ plus the current milliseconds plus .txt. Returns null when no
		// debug.txt exists.
		File log = new File(logDir + "debug.txt");
		if (log.exists()) {
			result = logDir + "debug_" + System.currentTimeMillis() + ".txt";
			log.renameTo(new File(result));
		}
		return result;
	}

	public static void writeLog(String log) {
		if (openLogFile() == null) return;
		try {
			writer.write(dateFormat.format(new Date()));
			writer.write(log);
			writer.write("\n");
			writer.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void initialize(Context context) {
		Slog.debug = true;
		DebugUtil.context = context;
		openLogFile();
	}

	public static boolean isOpen() {
		return opened;
	}

	private static DebugUtil openLogFile() {
		if (instance != null) return instance;
		instance = new DebugUtil();

		File log = new File(logDir + "debug.txt");
		if (!log.exists()) {
			if (!log.getParentFile().exists())
				log.getParentFile().mkdirs();
		} else {
			log.delete();
		}
		try {
			log.createNewFile();
			writer = new BufferedWriter(new FileWriter(log), 2048);
			writer.write(PhoneInfoUtil.getSystemInfo(context));
			writer.write("\n");
			writer.flush();
			dateFormat = new SimpleDateFormat("[yy-MM-dd HH:mm:ss]: ");
			opened = true;
		} catch (IOException e) {
			e.printStackTrace();
			instance = null;
		}
		return instance;
	}
}
