/*
 * Shows memory use in a sidebar panel and frees memory on a button tap. refreshView computes used
 * memory as total minus available and fills the labels and progress bar. A tap runs a
 * CleanupToolTask unless one is already running. The task kills background processes off the main
 * thread, measures again, updates the labels, animates the bar and toasts the amount freed. The
 * used ratio and used size live in fields and in the cleanup_widget_pref preferences, so the freed
 * amount is compared against the previous reading.
 */
package com.dorlera.slidingmenu;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlera.cleanupwidget.CleanUpUtil;
import com.dorlera.cleanupwidget.CleanUpWidget;
import com.dorlera.launcherxbeta.R;

public class CleanupToolView extends BaseContainer
{
	/** 当前任务是否在执行 */
	private boolean isRunningTask;
	private ImageView mBtnFastClean;
	private ProgressBar mProgressbar;
	/** 当前内存占用比例 */
	float mMemoryProgress;
	/** 上次记录的已使用内存 */
	long mRemainMemorySize;
	private TextView mTxtMemoryUsed;
	private TextView mTxtMemoryFree;
	private Context mContext;

	public CleanupToolView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init(context);
	}

	public CleanupToolView(Context context)
	{
		super(context);
		init(context);
	}

	private void init(Context context)
	{
		mContext = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// If inflation or a lookup throws, init returns early: no click listener is set and no
		// first refresh runs.
		try
		{
			inflater.inflate(R.layout.cleaner_widget_base, this);
			mBtnFastClean = (ImageView) findViewById(R.id.btn_fastclean);
			mTxtMemoryUsed = (TextView) findViewById(R.id.used_mem);
			mTxtMemoryFree = (TextView) findViewById(R.id.last_mem);
		}
		catch (Exception e)
		{
			return;
		}
		mProgressbar = (ProgressBar) findViewById(R.id.memory_progress);

		mBtnFastClean.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Taps during a run are ignored; the flag is set in onPreExecute and cleared in
				// onPostExecute.
				if (!isRunningTask)
				{
					refreshData();
				}
			}
		});

		refreshView();
	}

	@Override
	public final void releaseView()
	{
		super.releaseView();
	}

	@Override
	public final void refreshView()
	{
		// 刷新总可用内存信息
		long memoryInfo = CleanUpWidget.getMemoryInfo();

		// 刷新已使用内存信息
		long usedMemory = memoryInfo - CleanUpWidget.getAvailableMemory(mContext);
		String strUsed = CleanUpUtil.getSizeByString(usedMemory);
		String strAvailable = CleanUpUtil.getSizeByString(CleanUpWidget.getAvailableMemory(mContext));

		if (mTxtMemoryUsed != null)
		{
			mTxtMemoryUsed.setText(mContext.getString(R.string.cleaner_widget_memory_used, strUsed));
		}

		if (mTxtMemoryFree != null)
		{
			mTxtMemoryFree.setText(mContext.getString(R.string.cleaner_widget_memory_free, strAvailable));
		}

		if (mProgressbar != null)
		{
			// For example, 3000 used of 4000 total gives 0.75 and progress 75. The used size
			// becomes the baseline for the next cleanup's freed-amount toast.
			mMemoryProgress = (float) usedMemory / memoryInfo;
			mRemainMemorySize = usedMemory;
			mProgressbar.setProgress(Math.round(100 * mMemoryProgress));
		}
		
		super.refreshView();
	}

	protected final void refreshData()
	{
		// A new task is built for each tap because an AsyncTask instance can execute only once.
		CleanupToolTask abTask = new CleanupToolTask();
		abTask.execute();
	}

	final class CleanupToolTask extends AsyncTask
	{
		int mCurProgress;
		int mCurProgress1;
		String mMemoryFree = "";
		String mMemoryUsed = "";
		long mMemoryInfo = 0;
		long lMemoryUsed = 0;

		@Override
		protected final Object doInBackground(Object[] params)
		{
			// Processes are killed before measuring, so the figures show memory after the cleanup;
			// only fields are set on this background thread.
			CleanUpWidget.killRunningBackgroundProcess(mContext);
			// 刷新总可用内存信息
			mMemoryInfo = CleanUpWidget.getMemoryInfo();

			// 刷新已使用内存信息
			lMemoryUsed = mMemoryInfo - CleanUpWidget.getAvailableMemory(mContext);
			mMemoryUsed = CleanUpUtil.getSizeByString(lMemoryUsed);
			mMemoryFree = CleanUpUtil.getSizeByString(CleanUpWidget.getAvailableMemory(mContext));

			return 0;
		}

		@Override
		protected final void onPostExecute(Object result)
		{
			super.onPostExecute((Integer) result);

			if (mTxtMemoryUsed != null)
			{
				mTxtMemoryUsed.setText(mContext.getString(R.string.cleaner_widget_memory_used, mMemoryUsed));
			}

			if (mTxtMemoryFree != null)
			{
				mTxtMemoryFree.setText(mContext.getString(R.string.cleaner_widget_memory_free, mMemoryFree));
			}

			// Mode 0 is private. commit writes synchronously, so a later instance can restore the
			// ratio in onPreExecute.
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("cleanup_widget_pref", 0);
			final float progress = ((float) lMemoryUsed) / mMemoryInfo;
			sharedPreferences.edit().putFloat("progress", progress).commit();
			mMemoryProgress = progress;
			// The countdown starts from the new ratio. At 45% after cleanup, the bar steps from 45
			// down to 0 and then back up to 45, one step every 15 ms.
			mCurProgress = Math.round(100 * mMemoryProgress);
			mCurProgress1 = 0;
			// Copied to a final local because the field is overwritten with the new used size
			// below, before the animation reaches its toast.
			final long remainBefore = mRemainMemorySize;
			if (mProgressbar != null)
			{
				// 进度条先降到0，再升到清理后的占用比例，最后提示释放的内存
				mProgressbar.postDelayed(new Runnable()
				{
					@Override
					public void run()
					{
						if (mCurProgress > 0)
						{
							mCurProgress--;
							mProgressbar.setProgress(mCurProgress);
							mProgressbar.postDelayed(this, 15L);
						}
						else if (mCurProgress1 < Math.round(100 * progress))
						{
							mCurProgress1++;
							mProgressbar.setProgress(mCurProgress1);
							mProgressbar.postDelayed(this, 15L);
						}
						else
						{
							float usedMb = (lMemoryUsed >> 20);
							// Shifting right by 20 divides by 2^20 and truncates. For example,
							// 3,145,728,000 before and 2,936,012,800 after give 3000 - 2800 = 200
							// in the toast; zero or less shows the nothing-released message.
							int releaseSize = (int) ((remainBefore >> 20) - usedMb);

							if (releaseSize <= 0)
							{
								Toast.makeText(mContext, R.string.cleaner_widget_toast_have_nothing_to_release,
										Toast.LENGTH_SHORT).show();
							}
							else
							{
								Toast.makeText(
										mContext,
										mContext.getString(R.string.cleaner_widget_toast_have_release, new Object[]
										{ releaseSize }), Toast.LENGTH_SHORT).show();
							}

							mProgressbar.removeCallbacks(this);
						}
					}
				}, 15L);
			}

			sharedPreferences.edit().putLong("RemainMemorySize", lMemoryUsed).commit();
			mRemainMemorySize = lMemoryUsed;

			// Cleared once results are posted, so a tap can start a new task while the bar
			// animation still runs.
			isRunningTask = false;
		}

		@Override
		protected final void onPreExecute()
		{
			SharedPreferences sharedPreferences = mContext.getSharedPreferences("cleanup_widget_pref", 0);
			// A zero field means this view has no reading yet, so the values saved by an earlier
			// cleanup are used.
			if (mMemoryProgress == 0)
			{
				mMemoryProgress = sharedPreferences.getFloat("progress", 0);
			}
			if (mRemainMemorySize == 0)
			{
				mRemainMemorySize = sharedPreferences.getLong("RemainMemorySize", 0);
			}
			isRunningTask = true;
			super.onPreExecute();
		}
	}

	// Members for the split-out CleanupToolTask, CleanupToolRunnable and OnCleanupToolClickListener.
	final void startCleanup() { refreshData(); }
	/**
	 * Static accessors let other code in the package read and set this view's private context,
	 * running flag, progress bar and labels.
	 */
	static Context getViewContext(CleanupToolView v) { return v.mContext; }
	static boolean isCleaning(CleanupToolView v) { return v.isRunningTask; }
	static void setCleaning(CleanupToolView v, boolean cleaning) { v.isRunningTask = cleaning; }
	static ProgressBar getProgressBar(CleanupToolView v) { return v.mProgressbar; }
	static TextView getUsedMemoryLabel(CleanupToolView v) { return v.mTxtMemoryUsed; }
	static TextView getFreeMemoryLabel(CleanupToolView v) { return v.mTxtMemoryFree; }
}
