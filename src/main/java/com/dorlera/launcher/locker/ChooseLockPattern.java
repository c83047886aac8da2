/*
 * Walks the user through choosing an unlock pattern as a stage machine: draw once, draw again to
 * confirm, then store. LockPatternRecordingProgress receives drawing events from LockPatternView
 * and moves the stage through setStage, which updates the header, footer, buttons and grid for the
 * new stage; onClick and onKeyDown handle the footer buttons and Back. The confirmed pattern is
 * written as a digit string through SharePrefSetting, and the stage and first drawing are carried
 * across recreation in the instance-state bundle. With request code 1102 the activity is started
 * for a result and returns RESULT_OK on confirmation.
 */
package com.dorlera.launcher.locker;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.dorlera.launcher.setting.sharepref.SharePrefSetting;
import com.dorlera.launcherxbeta.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ChooseLockPattern extends Activity implements View.OnClickListener {
	/**
	 * Demo played on the help screen: the top row left to right, then down the right column, which
	 * patternToString gives as 12369.
	 */
	private final List demoPattern = Collections.unmodifiableList(Arrays.asList(new LockerUtil[] { LockerUtil.of(0, 0), LockerUtil.of(0, 1), LockerUtil.of(0, 2), LockerUtil.of(1, 2), LockerUtil.of(2, 2) }));

	protected TextView headerText;
	/**
	 * Set when a first drawing of at least four cells is accepted, and cleared by Retry, Restart
	 * or Back during confirmation.
	 */
	protected List chosenPattern = null; //choose as "password"
	private TextView footerLeftButton;
	private TextView footerRightButton;
	protected LockPatternView lockPatternView;
	protected OnPatternListener listener;
	protected TextView footerText;
	private LockPatternStage stage;
    /**
     * Clears the grid; posted after the error stages and removed by the listener when a new
     * drawing starts.
     */
    private Runnable resetTask;
	
	public ChooseLockPattern()
	{
		listener = new LockPatternRecordingProgress(this);
		stage = LockPatternStage.INTRODUCTION;
		resetTask = new Runnable() {

            public void run()
            {
                lockPatternView.clearPattern();
            }
        };
	}
	
	static Runnable getResetTask(ChooseLockPattern choosepatternactivity)
    {
        return choosepatternactivity.resetTask;
    }
	
	// Cells are numbered 1-9, row by row.
	public static String patternToString(List list)
    {
        // Each cell adds one digit, row*3+column+1, with no separator; cell (1,2) adds 6.
        String s = "";
        LockerUtil locker;
        for(Iterator iterator = list.iterator(); iterator.hasNext(); s = (new StringBuilder(String.valueOf(s))).append(locker.row * 3 + locker.column + 1).toString())
            locker = (LockerUtil)iterator.next();

        return s;
    }

    private void scheduleReset()
    {
        // Removing first keeps at most one reset pending, so a repeated error restarts the
        // two-second wait instead of stacking clears.
        lockPatternView.removeCallbacks(resetTask);
        lockPatternView.postDelayed(resetTask, 2000L);
    }
    
    /**
     * Code 1102 starts for a result, which requires the context to be an Activity; any other code
     * uses a plain start. The code is also put in the intent so onClick can tell whether to set a
     * result.
     */
    public static void start(Context context, int extraKey)
    {
        Intent intent = new Intent(context, ChooseLockPattern.class);
        intent.putExtra("extra_requestcode_tag", extraKey);
        if(extraKey == 1102)
            try
            {
                ((Activity)context).startActivityForResult(intent, extraKey);
            }
            catch(Exception exception)
            {
                // 0x10000000 is FLAG_ACTIVITY_NEW_TASK; the retry is not guarded, so a second
                // failure propagates.
                intent.addFlags(0x10000000);
                ((Activity)context).startActivityForResult(intent, extraKey);
            }
        else
            try
            {
                context.startActivity(intent);
            }
            catch(Exception exception1)
            {
                intent.addFlags(0x10000000);
                context.startActivity(intent);
            }
    }
    
    static LockPatternStage getStage(ChooseLockPattern choosepatternactivity)
    {
        return choosepatternactivity.stage;
    }

    static TextView getFooterLeftButton(ChooseLockPattern choosepatternactivity)
    {
        return choosepatternactivity.footerLeftButton;
    }

    static TextView getFooterRightButton(ChooseLockPattern choosepatternactivity)
    {
        return choosepatternactivity.footerRightButton;
    }
    
    /**
     * Applies the per-stage header, footer, button and input settings from LockPatternStage, then
     * the stage's grid action; the listener and the buttons both change the stage through here, so
     * the UI follows the stage.
     */
    protected final void setStage(LockPatternStage newStage)
    {

        stage = newStage;
        // The too-short header is a format string filled with 4, the same minimum that
        // LockPatternRecordingProgress checks.
        if(newStage == LockPatternStage.CHOICE_TOO_SHORT)
            headerText.setText(getResources().getString(newStage.headerMessage, new Object[] {
                    Integer.valueOf(4)
                }));
        else
            headerText.setText(newStage.headerMessage);
        // A footer id of -1 means no footer text.
        if(newStage.footerMessage == -1)
            footerText.setText("");
        else
        if(newStage.footerMessage == R.string.lockpattern_recording_intro_footer2)
        {
            TextView textview = footerText;
            // The second intro footer becomes one link to the help screen.
            SpannableStringBuilder spannablestringbuilder = new SpannableStringBuilder(getString(R.string.lockpattern_recording_intro_footer2));
            ClickableSpan clickablespan = new ClickableSpan() {

                public void onClick(View view)
                {
                    setStage(LockPatternStage.HELP_SCREEN);
                }

            };
            // 33 is SPAN_EXCLUSIVE_EXCLUSIVE, so the span covers exactly the footer text.
            spannablestringbuilder.setSpan(clickablespan, 0, spannablestringbuilder.length(), 33);
            textview.setText(spannablestringbuilder);
        } else
        {
            footerText.setText(newStage.footerMessage);
        }
        if(newStage.leftMode == LeftButtonMode.GONE)
        {
            footerLeftButton.setVisibility(View.GONE);
        } else
        {
            footerLeftButton.setVisibility(View.VISIBLE);
            footerLeftButton.setText(newStage.leftMode.text);
            footerLeftButton.setEnabled(newStage.leftMode.enabled);
        }
        footerRightButton.setText(newStage.rightMode.text);
        footerRightButton.setEnabled(newStage.rightMode.enabled);
        if(newStage.patternEnabled)
            lockPatternView.enableInput();
        else
            lockPatternView.disableInput();
        // The grid is reset to CORRECT first; only the two error stages below switch it to WRONG.
        lockPatternView.setDisplayMode(LockerEnum.CORRECT);
        // Error stages show the grid as wrong and clear it after two seconds; the introduction and
        // confirmation start from an empty grid; the help screen plays the demo.
        switch(stage)
        {
        default:
        	break;
        	
        case INTRODUCTION: 
            lockPatternView.clearPattern();
            break;
        case CONFIRM_WRONG:
        	lockPatternView.setDisplayMode(LockerEnum.WRONG);
        	scheduleReset();
        	break;
        case HELP_SCREEN:
        	lockPatternView.setPattern(LockerEnum.ANIMATE, demoPattern);
        	break;
        case NEED_TO_CONFIRM:
        	lockPatternView.clearPattern();
        break;
        case CHOICE_TOO_SHORT:
        	lockPatternView.setDisplayMode(LockerEnum.WRONG);
        	scheduleReset();
        break;
        
        }
    }
    
    /**
     * Left button: Retry or Restart drop the first drawing and return to the introduction, Cancel
     * returns result 0 and finishes. Right button: Continue moves to confirmation, Confirm saves
     * the pattern and finishes, OK leaves the help screen.
     */
    public void onClick(View view)
    {
        if(view != footerLeftButton) {
        	if(view == footerRightButton) {
        		// Continue acts only in FIRST_CHOICE_VALID; in any other stage the press does
        		// nothing.
        		if(stage.rightMode == RightButtonMode.CONTINUE) {
        			if(stage == LockPatternStage.FIRST_CHOICE_VALID) {
                        setStage(LockPatternStage.NEED_TO_CONFIRM);
        			} 
        		} else {
        			if(stage.rightMode == RightButtonMode.CONFIRM) {
        				// Confirm does nothing until the second drawing has matched.
        				if(stage != LockPatternStage.CHOICE_CONFIRMED) {
        					return;
        				}
        				// Stored in the digit form of this class's patternToString, not
        				// LockPatternUtils's form used for instance state.
        				SharePrefSetting.setUnlockPattern(this, patternToString(chosenPattern));  // password
        				// Only a caller that used code 1102 gets RESULT_OK (-1); 1100 stands in
        				// when the extra is absent.
        				switch(getIntent().getIntExtra("extra_requestcode_tag", 1100)) {
        				case 1102:setResult(-1);
        						  break;
        				
        				default:
        				}
        			} 
        		// Reached for every right-button mode except Continue; after a saved confirmation
        		// the else branch finishes the activity, and OK outside the help screen throws.
        		if(stage.rightMode == RightButtonMode.OK){
                    if(stage == LockPatternStage.HELP_SCREEN) {
                        lockPatternView.clearPattern();
                        lockPatternView.setDisplayMode(LockerEnum.CORRECT);
                        setStage(LockPatternStage.INTRODUCTION);
        		    } else {
                        throw new IllegalStateException((new StringBuilder("Help screen is only mode with ok button, but stage is ")).append(stage).toString());
        		    }
        	    } else {
        	    	finish();
        	    }
        		
        		}
        	}
        } else { //左方的按钮
        	if(stage.leftMode == LeftButtonMode.RETRY) {
        		chosenPattern = null;
                lockPatternView.clearPattern();
                setStage(LockPatternStage.INTRODUCTION);
        		
        	} else {
        		if(stage.leftMode == LeftButtonMode.CANCEL) {
                    setResult(0);
                    finish();
        		} else {
                    if(stage.leftMode == LeftButtonMode.RESTART) {
                        chosenPattern = null;
                        lockPatternView.clearPattern();
                        setStage(LockPatternStage.INTRODUCTION);
                    } else {
                        throw new IllegalStateException((new StringBuilder("left footer button pressed, but stage of ")).append(stage).append(" doesn't make sense").toString());
                    }
        		}
        	}
        }
    }
    
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        // 1 is Window.FEATURE_NO_TITLE, which has to be requested before setContentView.
        requestWindowFeature(1);
        setContentView(R.layout.choose_lock_pattern);
        headerText = (TextView)findViewById(R.id.headerText);
        lockPatternView = (LockPatternView)findViewById(R.id.lockPattern);
        lockPatternView.setPatternListener(listener);
        // The hidden-pattern and vibration options are read once, at creation.
        lockPatternView.setPatternHidden(LockPatternUtils.isPatternHidden());
        lockPatternView.setVibrationEnabled(LockPatternUtils.isVibrationEnabled());
        footerText = (TextView)findViewById(R.id.footerText);
        // Without this movement method the help link in the intro footer would not respond to
        // taps.
        footerText.setMovementMethod(LinkMovementMethod.getInstance());
        footerLeftButton = (TextView)findViewById(R.id.footerLeftButton);
        footerRightButton = (TextView)findViewById(R.id.footerRightButton);
        footerLeftButton.setOnClickListener(this);
        footerLeftButton.setText(R.string.lockpattern_restart_button_text);
        footerRightButton.setOnClickListener(this);
        footerRightButton.setText(R.string.confirm);
        ((LinearLayoutWithDefaultTouchRecepient)findViewById(R.id.topLayout)).setTouchRecipient(lockPatternView);
        // A fresh start begins at the introduction; after recreation the stage and any first
        // drawing come back from the bundle, the drawing in the LockPatternUtils string form
        // written by onSaveInstanceState.
        if(bundle == null)
        {
            setStage(LockPatternStage.INTRODUCTION);
        } else
        {
            String s = bundle.getString("chosenPattern");
            if(s != null)
                chosenPattern = LockPatternUtils.stringToPattern(s);
            // The stage is restored by ordinal, so it depends on LockPatternStage keeping its order.
            setStage(LockPatternStage.values()[bundle.getInt("uiStage")]);
        }
    }
    
    protected void onDestroy()
    {
        super.onDestroy();
    }
    
    public boolean onKeyDown(int i, KeyEvent keyevent)
    {
        boolean flag;
        // 4 is KEYCODE_BACK. Back on the help screen returns to the introduction, and during
        // confirmation it discards the first drawing and restarts; any other case gets default
        // handling, and only the help-screen case ignores key repeats.
        if(i == 4 && keyevent.getRepeatCount() == 0 && stage == LockPatternStage.HELP_SCREEN)
        {
            setStage(LockPatternStage.INTRODUCTION);
            flag = true;
        } else
        {
        	if(i == 4 && (stage == LockPatternStage.NEED_TO_CONFIRM || stage == LockPatternStage.CHOICE_CONFIRMED || stage == LockPatternStage.CONFIRM_WRONG))
                {
                    chosenPattern = null;
                    lockPatternView.clearPattern();
                    setStage(LockPatternStage.INTRODUCTION);
                    flag = true;
                } else
                {
                    flag = super.onKeyDown(i, keyevent);
                }
        }
        return flag;
    }
    
    protected void onSaveInstanceState(Bundle bundle)
    {
        super.onSaveInstanceState(bundle);
        // Saved by ordinal to match the values() lookup in onCreate.
        bundle.putInt("uiStage", stage.ordinal());
        if(chosenPattern != null)
            bundle.putString("chosenPattern", LockPatternUtils.patternToString(chosenPattern));
    }
    
}
