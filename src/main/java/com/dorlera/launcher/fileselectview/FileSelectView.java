/*
 * Browses the file system as a list, one directory at a time, and hands a chosen file to an
 * OpenFileDialogCallback. refreshFileList lists the current path into maps with name, path and img
 * keys, putting the root and parent rows first, then folders, then files. onItemClick moves path
 * up, down or to root and relists, or passes a file to the callback. path is the state shared
 * between the two.
 */
package com.dorlera.launcher.fileselectview;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.dorlera.launcherxbeta.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class FileSelectView extends ListView implements AdapterView.OnItemClickListener {

	private ArrayList<Map<String, Object>> fileList;// 文件列表
	private ArrayList<Map<String, Object>> folderList;// 文件夹列表
	private List<Map<String, Object>> list;
	private Map<String, Object> tempMap;
	private String path, tempParent, suffix, mFileName, mFilePath;
	private File files[], tempFile;
	private Map<String, Integer> mImageMap;
	private SimpleAdapter mSimpleAdapter;
    private OpenFileDialogCallback mOpenFileDialogCallback;

	/**
	 * This constructor sets no path or callback, so no list is built.
	 */
	public FileSelectView(Context context) {
		super(context);
	}

	public FileSelectView(Context context, String mPath , OpenFileDialogCallback openFileDialogCallback) 
	{
		super(context);
		this.path = mPath;
		this.mOpenFileDialogCallback = openFileDialogCallback;
		
		this.setOnItemClickListener(this);
		// Only two keys exist, so getImageId gives every other name, including "/" and "..", the
		// file icon.
		mImageMap = new HashMap<String, Integer>();
		mImageMap.put(".", R.drawable.filedialog_folder);
		mImageMap.put("File", R.drawable.filedialog_file);
		refreshFileList();
	}

	
	private int getImageId(String s) {
		if (mImageMap == null) {
			return 0;
		} else {
			if (mImageMap.containsKey(s))
				return mImageMap.get(s);
			else
				return mImageMap.get("File");
		}
	}

	/**
	 * Returns the lower-cased text after the last dot: "Layout.DB" gives "db", while "README" and
	 * "name." give an empty string.
	 */
	private String getSuffix(String filename) {
		int dix = filename.lastIndexOf(".");
		if (dix < 0) {
			return "";
		} else {
			return filename.substring(dix + 1).toLowerCase(Locale.getDefault());
		}
	}

	private void refreshFileList() {
		try {
			// listFiles returns null for a path that is not a readable directory; the method then
			// returns, and the previous list and adapter stay shown.
			files = new File(path).listFiles();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		if (files == null)
			return;

		if (list == null)
			list = new ArrayList<Map<String, Object>>(files.length);
		else
			list.clear();

		folderList = new ArrayList<Map<String, Object>>();
		fileList = new ArrayList<Map<String, Object>>();
		// Away from root, two navigation rows come first: "/" with path "/", whose parent is null
		// so it leads to root, and ".." with the current path, which leads to its parent.
		if (!path.equals("/")) {
			tempMap = new HashMap<String, Object>();
			tempMap.put("name", "/");
			tempMap.put("path", "/");
			tempMap.put("img", getImageId("/"));
			list.add(tempMap);

			tempMap = new HashMap<String, Object>();
			tempMap.put("name", "..");
			tempMap.put("path", path);
			tempMap.put("img", getImageId(".."));
			list.add(tempMap);
		}
		for (File file : files) {
			// Folders are listed only when they can themselves be listed, and files only when they
			// have a non-empty extension. Order within each group is whatever listFiles returns.
			if (file.isDirectory() && file.listFiles() != null) {
				tempMap = new HashMap<String, Object>();
				tempMap.put("name", file.getName());
				tempMap.put("path", file.getPath());
				tempMap.put("img", getImageId("."));
				folderList.add(tempMap);
			} else if (file.isFile()) {
				suffix = getSuffix(file.getName());
				if (suffix.length() > 0) {
					tempMap = new HashMap<String, Object>();
					tempMap.put("name", file.getName());
					tempMap.put("path", file.getPath());
					tempMap.put("img", getImageId("File"));
					fileList.add(tempMap);
				}
			}
		}

		list.addAll(folderList);
		list.addAll(fileList);

		// A new adapter is set on each refresh, binding img, name and path to the row layout's
		// three views.
		mSimpleAdapter = new SimpleAdapter(getContext(), list, R.layout.filedialog_item, new String[] {
						"img", "name", "path" }, new int[] {
						R.id.filedialog_item_img, R.id.filedialog_item_name,
						R.id.filedialog_item_path });
		this.setAdapter(mSimpleAdapter);
	}



	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		mFilePath = (String) list.get(position).get("path");
		mFileName = (String) list.get(position).get("name");

		tempFile = new File(mFilePath);
		// Both navigation rows move to the parent of their stored path: from /a/b, ".." gives /a
		// and "/" gives root.
		if (mFileName.equals("/") || mFileName.equals("..")) {
			tempParent = tempFile.getAbsoluteFile().getParent();
			if (tempParent != null)
				path = tempParent;
			else
				path = "/";
		} else if (tempFile.isFile()) {
			 // A file is passed to the callback with path unchanged, so the relist below shows the
			 // same directory.
			 if (mOpenFileDialogCallback != null)
	                mOpenFileDialogCallback.dismissDialog(tempFile);
	        } else if (tempFile.isDirectory()) {
			path = mFilePath;
		}
		 refreshFileList();
	}
}
