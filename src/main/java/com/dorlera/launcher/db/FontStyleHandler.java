/*
 * Runs one font scan per message on the handler's looper and reports back to the requester. The
 * message carries a DataMan, and its handler receives the reply. Scan results go through
 * FontStyleMan, whose running flag decides whether the font list is rebuilt and saved.
 */
package com.dorlera.launcher.db;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

public final class FontStyleHandler extends Handler {
	
	final FontStyleMan fontStyleMan;

    public FontStyleHandler(FontStyleMan fontStyleman, Looper looper) {
    	
        super(looper);
        this.fontStyleMan = fontStyleman;
    }

    @Override
    public final void handleMessage(Message message) {
    	
        DataMan scandat = (DataMan)message.obj;
        Context context = scandat.context;
        
        // The count is reset before each scan so that it reflects only this run.
        FontStyleMan.resetFontCount(fontStyleMan);
        
        boolean scanned = FontStyleMan.runScan(fontStyleMan, context, scandat);
        
        if (fontStyleMan.running) {
        	
        	if (fontStyleMan.fontList == null) {
        		fontStyleMan.fontList = new ArrayList();
        	}
        	
        	fontStyleMan.fontList.clear();
        	fontStyleMan.fontList = fontStyleMan.collectFonts(scandat, FontStyleMan.getFontDirs(), "sdcard");
        }
        
        if (fontStyleMan.running) {
        	
        	if (scanned) {
        		
        		FontStyleMan.saveFontRecords(fontStyleMan, context);
        	}
        	
        	if (fontStyleMan.fontList != null) {
        		
        		FontStyleMan.saveAppFonts(context, "sdcard", fontStyleMan.fontList);
        		
        		String finishMessage = "save_finish: " + FontStyleMan.getFontCount(fontStyleMan);
        	}
        }

        // The reply has what 0 and arg1 3 and carries the same DataMan. Its finished flag is set
        // to the running flag, so the caller sees whether scanning was still running at the end.
        Message reply = scandat.handler.obtainMessage(0);
        scandat.finished = fontStyleMan.running;
        reply.obj = scandat;
        reply.arg1 = 3;
        reply.sendToTarget();
    }
}
