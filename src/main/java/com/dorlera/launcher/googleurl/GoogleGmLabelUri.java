/*
 * Builds the labels content URI under the gm provider authority for one account, inserting the
 * account string unchanged.
 */
package com.dorlera.launcher.googleurl;

import android.net.Uri;

public final class GoogleGmLabelUri {

	 public static Uri getLabelsUri(String account)
	 {
	  return Uri.parse((new StringBuilder("content://com.google.android.gm/")).append(account).append("/").append("labels").toString());
	 }

}
