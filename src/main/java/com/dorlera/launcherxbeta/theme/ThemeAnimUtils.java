/*
 * Tracks a set of active objects, running animators and attached view groups, so that background
 * threads can block until all of them are done. Animators enter the set through the shared
 * AnimatorListener on start and leave on end or cancel; view groups enter through
 * addAttachedListener and leave when detached from the window. Every add and remove happens under
 * the set's lock and calls notifyAll, which wakes UiLock callers to recheck whether the set is
 * empty.
 */
package com.dorlera.launcherxbeta.theme;

import android.animation.Animator;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashSet;

public final class ThemeAnimUtils{
	/**
	 * Active objects, and the monitor for every wait and notify here; being a set, a repeated
	 * start adds nothing, so a single pause removes the object.
	 */
	private static HashSet mObject=new HashSet();	
	private static ArrayList mData=new ArrayList();	
	/**
	 * Start enters the animator in the set, end or cancel removes it, repeat changes nothing.
	 */
	private static final Animator.AnimatorListener mPauseAnimListener=new Animator.AnimatorListener(){
		public final void onAnimationCancel(Animator animator)
		{
			pause(animator);
		}
		public final void onAnimationEnd(Animator animator)
		{
			pause(animator);
		}
		public final void onAnimationRepeat(Animator animator)
		{
		}
		public final void onAnimationStart(Animator animator)
		{
			animStart(animator);
		}
	};
	/**
	 * Detaching removes the view from the set and unregisters this listener.
	 */
	private static final View.OnAttachStateChangeListener mAttachedChangeListener = new View.OnAttachStateChangeListener()
	{
		public final void onViewAttachedToWindow(View view)
		{
		}
		public final void onViewDetachedFromWindow(View view)
		{
			detachedView(view);
		}
	};
	
	public static boolean isMainThread()
    {
        return Looper.getMainLooper().getThread() == Thread.currentThread();
    }
    public static void pause(Object obj)
    {
        synchronized(mObject)
        {
            mObject.remove(obj);
            mObject.notifyAll();
            if(!isExistData())
            {
                for(int i = mData.size() - 1; i >= 0; i--)
                    mData.get(i);
            }
        }
    }
    public static boolean isExistData()
    {
        boolean flag;
        // Reentrant from animStart and pause, which already hold the same lock.
        synchronized(mObject)
        {
            flag = mObject.size() > 0;
                    
        }
        return flag;
    }
    public static void removeAllData()
    {
        synchronized(mObject)
        {
            mObject.clear();
            mObject.notifyAll();
            for(int i = mData.size() - 1; i >= 0; i--)
                mData.get(i);

        }
    }
    public static void detachedView(View view)
    {
        view.removeOnAttachStateChangeListener(mAttachedChangeListener);
        pause(view);
    }
    
    public static void addAttachedListener(ViewGroup viewgroup)
    {
        viewgroup.addOnAttachStateChangeListener(mAttachedChangeListener);
        animStart(viewgroup);
    }
    
    public static void animStart(Object obj)
    {
        synchronized(mObject)
        {
            // Read before the add, so it tells whether the set was empty until now.
            boolean flag = isExistData();
            mObject.add(obj);
            mObject.notifyAll();
            if(!flag)
            {
                for(int i = mData.size() - 1; i >= 0; i--)
                    mData.get(i);
            }
        }
    }
    public static void UiLock(String str)
    {
        boolean flag;
        // Waiting on the main thread would freeze the UI, so the call is only logged there.
        if(Looper.getMainLooper().getThread() == Thread.currentThread())
            flag = true;
        else
            flag = false;
        if(flag)
        {
            Log.e("UiLock", (new StringBuilder()).append("Ignore attempt to waitForIdle from Ui Thread. ").append(str).toString());
        } else
        {
            synchronized(mObject)
            {
                // An interrupt ends the wait early, and the method returns even if objects are
                // still active.
                try
                {
                    // Block until all running animations have finished
                    while(mObject.size() > 0)
                        mObject.wait();
                }
                catch(InterruptedException interruptedexception)
                {
                    interruptedexception.printStackTrace();
                }
            }
        }
    }
    /**
     * Wakes waiters without changing the set; they recheck and go back to waiting while it is not
     * empty.
     */
    public static void notifyObjectAll()
    {
        synchronized(mObject)
        {
            mObject.notifyAll();
        }
    }
    public static android.animation.Animator.AnimatorListener getPauseAnimListener()
    {
        return mPauseAnimListener;
    }
    
}
