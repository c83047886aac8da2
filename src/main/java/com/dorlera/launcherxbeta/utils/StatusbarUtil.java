/*
 * Makes the status bar transparent in two separate ways. setUIVisibility reads a vendor-specific
 * int constant from View by reflection and applies it as system UI visibility flags.
 * setStatusbarTranslucent instead drives the status bar service through a root shell.
 * runRootHelper copies a CPU-matched helper binary from assets into the app's files directory and
 * records that directory in mName. runLibarary then opens or reuses one su process and runs the
 * helper with a service name, a transaction code and the hex-encoded Parcel, so runRootHelper has
 * to run first on the same instance.
 */
package com.dorlera.launcherxbeta.utils;

import android.annotation.SuppressLint;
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

/**
 * Makes the status bar transparent, either through vendor specific UI flags
 * or by calling the status bar service through a root helper binary.
 */
public final class StatusbarUtil {

    /**
     * The single su shell, created on first use by runLibarary and reused by later calls on the
     * same instance, together with its stdin writer and stdout reader.
     */
    private Process mProcess;
    private DataOutputStream mDataOutputStream;
    private DataInputStream mDataInputStream;
    /**
     * The absolute path of the files directory that holds the helper binary. runRootHelper sets
     * it, and runLibarary uses it as the directory to cd into.
     */
    private String mName;

    /**
     * Returns the applied flag value, or -1 when no vendor library matches, no matching int field
     * exists, or reflection fails.
     */
    public static int setUIVisibility(View view) {
        try {
            Context context = view.getContext();
            String[] libraries = context.getPackageManager().getSystemSharedLibraryNames();
            String fieldName = null;
            for (int i = 0; i < libraries.length; i++) {
                if ("touchwiz".equals(libraries[i])) {
                    fieldName = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
                } else if (libraries[i].startsWith("com.sonyericsson.navigationbar")) {
                    fieldName = "SYSTEM_UI_FLAG_TRANSPARENT";
                } else if (libraries[i].startsWith("com.htc.")) {
                    fieldName = "SYSTEM_UI_FLAG_TRANSPARENT_BACKGROUND";
                }
                if (fieldName != null) {
                    // The flag is a static field of View, so getInt(null) needs no instance. A
                    // NoSuchFieldException here jumps to the outer catch and returns -1 without
                    // checking the remaining libraries.
                    Field declaredField = View.class.getDeclaredField(fieldName);
                    if (declaredField.getType() ==  Integer.TYPE) {
                        int value = declaredField.getInt(null);
                        view.setSystemUiVisibility(value);
                        return value;
                    }
                }
            }
        } catch (NoSuchFieldException | IllegalAccessException | IllegalArgumentException noSuchFieldException) {
            return -1;
        } catch (Exception exception) {
            return -1;
        }
        return -1;
    }

    /**
     * Encodes each byte as two lowercase hex digits with no separator, so the output is twice as
     * long as the input. For example, bytes {10, -1} give "0aff", since -1 & 255 is 255 and the
     * single digit "a" is padded to "0a".
     */
    private static String getHexString(byte[] bytes) {
        String result = "";
        for (int i = 0; i < bytes.length; i++) {
            String hex = Integer.toHexString(bytes[i] & 255);
            if (hex.length() == 1) {
                hex = new StringBuilder("0").append(hex).toString();
            }
            result = new StringBuilder(result).append(hex).toString();
        }
        return result;
    }

