/*
 * Finds TrueType fonts, stores them in UserFontsTable through FontDB, and turns the user's saved
 * font choice into a Typeface. It scans the fonts asset folder of installed packages and font
 * folders on mounted storage. start runs work on one background looper and posts progress to the
 * caller's handler: arg1 1 carries a label (a package or folder), and arg1 2 carries the running
 * font count in requestCode. stop clears the running flag, which the scan loops check once per
 * package or folder. loadFontEntries expands the stored rows into one DBMan entry per font and
 * style. The saved choice is a string joined with semicolons, in the form
 * fontName;style;source;pkgName;fontSrc, and loadSavedTypeface, getSavedStyle and
 * resetFontSettings all read or write that form.
 */
package com.dorlera.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.db.FontDB;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Shared through getInstance; release quits its looper and drops the instance, so the next
 * getInstance builds a fresh one.
 */
public class FontStyleMan {
    private static FontStyleMan instance = null;
    /**
     * ContentValues rows from the last scanInstalledFonts run; each row has the keys pkgName,
     * appName, FontName and path.
     */
    ArrayList fontRecords = new ArrayList();
    ArrayList fontList = new ArrayList();
    /**
     * Running count reported to the caller's handler; reset only through resetFontCount.
     */
    private int fontCount = 0;

    /**
     * Looper of the background thread; start creates it once and reuses it until release quits it.
     */
    private Looper looper = null;
    /**
     * Replaced with a new list on every getFontDirs call.
     */
    private static ArrayList fontDirs = null;
    
    FontStyleMan() {}
    
    static void resetFontCount(FontStyleMan obj) {
    	obj.fontCount = 0;
    }
    
    /**
     * Replaces the whole table with fontRecords: every existing row is deleted before the inserts;
     * if the database cannot be opened, nothing changes.
     */
    static void saveFontRecords(FontStyleMan obj, Context context) {
        FontDB db = new FontDB(context);
        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
        } catch (SQLiteException ex) {
            db.close();
            return;
        }

        database.delete("UserFontsTable", null, null);

        int count = obj.fontRecords.size();
        for (int i = 0; i < count; i++)
            database.insert("UserFontsTable", null, (ContentValues) obj.fontRecords.get(i));

