/*
 * Copies the launcher database and shared preference files between the app's data folder and an
 * external backup folder. One backupLauncher overload copies a backup into the app; the other
 * writes a new named backup and keeps at most ten. Both go through copyFile, and removeDir deletes
 * an old backup tree recursively.
 */
package com.dorlera.launcherxbeta.utils;

import android.content.Context;
import android.widget.Toast;

import com.dorlera.launcherxbeta.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public final class LauncherDBUtil {
	
	/**
	 * Copies into the app. A directory input sends launcher.db to databases and every other file
	 * to shared_prefs under its own name. A single file is taken as the database. The toast shows
	 * only in the directory case.
	 */
	public static void backupLauncher(Context context, File inputFile) {
		String strDatabasePath = BackupUtil.getPackagePath(context) + "/databases/launcher.db";
		File outputFile = new File(strDatabasePath);
		if (inputFile.isDirectory()) {
			File localFileList[] = inputFile.listFiles();
			strDatabasePath = BackupUtil.getPackagePath(context) + "/shared_prefs/";
			for (int i = 0; i < localFileList.length; i++) {
				if (localFileList[i].getName().equals("launcher.db")) {
					copyFile(localFileList[i], outputFile);
				} else {
					File prefsFile = new File(strDatabasePath + localFileList[i].getName());
					copyFile(localFileList[i], prefsFile);
				}
			}
			Toast.makeText(context, context.getString(R.string.pref_success), Toast.LENGTH_SHORT).show();
		} else {
			copyFile(inputFile, outputFile);
		}
	}
	
	public static void backupLauncher(Context context, String outputPath) {
		
		File localFile = new File(BackupUtil.getExternalGunnerLauncherBackupPath() + "/");
		File[] localFileList = localFile.listFiles();
		// Keep at most 10 backups: when there are 10, delete the oldest before adding a new one
		if(localFileList != null && localFileList.length == 10){
			// Finds the oldest entry by overwriting slot 0 with any older one; for times 5, 3, 8
			// slot 0 ends as 3. Nothing is deleted unless there are exactly ten entries.
			for(int i = 1; i < 10; i++) {
				if(localFileList[0].lastModified() > localFileList[i].lastModified())
					localFileList[0] = localFileList[i];
			}
			removeDir(localFileList[0].getPath());
		} 
		
		String strDatabasePath = BackupUtil.getPackagePath(context) + "/databases/launcher.db";
		String strPrefsPath = BackupUtil.getPackagePath(context) + "/shared_prefs/";
		File inputFile = new File(strDatabasePath);
		localFileList = new File(strPrefsPath).listFiles();
		
		// Writes the database first, then every preference file, into backupPath/outputPath/, each
		// under its own file name.
		copyFile(outputPath, inputFile);
		for (int i = 0; i < localFileList.length; i++) {
			copyFile(outputPath, localFileList[i]);
		}
		
		Toast.makeText(context, context.getString(R.string.pref_success), Toast.LENGTH_SHORT).show();
	}
	
	/**
	 * Creates missing parent folders, then overwrites outputFile. An IOException is passed on
	 * unchecked, so the caller reports the failure.
	 */
	private static void copyFile(File inputFile, File outputFile) {
		try {
			// Copies in 256 KiB chunks.
			byte[] byteBuffer = new byte[256 * 1024];
			if (!outputFile.getParentFile().exists()) {
				outputFile.getParentFile().mkdirs();
			}
			// Does nothing if the file exists; the output stream truncates it anyway.
			outputFile.createNewFile();

			try (FileInputStream fi = new FileInputStream(inputFile);
					FileOutputStream fo = new FileOutputStream(outputFile)) {

				int bytes = fi.read(byteBuffer);
				// read returns -1 at end of file, and the loop also stops on 0.
				while (bytes > 0) {
					fo.write(byteBuffer, 0, bytes);
					bytes = fi.read(byteBuffer);
				}

				fo.flush();
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}
	
	/**
	 * removeFile empties the tree, then the path itself is deleted. Any exception is ignored.
	 */
	public static void removeDir(String sPath) {
		try {
			removeFile(sPath);
			java.io.File myFilePath = new java.io.File(sPath);
			if (myFilePath.exists()) {
				myFilePath.delete();
			}
		} catch (Exception e) {
		}
	}
	
	/**
	 * The target is backupPath/outputPath/ plus the source's file name.
	 */
	private static void copyFile(String outputPath, File inputFile) {
		copyFile(inputFile,
				new File(BackupUtil.getExternalGunnerLauncherBackupPath() + "/" + outputPath + "/",
						inputFile.getName()));
	}
	
	/**
	 * Deletes files directly and recurses into subdirectories.
	 */
	private static void removeFile(String sPath) {
		java.io.File file = new java.io.File(sPath);
		if (file.exists()) {
			if (file.isFile()) {
				file.delete();
			} else if (file.isDirectory()) {
				String[] tempList = file.list();
				java.io.File temp = null;
				for (int i = 0; i < tempList.length; i++) {
					// Avoids a doubled separator when sPath already ends with one.
					if (sPath.endsWith(File.separator)) {
						temp = new java.io.File(sPath + tempList[i]);
					} else {
						temp = new java.io.File(sPath + "/" + tempList[i]);
					}
					if (temp.isFile()) {
						temp.delete();
					}
					if (temp.isDirectory()) {
						removeFile(sPath + "/" + tempList[i]);// 下删除文件夹里面的文
						removeDir(sPath + "/" + tempList[i]);// 最后删除文件夹
					}
				}
			}
		}
	}
}
