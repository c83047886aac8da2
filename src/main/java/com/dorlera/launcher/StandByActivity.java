/*
 * Locks the screen on request: if its MyAdmin component is an active device administrator, the
 * activity shows a standby layout and, after a short delay, finishes and calls lockNow; otherwise
 * it asks the user to grant admin rights and closes.
 */
package com.dorlera.launcher;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.dorlera.launcherxbeta.R;

public class StandByActivity extends Activity 
{
	LinearLayout btnSleep, btnWake;
	private final long[] pattern = {100,
			10,
			10,
			100
	};  
	Vibrator vib;
	DevicePolicyManager deviceManger;
	ActivityManager activityManager;
	ComponentName compName;
	Handler handlerUI = new Handler();
	

	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Zero for both animations shows the activity with no transition.
		overridePendingTransition(0, 0);
		

		
		vib = (Vibrator) this.getSystemService(Context.VIBRATOR_SERVICE);
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if(currentapiVersion >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// Hides the status bar while the standby screen shows; the call is skipped below API
			// level 14.
			getWindow().getDecorView().setSystemUiVisibility(View.STATUS_BAR_HIDDEN);
		}
		
		
		
		try
		{
			deviceManger = (DevicePolicyManager)getSystemService(Context.DEVICE_POLICY_SERVICE);
			activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
			compName = new ComponentName(this, MyAdmin.class);
		}
		catch(Exception ex){};
		// A failed service lookup leaves a field null, which stops here before lockNow could be
		// reached.
		if(deviceManger == null || activityManager == null || compName == null)
		{
			Toast.makeText(this, "Failed to obtain permision from the OS", Toast.LENGTH_LONG).show();
			return;
		}
		
		boolean active = deviceManger.isAdminActive(compName);
		if(active)
		{
        	int doubleTapSleep = 0;
        	if(doubleTapSleep == 0)
        		deviceManger.setMaximumTimeToLock(compName, doubleTapSleep);
			setContentView(R.layout.standby_layout);
			
        	// With doubleTapSleep at 0 the delay is 1 ms, so the lock runs almost at once on the
        	// UI thread.
        	handlerUI.postDelayed(new Runnable()
        	{
      			@Override
      			public void run() 
      			{
      				finish();
      				overridePendingTransition(0, 0);
      				deviceManger.lockNow();
      			}
        	 }, (doubleTapSleep == 0)?1:doubleTapSleep);
		}
		else
		{
            Intent intent = new Intent();
            intent.setAction(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN);
            intent.putExtra(DevicePolicyManager.EXTRA_DEVICE_ADMIN, compName);
            intent.putExtra(DevicePolicyManager.EXTRA_ADD_EXPLANATION, "Allows the app to perform Lock Screen command.");
            // Opens the system prompt to activate MyAdmin; the activity finishes at once rather
            // than waiting for the result.
            startActivityForResult(intent, 1);
            finish();
		}
	}
}