        String msg = "save_data_finish: " + count;
        db.close();
    }
    
    //dataMan: context handlerObj
    private boolean scanInstalledFonts(Context context, DataMan dataMan) {
        // PackageInfo entries that are null are skipped; GET_PERMISSIONS only sets what extra data
        // comes with each package.
        PackageManager packageManager = context.getPackageManager();
        List localList = packageManager.getInstalledPackages(PackageManager.GET_PERMISSIONS);
        // Cleared before the loop, so a stopped scan leaves only the records found up to that
        // point.
        fontRecords.clear();

        boolean key;
        
        // Packages in this list still send a progress message but are never searched for fonts.
        ArrayList filter = new ArrayList();
        filter.add("com.lenovomobile.deskclock");
        filter.add("com.android.systemui");
        filter.add("com.monotype.android.font.shaonv");

        Iterator iter = localList.iterator();
        while (iter.hasNext()) {
            PackageInfo pkginfo = (PackageInfo)iter.next();
            if (pkginfo == null)
                continue;

            // Checked once per package; returning false tells the caller that stop ended the scan
            // early.
            if (!this.running) {
                key = false;
                return key;
            }
            // Every message carries the same DataMan object, so the handler sees its fields as
            // they are when it handles the message, not as they were when the message was sent.
            Message message = dataMan.handler.obtainMessage(0);
            dataMan.label = pkginfo.packageName;
            message.obj = dataMan;
            message.arg1 = 1;
            message.sendToTarget();
            
            if (!filter.contains(pkginfo.packageName))
            {
                try {
                    // A package without resources throws NameNotFoundException, and an unreadable
                    // asset list throws IOException; both are logged and the scan moves on to the
                    // next package.
                    AssetManager assetManager = packageManager.getResourcesForApplication(pkginfo.packageName).getAssets();        
                    String[] fontNames = assetManager.list("fonts");
                    if (fontNames != null) { 
                        
                      int i = 0;
                      int flag = 0;
                      while (true) {
                        if (i >= fontNames.length)
                        {
                          // fontCount counts packages here, not files: one package with fonts
                          // a.ttf, b.otf and c.ttf adds two records but raises the count by 1.
                          if (flag != 0) {
                                try {
                                    this.fontCount += 1;
                                    Message localMessage2 = dataMan.handler.obtainMessage(0);
                                    dataMan.requestCode = fontCount;
                                    localMessage2.obj = dataMan;
                                    localMessage2.arg1 = 2;
                                    localMessage2.sendToTarget();
                                } catch (Exception e) {}
                          }
                          break;
                        }
                        
                        // The match is case-sensitive and must not be at position 0; "x.ttf.bak"
                        // still matches and gives the font name "x".
                        if (fontNames[i].indexOf(".ttf") > 0)
                        {
                          flag = 1;
                          
                          String packagename = pkginfo.packageName;
                          String appName = pkginfo.applicationInfo.loadLabel(packageManager).toString();
                          String fontName = fontNames[i].substring(0, fontNames[i].indexOf(".ttf"));
                          String fontPath = "fonts/" + fontNames[i];
                          
                          ContentValues values = new ContentValues();
                          values.put("pkgName", packagename);
                          values.put("appName", appName);
                          values.put("FontName", fontName);
                          values.put("path", fontPath);
                          
                          fontRecords.add(values);
                        }
                        i++;
                      }
                    }                    
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

             }
        }
        // Reached only when every package has been visited.
        key = true;
        return key;
    }
    
    /**
     * volatile, so a false written by stop on one thread is seen by loops running on another.
     */
    volatile boolean running = true;

    static boolean runScan(FontStyleMan obj, Context context, DataMan dataMan) {
        return obj.scanInstalledFonts(context, dataMan);
    }
	
    /**
     * Each call builds a new FontStyleHandler on the shared looper, sets running to true, and
     * posts one message (what 0) holding a fresh DataMan with the caller's context and handler.
     */
    public final void start(Context context, Handler handler) {
        if (this.looper == null) {
            HandlerThread handlerThread = new HandlerThread("fonthandler");
            handlerThread.start();
            this.looper = handlerThread.getLooper();
        }
        
        this.running = true;
        FontStyleHandler fontStyleHandler = new FontStyleHandler(this, this.looper);

        Message message = fontStyleHandler.obtainMessage(0);
        DataMan dataMan = new DataMan();
        dataMan.context = context;
        dataMan.handler = handler;
        message.obj = dataMan;
        fontStyleHandler.sendMessage(message);
    }

    public final void stop() {
        running = false;
    }
    
    /**
     * Maps to the Typeface style constants: "BOLD" gives 1, "ITALIC" 2, "BOLD_ITALIC" 3; any other
     * text, such as "Light", gives NORMAL (0).
     */
    public static int parseStyle(String s)
    {
        if (s.equals("BOLD"))
            return 1;
        if (s.equals("ITALIC"))
            return 2;
        if (s.equals("BOLD_ITALIC"))
            return 3;
        else
            return Typeface.NORMAL;
    }
    
    /**
     * source chooses how the font is loaded: "system" builds it from a family name, "sdcard" reads
     * the file at fontSrc, and any other value loads the asset fontSrc from package pkgName. It
     * returns null when loading fails.
     */
    public static Typeface createTypeface(Context context, String fontName, String style, String source, String pkgName, String fontSrc, PackageManager pkgman)
    {
        Typeface mTypeface = null;
        if (source.equals("system"))
        {
            // The stored names DEFAULT, MONOSPACE and SERIF are passed unchanged as the family
            // name.
            if (!fontName.equals("SANS_SERIF"))
            {
                mTypeface = Typeface.create(fontName, parseStyle(style));
            }
            else 
            {
                // For example, "SANS_SERIF;Light" gives sans-serif-light with parseStyle("Light"),
                // which is NORMAL.
                if (style.equals("Light"))
                {
                        mTypeface = Typeface.create("sans-serif-light", parseStyle(style));
                }
                else
                {
                        // Any other style keeps the family name "SANS_SERIF" and applies the style
                        // parsed from the text.
                        if (style.equals("Condensed"))
                                fontName = "sans-serif-condensed";
                        else if (style.equals("Thin"))
                            fontName = "sans-serif-thin";
                        mTypeface = Typeface.create(fontName, parseStyle(style));
                }
            }
        }
        else if (source.equals("sdcard"))
        {
            try
            {
                // Any failure, such as a missing file, is swallowed and leaves the result null.
                mTypeface = Typeface.createFromFile(new File(fontSrc));
            }
            catch (Exception e)
            {
            }
        }
        else
        {
            try
            {
                // The first try reads assets through the PackageManager resources; if that throws,
                // a package context is the second route.
                String pkg = pkgName;
                mTypeface = Typeface.createFromAsset(pkgman.getResourcesForApplication(pkg).getAssets(), fontSrc);
            }
            catch (Exception e)
            {
                try
                {
                    Context ctx = context.createPackageContext(pkgName, Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
                    mTypeface = Typeface.createFromAsset(ctx
                                    .getAssets(), fontSrc);
                }
                catch (Exception e1)
                {
                }
            }
        }
        return mTypeface;
    }
    
    /**
     * Expands each app row into one DBMan entry per font and per style. For example, with only the
     * built-in row on API 16 or higher: 4 fonts × 4 styles = 16 entries, plus 3 for SANS_SERIF,
     * makes 19.
     */
    public static ArrayList loadFontEntries(Context context)
    {
        ArrayList listEntries = new ArrayList();
        // Row 0 is the built-in set and has a null pkgName; the result is null only if the
        // database could not be opened, and then the list stays empty.
        String[][] appsList = queryFontTable(context);
       
        if ((appsList != null) && (appsList.length > 0))
        {
          int outLen = appsList.length;
          
          String[] fontStyles = {"NORMAL", "BOLD", "ITALIC", "BOLD_ITALIC"};
          int inLen = fontStyles.length;
          
          String[] localStyles = null;
          // The Light, Condensed and Thin variants are offered only from API 16.
          if (Build.VERSION.SDK_INT >= 16) {
        	  localStyles = new String[] { "Light", "Condensed", "Thin" };
          }
          
          for (int i = 0; i < outLen; i++)
          {
            String appName = appsList[i][0];
            if (appName == null) continue; 
            String pkgName = appsList[i][1];
            
            String[][] appFonts = queryAppFonts(context, appName);
            if ((appFonts != null) && (appFonts.length > 0))
            {
              String fontName;
              String fontSrc;
              int fLen = appFonts.length;
              for (int f = 0; f < fLen; f++)
              {
                fontName = appFonts[f][0];
                fontSrc = appFonts[f][1];
                for (int s = 0; s < inLen; s++)
                {
                  DBMan entry = new DBMan(pkgName, appName, fontSrc, fontName, fontStyles[s]);
                  
                  listEntries.add(entry);
                }

                // The name alone decides this, so a stored app font named SANS_SERIF also gets the
                // three extra variants.
                if (fontName.equals("SANS_SERIF"))
                {
                	if (localStyles != null)
                	{
	                    for (int l = 0, llen = localStyles.length; l < llen; l++)
	                    {
	                      DBMan entry = new DBMan(pkgName, appName, fontSrc, fontName, localStyles[l]);
	                      
	                      listEntries.add(entry);
	                    }
                	}
                }
              }
            }
          }
        }
        return listEntries;
    }
    
    static int getFontCount(FontStyleMan obj) {return obj.fontCount;}
    
    /**
     * Replaces only the rows of appName: it deletes them, then inserts localFontRecords, and rows
     * of other apps stay in place.
     */
    public static void saveAppFonts(Context context, String appName, ArrayList localFontRecords)
    {
        FontDB db = new FontDB(context);
        SQLiteDatabase database = null;
        try {
            database = db.getWritableDatabase();
        } catch (SQLiteException ex) {
            db.close();
            return;
        }

        try {
            database.delete("UserFontsTable", "appName = ?", new String[]{appName});
        } catch (Exception e) {
            // One retry after 500 ms; if the second delete also throws, the method closes the
            // database and inserts nothing.
            try {
                Thread.sleep(500);
                database.delete("UserFontsTable", "appName = ?", new String[]{appName});
            } catch (Exception e2) {
                db.close();
                return;
            }
        }
        
        int count = localFontRecords.size();
        for (int i = 0; i < count; i++)
        	database.insert("UserFontsTable", null, (ContentValues) localFontRecords.get(i));
           
        String msg = "save_SD_finish: " + count;
        db.close();
    }

    /**
     * Returns null for no selection, for fewer than five fields, or for DEFAULT with NORMAL, which
     * means the caller keeps its default font.
     */
    public static Typeface loadSavedTypeface(Context context)
    {
    	String currentFontSelection = SharePrefSetting.getThemeSelectFont(context);
    	if (currentFontSelection != null && !currentFontSelection.isEmpty())
    	{
    		// split drops trailing empty fields, so "SANS_SERIF;Thin;system;null;null;" gives
    		// exactly five parts, and the last two are the literal text "null".
    		String[] nameSettings = currentFontSelection.split(";");

    		if (nameSettings.length >= 5)
    		{
    			if (!nameSettings[0].equals("DEFAULT") || !nameSettings[1].equals("NORMAL"))
    				return FontStyleMan.createTypeface(context,
    				                nameSettings[0], nameSettings[1],
    				                nameSettings[2], nameSettings[3],
    				                nameSettings[4], context.getPackageManager());
    		}
    	}
    	return null;
    }
    
    /**
     * createTypeface applies the style itself only for system fonts, so file and package fonts get
     * their style from here; system fonts, an empty choice and a malformed choice give 0.
     */
    public static int getSavedStyle(Context context)
    {
    	String currentFontSelection = SharePrefSetting.getThemeSelectFont(context);
    	if (currentFontSelection != null && !currentFontSelection.isEmpty())
    	{
    		String[] nameSettings = currentFontSelection.split(";");

    		if (nameSettings.length >= 5)
    		{
    			if (!nameSettings[2].equals("system"))
    			    return parseStyle(nameSettings[1]);
    		}
    	}
    	return 0;
    }
    
    public static void release()
    {
    	if (instance != null)
    	{
    		if (instance.looper != null)
    		{
    			instance.looper.quit();
    			instance.looper = null;
    		}
    		
    		instance = null;
    	}
    }
    
    public static FontStyleMan getInstance()
    {
    	if(instance == null)
    		instance = new FontStyleMan();
    	return instance;
    }
    
    /**
     * Builds records for font files found in each folder and adds 1 to fontCount per file. It
     * returns a new list and leaves this.fontRecords alone, or returns null if stop is called
     * before it finishes.
     */
    public final ArrayList collectFonts(DataMan dataMan, ArrayList localFontDirList, String appName) {
        ArrayList fontRecords = new ArrayList();

        for (int i = 0; i < localFontDirList.size(); i++)
        {
          if (!this.running) {
            fontRecords = null;
            break;
          }
          Message message = dataMan.handler.obtainMessage(0);
          dataMan.label = (String)localFontDirList.get(i);
          message.obj = dataMan;
          message.arg1 = 1;
          message.sendToTarget();
          
          String[] ttfs = listFontFiles((String)localFontDirList.get(i));
          if (ttfs != null)
          {
            for (int j = 0; j < ttfs.length; j++)
            {
              // listFontFiles lets through only names with exactly one dot, so this cuts at the
              // extension: "Roboto.ttf" gives "Roboto".
              String fontName = ttfs[j].substring(0, ttfs[j].indexOf("."));
              // Folder and file name are joined as they are, so each folder must end with a slash,
              // as the ones from getFontDirs do.
              String path = (String)localFontDirList.get(i) + ttfs[j];
              
              ContentValues values = new ContentValues();
              // An empty pkgName marks a font read from a file rather than from a package.
              values.put("pkgName", "");
              values.put("appName", appName);
              values.put("FontName", fontName);
              values.put("path", path);
              
              fontRecords.add(values);
              
              this.fontCount += 1;
              Message localMessage2 = dataMan.handler.obtainMessage(0);
              dataMan.requestCode = fontCount;
              localMessage2.obj = dataMan;
              localMessage2.arg1 = 2;
              localMessage2.sendToTarget();
            }
          }
        }
        return fontRecords;
    }
    
    // Row 0 is always reserved for the built-in "system" fonts.
    private static String[][] queryFontTable(Context context)
    {
        String[][] appsList = null;
        String tableName = "UserFontsTable";
        String[] columns;
        String where;
        String[] whereArgs;
        String groupBy;
        String having;
        String orderBy;
        Cursor cursor;
        SQLiteDatabase database = null;

        // Returns one row per distinct appName, each with a pkgName taken from its group, after
        // the reserved row; it returns null only if the database cannot be opened.
        FontDB db = new FontDB(context);
        try {
            database = db.getWritableDatabase();
        } catch (SQLiteException ex) {
            db.close();
            return null;
        }

        columns = new String[2];
        columns[0] = "appName";
        columns[1] = "pkgName";
        where = null;
        whereArgs = null;
        groupBy = "appName";
        having = null;
        orderBy = null;
        
        cursor = database.query(tableName, columns, where, whereArgs,
                groupBy, having, orderBy);

        if (cursor != null && cursor.getCount() > 0
                && cursor.moveToFirst()) {
            int cols = cursor.getCount();
            int appNameIndex = cursor.getColumnIndex("appName");
            int pkgNameIndex = cursor.getColumnIndex("pkgName");

            // Sized one larger than the cursor count: two stored app names give a 3×2 array, and
            // rows 1 and 2 are filled from the cursor.
            appsList = (String[][]) Array.newInstance(String.class,
                    cols + 1, 2);

            int j = 1;
            do {
                appsList[j][0] = cursor.getString(appNameIndex);
                appsList[j][1] = cursor.getString(pkgNameIndex);
                j++;
            } while (cursor.moveToNext());
        }

        if (cursor != null) {
            cursor.close();
        }
        
        db.close();
        
        // With no stored rows, the result is a 1×2 array holding only the built-in entry.
        if (appsList == null)
        {
        	appsList = (String[][]) Array.newInstance(String.class, 1, 2);
        }
        
        appsList[0][0] = "system";
        
        return appsList;
    }

    /**
     * "system" gets the four built-in family names with null paths and no database access. Any
     * other name gets its FontName and path rows, or null if there are none or the database cannot
     * be opened.
     */
    private static String[][] queryAppFonts(Context context, String appName)
    {
        String[][] appsList = null;
        if (appName.equals("system"))
        {
          appsList = (String[][])Array.newInstance(String.class, 4, 2);
          appsList[0][0] = "DEFAULT";
          appsList[1][0] = "MONOSPACE";
          appsList[2][0] = "SERIF";
          appsList[3][0] = "SANS_SERIF";
        }
        else
        {
          String tableName = "UserFontsTable";
          String[] columns;
          String where;
          String[] whereArgs;
          String groupBy;
          String having;
          String orderBy;
          android.database.Cursor cursor;
          SQLiteDatabase database = null;

          FontDB db = new FontDB(context);
          try {
              database = db.getWritableDatabase();
          } catch (SQLiteException ex) {
              db.close();
              return null;
          }

          columns = new String[2];
          columns[0] = "FontName";
          columns[1] = "path";
          where = "appName=?";
          whereArgs = new String[1];
          whereArgs[0] = appName;
          groupBy = null;
          having = null;
          orderBy = null;
          
          cursor = database.query(tableName, columns, where, whereArgs,
                  groupBy, having, orderBy);

          if (cursor != null && cursor.getCount() > 0
                  && cursor.moveToFirst()) {
              int cols = cursor.getCount();
              int fontIndex = cursor.getColumnIndex("FontName");
              int pathIndex = cursor.getColumnIndex("path");

              appsList = (String[][]) Array.newInstance(String.class,
                      cols, 2);

              int j = 0;
              do {
                  appsList[j][0] = cursor.getString(fontIndex);
                  appsList[j][1] = cursor.getString(pathIndex);
                  j++;
              } while (cursor.moveToNext());
          }

          if (cursor != null) {
              cursor.close();
          }
          
          db.close();
        }
        return appsList;
      }
    
    /**
     * Returns null if the folder cannot be listed; otherwise it returns only the names that pass
     * the pattern, possibly none.
     */
    private static String[] listFontFiles(String fontDir)
    {
      String[] fonts = null;
      File file = new File(fontDir);
      
      if (file.list() != null)
      {
        fonts = file.list();
        if (fonts != null)
        {
          ArrayList list = new ArrayList();
          int len = fonts.length;
          for (int i = 0; i < len; i++)
          {
            // The name part may contain no dots or spaces, and the extension is ttf in any case:
            // "Foo.TTF" passes, while "my font.ttf" and "a.b.ttf" do not.
            if (fonts[i].matches("[^\\.\\s]+\\.[t|T][t|T][f|F]")) {
              list.add(fonts[i]);
            }
          }
          fonts = new String[list.size()];
          for (int j = 0; j < list.size(); j++) {
            fonts[j] = ((String)list.get(j));
          }
        }
      }
      return fonts;
    }
    
    /**
     * Runs the mount command and collects the second space-separated field of each fat or fuse
     * line that mentions neither "secure" nor "asec"; each field is followed by ";". It returns ""
     * if nothing matches or the command cannot start.
     */
    private static String findExternalMounts()
    {
    	String result = "";
    	
    	try
    	{
	    	java.lang.Process mountProcess = Runtime.getRuntime().exec("mount");
	    	BufferedReader reader = new BufferedReader(new InputStreamReader(mountProcess.getInputStream()));
	    	
	    	try
	    	{
	    		String line= reader.readLine();
	    		while (line != null)
	    		{
	    			if (!line.contains("secure") && !line.contains("asec"))
	    			{
	    				// fat is tested first, so a line that mentions both fat and fuse is added
	    				// only once.
	    				if (line.contains("fat"))
	    				{
	    					String[] pathes = line.split(" ");
	    					
	    					if (pathes != null)
	    					{
	    						try
	    						{
	    							if (pathes.length > 1)
	    								result = result.concat(pathes[1] + ";");
	    						}
	    						catch (Exception e) {};
	    					}
	    				} else if (line.contains("fuse")) {
	    					String[] pathes = line.split(" ");
	    					
	    					if (pathes != null)
	    					{
	    						if (pathes.length > 1)
	    							result = result.concat(pathes[1] + ";");
	    					}
	    				}
	    			}
	    			line = reader.readLine();
	    		}
	    	}
	    	catch (IOException e)
	    	{
	    		e.printStackTrace();
	    	}
	    	finally
	    	{
	    		try
	    		{
	    			reader.close();
	    		}
	    		catch (IOException e) {}
	    		// The process is destroyed whether the read succeeded or not.
	    		mountProcess.destroy();
	    	}
	    	
    	}
    	catch (IOException e)
    	{
    		e.printStackTrace();
    	}
    	
    	return result;
    }
    
    /**
     * Turns each mount from findExternalMounts into a fixed fonts subfolder ending in a slash,
     * creating it if it is missing. A folder is listed even when it could not be created.
     */
    public static ArrayList getFontDirs()
    {
    	fontDirs = new ArrayList();
    	
    	String externalMounts = findExternalMounts();
    	if (externalMounts.isEmpty())
    		return fontDirs;
    	
    	// For example, "/mnt/a;/mnt/b;" splits into two mounts, which gives two folders.
    	String[] paths = externalMounts.split(";");
    	if (paths.length != 0)
    	{
	    	for (int i = 0; i < paths.length; i++)
	    	{
	    		String mFontFileDir = paths[i] + "/DemoLauncher/fonts/";
	    		File mfontDir = new File(mFontFileDir);
	    		
	    		try
	    		{
	    			if (!mfontDir.exists())
	    				mfontDir.mkdirs();
	    		} catch (SecurityException e) {
	    			String exp = "SecurityException: " + e;
	    		}
	    		
	    		String log = "mFontFileDir: " + mFontFileDir;
	    		
	            fontDirs.add(mFontFileDir);
	    	}
    	}
    	
    	return fontDirs;
    }
    
    public static void resetFontSettings(Context context)
    {
    	// A non-zero value moves the older numeric font setting into the selection string and then
    	// sets it back to "0", so this runs only once.
    	int saved_font_setting = SharePrefSetting.getThemeAllIconFont(context);
    	if (saved_font_setting != 0)
    	{
    		// Values other than 1 to 3 keep the DEFAULT and NORMAL system choice.
    		String savedTypeJoin = "DEFAULT;NORMAL;system;null;null;";
    		switch (saved_font_setting)
    		{
    		case 0:
    			savedTypeJoin = "DEFAULT;NORMAL;system;null;null;";
    			break;
    		case 1:
    			savedTypeJoin = "SANS_SERIF;Light;system;null;null;";
    			break;
    		case 2:
    			savedTypeJoin = "SANS_SERIF;Condensed;system;null;null;";
    			break;
    		case 3:
    			savedTypeJoin = "SANS_SERIF;Thin;system;null;null;";
    			break;
    		}
    		
	    	SharePrefSetting.setThemeSelectFont(context, savedTypeJoin);
	    	SharePrefSetting.setThemeAllIconFont(context, "0");
    	}
    }
}
