/*
 * Bundles public fields for font data handling: context, package name, handler, message index and
 * an init flag.
 */
package com.dorlera.launcherxbeta.db;

import android.content.Context;
import android.os.Handler;

/**
 * 字体数据管理
 * 
 */
public final class FontDataManager {

	public Context mContext;
	public String mPackageName;
	public Handler mHandler;
	/**消息索引**/
	public int mMessageIndex;
	/**初始化标记**/
	public boolean mInitFlag;

}
