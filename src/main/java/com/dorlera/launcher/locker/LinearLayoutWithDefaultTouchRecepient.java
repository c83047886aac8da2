/*
 * A LinearLayout that hands touches its children did not consume to one chosen view, moved into
 * that view's coordinates. With no recipient set it behaves like a plain LinearLayout.
 */
package com.dorlera.launcher.locker;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class LinearLayoutWithDefaultTouchRecepient extends LinearLayout {

	 private View touchRecipient;
	 /**
	  * Reused for each event so no Rect is allocated while touches are handled.
	  */
	 private final Rect tempRect=new Rect();
	 
	 public LinearLayoutWithDefaultTouchRecepient(Context context) {
		 super(context);
	 }
	
	 public LinearLayoutWithDefaultTouchRecepient(Context context, AttributeSet attrset) {
		 super(context, attrset);
	 }
	    
	 public final void setTouchRecipient(View view) {
		 touchRecipient=view;
	 }
	  
	 public boolean dispatchTouchEvent(MotionEvent motionevent) {
		 boolean flag;
		 if(touchRecipient==null) {
			flag=super.dispatchTouchEvent(motionevent);
		 } else {
			 if(super.dispatchTouchEvent(motionevent)) {
				flag=true;
			} else {
				// Offsetting an empty rect gives this layout's origin in the recipient's
				// coordinates, and the event itself is moved by it; e.g. a recipient whose top is
				// 120 turns y=300 into 180.
				tempRect.set(0, 0, 0, 0);
				offsetRectIntoDescendantCoords(touchRecipient, tempRect);
				motionevent.setLocation(motionevent.getX() + (float)tempRect.left, motionevent.getY() + (float)tempRect.top);
				flag= touchRecipient.dispatchTouchEvent(motionevent);
			 }
		 }
		return flag;
	 }

}
