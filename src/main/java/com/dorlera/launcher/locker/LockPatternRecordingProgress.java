/*
 * Receives drawing events from the lock pattern grid and drives ChooseLockPattern's stage. A
 * drawing made in the introduction or too-short stage becomes the first choice when it has at
 * least four cells, and one made in a confirm stage is compared with that choice. While a drawing
 * is in progress both footer buttons are disabled and any pending grid reset is cancelled; the
 * next setStage enables them again from the new stage's settings.
 */
package com.dorlera.launcher.locker;

import com.dorlera.launcherxbeta.R;

import java.util.ArrayList;
import java.util.List;

//手势解锁
final class LockPatternRecordingProgress implements OnPatternListener {
     final ChooseLockPattern activity;

	LockPatternRecordingProgress(ChooseLockPattern activity2)
    {
        activity = activity2;
    }

    @Override
    public final void onRecordingStart()
    {
    	// Cancelling the pending reset keeps the delayed clear from wiping the drawing that has
    	// just begun.
    	activity.lockPatternView.removeCallbacks(ChooseLockPattern.getResetTask(activity));
        activity.headerText.setText(R.string.lockpattern_recording_inprogress);
        activity.footerText.setText("");
        ChooseLockPattern.getFooterLeftButton(activity).setEnabled(false);
        ChooseLockPattern.getFooterRightButton(activity).setEnabled(false);
    }
    
    @Override
    public final void onPatternEntered(List list)
    {
    	if(ChooseLockPattern.getStage(activity) != LockPatternStage.NEED_TO_CONFIRM && ChooseLockPattern.getStage(activity) != LockPatternStage.CONFIRM_WRONG) {
                if(ChooseLockPattern.getStage(activity) == LockPatternStage.INTRODUCTION || ChooseLockPattern.getStage(activity) == LockPatternStage.CHOICE_TOO_SHORT) {
                	// E.g. three cells give CHOICE_TOO_SHORT and four give FIRST_CHOICE_VALID; an
                	// accepted list is copied into chosenPattern instead of being kept.
                	if(list.size() < 4) {
                		activity.setStage(LockPatternStage.CHOICE_TOO_SHORT);
                	} else {
                		activity.chosenPattern = new ArrayList(list);
                		activity.setStage(LockPatternStage.FIRST_CHOICE_VALID);
                	}
                } else {
                	// A drawing in any other stage, such as the help screen or FIRST_CHOICE_VALID,
                	// throws.
                	throw new IllegalStateException((new StringBuilder("Unexpected stage ")).append(ChooseLockPattern.getStage(activity)).append(" when entering the pattern.").toString());
                }
        } else {
                if(activity.chosenPattern == null) {
                	throw new IllegalStateException("null chosen pattern in stage 'need to confirm");
                }
                // List.equals compares cells in order using their own equals, so the same cells
                // drawn in another order count as wrong.
                if(activity.chosenPattern.equals(list)) {
                	activity.setStage(LockPatternStage.CHOICE_CONFIRMED);
                } else {
               		activity.setStage(LockPatternStage.CONFIRM_WRONG);	
                }
                
       }
    }

    @Override
    public final void onRecordingStop()
    {
    	activity.lockPatternView.removeCallbacks(ChooseLockPattern.getResetTask(activity));
    }
}
