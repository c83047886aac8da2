/*
 * Turns a byte count into a short label: "byte" below 1024, KB with two decimals below 1048576, GB
 * with two decimals above 1073741824, and whole MB otherwise.
 */
package com.dorlera.cleanupwidget;

import java.text.DecimalFormat;

public final class CleanUpUtil {

	public static String getSizeByString(long fileSize) {

		String fileSizeString;
		if (fileSize < 1024) {
			fileSizeString = fileSize + "byte";
		} else if (fileSize < 1048576L) {
			// The remainder is kept, so 1536 bytes formats as 1.50KB.
			fileSizeString = new DecimalFormat("####.00").format((double) fileSize / 1024) + "KB";
		} else if (fileSize > 1073741824L) {
			fileSizeString = new DecimalFormat("####.00").format((double)fileSize / 1024 / 1024 / 1024) + "GB";
		} else {
			// The shift drops the remainder, so 1572864 bytes (1.5 MB) formats as 1MB.
			fileSizeString = new DecimalFormat("####").format((float) (fileSize >> 20)) + "MB";
		}

		return fileSizeString;
	}

	/** Same as getSizeByString. */
	public static String formatSize(long size) {
		return getSizeByString(size);
	}
}
