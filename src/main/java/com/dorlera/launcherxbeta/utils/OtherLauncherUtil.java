/*
 * Offers two ways to make system bars transparent. The static applyTransparentFlag sets a
 * vendor-specific flag on a view, chosen from the system's shared library names. The instance
 * method setStatusBarTransparent copies a helper binary from assets into the files folder, builds
 * a Parcel for the status bar service and finds its transaction code by reflection. It then runs
 * the helper under su with the parcel as hex. Each instance keeps the su process and its streams
 * open across calls, and extractRootHelper must run first because it sets rootPath.
 */
package com.dorlera.launcherxbeta.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Parcel;
import android.view.View;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public final class OtherLauncherUtil {

    /**
     * Returns the flag value it applied, or -1 when no library name matches or the field can't be
     * read. The first matching name whose field is an int wins.
     */
    public static int applyTransparentFlag(View v) {
		int systemUiVisibility = -1;
		try {
			String[] names = v.getContext().getPackageManager().getSystemSharedLibraryNames();
			String FlagName = null;
			for (String name : names) {
				if ("touchwiz".equals(name)) {
					FlagName = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
				} else if (name.startsWith("com.sonyericsson.navigationbar")) {
					FlagName = "SYSTEM_UI_FLAG_TRANSPARENT";
				} else if (name.startsWith("com.htc.")) {
					FlagName = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
				}
				
				if (FlagName != null) {
					Field f = View.class.getDeclaredField(FlagName);
					if (f != null && f.getType() == int.class) {
						systemUiVisibility = f.getInt(null);
						v.setSystemUiVisibility(systemUiVisibility);
						break;
					}
				}
			}
		} catch(NoSuchFieldException ex) {
			systemUiVisibility = -1;
		} catch(IllegalAccessException ex) {
			systemUiVisibility = -1;
		} catch(IllegalArgumentException ex) {
			systemUiVisibility = -1;
		} catch(Exception ex) {
			systemUiVisibility = -1;
		}
		return systemUiVisibility;
    };
	
	/**
	 * Gives two lowercase hex digits per byte, e.g. {0x0A, (byte) 0xFF} becomes "0aff".
	 */
	private static String bytesToHex(byte[] bytes) {
		String hex = "";
		for (int i = 0; i < bytes.length; i++) {
			String h = Integer.toHexString(bytes[i] & 0xFF);
            if (h.length() == 1)
            	h = "0" + h;
            hex += h;
        }
        return hex;
	}
	
    // Runs the extracted RootHelper through su with the given service transaction
	private String rootPath;
	private Process rootProcess;
	private DataOutputStream rootCmdOutStream;
	private DataInputStream rootCmdInStream;
	/**
	 * Reuses one su shell and checks for root by looking for uid=0 in the reply to "id". It then
	 * changes to rootPath, makes the helper executable and runs it with the service, code and hex
	 * parcel. If the shell is not root, it sends exit.
	 */
	private boolean execRootHelper(String serviceName, int transactionCode, Parcel parcel) {
		boolean bRet = false;
		try {
			if (rootProcess == null) {
				rootProcess = Runtime.getRuntime().exec("su");
				rootCmdOutStream = new DataOutputStream(rootProcess.getOutputStream());
				rootCmdInStream = new DataInputStream(rootProcess.getInputStream());
			}
		} catch (Exception ex) {
			return bRet;
		}
		
		if (rootCmdOutStream != null && rootCmdInStream != null) {
			try {
				rootCmdOutStream.writeBytes("id" + "\n");
				rootCmdOutStream.flush();
				String line = rootCmdInStream.readLine();
				if (line != null) {
					if (line.contains("uid=0")) {
						rootCmdOutStream.writeBytes("cd " + rootPath + "\n");
						String cmd = "chmod 0755 RootHelper";
						rootCmdOutStream.writeBytes(cmd + "\n");
						rootCmdOutStream.flush();
						
						cmd = String.format("./%s %s %d %s", new Object[] { "RootHelper", serviceName, transactionCode, bytesToHex(parcel.marshall())});
						rootCmdOutStream.writeBytes(cmd + "\n");
						rootCmdOutStream.flush();
							
						rootCmdOutStream.writeBytes("id" + "\n");
						rootCmdOutStream.flush();
						// The shell runs lines in order, so reading the reply to this second id
						// waits until the helper has finished.
						rootCmdInStream.readLine();
						bRet = true;
					} else {
						rootCmdOutStream.writeBytes("exit" + "\n");
						rootCmdOutStream.flush();
					}
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return bRet;
	}
	
	/**
	 * Returns 0 when the class or field is missing, which setStatusBarTransparent treats as
	 * unavailable.
	 */
	private static int getStaticIntField(String className, String fieldName) {
		int code = 0;
		try {
			Class<?> cls = Class.forName(className);
			Field field = cls.getDeclaredField(fieldName);
			field.setAccessible(true);
			code = field.getInt(cls);
		} catch(Exception ex) {
		}
		return code;
	}
	
	public static int getSetBackgroundTransparentCode() {
		return getStaticIntField("com.android.internal.statusbar.IStatusBarService$Stub", "TRANSACTION_setBackgroundTransparent");
	}
	
	public static int getTransparentizeStatusBarCode() {
		return getStaticIntField("com.android.internal.statusbar.IStatusBarService$Stub", "TRANSACTION_transparentizeStatusBar");
	}
	
    /**
     * Sets rootPath as a side effect and reuses an existing helper file as is. On x86 it copies a
     * different asset. If the copy fails, the partial file is deleted and the method returns
     * false.
     */
    private boolean extractRootHelper(Context context){
    	try {
	    	 File helper = context.getFilesDir();
	    	 rootPath = helper.getAbsolutePath();
	    	 helper = new File(helper, "RootHelper");
	    	 if (helper.exists()) {
	    		 return true;
	    	 } else {
		        AssetManager assetManager=context.getAssets();
		        String rootHelper = "RootHelper";
		        if ("x86".equals(Build.CPU_ABI)) {
		        	rootHelper = "RootHelper.x86";
		        }
		        InputStream in = assetManager.open(rootHelper);
		        FileOutputStream out = null;
		        boolean done = false;
		        try {
		        out = new FileOutputStream(helper);
		        
		        byte[] buffer = new byte[1024];
		        int read = in.read(buffer);
		        while (read != -1) {
		            out.write(buffer, 0, read);
		            read = in.read(buffer);
		        }
		        
		        out.flush();
		        
		        out.close();
		        done = true;
		        } finally {
		        	if (!done) {
		        		if (out != null) try { out.close(); } catch (IOException e) { }
		        		helper.delete();
		        	}
		        	in.close();
		        }

		        return true;
	    	}
    	} catch(Exception ex) {
    	}
    	return false;
    }
    
    /**
     * Writes the interface token and a 1 or 0 flag. Tries the setBackgroundTransparent code first,
     * then transparentizeStatusBar. The parcel is recycled on each path after it is obtained.
     */
    public boolean setStatusBarTransparent(Context context, boolean flag) {
    	boolean bRet = false;
    	if (extractRootHelper(context)) {
    		Parcel parcel = Parcel.obtain();
    		parcel.writeInterfaceToken("com.android.internal.statusbar.IStatusBarService");
    		parcel.writeInt(flag ? 1 : 0);
    		int code = getSetBackgroundTransparentCode();
    		if (code <= 0) {
    			code = getTransparentizeStatusBarCode();
    			if (code <= 0) {
    				parcel.recycle();
    				return bRet;
    			}
    		}
    		bRet = execRootHelper("statusbar", code, parcel);
    		parcel.recycle();
    	}
    	return bRet;
    }
    
}
