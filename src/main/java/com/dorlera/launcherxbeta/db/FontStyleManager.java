/*
 * Finds fonts bundled in installed packages' assets and .ttf files in a fonts folder on each
 * mounted fat or fuse volume, stores them in UserFontsTable, and turns stored entries back into
 * Typeface objects. init runs a scan on a shared HandlerThread: initFontList and then
 * getContentList fill the in-memory lists, and saveFontData and saveFontList write them. Progress
 * goes to the caller's handler with arg1 1 (item being scanned), 2 (font found, with a running
 * count) and 3 (finished, carrying the cancel flag). setInitFlag cancels a running scan, and
 * quitLooper stops the thread and drops the singleton. getFontDataList and getTypeFace read the
 * table back, expanding each font into style variants.
 */
package com.dorlera.launcherxbeta.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class FontStyleManager {
	/**
	 * Rows found in installed packages' "fonts" asset folders during the last scan; saveFontData
	 * writes exactly this list.
	 */
	ArrayList<ContentValues> mFontList = new ArrayList<ContentValues>();
	/**
	 * Rows for .ttf files found in the mounted-volume font folders; becomes null when
	 * getContentList is cancelled, which is why the handler re-creates it before use.
	 */
	ArrayList<ContentValues> mSDCardFontList = new ArrayList<ContentValues>();
	/**
	 * Running count sent with each arg1 = 2 message; reset only at the start of a scan, so folder
	 * fonts keep counting on from package fonts.
	 */
	private int mMessageIndex = 0;
	/**
	 * Cleared by setInitFlag from another thread to cancel the worker scan; volatile so the worker
	 * sees the change at its next check.
	 */
	volatile boolean mInitFlag = true;
	/**
	 * Looper of the worker thread, created once by init and reused until quitLooper quits it.
	 */
	private Looper gLooper = null;
	
    /**
     * Any unrecognised string, including the extra SANS_SERIF variants "Light", "Condensed" and
     * "Thin", maps to Typeface.NORMAL.
     */
    public static int getFontStyle(String style) {
        if (style.equals("BOLD")) {
            return Typeface.BOLD;
        } else if (style.equals("ITALIC")) {
            return Typeface.ITALIC;
        } else if (style.equals("BOLD_ITALIC")) {
            return Typeface.BOLD_ITALIC;
        }
        return Typeface.NORMAL;
    }

    /**
     * The location picks the source: "system" builds from a family name, "sdcard" loads the file
     * at path, and any other value loads path from the assets of packageName. Returns null when
     * loading fails.
     */
    public static Typeface getTypeFace(Context context, String fontName,
            String fontStyle, String location, String packageName, String path,
            PackageManager pm) {
        Typeface face = null;
        if(location.equals("system")){
        	if (fontName.equals("SERIF")) {
        		face = Typeface.create(Typeface.SERIF, getFontStyle(fontStyle));
        	} else if (fontName.equals("MONOSPACE")) {
        		face = Typeface.create(Typeface.MONOSPACE, getFontStyle(fontStyle));
        	} else if (!fontName.equals("SANS_SERIF")) {
        		face = Typeface.create(fontName, getFontStyle(fontStyle));
            }else{
                // SANS_SERIF variants are chosen by the style string, so "Light" gives family
                // sans-serif-light with NORMAL style, because getFontStyle returns NORMAL for it.
                String newfontName = fontName;
                if(fontStyle.equals("Light")){
                	newfontName = "sans-serif-light";
                	face = Typeface.create(newfontName, getFontStyle(fontStyle));
                }else{
                	if(fontStyle.equals("Condensed")){
                		newfontName = "sans-serif-condensed";
                	}else if(fontStyle.equals("Thin")){
                		newfontName = "sans-serif-thin";
                	}
                	face = Typeface.create(newfontName, getFontStyle(fontStyle));
                }
            }
        }else if(location.equals("sdcard")){//from sd card
            // Any error while reading the file gives null rather than an exception.
            try {
            	face = Typeface.createFromFile(new File(path));
            }catch(Exception e) {
            	face = null;
            }
        }else{
	        try {
	            Resources resources = pm.getResourcesForApplication(packageName);
	            face = Typeface.createFromAsset(resources.getAssets(), path);
	        } catch (Exception e) {
	            // Fallback when the package's resources cannot be used; if this also fails, face
	            // stays null.
	            try {
	                Context pkgContext = context.createPackageContext(packageName,
	                        Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
	                face = Typeface.createFromAsset(pkgContext.getAssets(), path);
	            } catch (Exception e2) {
	            }
	        }
        }
        return face;
    }

    private static FontStyleManager gInstance = null;
    /**
     * Lazily created; quitLooper sets gInstance back to null, so the next call after it builds a
     * new instance with no looper.
     */
    public static FontStyleManager getInstance() {
    	if (gInstance == null) {
    		gInstance = new FontStyleManager();
    	}
    	return gInstance;
    }



    /**
     * Each stored font is expanded into the four basic styles, and SANS_SERIF also gets Light,
     * Condensed and Thin on API 16 and above. With only the system row present that gives 4 names
     * × 4 styles + 3 = 19 entries.
     */
    public static ArrayList<FontData> getFontDataList(Context context) {
        ArrayList<FontData> list = new ArrayList<FontData>();
        String[][] userFonts = getUserFontList(context);
        if (userFonts != null && userFonts.length > 0) {
            String[] styleArray = {"NORMAL", "BOLD", "ITALIC", "BOLD_ITALIC"};
            String[] array = null;
            if (Build.VERSION.SDK_INT >= 16) {
            	array = new String[]{"Light", "Condensed", "Thin"};
            }
            for (int i = 0; i < userFonts.length; i++) {
                // Column 0 holds appName (or "system" for row 0) and is what getFontType looks up;
                // column 1 holds pkgName, which is null for the system row.
                String packageName = userFonts[i][0];
                String nameStr = userFonts[i][1];
                
                // Skips any row whose first column is null, since getFontType cannot look it up.
                if(packageName == null){
                	continue;
                }
                String[][] fonts = getFontType(context, packageName);
                if (fonts != null && fonts.length > 0) {
                    for (int j = 0; j < fonts.length; j++) {
                        String fontName = fonts[j][0];
                        String fontPath = fonts[j][1];
                        for (int k = 0; k < styleArray.length; k++) {
                            list.add(new FontData(nameStr, packageName, fontPath, fontName, styleArray[k]));
                        }
                        if(fontName != null && fontName.equals("SANS_SERIF") && array!= null){
                        	for(int l=0;l< array.length;l++){
                        		list.add(new FontData(nameStr, packageName, fontPath, fontName, array[l]));
                        	}
                        }
                    }
                }
            }
        }
    	
        return list;
    }

    /**
     * Replaces every row whose appName equals the given value with contentList. If the delete
     * throws, it is retried once after 500 ms; if that fails too, nothing is inserted and the
     * helper is closed.
     */
    public static void saveFontList(Context context, String packageName, ArrayList<ContentValues> contentList) {
        SQLiteDatabase db;
        String userfontsTable = "UserFontsTable";
        FontDB df = null;
        df = new FontDB(context);
        try {
            db = df.getWritableDatabase();
        }catch(SQLiteException se) {
        	df.close();
            return;
        }
        try {
        	db.delete(userfontsTable, "appName = ?", new String[] {packageName});
        }catch(Exception ex) {
        	try {
        		Thread.sleep(500);
        		db.delete(userfontsTable, "appName = ?", new String[] {packageName});
        	}catch(Exception ex2) {
        		df.close();
        		return;
        	}
        }

        for (int i = 0; i < contentList.size(); i++) {
            db.insert(userfontsTable, null, contentList.get(i));
        }
        df.close();
    }
    
    /**
     * Empties the whole table, sdcard rows included, before inserting mFontList, so the handler
     * must call saveFontList for "sdcard" after this, not before.
     */
    void saveFontData(Context context)
    {
        SQLiteDatabase db;
        String userfontsTable = "UserFontsTable";
        FontDB df = null;
        df = new FontDB(context);
        
        try {
            db = df.getWritableDatabase();
        }catch(SQLiteException se) {
        	df.close();
            return;
        }

        db.delete(userfontsTable, null, null);

        for (int i = 0; i < mFontList.size(); i++) {
            db.insert(userfontsTable, null, mFontList.get(i));
        }
        df.close();
    }

    public static Typeface getTypeFace(Context context, String fontData) {
    	if (fontData == null || fontData.isEmpty()) return null;
    	String list[] = fontData.split(";", -1);
    	int i=0;
    	// Needs at least five ";" fields. "DEFAULT;NORMAL;..." returns null so the caller keeps
    	// its default font. Trailing empty fields are kept, so a string ending in empty package
    	// and path still has all five fields.
    	if(list.length >= (6-1)){
    		if(!list[0].equals("DEFAULT") || !list[1].equals("NORMAL")){
    			// The i++ arguments are evaluated left to right, so fields 0 to 4 become fontName,
    			// fontStyle, location, packageName and path; "SERIF;BOLD;system;;" builds a bold
    			// serif face.
    			return getTypeFace(context, list[i++], list[i++], list[i++], list[i++], list[i++], context.getPackageManager());
    		}
    	}
    	return null;
    }
    
    /**
     * Returns the text before the first ';', e.g. "SERIF" from "SERIF;BOLD;system;;"; null or
     * empty input is returned unchanged.
     */
    public static String getFontName(Context context, String fontData) {
    	if (fontData == null || fontData.isEmpty()) return fontData;
    	String list[] = fontData.split(";");
    	if(list.length >= (1-1)){
    		return list[0];
    	}
    	return fontData;
    }

    /**
     * Returns false if cancelled part way through, and the handler then skips saveFontData, so a
     * partial list never replaces the stored rows. The same FontDataManager object is changed and
     * posted for every message, so the receiver reads its fields as they are when it handles the
     * message.
     */
    private boolean initFontList(Context context, FontDataManager data)
    {
        PackageManager pm = context.getPackageManager();
        ArrayList<String> excludePackages = new ArrayList<String>();
        List<PackageInfo> packages = pm.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        excludePackages.add("com.lenovomobile.deskclock");
        excludePackages.add("com.android.systemui");
        excludePackages.add("com.monotype.android.font.shaonv");

        mFontList.clear();

        for (int i = 0; i < packages.size(); i++) {
            PackageInfo pkgInfo = packages.get(i);
            if (pkgInfo != null) {
            	if (!mInitFlag) 
            	{
            		return false;
            	}
            	{
            		// Posted for every package before the exclude check, so the progress count
            		// covers all installed packages.
            		Message msg = data.mHandler.obtainMessage(0);
            		data.mPackageName = pkgInfo.packageName;
            		msg.obj = data;
            		msg.arg1 = 1;
            		msg.sendToTarget();
            	}
                if (!excludePackages.contains(pkgInfo.packageName)) {
                    try {
                        String[] fontList = pm.getResourcesForApplication(pkgInfo.packageName).getAssets().list("fonts");
                        if (fontList != null) {
                            boolean flag = false;
                            for (int k = 0; k < fontList.length; k++) {
                                // An asset counts as a font when ".ttf" appears after its first
                                // character (case-sensitive); "Roboto.ttf" gives FontName "Roboto"
                                // and path "fonts/Roboto.ttf".
                                if (fontList[k].indexOf(".ttf") > 0) {
                                    ContentValues cv = new ContentValues();
                                    cv.put("pkgName", pkgInfo.packageName);
                                    cv.put("appName", pkgInfo.applicationInfo.loadLabel(pm).toString());
                                    cv.put("FontName", fontList[k].substring(0, fontList[k].indexOf(".ttf")));
                                    cv.put("path",  "fonts/" + fontList[k]);
                                    mFontList.add(cv);
                                    flag = true;
                                }
                            }
                            // Sent once per package that had at least one font, not once per font.
                            if (flag) {
                            	try {
                                    mMessageIndex++;
                                	Message msg = data.mHandler.obtainMessage(0);
                                	data.mMessageIndex = mMessageIndex;
                                	msg.obj = data;
                                	msg.arg1 = 2;
                                    msg.sendToTarget();
                            	}
                            	catch(Exception ex){}
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        
        return true;
    }

    /**
     * For "system", returns the four built-in family names with null paths; otherwise returns the
     * FontName and path of rows whose appName matches. Returns null when no row matches or the
     * database cannot be opened.
     */
    private static String[][] getFontType(Context context, String packageName) {
        String[][] nameArray = null;
        if (packageName.equals("system")) {
            nameArray = new String[4][2];
            nameArray[0][0] = "DEFAULT";
            nameArray[1][0] = "MONOSPACE";
            nameArray[2][0] = "SERIF";
            nameArray[3][0] = "SANS_SERIF";
        } else {
            SQLiteDatabase db;
            FontDB df = null;
            df = new FontDB(context);
            try {
                db = df.getWritableDatabase();
            }catch(SQLiteException se) {
            	df.close();
                return null;
            }
            Cursor cursor = db.query("UserFontsTable",
                    new String[] {"FontName", "path"}, "appName=?",
                    new String[] {packageName}, null, null, null);
            if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
                int index = 0;
                nameArray = new String[cursor.getCount()][2];
                do {
                	nameArray[index][0]= cursor.getString(cursor.getColumnIndex("FontName"));
                	nameArray[index][1]= cursor.getString(cursor.getColumnIndex("path"));
                	index++;
                } while(cursor.moveToNext());
            }
            if (cursor != null) {
                cursor.close();
            }
            df.close();
        }
        return nameArray;
    }

    /**
     * Returns null if the directory cannot be listed, otherwise the names of matching font files,
     * which may be an empty array.
     */
    private static String[] getFontList(String dir) {
        File f = new File(dir);
        ArrayList<String> fontFilelist = null;
        String[] fontList = null;
        if (f.list() == null) {
            return fontList;
        }
        String[] mFontFiles = f.list();
        if (mFontFiles == null) {
            return fontList;
        }
        else {
        	fontFilelist = new ArrayList<String>();
        	for (int i = 0; i < mFontFiles.length; i++) 
        	{
        		// Accepts a name with exactly one dot and no whitespace before an extension like
        		// ttf in any case: "Arial.TTF" passes, "My Font.ttf" and "a.b.ttf" do not.
        		if (mFontFiles[i].matches("[^\\.\\s]+\\.[t|T][t|T][f|F]"))
        		{
        			fontFilelist.add(mFontFiles[i]);
        		}
        	}
        	fontList = new String[fontFilelist.size()];
        	for (int i = 0; i < fontFilelist.size(); i++) 
        	{
        		fontList[i] = fontFilelist.get(i);
        	}
        	return fontList;
        }
    }

    private static ArrayList<String> fontDirList = null;
    
    /**
     * Rebuilds the static list on every call, one entry per mount point from getDirString with
     * "/GunnerLauncher/fonts/" appended; the folder is added even when mkdirs fails.
     */
    public static ArrayList<String> getFontDirList() {
    	fontDirList = new ArrayList<String>();
    	
		String dir = getDirString();
		// Splitting an empty string would give one empty entry and a folder path relative to the
		// working directory, so this returns the empty list instead.
		if (dir.isEmpty()) return fontDirList;
		String dirs[] = dir.split(";");
		
		if (dirs.length == 0) return fontDirList;
		for (int i=0; i<dirs.length; i++) {
	        String base = dirs[i] + "/GunnerLauncher/fonts/";
	        File file = new File(base);
	        try {
		        if (!file.exists()) {
		            file.mkdirs();
		        }
	        }catch(SecurityException se) {
	        }
	        fontDirList.add(base);
		}
    	return fontDirList;
    }
      
    /**
     * Quits the worker looper and drops the singleton, so the next getInstance and init start a
     * new thread.
     */
    public static void quitLooper() 
    {
        if (gInstance != null) 
        {
       		if (gInstance.gLooper != null) 
       		{
        		gInstance.gLooper.quit();
        		gInstance.gLooper = null;
        	}
        	gInstance = null;
        }
    }

    /**
     * Runs the mount command and collects the second space-separated column of each line
     * mentioning fat or fuse, skipping lines with "secure" or "asec", each followed by ';'. The
     * line "/dev/fuse /mnt/a fuse rw 0 0" adds "/mnt/a;". On error it returns whatever was
     * collected so far.
     */
    private static String getDirString() {
        String str  = "";
        //获得手机所有挂载点信息
        String mountInfo;
        Process process = null;
        BufferedReader  bufferedReader = null;
        try {
            process = Runtime.getRuntime().exec("mount");
            bufferedReader = new BufferedReader( new InputStreamReader(process.getInputStream()));
            while( (mountInfo = bufferedReader.readLine()) != null) {
                if(mountInfo.contains("secure")){
                    continue;
                }
                if(mountInfo.contains("asec"))
                {
                    continue;
                }
                if(mountInfo.contains("fat") || mountInfo.contains("fuse")) {
                	String[] cols = mountInfo.split(" ");
                    if(cols!=null && cols.length > 1){
                        str = str + cols[1] + ";";
                    }
                }
            }
        } catch (Exception e) {
        	e.printStackTrace();
		} finally {
			try {
				if (bufferedReader != null) bufferedReader.close();
			} catch (IOException e) {
			}
			if (process != null) process.destroy();
		}
        return str;
    }
    
    /**
     * Grouping by appName gives one row per distinct appName, after a first "system" row that is
     * always present. Returns null only when the database cannot be opened; an empty table gives
     * just the system row.
     */
    private static String[][] getUserFontList(Context context) {
        SQLiteDatabase db;
        String userfontsTable = "UserFontsTable";
        String[][] nameArray = null;
        FontDB df = null;
        df = new FontDB(context);
        try {
            db = df.getWritableDatabase();
        }catch(SQLiteException se) {
        	df.close();
            return null;
        }
        Cursor cursor = db.query(userfontsTable,
                new String[] {"appName","pkgName"}, null, null, "appName", null, null);
        if (cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()) {
            int index = 1;
            int index_pkg;
            int index_app;
            index_app = cursor.getColumnIndex("appName");
            index_pkg = cursor.getColumnIndex("pkgName");
            // Row 0 holds the built-in system entry. Column 0 holds
            // appName, which getFontType then matches against appName.
            nameArray = new String[cursor.getCount() + 1][2];
            nameArray[0][0] = "system";
            do {
            	nameArray[index][0] = cursor.getString(index_app);
            	nameArray[index][1] = cursor.getString(index_pkg);
                index++;
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        df.close();
        
        if (nameArray == null) {
        	nameArray = new String[1][2];
        	nameArray[0][0] = "system";
        }
        
        return nameArray;
    }
    
    /**
     * Each file becomes a row with an empty pkgName and appName set to packageName, so
     * saveFontList and getFontType can find them under that value. Returns null if cancelled, and
     * the handler then skips saving them.
     */
    public final ArrayList<ContentValues>  getContentList(FontDataManager msg, ArrayList<String> fontList, String packageName)
    {
    	ArrayList<ContentValues> ContentList = new ArrayList<ContentValues>();
    	
    	for (int i=0; i<fontList.size(); i++)
    	{
    		if (!mInitFlag)
    		{
    			ContentList = null;
    			break;
    		}
    		{
				// The folder path is reported as the item being scanned, through the same arg1 = 1
				// message used for packages.
				msg.mPackageName = fontList.get(i);
				
				Message msg1 = msg.mHandler.obtainMessage(0);
				msg1.obj = msg;
				msg1.arg1 = 1;
				msg1.sendToTarget();
			}

    		String[] list = getFontList(fontList.get(i));
        	
        	if (list != null) 
        	{
		        for (int j = 0; j < list.length; j++) 
		        {
		        	// The filename pattern allows only one dot, so this is the whole name without
		        	// its extension; the path works as written because every folder from
		        	// getFontDirList ends in '/'.
		        	String fontName = list[j].substring(0, list[j].indexOf("."));
		        	String path = fontList.get(i) + list[j];
		            ContentValues cv = new ContentValues();
		            cv.put("pkgName", "");
		            cv.put("appName", packageName);// localed in sd card
		            cv.put("FontName", fontName);
		            cv.put("path",  path);
		            ContentList.add(cv);
		            {
		                mMessageIndex++;
		            	Message msg1 = msg.mHandler.obtainMessage(0);
		            	msg.mMessageIndex = mMessageIndex;
		            	msg1.obj = msg;
		            	msg1.arg1 = 2;
		                msg1.sendToTarget();
		            }
		        }
        	}
        }
    	return ContentList;
    }
    
    /**
     * The worker thread is created only on the first call; later calls reuse it and send a new
     * scan request through a new Handler on the same looper. mainHandler receives all progress
     * messages.
     */
    public final void init(Context context, Handler mainHandler) 
    {
        
    	if (gLooper == null) 
    	{
            HandlerThread mThread = new HandlerThread("fonthandler");
            mThread.start();

            Looper mLooper = mThread.getLooper();
            gLooper = mLooper;
    	}
        
        // Reset so that a cancel from an earlier scan does not stop this one at once.
        mInitFlag = true;
        Handler mHandler  = new Handler(gLooper) {
            @Override
            public final void handleMessage(Message msg) {
            	FontDataManager data = (FontDataManager)msg.obj;
            	Context context     = data.mContext;

            	boolean theme = false;
            	
            	// Counting restarts for each scan.
            	mMessageIndex  = 0;
            	if (initFontList(context, data)) theme = true;
            	
            	if (!mInitFlag) {
            		
            	}
            	else {
                	if (mSDCardFontList == null) mSDCardFontList = new ArrayList<ContentValues>();
                	mSDCardFontList.clear();
                	mSDCardFontList = getContentList(data, getFontDirList(), "sdcard");
            	}
            	
            	if (!mInitFlag) {
            	}
            	else {
                	// Package fonts are saved first because saveFontData empties the whole table;
                	// the sdcard rows are written back after it.
                	if (theme) {
                		saveFontData(context);
                	}
            		
                	if (mSDCardFontList != null) {
            			saveFontList(context, "sdcard", mSDCardFontList);
            		}
            	}

            	// Always sent, even after a cancel; the copied flag tells the receiver whether the
            	// scan finished.
            	Message msg1          = data.mHandler.obtainMessage(0);
            	data.mInitFlag = mInitFlag;
        		msg1.obj              = data;
        		msg1.arg1             = 3;
            	msg1.sendToTarget();
            }
        };
        
        Message msg        = mHandler.obtainMessage(0);
        FontDataManager fd = new FontDataManager();
        
    	fd.mContext        = context;
        fd.mHandler        = mainHandler;
    	msg.obj            = fd;
        mHandler.sendMessage(msg);
    }

    /**
     * Only requests a stop: the worker stops at its next check, between packages or folders, and
     * still sends the arg1 = 3 message.
     */
    public final void setInitFlag()
    {
    	mInitFlag = false;
    }  
}