    /**
     * Returns true when the helper already exists or was copied successfully. Returns false if the
     * files directory can't be resolved or the copy fails; in that case the partly written file is
     * deleted, so a later call copies again instead of taking the existing-file shortcut.
     */
    private boolean runRootHelper(Context context) {
        boolean success = true;
        File filesDir;
        File file;
        try {
            filesDir = context.getFilesDir();
            // mName is set before the existence check so runLibarary has the directory even when
            // no copy is needed.
            mName = filesDir.getAbsolutePath();
            file = new File(filesDir, "RootHelper");
        } catch (Exception exception) {
            return false;
        }
        if (file.exists()) {
            return true;
        }
        // Copy the helper binary matching the CPU out of the assets
        AssetManager assets = context.getAssets();
        String assetName = "RootHelper";
        // Only an exact "x86" primary ABI selects the x86 asset; every other ABI gets the default
        // RootHelper asset.
        boolean isX86 = "x86".equals(Build.CPU_ABI);
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            if (isX86) {
                assetName = "RootHelper.x86";
            }
            inputStream = assets.open(assetName);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[1024];
            // Copies in 1 KB chunks until read returns -1 at the end of the asset.
            int read = inputStream.read(buffer);
            while (read != -1) {
                outputStream.write(buffer, 0, read);
                read = inputStream.read(buffer);
            }
            outputStream.flush();
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
        } catch (Exception exception) {
            success = false;
            closeQuietly(inputStream);
            closeQuietly(outputStream);
            file.delete();
        }
        return success;
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Returns true only when the shell reports uid=0 and every command is written and read without
     * an IOException; the helper's exit status is not read. If su fails to start, mProcess stays
     * null, so the next call tries to start it again.
     */
    @SuppressLint({"DefaultLocale"})
    private boolean runLibarary(String libName, int transaction, Parcel parcel) {
        boolean success = false;
        try {
            if (mProcess == null) {
                mProcess = Runtime.getRuntime().exec("su");
                mDataOutputStream = new DataOutputStream(mProcess.getOutputStream());
                mDataInputStream = new DataInputStream(mProcess.getInputStream());
            }
        } catch (Exception exception) {
            return success;
        }
        if (mDataOutputStream != null) {
            if (mDataInputStream != null) {
                try {
                    // Sends id and reads one line to confirm the shell runs as root before any
                    // helper command is written.
                    mDataOutputStream.writeBytes("id\n");
                    mDataOutputStream.flush();
                    String readLine = mDataInputStream.readLine();
                    if (readLine != null) {
                        if (readLine.contains("uid=0")) {
                            mDataOutputStream.writeBytes(new StringBuilder("cd ").append(mName).append("\n").toString());
                            mDataOutputStream.writeBytes("chmod 0755 RootHelper\n");
                            mDataOutputStream.flush();
                            // For transaction code 7 and marshalled bytes {1, 255}, this line is
                            // "./RootHelper statusbar 7 01ff".
                            String format = String.format("./%s %s %d %s", new Object[]{"RootHelper", libName, Integer.valueOf(transaction), getHexString(parcel.marshall())});
                            mDataOutputStream.writeBytes(new StringBuilder(format).append("\n").toString());
                            mDataOutputStream.flush();
                            // A trailing id followed by one readLine makes the call wait for a
                            // line of shell output before reporting success.
                            mDataOutputStream.writeBytes("id\n");
                            mDataOutputStream.flush();
                            mDataInputStream.readLine();
                            success = true;
                        } else {
                            // Without uid=0, the shell is told to exit and the call fails.
                            mDataOutputStream.writeBytes("exit\n");
                            mDataOutputStream.flush();
                            success = false;
                        }
                    } else {
                        success = false;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    success = false;
                }
            }
        }
        return success;
    }

    /**
     * Reads a static int field by reflection, with setAccessible allowing non-public fields. Any
     * failure, such as a missing class or field, yields 0, which callers treat as unavailable.
     */
    private static int getClassValue(String className, String fieldName) {
        int value = 0;
        try {
            Class<?> cls = Class.forName(className);
            Field declaredField = cls.getDeclaredField(fieldName);
            declaredField.setAccessible(true);
            value = declaredField.getInt(cls);
            value = Integer.valueOf(value);
            return value;
        } catch (Exception e) {
            return value;
        }
    }

    public static int getTransactionValue() {
        return getClassValue("com.android.internal.statusbar.IStatusBarService$Stub", "TRANSACTION_setBackgroundTransparent");
    }

    public static int getTransparentStatusbarValue() {
        return getClassValue("com.android.internal.statusbar.IStatusBarService$Stub", "TRANSACTION_transparentizeStatusBar");
    }

    /**
     * Builds a Parcel holding the IStatusBarService interface token followed by 1 or 0 for the
     * requested state, picks a transaction code, and passes both to runLibarary. Returns false if
     * the helper can't be installed, no code is found, or the root call fails.
     */
    public boolean setStatusbarTranslucent(Context context, boolean translucent) {
        boolean success = false;
        if (runRootHelper(context)) {
            boolean enabled;
            Parcel parcel = Parcel.obtain();
            parcel.writeInterfaceToken("com.android.internal.statusbar.IStatusBarService");
            Parcel obtain = parcel;
            if (translucent) {
                enabled = true;
            } else {
                enabled = false;
            }
            obtain.writeInt(enabled ? 1 : 0);
            // TRANSACTION_setBackgroundTransparent is tried first. If it yields 0 or less,
            // TRANSACTION_transparentizeStatusBar is used, and if that also fails the Parcel is
            // recycled and false is returned.
            int transactionValue = getTransactionValue();
            if (transactionValue <= 0) {
                transactionValue = getTransparentStatusbarValue();
                if (transactionValue <= 0) {
                    parcel.recycle();
                    return success;
                }
            }
            boolean result = runLibarary("statusbar", transactionValue, parcel);
            // The Parcel is recycled only after runLibarary has marshalled it into the command
            // line.
            parcel.recycle();
            success = result;
        }
        return success;
    }
}
